package com.ixtenia.framework.reflesh;

import android.view.View;

/**
 * Decides whether a {@link PtrFrameLayout} may start a pull-to-refresh and runs the refresh.
 */
public interface PtrHandler {

    /**
     * Whether the content may be pulled down now (usually: it is scrolled to its top).
     */
    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    /**
     * The refresh starts; the handler ends it with {@link PtrFrameLayout#refreshComplete()}.
     */
    void onRefreshBegin(PtrFrameLayout frame);
}
