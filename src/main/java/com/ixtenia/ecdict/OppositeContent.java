/*
 * Shows one synonym or antonym entry. The "title" and "detail" intent extras go through tranData
 * into the title and content views, and the author line is hidden. colorText can instead show the
 * content with the given words highlighted.
 */
package com.ixtenia.ecdict;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.ixtenia.ecdict.base.BaseActivity;
import com.ixtenia.ecdict.util.SurfaceTools;

public class OppositeContent extends BaseActivity {
	private TextView tvTitle, tvContent, tvAuthor;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.opposite_content);
		Intent intent = getIntent();
		String word = intent.getStringExtra("title");
		String explain = intent.getStringExtra("detail");
		initTitleBar("同反义词");
		
		tvAuthor = (TextView) findViewById(R.id.artical_author);
		tvTitle = (TextView) findViewById(R.id.artical_title);
		tvContent = (TextView) findViewById(R.id.artical_content);
		tvAuthor.setVisibility(View.GONE);
		tvTitle.setText(tranData(word));
		tvContent.setClickable(true);
		tvTitle.setClickable(true);
		tvContent.setText(tranData(explain));
		
	}

	public void colorText(String input, String showContent) {
		String waitDeal = "";
		// Splits on 与, 和, / and commas. Example: "big与large" gives "big" and "large". "big, large"
		// gives " large", which contains a space.
		waitDeal = input.replace("与", ",").replace("和", ",").replace("/", ",");

		String[] wds = waitDeal.split("\\,");
		boolean allMatched = true;
		String colored = showContent;
		for (String wd : wds) {
			// Every part must pass. One failure abandons all replacements made so far, and the
			// plain content is shown with extra line spacing.
			if (SurfaceTools.checkEmpty(wd) && checkCanReplace(wd.trim())
					&& !wd.contains(" ")) {
				colored = colored.replace((wd.trim()),
						("<font color=\"#23b99c\">" + wd.trim() + "</font>"));
			} else {
				allMatched = false;
				break;
			}
		}
		if (allMatched) {
			tvContent.setText(Html.fromHtml(tranData(colored)));
		} else {
			tvContent.setText(tranData(showContent));
			tvContent.setLineSpacing(2f, 1.2f);
		}
	}

	/**
	 * Rejects any word containing "to" anywhere (so "stop" too) and a fixed set of short words
	 * matched exactly.
	 */
	public boolean checkCanReplace(String input) {
		boolean can = true;
		if (input.contains("to") || input.equals("with") || input.equals("on")
				|| input.equals("in") || input.equals("the")
				|| input.equals("all") || input.equals("by")
				|| input.equals("go") || input.equals("of")
				|| input.equals("up") || input.equals("at")
				|| input.equals("but")) {
			can = false;
		}

		return can;
	}

	public OppositeContent() {
	}

	@Override
	protected void initViewsAndEvents() {
		
	}

}
