/*
 * A single-line, centred title for one page of a pager, with its end cut off by an ellipsis when
 * too long: it turns to the selected colour when its page is selected and back to the normal
 * colour when deselected. Nothing changes during a scroll between pages.
 */
package com.ixtenia.framework.viewpager;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A one-line title that shows the selected colour while its page is current and the normal colour
 * otherwise.
 */
public class SimplePagerTitleView extends TextView implements IPagerTitleView {
    protected int mSelectedColor;
    protected int mNormalColor;

    public SimplePagerTitleView(Context context) {
        super(context, null);
        setGravity(Gravity.CENTER);
        // Ten density-independent pixels, rounded to the nearest pixel: at density 1.5 this is 15
        // + 0.5 = 15.5, truncated to 15.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density + 0.5f);
        setPadding(padding, 0, padding, 0);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setTextColor(mSelectedColor);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(mNormalColor);
    }

    /**
     * Left empty, so the colour changes all at once on select or deselect and never blends while
     * scrolling.
     */
    @Override
    public void onLeave(int index, int totalCount, float leavePercent) {
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent) {
    }

    public int getSelectedColor() {
        return mSelectedColor;
    }

    /**
     * Only stores the colour: the text changes to it at the next onSelected. setNormalColor, by
     * contrast, recolours the text at once.
     */
    public void setSelectedColor(int selectedColor) {
        mSelectedColor = selectedColor;
    }

    public int getNormalColor() {
        return mNormalColor;
    }

    public void setNormalColor(int normalColor) {
        mNormalColor = normalColor;
        setTextColor(normalColor);
    }
}
