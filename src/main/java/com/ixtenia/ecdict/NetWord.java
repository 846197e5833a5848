/*
 * Shows a web dictionary page for the word passed in the starting Intent, inside an in-app web
 * view with a progress bar. onCreate reads the word and a type extra, URL-encodes the word, and
 * builds a Youdao mobile address for type 1 or a Cambridge English-Chinese address for any other
 * type. initViewsAndEvents then loads that address. playNetAudio plays pronunciation audio only
 * when a network is available.
 */
package com.ixtenia.ecdict;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.ixtenia.ecdict.base.BaseActivity;
import com.ixtenia.ecdict.util.SurfaceTools;
import com.ixtenia.ecdict.widget.NewDataToast;
import com.ixtenia.ecdict.widget.ShengxinWebView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class NetWord extends BaseActivity {
	private ShengxinWebView mWebView = null;
	private String data;
	private String baseUrl = "http://dict.youdao.com/dp/dp?version=android_3.0&q=";
	private String url;
	private int type = 1;
	private ProgressBar pbView;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.net_word);
		initTitleBar("网络释义");
		// 获取自定义的Intent变量中的数据
		Intent intent = getIntent();
		data = intent.getStringExtra("word");
		// A missing type extra defaults to 1, which selects the Youdao page.
		type = intent.getIntExtra("type", 1);

		mWebView = (ShengxinWebView) findViewById(R.id.wv_detail);
		pbView = (ProgressBar) findViewById(R.id.web_progress);

		mWebView.initData(pbView, null, false);
		try {
			String word = URLEncoder.encode(data, "UTF-8");
			if (type == 1)
				url = "https://m.youdao.com/dict?le=eng&q=" + word;
			else
				url = "https://dictionary.cambridge.org/dictionary/english-chinese-simplified/" + word.replace("+", "%20");

		} catch (Throwable e) {

			// If encoding throws, url is left unset.
			e.printStackTrace();
		}

	}

    public void playNetAudio(String url) {
        if (SurfaceTools.hasNetwork(this)) {
            NewDataToast.makeText(this, getResources().getString(R.string.detail_speak), true).show();
            try {
                // Addresses containing "dictvoice" or "pureaudio" are played as direct audio URLs;
                // any other text is URL-encoded and passed to playAudio.
                if (url != null && url.contains("dictvoice") || url.contains("pureaudio")) {
                    SurfaceTools.playAudioUrl(this, url);

                } else {
                    String urlInfo = URLEncoder.encode(url, "UTF-8");
                    SurfaceTools.playAudio(this, urlInfo);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            NewDataToast.makeText(this, getResources().getString(R.string.detail_neterror), true).show();
        }
    }

	@Override
	protected void initViewsAndEvents() {

		// Loads the address chosen in onCreate.
		mWebView.loadUrl(url);

	}

}
