package com.ixtenia.ecdict.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * The app's WebView. It shows a progress view while a page loads, keeps http(s) links inside,
 * shows the 404 page on a load error, and loads HTML bodies styled by dict.css.
 * <p>
 * Its "dict" JavaScript interface: playAudio(i) sends message 28 and showcn(i) message 29 to the
 * caller's handler, each with the sentence index (a String) as obj; openImage(url) opens the
 * picture in a viewer.
 */
public class ShengxinWebView extends WebView {

    public static final int MSG_PLAY_AUDIO = 28;
    public static final int MSG_SHOW_CN = 29;
    private static final String ERROR_PAGE = "file:///android_asset/404.html";

    private View progressView;
    private Handler msgHandler;

    public ShengxinWebView(Context context) {
        super(context);
    }

    public ShengxinWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShengxinWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void initData(View progress, Handler handler) {
        initData(progress, handler, true);
    }

    /**
     * @param progress shown while a page loads (a ProgressBar also gets the percentage)
     * @param handler  receives messages 28 and 29, may be null
     * @param bridge   whether pages get the "dict" interface
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface"})
    public void initData(View progress, Handler handler, boolean bridge) {
        this.progressView = progress;
        this.msgHandler = handler;

        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setDefaultTextEncodingName("utf-8");

        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showProgress(true);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                showProgress(false);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                showProgress(false);
                if (failingUrl == null || !failingUrl.startsWith(ERROR_PAGE)) {
                    view.loadUrl(ERROR_PAGE);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http(s) pages open here; other schemes (app links) are not followed.
                return !(url.startsWith("http:") || url.startsWith("https:"));
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (progressView instanceof ProgressBar) {
                    ((ProgressBar) progressView).setProgress(newProgress);
                }
                showProgress(newProgress < 100);
            }
        });
        if (bridge) {
            addJavascriptInterface(new DictInterface(), "dict");
        }
    }

    /**
     * Shows an HTML body (or fragment) with the app's style sheet.
     */
    public void load(String body) {
        String html = "<html><head>"
                + "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/>"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"/>"
                + "<link rel=\"stylesheet\" href=\"file:///android_asset/dict.css\" type=\"text/css\"/>"
                + "</head><body>" + body + "</body></html>";
        loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
    }

    private void showProgress(boolean show) {
        if (progressView != null) {
            progressView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private void send(int what, String index) {
        if (msgHandler != null) {
            msgHandler.obtainMessage(what, index).sendToTarget();
        }
    }

    public class DictInterface {

        @JavascriptInterface
        public void playAudio(String index) {
            send(MSG_PLAY_AUDIO, index);
        }

        @JavascriptInterface
        public void showcn(String index) {
            send(MSG_SHOW_CN, index);
        }

        @JavascriptInterface
        public void openImage(String url) {
            if (url == null || !(url.startsWith("http:") || url.startsWith("https:") || url.startsWith("file:"))) {
                return;
            }
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), "image/*");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            } catch (Exception e) {
                // no viewer installed
            }
        }
    }
}
