/*
 * Exercises the Me tab's switches and actions; each test starts the app through AppStart and opens
 * the tab with me(). Results are read from PrefTool values, from Robolectric shadows of
 * notifications, the clipboard, dialogs, toasts and started intents, and from static fields in
 * AppConfig. Several of these outlive a single test. For that reason tearDown clears the rows held
 * by BmobRows, puts AppConfig.POP back to "unpaid" and restores the "cn" language after every
 * test.
 */
package com.ixtenia.ecdict;

import static com.ixtenia.ecdict.AppStart.follow;
import static com.ixtenia.ecdict.AppStart.idle;
import static com.ixtenia.ecdict.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ixtenia.ecdict.data.Donate;
import com.ixtenia.ecdict.search.GeneralActivity;
import com.ixtenia.ecdict.search.ProcessText;
import com.ixtenia.ecdict.search.SmartClipService;
import com.ixtenia.ecdict.util.AppConfig;
import com.ixtenia.ecdict.util.CommonUtil;
import com.ixtenia.ecdict.util.PrefTool;
import com.ixtenia.ecdict.util.SoundPlayer;
import com.ixtenia.ecdict.util.SurfaceTools;
import com.ixtenia.framework.pay.PayView;

import cn.bmob.v3.BmobRows;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

/** The Me tab's jobs, each run from the app's start: launcher, splash, tabs, Me tab. */
@RunWith(RobolectricTestRunner.class)
public class MeTest {

    /**
     * The status labels the Me tab shows beside a switch: ON while it is on and OFF while it is
     * off.
     */
    private static final String ON = "已打开";
    private static final String OFF = "已关闭";

    @After
    public void tearDown() {
        BmobRows.clear();
        AppConfig.POP = "unpaid";
        SurfaceTools.setNowLanguage(RuntimeEnvironment.getApplication(), "cn");
    }

