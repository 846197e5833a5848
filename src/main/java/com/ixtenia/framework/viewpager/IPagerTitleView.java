package com.ixtenia.framework.viewpager;

/**
 * A title of a {@link CommonNavigator}. The navigator tells it when its page becomes or stops
 * being the current one, and how far a swipe has moved towards or away from its page.
 */
public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /**
     * A swipe moves away from this title's page; leavePercent runs from 0 (still on it) to 1.
     */
    void onLeave(int index, int totalCount, float leavePercent);

    /**
     * A swipe moves towards this title's page; enterPercent runs from 0 to 1 (fully on it).
     */
    void onEnter(int index, int totalCount, float enterPercent);
}
