/*
 * Runs the app in Robolectric from its splash screen into the EnglishTranstab tabs and clicks each
 * of the four tabs. Every screen is drawn to a 480x800 PNG under target/screens and its visible
 * text is printed. AppStart.splash and AppStart.next supply the splash controller and the intent
 * it would start. show renders, saves and prints one screen, and collect walks its view tree for
 * text. ReplacementServer.stop is called last, once every screen has been captured.
 */
package com.ixtenia.ecdict;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtenia.replacement.ReplacementServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README), not a test of any job: `mvn -B test -Dtest=StartApp`. Runs the
 * manifest's launcher activity with the replacement services up, goes through the splash to the
 * main tabs, shows each tab, writes a PNG of each screen under target/screens/ and prints each
 * screen's visible text.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The splash is captured before anything moves on from it.
        ActivityController<? extends Activity> splash = AppStart.splash();
        show("splash", splash.get());
        // The tabs are built from the same intent the splash would start, so they get its extras.
        // setup runs create, start and resume.
        ActivityController<EnglishTranstab> tabs = Robolectric.buildActivity(EnglishTranstab.class, AppStart.next(splash)).setup();
        // Giving the window focus and then idling the main looper lets work posted on focus run
        // before the first click.
        tabs.windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        int[] ids = { R.id.tab_index_1, R.id.tab_index_2, R.id.tab_index_3, R.id.tab_index_4 };
        for (int i = 0; i < ids.length; i++) {
            // Idling after each click lets the fragment switch posted by the click finish before
            // the screen is drawn. Files come out as tab1 to tab4.
            tabs.get().findViewById(ids[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            show("tab" + (i + 1), tabs.get());
        }
        // This is reached only when every screen above was captured without an exception.
        ReplacementServer.stop();
    }

    private static void show(String name, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Measuring and laying out the decor view with EXACTLY specs gives every screen the same
        // size as the bitmap it is drawn into.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // The result of mkdirs is not checked. A folder that already exists is fine.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so compress ignores the quality value of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder text = new StringBuilder();
        collect(root, text);
        // Prints, for example, "== tab1 (EnglishTranstab):  | first text | second text".
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + "): " + text);
    }

    private static void collect(View view, StringBuilder text) {
        // A hidden or gone view is skipped along with its whole subtree. Covered or off-screen
        // views are not checked.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews add nothing. Buttons and edit fields count too, since they extend
        // TextView.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(" | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // The traversal is depth-first in child order, so the printed text follows the layout
            // order.
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), text);
            }
        }
    }
}
