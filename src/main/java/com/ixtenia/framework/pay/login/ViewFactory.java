package com.ixtenia.framework.pay.login;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the wallet's dialogs and their parts in code: title rows, buttons, input rows, and the
 * dialog window itself. The same part is asked for under several names by different screens; each
 * part has one builder and the other names hand on to it. The boolean flags that every caller
 * passes as false change nothing.
 */
public class ViewFactory {
	private final Context context;

	public ViewFactory(Context context) {
		this.context = context;
	}

	/** dp to pixels for the context's display, rounded. */
	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dipToPx(Context context, float dp) {
		return dip2px(context, dp);
	}

	public static int dpToPx(Context context, float dp) {
		return dip2px(context, dp);
	}

	/**
	 * Shows the view in an untitled dialog and returns it. The back key does not cancel the dialog
	 * by itself: it runs onBack, which decides (most callers close the dialog there).
	 */
	public Dialog createDialog(View view, final PayConfirmCallback onBack) {
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
				if (keyCode != KeyEvent.KEYCODE_BACK) {
					return false;
				}
				if (event.getAction() == KeyEvent.ACTION_UP && onBack != null) {
					onBack.onConfirm();
				}
				return true;
			}
		});
		dialog.show();
		return dialog;
	}

	/**
	 * A title row. Unless embedded (a pager page, which has no window of its own to close) it
	 * ends in a close mark that runs onClose.
	 */
	public LinearLayout createTitleView(String title, boolean withIcon,
			final PayConfirmCallback onClose, boolean withHelp, boolean embedded) {
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		row.setPadding(dip2px(context, 16), 0, dip2px(context, 8), 0);
		TextView titleView = new TextView(context);
		titleView.setText(title);
		titleView.setTextSize(18);
		titleView.setTextColor(Color.parseColor("#333333"));
		titleView.setTypeface(Typeface.DEFAULT_BOLD);
		titleView.setGravity(Gravity.CENTER);
		row.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
		if (!embedded) {
			TextView close = new TextView(context);
			close.setText("\u00d7");
			close.setTextSize(22);
			close.setTextColor(Color.parseColor("#666666"));
			close.setPadding(dip2px(context, 8), 0, dip2px(context, 8), 0);
			close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onClose != null) {
						onClose.onConfirm();
					}
				}
			});
			row.addView(close);
		}
		return row;
	}

	/** The main action of a row (login, confirm, OK): white on blue. */
	public Button createPrimaryButton(String text, boolean unused) {
		return button(text, "#1e88e5", "#1565c0");
	}

	public Button createLoginButton(String text, boolean unused) {
		return createPrimaryButton(text, unused);
	}

	public Button createConfirmButton(String text, boolean unused) {
		return createPrimaryButton(text, unused);
	}

	public Button createButton(String text, boolean unused) {
		return createPrimaryButton(text, unused);
	}

	/** The other action of a row (register, cancel): white on grey. */
	public Button createSecondaryButton(String text, boolean unused) {
		return button(text, "#8d99a6", "#66727f");
	}

	public Button createRegisterButton(String text, boolean unused) {
		return createSecondaryButton(text, unused);
	}

	public Button createCancelButton(String text, boolean unused) {
		return createSecondaryButton(text, unused);
	}

	/**
	 * Password row: index 0 is the row to add, index 1 its EditText holding the given text.
	 */
	public List<View> createPasswordInput(String text, boolean unused1, boolean unused2) {
		List<View> row = createInputRow(false);
		((EditText) row.get(1)).setText(text);
		return row;
	}

	public List<View> createEditRow(String text, boolean unused1, boolean unused2) {
		return createPasswordInput(text, unused1, unused2);
	}

	/**
	 * Account row: index 0 is the row to add, index 1 its EditText holding the given name. The
	 * field takes the password field's left, top and bottom padding. Editing the name runs
	 * onNameChanged (the screens clear the password there). With showList, a drop mark at the
	 * right end runs onToggleList.
	 */
	public List<View> createAccountInput(String name, final PayConfirmCallback onNameChanged,
			final PayConfirmCallback onToggleList, boolean showList, int paddingLeft,
			int paddingTop, int paddingBottom) {
		RelativeLayout row = new RelativeLayout(context);
		row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		row.setPadding(dip2px(context, 16), 0, dip2px(context, 16), 0);
		EditText edit = inputField(true);
		edit.setPadding(paddingLeft, paddingTop, dip2px(context, 40), paddingBottom);
		edit.setText(name);
		edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (onNameChanged != null) {
					onNameChanged.onConfirm();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		row.addView(edit, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		if (showList) {
			TextView drop = new TextView(context);
			drop.setText("\u25bc");
			drop.setTextColor(Color.parseColor("#666666"));
			drop.setGravity(Gravity.CENTER);
			drop.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onToggleList != null) {
						onToggleList.onConfirm();
					}
				}
			});
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					dip2px(context, 40), ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			lp.addRule(RelativeLayout.CENTER_VERTICAL);
			row.addView(drop, lp);
		}
		List<View> views = new ArrayList<View>();
		views.add(row);
		views.add(edit);
		return views;
	}

	public List<View> createUsernameRow(String name, PayConfirmCallback onNameChanged,
			PayConfirmCallback onToggleList, boolean showList, int paddingLeft,
			int paddingTop, int paddingBottom) {
		return createAccountInput(name, onNameChanged, onToggleList, showList, paddingLeft,
				paddingTop, paddingBottom);
	}

	/** An empty account or password row: index 0 the row, index 1 its EditText. */
	public List<View> createInputRow(boolean account) {
		LinearLayout row = new LinearLayout(context);
		row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		row.setPadding(dip2px(context, 16), 0, dip2px(context, 16), 0);
		EditText edit = inputField(account);
		row.addView(edit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		List<View> views = new ArrayList<View>();
		views.add(row);
		views.add(edit);
		return views;
	}

	/**
	 * The register forms' button row, padded paddingDp above and at both ends: index 0 the row,
	 * index 1 the back/cancel button, index 2 the register button.
	 */
	public List<View> createButtonRow(int paddingDp, boolean unused) {
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		row.setPadding(0, dip2px(context, paddingDp), 0, 0);
		LinearLayout left = new LinearLayout(context);
		left.setGravity(Gravity.LEFT);
		left.setPadding(dip2px(context, paddingDp), 0, dip2px(context, 8), 0);
		LinearLayout right = new LinearLayout(context);
		right.setGravity(Gravity.RIGHT);
		right.setPadding(dip2px(context, 8), 0, dip2px(context, paddingDp), 0);
		Button cancel = createSecondaryButton("\u53d6    \u6d88", false);
		Button submit = createPrimaryButton("\u6ce8    \u518c", false);
		left.addView(cancel);
		right.addView(submit);
		row.addView(left, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
		row.addView(right, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
		List<View> views = new ArrayList<View>();
		views.add(row);
		views.add(cancel);
		views.add(submit);
		return views;
	}

	private EditText inputField(boolean account) {
		EditText edit = new EditText(context);
		edit.setSingleLine(true);
		edit.setTextSize(16);
		edit.setTextColor(Color.parseColor("#333333"));
		if (account) {
			edit.setHint("\u8bf7\u8f93\u5165\u8d26\u53f7");
			edit.setInputType(InputType.TYPE_CLASS_TEXT);
		} else {
			edit.setHint("\u8bf7\u8f93\u5165\u5bc6\u7801");
			edit.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		return edit;
	}

	private Button button(String text, String color, String pressedColor) {
		Button button = new Button(context);
		button.setText(text);
		button.setTextSize(16);
		button.setTextColor(Color.WHITE);
		StateListDrawable background = new StateListDrawable();
		background.addState(new int[] { android.R.attr.state_pressed },
				roundRect(pressedColor));
		background.addState(new int[] { -android.R.attr.state_enabled },
				roundRect("#c8cdd2"));
		background.addState(new int[0], roundRect(color));
		button.setBackgroundDrawable(background);
		button.setPadding(dip2px(context, 24), dip2px(context, 8), dip2px(context, 24),
				dip2px(context, 8));
		return button;
	}

	private Drawable roundRect(String color) {
		float r = dip2px(context, 4);
		ShapeDrawable shape = new ShapeDrawable(new RoundRectShape(
				new float[] { r, r, r, r, r, r, r, r }, null, null));
		shape.getPaint().setColor(Color.parseColor(color));
		return shape;
	}
}
