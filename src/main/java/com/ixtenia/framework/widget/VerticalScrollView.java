/*
 * Applies the same touch rule to a ScrollView. Touch down blocks parent interception. Each move
 * lets the parent intercept a vertical drag only once the content cannot scroll further that way,
 * or any drag that is not mainly vertical. isTop, isBottom and goTop serve the ObservableView
 * interface.
 */
package com.ixtenia.framework.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class VerticalScrollView extends ScrollView implements ObservableView {

    private float downX;
    private float downY;

    public VerticalScrollView(Context context) {
        this(context, null);
    }

    public VerticalScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.scrollViewStyle);
    }

    public VerticalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                //ScrollView的事件分发优先于下拉或者上拉事件
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float distanceX = ev.getX() - downX;
                float distanceY = ev.getY() - downY;
                //为true时父布局可以拦截事件
                boolean scrollable = true;
                // Example: dx 5 and dy 40 moving down lets the parent intercept only if isTop is
                // true.
                if (Math.abs(distanceY) > Math.abs(distanceX)) {
                    if (distanceY > 0) {
                        //向下滚动：如果scrollview滚动到头了下拉事件就可以向下进行
                        scrollable = isTop();
                    } else {
                        //向上滚动：如果scrollview滚动到尾了上拉事件就可以向上进行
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
        // From API 14, canScrollVertically(-1) is false once no content is left above, which means
        // the view is at the top.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return !canScrollVertically(-1);
        } else {
            return getScrollY() <= 0;
        }
    }

    @Override
    public boolean isBottom() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return !canScrollVertically(1);
        } else {
            // Example: scrollY 600 plus height 400 against a range of 1000 gives the bottom.
            return getScrollY() + getHeight() >= computeVerticalScrollRange();
        }
    }

    @Override
    public void goTop() {
        // Jumps to the origin without animation.
        scrollTo(0, 0);
    }
}
