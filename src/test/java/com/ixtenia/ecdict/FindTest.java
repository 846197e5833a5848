/*
 * Robolectric tests that drive the Find tab's screens the way a user reaches them: findTab builds
 * the tab host from the launcher, open clicks a view and hands the started Intent to start, and
 * start builds that Activity, gives it window focus and runs the main looper. The tests read
 * results back through the row, text and money helpers. The players helper installs a global
 * ShadowMediaPlayer create listener and media info provider, so it has to run before the screen
 * under test makes its players. Waiting relies on AppStart's waitFor and idle, and some steps
 * depend on the paused main-looper clock.
 */
package com.ixtenia.ecdict;

import static com.ixtenia.ecdict.AppStart.idle;
import static com.ixtenia.ecdict.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.cloud.Microphone;
import com.ixtenia.ecdict.data.TravelBean2;
import com.ixtenia.ecdict.data.TravelBean3;
import com.ixtenia.ecdict.data.TravelBean;
import com.ixtenia.ecdict.data.oralTravelBean;
import com.ixtenia.ecdict.util.AppConfig;
import com.ixtenia.ecdict.util.CommonUtil;
import com.ixtenia.ecdict.util.PrefTool;
import com.ixtenia.ecdict.widget.ShengxinWebView;
import com.ixtenia.framework.viewpager.MagicIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The Find tab's jobs, each started from the launcher through the tabs. */
@RunWith(RobolectricTestRunner.class)
public class FindTest {

    /**
     * Searches the sentence screen twice. A known word must give a first row whose English holds
     * the word and whose Chinese holds its translation. A nonsense query must hide the list and
     * show the empty text.
     */
    @Test
    public void exampleSentencesAreSearchedSpokenAndEmptyWhenNoneFound() throws Exception {
        // Hooked up before the screen opens, so the player that the sound button makes is
        // recorded.
        List<MediaPlayer> players = players();
        Activity screen = open(findTab(), R.id.info_sentence).get();
        search(screen, "apple");
        ListView list = screen.findViewById(R.id.sent_list);
        // The search result arrives asynchronously, so the first row is read only after the
        // adapter has one.
        waitFor(() -> list.getAdapter().getCount() > 0);
        View row = row(list, 0);
        assertTrue(text(row, R.id.sentence_en).toLowerCase().contains("apple"));
        assertTrue(text(row, R.id.sentence_cn).contains("苹果"));

        // The row's sound button has to start the first player the app created.
        row.findViewById(R.id.skip_show).performClick();
        waitFor(() -> !players.isEmpty() && players.get(0).isPlaying());

        search(screen, "qqzzxx");
        // The list's GONE state is the signal that the empty result was shown.
        waitFor(() -> list.getVisibility() == View.GONE);
        assertTrue(screen.findViewById(R.id.empty_text).isShown());
    }

    /**
     * Loads the synonym list, filters it live and opens a synonym's content screen.
     */
    @Test
    public void synonymsAreListedFilteredAndOpened() throws Exception {
        Activity screen = open(findTab(), R.id.info_proviber).get();
        ListView list = screen.findViewById(R.id.course_list);
        // More than two rows proves the unfiltered list is loaded, so the filtered count of 2
        // below shows that filtering took place.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);

        // live search: the query is lower-cased and matched inside the English names
        ViewGroup bar = screen.findViewById(R.id.search_bar);
        ((EditText) bar.findViewById(R.id.etGroupSearch)).setText("BIG");
        // The filter runs on the text change alone; no search button is pressed here.
        idle();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("big/large", text(row(list, 0), R.id.chapter_text));

        list.performItemClick(row(list, 0), 0, 0);
        idle();
        // Opens the content screen that the row click asked for and checks its title and body.
        Activity content = start(shadowOf(screen).getNextStartedActivity()).get();
        assertEquals("big/large", text(content, R.id.artical_title));
        assertTrue(text(content, R.id.artical_content), text(content, R.id.artical_content).startsWith("同义词：big 与 large"));
    }

