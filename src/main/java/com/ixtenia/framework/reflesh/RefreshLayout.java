/*
 * Adds load-more to the inherited pull-to-refresh. Touch tracking records where a gesture starts
 * and where it last moved, and both touch release and list scrolling test for an upward drag of at
 * least the touch slop while the list's last position is visible. When that holds and no load is
 * running, the footer is added and the listener runs, and the caller ends the load with
 * setMoreComplete or setLoading(false). setListView must be called first, because without a list
 * nothing counts as the bottom.
 */
package com.ixtenia.framework.reflesh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

import com.ixtenia.framework.R;

/**
 * A pull-to-refresh frame around a ListView that also loads more: pulling up at the bottom of the
 * list calls the {@link OnLoadListener} and shows a footer until {@link #setMoreComplete()}.
 */
public class RefreshLayout extends PtrFrameLayout implements AbsListView.OnScrollListener {
    private ListView mListView;
    private View mFooter;
    /**
     * The system's minimum drag distance in pixels; a shorter upward move does not load.
     */
    private int mTouchSlop;
    /**
     * Raw screen y of the gesture's down event and of its latest move; down minus last is the
     * upward travel, e.g. down 800 and last 760 give 40.
     */
    private int mYDown;
    private int mLastY;
    private boolean isLoading = false;
    /** When true, a list shorter than miniToLoad does not count as scrolled to the bottom. */
    private boolean withoutCount = true;
    /**
     * Minimum row count for loading while withoutCount is set.
     */
    private int miniToLoad = 10;
    private OnLoadListener mOnLoadListener;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mFooter = LayoutInflater.from(context).inflate(R.layout.xblistview_footer, null, false);
    }

    public void setListView(ListView listView) {
        mListView = listView;
        mListView.setOnScrollListener(this);
    }

    public void setWithoutCount(boolean withoutCount) {
        this.withoutCount = withoutCount;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every event is only observed here and then passed on to the frame, so pull-to-refresh
        // still receives it.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mYDown = (int) ev.getRawY();
                mLastY = mYDown;
                break;
            case MotionEvent.ACTION_MOVE:
                mLastY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // Release checks too, because onScroll may not fire when the list already shows
                // its end and does not move.
                if (canLoad()) {
                    loadData();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean canLoad() {
        // Upward travel must reach the slop: with down 800, last 760 and slop 16, 40 >= 16 loads,
        // while a downward drag gives a negative value and never loads.
        return !isLoading && isBottom() && mYDown - mLastY >= mTouchSlop;
    }

    private boolean isBottom() {
        if (mListView == null || mListView.getAdapter() == null) {
            return false;
        }
        int count = mListView.getAdapter().getCount();
        // With the default of 10, for example, a list of 7 rows never loads more.
        if (withoutCount && count < miniToLoad) {
            return false;
        }
        // Bottom means the last visible position reaches the adapter's last index.
        return mListView.getLastVisiblePosition() >= count - 1;
    }

    private void loadData() {
        // Repeats the row-count rule of isBottom, and the listener must be set or no load starts.
        if (mOnLoadListener != null && (!withoutCount || mListView.getAdapter().getCount() >= miniToLoad)) {
            setLoading(true);
            mOnLoadListener.onLoad();
        }
    }

    public void setLoading(boolean loading) {
        if (mListView == null) {
            return;
        }
        isLoading = loading;
        if (loading) {
            // The footer shows while loading; setMoreComplete removes it.
            mListView.addFooterView(mFooter);
        } else {
            setMoreComplete();
        }
    }

    /**
     * Ends a load-more: the footer goes and the next pull-up may load again.
     */
    public void setMoreComplete() {
        isLoading = false;
        if (mListView != null) {
            mListView.removeFooterView(mFooter);
        }
        // Zeroing both makes the upward travel 0, which is below any positive slop, so later
        // scroll callbacks cannot start another load until a new gesture records fresh positions.
        mYDown = 0;
        mLastY = 0;
    }

    public void setOnLoadListener(OnLoadListener listener) {
        mOnLoadListener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Scrolling into the last row during an upward drag loads without waiting for release, and
        // isLoading stops repeats while a load runs.
        if (canLoad()) {
            loadData();
        }
    }

    public interface OnLoadListener {
        void onLoad();
    }
}
