package com.ixtenia.framework.widget;

/**
 * A scrolling view that tells whether its content is at the top or bottom edge, so that a parent
 * (a pull-to-refresh or load-more layout) knows when a vertical drag is its own.
 */
public interface ObservableView {

    /** True when no content lies above the visible part. */
    boolean isTop();

    /** True when no content lies below the visible part. */
    boolean isBottom();

    /** Shows the top of the content. */
    void goTop();
}
