/*
 * Loads a remote image into this rounded view through Glide, with the caller's placeholder
 * resource while loading and, on most paths, a shared error drawable. If
 * CommonUtil.checkEmpty(url, 10) returns false, a fixed remote address is loaded instead of url.
 * Otherwise, when the "less_gps" preference is on, the request depends on the network state
 * NetUtil reports. Any throwable is printed and swallowed, so callers never see a failure.
 */
package com.ixtenia.framework.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;
import com.ixtenia.framework.CommonApplication;
import com.ixtenia.framework.CommonUtil;
import com.ixtenia.framework.NetUtil;
import com.ixtenia.framework.PrefTool;
import com.ixtenia.framework.R;

public class SmartRoundImageView extends SelectableRoundedImageView {
	public SmartRoundImageView(Context context) {
		super(context);
	}

	public SmartRoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Both setters only delegate to loadImage, so they behave the same.
	 */
	public void setImageUrl(String url, int default_avater) {
		loadImage(url, default_avater);
	}

	public void setImageUrl1(String url, int default_avater) {
		loadImage(url, default_avater);
	}

	public void loadImage(String url, int default_avater) {
		try {
			if (!CommonUtil.checkEmpty(url,10)) {
				Glide.with(getContext()).load("http://cdn.iciba.com/news/word/big_20190904b.jpg")
						.placeholder(default_avater)
						.error(R.drawable.error_imgs)
						.into(this);
			}else{
				// A missing preference reads as false, so the plain load below is the default.
				boolean flag = PrefTool.getBooleanData("less_gps", false);
				if (flag) {
					int networkType=NetUtil.getNetworkState(CommonApplication.getInstance());
					// State 0 sets no error drawable, so a failed load keeps the placeholder. Any
					// state other than 0 or 1 lets Glide use only its cache, so an uncached url
					// shows the error drawable.
					if (networkType == 1) {
						Glide.with(this).load(url).placeholder(default_avater).error(R.drawable.error_imgs).into(this);
					} else if (networkType == 0) {
						Glide.with(this).load(url).placeholder(default_avater).into(this);
					} else {//设为离线数据
						Glide.with(this).load(url).placeholder(default_avater).error(R.drawable.error_imgs).onlyRetrieveFromCache(true).into(this);
					}
				} else {//是正常模式
					Glide.with(getContext()).load(url).placeholder(default_avater).error(R.drawable.error_imgs).into(this);
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