    @Test
    public void togglesPersistShowTheirStateAndTakeEffect() throws Exception {
        EnglishTranstab tabs = me().get();
        // offline translation: the switch is kept and shown again on the next start
        boolean local = PrefTool.getBooleanData("tran_local", true);
        tabs.findViewById(R.id.tran_media).performClick();
        assertEquals(!local, PrefTool.getBooleanData("tran_local", true));
        assertEquals(local ? OFF : ON, text(tabs, R.id.tran_text));
        // notification: shown while on, removed while off
        NotificationManager nm = (NotificationManager) tabs.getSystemService(Context.NOTIFICATION_SERVICE);
        // Two clicks cover both directions and leave the switch as it was. After each click, the
        // label and the notification count must match the stored flag.
        for (int i = 0; i < 2; i++) {
            tabs.findViewById(R.id.notification_media).performClick();
            boolean on = PrefTool.getBooleanData("noti_pick", true);
            assertEquals(on ? ON : OFF, text(tabs, R.id.not_text));
            assertEquals(on ? 1 : 0, shadowOf(nm).size());
        }
        // clipboard watcher: the service it starts opens ProcessText for a copy only while on
        Intent service = null;
        // The two clicks return copy_pick to its starting value. The intent kept is the one
        // started by the second click.
        for (int i = 0; i < 2; i++) {
            tabs.findViewById(R.id.copy_media).performClick();
            service = shadowOf(tabs).getNextStartedService();
        }
        assertEquals(SmartClipService.class.getName(), service.getComponent().getClassName());
        // A started service does not run by itself here, so it is created and given a start
        // command by hand before the clipboard is used.
        Robolectric.buildService(SmartClipService.class, service).create().startCommand(0, 1);
        ClipboardManager clipboard = (ClipboardManager) tabs.getSystemService(Context.CLIPBOARD_SERVICE);
        // "apple" is copied with the switch in its starting state; the switch is then flipped and
        // "orange" is copied. The first ProcessText started therefore carries "apple" if the
        // watcher began on, or "orange" if it began off.
        boolean copy = PrefTool.getBooleanData("copy_pick", true);
        clipboard.setPrimaryClip(ClipData.newPlainText("", "apple"));
        tabs.findViewById(R.id.copy_media).performClick();
        clipboard.setPrimaryClip(ClipData.newPlainText("", "orange"));
        Intent search = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ProcessText.class.getName(), search.getComponent().getClassName());
        assertEquals(copy ? "apple" : "orange", search.getStringExtra(Intent.EXTRA_PROCESS_TEXT));
        // pronunciation: the choice is shown and the player takes the UK voice for it
        tabs.findViewById(R.id.more_media).performClick();
        // Item 0 of the pronunciation dialog is the UK voice, and choosing it shows 英式发音.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        assertEquals("英式发音", text(tabs, R.id.media_text));
        // The player looks in voice_uk under the word's first letter. An empty file there,
        // registered with a 100 ms duration, lets isPlaying prove that this path was chosen.
        File uk = new File(AppConfig.RESOURCE_DIR_VOICE + "voice_uk/z/zebra.voc");
        uk.getParentFile().mkdirs();
        new FileOutputStream(uk).close();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(uk.getPath()), new ShadowMediaPlayer.MediaInfo(100, 0));
        SoundPlayer player = SoundPlayer.getSoundPlayer();
        player.playAudioYD("zebra", false);
        assertTrue(player.isPlaying());
        player.stopPlay();
        uk.delete();
        // what was set is shown after a new start
        EnglishTranstab again = me().get();
        assertEquals(local ? OFF : ON, text(again, R.id.tran_text));
        assertEquals("英式发音", text(again, R.id.media_text));
    }

    @Test
    public void languageTurnsTextTraditionalAndRestartsTheScreen() throws Exception {
        EnglishTranstab tabs = me().get();
        tabs.findViewById(R.id.more_lan).performClick();
        // Item 2 selects "tw". Afterwards CommonUtil.getTranData maps simplified text to
        // traditional, and the screen finishes and starts EnglishTranstab again.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
        assertEquals("tw", SurfaceTools.getNowLanguage(tabs));
        assertEquals("個人中心", CommonUtil.getTranData("个人中心"));
        assertTrue(tabs.isFinishing());
        Intent restart = shadowOf(tabs).getNextStartedActivity();
        assertEquals(EnglishTranstab.class.getName(), restart.getComponent().getClassName());
        EnglishTranstab again = Robolectric.buildActivity(EnglishTranstab.class, restart).setup().get();
        again.findViewById(R.id.tab_index_4).performClick();
        idle();
        assertEquals("個人中心", text(meView(again), R.id.title));
        assertEquals("修復詞庫", text(meView(again), R.id.more_repair));
    }

    @Test
    public void shareHandsTheTextToClipboardSmsAndOtherApps() throws Exception {
        EnglishTranstab tabs = me().get();
        // Items 0, 1 and 2 share to the clipboard, by SMS and through a chooser, in that order.
        // The dialog is reopened for each item.
        Intent[] sent = new Intent[3];
        for (int which = 0; which < 3; which++) {
            tabs.findViewById(R.id.more_share).performClick();
            shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(which);
            sent[which] = shadowOf(tabs).getNextStartedActivity();
        }
        ClipboardManager clipboard = (ClipboardManager) tabs.getSystemService(Context.CLIPBOARD_SERVICE);
        String message = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // The clipboard text is the reference that the SMS body and the SEND text must equal.
        assertTrue(message, message.length() > 20);
        assertEquals("vnd.android-dir/mms-sms", sent[1].getType());
        assertEquals(message, sent[1].getStringExtra("sms_body"));
        assertEquals(Intent.ACTION_CHOOSER, sent[2].getAction());
        Intent send = sent[2].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(message, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void repairDeletesTheDataAndTheSplashExtractsItAgain() throws Exception {
        EnglishTranstab tabs = me().get();
        tabs.findViewById(R.id.more_repair).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Repair deletes the data and finishes the tab in the background, so the test waits for
        // both to happen.
        waitFor(() -> tabs.isFinishing() && !new File(AppConfig.DB_TOPATH + "ecdict").exists());
        Intent relaunch = shadowOf(tabs).getNextStartedActivity();
        assertEquals(AppStart.launcherIntent().getComponent(), relaunch.getComponent());
        ActivityController<ActivityMain> splash = Robolectric.buildActivity(ActivityMain.class, relaunch).setup();
        // Window focus lets the splash carry on and extract the data. databasesReady then confirms
        // the data is back.
        splash.windowFocusChanged(true);
        assertEquals(EnglishTranstab.class.getName(), AppStart.next(splash).getComponent().getClassName());
        assertTrue(AppStart.databasesReady());
    }

    @Test
    public void rateLawAboutAndMoreApps() throws Exception {
        EnglishTranstab tabs = me().get();
        tabs.findViewById(R.id.more_rate).performClick();
        // Rating opens the market details URI for this app's own package.
        assertEquals("market://details?id=" + tabs.getPackageName(), shadowOf(tabs).getNextStartedActivity().getDataString());
        tabs.findViewById(R.id.more_law).performClick();
        Activity law = follow(tabs, CopyRight.class);
        assertEquals(tabs.getString(R.string.copyright_text), text(law, R.id.copyright_text));
        tabs.findViewById(R.id.more_about).performClick();
        Activity about = follow(tabs, About.class);
        assertTrue(text(about, R.id.about).startsWith("英汉字典"));
        // the grid opens an installed app, else its download address in the browser
        ComponentName nce = new ComponentName("com.ixtenia.ncenglish", "com.ixtenia.ncenglish.Main");
        shadowOf(tabs.getPackageManager()).addActivityIfNotPresent(nce);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(tabs.getPackageManager()).addIntentFilterForActivity(nce, launcher);
        GridView grid = tabs.findViewById(R.id.app_shengxin);
        // Position 0 is installed and is launched by component. Position 1 is not installed, so it
        // opens its download address in the browser.
        grid.performItemClick(null, 0, 0);
        assertEquals(nce, shadowOf(tabs).getNextStartedActivity().getComponent());
        grid.performItemClick(null, 1, 1);
        Intent browser = shadowOf(tabs).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://files.example/app/EnglishRadio.apk", browser.getDataString());
    }

    @Test
    public void restorePurchaseFindsNoneAndOpensCheckoutOrFindsTheTestRow() throws Exception {
        EnglishTranstab tabs = me().get();
        tabs.findViewById(R.id.more_donate).performClick();
        idle();
        // With no matching row in the backend, restoring shows a not-found toast and opens
        // PayView, and POP stays "unpaid".
        assertEquals("没有找到您的购买信息！", ShadowToast.getTextOfLatestToast());
        Activity checkout = follow(tabs, PayView.class);
        assertFalse(checkout.isFinishing());
        assertEquals("unpaid", AppConfig.POP);
        // test-only: the backend holds this install's purchase; the device has an IMEI
        shadowOf((TelephonyManager) tabs.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("867530900000001");
        Donate row = new Donate();
        row.setOnlyid(CommonUtil.getUniqueId());
        row.setInstallId(CommonUtil.getInstallationId(tabs));
        BmobRows.add(row);
        tabs.findViewById(R.id.more_donate).performClick();
        idle();
        assertEquals("成功找回购买信息，感谢支持！", ShadowToast.getTextOfLatestToast());
        assertEquals("love", AppConfig.POP);
        // donated: the home tab no longer offers the donate button
        EnglishTranstab again = Robolectric.buildActivity(EnglishTranstab.class).setup().get();
        again.findViewById(R.id.tab_index_1).performClick();
        idle();
        assertEquals(View.GONE, again.findViewById(R.id.with_out).getVisibility());
    }

    @Test
    public void voicePackDownloadsWithProgressOrShowsTheFailure() throws Exception {
        EnglishTranstab tabs = me().get();
        File pack = new File(AppConfig.DB_TOPATH + "voiceUs.app");
        // The pack is removed first so the download really runs. The dialog's progress reaching
        // 100 and the unpacked voice under DB_TOPATH show it completed.
        pack.delete();
        tabs.findViewById(R.id.more_download).performClick();
        idle();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
        assertEquals("下载完成", ShadowToast.getTextOfLatestToast());
        assertEquals(100, progress.getProgress());
        assertTrue(pack.exists());
        // unpacked where SoundPlayer looks for a word's voice
        assertTrue(new File(AppConfig.DB_TOPATH + "voice/h/hello.voc").length() > 0);
        pack.delete();
        // storage that cannot take the file
        String data = AppConfig.DB_TOPATH;
        // A plain file named blocked is used as a directory, so nothing can be created inside it
        // and the download has to fail. DB_TOPATH is static, so it is restored in finally for the
        // tests that follow.
        File blocked = new File(data, "blocked");
        new FileOutputStream(blocked).close();
        try {
            AppConfig.DB_TOPATH = blocked.getPath() + "/";
            tabs.findViewById(R.id.more_download).performClick();
            idle();
            ProgressDialog failing = (ProgressDialog) ShadowDialog.getLatestDialog();
            waitFor(() -> !failing.isShowing());
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("下载失败"));
        } finally {
            AppConfig.DB_TOPATH = data;
            blocked.delete();
        }
    }

    @Test
    public void exitOpensThePhotoRecognition() throws Exception {
        EnglishTranstab tabs = me().get();
        tabs.findViewById(R.id.more_exit).performClick();
        // Despite its id, more_exit opens GeneralActivity titled 拍照识别.
        Activity general = follow(tabs, GeneralActivity.class);
        assertEquals("拍照识别", text(general, R.id.title));
    }

    private static ActivityController<EnglishTranstab> me() throws Exception {
        ActivityController<EnglishTranstab> tabs = AppStart.toTabs();
        // The idle lets the Me fragment attach before tests look up its views.
        tabs.get().findViewById(R.id.tab_index_4).performClick();
        idle();
        return tabs;
    }

    private static View meView(EnglishTranstab tabs) {
        // get throws if no FragmentMe is attached, which fails the calling test.
        return tabs.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.ixtenia.ecdict.frame.FragmentMe).findFirst().get().getView();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
