/*
 * Shows a loading dialog with a spinning progress bar above a short message, and closes it on
 * demand or after a delay. show builds the content with createView, which keeps the progress bar
 * and message view in fields, and wraps that content in a dialog from ViewFactory.
 * showAndDismissLater reuses the message view and starts a Timer whose task cancels the dialog one
 * second later. dismiss, setCancelable and both dismiss actions act only when the dialog field is
 * set, so calling them before show does nothing.
 */
package com.ixtenia.framework.pay.login;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Timer;

public class LoadingDialog2 {
	/**
	 * Package-visible so that DismissDialogAction and DismissTimerTask can reach it and cancel it.
	 */
	Dialog dialog;
	private ProgressBar progressBar;
	private TextView messageView;
	private Timer timer;

	public LoadingDialog2() {
	}

	public void dismiss() {
		if ((this.dialog != null) && (this.dialog.isShowing()))
			this.dialog.cancel();
	}

	/**
	 * Each call replaces the dialog field, so later dismiss calls reach only the newest dialog.
	 */
	public void show(Context context, String message) {
		View contentView = createView(context, message);

		this.dialog = new ViewFactory(context).createDialog(
				contentView, new DismissDialogAction(this));
	}

	public void showAndDismissLater(String message) {
		// The message view exists only after createView has run; before that, this method only
		// starts the timer.
		if (this.messageView != null) {
			this.messageView.setText(message);
		}

		// Each call makes a new Timer, and the 1000 ms dismiss task is its only job.
		this.timer = new Timer();

		DismissTimerTask task = new DismissTimerTask(this);
		this.timer.schedule(task, 1000L);
	}

	/**
	 * Has no effect until show has created the dialog.
	 */
	public void setCancelable(boolean cancel) {
		if (this.dialog != null)
			this.dialog.setCancelable(cancel);
	}

	/**
	 * Stacks, from top to bottom: a 16 dp spacer, the 80 by 80 dp progress bar, an 8 dp spacer,
	 * the message line and another 8 dp spacer.
	 */
	public View createView(Context context, String message){
		LinearLayout dialogLayout = new LinearLayout(context);

		int dialogWidthTight = ViewFactory.dpToPx(context, 80.0F);
		int dialogWidthTwo = ViewFactory.dpToPx(context, 80.0F);
		int dialogWidthONE = ViewFactory.dpToPx(context, 120.0F);
		int orientation = ScreenHelper.getInstance(context).getOrientation(
				context);
		int dialogWidth;
		// Both branches pick the 120 dp width, so the message column has the same width in every
		// orientation.
		if (Configuration.ORIENTATION_PORTRAIT == orientation) {
			dialogWidth = dialogWidthONE;
		} else {
			dialogWidth = dialogWidthONE;
		}
		dialogLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		dialogLayout.setOrientation(LinearLayout.VERTICAL);



		// Resources are looked up by name in the host app's package at run time, so every drawable
		// and color named in this method must exist there.
		dialogLayout.setBackgroundResource(context.getResources()
				.getIdentifier("payeco_radiu_dialog",
						"drawable", context.getPackageName()));


		LinearLayout linearLayout = new LinearLayout(context);
		

		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewFactory.dpToPx(context, 16.0F)));

		dialogLayout.addView(linearLayout);

		linearLayout = new LinearLayout(context);

		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		this.progressBar = new ProgressBar(context);

		LinearLayout.LayoutParams progressBarLayout = new LinearLayout.LayoutParams(
				dialogWidthTight, dialogWidthTwo);

		this.progressBar.setLayoutParams(progressBarLayout);

		// If the name is not found, getIdentifier returns 0 and getDrawable then throws
		// Resources.NotFoundException.
		this.progressBar
				.setIndeterminateDrawable(context
						.getResources()
						.getDrawable(
								context.getResources()
										.getIdentifier(
												"payeco_plugin_progressbar",
												"drawable",
												context.getPackageName())));

		linearLayout.addView(this.progressBar);

		dialogLayout.addView(linearLayout);



		linearLayout = new LinearLayout(context);

		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewFactory.dpToPx(context, 8.0F)));

		dialogLayout.addView(linearLayout);

		linearLayout = new LinearLayout(context);

		linearLayout.setOrientation(LinearLayout.HORIZONTAL);

		linearLayout
				.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		this.messageView = new TextView(context);

		LinearLayout.LayoutParams messageViewLayout = new LinearLayout.LayoutParams(
				dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

		// The layout gravity centers the text box within its row, and setGravity below centers the
		// text inside the box.
		messageViewLayout.gravity = Gravity.CENTER;

		this.messageView.setLayoutParams(messageViewLayout);

		this.messageView.setGravity(Gravity.CENTER);

		// String.valueOf turns a null message into the text "null" instead of throwing.
		this.messageView.setText(String.valueOf(message));

		this.messageView.setTextSize(14.0F);

		this.messageView.setTextColor(context.getResources().getColor(
				context.getResources().getIdentifier(
						"payeco_textColorBlack", "color",
						context.getPackageName())));

		linearLayout.addView(this.messageView);

		dialogLayout.addView(linearLayout);

		linearLayout = new LinearLayout(context);

		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewFactory.dpToPx(context, 8.0F)));

		dialogLayout.addView(linearLayout);
		return dialogLayout;
	
	}

}
