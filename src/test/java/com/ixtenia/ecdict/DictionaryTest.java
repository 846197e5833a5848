/*
 * Drives the dictionary features end to end under Robolectric, each test starting from the tab
 * screen that AppStart.toTabs returns. The helpers walk the real navigation: openSearch follows
 * the home search box to the search fragment, type sets the input box, openSuggestion and
 * searchButton follow the started WordDetail, and openRecord opens the Find tab's lists. Lookups
 * finish off the test thread, so results are polled with waitFor and the main looper is drained
 * with idle before views are read. Tests change state that later code sees (the default locale,
 * the media info provider, the active network), and the locale test restores its change in a
 * finally block.
 */
package com.ixtenia.ecdict;

import static com.ixtenia.ecdict.AppStart.follow;
import static com.ixtenia.ecdict.AppStart.idle;
import static com.ixtenia.ecdict.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixtenia.ecdict.data.WordBean;
import com.ixtenia.ecdict.search.InfoWidgetProvider;
import com.ixtenia.ecdict.search.PopActivity;
import com.ixtenia.ecdict.search.SearchWidgetProvider;
import com.ixtenia.ecdict.util.AppConfig;
import com.ixtenia.ecdict.util.CommonUtil;
import com.ixtenia.ecdict.util.HoneyUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** The dictionary jobs from the app's start: search, word detail, history, word book, pronunciation, word popup, floating search. */
@RunWith(RobolectricTestRunner.class)
public class DictionaryTest {

    @Test
    public void searchListsWordsThatBeginWithTheInput() throws Exception {
        ActivityController<EnglishTranstab> tabs = AppStart.toTabs();
        Fragment dict = openSearch(tabs.get());
        ListView list = dict.getView().findViewById(R.id.suggestionListView);
        type(dict, "app");
        // Suggestions arrive after the text changes, so the list is polled until the expected word
        // shows.
        waitFor(() -> rows(list).contains("apple"));
        // Every row, not just the first, must start with the typed prefix.
        for (String w : rows(list)) {
            assertTrue(w, w.startsWith("app"));
        }
        // While suggestions are shown the history chips are hidden.
        assertEquals(View.GONE, dict.getView().findViewById(R.id.history_view).getVisibility());
        // Chinese input is looked up in cedict rather than a letter table, so Chinese words are
        // suggested.
        type(dict, "学");
        waitFor(() -> rows(list).contains("学生"));
        assertTrue(rows(list).toString(), rows(list).containsAll(List.of("学习", "学校")));
        // cleared: the suggestions go and the history comes back
        type(dict, "");
        // Drains the looper so the handling of the cleared text runs before the adapter is
        // counted.
        idle();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, dict.getView().findViewById(R.id.history_view).getVisibility());

