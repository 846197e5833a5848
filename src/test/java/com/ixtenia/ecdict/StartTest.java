/*
 * Robolectric tests of start-up: the splash screen, the databases written to AppConfig.DB_TOPATH,
 * the EnglishTranstab tabs, the update dialog, back-key exit and the splash ad's skip button. Each
 * test reaches its screen through AppStart (toTabs, splash, next, device). The state the splash
 * reads is set up beforehand through PrefTool preferences and BmobRows. waitFor is used wherever a
 * result arrives later than the triggering call, such as extraction, config fetches and error
 * dialogs. ZipBlock makes extraction fail by putting a folder where a database file belongs.
 */
package com.ixtenia.ecdict;

import static com.ixtenia.ecdict.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import com.ixtenia.ecdict.data.WealthAdBean;
import com.ixtenia.ecdict.frame.FragmentFind;
import com.ixtenia.ecdict.frame.FragmentHome;
import com.ixtenia.ecdict.frame.FragmentMe;
import com.ixtenia.ecdict.frame.FragmentTran;
import com.ixtenia.ecdict.util.AppConfig;
import com.ixtenia.ecdict.util.PrefTool;
import com.ixtenia.ecdict.util.SurfaceTools;
import com.ixtenia.framework.widget.dialog.PromptDialogUpdate;

import cn.bmob.v3.BmobRows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.Locale;

