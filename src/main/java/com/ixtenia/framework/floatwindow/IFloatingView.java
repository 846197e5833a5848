/*
 * A chainable API for a floating view: each setter and add, remove, attach or detach call returns
 * a FloatingView, so calls can be linked, and getView exposes the EnFloatingView.
 */
package com.ixtenia.framework.floatwindow;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public interface IFloatingView {

    FloatingView icon(int res);

    FloatingView layoutParams(ViewGroup.LayoutParams params);

    FloatingView listener(MagnetViewListener magnetViewListener);

    FloatingView add();

    FloatingView remove();

    EnFloatingView getView();

    FloatingView attach(Activity activity);

    FloatingView attach(FrameLayout container);

    FloatingView detach(Activity activity);

    FloatingView detach(FrameLayout container);
}
