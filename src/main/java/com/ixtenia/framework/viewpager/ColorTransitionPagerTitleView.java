package com.ixtenia.framework.viewpager;

import android.content.Context;

/**
 * A title whose colour blends between the normal and the selected colour as the pager is swiped.
 */
public class ColorTransitionPagerTitleView extends SimplePagerTitleView {

    public ColorTransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent) {
        setTextColor(LinePagerIndicator.blend(mSelectedColor, mNormalColor, leavePercent));
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent) {
        setTextColor(LinePagerIndicator.blend(mNormalColor, mSelectedColor, enterPercent));
    }
}
