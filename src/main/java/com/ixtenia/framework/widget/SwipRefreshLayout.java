/*
 * Extends the support SwipeRefreshLayout so that an attached ListView also loads another page when
 * the user drags up at its end. setListView must be called first, because it makes this layout the
 * list's scroll listener. Both the finger-up path in dispatchTouchEvent and onScroll call canLoad,
 * which checks the two flags, the loading state, the bottom check and the drag distance. loadData
 * then shows the footer and calls the OnLoadListener. The caller ends each page with
 * setMoreComplete or setLoading(false), which clears the loading state, removes the footer and
 * resets the recorded y values.
 */
package com.ixtenia.framework.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

import com.ixtenia.framework.R;

/**
 * 这是一个可下拉刷新的自定义View,其为ListView添加了一个加载更多的功能,它继承自SwipeRefreshLayout
 */
public class SwipRefreshLayout extends SwipeRefreshLayout implements
        AbsListView.OnScrollListener {
    private ListView mListView;//内部使用的ListView
    private View mListViewFooter;//加载更多的底部View
    private int mYDown;//存下用户按下的y坐标
    private int mLastY;//存下最后一次移动的y坐标
    private int mTouchSlop;//最小的滑动距离
    private boolean isLoading = false;//是否正处于加载数据的状态
    private boolean autoLoadMore = true;//是否执行自动加载更多的功能,默认是true
    private boolean enableLoadMore = true;//是否启用加载更多功能,默认是true
    private boolean withoutCount = true;//允许没有了count,有时在第一页或者最后一页数量没有占满
    /**
     * When withoutCount is true, isBottom refuses while the adapter has fewer rows than this.
     * loadData needs at least this many rows either way. With the default 10, a 9-row list never
     * loads more.
     */
    private int miniToLad = 10;//没有达到最小load的数量则不执行
    private OnLoadListener mOnLoadListener;//存储监听改变的对象

    public SwipRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        //实例化最小移动距离
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        //实例化加载更多页面
        mListViewFooter = LayoutInflater.from(context).inflate(
                R.layout.xblistview_footer, null, false);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    //设置ListView
    public void setListView(ListView listView) {
        mListView = listView;
        // Replaces any scroll listener already on the list. Setting another listener later stops
        // onScroll from starting loads.
        mListView.setOnScrollListener(this);
    }

    //设置最小的加载数量
    public void setMinLoadMore(int mLoadLimit) {
        this.miniToLad = mLoadLimit;
    }

    //设置是否允许自动加载
    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    //设置是否启用加载更多的功能
    public void setEnableLoadMore(boolean enableLoadMore) {
        this.enableLoadMore = enableLoadMore;
        // Only disabling touches the footer. Enabling again adds nothing; the footer comes back
        // only through setLoading(true).
        if (!enableLoadMore && mListViewFooter != null && mListView != null) {
            if (mListView.getFooterViewsCount() >= 1) {
                mListView.removeFooterView(mListViewFooter);
            }
        }
    }

    /**
     * @Description: 在dispatchTouchEvent中记录用户点下和移动的位置，当手指松开时通过位移量判断用户是否进行了上拉操作
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Raw screen coordinates keep the distance valid even while the list scrolls
                    // under the finger.
                    mYDown = (int) ev.getRawY();
                    mLastY = mYDown;
                    break;
                case MotionEvent.ACTION_MOVE:
                    mLastY = (int) ev.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    // Checked before the event goes to the children, so a load starts on release
                    // even if the list consumes the up event.
                    if (canLoad()) { //canLoad方法的作用判断是否需要加载下一页
                        loadData();
                    }
                    break;
                default:
                    break;
            }
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            // An exception during dispatch reports the event as unhandled.
            return false;
        }
    }

    /**
     * <p>
     * 如果当前可以加载下一页，即不处于加载中的状态且是上拉操作且已经到了ListView底部
     */
    private boolean canLoad() {
        return enableLoadMore && autoLoadMore && isBottom() && !isLoading && isPullUp();
    }

    /**
     * <p>
     * 判断ListView是否滑动到最底部了
     */
    private boolean isBottom() {
        if (mListView != null && mListView.getAdapter() != null) {
            // Example: miniToLad 10 and 9 rows gives 9 <= 9, so this is not counted as the bottom.
            if (withoutCount && mListView.getAdapter().getCount() <= miniToLad - 1) {
                return false;
            }
            // The last row counts as reached as soon as any part of it is laid out on screen.
            return mListView.getLastVisiblePosition() >= mListView.getAdapter()
                    .getCount() - 1;

        } else {
            return false;
        }
    }

    //是否没有了count，有时在第一页或者最后一页数量没有占满需要用到
    public void setWithoutCount(boolean withoutCount) {
        this.withoutCount = withoutCount;
    }

    // 此方法用来判断当前是上拉操作
    private boolean isPullUp() {
        // Example: down at 800 and last at 790 with a slop of 16 gives 10, which is not a pull up.
        return (mYDown - mLastY) >= mTouchSlop;
    }

    // 执行加载数据操作
    private void loadData() {
        // Unlike isBottom, this needs at least miniToLad rows even when withoutCount is false.
        if (enableLoadMore && mOnLoadListener != null && mListView != null && mListView.getAdapter() != null && mListView.getAdapter().getCount() >= miniToLad) {
            // 设置状态
            setLoading(true);
            mOnLoadListener.onLoad();
        }
    }

    /**
     * <p>自动加载刷新
     * 即手动触发刷新过程
     */
    public void autoRefresh() {
        // Posting runs setRefreshing from the view's message queue, after work already queued
        // there.
        post(new Runnable() {
            @Override
            public void run() {
                setRefreshing(true);
            }
        });
    }

    // 设置当前状态是加载数据还是已经加载完数据
    public void setLoading(boolean isLoading) {
        // With no list set and load-more enabled, the call is ignored and isLoading keeps its old
        // value.
        if (mListView == null && enableLoadMore) {
            return;
        }
        //开启加载多的功能
        this.isLoading = isLoading;
        if (this.isLoading) {
            mListView.addFooterView(mListViewFooter);
        } else {
            try {
                if (mListViewFooter != null) {
                    mListView.removeFooterView(mListViewFooter);
                }
            } catch (Exception e) {
            }
            // Zeroing both values makes isPullUp false (0 - 0 is below the slop) until a new touch
            // is recorded. Without this, the next onScroll could start another page at once.
            mYDown = 0;
            mLastY = 0;
        }

    }

    //完成加载更多，移除加载状态view
    public void setMoreComplete() {
        // Ends in the same state as setLoading(false), but also runs when no list is set.
        try {
            isLoading = false;
            if (mListViewFooter != null && mListView != null) {
                mListView.removeFooterView(mListViewFooter);
            }
        } catch (Exception e) {
        }
        mYDown = 0;
        mLastY = 0;
    }

    //完成刷新操作，设置加载状态然它不再显示
    public void refreshComplete() {
        try {
            setRefreshing(false);
        } catch (Exception e) {
        }
    }

    // 注册加载数据的监听器
    public void setOnLoadListener(OnLoadListener mOnLoadListener) {
        this.mOnLoadListener = mOnLoadListener;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {
        // Called on every scroll callback, so isLoading is what stops repeat loads while a page is
        // pending.
        if (canLoad()) {
            loadData();
        }
    }

    // 用来监听上拉加载
    public interface OnLoadListener {
        void onLoad();
    }

}