        // Locale.setDefault is JVM-wide, so the old value is kept and restored in finally;
        // otherwise the Taiwan locale would leak into later tests.
        Locale locale = Locale.getDefault();
        try {
            Locale.setDefault(Locale.TAIWAN);
            // A new search screen is opened after the locale change, and traditional input must
            // then find traditional entries.
            Fragment traditional = openSearch(tabs.get());
            ListView tlist = traditional.getView().findViewById(R.id.suggestionListView);
            type(traditional, "學");
            waitFor(() -> rows(tlist).contains("學生"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void wordDetailShowsDefinitionPhoneticsAndWordLine() throws Exception {
        ActivityController<EnglishTranstab> tabs = AppStart.toTabs();
        Fragment dict = openSearch(tabs.get());
        WordDetail apple = openSuggestion(dict, "app", "apple");
        assertEquals("apple", text(apple, R.id.text_word));
        // Each phonetic line carries its accent label before the transcription, and the extra line
        // gives the plural.
        assertEquals("英 ˈæpl", text(apple, R.id.text_sound_uk));
        assertEquals("美 ˈæpl", text(apple, R.id.text_sound_us));
        assertEquals("复数 apples", text(apple, R.id.text_adon));
        String html = page(apple);
        // The detail HTML links the stylesheet from the app's assets and renders each meaning as
        // an h4.
        assertTrue(html, html.contains("file:///android_asset/dict.css") && html.contains("<h4>苹果树</h4>"));

        WordDetail student = openSuggestion(dict, "学", "学生");
        assertEquals("学生", text(student, R.id.text_word));
        // For a Chinese word the US sound line holds its pinyin.
        assertTrue(text(student, R.id.text_sound_us), text(student, R.id.text_sound_us).contains("xuesheng"));
        // The English meanings of a Chinese word come out as consecutive list items.
        assertTrue(page(student), page(student).contains("<li><h4>student</h4></li><li><h4>pupil</h4></li>"));
    }

    @Test
    public void wordDetailFallsBackToTheStemThenToTheNetworkThenOffline() throws Exception {
        ActivityController<EnglishTranstab> tabs = AppStart.toTabs();
        Fragment dict = openSearch(tabs.get());
        // the search button takes a word of two characters or more
        type(dict, "医");
        // With a single character in the box the search button shows a toast instead of opening a
        // detail page.
        dict.getView().findViewById(R.id.btn_right).performClick();
        assertEquals("请输入要查询的单词", ShadowToast.getTextOfLatestToast());
        // Two characters pass the check, and the detail page must load with the English meaning.
        WordDetail hospital = searchButton(dict, "医院");
        waitFor(() -> page(hospital) != null);
        assertTrue(page(hospital), page(hospital).contains("hospital"));

        // "apples" is in neither table: the -s/-es stems find "apple" in ecdict and ect
        WordDetail apples = searchButton(dict, "apples");
        waitFor(() -> page(apples) != null);
        assertEquals("apple", text(apples, R.id.text_word));
        assertEquals("英 ˈæpl", text(apples, R.id.text_sound_uk));
        assertTrue(page(apples), page(apples).contains("<h4>苹果树</h4>"));

        // a word in no table goes to NetWord when online ...
        WordDetail online = searchButton(dict, "qwertz");
        // WordDetail finishes itself when it hands an unknown word on, so the test waits for that
        // before reading the next started activity.
        waitFor(online::isFinishing);
        Intent net = shadowOf(online).getNextStartedActivity();
        assertEquals(NetWord.class.getName(), net.getComponent().getClassName());
        assertEquals("qwertz", net.getStringExtra("word"));

        // ... and to the offline path (no engine here) when not
        ConnectivityManager cm = (ConnectivityManager) online.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see itself as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        WordDetail offline = searchButton(dict, "qwertz");
        // The offline path writes its message into the extra line, so the test waits for that
        // text.
        waitFor(() -> text(offline, R.id.text_adon).length() > 0);
        assertEquals("没有找到这个词汇，请连接网络以便于查找。", text(offline, R.id.text_adon));
        assertEquals(View.VISIBLE, offline.findViewById(R.id.text_adon).getVisibility());
        // Unlike the online case, the detail page stays open to show the message.
        assertFalse(offline.isFinishing());
    }

    @Test
    public void historyKeepsOpenedWordsAsChipsAndInTheRecord() throws Exception {
        ActivityController<EnglishTranstab> tabs = AppStart.toTabs();
        Fragment dict = openSearch(tabs.get());
        openSuggestion(dict, "app", "apple");
        openSuggestion(dict, "学", "学生");

        // Find › history: each word once, the "#" section (not a letter) before A
        RecordActivity record = openRecord(tabs.get(), R.id.find_translate);
        ListView rows = record.findViewById(R.id.course_list);
        // Each word shows once, and the non-letter "#" section sorts before A, so 学生 comes first.
        assertEquals(List.of("# 学生", "A apple"), recordRows(rows));

        Fragment again = openSearch(tabs.get());
        ViewGroup chips = again.getView().findViewById(R.id.history_view);
        TextView chip = chip(chips, "apple");
        // Tapping a chip fills the search box with its word, which starts a new suggestion search.
        chip.performClick();
        assertEquals("apple", ((EditText) again.getView().findViewById(R.id.title)).getText().toString());
        ListView list = again.getView().findViewById(R.id.suggestionListView);
        waitFor(() -> rows(list).contains("apple"));
        // A long click removes the chip from the view and its word from the stored history,
        // leaving only 学生.
        chip.performLongClick();
        assertEquals(-1, chips.indexOfChild(chip));
        assertEquals(List.of("学生"), words(HoneyUtil.getDataAndSprilt(again.getActivity(), HoneyUtil.POLICE_HISTORY)));
    }

    @Test
    public void wordBookListsAddedWordsUnderLetterHeaders() throws Exception {
        ActivityController<EnglishTranstab> tabs = AppStart.toTabs();
        Fragment dict = openSearch(tabs.get());
        WordDetail look = openSuggestion(dict, "loo", "look");
        // The right-hand button on the detail page adds "look" to the word book.
        look.btnRight.performClick();
        // more words already in the book, so that the list scrolls
        for (String w : new String[] { "able", "about", "above", "act", "add", "age", "air", "all", "book", "cat", "dog",
                "love", "run", "water", "word", "work", "world" }) {
            // Seventeen words are added straight through HoneyUtil, so with "look" the book holds
            // 18.
            HoneyUtil.addMyWord(look, w);
        }

        RecordActivity book = openRecord(tabs.get(), R.id.find_wordbook);
        ListView rows = book.findViewById(R.id.course_list);
        List<String> shown = recordRows(rows);
        assertEquals(18, shown.size());
        List<String> headers = new ArrayList<>();
        for (String row : shown) {
            if (!row.startsWith(" ")) {
                headers.add(row.substring(0, 1));
            }
        }
        // One header per first letter: A covers eight words, L covers look and love, and W covers
        // water, word, work and world.
        assertEquals(List.of("A", "B", "C", "D", "L", "R", "W"), headers);

        // the side index jumps to the letter's section
        View blade = book.findViewById(R.id.mLetterListView);
        // The index bar has 27 equal slots, "#" then A to Z, so L is slot 12 and y = 12.5 / 27 of
        // the height hits its middle.
        float y = (12 + 0.5f) / 27 * blade.getHeight();   // "#", "A" … "L"
        long now = SystemClock.uptimeMillis();
        blade.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, blade.getWidth() / 2f, y, 0));
        // A down and up at the same point make one tap on the index bar.
        blade.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, blade.getWidth() / 2f, y, 0));
        idle();
        // Eight A rows plus one each for B, C and D come before L, so its section starts at row
        // 11.
        assertEquals(11, rows.getFirstVisiblePosition());
        assertTrue(shown.get(11), shown.get(11).startsWith("L "));

