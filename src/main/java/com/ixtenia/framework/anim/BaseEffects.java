package com.ixtenia.framework.anim;

import android.animation.AnimatorSet;
import android.view.View;

/**
 * An entrance animation for a dialog's view; {@link Effectstype} names the kinds.
 */
public abstract class BaseEffects {
    private static final int DURATION = 700;

    protected long mDuration = DURATION;
    private final AnimatorSet mAnimatorSet = new AnimatorSet();

    /**
     * Adds the animators of this effect for the given view to {@link #getAnimatorSet()}.
     */
    protected abstract void setupAnimation(View view);

    public void start(View view) {
        setupAnimation(view);
        mAnimatorSet.start();
    }

    public AnimatorSet getAnimatorSet() {
        return mAnimatorSet;
    }

    public BaseEffects setDuration(long duration) {
        mDuration = duration;
        return this;
    }

    public long getDuration() {
        return mDuration;
    }
}
