package com.ixtenia.ecdict.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment that inflates its own layout and reports when the user can see it.
 * <p>
 * The page counts as seen while its view exists, it is resumed, its user-visible hint is set
 * (ViewPager pages) and it is not hidden (hide/show transactions). initViewsAndEvents runs once
 * the view exists; onFirstUserVisible on the first time the page is seen with that view,
 * onUserVisible on each later time and onUserInvisible each time it stops being seen.
 */
public abstract class BaseLazyFragment extends Fragment {

    private boolean viewReady = false;
    private boolean resumed = false;
    private boolean shownBefore = false;
    private boolean shownNow = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = getContentViewLayoutID();
        if (layoutId != 0) {
            return inflater.inflate(layoutId, container, false);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getView() already returns this view here, so subclasses may look their views up.
        initViewsAndEvents();
        viewReady = true;
        updateUserVisible();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        updateUserVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        updateUserVisible();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewReady = false;
        updateUserVisible();
        // A view made again (a ViewPager page coming back) gets its own first showing, because
        // subclasses fill the new views there.
        shownBefore = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateUserVisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateUserVisible();
    }

    private void updateUserVisible() {
        boolean visible = viewReady && resumed && getUserVisibleHint() && !isHidden();
        if (visible == shownNow) {
            return;
        }
        shownNow = visible;
        if (visible) {
            if (shownBefore) {
                onUserVisible();
            } else {
                shownBefore = true;
                onFirstUserVisible();
            }
        } else {
            onUserInvisible();
        }
    }

    /**
     * 布局id
     */
    protected abstract int getContentViewLayoutID();

    /**
     * 初始化控件, called once the fragment's view exists
     */
    protected abstract void initViewsAndEvents();

    /**
     * 第一次对用户可见
     */
    protected abstract void onFirstUserVisible();

    /**
     * 再次对用户可见
     */
    protected abstract void onUserVisible();

    /**
     * 对用户不可见
     */
    protected abstract void onUserInvisible();
}