    /**
     * Checks the converter's rates, both directions of a conversion, a currency change, and that
     * the pair and rates survive reopening the screen.
     */
    @Test
    public void currencyIsConvertedBothWaysAndThePairRemembered() throws Exception {
        Activity tab = findTab();
        // Taken before opening, so the saved update time can be shown to come from this run and
        // not from an earlier one.
        long opened = System.currentTimeMillis();
        ActivityController<? extends Activity> first = open(tab, R.id.info_trans);
        Activity screen = first.get();
        TextView info = screen.findViewById(R.id.info_update);
        // the rates from the replacement, with the time of that update
        waitFor(() -> PrefTool.getLongData("currency_unpdate", 0) >= opened && info.getText().toString()
                .endsWith(CommonUtil.Date2String(PrefTool.getLongData("currency_unpdate", 0), "yyyy-MM-dd HH:mm:ss")));
        // The header shows the rate at four places. The next conversions imply 7.1 yuan a dollar:
        // 100 / 7.1 = 14.0845 and 10 × 7.1 = 71.0000.
        assertTrue(info.getText().toString(), info.getText().toString().startsWith("1人民币 = 0.1408美元"));

        EditText yuan = money(screen, R.id.item_1);
        EditText dollars = money(screen, R.id.item_2);
        // type focuses the field first, so the converter treats that field as the source and fills
        // the other one.
        type(yuan, "100");
        assertEquals("14.0845", dollars.getText().toString());
        type(dollars, "10");
        assertEquals("71.0000", yuan.getText().toString());

        // another currency for the first item: the amounts are worked out again from the dollars
        ((ViewGroup) screen.findViewById(R.id.item_1)).findViewById(R.id.left_place).performClick();
        idle();
        // Picks the dialog's item at index 17. The asserted header below shows the currency it
        // stands for.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(17);
        idle();
        // The dollar field still holds 10, so the new first amount is 10 / 1.0989 ≈ 9.1000.
        assertEquals("9.1000", yuan.getText().toString());
        String header = info.getText().toString();
        assertTrue(header, header.startsWith("1瑞士法郎 = 1.0989美元"));

        // leaving and coming back: the pair, the rates from the cache and the update time stay
        first.pause().stop().destroy();
        // A fresh instance of the converter, opened from the same tab.
        Activity again = open(tab, R.id.info_trans).get();
        TextView info2 = again.findViewById(R.id.info_update);
        // A wall-clock deadline of 10 s bounds the wait. If the header never shows its update
        // stamp, the equality check below reports the difference.
        long end = System.currentTimeMillis() + 10000;
        while (!info2.getText().toString().contains("更新于:20") && System.currentTimeMillis() < end) {
            idle(); // the clock stands still: the online update (after 666 ms) has not begun
            Thread.sleep(20);
        }
        // The header must equal the one before leaving, so the chosen pair, cached rates and
        // update time were restored and not refetched.
        assertEquals(header, info2.getText().toString());
    }

    /**
     * With no cached rates, an amount typed into the first field must stay as typed while the
     * second stays "0".
     */
    @Test
    public void anAmountTypedBeforeAnyRateIsKept() throws Exception {
        Activity tab = findTab();
        // Forces the saved pair to CNY and USD, so an earlier test's currency change does not
        // carry over.
        PrefTool.putStringData("his_cur", "[{\"text\":\"人民币\",\"unit\":\"CNY\"},{\"text\":\"美元\",\"unit\":\"USD\"}]");
        // Deletes the file under AppConfig.DB_TOPATH named by CommonUtil.getFiveStr of the rates
        // URL, so the screen starts with nothing cached.
        new File(AppConfig.DB_TOPATH + CommonUtil.getFiveStr("http://qq.ip138.com/xml/hl.asp")).delete();
        Activity screen = open(tab, R.id.info_trans).get();
        // Real time lets background work start, while the main looper's clock stays where it was.
        Thread.sleep(500);
        idle(); // no cached rates; the clock stands still, so the online update (after 666 ms) has not begun
        EditText yuan = money(screen, R.id.item_1);
        type(yuan, "100");
        // Typing must neither clear the field nor produce a converted amount without a rate.
        assertEquals("100", yuan.getText().toString());
        assertEquals("0", money(screen, R.id.item_2).getText().toString());
    }

