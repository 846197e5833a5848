/*
 * Activity that shows the page named by a WealthAdBean from the "bean" extra. onCreate reads the
 * bean and sets the title, which is empty when the bean or its title is missing. It then sets up
 * the ShengxinWebView with the progress view. initViewsAndEvents loads the bean's url. The back
 * key steps through the page history before leaving. onDestroy takes the WebView out of the layout
 * and destroys it.
 */
package com.ixtenia.ecdict;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ixtenia.ecdict.base.BaseActivity;
import com.ixtenia.ecdict.data.WealthAdBean;
import com.ixtenia.ecdict.widget.ShengxinWebView;

/**
 * 网页: shows the page of the "bean" extra (a WealthAdBean: title and url).
 */
public class CommonWeb extends BaseActivity {

	private ShengxinWebView mWebView = null;
	private WealthAdBean bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_web);
		// The bean stays null when the extra is missing, so every later use checks it first.
		bean = (WealthAdBean) getIntent().getSerializableExtra("bean");
		initTitleBar(bean != null && bean.getTitle() != null ? bean.getTitle() : "");

		mWebView = (ShengxinWebView) findViewById(R.id.common_web_view);
		// A page from outside gets no "dict" bridge.
		mWebView.initData(findViewById(R.id.web_progress), null, false);
	}

	@Override
	protected void initViewsAndEvents() {
		// With no bean or no url nothing is loaded, and the page stays blank.
		if (bean != null && bean.getUrl() != null) {
			mWebView.loadUrl(bean.getUrl());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks the page history first, then leaves.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mWebView != null) {
			ViewGroup parent = (ViewGroup) mWebView.getParent();
			if (parent != null) {
				// The WebView is detached from its parent before destroy(), as WebView requires.
				parent.removeView(mWebView);
			}
			mWebView.stopLoading();
			mWebView.setVisibility(View.GONE);
			mWebView.destroy();
			// Clearing the field makes a late onKeyDown fall through to the default back handling.
			mWebView = null;
		}
	}
}
