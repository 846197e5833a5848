package com.ixtenia.ecdict;

import android.os.Bundle;
import android.widget.TextView;

import com.ixtenia.ecdict.base.BaseActivity;

/**
 * 法律声明
 */
public class CopyRight extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before findViewById below, which looks the text view up in this layout.
		setContentView(R.layout.copyright);
		initTitleBar("法律声明");
		TextView law = (TextView) findViewById(R.id.copyright_text);
		law.setText(tranData(getString(R.string.copyright_text)));
	}

	@Override
	protected void initViewsAndEvents() {

	}

}
