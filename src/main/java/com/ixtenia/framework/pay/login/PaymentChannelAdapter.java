/*
 * Builds each recharge channel row in code from a logo, a label and an arrow over a hidden rounded
 * highlight layer, laid out in a RelativeLayout through sibling ids. labels and channels are
 * parallel lists in config order, and logoResIds maps a channel id to a drawable id. Each row gets
 * a PaymentChannelClickListener carrying its index and an ItemTouchHighlighter for press feedback;
 * BalanceFragment also calls getView for row 0 to measure the row height.
 */
package com.ixtenia.framework.pay.login;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtenia.framework.pay.PayTools;

import java.util.List;
import java.util.Map;

class PaymentChannelAdapter extends BaseAdapter
{
    final BalanceFragment fragment;
    Context context;
    /**
     * labels and channels must be index-aligned: row i shows labels[i] and pays through
     * channels[i].
     */
    List labels;
    List channels;
    Map logoResIds;

    public PaymentChannelAdapter(BalanceFragment fragment, Context context, List labels, List channels, Map logoResIds)
    {
        super();
        this.fragment = fragment;
        this.context = context;
        this.labels = labels;
        this.channels = channels;
        this.logoResIds = logoResIds;
    }

    @Override
    public int getCount()
    {
        // The row count comes from labels, so channels needs at least as many entries.
        return this.labels.size();
    }

    @Override
    public Object getItem(int i)
    {
        return this.labels.get(i);
    }

    @Override
    public long getItemId(int i)
    {
        return i;
    }

    @Override
    public View getView(int itemIndex, View view, ViewGroup viewGroup)
    {
        // The value from PayTools.getDisplaySize sets the paddings below: 240, 320, 720 and 1080
        // each get fixed values, and any other value gets a middle one.
        int screenWidth = PayTools.getDisplaySize(this.context);
        // A new view tree is built on every call, and the recycled view argument is not used.
        LinearLayout outerLayout = new LinearLayout(this.context);
        outerLayout.setPadding(1, 6, 1, 6);

        RelativeLayout itemLayout = new RelativeLayout(this.context);
        itemLayout.setPadding(1, 1, 1, 1);

        RelativeLayout innerLayout = new RelativeLayout(this.context);
        innerLayout.setGravity(Gravity.CENTER);
        innerLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout logoLayout = new LinearLayout(this.context);
        logoLayout.setGravity(Gravity.CENTER);
        // Ids 1, 2 and 3 only need to be unique within this row, because the RelativeLayout rules
        // below resolve them among siblings.
        logoLayout.setId(3);

        ImageView logoImage = new ImageView(this.context);
        try {
            // A channel id with no logo entry makes the unboxing throw; the catch logs it, and the
            // row shows an empty logo with no padding.
            int resId = (Integer) this.logoResIds.get(this.channels.get(itemIndex));
            if (resId != 0) {
                logoImage.setBackgroundResource(resId);
                // For example, a value of 720 gives 15-pixel logo padding, and an unlisted 480
                // gives 10.
                if (screenWidth == 320) {
                    logoLayout.setPadding(7, 7, 7, 7);
                } else if (screenWidth == 240) {
                    logoLayout.setPadding(5, 5, 5, 5);
                } else if (screenWidth == 720) {
                    logoLayout.setPadding(15, 15, 15, 15);
                } else if (screenWidth == 1080) {
                    logoLayout.setPadding(20, 20, 20, 20);
                } else {
                    logoLayout.setPadding(10, 10, 10, 10);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        logoLayout.addView(logoImage);

        TextView labelText = new TextView(this.context);
        labelText.setText((CharSequence) this.labels.get(itemIndex));
        // Black is the colour ItemTouchHighlighter restores on release.
        labelText.setGravity(Gravity.CENTER_VERTICAL);
        labelText.setTextSize(17.0F);
        labelText.setTextColor(Color.BLACK);
        RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        labelText.setLayoutParams(labelParams);
        labelText.setId(1);
        // Left, top and bottom padding scale with the same screen value; right padding is always
        // 0.
        if (screenWidth == 320) {
            labelText.setPadding(10, 10, 0, 10);
        } else if (screenWidth == 240) {
            labelText.setPadding(7, 7, 0, 7);
        } else if (screenWidth == 720) {
            labelText.setPadding(21, 21, 0, 21);
        } else if (screenWidth == 1080) {
            labelText.setPadding(30, 30, 0, 30);
        } else {
            labelText.setPadding(15, 15, 0, 15);
        }

        TextView arrowText = new TextView(this.context);
        arrowText.setText("\u3009");
        // Gravity 21 is RIGHT | CENTER_VERTICAL (5 | 16), which pushes the arrow to the right edge
        // of its full-width view.
        arrowText.setGravity(21);
        arrowText.setTextSize(17.0F);
        arrowText.setTextColor(Color.parseColor("#BEBEBE"));
        arrowText.getPaint().setFakeBoldText(true);
        RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        arrowText.setLayoutParams(arrowParams);
        arrowText.setId(2);
        if (screenWidth == 320) {
            arrowText.setPadding(10, 10, 0, 10);
        } else if (screenWidth == 240) {
            arrowText.setPadding(7, 7, 0, 7);
        } else if (screenWidth == 720) {
            arrowText.setPadding(21, 21, 0, 21);
        } else if (screenWidth == 1080) {
            arrowText.setPadding(30, 30, 0, 30);
        } else {
            arrowText.setPadding(15, 15, 0, 15);
        }

        // Hidden highlight layer, shown by ItemTouchHighlighter while the row is pressed; it is
        // added first so the logo, label and arrow draw above it.
        LinearLayout highlightLayout = new LinearLayout(this.context);
        highlightLayout.setBackgroundDrawable(this.fragment.createRoundRect(5.0F, "#4D5666"));
        highlightLayout.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams highlightParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The layer's edges align to the logo's left, the label's top, and the arrow's right and
        // bottom, so it spans the row content.
        highlightParams.addRule(RelativeLayout.ALIGN_LEFT, logoLayout.getId());
        highlightParams.addRule(RelativeLayout.ALIGN_TOP, labelText.getId());
        highlightParams.addRule(RelativeLayout.ALIGN_RIGHT, arrowText.getId());
        highlightParams.addRule(RelativeLayout.ALIGN_BOTTOM, arrowText.getId());
        highlightParams.addRule(RelativeLayout.CENTER_VERTICAL);

        RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        logoParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        logoParams.addRule(RelativeLayout.CENTER_VERTICAL);

        RelativeLayout.LayoutParams labelLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The label starts right of the logo; the arrow spans the full parent width on top of it
        // and right-aligns its text.
        labelLayoutParams.addRule(RelativeLayout.RIGHT_OF, logoLayout.getId());
        labelLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

        RelativeLayout.LayoutParams arrowLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        arrowLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

        // Passing explicit params to addView replaces the params set earlier on labelText and
        // arrowText.
        innerLayout.addView(highlightLayout, highlightParams);
        innerLayout.addView(logoLayout, logoParams);
        innerLayout.addView(labelText, labelLayoutParams);
        innerLayout.addView(arrowText, arrowLayoutParams);

        itemLayout.addView(innerLayout);
        outerLayout.addView(itemLayout);

        // Passes the row index, not the channel id; payByChannel turns the index into an id
        // through this same channels list.
        innerLayout.setOnClickListener(new PaymentChannelClickListener(this.fragment, itemIndex, this.channels));

        innerLayout.setOnTouchListener(new ItemTouchHighlighter(this, highlightLayout, labelText));
        return outerLayout;
    }
}
