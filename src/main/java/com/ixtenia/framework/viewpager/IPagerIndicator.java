package com.ixtenia.framework.viewpager;

import android.view.View;

import java.util.List;

/**
 * The mark under the titles of a {@link CommonNavigator}. It is laid over the title row and gets
 * the title views (their bounds share its coordinates) and the pager's scroll events.
 */
public interface IPagerIndicator {

    void onPositionDataProvide(List<View> titleViews);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
