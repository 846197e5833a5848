/*
 * Lets a vertical ListView keep its own drags until it reaches an end, then allows its parent to
 * intercept them. On touch down, dispatchTouchEvent blocks parent interception. On each move it
 * decides again from the distance since down and from isTop or isBottom. Those two checks and
 * goTop also serve the ObservableView interface.
 */
package com.ixtenia.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class VerticalListView extends ListView implements ObservableView {

    private float downX;
    private float downY;

    public VerticalListView(Context context) {
        this(context, null);
    }

    public VerticalListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public VerticalListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                //ListView的事件分发优先于下拉或者上拉事件
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float distanceX = ev.getX() - downX;
                float distanceY = ev.getY() - downY;
                //为true时父布局可以拦截事件
                boolean scrollable = true;
                // Only a mainly vertical drag is tested. Any other drag leaves scrollable true, so
                // the parent may take it. Example: dx 30 and dy -10 goes to the parent.
                if (Math.abs(distanceY) > Math.abs(distanceX)) {
                    if (distanceY > 0) {
                        //向下滚动：如果listview滚动到头了下拉事件就可以向下进行
                        scrollable = isTop();
                    } else {
                        //向上滚动：如果listview滚动到尾了上拉事件就可以向上进行
                        scrollable = isBottom();
                    }
                }
                getParent().requestDisallowInterceptTouchEvent(!scrollable);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean isTop() {
        int childCount = getChildCount();
        // An empty list is neither top nor bottom, so the list keeps every vertical drag.
        if (childCount <= 0) {
            return false;
        }
        int top = getChildAt(0).getTop();
        return (getFirstVisiblePosition() == 0) && (top >= getListPaddingTop());
    }

    @Override
    public boolean isBottom() {
        int childCount = getChildCount();
        if (childCount <= 0) {
            return false;
        }
        int count = getCount();
        int firstVisiblePosition = getFirstVisiblePosition();
        // This is one past the last visible position. Example: first 5, 5 children and count 10
        // gives 10 >= 10.
        int lastVisiblePosition = firstVisiblePosition + childCount;
        int bottom = getChildAt(childCount - 1).getBottom();
        // The last child's bottom edge must also sit inside the bottom padding, so a partly
        // visible last row does not count.
        return (lastVisiblePosition >= count) && (bottom <= getHeight() - getListPaddingBottom());
    }

    @Override
    public void goTop() {
        setSelection(0);
    }
}