    /**
     * Walks the news list through its first automatic refresh, a load-more, a pull-down refresh
     * and a reopen within the refresh gap.
     */
    @Test
    public void newsListRefreshesLoadsMoreAndKeepsItsRefreshGap() throws Exception {
        Activity tab = findTab();
        ActivityController<? extends Activity> first = open(tab, R.id.info_read1);
        Activity screen = first.get();
        assertEquals("科技资讯", text(screen, R.id.title));
        ListView list = screen.findViewById(R.id.info_listview);
        // nothing cached, no refresh yet: the list refreshes itself with page 1 of its key; its header closes
        waitFor(() -> list.getAdapter().getCount() == 10);
        // Lets the refresh header close before rows are read and the list is dragged.
        idle(2000);
        assertEquals("手机让生活更方便", text(row(list, 0), R.id.item_ba_title));

        // pulled up at its end: page 2 follows
        View frame = screen.findViewById(R.id.info_reflesh);
        // Puts the last of the 10 rows on screen so the upward drag counts as pulling at the end.
        list.setSelection(9);
        idle();
        // An upward drag from y 600 to 100; drag moves in ten steps of 50 px.
        drag(frame, 600, 100);
        // Page 2 appends two rows to the first ten.
        waitFor(() -> list.getAdapter().getCount() == 12);
        assertEquals("三维打印房子", text(row(list, 11), R.id.item_ba_title));

        // pulled down at its top, once the first refresh's header has closed: page 1 again
        idle(3000);
        // Back at the top, so the downward drag counts as a pull to refresh.
        list.setSelection(0);
        idle();
        // Drags down from y 100 to 700; the list must go back to page 1's ten rows.
        drag(frame, 100, 700);
        waitFor(() -> list.getAdapter().getCount() == 10);
        idle(2000);

        // opened again within the refresh gap: the cached page, no refresh
        first.pause().stop().destroy();
        // The last refresh time saved for this list's key; reopening must leave it unchanged.
        long refreshed = PrefTool.getLongData("reflesh_read_news_1788", 0);
        Activity again = open(tab, R.id.info_read1).get();
        ListView list2 = again.findViewById(R.id.info_listview);
        waitFor(() -> list2.getAdapter().getCount() == 10);
        idle(2000);
        // An unchanged time means the second screen showed the cached page without refreshing.
        assertEquals(refreshed, PrefTool.getLongData("reflesh_read_news_1788", 0));
    }

    /**
     * Opens a news article and checks its HTML, two reading modes and sentence audio.
     */
    @Test
    public void newsItemShowsItsSentencesSwitchesReadingModeAndSpeaks() throws Exception {
        List<MediaPlayer> players = players();
        Activity screen = open(findTab(), R.id.info_read3).get();
        ListView list = screen.findViewById(R.id.info_listview);
        // This list's page holds three items.
        waitFor(() -> list.getAdapter().getCount() == 3);
        idle(2000);
        list.performItemClick(row(list, 0), 0, 0);
        idle();
        Activity article = start(shadowOf(screen).getNextStartedActivity()).get();
        WebView page = article.findViewById(R.id.webview);
        // The article is loaded as HTML data, so the shadow's last loadDataWithBaseURL is read,
        // not a URL.
        waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("每天喝足够的水") && html.contains("id=\"en0\"") && html.contains("id=\"cn0\""));

