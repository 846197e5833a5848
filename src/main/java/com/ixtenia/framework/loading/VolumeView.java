/*
 * Draws a five-bar level indicator whose bars pulse in height. Styled attributes set the bar
 * colour and the stagger pattern. The first layout builds five endlessly repeating animators; each
 * writes one entry of a shared scale array and requests a redraw. draw() reads that array to size
 * each bar. startAnim only stores a volume level; visibility changes end or restart the animators,
 * and detaching cancels them.
 */
package com.ixtenia.framework.loading;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.ixtenia.framework.CommonUtil;
import com.ixtenia.framework.R;

import java.util.ArrayList;
import java.util.List;

public class VolumeView extends View {

    public enum AnimStatus {
        START, END, CANCEL
    }
    private Paint mPaint;
    private int mIndicatorColor;
    /**
     * Level clamped to at least 1 by startAnim. In draw it adds volume dp of extra bar extent, and
     * it raises the animation peak: the default 5 peaks at 0.3 + 0.5 = 0.8.
     */
    private int volume = 5;
    /**
     * Stagger pattern for the bar start delays. init replaces this value with the volume_direct
     * attribute, which defaults to 1.
     */
    private int direct = 0;
    /**
     * Pixel gap used both as the left inset of the bars and as the amount subtracted from each
     * slot width to get the bar width.
     */
    private int verticalSpace = 9;
    private List<Animator> mAnimators;
    private boolean mHasAnimation;
    public static final float SCALE = .6f;
    /**
     * Current vertical scale of each of the five bars, written by the animators and read by
     * draw(). Until the first update, every bar uses SCALE.
     */
    private float scaleYFloats[] = new float[]{SCALE, SCALE, SCALE, SCALE, SCALE};

    public VolumeView(Context context) {
        super(context);
        mIndicatorColor = Color.GREEN;
        init(null, 0);
    }

    public VolumeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mIndicatorColor = Color.GREEN;
        init(attrs, 0);
    }

    public VolumeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mIndicatorColor = Color.GREEN;
        init(attrs, defStyle);
    }

    public VolumeView(Context context, AttributeSet attrs, int defStyle, int styleRes) {
        super(context, attrs, defStyle, styleRes);
        mIndicatorColor = Color.GREEN;
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.VolumeView);
        mIndicatorColor = a.getColor(R.styleable.VolumeView_volume_color, Color.GREEN);
        direct = a.getInt(R.styleable.VolumeView_volume_direct, 1);
        a.recycle();
        initPaint();
    }

    public void initPaint() {
        mPaint = new Paint();
        mPaint.setColor(mIndicatorColor);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
    }

    /**
     * Only records the level, which the next draw reads. The animators keep the peak they were
     * built with in onLayout.
     */
    public void startAnim(int volume) {
        if (volume <= 1) volume = 1;
        this.volume = volume;
    }

    @Override
    public void draw(Canvas canvas) {
        int mHeight = getHeight();
        if (mHeight <= 3) {
            mHeight = 3;
        }
        // Integer division, so the bars centre on half the height rounded down. Heights under 3 px
        // are treated as 3.
        float fixed = mHeight / 2;
        int width = getWidth();
        // Each bar gets a slot of one fifteenth of the width, computed in int. For a 300 px view,
        // itemWidth is 20 and radius is 20 - 9 = 11. Bar i then sits at x = 20*i + 9 and is drawn
        // 11 * 0.6 = 6.6 px wide after the x scale.
        float itemWidth = width / (5 * 3);
        float radius = itemWidth - verticalSpace;
        float radiusDp = CommonUtil.dp2px(getResources(), volume);
        float offsetY = CommonUtil.dp2px(getResources(), 7);
        for (int i = 4; i >= 0; i--) {
            canvas.save();
            canvas.translate(itemWidth * (float) i + verticalSpace, fixed);
            canvas.scale(SCALE, scaleYFloats[i]);
            float yOffset = scaleYFloats[i] * radiusDp;
            // The rectangle spans the view height plus the volume extra, minus a 7 dp trim, on
            // each side of the centre. The canvas scale then shrinks it to the bar's animated
            // fraction.
            RectF rectF = new RectF(-radius / 2, -mHeight - yOffset + offsetY, radius / 2, mHeight + yOffset - offsetY);
            canvas.drawRoundRect(rectF, 5, 5, mPaint);
            canvas.restore();
        }
        super.draw(canvas);
    }

    public List<Animator> createAnimation() {
        List<Animator> anims = new ArrayList<>();
        // Per-bar start delays. With direct 0 bar 0 waits 500 ms, so the wave runs from the right
        // bar to the left. With direct 2 it runs from left to right; with direct 1 (the default)
        // all bars start together.
        long durs[] = new long[]{100, 200, 300, 400, 500};
        long reverses[] = new long[]{500, 400, 300, 200, 100};
        long finallys[] = null;
        if (direct == 0) {
            finallys = reverses;
        } else if (direct == 1) {
            finallys = new long[5];
        } else if (direct == 2) {
            finallys = durs;
        }
        for (int i = 0; i < 5; i++) {
            // Each bar rises linearly from 0.15 to 0.3 + volume * 0.1 and back over one second.
            // volume is read here, so later startAnim calls do not change the peak.
            ValueAnimator scanAnim = ValueAnimator.ofFloat(SCALE / 4, SCALE / 2 + volume * 0.1f, SCALE / 4);
            scanAnim.setDuration(1000);
            scanAnim.setInterpolator(new LinearInterpolator());
            scanAnim.setStartDelay(finallys[i]);
            scanAnim.setRepeatCount(ValueAnimator.INFINITE);
            final int finalI = i;
            scanAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    scaleYFloats[finalI] = value;
                    // postInvalidate requests the redraw from the animator callback without
                    // calling draw directly.
                    postInvalidate();
                }
            });
            // Animators start as soon as they are built, so the bars move right after the first
            // layout with no START call.
            scanAnim.start();
            anims.add(scanAnim);
        }
        return anims;
    }

    public void setAnimationStatus(AnimStatus status) {
        // Before the first layout there are no animators, so visibility changes and detaching do
        // nothing.
        if (mAnimators == null) {
            return;
        }
        int count = mAnimators.size();
        for (int i = 0; i < count; i++) {
            Animator animator = mAnimators.get(i);
            boolean isRunning = animator.isRunning();
            switch (status) {
                case START:
                    if (!isRunning) {
                        animator.start();
                    }
                    break;

                case END:
                    if (isRunning) {
                        animator.end();
                    }
                    break;

                case CANCEL:
                    if (isRunning) {
                        animator.cancel();
                    }
                    break;
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The flag keeps later layout passes from creating and starting a second set of animators
        // that would write the same array.
        if (!mHasAnimation) {
            mHasAnimation = true;
            mAnimators = createAnimation();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Calls that repeat the current visibility are ignored, so the animators are not ended or
        // restarted needlessly.
        if (getVisibility() != visibility) {
            super.setVisibility(visibility);
            if (visibility == GONE || visibility == INVISIBLE) {
                setAnimationStatus(AnimStatus.END);
            } else {
                setAnimationStatus(AnimStatus.START);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the running animators so their update listeners stop requesting redraws after the
        // view leaves the window.
        setAnimationStatus(AnimStatus.CANCEL);
    }
}
