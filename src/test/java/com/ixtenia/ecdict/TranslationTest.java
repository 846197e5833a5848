/*
 * Robolectric tests of the translation paths. They cover the translate tab in both directions,
 * with storing, copying, speech and clearing, plus the history screen. They also cover the
 * ProcessText card, reached by text selection, sharing and the SmartClipService clipboard watcher,
 * as well as photo OCR through GeneralActivity and CropImageActivity, and voice input. Screens are
 * reached through AppStart and the helpers at the end: show clicks a tab and returns the visible
 * fragment's view, row lays out a ListView so its rows exist, and copy sets the clipboard and
 * idles the looper. Stored translations are read back with DBOpenOperate.getDailyStoreWord, newest
 * first. Speech counts as fetched when a file of at least 500 bytes appears in
 * AppConfig.RESOURCE_DIR_Native after clear has emptied it.
 */
package com.ixtenia.ecdict;

import static com.ixtenia.ecdict.AppStart.follow;
import static com.ixtenia.ecdict.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.cloud.Microphone;

import com.ixtenia.ecdict.base.DBOpenOperate;
import com.ixtenia.ecdict.data.TranslateBean;
import com.ixtenia.ecdict.frame.FragmentDict;
import com.ixtenia.ecdict.frame.FragmentHome;
import com.ixtenia.ecdict.frame.FragmentMe;
import com.ixtenia.ecdict.frame.FragmentTran;
import com.ixtenia.ecdict.search.GeneralActivity;
import com.ixtenia.ecdict.search.ProcessText;
import com.ixtenia.ecdict.search.SmartClipService;
import com.ixtenia.ecdict.util.AppConfig;
import com.ixtenia.ecdict.util.PrefTool;
import com.ixtenia.framework.crop.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** The translation jobs: translate tab, history, text selection, clipboard, photo OCR, voice input. */
@RunWith(RobolectricTestRunner.class)
public class TranslationTest {

    @Test
    public void translateTabTranslatesBothWaysAndStoresCopiesSpeaksClears() throws Exception {
        ActivityController<EnglishTranstab> tabs = AppStart.toTabs();
        // show clicks tab 2 and returns FragmentTran's view, and every widget below is looked up
        // in that view.
        View tab = show(tabs.get(), R.id.tab_index_2, FragmentTran.class);
        TextView input = tab.findViewById(R.id.tp_translate_text);
        TextView result = tab.findViewById(R.id.tp_translate_result);
        TextView direction = tab.findViewById(R.id.switchBtn);
        View go = tab.findViewById(R.id.transBtn);

        // With empty input, the button only shows the translating_empty toast.
        go.performClick();
        assertEquals(string(R.string.translating_empty), ShadowToast.getTextOfLatestToast());

        // The tab starts in the Chinese-to-English direction, so the Chinese phrase goes first.
        // Clicking switchBtn flips the label.
        assertEquals("中文--英文", direction.getText().toString());
        input.setText("早上好");
        go.performClick();
        // The answer arrives later, so the test waits on it. The result is trimmed before being
        // compared.
        waitFor(() -> "Good morning".equals(result.getText().toString().trim()), "the Chinese phrase is translated");

        direction.performClick();
        assertEquals("英文--中文", direction.getText().toString());
        input.setText("good");
        go.performClick();
        // An English word gets a dictionary entry, so only its "adj. 好的" part is checked with
        // contains.
        waitFor(() -> result.getText().toString().contains("adj. 好的"), "the word is translated with its phonetics");

        // Index 0 holds the latest translation ("good") and index 1 the earlier Chinese phrase.
        // Desc keeps the direction label that was shown at the time.
        List<TranslateBean> stored = new DBOpenOperate().getDailyStoreWord();
        assertEquals("good", stored.get(0).getSrc());
        assertEquals("英文--中文", stored.get(0).getDesc());
        assertEquals("早上好", stored.get(1).getSrc());
        assertEquals("Good morning", stored.get(1).getDst().trim());

        tab.findViewById(R.id.tp_copy).performClick();
        // Copy puts the whole result text on the clipboard.
        assertEquals(result.getText().toString(), clipText());

        File voices = new File(AppConfig.RESOURCE_DIR_Native);
        // The voice folder is emptied first, so any file that appears afterwards comes from this
        // click.
        clear(voices);
        tab.findViewById(R.id.tp_sound).performClick();
        waitFor(() -> hasFile(voices), "the translation's speech is fetched");

        tab.findViewById(R.id.tp_delete).performClick();
        // Delete clears the input and hides its own button.
        assertEquals("", input.getText().toString());
        assertEquals(View.GONE, tab.findViewById(R.id.tp_delete).getVisibility());
    }

