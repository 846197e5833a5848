/*
 * Keeps at most one EnFloatingView and moves it between the content FrameLayouts of Activities.
 * attach() remembers an Activity's root and adds the view there, and detach() takes it off again.
 * add() builds the view lazily and shows it in whatever container is remembered. The icon,
 * layout-params and listener setters store their values for a view built later and also apply them
 * to a view that already exists.
 */
package com.ixtenia.framework.floatwindow;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixtenia.framework.CommonApplication;

import java.lang.ref.WeakReference;

/**
 * Keeps the one {@link EnFloatingView} of the app and puts it into the content FrameLayout of the
 * Activity it is attached to, so it can move from screen to screen.
 */
public class FloatingView implements IFloatingView {

    /**
     * volatile so the double-checked locking in get() never hands another thread a partly built
     * instance.
     */
    private static volatile FloatingView sInstance;

    private EnFloatingView mEnFloatingView;
    private WeakReference<FrameLayout> mContainer;
    private int mIconRes;
    private MagnetViewListener mMagnetViewListener;
    private ViewGroup.LayoutParams mLayoutParams = defaultParams();

    private FloatingView() {
    }

    public static FloatingView get() {
        // The first check skips locking once the instance exists; the second, inside the lock,
        // stops two threads that both saw null from building two instances.
        if (sInstance == null) {
            synchronized (FloatingView.class) {
                if (sInstance == null) {
                    sInstance = new FloatingView();
                }
            }
        }
        return sInstance;
    }

    @Override
    public FloatingView icon(int res) {
        mIconRes = res;
        // A res of 0 means no icon and is not pushed to the view; add() applies the same rule.
        if (mEnFloatingView != null && res != 0) {
            mEnFloatingView.setIconImage(res);
        }
        return this;
    }

    @Override
    public FloatingView layoutParams(ViewGroup.LayoutParams params) {
        mLayoutParams = params;
        if (mEnFloatingView != null) {
            mEnFloatingView.setLayoutParams(params);
        }
        return this;
    }

    @Override
    public FloatingView listener(MagnetViewListener magnetViewListener) {
        mMagnetViewListener = magnetViewListener;
        if (mEnFloatingView != null) {
            mEnFloatingView.setMagnetViewListener(magnetViewListener);
        }
        return this;
    }

    /** Makes the floating view (once) and shows it in the attached container, if there is one. */
    @Override
    public FloatingView add() {
        // Locked so two concurrent add() calls cannot both build a view; the later one returns
        // with the existing view.
        synchronized (this) {
            if (mEnFloatingView != null) {
                return this;
            }
            // Built on the application context, not an Activity, so the view can outlive any one
            // screen it is shown in.
            mEnFloatingView = new EnFloatingView(CommonApplication.getInstance());
            mEnFloatingView.setLayoutParams(mLayoutParams);
            mEnFloatingView.setMagnetViewListener(mMagnetViewListener);
            if (mIconRes != 0) {
                mEnFloatingView.setIconImage(mIconRes);
            }
        }
        // Runs outside the lock; with nothing attached, or a collected container, getContainer()
        // gives null and the view stays hidden until attach().
        addViewToContainer(getContainer());
        return this;
    }

    /** Takes the floating view away; a later add() makes a new one. */
    @Override
    public FloatingView remove() {
        if (mEnFloatingView != null) {
            mEnFloatingView.onRemove();
            mEnFloatingView = null;
        }
        return this;
    }

    @Override
    public EnFloatingView getView() {
        return mEnFloatingView;
    }

    @Override
    public FloatingView attach(Activity activity) {
        return attach(getActivityRoot(activity));
    }

    @Override
    public FloatingView attach(FrameLayout container) {
        if (container == null) {
            return this;
        }
        // Held weakly so this singleton does not keep a finished Activity's layout alive.
        mContainer = new WeakReference<>(container);
        addViewToContainer(container);
        return this;
    }

    @Override
    public FloatingView detach(Activity activity) {
        return detach(getActivityRoot(activity));
    }

    @Override
    public FloatingView detach(FrameLayout container) {
        if (container == null) {
            return this;
        }
        // Removes the view only when it sits in this container, so a late detach of an old screen
        // leaves it in the new one.
        if (mEnFloatingView != null && mEnFloatingView.getParent() == container) {
            container.removeView(mEnFloatingView);
        }
        // Forgets the remembered container only when it is this one, for the same reason.
        if (getContainer() == container) {
            mContainer = null;
        }
        return this;
    }

    private void addViewToContainer(FrameLayout container) {
        if (container == null || mEnFloatingView == null || mEnFloatingView.getParent() == container) {
            return;
        }
        // A View can have only one parent and addView throws otherwise, so the view is first taken
        // out of the previous screen.
        if (mEnFloatingView.getParent() != null) {
            ((ViewGroup) mEnFloatingView.getParent()).removeView(mEnFloatingView);
        }
        container.addView(mEnFloatingView);
    }

    private FrameLayout getContainer() {
        return mContainer == null ? null : mContainer.get();
    }

    private static FrameLayout getActivityRoot(Activity activity) {
        if (activity == null) {
            return null;
        }
        return (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
    }

    private static FrameLayout.LayoutParams defaultParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.START;
        // Left margin MARGIN_EDGE and bottom margin ten times that, placing the view near the
        // lower-left corner.
        params.setMargins(FloatingMagnetView.MARGIN_EDGE, 0, 0, FloatingMagnetView.MARGIN_EDGE * 10);
        return params;
    }
}