        // "look" sorts before "love", so it is row 11; the test still picks row 12 if the order is
        // the other way round.
        int at = shown.contains("L look") ? 11 : 12;
        rows.performItemClick(null, at, at);
        Intent open = shadowOf(book).getNextStartedActivity();
        assertEquals(WordDetail.class.getName(), open.getComponent().getClassName());
        assertEquals("look", open.getStringExtra("word"));
        // The opened word carries its table, dict_l from its first letter.
        assertEquals("dict_l", open.getStringExtra("dbName"));
    }

    @Test
    public void pronunciationIsFetchedCachedAndPlayedInTheChosenAccent() throws Exception {
        List<DataSource> played = new ArrayList<>();
        // Records each data source given to a media player and reports a 500 ms clip, so playback
        // can be counted without real audio.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(500, 0);
        });
        ActivityController<EnglishTranstab> tabs = AppStart.toTabs();
        Fragment dict = openSearch(tabs.get());
        WordDetail apple = openSuggestion(dict, "app", "apple");
        // The first tap downloads and plays the UK audio; the wait ends once the player has been
        // handed its file.
        apple.findViewById(R.id.text_sound_uk).performClick();
        waitFor(() -> played.size() == 1);
        File uk = cached(played.get(0));
        apple.findViewById(R.id.text_sound_us).performClick();
        waitFor(() -> played.size() == 2);
        File us = cached(played.get(1));
        // The two accents must be two separate cached files, each a real WAV and not an empty
        // stub.
        assertNotEquals(uk, us);
        assertTrue(isWave(uk) && isWave(us));

        // Me › pronunciation: American; the word book's speaker then plays the US audio
        apple.btnRight.performClick();
        // The fourth tab holds the pronunciation setting; the dialog's second item picks American.
        tabs.get().findViewById(R.id.tab_index_4).performClick();
        idle();
        tabs.get().findViewById(R.id.more_media).performClick();
        idle();
        ListView choices = ShadowAlertDialog.getLatestAlertDialog().getListView();
        choices.performItemClick(null, 1, 1);
        idle();
        RecordActivity book = openRecord(tabs.get(), R.id.find_wordbook);
        ListView rows = book.findViewById(R.id.course_list);
        // The row's view is built straight from the adapter so its speaker button can be clicked.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.word_sound).performClick();
        waitFor(() -> played.size() == 3);
        // The word book plays the US file already cached for the detail page.
        assertEquals(us, cached(played.get(2)));
    }

    @Test
    public void wordPopupShowsMeaningSynonymsPhrasesAndStores() throws Exception {
        ActivityController<EnglishTranstab> tabs = AppStart.toTabs();
        Fragment dict = openSearch(tabs.get());
        WordDetail detail = openSuggestion(dict, "loo", "look");
        // the page's script hands a tapped word to the "dict" bridge
        Object bridge = shadowOf((WebView) detail.findViewById(R.id.wv_detail)).getJavascriptInterface("dict");
        bridge.getClass().getMethod("queryWordNative", String.class, float.class, float.class).invoke(bridge, "look", 10f, 10f);
        View pop = latestPopup();
        // The progress bar is hidden once the lookup ends, so the popup's text is complete after
        // this wait.
        waitFor(() -> pop.findViewById(R.id.word_pb).getVisibility() == View.GONE);
        assertEquals("look", text(pop, R.id.text_word));
        assertEquals("lʊk", text(pop, R.id.text_sound_uk));
        assertEquals("v. 看；看起来；n. 看，样子", text(pop, R.id.text_adon));
        // btn_fan switches the text to the synonym row, btn_cizu to phrases, and img_world stores
        // the word in the word book.
        pop.findViewById(R.id.btn_fan).performClick();
        assertTrue(text(pop, R.id.text_adon), text(pop, R.id.text_adon).startsWith("see/look\n同义词："));
        pop.findViewById(R.id.btn_cizu).performClick();
        assertTrue(text(pop, R.id.text_adon), text(pop, R.id.text_adon).startsWith("look after\n照顾，照看\n"));
        pop.findViewById(R.id.img_world).performClick();
        assertEquals(List.of("look"), words(HoneyUtil.getDataAndSprilt(detail, HoneyUtil.POLICE_WORD)));
    }

    @Test
    public void aWordTappedInAPageIsLookedUpFromTheBridgeThread() throws Exception {
        ActivityController<EnglishTranstab> tabs = AppStart.toTabs();
        WordDetail detail = openSuggestion(openSearch(tabs.get()), "loo", "look");
        Intent news = new Intent(detail, ActivityInfo.class).putExtra("comeId", "https://images.example/news/1.html").putExtra("title", "资讯");
        // The news page hosts a second WebView with the same bridge, so both paths are checked.
        ActivityInfo info = Robolectric.buildActivity(ActivityInfo.class, news).setup().get();
        // a WebView calls its bridge on a thread of its own
        for (WebView page : new WebView[] { detail.findViewById(R.id.wv_detail), info.findViewById(R.id.webview) }) {
            Object bridge = shadowOf(page).getJavascriptInterface("dict");
            // The bridge runs on a new thread, as a WebView calls it off the main thread; the
            // popup must still appear.
            FutureTask<Object> call = new FutureTask<>(() -> bridge.getClass().getMethod("queryWordNative", String.class, float.class, float.class).invoke(bridge, "look", 10f, 10f));
            new Thread(call).start();
            // get rethrows any failure from the bridge call, and the 10-second limit turns a hang
            // into a failure.
            call.get(10, TimeUnit.SECONDS);
            View pop = latestPopup();
            waitFor(() -> pop.findViewById(R.id.word_pb).getVisibility() == View.GONE);
            assertEquals("look", text(pop, R.id.text_word));
        }
    }

    @Test
    public void wordPopupWithoutMeaningGoesBackFromTheSynonyms() throws Exception {
        ActivityController<EnglishTranstab> tabs = AppStart.toTabs();
        WordDetail detail = openSuggestion(openSearch(tabs.get()), "loo", "look");
        Object bridge = shadowOf((WebView) detail.findViewById(R.id.wv_detail)).getJavascriptInterface("dict");
        // no dictionary knows "orrow", but it stands in the synonym row "borrow/lend"
        bridge.getClass().getMethod("queryWordNative", String.class, float.class, float.class).invoke(bridge, "orrow", 10f, 10f);
        View pop = latestPopup();
        waitFor(() -> pop.findViewById(R.id.word_pb).getVisibility() == View.GONE);
        pop.findViewById(R.id.btn_fan).performClick();
        assertTrue(text(pop, R.id.text_adon), text(pop, R.id.text_adon).startsWith("borrow/lend\n"));
        // A second tap on btn_fan goes back from the synonyms, showing the no-meaning text and
        // restoring the button's label.
        pop.findViewById(R.id.btn_fan).performClick();
        idle();
        assertEquals("暂无释义", text(pop, R.id.text_adon));
        assertEquals("同反义词", text(pop, R.id.btn_fan));
    }

    @Test
    public void wordPopupOnTranslatedTextTakesTheOnlineMeaning() throws Exception {
        ActivityController<EnglishTranstab> tabs = AppStart.toTabs();
        // The second tab is the translation screen, whose result text takes word taps.
        tabs.get().findViewById(R.id.tab_index_2).performClick();
        idle();
        TextView result = tabs.get().findViewById(R.id.tp_translate_result);
        // "dictionary" is not in ect: the popup's meaning comes from jsonresult
        View pop = tapFirstWord(tabs.get(), "词典", result, "Dictionary");
        assertEquals("Dictionary", text(pop, R.id.text_word));
        assertEquals("n. 词典；字典", text(pop, R.id.text_adon));
        // a tap on the next result keeps that result on screen
        pop = tapFirstWord(tabs.get(), "学生", result, "Student");
        assertEquals("Student", text(pop, R.id.text_word));
        // The tapped result keeps its translation on screen after the popup opens.
        assertEquals("Student", result.getText().toString());
        // an English word right after a Chinese one is taken whole
        pop = tapWordAt(tabs.get(), "dictionary Oxford", result, "词典Oxford", 4);
        assertEquals("Oxford", text(pop, R.id.text_word));
    }

    @Test
    public void widgetsOpenTheFloatingSearch() throws Exception {
        ActivityController<EnglishTranstab> tabs = AppStart.toTabs();
        AppWidgetManager widgets = AppWidgetManager.getInstance(tabs.get());
        // Two widget types are created, and each must open the floating search.
        int search = shadowOf(widgets).createWidget(SearchWidgetProvider.class, R.layout.search_widget);
        int info = shadowOf(widgets).createWidget(InfoWidgetProvider.class, R.layout.search_info_widget);
        for (int id : new int[] { search, info }) {
            shadowOf(widgets).getViewFor(id).findViewById(R.id.pop_search).performClick();
            // The widget starts the activity from the application, so its intent is read from the
            // application's shadow.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(PopActivity.class.getName(), next.getComponent().getClassName());
            AppCompatActivity pop = Robolectric.buildActivity(PopActivity.class, next).setup().get();
            idle();
            // The floating search hosts the same search fragment, so the same suggestion checks
            // apply.
            Fragment dict = pop.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            ListView list = dict.getView().findViewById(R.id.suggestionListView);
            type(dict, "boo");
            waitFor(() -> rows(list).contains("book"));
        }
    }

    @Test
    public void mixedInputGoesToTheTableOfItsFirstLetterOrToCedict() {
        // Mixed input goes by its first character: a letter picks that letter's table.
        assertEquals("dict_a", CommonUtil.seleceWhichDb("a苹果"));
        assertEquals("dict_c", CommonUtil.seleceWhichDb("C++"));
        // Leading digits followed by Chinese go to cedict, while digits and Latin letters alone go
        // to dict_other.
        assertEquals("cedict", CommonUtil.seleceWhichDb("3D打印"));
        assertEquals("dict_other", CommonUtil.seleceWhichDb("3D"));
    }

    // ---- helpers ----

    /** Home › search box: the search screen (ActivityFragment type 5) and its FragmentDict. */
    private static Fragment openSearch(Activity tabs) {
        // Clicking the box starts the host activity; the test checks that intent and then builds
        // the activity from it.
        tabs.findViewById(R.id.search).performClick();
        Intent next = shadowOf(tabs).getNextStartedActivity();
        assertEquals(ActivityFragment.class.getName(), next.getComponent().getClassName());
        // The default 0 makes a missing type extra fail the check.
        assertEquals(5, next.getIntExtra("type", 0));
        AppCompatActivity host = Robolectric.buildActivity(ActivityFragment.class, next).setup().get();
        idle();
        return host.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static void type(Fragment dict, String text) {
        ((EditText) dict.getView().findViewById(R.id.title)).setText(text);
    }

    /** Types input, taps the suggestion word and waits for the detail page. */
    private static WordDetail openSuggestion(Fragment dict, String input, String word) throws Exception {
        ListView list = dict.getView().findViewById(R.id.suggestionListView);
        type(dict, input);
        waitFor(() -> rows(list).contains(word));
        // The position comes from the text of the rows, so the tap hits the row that shows the
        // word.
        list.performItemClick(null, rows(list).indexOf(word), 0);
        WordDetail detail = follow(dict.getActivity(), WordDetail.class);
        // A loaded page means the detail lookup has finished.
        waitFor(() -> page(detail) != null);
        return detail;
    }

    /**
     * Unlike openSuggestion, this does not wait for the page, because some words leave it empty or
     * close the screen.
     */
    private static WordDetail searchButton(Fragment dict, String input) {
        type(dict, input);
        dict.getView().findViewById(R.id.btn_right).performClick();
        return follow(dict.getActivity(), WordDetail.class);
    }

    private static String page(WordDetail detail) {
        // Only the last HTML load counts, and it is null until the page has loaded.
        ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) detail.findViewById(R.id.wv_detail)).getLastLoadDataWithBaseURL();
        return page == null ? null : page.data;
    }

    private static View latestPopup() {
        // Drains the looper so a popup shown through a posted task is already open.
        idle();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no popup", pop);
        assertTrue(pop.isShowing());
        return pop.getContentView();
    }

    /** Translates input on the translate tab and holds a tap on the first word of the result. */
    private static View tapFirstWord(Activity tabs, String input, TextView result, String translated) throws Exception {
        // Offset 2 falls inside the first word of a Latin result; in "Dictionary" it is the "c".
        return tapWordAt(tabs, input, result, translated, 2);
    }

    /** The same, holding the tap on the character at offset. */
    private static View tapWordAt(Activity tabs, String input, TextView result, String translated, int offset) throws Exception {
        ((EditText) tabs.findViewById(R.id.tp_translate_text)).setText(input);
        tabs.findViewById(R.id.transBtn).performClick();
        waitFor(() -> result.getText().toString().equals(translated));
        idle();
        // x is the left edge of the character at the offset, and y sits two pixels above the first
        // line's baseline, so the tap lands on the glyph and not between lines.
        float x = result.getTotalPaddingLeft() + result.getLayout().getPrimaryHorizontal(offset);
        float y = result.getTotalPaddingTop() + result.getLayout().getLineBaseline(0) - 2;
        long now = SystemClock.uptimeMillis();
        result.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event is stamped 100 ms after the down, and the test pauses for the same time
        // between the two events.
        Thread.sleep(100);
        result.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, y, 0));
        View pop = latestPopup();
        waitFor(() -> pop.findViewById(R.id.word_pb).getVisibility() == View.GONE);
        return pop;
    }

    /**
     * Chips are matched by their text; a missing chip throws AssertionError so the test fails at
     * once.
     */
    private static TextView chip(ViewGroup chips, String word) {
        for (int i = 0; i < chips.getChildCount(); i++) {
            if (((TextView) chips.getChildAt(i)).getText().toString().equals(word)) {
                return (TextView) chips.getChildAt(i);
            }
        }
        throw new AssertionError("no chip " + word);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Each row is built fresh through getView and its text1 is read, so rows not yet on screen are
     * counted too.
     */
    private static List<String> rows(ListView list) {
        List<String> words = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            words.add(text(list.getAdapter().getView(i, null, list), R.id.text1));
        }
        return words;
    }

    /** RecordActivity rows as "<header> word", the header blank where a row has none. */
    private static List<String> recordRows(ListView list) {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            boolean header = row.findViewById(R.id.group_title).getVisibility() == View.VISIBLE;
            shown.add((header ? text(row, R.id.group_title) : " ") + " " + text(row, R.id.item_wd));
        }
        return shown;
    }

    private static List<String> words(List<WordBean> beans) {
        List<String> words = new ArrayList<>();
        for (WordBean b : beans) {
            words.add(b.getWord());
        }
        return words;
    }

    /** The downloaded file that a player was given. */
    private static File cached(DataSource source) {
        File dir = new File(AppConfig.RESOURCE_DIR_Native);
        for (String name : dir.list()) {
            if (DataSource.toDataSource(AppConfig.RESOURCE_DIR_Native + name).equals(source)) {
                return new File(dir, name);
            }
        }
        throw new AssertionError("played no cached file");
    }

    /**
     * A WAV file starts with "RIFF", and the size limit of more than 1000 bytes rejects an empty
     * or stub download.
     */
    private static boolean isWave(File f) throws Exception {
        byte[] head = new byte[4];
        try (InputStream in = new FileInputStream(f)) {
            return in.read(head) == 4 && new String(head, "US-ASCII").equals("RIFF") && f.length() > 1000;
        }
    }

    /** Find tab › the given entry › RecordActivity, with its list filled. */
    private static RecordActivity openRecord(EnglishTranstab tabs, int entry) throws InterruptedException {
        tabs.findViewById(R.id.tab_index_3).performClick();
        idle();
        tabs.findViewById(entry).performClick();
        RecordActivity record = follow(tabs, RecordActivity.class);
        ListView rows = record.findViewById(R.id.course_list);
        waitFor(() -> rows.getAdapter() != null);
        return record;
    }
}