/** The start: splash, databases, the main tabs and the rules the splash rests on. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherExtractsTheDatabasesAndShowsFourTabs() throws Exception {
        // Reaching the tabs means the splash finished. Each size check then requires the database
        // file to reach at least that many bytes, so a partly written file fails.
        EnglishTranstab tabs = AppStart.toTabs().get();
        assertTrue(new File(AppConfig.DB_TOPATH + "ecdict").length() >= 5821100);
        assertTrue(new File(AppConfig.DB_TOPATH + "cedict").length() >= 1438300);
        assertTrue(new File(AppConfig.DB_TOPATH + "ect").length() >= 10788000);
        int[] ids = { R.id.tab_index_1, R.id.tab_index_2, R.id.tab_index_3, R.id.tab_index_4 };
        Class<?>[] shown = { FragmentHome.class, FragmentTran.class, FragmentFind.class, FragmentMe.class };
        // For each tab, every fragment in the manager must be visible exactly when it is that
        // tab's class. After clicking tab 2, for example, only FragmentTran may be visible. The
        // fragment's name serves as the failure message.
        for (int i = 0; i < ids.length; i++) {
            tabs.findViewById(ids[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
                assertEquals(f.getClass().getSimpleName(), shown[i] == f.getClass(), f.isVisible());
            }
        }
    }

    @Test
    public void backPressedTwiceExits() throws Exception {
        EnglishTranstab tabs = AppStart.toTabs().get();
        // The first back press only shows the toast and keeps the activity open. A second press
        // straight after finishes it.
        tabs.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(tabs.isFinishing());
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        tabs.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(tabs.isFinishing());
    }

    @Test
    public void onlineConfigAnnouncingANewerVersionShowsTheUpdateDialog() throws Exception {
        // The stored config is emptied so that waitFor can tell when the splash's own fetch has
        // written a new one.
        PrefTool.putStringData("soft_param_info", "");
        Intent next = AppStart.next(AppStart.splash());
        // the splash's own config fetch has stored its answer; an online config then announces version 99
        waitFor(() -> PrefTool.getStringData("soft_param_info", "").length() > 0);
        // The config is overwritten after the fetch, so the tabs read this entry rather than the
        // fetched one.
        PrefTool.putStringData("soft_param_info", "{\"online_params\":{\"update\":"
                + "\"Faster search##New words@99@x@http://downloads.example/ecdict.apk@x@x@0\","
                + "\"note\":\"padding padding padding padding padding padding padding padding padding\"}}");
        // Focus and an idle looper let the tabs read the config and show the dialog before the
        // checks.
        Robolectric.buildActivity(EnglishTranstab.class, next).setup().windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PromptDialogUpdate);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void splashLanguageFollowsTheCountryWhenAutomatic() throws Exception {
        // The default locale is saved and restored in finally, so later tests keep their own.
        Locale before = Locale.getDefault();
        try {
            // With automatic language on, each new ActivityMain takes the language from the
            // default locale: TAIWAN gives "tw" and US gives "cn".
            SurfaceTools.setAutoLanguage(AppStart.device(), true);
            Locale.setDefault(Locale.TAIWAN);
            Robolectric.buildActivity(ActivityMain.class).setup();
            assertEquals("tw", SurfaceTools.getNowLanguage(AppStart.device()));
            Locale.setDefault(Locale.US);
            Robolectric.buildActivity(ActivityMain.class).setup();
            assertEquals("cn", SurfaceTools.getNowLanguage(AppStart.device()));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void splashWaitsForItsDelayAndSkipIsHiddenWithoutAnAd() throws Exception {
        ActivityController<? extends Activity> splash = AppStart.splash();
        // One second of main-looper time passes first. Without an ad, skip must then stay
        // INVISIBLE.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        View skip = splash.get().findViewById(R.id.splash_skip);
        assertEquals(View.INVISIBLE, skip.getVisibility());
        skip.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // performClick does not check visibility, so this verifies that the skip listener itself
        // starts nothing. The normal route through AppStart.next still leads to EnglishTranstab.
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        assertEquals(EnglishTranstab.class.getName(), AppStart.next(splash).getComponent().getClassName());
    }

    @Test
    public void skipOnTheSplashAdGoesOnAtOnce() throws Exception {
        // BmobRows is cleared first, so this ad is the only row present.
        BmobRows.clear();
        WealthAdBean ad = new WealthAdBean();
        ad.setImagePath("http://images.example/a.png");
        ad.setUrl("http://images.example/ad.html");
        ad.setOnshow(0);
        ad.setAdType(0);
        ad.setNeedFull(0);
        ad.setEnterTotal(9);
        BmobRows.add(ad);
        // The config is stored before the splash is built, so the splash reads this entry.
        PrefTool.putStringData("soft_param_info", "{\"online_params\":{\"sp_de\":\"yes\","
                + "\"note\":\"padding padding padding padding padding padding padding padding\"}}");
        ActivityController<? extends Activity> splash = AppStart.splash();
        View skip = splash.get().findViewById(R.id.splash_skip);
        // Waits until the ad and its skip button show. The next assertion requires that nothing
        // has been started by then.
        waitFor(() -> skip.getVisibility() == View.VISIBLE, "the ad and its skip button");
        assertNull("the delay is over", shadowOf(splash.get()).getNextStartedActivity());
        skip.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        // One idle after the click is enough. Skip must start EnglishTranstab straight away rather
        // than waiting out the splash delay.
        assertNotNull("the skip waited for the delay", next);
        assertEquals(EnglishTranstab.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void shortDatabaseIsExtractedAgain() throws Exception {
        // A first full start writes the databases. ect is then cut to 1000 bytes, so the second
        // start must find it short and write it again to at least its full size.
        AppStart.next(AppStart.splash());
        File ect = new File(AppConfig.DB_TOPATH + "ect");
        try (RandomAccessFile cut = new RandomAccessFile(ect, "rw")) {
            cut.setLength(1000);
        }
        AppStart.next(AppStart.splash());
        waitFor(() -> ect.length() >= 10788000);
    }

    @Test
    public void failedExtractionShowsTheErrorAndRetries() throws Exception {
        AppStart.device();
        File dir = new File(AppConfig.DB_TOPATH);
        ZipBlock.block(dir);
        ActivityController<? extends Activity> splash = AppStart.splash();
        // Extraction fails because ecdict is a folder. The error dialog arrives later, which is
        // why the test waits for it.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("初始化失败", shadowOf(error).getTitle().toString());
        // The failed run must leave no ecdict entry at all, not even the blocking folder.
        assertFalse(new File(dir, "ecdict").exists());
        // The positive button must lead to ActivityMain being started again.
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent relaunch = shadowOf(splash.get().getApplication()).getNextStartedActivity();
        // Started intents are taken from the application's queue one by one until one for
        // ActivityMain appears, and any others before it are skipped. An empty queue gives null,
        // which fails the assertion below.
        while (relaunch != null && !ActivityMain.class.getName().equals(relaunch.getComponent().getClassName())) {
            relaunch = shadowOf(splash.get().getApplication()).getNextStartedActivity();
        }
        assertNotNull(relaunch);
    }

    /** Makes the extraction fail: a folder stands where the database file goes. */
    static final class ZipBlock {
        /**
         * Each database name that exists as a file is deleted. Then mkdirs on ecdict/blocked also
         * creates ecdict as a directory, in the spot where the extractor would write the ecdict
         * file.
         */
        static void block(File dir) {
            for (String name : new String[] { "ecdict", "cedict", "ect", ActivityMain.DB_NAME }) {
                File f = new File(dir, name);
                if (f.isFile()) {
                    f.delete();
                }
            }
            new File(dir, "ecdict/blocked").mkdirs();
        }
    }
}