    @Test
    public void historyListsNewestFirstDeletesInEditModeAndPlays() throws Exception {
        ActivityController<EnglishTranstab> tabs = AppStart.toTabs();
        View tab = show(tabs.get(), R.id.tab_index_2, FragmentTran.class);
        // Two translations are made so the history has two rows whose order can be checked.
        translate(tab, "早上好", "Good morning");
        translate(tab, "谢谢你", "Thank you");

        tab.findViewById(R.id.btn_right).performClick();
        TransHistory history = follow(tabs.get(), TransHistory.class);
        ListView list = history.findViewById(R.id.course_list);
        waitFor(() -> list.getAdapter().getCount() == 2, "the history is listed");
        // Row 0 is the newest entry, 谢谢你, with its source language label.
        assertEquals("谢谢你", rowText(list, 0, R.id.trans_content_from));
        assertEquals("Thank you", rowText(list, 0, R.id.trans_content_to));
        assertEquals("中文", rowText(list, 0, R.id.trans_history_fromlan));
        assertEquals("早上好", rowText(list, 1, R.id.trans_content_from));

        File voices = new File(AppConfig.RESOURCE_DIR_Native);
        clear(voices);
        row(list, 0).findViewById(R.id.trans_history_speak).performClick();
        waitFor(() -> hasFile(voices), "the translation's speech is fetched");

        // btnRight switches the list into edit mode: its label becomes "完成" and the rows show a
        // delete button.
        history.btnRight.performClick();
        assertEquals("完成", history.btnRight.getText().toString());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.trans_history_delete).getVisibility());
        row(list, 0).findViewById(R.id.trans_history_delete).performClick();
        // Deleting row 0 removes it from the list at once and from the database, leaving the older
        // entry.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("早上好", rowText(list, 0, R.id.trans_content_from));
        List<TranslateBean> stored = new DBOpenOperate().getDailyStoreWord();
        assertEquals(1, stored.size());
        assertEquals("早上好", stored.get(0).getSrc());
    }

    @Test
    public void selectedOrSharedTextIsTranslatedOnItsCard() throws Exception {
        AppStart.device();
        // startFromOutside resolves the intent through the manifest first, so this also checks
        // that ProcessText is registered for ACTION_PROCESS_TEXT.
        ProcessText card = startFromOutside(new Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain")
                .putExtra(Intent.EXTRA_PROCESS_TEXT, "thank you"));
        TextView translation = card.findViewById(R.id.translate_text);
        assertEquals("thank you", ((TextView) card.findViewById(R.id.selected_text)).getText().toString());
        // An English selection is translated into Chinese. The translation arrives later, so the
        // test waits for it.
        waitFor(() -> "谢谢你".equals(translation.getText().toString()), "the selection is translated");

        card.findViewById(R.id.copy).performClick();
        assertEquals("谢谢你", clipText());
        File voices = new File(AppConfig.RESOURCE_DIR_Native);
        clear(voices);
        card.findViewById(R.id.selected_text_speak).performClick();
        waitFor(() -> hasFile(voices), "the selection's speech is fetched");
        // more starts ActivityMain and finishes the card.
        card.findViewById(R.id.more).performClick();
        assertEquals(ActivityMain.class.getName(), shadowOf(card).getNextStartedActivity().getComponent().getClassName());
        assertTrue(card.isFinishing());

        // ACTION_SEND with EXTRA_TEXT reaches the same card, and its Chinese text is translated
        // into English.
        ProcessText shared = startFromOutside(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "早上好"));
        TextView sharedTranslation = shared.findViewById(R.id.translate_text);
        waitFor(() -> "Good morning".equals(sharedTranslation.getText().toString()), "the shared text is translated");
        shared.findViewById(R.id.close).performClick();
        assertTrue(shared.isFinishing());

        // started with no text: the card says so and closes, translating and storing nothing
        int stored = new DBOpenOperate().getDailyStoreWord().size();
        // (created only: Android neither starts nor resumes a screen that finishes in onCreate)
        ProcessText empty = Robolectric.buildActivity(ProcessText.class, new Intent(Intent.ACTION_PROCESS_TEXT)).create().get();
        // With no text, the card shows this toast and finishes during onCreate.
        assertEquals("咦，没有原文啊...", ShadowToast.getTextOfLatestToast());
        assertTrue(empty.isFinishing());
        // After a further second the latest toast is unchanged and the stored count is unchanged,
        // so nothing was translated or shown later.
        AppStart.idle(1000);
        assertEquals("咦，没有原文啊...", ShadowToast.getTextOfLatestToast());
        assertEquals(stored, new DBOpenOperate().getDailyStoreWord().size());
    }

    @Test
    public void copiedEnglishTextOpensTheTranslationCard() throws Exception {
        Application app = AppStart.device();
        AppStart.next(AppStart.splash());
        // The splash start records a start of SmartClipService. Robolectric does not run started
        // services by itself, so the service is built with that intent and startCommand is called
        // here.
        Intent watcher = shadowOf(app).getNextStartedService();
        assertEquals(SmartClipService.class.getName(), watcher.getComponent().getClassName());
        Robolectric.buildService(SmartClipService.class, watcher).create().startCommand(0, 1);

        // Copying English text must start ProcessText, carrying the copied text as
        // EXTRA_PROCESS_TEXT.
        copy("good morning");
        Intent card = shadowOf(app).getNextStartedActivity();
        assertEquals(ProcessText.class.getName(), card.getComponent().getClassName());
        assertEquals("good morning", card.getStringExtra(Intent.EXTRA_PROCESS_TEXT));
        ProcessText shown = Robolectric.buildActivity(ProcessText.class, card).setup().get();
        TextView translation = shown.findViewById(R.id.translate_text);
        waitFor(() -> "早上好".equals(translation.getText().toString()), "the copied text is translated");
    }

    @Test
    public void clipboardWatcherSkipsLinksShortTextRepeatsAndWhenSwitchedOff() throws Exception {
        Application app = AppStart.device();
        // Only create is run here. The assertions below rely on the watcher reacting to copies
        // without a startCommand.
        Robolectric.buildService(SmartClipService.class).create();
        // None of these four copies may start a card: two links, one letter, and "nce lesson one".
        copy("https://example.com/good");
        copy("http://example.com/good");
        copy("a");
        copy("nce lesson one");
        assertNull(shadowOf(app).getNextStartedActivity());
        copy("hello world");
        assertEquals("hello world", shadowOf(app).getNextStartedActivity().getStringExtra(Intent.EXTRA_PROCESS_TEXT));
        // Copying the same text twice in a row starts nothing the second time.
        copy("hello world");
        assertNull(shadowOf(app).getNextStartedActivity());
        // Setting copy_pick to false switches the watcher off. finally turns it back on for other
        // tests.
        PrefTool.putBooleanData("copy_pick", false);
        try {
            copy("good night");
            assertNull(shadowOf(app).getNextStartedActivity());
        } finally {
            PrefTool.putBooleanData("copy_pick", true);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photoTextIsReadAndHandedToTranslateAndSearch() throws Exception {
        ActivityController<EnglishTranstab> tabs = AppStart.toTabs();
        View home = show(tabs.get(), R.id.tab_index_1, FragmentHome.class);
        home.findViewById(R.id.camera_button).performClick();
        // The tabs are paused and stopped, as they would be when GeneralActivity covers them.
        tabs.pause().stop();
        GeneralActivity ocr = follow(tabs.get(), GeneralActivity.class);
        // Waits for the private hasGotToken field, read by reflection, to turn true before the
        // take button is used.
        waitFor(() -> ReflectionHelpers.<Boolean>getField(ocr, "hasGotToken"), "the OCR service is ready");

        ocr.findViewById(R.id.take_button).performClick();
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 0 of the chooser must lead to an ACTION_GET_CONTENT pick. Its result hands back the
        // file made by photo.
        shadowOf(choose).clickOnItem(0);
        Intent pick = shadowOf(ocr).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(ocr).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo("HELLO"))));

        // The picked image goes on to CropImageActivity for a result. Robolectric does not run
        // that screen itself, so it is built here and its result code and intent are fed back to
        // the OCR screen by hand.
        Intent cropIntent = shadowOf(ocr).getNextStartedActivityForResult().intent;
        assertEquals(CropImageActivity.class.getName(), cropIntent.getComponent().getClassName());
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
        // cropView is private and read by reflection. Done is clicked only once it exists.
        waitFor(() -> ReflectionHelpers.getField(crop, "cropView") != null, "the crop frame is shown");
        crop.findViewById(R.id.btn_done).performClick();
        waitFor(crop::isFinishing, "the crop is saved");
        shadowOf(ocr).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

        TextView text = ocr.findViewById(R.id.info_text_view);
        // contains is used because the recognized text can hold more than the word.
        waitFor(() -> text.getText().toString().contains("HELLO"), "the photo's words are read");
        // The OCR run leaves ocrtral.jpg under DB_TOPATH.
        assertTrue(new File(AppConfig.DB_TOPATH + "ocrtral.jpg").isFile());

        ocr.findViewById(R.id.tran_button).performClick();
        Intent back = shadowOf(ocr).getNextStartedActivity();
        assertEquals(EnglishTranstab.class.getName(), back.getComponent().getClassName());
        // The tabs get the intent from tran_button the way Android delivers it to an existing
        // activity: newIntent, then restart, start and resume.
        tabs.newIntent(back).restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        View tran = visible(tabs.get(), FragmentTran.class);
        // The translate field receives the trimmed OCR text.
        assertEquals(text.getText().toString().trim(), ((TextView) tran.findViewById(R.id.tp_translate_text)).getText().toString());

        ocr.findViewById(R.id.search_button).performClick();
        // search_button opens ActivityFragment, whose FragmentDict title field gets the same
        // trimmed text.
        ActivityFragment search = follow(ocr, ActivityFragment.class);
        View dict = visible(search, FragmentDict.class);
        assertEquals(text.getText().toString().trim(), ((TextView) dict.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void spokenTextFillsTheTranslateFieldAndTheSearchField() throws Exception {
        // Microphone.PROPERTY is set to "good", the word the assertions then expect as the spoken
        // input. It is cleared in finally so later tests run without it.
        System.setProperty(Microphone.PROPERTY, "good");
        try {
            ActivityController<EnglishTranstab> tabs = AppStart.toTabs();
            View tab = show(tabs.get(), R.id.tab_index_2, FragmentTran.class);
            // soundsearch puts the spoken word in the input and translates it without a press on
            // transBtn.
            tab.findViewById(R.id.soundsearch).performClick();
            TextView result = tab.findViewById(R.id.tp_translate_result);
            waitFor(() -> result.getText().toString().contains("adj. 好的"), "the spoken text is translated");
            assertEquals("good", ((TextView) tab.findViewById(R.id.tp_translate_text)).getText().toString());

            View home = show(tabs.get(), R.id.tab_index_1, FragmentHome.class);
            // speak_button on the home tab opens ActivityFragment. The spoken word must reach
            // FragmentDict's search field and produce suggestions.
            home.findViewById(R.id.speak_button).performClick();
            ActivityFragment search = follow(tabs.get(), ActivityFragment.class);
            View dict = visible(search, FragmentDict.class);
            TextView field = dict.findViewById(R.id.title);
            waitFor(() -> "good".equals(field.getText().toString()), "the spoken word is in the search field");
            ListView suggestions = dict.findViewById(R.id.suggestionListView);
            waitFor(() -> suggestions.getAdapter().getCount() > 0, "the spoken word is looked up");
        } finally {
            System.clearProperty(Microphone.PROPERTY);
        }
    }

    @Test
    public void chineseInputIsTranslatedIntoEnglishAndOtherInputIntoChineseWithinTheirLengthCaps() throws Exception {
        AppStart.device();
        // 150 copies of three characters make 450 Chinese characters. 50 copies of the
        // 13-character "hello world. " make 650 characters. Both are over the stored caps of 400
        // and 600.
        String chinese = repeat("早上好", 150);
        String english = repeat("hello world. ", 50);
        String[] texts = { chinese, english };
        for (int i = 0; i < texts.length; i++) {
            startFromOutside(new Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain").putExtra(Intent.EXTRA_PROCESS_TEXT, texts[i]));
            // count is an effectively final copy of i so the lambda can use it. Each text must be
            // stored before the next one is sent.
            int count = i + 1;
            waitFor(() -> new DBOpenOperate().getDailyStoreWord().size() == count, "the text is translated and stored");
        }
        List<TranslateBean> stored = new DBOpenOperate().getDailyStoreWord();
        // Newest first: the English text is at 0, cut to its first 600 characters and stored as
        // English-to-Chinese. The Chinese text is at 1, cut to 400 characters.
        assertEquals(english.substring(0, 600), stored.get(0).getSrc());
        assertEquals("英文--中文", stored.get(0).getDesc());
        assertEquals(chinese.substring(0, 400), stored.get(1).getSrc());
        assertEquals("中文--英文", stored.get(1).getDesc());
    }

    @Test
    public void translateTabTakesTheXmlServiceAfterAShortAnswerAndTheOfflineStepOnlyWhenSwitchedOn() throws Exception {
        ActivityController<EnglishTranstab> tabs = AppStart.toTabs();
        View tab = show(tabs.get(), R.id.tab_index_2, FragmentTran.class);
        TextView result = tab.findViewById(R.id.tp_translate_result);
        // Switches to English-to-Chinese. With tran_local on, its starting value, "good morning"
        // ends with the translate_err toast and an empty result.
        tab.findViewById(R.id.switchBtn).performClick();
        ((TextView) tab.findViewById(R.id.tp_translate_text)).setText("good morning");
        tab.findViewById(R.id.transBtn).performClick();
        waitFor(() -> string(R.string.translate_err).equals(ShadowToast.getTextOfLatestToast()), "the offline step reports nothing");
        assertEquals("", result.getText().toString());

        // Clicking tran_media on FragmentMe sets tran_local to false, as asserted. finally sets it
        // back to true.
        show(tabs.get(), R.id.tab_index_4, FragmentMe.class).findViewById(R.id.tran_media).performClick();
        try {
            assertFalse(PrefTool.getBooleanData("tran_local", true));
            show(tabs.get(), R.id.tab_index_2, FragmentTran.class).findViewById(R.id.transBtn).performClick();
            // With tran_local off, the same text is answered with "早上好" by the XML service.
            waitFor(() -> "早上好".equals(result.getText().toString()), "the XML service's answer is shown");

            // offline, with nothing to answer: the code's own "no result" message, nothing stored again
            shadowOf((ConnectivityManager) tabs.get().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            int stored = new DBOpenOperate().getDailyStoreWord().size();
            // The toast count is taken here so the wait ends on a new toast, not on the
            // translate_err shown earlier.
            int toasts = ShadowToast.shownToastCount();
            ((TextView) tab.findViewById(R.id.tp_translate_text)).setText("我爱音乐");
            tab.findViewById(R.id.transBtn).performClick();
            waitFor(() -> ShadowToast.shownToastCount() > toasts, "the translation ends");
            assertEquals(string(R.string.translate_err), ShadowToast.getTextOfLatestToast());
            // A failed translation stores nothing.
            assertEquals(stored, new DBOpenOperate().getDailyStoreWord().size());
        } finally {
            PrefTool.putBooleanData("tran_local", true);
        }
    }

    // ---------------------------------------------------------------- helpers

    private static void translate(View tab, String text, String expected) throws InterruptedException {
        // Sets the input, clicks transBtn and waits until the trimmed result equals expected. The
        // label in the wait names the text that was sent.
        TextView result = tab.findViewById(R.id.tp_translate_result);
        ((TextView) tab.findViewById(R.id.tp_translate_text)).setText(text);
        tab.findViewById(R.id.transBtn).performClick();
        waitFor(() -> expected.equals(result.getText().toString().trim()), text + " is translated");
    }

    /** Starts ProcessText as Android does for an intent from another app: the manifest resolves it. */
    private static ProcessText startFromOutside(Intent intent) {
        // Fails unless the first activity the manifest matches for the intent is ProcessText. Only
        // then is the card built and set up.
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
        assertEquals(ProcessText.class.getName(), found.get(0).activityInfo.name);
        return Robolectric.buildActivity(ProcessText.class, intent).setup().get();
    }

    /**
     * Returns the view of the first fragment of that type that is visible. If none is, the
     * AssertionError fails the test.
     */
    private static View visible(FragmentActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isVisible()) {
                return f.getView();
            }
        }
        throw new AssertionError("no visible " + type.getSimpleName());
    }

    private static View row(ListView list, int position) {
        // ListView creates row views only during layout, so a 720x1280 layout runs first. The
        // child index is position minus the first visible position, and getChildAt returns null
        // for a row that is off screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static String rowText(ListView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    private static ClipboardManager clipboard() {
        return (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    private static void copy(String text) {
        // The clip's label is left empty. Only the text matters to the watcher and to clipText.
        clipboard().setPrimaryClip(ClipData.newPlainText("", text));
        // Idling lets clipboard listeners run on the main thread before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String clipText() {
        // Only the first item of the primary clip is read.
        return clipboard().getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** A photo of a word: black on white in its middle, where the crop frame starts, as a PNG file. */
    private static File photo(String word) throws Exception {
        // A 600x600 white image with 96px black text centered at x 300 on baseline 330, just below
        // the middle.
        Bitmap bitmap = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(96);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(word, 300, 330, paint);
        // The file always has the same name in the cache folder, so each call overwrites the last
        // photo.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static String repeat(String text, int times) {
        StringBuilder out = new StringBuilder();
        // A times value of 0 gives an empty string.
        for (int i = 0; i < times; i++) {
            out.append(text);
        }
        return out.toString();
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Clicks a tab and answers the view of the fragment of the given type it shows. */
    private static View show(EnglishTranstab tabs, int tabId, Class<? extends Fragment> type) {
        tabs.findViewById(tabId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return visible(tabs, type);
    }

    /**
     * Deletes only the entries directly in dir. A missing folder, where listFiles gives null, is
     * left alone.
     */
    private static void clear(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    private static boolean hasFile(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                // The 500-byte floor keeps an empty or partly written file from counting as
                // fetched speech.
                if (f.isFile() && f.length() >= 500) {
                    return true;
                }
            }
        }
        return false;
    }
}
