/*
 * Shows a confirmation-style dialog whose title, message and button labels come from the
 * constructors and are applied in onCreate after the layout is inflated. The message is a TextView
 * built in code and appended to the layout's content container, which is widened to a share of the
 * screen width. When the dialog is shown, the root view runs an entry animation picked through
 * setEffect. Callers get the buttons through getters to attach their own actions.
 */
package com.ixtenia.ecdict.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtenia.ecdict.R;
import com.ixtenia.framework.anim.BaseEffects;
import com.ixtenia.framework.anim.Effectstype;

public class MyWarnDialog extends Dialog {

	private LinearLayout exitContainer;
	private LinearLayout rootViews;
	private Button btnOK;
	private TextView title;
	private Button btnCancel;
	private TextView content;

	private Effectstype type = null;
	private int mDuration = -1;
	private Context mContext;
	private String titleStr;
	private String contentStr;
	private String btnOkStr;
	private String btnCalStr;

	public MyWarnDialog(Context context) {
		super(context);
		mContext = context;
	}

	public MyWarnDialog(Context context, int themeResId) {
		super(context, R.style.AlertDialog);
		mContext = context;
	}

	public MyWarnDialog(Context context, String title, String cntent) {
		super(context, R.style.AlertDialog);
		this.mContext = context;
		this.titleStr = title;
		this.contentStr = cntent;
	}
	
	public MyWarnDialog(Context context, String btnOk, String btnCal,String title) {
		super(context, R.style.AlertDialog);
		this.mContext = context;
		this.titleStr = title;
		this.btnOkStr = btnOk;
		this.btnCalStr = btnCal;
	}
	
	/**
	 * Unlike the three-string constructor, the content here must be non-null, because replace is
	 * called on it directly.
	 */
	public MyWarnDialog(Context context, String btnOk, String btnCal,String title,String cntent) {
		super(context, R.style.AlertDialog);
		this.mContext = context;
		this.titleStr = title;
		// "##" marks a line break in the content text
		this.contentStr = cntent.replace("##","\n");
		this.btnOkStr = btnOk;
		this.btnCalStr = btnCal;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simple_exitpage_view);
		btnOK = (Button) findViewById(R.id.exitpage_button_exit);
		btnCancel = (Button) findViewById(R.id.exitpage_button_cancel);
		title = (TextView) findViewById(R.id.exitpage_textView_tip);
		exitContainer = (LinearLayout) this
				.findViewById(R.id.exitpage_linearLayout_content);
		rootViews = (LinearLayout) findViewById(R.id.LinearLayout_root);

		int width = mContext.getResources().getDisplayMetrics().widthPixels;
		// Keeps the box at least 88% of the screen width, e.g. a 1080 px wide display gives (int)
		// 950.4 = 950 px.
		exitContainer.setMinimumWidth((int) (width * 0.88));
		// The message view exists only once onCreate has run and is appended after whatever the
		// layout already holds in the container returned by getContainer.
		content = new TextView(mContext);
		content.setTextSize(20);
		content.setPadding(5, 18, 5, 18);
		content.setTextColor(mContext.getResources().getColor(R.color.text_minor));
		exitContainer.addView(content);

		// Each text is set only when it was supplied, so any missing string leaves the layout's
		// own text in place.
		if (titleStr != null)
			title.setText(titleStr);
		if (contentStr != null)
			content.setText(contentStr);
		if (btnCalStr != null)
			btnCancel.setText(btnCalStr);
		if (btnOkStr != null)
			btnOK.setText(btnOkStr);

		// The animation runs on every show, not in onCreate; an effect set before showing is used,
		// otherwise Slidetop is chosen and kept for later shows.
		this.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				exitContainer.setVisibility(View.VISIBLE);
				if (type == null) {
						type = Effectstype.Slidetop;
				}
				startAnim(type);
			}
		});
	}

	public LinearLayout getContainer() {
		return exitContainer;
	}

	/**
	 * Does not call super, so focus changes get no handling here.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	}

	/**
	 * Both button getters return null until onCreate has run, so listeners must be attached after
	 * the dialog is created or shown.
	 */
	public Button getButtonOK() {
		return btnOK;
	}

	public Button getButtonCancel() {
		return btnCancel;
	}
	
	/**
	 * Returns this for chaining; onShow reads the field, so the effect must be set before show to
	 * apply to that showing.
	 */
	public MyWarnDialog setEffect(Effectstype type) {
		this.type = type;
		return this;
	}

	private void startAnim(Effectstype type) {
		BaseEffects animator = type.getAnimator();
		// -1 means no custom duration, giving the fallback of 700.
		if (mDuration != -1) {
			animator.setDuration(Math.abs(mDuration));
		} else {
			animator.setDuration(Math.abs(700));
		}
		animator.start(rootViews);
	}
}
