/*
 * Robolectric tests that exercise framework and widget classes directly, each on its own rather
 * than through a screen: emoticon views, the floating window, the volume animation, the
 * pull-to-load list, the scroll view, the privacy dialog, toasts, the three download tasks, the
 * Glide setup and a few app widgets. Most tests host their views in a bare Activity from screen,
 * send raw touches through touch, and compare drawables by their resource id through resOf. The
 * download tests share Heard as their listener and the Task factory, so one scenario runs against
 * each task class; one of them serves bytes from a loopback HttpServer to control how Range
 * requests are answered.
 */
package com.ixtenia.ecdict;

import static com.ixtenia.ecdict.AppStart.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.request.RequestOptions;
import com.ixtenia.common.emo.EMOView;
import com.ixtenia.common.emo.EmoticonsEditText;
import com.ixtenia.common.emo.EmoticonsTextView;
import com.ixtenia.common.emo.FaceTextUtils;
import com.ixtenia.ecdict.adapter.SimpleAdapter;
import com.ixtenia.ecdict.widget.EnglishEditText;
import com.ixtenia.ecdict.widget.EnglishTextView;
import com.ixtenia.framework.GlideRequests;
import com.ixtenia.framework.ImageLoadOptions;
import com.ixtenia.framework.MyGlideUrl;
import com.ixtenia.framework.OkHttpUrlLoader;
import com.ixtenia.framework.PrivateDialog;
import com.ixtenia.framework.ToastTip;
import com.ixtenia.framework.download.DownloadInfo;
import com.ixtenia.framework.download.DownloadTask;
import com.ixtenia.framework.download.DownloadTaskOk;
import com.ixtenia.framework.download.DownloadTaskS;
import com.ixtenia.framework.download.SimpleDListener;
import com.ixtenia.framework.floatwindow.EnFloatingView;
import com.ixtenia.framework.floatwindow.FloatingMagnetView;
import com.ixtenia.framework.floatwindow.FloatingView;
import com.ixtenia.framework.floatwindow.MagnetViewListener;
import com.ixtenia.framework.loading.VolumeView;
import com.ixtenia.framework.widget.SwipRefreshLayout;
import com.ixtenia.framework.widget.VerticalListView;
import com.ixtenia.framework.widget.VerticalScrollView;
import com.lzy.okgo.OkGo;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** Framework parts that no screen calls yet, each through its own public calls. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {

    /**
     * A plain Activity, set up and resumed, used only as a host with a window and content frame.
     */
    private static Activity screen() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Down time and event time are both 0; x and y are in the view's coordinates.
     */
    private static void touch(View v, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        v.dispatchTouchEvent(e);
        // The event is given back to the pool once dispatched, since it is not used afterwards.
        e.recycle();
    }

    /**
     * Robolectric records which resource a drawable was inflated from, so drawables are compared
     * by that id.
     */
    private static int resOf(Drawable d) {
        return shadowOf(d).getCreatedFromResId();
    }

    // ---------------------------------------------------------------- common.emo

    @Test
    public void emoticonPickerSendsFacesAndDeletes() {
        // The picker is the activity's content so it gets laid out before its pages are read.
        Activity host = screen();
        EMOView picker = new EMOView(host, null);
        host.setContentView(picker);
        picker.defaultView(0);
        List<String> sent = new ArrayList<>();
        // Only emo records; send is not used by this test.
        picker.setOnEMOListener(new EMOView.OnEMOListener() {
            @Override
            public void emo(String key, int position) {
                sent.add(key);
            }

            @Override
            public void send() {
            }
        });
        idle(100);
        // The pager is read after idling, once its pages exist.
        ViewPager pager = picker.findViewById(R.id.pager_emo);
        // Three pages of faces; the first page's grid has 28 cells.
        assertEquals(3, pager.getAdapter().getCount());
        GridView first = pager.getChildAt(0).findViewById(R.id.gridview);
        assertEquals(28, first.getAdapter().getCount());
        ImageView cell = first.getAdapter().getView(0, null, first).findViewById(R.id.v_face_text);
        // Cell 0 of page one shows ee_1.
        assertEquals(R.drawable.ee_1, resOf(cell.getDrawable()));

        // Cell 9 sends its code, and only through the listener.
        first.performItemClick(null, 9, 9);
        assertEquals(Collections.singletonList("[酷]"), sent);

        // the last cell of a page is the delete key: one backspace in the attached edit text
        EmoticonsEditText edit = new EmoticonsEditText(host);
        edit.setText("ok");
        edit.setSelection(2);
        // Cell 27, the last, with no edit text attached yet: the text stays "ok".
        first.performItemClick(null, 27, 27);
        assertEquals("ok", edit.getText().toString());
        // Once attached, the delete key removes the character before the cursor at 2, so "ok"
        // becomes "o".
        picker.setNowEditText(edit);
        first.performItemClick(null, 27, 27);
        assertEquals("o", edit.getText().toString());
        // Delete does not go through emo, so sent still holds only the first code.
        assertEquals(1, sent.size());
    }

    /**
     * Checks that bracketed codes become ImageSpans in the text view, the edit text and
     * FaceTextUtils, plus escaping and the large size.
     */
    @Test
    public void emoticonCodesShowAsImages() {
        Application app = RuntimeEnvironment.getApplication();
        EmoticonsTextView text = new EmoticonsTextView(app);
        // Only two of the three bracketed codes become images; the first starts at index 1, right
        // after 好.
        text.setText("好[酷]呀[bye][BYE]");
        Spanned shown = (Spanned) text.getText();
        ImageSpan[] spans = shown.getSpans(0, shown.length(), ImageSpan.class);
        assertEquals(2, spans.length);
        assertEquals(1, shown.getSpanStart(spans[0]));
        assertEquals(R.drawable.ee_10, resOf(spans[0].getDrawable()));
        assertEquals(R.drawable.ee_11, resOf(spans[1].getDrawable()));

        EmoticonsEditText edit = new EmoticonsEditText(app);
        edit.setText("[开心][开心]");
        // Each [开心] takes four characters, so span range 0 to 8 covers both.
        assertEquals(2, edit.getText().getSpans(0, 8, ImageSpan.class).length);

        Spanned expression = FaceTextUtils.getExpressionString(app, "a[嘘]b[哦]", 30);
        assertEquals(2, expression.getSpans(0, expression.length(), ImageSpan.class).length);
        // parse puts a backslash before an unescaped code and leaves an already escaped one as it
        // is.
        assertEquals("a\\[酷]b\\[酷]", FaceTextUtils.parse("a[酷]b\\[酷]"));

        // setBigText shows the face with a 120 px wide drawable.
        text.setBigText("[微笑]");
        ImageSpan big = ((Spanned) text.getText()).getSpans(0, 4, ImageSpan.class)[0];
        assertEquals(120, big.getDrawable().getBounds().width());
    }

    // ---------------------------------------------------------------- framework.floatwindow

    @Test
    public void floatingViewFollowsScreensAndSnapsToEdge() {
        // Records the listener callbacks in the order they come.
        List<String> events = new ArrayList<>();
        // remove is called first so a view left on the singleton by an earlier test is cleared.
        FloatingView floating = FloatingView.get().remove().icon(R.drawable.emo_del).listener(new MagnetViewListener() {
            @Override
            public void onClick(FloatingMagnetView view) {
                events.add("click");
            }

            @Override
            public void onRemove(FloatingMagnetView view) {
                events.add("remove");
            }
        });
        Activity one = screen();
        // add creates the view, and attach places it in the activity's content frame.
        EnFloatingView view = floating.add().attach(one).getView();
        FrameLayout content = one.findViewById(android.R.id.content);
        assertSame(content, view.getParent());
        ImageView icon = view.findViewById(R.id.icon);
        assertEquals(R.drawable.emo_del, resOf(icon.getDrawable()));
        // Lays out the floating view so it has a size before it is touched.
        idle(100);

        // A down and up at one point counts as a click.
        touch(view, MotionEvent.ACTION_DOWN, 10, 10);
        touch(view, MotionEvent.ACTION_UP, 10, 10);
        assertEquals(Collections.singletonList("click"), events);

        // dragged past the middle and let go: it slides to the right edge
        touch(view, MotionEvent.ACTION_DOWN, 10, 10);
        // Moved to 80% of the content width, past the middle, before release.
        touch(view, MotionEvent.ACTION_MOVE, content.getWidth() * 0.8f, 10);
        touch(view, MotionEvent.ACTION_UP, content.getWidth() * 0.8f, 10);
        // Lets the snap animation finish.
        idle(1000);
        assertEquals(1, events.size());
        // The drag adds no click event; the view ends at the right edge, MARGIN_EDGE in from it,
        // to within half a pixel.
        assertEquals(content.getWidth() - view.getWidth() - FloatingMagnetView.MARGIN_EDGE, view.getX(), 0.5f);

        Activity two = screen();
        // Moves the same view from the first activity's frame to the second's.
        floating.detach(one).attach(two);
        assertEquals(-1, content.indexOfChild(view));
        assertSame(two.findViewById(android.R.id.content), view.getParent());
        // remove takes the view out of its parent, clears the singleton's view and fires onRemove.
        floating.remove();
        assertNull(view.getParent());
        assertNull(floating.getView());
        assertEquals(Arrays.asList("click", "remove"), events);
    }

    // ---------------------------------------------------------------- loading and widgets

    @Test
    public void volumeBarsRiseWithTheVolumeInTheirDirection() {
        // Builds a VolumeView with volume_direct set to "2", starts it with a volume of 5, and
        // checks its animators.
        Activity host = screen();
        VolumeView bars = new VolumeView(host, Robolectric.buildAttributeSet().addAttribute(R.attr.volume_direct, "2").build());
        // A volume of 5 gives five animators.
        bars.startAnim(5);
        List<Animator> wave = bars.createAnimation();
        assertEquals(5, wave.size());
        // In this direction the delays are staggered: the first bar starts after 100 ms, the fifth
        // after 500 ms.
        assertEquals(100, wave.get(0).getStartDelay());
        assertEquals(500, wave.get(4).getStartDelay());
        ValueAnimator left = (ValueAnimator) wave.get(0);
        left.setCurrentFraction(0.5f);
        // Halfway through, the first bar's animator gives 0.8.
        assertEquals(0.8f, (float) left.getAnimatedValue(), 0.001f);

        // without the attribute (direct 1) the bars move together, from the first layout on
        VolumeView plain = new VolumeView(host);
        // Put on screen so its layout happens.
        host.setContentView(plain);
        idle(100);
        // Direct 1 gives every bar a start delay of 0.
        assertEquals(0, plain.createAnimation().get(4).getStartDelay());
    }

    @Test
    public void listLoadsMoreWhenPulledUpAtItsBottom() {
        // Wraps a 30-row VerticalListView in a SwipRefreshLayout and pulls up at its bottom.
        Activity host = screen();
        SwipRefreshLayout refresh = new SwipRefreshLayout(host);
        VerticalListView list = new VerticalListView(host);
        refresh.addView(list);
        host.setContentView(refresh);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            rows.add("row " + i);
        }
        list.setAdapter(new ArrayAdapter<>(host, android.R.layout.simple_list_item_1, rows));
        // The layout needs the list to check the list's edges before it reacts to a pull.
        refresh.setListView(list);
        // An array, so the lambda can change the count.
        int[] loads = {0};
        refresh.setOnLoadListener(() -> loads[0]++);
        idle(100);
        assertTrue(list.isTop());
        assertFalse(list.isBottom());

        // Moves to row 29 so the list reports that it is at the bottom.
        list.setSelection(29);
        idle(100);
        assertTrue(list.isBottom());
        // A 100 px upward drag at the bottom must trigger exactly one load and add a footer.
        touch(refresh, MotionEvent.ACTION_DOWN, 50, 400);
        touch(refresh, MotionEvent.ACTION_MOVE, 50, 300);
        touch(refresh, MotionEvent.ACTION_UP, 50, 300);
        assertEquals(1, loads[0]);
        assertEquals(1, list.getFooterViewsCount());
        // setMoreComplete takes the load footer off again.
        refresh.setMoreComplete();
        assertEquals(0, list.getFooterViewsCount());

        // goTop scrolls back to the first row.
        list.goTop();
        idle(100);
        assertTrue(list.isTop());
    }

    @Test
    public void scrollViewKnowsItsEdges() {
        Activity host = screen();
        VerticalScrollView scroll = new VerticalScrollView(host);
        LinearLayout tall = new LinearLayout(host);
        // A 5000 px child makes the scroll view taller than its content.
        tall.setMinimumHeight(5000);
        scroll.addView(tall);
        host.setContentView(scroll);
        idle(100);
        assertTrue(scroll.isTop());
        assertFalse(scroll.isBottom());
        // ScrollView clamps scrollTo to its range, so this reaches the bottom whatever the screen
        // height.
        scroll.scrollTo(0, 5000);
        assertFalse(scroll.isTop());
        assertTrue(scroll.isBottom());
        scroll.goTop();
        assertTrue(scroll.isTop());
    }

    @Test
    public void privacyDialogLinksItsThreeTitlesAndStaysOpen() {
        Activity host = screen();
        // The third argument is the app name that appears in the dialog's opening sentence.
        PrivateDialog dialog = new PrivateDialog(host, R.style.AlertDialog, "英汉词典");
        List<Integer> opened = new ArrayList<>();
        dialog.setOnViewClickListener(opened::add);
        dialog.show();
        TextView content = dialog.findViewById(R.id.content);
        Spanned text = (Spanned) content.getText();
        assertTrue(text.toString().startsWith("感谢您信任并使用英汉词典App"));
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // getSpans gives no order, so the links are sorted by start before their titles are
        // compared.
        Arrays.sort(links, (a, b) -> text.getSpanStart(a) - text.getSpanStart(b));
        List<String> titles = new ArrayList<>();
        for (ClickableSpan link : links) {
            titles.add(text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());
            // Clicking each link in order must report indexes 0, 1 and 2 to the listener.
            link.onClick(content);
        }
        assertEquals(Arrays.asList("《隐私权政策》", "《服务条款》", "《权限说明》"), titles);
        assertEquals(Arrays.asList(0, 1, 2), opened);
        assertSame(dialog.findViewById(R.id.ok), dialog.getBtnOk());
        // Back does not dismiss the dialog; the user has to pick a button.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void toastTipReplacesTheLastToast() {
        // The first toast is short.
        ToastTip.show("已复制");
        Toast first = ShadowToast.getLatestToast();
        assertEquals(Toast.LENGTH_SHORT, first.getDuration());
        ToastTip.show("网络不可用，请检查网络设置");
        // Showing a new tip cancels the toast shown before it.
        assertTrue(shadowOf(first).isCancelled());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
    }

    // ---------------------------------------------------------------- framework.download

    /** What a download told its listener. */
    private static final class Heard extends SimpleDListener {
        /**
         * One pair of done and total bytes for each progress callback.
         */
        final List<long[]> progress = new ArrayList<>();
        File finished;
        String error;
        Runnable onFirstProgress;

        /**
         * Records the progress, then runs onFirstProgress once and clears it, so a stop hook fires
         * only during the first chunk.
         */
        @Override
        public void onProgress(long done, long total) {
            progress.add(new long[] { done, total });
            if (onFirstProgress != null) {
                onFirstProgress.run();
                onFirstProgress = null;
            }
        }

        @Override
        public void onError(Throwable t, int code, String message) {
            // Stored as code and throwable, so a failed assertNull prints both.
            error = code + " " + t;
        }

        @Override
        public void onFinish(File result) {
            finished = result;
        }
    }

    /**
     * Builds one download task class, letting a scenario run against all three.
     */
    private interface Task {
        Runnable make(DownloadInfo info, Heard heard);
    }

    /** Stopped after its first chunk, then run again: it resumes where it stopped and unzips. */
    private static void resumesAndUnzips(String name, Task task) throws Exception {
        // Each task class gets its own folder, emptied first, so one run cannot resume from
        // another's files.
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        DownloadTask.deleteFileOrDir(dir);
        String zip = dir + "/voiceUs.app";
        String out = dir + "/voice";
        // The same info is passed to both runs, so the second run finds the first run's partial
        // file.
        DownloadInfo info = new DownloadInfo("voice", "http://downloads.example/voiceUs.app", zip, out, 1, true, true);
        Heard first = new Heard();
        Runnable stopped = task.make(info, first);
        // Each of the three classes has its own stopThread, so the type is checked before the
        // call.
        first.onFirstProgress = () -> {
            if (stopped instanceof DownloadTask) {
                ((DownloadTask) stopped).stopThread(true);
            } else if (stopped instanceof DownloadTaskS) {
                ((DownloadTaskS) stopped).stopThread(true);
            } else {
                ((DownloadTaskOk) stopped).stopThread(true);
            }
        };
        // Runs on the test thread; the stop during the first progress ends this run early.
        stopped.run();
        // The partial data is in the .tmp file and the final zip is not there yet.
        long part = new File(zip + ".tmp").length();
        assertTrue(name, part > 0 && !new File(zip).exists());
        assertNull(name, first.finished);
        assertNull(name, first.error);
        long[] last = first.progress.get(first.progress.size() - 1);
        // The last progress report's done count must equal the bytes on disk.
        assertEquals(name + " reports done bytes first", part, last[0]);

        Heard second = new Heard();
        // A new task on the same info has to resume and finish.
        task.make(info, second).run();
        assertNull(name, second.error);
        assertEquals(name, new File(zip), second.finished);
        last = second.progress.get(second.progress.size() - 1);
        // The last report must show done equal to total, more than the part from the first run.
        assertEquals(name, last[1], last[0]);
        assertTrue(name, last[0] > part);
        // Once unzipped the zip is deleted, and the voice file is extracted under the out folder.
        assertFalse(name + " the zip goes once unzipped", new File(zip).exists());
        assertTrue(name, new File(out, "voice/h/hello.voc").length() > 0);
    }

    @Test
    public void downloadsResumeAndUnzip() throws Exception {
        AppStart.device();
        // The same stop-and-resume scenario runs for DownloadTask, DownloadTaskS and
        // DownloadTaskOk.
        resumesAndUnzips("task", (info, heard) -> new DownloadTask(info, heard));
        resumesAndUnzips("taskS", (info, heard) -> new DownloadTaskS(info, heard));
        resumesAndUnzips("taskOk", (info, heard) -> new DownloadTaskOk(info, heard));
    }

    @Test
    public void aResumeThatTheServerIgnoresStartsOver() throws Exception {
        // 7 bytes sit in .tmp but the server answers 200 with all 3000 bytes; the file must be
        // 3000 bytes, not 3007.
        eachTaskEndsWithTheWholeFile(false, true, 7);
    }

    @Test
    public void aResumeWithoutATempFileGoesOnFromThePart() throws Exception {
        // an earlier run stopped after 200 bytes, written straight to the final path
        eachTaskEndsWithTheWholeFile(true, false, 200);
    }

    /** Each download task resumes from the first partBytes (in ".tmp" with useTemp) and ends with the whole file. */
    private static void eachTaskEndsWithTheWholeFile(boolean serverTakesRange, boolean useTemp, int partBytes) throws Exception {
        // Serves a 3000-byte body from a loopback server and checks that each task ends with
        // exactly those bytes.
        AppStart.device();
        // 300 copies of ten digits: 3000 bytes.
        byte[] whole = "0123456789".repeat(300).getBytes(StandardCharsets.US_ASCII);
        // Port 0 lets the system choose a free port, read back when the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            // All non-digits are removed from the Range value, so "bytes=200-" gives 200.
            int from = range == null || !serverTakesRange ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            // A range start of 200 gives 206 with the last 2800 bytes; when the server ignores
            // ranges, 200 with all 3000.
            exchange.sendResponseHeaders(from == 0 ? 200 : 206, whole.length - from);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(whole, from, whole.length - from);
            }
        });
        server.start();
        try {
            // Constructor references fit Task because each constructor takes the info and the
            // listener.
            Task[] tasks = { DownloadTask::new, DownloadTaskS::new, DownloadTaskOk::new };
            for (Task task : tasks) {
                File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "part");
                DownloadTask.deleteFileOrDir(dir);
                dir.mkdirs();
                String path = dir + "/plain.bin";
                // The first partBytes of the body are written either to path.tmp or to the final
                // path.
                Files.write(new File(useTemp ? path + ".tmp" : path).toPath(), Arrays.copyOf(whole, partBytes));
                String url = "http://localhost:" + server.getAddress().getPort() + "/plain.bin";
                Heard heard = new Heard();
                // The last argument selects the .tmp file; the empty output folder and 0 go with a
                // plain, non-zip download.
                task.make(new DownloadInfo("plain", url, path, "", 0, true, useTemp), heard).run();
                assertNull(heard.error);
                assertArrayEquals(whole, Files.readAllBytes(heard.finished.toPath()));
            }
        } finally {
            // Stopped in finally, so a failed task does not leave the port bound.
            server.stop(0);
        }
    }

    // ---------------------------------------------------------------- Glide

    @Test
    public void glideRunsOnHttpGlideModule() throws Exception {
        // Checks the Glide setup from the app's module: memory size, its OkHttp loader, disk
        // caching and default options.
        AppStart.device();
        Application app = RuntimeEnvironment.getApplication();
        // Resets the Glide singleton, so Glide.get builds it again from the app's module
        // configuration.
        Glide.tearDown();
        Glide glide = Glide.get(app);
        // HttpGlideModule's memory settings, its OkHttp loader and the app's request manager
        assertEquals(Runtime.getRuntime().maxMemory() / 10, glide.getBitmapPool().getMaxSize(), 1);
        String url = "http://images.example/word/apple.png";
        List<ModelLoader<GlideUrl, ?>> loaders = glide.getRegistry().getModelLoaders(new GlideUrl(url));
        // The first loader registered for GlideUrl is OkHttpUrlLoader.
        assertTrue(loaders.get(0) instanceof OkHttpUrlLoader);
        // The request manager is the GlideRequests type.
        GlideRequests requests = (GlideRequests) Glide.with(app);

        // fetched through OkGo's client into Glide's disk cache, where ImageLoadOptions finds it;
        // MyGlideUrl keeps one entry whatever the auth_key
        OkGo.getInstance().getOkHttpClient().connectionPool().evictAll();
        // Nothing is in the disk cache for the bare URL yet.
        assertFalse(ImageLoadOptions.checkCacheExist(app, url));
        // Glide's get on a future fails on the main thread, so the fetch runs on its own thread.
        FutureTask<File> fetch = new FutureTask<>(() -> requests.downloadOnly().load(new MyGlideUrl(url + "?auth_key=t1")).submit().get());
        new Thread(fetch).start();
        // Fails after 30 seconds instead of hanging.
        File cached = fetch.get(30, TimeUnit.SECONDS);
        // Downloaded with an auth_key query but found under the bare URL, so both forms share one
        // cache key.
        assertEquals(cached, ImageLoadOptions.getCacheFile(app, url));
        assertTrue(ImageLoadOptions.checkCacheExist(app, url));
        // The connection pool was emptied before, so a connection now shows the fetch went through
        // OkGo's client.
        assertTrue(OkGo.getInstance().getOkHttpClient().connectionPool().connectionCount() > 0);

        // the manager's default options (a GlideOptions) reach each request
        requests.setDefaultRequestOptions(new RequestOptions().placeholder(R.drawable.emo_del));
        // Loaded in an activity so the request has a live host.
        ImageView image = new ImageView(screen());
        requests.load(url).into(image);
        // The load is not done when into returns, so the view shows the placeholder from the
        // default options.
        assertEquals(R.drawable.emo_del, resOf(image.getDrawable()));
        // Torn down again so later tests do not share this Glide instance.
        Glide.tearDown();
    }

    // ---------------------------------------------------------------- ecdict widgets and pages

    @Test
    public void englishTextViewTakesTheFontAsset() {
        // EnglishTextView uses the Georgia font asset and its own text size; EnglishEditText does
        // not take that typeface.
        Application app = RuntimeEnvironment.getApplication();
        EnglishTextView text = new EnglishTextView(app, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.textSize, "20px").build());
        // Given 20px, the view reports 23.
        assertEquals(23f, text.getTextSize(), 0.01f);
        assertEquals("fonts/Georgia.ttf", shadowOf(text.getTypeface()).getFontDescription().getFamilyName());
        // the edit text keeps the system font
        EditText edit = new EnglishEditText(app, Robolectric.buildAttributeSet().build());
        // Only the text view takes the font asset.
        assertNotEquals(text.getTypeface(), edit.getTypeface());
    }

    @Test
    public void simpleAdapterShowsTextsWithOrWithoutIcons() {
        // SimpleAdapter shows its name list with or without icons, depending on its boolean
        // argument.
        Activity host = screen();
        List<String> names = Arrays.asList("词典", "翻译");
        GridView grid = new GridView(host);
        // With icons: position 1 gets the second name and the second drawable.
        View cell = new SimpleAdapter(host, true, names, new int[] { R.drawable.ee_1, R.drawable.ee_2 }).getView(1, null, grid);
        assertEquals("翻译", ((TextView) cell.findViewById(R.id.text_view)).getText().toString());
        ImageView icon = cell.findViewById(R.id.image_view);
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertEquals(R.drawable.ee_2, resOf(icon.getDrawable()));
        // Without icons the array may be null and the image view is GONE.
        View row = new SimpleAdapter(host, false, names, null).getView(0, null, grid);
        assertEquals("词典", ((TextView) row.findViewById(R.id.text_view)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.image_view).getVisibility());
    }

    @Test
    public void activityInfoShowsThePageOfItsId() throws Exception {
        // ActivityInfo loads the comeId when it is a page address, and the asset 404 page for an
        // id it does not know.
        AppStart.device();
        Application app = RuntimeEnvironment.getApplication();
        // A comeId holding a URL is loaded into the web view as it is.
        Intent page = new Intent(app, ActivityInfo.class).putExtra("comeId", "https://images.example/news/1.html").putExtra("title", "资讯");
        ActivityInfo info = Robolectric.buildActivity(ActivityInfo.class, page).setup().get();
        WebView web = info.findViewById(R.id.webview);
        assertEquals("https://images.example/news/1.html", shadowOf(web).getLastLoadedUrl());
        // An id that is no URL falls back to the bundled 404 page.
        Intent unknown = new Intent(app, ActivityInfo.class).putExtra("comeId", "no_such_page").putExtra("title", "资讯");
        info = Robolectric.buildActivity(ActivityInfo.class, unknown).setup().get();
        assertEquals("file:///android_asset/404.html", shadowOf((WebView) info.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
