/*
 * Drives the home tab end to end under Robolectric, always starting the app through the AppStart
 * helpers. Most views are filled asynchronously, so the tests poll with waitFor until the expected
 * content arrives. The shown values are then checked against independent sources: the extracted
 * word database, the daily-sentence cache file, the bundled asset, broadcast intents and started
 * activities. Playback is observed by recordPlayer, which records every data source handed to a
 * media player. waitForPlayed matches those recorded sources against files appearing in the audio
 * cache. silence runs after every test and clears the microphone property that
 * launcherButtonsOpenTheirInputModes sets, so a scripted word cannot reach later tests.
 */
package com.ixtenia.ecdict;

import static com.ixtenia.ecdict.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.cloud.Microphone;
import com.ixtenia.ecdict.data.DailyWord;
import com.ixtenia.ecdict.data.DataAccess;
import com.ixtenia.ecdict.search.GeneralActivity;
import com.ixtenia.ecdict.search.InfoWidgetProvider;
import com.ixtenia.ecdict.search.PopActivity;
import com.ixtenia.ecdict.util.AppConfig;
import com.ixtenia.ecdict.util.CommonUtil;
import com.ixtenia.ecdict.util.PrefTool;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The home tab's jobs, each from the app's start: launcher → splash → tabs → home. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Serves two purposes: it is the preference key of a stored long, and, through
     * CommonUtil.getFiveStr, it gives the name of the cache file under DB_TOPATH.
     */
    private static final String CACHE = "local_dayily";

    @After
    public void silence() {
        // clearProperty is harmless when the property was never set, so this can run after every
        // test.
        System.clearProperty(Microphone.PROPERTY);
    }

    @Test
    public void wordCardShowsARandomWordAndPlaysItsAudio() throws Exception {
        // Installed before the app starts, so every data source given to a player from here on
        // lands in played.
        List<DataSource> played = recordPlayer();
        ActivityController<EnglishTranstab> tabs = AppStart.toTabs();
        TextView word = tabs.get().findViewById(R.id.text_word);
        // The card is filled in the background. Reading the word before it appears would query the
        // database for an empty string.
        waitFor(() -> word.length() > 0, "a word on the card");
        String first = word.getText().toString();
        // The expected texts come from the word's own row in the read-only "ect" database, not
        // from fixed strings. Columns 0, 1 and 2 are spell, spell_us and tran, in that order.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(AppConfig.DB_TOPATH + "ect", null, SQLiteDatabase.OPEN_READONLY);
                Cursor c = db.rawQuery("select spell, spell_us, tran from word where word = ?", new String[] { first })) {
            assertTrue(first, c.moveToFirst());
            // The UK and US phonetics are shown with the prefixes 英 and 美 placed before the stored
            // spelling.
            assertEquals("英 " + c.getString(0), text(tabs.get(), R.id.text_sound_uk));
            assertEquals("美 " + c.getString(1), text(tabs.get(), R.id.text_sound_us));
            assertEquals(c.getString(2), text(tabs.get(), R.id.info_text_view));
        }
        // Refresh picks a random word, so a single click could land on the same word again. The
        // loop clicks up to 20 times and stops as soon as the word changes. After each click it
        // sleeps 100 ms for the background pick and then idles the main looper, so the posted
        // update reaches the view.
        for (int i = 0; i < 20 && word.getText().toString().equals(first); i++) {
            tabs.get().findViewById(R.id.reflesh).performClick();
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotEquals(first, word.getText().toString());

        // US (type 2) and UK (type 1) are two recordings, each fetched and handed to the player
        tabs.get().findViewById(R.id.text_sound_us).performClick();
        // The first call passes null, so any played cache file matches. The file it returns is
        // excluded on the UK call, so the second recording has to be a different file.
        File us = waitForPlayed(played, null);
        tabs.get().findViewById(R.id.text_sound_uk).performClick();
        waitForPlayed(played, us);
    }

    @Test
    public void dailySentenceIsServedCachedAndFallsBackOffline() throws Exception {
        // The cache file and its stored long are cleared before the first start, so the sentence
        // shown must come from the server and be written out again.
        File cache = new File(AppConfig.DB_TOPATH + CommonUtil.getFiveStr(CACHE));
        cache.delete();
        PrefTool.putLongData(CACHE, 0L);
        ActivityController<EnglishTranstab> tabs = AppStart.toTabs();
        waitFor(() -> text(tabs.get(), R.id.day_text).length() > 0, "the daily sentence");
        // the served first page is shown, kept in DB_TOPATH and handed to the widget
        DailyWord served = DataAccess.parseDailyWords(DataAccess.readDataFromSD(cache.getPath()), null).get(0);
        // served is the first entry parsed from the cache file the app has just written. Its title
        // goes to day_num and its content to day_text.
        assertEquals(served.getTitle(), text(tabs.get(), R.id.day_num));
        assertEquals(served.getContent(), text(tabs.get(), R.id.day_text));
        waitFor(() -> ((ImageView) tabs.get().findViewById(R.id.item_daily_image)).getDrawable() instanceof BitmapDrawable,
                "the daily picture");
        // Every broadcast is scanned and the last one with the widget action wins. If none was
        // sent, widget stays null and the assertion below fails with a NullPointerException.
        Intent widget = null;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            widget = "com.ixtenia.ecdict.widget".equals(i.getAction()) ? i : widget;
        }
        assertEquals(served.getTitle(), ((DailyWord) widget.getSerializableExtra("data")).getTitle());

        // offline, the cache is read; without it, the bundled def_word.json
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see itself offline. The stored long is set to the
        // same 0 as before the first start, so the missing network is the only change for this
        // start.
        shadowOf(cm).setActiveNetworkInfo(null);
        PrefTool.putLongData(CACHE, 0L);
        ActivityController<EnglishTranstab> offline = AppStart.toTabs();
        waitFor(() -> served.getContent().equals(text(offline.get(), R.id.day_text)), "the cached sentence");
        // With the cache removed as well, the only source left is the bundled asset. The
        // expectation is therefore that asset's first entry, parsed the same way as the cache.
        cache.delete();
        DailyWord bundled = DataAccess.parseDailyWords(CommonUtil.getFromAssets(offline.get(), "def_word.json"), null).get(0);
        ActivityController<EnglishTranstab> fresh = AppStart.toTabs();
        waitFor(() -> bundled.getContent().equals(text(fresh.get(), R.id.day_text)), "the bundled sentence");
    }

    @Test
    public void dailyListShowsSharesSpeaksAndPointsToTheOtherApp() throws Exception {
        List<DataSource> played = recordPlayer();
        ActivityController<EnglishTranstab> tabs = AppStart.toTabs();
        waitFor(() -> text(tabs.get(), R.id.day_text).length() > 0, "the daily sentence");
        tabs.get().findViewById(R.id.daily_more).performClick();
        // Type 6 selects the daily list screen. The data extra carries the whole list of
        // DailyWord, and its first entry is the expected first row.
        Intent more = shadowOf(tabs.get()).getNextStartedActivity();
        assertEquals(6, more.getIntExtra("type", 0));
        @SuppressWarnings("unchecked")
        DailyWord first = ((List<DailyWord>) more.getSerializableExtra("data")).get(0);
        // The list screen is built from the very intent the home tab started, so it gets the same
        // type and data.
        Activity list = Robolectric.buildActivity(ActivityFragment.class, more).setup().get();
        ListView rows = list.findViewById(R.id.common_list);
        // Waiting for more than one child ensures the adapter has laid out rows, not only the
        // first.
        waitFor(() -> rows.getChildCount() > 1, "the list rows");
        View row = rows.getChildAt(0);
        // The title is split on "-" into year, month and day. For example, a title Y-3-D shows D
        // as the day and monthEng[2] followed by Y on the next line.
        String[] date = first.getTitle().split("-");
        assertEquals(date[2], text(row, R.id.daily_date_day));
        assertEquals(AppConfig.monthEng[Integer.parseInt(date[1]) - 1] + "\n" + date[0], text(row, R.id.daily_date_mouth));
        assertEquals(first.getContent(), text(row, R.id.item_daily_en));
        assertEquals(first.getNote(), text(row, R.id.item_daily_ch));
        assertEquals(first.getTranslation(), text(row, R.id.item_daily_tp));
        waitFor(() -> ((ImageView) rows.getChildAt(0).findViewById(R.id.item_daily_image)).getDrawable() instanceof BitmapDrawable,
                "the row's picture");

        row.findViewById(R.id.info_btn_share).performClick();
        Intent chooser = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // A prefix match is used because the shared text begins with the content and the note and
        // may have more after them.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(first.getContent() + "\n" + first.getNote()));

        row.findViewById(R.id.info_btn_voice).performClick();
        waitForPlayed(played, null);

        // the other app is missing: a dialog offers its download page
        row.findViewById(R.id.info_btn_like).performClick();
        // With no launchable activity for the other app's package, the like button opens a dialog.
        // Its positive button is clicked, and the looper is idled so the click handler runs and
        // starts the ACTION_VIEW download page.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        // installed, it is opened
        ComponentName other = new ComponentName("com.ixtenia.ncenglish", "com.ixtenia.ncenglish.Main");
        // Registering an activity with a MAIN/LAUNCHER filter lets the package manager resolve a
        // launch intent for the package. The second click then starts that component directly,
        // with no dialog.
        shadowOf(list.getPackageManager()).addActivityIfNotPresent(other);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(list.getPackageManager()).addIntentFilterForActivity(other, launcher);
        row.findViewById(R.id.info_btn_like).performClick();
        assertEquals(other, shadowOf(list).getNextStartedActivity().getComponent());
    }

    @Test
    public void widgetShowsTheDailySentenceAndOpensItsScreens() throws Exception {
        Application app = AppStart.device();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // createWidget runs the provider's update. The expected day_num is today's date in the
        // yyyy-MM-dd pattern, computed at run time in the default locale.
        int id = widgets.createWidget(InfoWidgetProvider.class, R.layout.search_info_widget);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()),
                text(widgets.getViewFor(id), R.id.day_num));
        waitFor(() -> ((ImageView) widgets.getViewFor(id).findViewById(R.id.item_daily_image)).getDrawable() instanceof BitmapDrawable,
                "the widget's picture");

        // the app's start hands its daily sentence to the widget
        ActivityController<EnglishTranstab> tabs = AppStart.toTabs();
        waitFor(() -> text(tabs.get(), R.id.day_text).length() > 0, "the daily sentence");
        // The home start broadcasts its sentence to the widget, so the widget's day_text must come
        // to equal the home tab's.
        waitFor(() -> text(tabs.get(), R.id.day_text).equals(text(widgets.getViewFor(id), R.id.day_text)), "the widget's sentence");

        // The array order matters: the camera, speak and write buttons must open PopActivity with
        // select 0, 1 and 2 respectively.
        int[] buttons = { R.id.camera_button, R.id.speak_button, R.id.write_button };
        for (int select = 0; select < buttons.length; select++) {
            widgets.getViewFor(id).findViewById(buttons[select]).performClick();
            Intent open = shadowOf(app).getNextStartedActivity();
            assertEquals(PopActivity.class.getName(), open.getComponent().getClassName());
            assertEquals(select, open.getIntExtra("select", -1));
        }
        // The widget picture opens the same type-6 daily list as the home tab's more button.
        widgets.getViewFor(id).findViewById(R.id.item_daily_image).performClick();
        Intent daily = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityFragment.class.getName(), daily.getComponent().getClassName());
        assertEquals(6, daily.getIntExtra("type", 0));
        // the camera button's quick search opens the camera screen
        widgets.getViewFor(id).findViewById(R.id.camera_button).performClick();
        // PopActivity, built from the camera button's intent, starts GeneralActivity
        // asynchronously. The one-element array lets the lambda store the intent it polled.
        Activity pop = Robolectric.buildActivity(PopActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        Intent[] camera = new Intent[1];
        waitFor(() -> (camera[0] = shadowOf(pop).getNextStartedActivity()) != null, "the camera screen");
        assertEquals(GeneralActivity.class.getName(), camera[0].getComponent().getClassName());
    }

    @Test
    public void notificationFollowsItsSetting() throws Exception {
        // The flag is set before the start, so the tabs post exactly one notification whose
        // content intent targets PopActivity.
        PrefTool.putBooleanData("noti_pick", true);
        ActivityController<EnglishTranstab> tabs = AppStart.toTabs();
        NotificationManager nm = (NotificationManager) tabs.get().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(PopActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        // The notification switch is on the Me tab, tab_index_4. The idle lets the tab's views
        // attach before the switch is clicked. Each click then toggles the notification count
        // between 1 and 0.
        tabs.get().findViewById(R.id.tab_index_4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tabs.get().findViewById(R.id.notification_media).performClick();
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
        tabs.get().findViewById(R.id.notification_media).performClick();
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void launcherButtonsOpenTheirInputModes() throws Exception {
        ActivityController<EnglishTranstab> tabs = AppStart.toTabs();
        tabs.get().findViewById(R.id.camera_button).performClick();
        // The camera button goes straight to GeneralActivity. The other buttons open
        // ActivityFragment type 5 with a select value: 2 for writing and 1 for speaking.
        assertEquals(GeneralActivity.class.getName(), shadowOf(tabs.get()).getNextStartedActivity().getComponent().getClassName());

        tabs.get().findViewById(R.id.search).performClick();
        assertEquals(5, shadowOf(tabs.get()).getNextStartedActivity().getIntExtra("type", 0));
        tabs.get().findViewById(R.id.write_button).performClick();
        Activity write = assertDict(tabs, 2);
        InputMethodManager imm = (InputMethodManager) write.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Robolectric has no window focus of its own: the search box is the focused view
        shadowOf(write).setCurrentFocus(searchBox(write));
        waitFor(() -> shadowOf(imm).isSoftInputVisible(), "the keyboard");

        // The value set here is expected to arrive in the search box as the recognised word, so it
        // must be set before the speak button is clicked.
        System.setProperty(Microphone.PROPERTY, "apple");
        tabs.get().findViewById(R.id.speak_button).performClick();
        Activity speak = assertDict(tabs, 1);
        waitFor(() -> "apple".equals(searchBox(speak).getText().toString()), "the spoken word");
    }

    @Test
    public void noAdsAreServedSoTheyStayHiddenAndTheSplashMovesOn() throws Exception {
        ActivityController<? extends Activity> splash = AppStart.splash();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3181));
        // With no ad served, the skip control stays invisible. peekNextStartedActivity leaves the
        // intent queued, so AppStart.next can still take it.
        assertEquals(View.INVISIBLE, splash.get().findViewById(R.id.splash_skip).getVisibility());
        Intent next = shadowOf(splash.get()).peekNextStartedActivity();
        assertEquals(EnglishTranstab.class.getName(), next.getComponent().getClassName());
        ActivityController<EnglishTranstab> tabs = Robolectric.buildActivity(EnglishTranstab.class, AppStart.next(splash)).setup();
        waitFor(() -> text(tabs.get(), R.id.day_text).length() > 0, "the daily sentence");
        assertEquals(View.GONE, tabs.get().findViewById(R.id.info_ads).getVisibility());
    }

    @Test
    public void anAdConfigWithTooFewFieldsKeepsTheBlockHidden() throws Exception {
        AppStart.toTabs();
        // The preference is written after the first start has finished, and a second
        // EnglishTranstab then reads it. adinfo holds only two "@"-separated fields, too few for
        // the ad block, so info_ads stays GONE.
        PrefTool.putStringData("soft_param_info", "{\"online_params\":{\"adinfo\":\"Weekly picks@desc\","
                + "\"note\":\"padding padding padding padding padding padding padding padding\"}}");
        ActivityController<EnglishTranstab> tabs = Robolectric.buildActivity(EnglishTranstab.class).setup();
        waitFor(() -> text(tabs.get(), R.id.day_text).length() > 0, "the daily sentence");
        assertEquals(View.GONE, tabs.get().findViewById(R.id.info_ads).getVisibility());
    }

    /** ActivityFragment type 5 (FragmentDict) started from the home tab, with the given input mode. */
    private static Activity assertDict(ActivityController<EnglishTranstab> tabs, int select) {
        // getNextStartedActivity removes the intent from the queue, so each call checks the next
        // screen opened.
        Intent open = shadowOf(tabs.get()).getNextStartedActivity();
        assertEquals(5, open.getIntExtra("type", 0));
        assertEquals(select, open.getIntExtra("select", -1));
        return Robolectric.buildActivity(ActivityFragment.class, open).setup().get();
    }

    private static EditText searchBox(Activity dict) {
        // The search box is the title EditText inside the dictionary fragment's container.
        return dict.findViewById(R.id.fragment_container).findViewById(R.id.title);
    }

    /** The data sources the media player is given. */
    private static List<DataSource> recordPlayer() {
        List<DataSource> played = new ArrayList<>();
        // The provider is consulted for every data source a player is given. It records the source
        // and reports a 1000 ms duration with no preparation delay, so preparing always succeeds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        return played;
    }

    /** A recording fetched into the audio cache (a WAV from the speech service) and handed to the player. */
    private static File waitForPlayed(List<DataSource> played, File other) throws Exception {
        File[] found = new File[1];
        waitFor(() -> {
            // listFiles returns null while the cache directory does not exist yet. That case is
            // treated as an empty list, so the poll keeps waiting instead of throwing.
            File[] files = new File(AppConfig.RESOURCE_DIR_Native).listFiles();
            for (File f : files == null ? new File[0] : files) {
                // A file counts only if a player was given its exact path, and it must not be the
                // file excluded by other.
                if (!f.equals(other) && played.contains(DataSource.toDataSource(f.getPath()))) {
                    found[0] = f;
                    return true;
                }
            }
            return false;
        }, "a fetched recording handed to the player");
        // A WAV file starts with the four ASCII bytes "RIFF". ISO-8859-1 maps each byte to one
        // char, so the comparison checks exactly those bytes.
        assertEquals("RIFF", new String(Files.readAllBytes(found[0].toPath()), 0, 4, "ISO-8859-1"));
        return found[0];
    }

    private static String text(Activity activity, int id) {
        // Searching from the decor view also finds views inside the activity's fragments.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
