/*
 * Lays out one title view per adapter page in a horizontal container and stacks the adapter's
 * indicator over that same container, so title bounds and indicator coordinates match. build
 * recreates everything. It runs when the navigator is attached to a MagicIndicator, and after that
 * whenever the adapter or adjust mode changes; before attachment those setters only store the
 * value. Pager events arriving through MagicIndicator update the title colours, the indicator and,
 * outside adjust mode, the horizontal scroll position. mSelected survives rebuilds and is clamped
 * to the new page count.
 */
package com.ixtenia.framework.viewpager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The row of page titles of a {@link MagicIndicator}, with the adapter's indicator laid over it.
 * In adjust mode the titles share the width equally; otherwise they keep their own width and the
 * row scrolls sideways to keep the current title in the middle.
 */
public class CommonNavigator extends FrameLayout {
    private CommonNavigatorAdapter mAdapter;
    private boolean mAdjustMode;
    /**
     * Set once by the MagicIndicator; until then the setters do not build.
     */
    private boolean mAttached;
    private HorizontalScrollView mScrollView;
    private IPagerIndicator mIndicator;
    private final List<View> mTitles = new ArrayList<>();
    /**
     * Current page, kept across rebuilds.
     */
    private int mSelected;

    public CommonNavigator(Context context) {
        super(context);
    }

    public void setAdjustMode(boolean adjustMode) {
        mAdjustMode = adjustMode;
        if (mAttached) {
            build();
        }
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        mAdapter = adapter;
        if (mAttached) {
            build();
        }
    }

    void onAttachToMagicIndicator() {
        mAttached = true;
        build();
    }

    private void build() {
        // Old views, titles and indicator are dropped, so a rebuild never keeps the previous
        // adapter's pages.
        removeAllViews();
        mTitles.clear();
        mIndicator = null;
        mScrollView = null;
        if (mAdapter == null) {
            return;
        }
        Context context = getContext();
        FrameLayout row = new FrameLayout(context);
        LinearLayout titleContainer = new LinearLayout(context);
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        row.addView(titleContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (mAdjustMode) {
            addView(row, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            // Outside adjust mode the row sits in a scroll view, and fill-viewport stretches it
            // when the titles are narrower than the navigator.
            mScrollView = new HorizontalScrollView(context);
            mScrollView.setHorizontalScrollBarEnabled(false);
            mScrollView.setFillViewport(true);
            mScrollView.addView(row, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            addView(mScrollView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        int count = mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            // Each title the adapter returns must also be a View, or this cast fails.
            View title = (View) mAdapter.getTitleView(context, i);
            // Adjust mode gives each title width 0 and weight 1, so five titles each get a fifth
            // of the row.
            LinearLayout.LayoutParams lp = mAdjustMode
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            titleContainer.addView(title, lp);
            mTitles.add(title);
        }
        mIndicator = mAdapter.getIndicator(context);
        if (mIndicator != null) {
            // The indicator fills the same FrameLayout as the titles, so it draws over them in the
            // same coordinates.
            row.addView((View) mIndicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mIndicator.onPositionDataProvide(mTitles);
        }
        // Clamps to the new count: a saved 4 with 3 pages becomes 2, and with 0 pages it becomes 0
        // while select loops over nothing.
        mSelected = Math.max(0, Math.min(mSelected, count - 1));
        select(mSelected);
        if (mIndicator != null) {
            mIndicator.onPageSelected(mSelected);
        }
    }

    /**
     * position is the page on the left of the swipe and positionOffset is how far it has moved
     * toward position+1; at position 1 with offset 0.3, title 1 leaves at 0.3 and title 2 enters
     * at 0.3.
     */
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int count = mTitles.size();
        if (position >= 0 && position < count) {
            title(position).onLeave(position, count, positionOffset);
        }
        // The last page has no next title, so only onLeave runs there.
        if (position + 1 >= 0 && position + 1 < count) {
            title(position + 1).onEnter(position + 1, count, positionOffset);
        }
        follow(position, positionOffset);
        if (mIndicator != null) {
            mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void onPageSelected(int position) {
        mSelected = position;
        select(position);
        if (mIndicator != null) {
            mIndicator.onPageSelected(position);
        }
    }

    public void onPageScrollStateChanged(int state) {
        if (mIndicator != null) {
            mIndicator.onPageScrollStateChanged(state);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Title bounds are set only by layout, so the scroll is recentred whenever the navigator's
        // bounds change.
        if (changed) {
            follow(mSelected, 0);
        }
    }

    private IPagerTitleView title(int index) {
        return (IPagerTitleView) mTitles.get(index);
    }

    /**
     * Every title is told it is either selected or deselected, so only the title at position shows
     * as current.
     */
    private void select(int position) {
        int count = mTitles.size();
        for (int i = 0; i < count; i++) {
            if (i == position) {
                title(i).onSelected(i, count);
            } else {
                title(i).onDeselected(i, count);
            }
        }
        follow(position, 0);
    }

    /**
     * Scrolls the row (when it scrolls) so the point between the two titles is in the middle.
     */
    private void follow(int position, float offset) {
        if (mScrollView == null || mTitles.isEmpty()) {
            return;
        }
        // position can be out of range, so it is clamped; at the last page next equals current and
        // the offset has no effect.
        int current = Math.max(0, Math.min(position, mTitles.size() - 1));
        int next = Math.min(current + 1, mTitles.size() - 1);
        float from = center(mTitles.get(current));
        // Centres at 100 and 300 with offset 0.25 give 150; a 400-pixel-wide scroll view then
        // scrolls to -50, which HorizontalScrollView clamps to 0.
        float center = from + (center(mTitles.get(next)) - from) * offset;
        mScrollView.scrollTo((int) (center - mScrollView.getWidth() / 2f), 0);
    }

    private static float center(View view) {
        return (view.getLeft() + view.getRight()) / 2f;
    }
}
