/*
 * Shows the about screen: it sets the layout and title bar, then fills the description and contact
 * text views with their strings, each passed through the base class's tranData first.
 */
package com.ixtenia.ecdict;

import android.os.Bundle;
import android.widget.TextView;

import com.ixtenia.ecdict.base.BaseActivity;

/**
 * 关于我们
 */
public class About extends BaseActivity {

	private TextView descript = null;
	private TextView contact = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		initTitleBar("关于我们");
		descript = (TextView) findViewById(R.id.about);
		contact= (TextView) findViewById(R.id.contact);
		// The value 17 is in scaled pixels (sp), the unit setTextSize(float) uses, so the text
		// follows the user's font size setting.
		descript.setTextSize(17);
		descript.setText(tranData("英汉字典 Easy Dictionary 是一个快速丶易用的英汉/汉英字典, 字库高达 280,000 个。可离线使用, 支援繁／简中文, 并含发音丶书签及搜寻记录等多项功能, 欢迎免费下载。"));
		contact.setText(tranData("qq群:123456789"));
	}

	@Override
	protected void initViewsAndEvents() {

	}

}
