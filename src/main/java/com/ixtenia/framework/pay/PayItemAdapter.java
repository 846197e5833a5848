/*
 * Builds each row of the payment-method list in code: an icon looked up by the row's code, a
 * title, a chevron, and a hidden highlight layer that ItemTouchListener reveals on press. Each
 * call builds a fresh view tree. The balance block is shared through static PayView fields:
 * position 4 creates PayView.balanceLayout and its text once, and position 5 moves that layout
 * into its own row and shows it only for a nonzero PayConnect.PAY_BALANCE, so position 5 expects
 * the layout to exist already. Each row gets a PayItemClickListener carrying its position and the
 * code list.
 */
package com.ixtenia.framework.pay;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

class PayItemAdapter extends BaseAdapter {

	final PayView payView;
	/**
	 * Maps an entry of codes to the drawable resource id used as that row's icon.
	 */
	Map iconMap;
	Context context;
	/**
	 * Row titles, read back as CharSequence; getCount follows this list's size.
	 */
	List items;
	/**
	 * Codes matched to items by index; used for the icon lookup and handed to every row's click
	 * listener.
	 */
	List codes;

	public PayItemAdapter(PayView payView, Context context, List list, List list2, Map iconMap) {
		this.payView = payView;
		this.context = context;
		items = list;
		codes = list2;
		this.iconMap = iconMap;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		return items.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		// The size from PayTools picks the padding sets below: 320, 240, 720 and 1080 get their
		// own values and any other size gets a default.
		int displayPixSize = PayTools.getDisplaySize(context);

		// The recycled view argument is never read; every row is built anew.
		LinearLayout outerLayout = new LinearLayout(context);
		outerLayout.setPadding(1, 8, 1, 8);
		RelativeLayout relativeLayout0 = new RelativeLayout(context);
		relativeLayout0.setPadding(1, 1, 1, 1);
		RelativeLayout relativeLayout1 = new RelativeLayout(context);
		relativeLayout1.setGravity(android.view.Gravity.CENTER);
		relativeLayout1.setLayoutParams(new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout iconLayout = new LinearLayout(context);
		iconLayout.setGravity(android.view.Gravity.CENTER);
		// The ids set here and on the title and chevron are what the RelativeLayout rules below
		// align against.
		iconLayout.setId(3);
		ImageView payIcon = new ImageView(context);
		int iconId = 0;
		try {
			// A code missing from iconMap makes get return null and unboxing throw, and a codes
			// list shorter than items throws too; both are caught, leaving an empty icon with no
			// padding, as does an id of 0.
			iconId = ((Integer) iconMap.get(this.codes.get(i))).intValue();
			if (iconId != 0) {
				payIcon.setBackgroundResource(iconId);
				// For example a 720 display gives 15 pixels on every side of the icon, and an
				// unlisted size gives 10.
				if (displayPixSize == 320) {
					iconLayout.setPadding(7, 7, 7, 7);
				} else if (displayPixSize == 240) {
					iconLayout.setPadding(5, 5, 5, 5);
				} else if (displayPixSize == 720) {
					iconLayout.setPadding(15, 15, 15, 15);
				} else if (displayPixSize == 1080) {
					iconLayout.setPadding(20, 20, 20, 20);
				} else {
					iconLayout.setPadding(10, 10, 10, 10);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		iconLayout.addView(payIcon);

		// Only the first position-4 row built while no layout exists creates the balance block;
		// later calls reuse the static layout as it is.
		if (i == 4 && PayView.balanceLayout == null) {
			PayView.balanceLayout = new LinearLayout(context);
			PayView.balanceLayout.setLayoutParams(
					new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			PayView.balanceLayout.setId(4);
			PayView.balanceLayout.setPadding(12, 0, 0, 0);
			PayView.balanceLayout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout linearLayout = new LinearLayout(context);
			linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);
			linearLayout.setId(8);
			TextView balanceTitle = new TextView(context);
			balanceTitle.setText("（余额：");
			balanceTitle.setTextSize(12);
			balanceTitle.setTextColor(0xff000000);
			balanceTitle.setLayoutParams(new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			balanceTitle.setId(9);

			// An existing balance text is kept so its current amount survives and is only
			// restyled; a new one starts from PAY_BALANCE in the same "￥amount）" form the
			// callbacks write, closing the parenthesis the title opens.
			if (PayView.balanceText == null) {
				PayView.balanceText = new TextView(context);
				PayView.balanceText.setText("￥"
						+ PayTools.getDecFormat(PayConnect.PAY_BALANCE)
						+ "）");
			}
			PayView.balanceText.setTextSize(12);
			PayView.balanceText.setTextColor(0xff000000);
			PayView.balanceText.setLayoutParams(new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			PayView.balanceText.setId(10);

			linearLayout.addView(balanceTitle);
			// A view can have only one parent, so the text is detached from any earlier container
			// before being added here.
			if (PayView.balanceText.getParent() != null) {
				((LinearLayout) PayView.balanceText.getParent()).removeView(PayView.balanceText);
			}
			linearLayout.addView(PayView.balanceText);
			PayView.balanceLayout.addView(linearLayout);
		}

		TextView payTitle = new TextView(context);
		payTitle.setText((CharSequence) items.get(i));
		payTitle.setGravity(android.view.Gravity.CENTER_VERTICAL);
		payTitle.setTextSize(17);
		payTitle.setTextColor(0xff000000);
		payTitle.setLayoutParams(new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		payTitle.setId(1);

		// Title padding keeps the right side at zero; 1080 gives 30 on the other three sides, an
		// unlisted size 15.
		if (displayPixSize == 320) {
			payTitle.setPadding(10, 10, 0, 10);
		} else if (displayPixSize == 240) {
			payTitle.setPadding(7, 7, 0, 7);
		} else if (displayPixSize == 720) {
			payTitle.setPadding(21, 21, 0, 21);
		} else if (displayPixSize == 1080) {
			payTitle.setPadding(30, 30, 0, 30);
		} else {
			payTitle.setPadding(15, 15, 0, 15);
		}

		TextView payAlert = new TextView(context);
		payAlert.setText("〉");
		payAlert.setGravity(android.view.Gravity.CENTER_VERTICAL
				| android.view.Gravity.RIGHT);
		payAlert.setTextSize(17);
		payAlert.setTextColor(Color.parseColor("#BEBEBE"));
		payAlert.getPaint().setFakeBoldText(true);
		payAlert.setLayoutParams(new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		payAlert.setId(2);

		if (displayPixSize == 320) {
			payAlert.setPadding(10, 10, 0, 10);
		} else if (displayPixSize == 240) {
			payAlert.setPadding(7, 7, 0, 7);
		} else if (displayPixSize == 720) {
			payAlert.setPadding(21, 21, 0, 21);
		} else if (displayPixSize == 1080) {
			payAlert.setPadding(30, 30, 0, 30);
		} else {
			payAlert.setPadding(15, 15, 0, 15);
		}

		// The highlight layer starts invisible; paramsUp stretches it from the icon's left and
		// title's top to the chevron's right and bottom, so on press it covers the row.
		LinearLayout upLayout = new LinearLayout(context);
		upLayout.setBackgroundDrawable(payView.getShapeDrawable(5F, "#4D5666"));
		upLayout.setVisibility(android.view.View.INVISIBLE);

		RelativeLayout.LayoutParams paramsUp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		paramsUp.addRule(
				RelativeLayout.ALIGN_LEFT, iconLayout.getId());
		paramsUp.addRule(
				RelativeLayout.ALIGN_TOP, payTitle.getId());
		paramsUp.addRule(
				RelativeLayout.ALIGN_RIGHT, payAlert.getId());
		paramsUp.addRule(
				RelativeLayout.ALIGN_BOTTOM, payAlert.getId());

		paramsUp.addRule(RelativeLayout.CENTER_VERTICAL);

		RelativeLayout.LayoutParams paramsIcon = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		paramsIcon.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		paramsIcon.addRule(RelativeLayout.CENTER_VERTICAL);

		// Places the balance block to the right of the title, vertically centred.
		RelativeLayout.LayoutParams paramsBalance = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		paramsBalance.addRule(RelativeLayout.RIGHT_OF, payTitle.getId());
		paramsBalance.addRule(RelativeLayout.CENTER_VERTICAL);

		RelativeLayout.LayoutParams paramsText = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		paramsText.addRule(RelativeLayout.RIGHT_OF, iconLayout.getId());
		paramsText.addRule(RelativeLayout.CENTER_VERTICAL);

		RelativeLayout.LayoutParams paramsAlert = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		paramsAlert.addRule(RelativeLayout.CENTER_VERTICAL);

		// The highlight is added first so the icon, title and chevron draw on top of it.
		relativeLayout1.addView(upLayout, paramsUp);
		relativeLayout1.addView(iconLayout, paramsIcon);
		relativeLayout1.addView(payTitle, paramsText);
		relativeLayout1.addView(payAlert, paramsAlert);

		// Because getView builds a new row each time, the shared balance layout is removed from
		// whatever row held it before joining this one.
		if (i == 5) {
			if (PayView.balanceLayout.getParent() != null) {
				((RelativeLayout) PayView.balanceLayout.getParent())
						.removeView(PayView.balanceLayout);
			}
			relativeLayout1.addView(PayView.balanceLayout, paramsBalance);

			// Visibility tracks the current PAY_BALANCE, so a zero balance removes the block from
			// layout with GONE.
			if (PayConnect.PAY_BALANCE == 0F) {
				PayView.balanceLayout.setVisibility(
						android.view.View.GONE);
			} else {
				PayView.balanceLayout.setVisibility(
						android.view.View.VISIBLE);
			}
		}

		relativeLayout0.addView(relativeLayout1);
		outerLayout.addView(relativeLayout0);

		// Both listeners sit on the inner layout; the touch listener returns false, so taps still
		// reach PayItemClickListener.
		relativeLayout1.setOnClickListener(new PayItemClickListener(payView, i, codes));
		relativeLayout1.setOnTouchListener(new ItemTouchListener(this, upLayout, payTitle));
		return outerLayout;
	}

}