        // reading mode "English only": the Chinese spans are hidden
        TextView mode = article.findViewById(R.id.btn_right);
        // Opens the reading-mode dialog; list item 1 is the English-only mode.
        mode.performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, 1, 1);
        idle();
        assertEquals("英文", mode.getText().toString());
        // English-only works by running a script URL that hides every span of class c, without
        // reloading the page.
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl()
                .contains("querySelectorAll('span.c');for(i=0;i<a.length;i++)a[i].style.display='none'"));

        // "English, Chinese by its icon" (stored 4): the page is built again with the Chinese hidden
        mode.performClick();
        // List item 3 rebuilds the page, so the waitFor below watches for new HTML data holding
        // the showcn(0) hook.
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 3, 3);
        waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL().data.contains("showcn(0)"));
        String rebuilt = shadowOf(page).getLastLoadDataWithBaseURL().data;
        // Only the Chinese span gets an inline style; the English span stays bare.
        assertTrue(rebuilt, rebuilt.contains("id=\"cn0\" style=\"display:none\"") && !rebuilt.contains("id=\"en0\" style"));

        // the sound icon of sentence 0 (the page's dict.playAudio(0))
        ((ShengxinWebView.DictInterface) shadowOf(page).getJavascriptInterface("dict")).playAudio("0");
        // Reads the last player, since other audio may have made earlier ones.
        waitFor(() -> !players.isEmpty() && players.get(players.size() - 1).isPlaying());
    }

    /**
     * The featured entry opens a web page only when the online config holds an ad block.
     */
    @Test
    public void featuredEntryOpensItsPageOnceConfigured() throws Exception {
        Activity tab = findTab();
        // the online config has no ad block: nothing opens
        tab.findViewById(R.id.info_news0).performClick();
        idle();
        // No Intent is started while the config lacks the block.
        assertNull(shadowOf(tab).getNextStartedActivity());

        // an online config with one (title@desc@image@link)
        PrefTool.putStringData("soft_param_info", "{\"online_params\":{\"adinfo\":"
                + "\"Weekly picks@desc@http://images.example/a.png@http://images.example/picks.html\","
                + "\"note\":\"padding padding padding padding padding padding\"}}");
        // The adinfo value is split on "@": its first field becomes the title and its last the
        // loaded URL.
        Activity web = open(tab, R.id.info_news0).get();
        assertEquals("Weekly picks", text(web, R.id.title));
        // The link field is loaded straight into the common web view.
        assertEquals("http://images.example/picks.html", shadowOf((WebView) web.findViewById(R.id.common_web_view)).getLastLoadedUrl());
    }

    /**
     * Opens the scene dialogue list, then a scene group built by travel, and checks its pages,
     * playback and copy.
     */
    @Test
    public void sceneDialoguesListIsEmptyAndAScenePlaysAndCopies() throws Exception {
        List<MediaPlayer> players = players();
        Activity oral = open(findTab(), R.id.find_school).get();
        assertEquals("情景口语", text(oral, R.id.title));
        // Moves the paused main-looper clock one second on, so delayed posts on the list screen
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView scenes = oral.findViewById(R.id.course_list);
        // Either adapter state counts as an empty list.
        assertTrue(scenes.getAdapter() == null || scenes.getAdapter().getCount() == 0);

        Activity content = travel();
        assertEquals("酒店住宿", text(content, R.id.title));
        MagicIndicator indicator = content.findViewById(R.id.magic_indicator);
        assertEquals(View.VISIBLE, indicator.getVisibility());
        ViewPager pager = content.findViewById(R.id.tab_pager);
        // One page for each of the two scenes in travel's group.
        assertEquals(2, pager.getAdapter().getCount());
        ListView list = pageList(pager, 0);
        assertEquals("I have a reservation.", ((TextView) row(list, 0).findViewById(R.id.item_ba_des)).getText().toString());

        // a tapped row shows its buttons and plays its sentence; copy takes both languages
        list.performItemClick(row(list, 1), 1, 1);
        // After the click the row is read again, since the list may rebuild its views.
        idle();
        View selected = row(list, 1);
        assertEquals(View.VISIBLE, selected.findViewById(R.id.item_ba_copy).getVisibility());
        // The tapped sentence plays through the newest player.
        waitFor(() -> !players.isEmpty() && players.get(players.size() - 1).isPlaying());
        selected.findViewById(R.id.item_ba_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) content.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip holds the English, a newline, then the Chinese of row 1.
        assertEquals("What time is check-out?\n几点退房？", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // the indicator's second title shows the second scene
        tap(indicator, "退房");
        // Tapping the indicator title moves the pager to the second scene.
        assertEquals(1, pager.getCurrentItem());
    }

    /**
     * Opens the speaking practice dialog for the first sentence, feeds the microphone a perfect
     * reading, and checks the score and the playback of the recording.
     */
    @Test
    public void speakingPracticeScoresAndPlaysTheRecordingBack() throws Exception {
        AppStart.device();
        List<MediaPlayer> players = players();
        Activity content = travel();
        ListView list = pageList(content.findViewById(R.id.tab_pager), 0);
        list.performItemClick(row(list, 0), 0, 0);
        idle();
        row(list, 0).findViewById(R.id.item_ba_share).performClick();
        idle();
        Dialog practice = ShadowDialog.getLatestDialog();
        assertEquals("I have a reservation.", ((TextView) practice.findViewById(R.id.item_course_en)).getText().toString());

        // the microphone hears the sentence read well
        System.setProperty(Microphone.PROPERTY, "I have a reservation");
        // The try block makes sure the microphone property is cleared even when the score check
        // fails, so later tests start without it.
        try {
            // The Microphone class reads the system property set above as the text it hears.
            practice.findViewById(R.id.item_record).performClick();
            TextView score = practice.findViewById(R.id.video_index);
            waitFor(() -> score.getVisibility() == View.VISIBLE);
            assertEquals("100分", score.getText().toString());
        } finally {
            System.clearProperty(Microphone.PROPERTY);
        }
        // the recording is handed to a player; Android then reports it prepared and it plays
        DataSource recording = DataSource.toDataSource(AppConfig.RESOURCE_DIR_Native + "word/I have a reservation..wav");
        // When several players used the recording, the last one found is kept.
        MediaPlayer player = null;
        for (MediaPlayer made : players) {
            if (recording.equals(shadowOf(made).getDataSource())) {
                player = made;
            }
        }
        assertNotNull("the recording was not played", player);
        // The shadow player never prepares by itself, so the prepared callback is fired here;
        // playback must then start.
        shadowOf(player).invokePreparedListener();
        assertTrue(player.isPlaying());
    }

    // ---- helpers: the user's way through the app

    /** The app from its launcher, on its Find tab. */
    private static Activity findTab() throws Exception {
        // The controller from AppStart.toTabs gives the tab host; tab_index_3 is the Find tab.
        EnglishTranstab tabs = AppStart.toTabs().get();
        tabs.findViewById(R.id.tab_index_3).performClick();
        idle();
        return tabs;
    }

    /** Clicks view id of from and starts the screen that click asks for, as Android does. */
    private static ActivityController<? extends Activity> open(Activity from, int id) throws Exception {
        // The idle lets the click's work post its startActivity before the shadow is asked.
        from.findViewById(id).performClick();
        idle();
        return start(shadowOf(from).getNextStartedActivity());
    }

    @SuppressWarnings("unchecked")
    private static ActivityController<? extends Activity> start(Intent intent) throws Exception {
        // Fails with a clear message when the click started nothing.
        assertNotNull("nothing started", intent);
        // The class comes from the Intent's component name, so any screen the app asks for can be
        // built.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup runs create, start, resume and the first layout; window focus is given as well,
        // since some views act on it.
        ActivityController<? extends Activity> activity = Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true);
        idle();
        return activity;
    }

    private static EditText money(Activity screen, int item) {
        // Each converter item is a group with its own place_money field.
        return ((ViewGroup) screen.findViewById(item)).findViewById(R.id.place_money);
    }

    /** Focuses the field and types text into it, as the keyboard does. */
    private static void type(EditText field, String text) {
        // Focus comes first because the converter converts from the focused field.
        field.requestFocus();
        field.setText(text);
        idle();
    }

    /** TravelOralContent as FragmentOral's list opens it, for a scene group built here. */
    private static Activity travel() throws Exception {
        // Builds a hotel scene group with two scenes of two sentences each.
        TravelBean hotel = new TravelBean();
        hotel.setId("3");
        hotel.setName("酒店住宿");
        hotel.setScene(Arrays.asList(
                scene("1", "入住", "I have a reservation.", "我预订了房间。", "What time is check-out?", "几点退房？"),
                scene("2", "退房", "I'd like to check out.", "我想退房。", "Can I pay by card?", "我可以刷卡吗？")));
        oralTravelBean lang = new oralTravelBean();
        // The language id is passed in the same extra that the list would use.
        lang.setLangId(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TravelOralContent.class);
        intent.putExtra("bean", lang);
        intent.putExtra("data", hotel);
        return start(intent).get();
    }

    /**
     * Builds a scene from alternating English and Chinese sentences; an odd count throws
     * ArrayIndexOutOfBoundsException at enZh[i + 1].
     */
    private static TravelBean2 scene(String id, String name, String... enZh) {
        List<TravelBean3> statements = new ArrayList<>();
        for (int i = 0; i < enZh.length; i += 2) {
            TravelBean3 statement = new TravelBean3();
            // Statement ids join the scene id and the even index, so scene "1" gives "10" and
            // "12".
            statement.setId(id + i);
            statement.setEpEn(enZh[i]);
            statement.setEpZh(enZh[i + 1]);
            statements.add(statement);
        }
        TravelBean2 scene = new TravelBean2();
        scene.setId(id);
        scene.setName(name);
        scene.setStatement(statements);
        return scene;
    }

    /** The list of the pager's page position. */
    private static ListView pageList(ViewPager pager, int position) {
        // The fragment from getItem must already have a view, or getView returns null and
        // findViewById fails.
        Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(position);
        return page.getView().findViewById(R.id.common_list);
    }

    /** Taps the TextView under root that shows text. */
    private static void tap(View root, String text) {
        // Fails with the text itself as the message when no view shows it.
        View found = find(root, text);
        assertNotNull(text, found);
        found.performClick();
        idle();
    }

    private static View find(View view, String text) {
        // contentEquals compares characters only, so styled text matches its plain content.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // Depth-first, children in order; the first match wins.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger put down at fromY on view, moved to toY and lifted. */
    private static void drag(View view, int fromY, int toY) {
        // All event times share one down time, so the sequence reads as a single gesture.
        long t = SystemClock.uptimeMillis();
        // The x coordinate is fixed at 100; only y moves.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        // Ten moves, 16 ms apart, at fromY + (toY − fromY) × i / 10 in integer math; 600 to 100
        // gives 550, 500 and so on down to 100.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
        }
        // Lifted 200 ms after the down at the target y, then 16 ms of looper time let the view
        // react.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, toY, 0));
        idle(16);
    }

    private static void search(Activity screen, String text) {
        // Fills the search bar's field and presses its search icon.
        ViewGroup bar = screen.findViewById(R.id.search_bar);
        ((EditText) bar.findViewById(R.id.etGroupSearch)).setText(text);
        bar.findViewById(R.id.ivSearch).performClick();
        idle();
    }

    /** Row position of a list: the one on screen, else as its adapter makes it. */
    private static View row(ListView list, int position) {
        // Idles first so pending layout is done before the visible range is read.
        idle();
        // Converts the adapter position into a child index of the on-screen rows.
        int shown = position - list.getFirstVisiblePosition();
        if (shown >= 0 && shown < list.getChildCount()) {
            return list.getChildAt(shown);
        }
        // Off-screen rows come fresh from the adapter with no recycled view, detached from the
        // list.
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Reads the TextView with the given id under a row or other view.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * The same read for a view anywhere in the screen's content.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Media players the app makes from now on; each plays whatever it is given. */
    private static List<MediaPlayer> players() {
        // The list fills as the app creates players, so callers check it after their action.
        List<MediaPlayer> made = new ArrayList<>();
        // Every source gets 1000 ms of duration and no preparation delay, so playback can start at
        // once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Global to the shadow, so only players created after this call are recorded.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> made.add(player));
        return made;
    }
}
