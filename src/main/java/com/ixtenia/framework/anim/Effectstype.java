package com.ixtenia.framework.anim;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * The dialog entrance effects; each call of {@link #getAnimator()} gives a new effect.
 */
public enum Effectstype {

    /** Slides down from above while fading in. */
    Slidetop {
        @Override
        public BaseEffects getAnimator() {
            return new BaseEffects() {
                @Override
                protected void setupAnimation(View view) {
                    getAnimatorSet().playTogether(
                            ObjectAnimator.ofFloat(view, "translationY", -300, 0).setDuration(mDuration),
                            ObjectAnimator.ofFloat(view, "alpha", 0, 1).setDuration(mDuration));
                }
            };
        }
    };

    public abstract BaseEffects getAnimator();
}
