/*
 * Shows a web page whose URL ContentWealthUtil.generalUrl builds from the "comeId" extra, under a
 * title taken from the "title" extra. A WebViewClient shows a progress bar while pages load and
 * injects script via CommonUtil.loadBrowserJS after each load. It also swaps in a bundled 404 page
 * on errors and keeps navigation inside the view. Page script calls back through the "dict" bridge
 * to open a word popup. The back key walks the WebView history before leaving the screen.
 */
package com.ixtenia.ecdict;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.simple.widget.smartext.WordPopWindow;
import com.ixtenia.ecdict.base.BaseActivity;
import com.ixtenia.ecdict.util.CommonUtil;
import com.ixtenia.ecdict.util.ContentWealthUtil;

public class ActivityInfo extends BaseActivity {

    private WebView mWebView;
    private ProgressBar mProgressBar;
    private String comeId = "";
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_com);

        Intent intent = getIntent();
        comeId = intent.getStringExtra("comeId");

        title = intent.getStringExtra("title");
        initTitleBar(title);
        findViewById(R.id.top_margin).setVisibility(View.GONE);

        mWebView = (WebView) findViewById(R.id.webview);
        mProgressBar = (ProgressBar) findViewById(R.id.web_progress);

        // JavaScript must be on for both the injected script and the "dict" bridge calls to run.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.getSettings().setGeolocationEnabled(false);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setAllowFileAccess(true);

        // Software layer rendering is set only on API 11 and above, the first level where
        // setLayerType exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        String url = new ContentWealthUtil().generalUrl(comeId);

        mWebView.loadUrl(url);
        // The app cache is capped at 8 MiB (1024 * 1024 * 8 = 8,388,608 bytes) and kept in the
        // application's cache directory.
        final long aximumSize = 1024 * 1024 * 8L;

        mWebView.getSettings().setAppCacheMaxSize(aximumSize);
        String appCachePath = getApplicationContext().getCacheDir()
                .getAbsolutePath();
        mWebView.getSettings().setAppCachePath(appCachePath);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setAppCacheEnabled(true);

        mWebView.setWebViewClient(mWebPageClient);
        // Page JavaScript reaches the @JavascriptInterface methods of InJavaScriptLocalObj through
        // window.dict, for example dict.queryWordNative(word, x, y).
        mWebView.addJavascriptInterface(new InJavaScriptLocalObj(), "dict");
        mWebView.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype, long contentLength) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the ACTION_DOWN of the back key is handled here. Returning true consumes it whether
        // the WebView steps back or onBackClick runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                onBackClick();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initViewsAndEvents() {

    }

    /**
     * js交互处理
     */
    class InJavaScriptLocalObj {

        @JavascriptInterface
        @SuppressWarnings("unused")
        public void queryWordNative(final String word, float x, float y) {
            // The popup is built only when CommonUtil.checkEmpty accepts the word. It is given the
            // word and mWebView.
            if (CommonUtil.checkEmpty(word)) {
                // The bridge is called on the WebView's own thread; the popup is made on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        WordPopWindow popWindow = new WordPopWindow(ActivityInfo.this, word, mWebView);
                        popWindow.showPopWindow();
                    }
                });
            }
        }

        @JavascriptInterface
        @SuppressWarnings("unused")
        public void queryWordsWithPosition(String para) {
        }
    }

    private WebViewClient mWebPageClient = new WebViewClient() {
        // The bar is shown each time a load begins; onPageFinished and onReceivedError hide it
        // again.
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mProgressBar.setVisibility(View.VISIBLE);
            super.onPageStarted(view, url, favicon);
        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mProgressBar.setVisibility(View.GONE);
            // The script is injected after every page load, so each page reached by a link or by
            // history gets it again.
            CommonUtil.loadBrowserJS(view);
        }

        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            mProgressBar.setVisibility(View.GONE);
            // The failed page is replaced by a bundled asset page. Because that page loads through
            // this same client, its own finish hides the bar and injects the script too.
            mWebView.loadUrl("file:///android_asset/404.html");
            super.onReceivedError(view, errorCode, description, null);
        }

        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // URLs with the taobao: or tmast: scheme return true without being loaded, so tapping
            // them opens nothing. Every other URL is loaded in this same WebView, so links never
            // leave for an external browser.
            if (url.startsWith("taobao:") || url.startsWith("tmast:")) {
                return true;
            } else {
                view.loadUrl(url);
                return true;
            }
        }
    };
}
