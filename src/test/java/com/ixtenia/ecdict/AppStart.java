package com.ixtenia.ecdict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;

import com.ixtenia.ecdict.util.AppConfig;
import com.ixtenia.replacement.ReplacementServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedMessageQueue;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Test helper: starts the app as its user does, with the replacement services up: the manifest's
 * launcher activity, through the splash (permissions granted, storage present, databases
 * extracted into DB_TOPATH), to the activity the splash starts.
 */
public final class AppStart {
    private AppStart() {
    }

    /** The replacement web services (stubs/com/ixtenia/replacement) and a device with storage. */
    public static Application device() throws Exception {
        ReplacementServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO);
        return app;
    }

    /** The MAIN/LAUNCHER activity the manifest names. */
    public static Intent launcherIntent() {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) {
            throw new IllegalStateException("no launcher activity in the manifest");
        }
        return main.setClassName(app, found.get(0).activityInfo.name);
    }

    /** The launcher activity, created, shown and focused, as Android starts it. */
    @SuppressWarnings("unchecked")
    public static ActivityController<? extends Activity> splash() throws Exception {
        device();
        Intent main = launcherIntent();
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(main.getComponent().getClassName());
        ActivityController<? extends Activity> splash = Robolectric.buildActivity(type, main).setup();
        splash.windowFocusChanged(true);
        return splash;
    }

    /** Runs the splash until it starts the next screen with the databases extracted; that screen's intent. */
    public static Intent next(ActivityController<? extends Activity> splash) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        Intent next = null;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            if (next == null) {
                next = shadowOf(splash.get()).getNextStartedActivity();
            }
            if (next != null && databasesReady()) {
                return next;
            }
            Thread.sleep(20);
        }
        throw new IllegalStateException("the splash did not move on; started: " + next);
    }

    /** The launcher's way to the main tabs: splash, then the screen it starts. */
    public static ActivityController<EnglishTranstab> toTabs() throws Exception {
        ActivityController<EnglishTranstab> tabs = Robolectric.buildActivity(EnglishTranstab.class, next(splash())).setup();
        tabs.windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        return tabs;
    }

    /** Runs the main looper's tasks that are due. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper for ms of its clock (delayed tasks, animations), a millisecond at a
     * time: each step runs the tasks due before it, so a task that posts itself again (a scroll)
     * runs again a step later, as on a device whose clock goes on.
     */
    public static void idle(long ms) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        ShadowPausedMessageQueue queue = (ShadowPausedMessageQueue) shadowOf(Looper.getMainLooper().getQueue());
        for (long now = SystemClock.uptimeMillis(), end = now + ms; now < end; now = SystemClock.uptimeMillis()) {
            for (int n = queue.internalGetSize(); n > 0 && looper.getNextScheduledTaskTime().toMillis() <= now; n--) {
                looper.runOneTask();
            }
            ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        }
    }

    /** Runs the main looper until the condition holds (work on other threads posts back to it), at most 60 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        waitFor(condition, "the condition");
    }

    public static void waitFor(BooleanSupplier condition, String what) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            idle(50);
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + "; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            Thread.sleep(20);
        }
    }

    /** The next activity that from started, which must be a type: created, shown and focused, as Android starts it. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        ActivityController<T> screen = Robolectric.buildActivity(type, next).setup();
        screen.windowFocusChanged(true);
        idle();
        return screen.get();
    }

    static boolean databasesReady() {
        for (String name : new String[] { "ecdict", "cedict", "ect" }) {
            if (!new File(AppConfig.DB_TOPATH + name).exists()) {
                return false;
            }
        }
        return !new File(AppConfig.DB_TOPATH + ActivityMain.DB_NAME).exists();
    }
}
