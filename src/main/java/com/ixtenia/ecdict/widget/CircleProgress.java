/*
 * Draws a round button whose face is either a filled circle in defaultColor with the ImageView
 * content on top, or, in circle-image mode, the image itself clipped to a circle through a
 * BitmapShader, plus an optional clockwise progress arc starting at the top. onSizeChanged derives
 * the center and radii that onDraw and changeSize use, and rebuilds the shader matrix once an
 * image is loaded. Image setters turn the current drawable into mBitmap and call setup, which
 * builds the shader and resets progress and pressed state. Callers drive the arc with setMax and
 * setProgress, and changeState switches the fill between the default and pressed colors.
 */
package com.ixtenia.ecdict.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ixtenia.ecdict.R;
import com.ixtenia.ecdict.util.CommonUtil;

public class CircleProgress extends AppCompatImageView {

    private final float DEFAULT_PRESSED_RING_WIDTH_DIP = 2.5f;
    private final float DEFAULT_PRESSED_RING_SMALL_WIDTH_DIP = 1.5f;

    private final Matrix mShaderMatrix = new Matrix();
    private final Paint mBitmapPaint = new Paint();
    private final RectF mDrawableRect = new RectF();

    /**
     * 进度总值
     */
    private int mTotalProgress = 100;

    /**
     * 当前进度
     */
    private int mProgress = 0;

    private Paint circlePaint;
    private Paint focusPaint;
    /**
     * 圆心x坐标
     */
    private int centerX;
    /**
     * 圆心y坐标
     */
    private int centerY;
    /**
     * 圆形的半径
     */
    private float pressedRingRadius;
    private int progressColor = Color.parseColor("#2F7A0F");

    /**
     * 外部圆半径
     */
    private int outerRadius;
    /**
     * When true the background fills the whole outer radius and the progress stroke is drawn
     * thicker over the circle's rim; it is set from layout attribute index 2 being 1, or by
     * setInside.
     */
    private boolean inside = false;
    private final RectF oval = new RectF();

    private boolean pressed = false;
    /**
     * 动画进度
     */
    private float animationProgress;

    /**
     * Selects circle-image mode: onDraw paints with mBitmapPaint's shader instead of circlePaint
     * and skips ImageView's own drawing.
     */
    private boolean circleImage = false;

    private boolean small = false;

    /**
     * Starts as the raw dip value, but init always replaces it with a pixel value, either from the
     * layout dimension or from dip2px.
     */
    private float pressedRingWidth = DEFAULT_PRESSED_RING_WIDTH_DIP;

    private int defaultColor = Color.parseColor("#6F747A");
    private int pressedColor = Color.parseColor("#64D234");
    private Bitmap mBitmap;
    private BitmapShader mBitmapShader;

    /**
     * Updates the pressed flag and fill color without clearing progress or requesting a redraw, so
     * the new color shows only at the next draw triggered elsewhere.
     */
    public void changeStateRef(boolean old) {
        pressed = old;
        if (circlePaint != null) {
            circlePaint.setColor(old ? pressedColor : defaultColor);
        }
    }

    /**
     * Sets the pressed flag, picks pressedColor for true and defaultColor for false, clears the
     * progress arc and posts a redraw, which postInvalidate allows from any thread.
     */
    public void changeState(boolean old) {
        pressed = old;
        if (circlePaint != null) {
            circlePaint.setColor(old ? pressedColor : defaultColor);
        }
        mProgress = 0;
        postInvalidate();
    }

    public boolean getState() {
        return pressed;
    }

    public CircleProgress(Context context) {
        super(context);
        init(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CircleProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Both branches draw a circle at the view center; in fill mode the radius is outerRadius
        // when inside is set, so the fill reaches the view edge, and pressedRingRadius otherwise,
        // leaving room for the ring outside it.
        if (circleImage) {
            //圆形背景
            if (getDrawable() == null) {
                // With no image there is nothing to clip, so neither the circle nor the progress
                // arc is drawn.
                return;
            }
            canvas.drawCircle(centerX, centerY, pressedRingRadius, mBitmapPaint);
        } else {
            //圆形背景
            canvas.drawCircle(centerX, centerY, inside ? outerRadius : pressedRingRadius, circlePaint);
        }
        //绘制进度
        if (mProgress > 0) {
            // changeSize recomputes the stroke and bounds on every draw, so setInside or a size
            // change takes effect at the next frame.
            changeSize();
            // Float division maps progress to degrees: 25 of 100 gives 90, a quarter turn
            // clockwise from -90, which is the top of the circle.
            float sweepAngle = (float) mProgress / (float) mTotalProgress * 360;
            canvas.drawArc(oval, -90, sweepAngle, false, focusPaint);
        }

        if (!circleImage) {
            // ImageView draws its content only in fill mode, on top of the colored circle; in
            // circle-image mode the shader circle already shows the image.
            super.onDraw(canvas);
        }
    }

    /**
     * Centers the arc bounds on the view and sizes them from pressedRingRadius. With
     * pressedRingRadius 40 and ring width 5, the outside case uses radius 47.5 and stroke 5, so
     * the stroke spans 45 to 50 and ends at outerRadius 50; the inside case uses stroke 11.5 and
     * radius about 39.4, overlapping the circle's rim.
     */
    public void changeSize() {
        float ovalRadius;
        if (inside) {
            focusPaint.setStrokeWidth(pressedRingWidth + 1.3f * pressedRingWidth);
            focusPaint.setColor(progressColor);
            ovalRadius = pressedRingRadius - pressedRingWidth / 9;
        } else {
            focusPaint.setColor(progressColor);
            focusPaint.setStrokeWidth(pressedRingWidth);
            ovalRadius = pressedRingRadius + pressedRingWidth + pressedRingWidth / 2f;
        }

        oval.left = centerX - ovalRadius;
        oval.top = centerY - ovalRadius;
        oval.right = centerX - ovalRadius + ovalRadius * 2;
        oval.bottom = centerY - ovalRadius + ovalRadius * 2;
    }

    /**
     * Uses the smaller side so the circle fits a non-square view: 200 by 100 gives center (100,
     * 50), outerRadius 50 and, with ring width 5, pressedRingRadius 40, leaving two ring widths
     * between the circle and the edge.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //中心点
        centerX = w / 2;
        centerY = h / 2;
        //外部圆半径
        outerRadius = Math.min(w, h) / 2;
        pressedRingRadius = outerRadius - pressedRingWidth - pressedRingWidth;
        // Guarded because updateShaderMatrix reads mBitmap and mBitmapShader, which exist only
        // after setup has run with a bitmap.
        if (mBitmapShader != null && mBitmap != null) {
            updateShaderMatrix();
        }
    }

    public float getAnimationProgress() {
        return animationProgress;
    }

    /**
     * Stores the value and redraws through invalidate, which unlike postInvalidate must run on the
     * UI thread; onDraw does not read this value.
     */
    public void setAnimationProgress(float animationProgress) {
        this.animationProgress = animationProgress;
        invalidate();
    }

    /**
     * Replaces the fill color and resets the arc paint to pressedColor; changeSize sets
     * progressColor again before each arc is drawn.
     */
    public void setColor(int color) {
        defaultColor = color;
        circlePaint.setColor(defaultColor);
        focusPaint.setColor(pressedColor);
        postInvalidate();
    }

    public void setInside(boolean in) {
        this.inside = in;
        postInvalidate();
    }

    /**
     * Runs after the superclass constructor. An image given in the layout is set during that
     * constructor, while circleImage is still false, so it is passed to setup() here once the
     * flag has been read.
     */
    private void init(Context context, AttributeSet attrs) {
        setFocusable(true);
        setClickable(true);
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL);
        focusPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        focusPaint.setAntiAlias(true);
        focusPaint.setStyle(Paint.Style.STROKE);

        int color = defaultColor;
        if (attrs != null) {
            // Reads the CircleButton styleable by index: 1 is the fill color, 3 the ring width
            // with the converted default, 2 an int that turns on inside only when it equals 1, and
            // 0 the circle-image flag.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleButton);
            color = a.getColor(1, color);
            pressedRingWidth = a.getDimension(3,
                    CommonUtil.dip2px(context, DEFAULT_PRESSED_RING_WIDTH_DIP));
            int innerAttr = a.getInt(2, 0);
            inside = innerAttr == 1;
            circleImage = a.getBoolean(0, false);
            a.recycle();
        } else {
            pressedRingWidth = CommonUtil.dip2px(context, DEFAULT_PRESSED_RING_WIDTH_DIP);
        }
        // setColor touches circlePaint and focusPaint, so it must come after both are created.
        setColor(color);
        focusPaint.setStrokeWidth(pressedRingWidth);
        if (circleImage && getDrawable() != null) {
            mBitmap = getBitmapFromDrawable(getDrawable());
            setup();
        }
    }

    /**
     * Each image setter lets ImageView store the image first and, in circle-image mode, rebuilds
     * the shader from it; a null bitmap leaves the previous shader in place because setup returns
     * early.
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        if (circleImage) {
            mBitmap = bm;
            setup();
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (circleImage) {
            mBitmap = getBitmapFromDrawable(drawable);
            setup();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (circleImage) {
            mBitmap = getBitmapFromDrawable(getDrawable());
            setup();
        }
    }

    /**
     * Returns a BitmapDrawable's own bitmap; other drawables are rendered into a new ARGB_8888
     * bitmap, 1 by 1 for a ColorDrawable and at intrinsic size otherwise. Running out of memory
     * yields null.
     */
    private Bitmap getBitmapFromDrawable(Drawable drawable) {
        if (drawable == null) {
            return null;
        }

        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        try {
            Bitmap bitmap;

            if (drawable instanceof ColorDrawable) {
                bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            } else {
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(bitmap);
            // Stretches the drawable over the whole bitmap, so a ColorDrawable fills its single
            // pixel.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    private void setup() {
        if (mBitmap == null) {
            return;
        }
        // CLAMP repeats the edge pixels beyond the bitmap instead of tiling it.
        mBitmapShader = new BitmapShader(mBitmap, Shader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);

        mBitmapPaint.setAntiAlias(true);
        mBitmapPaint.setShader(mBitmapShader);
        // Loading an image clears any progress arc and the pressed flag.
        mProgress = 0;
        pressed = false;

        updateShaderMatrix();
        postInvalidate();
    }

    /**
     * Scales the bitmap to cover the view minus two ring widths per axis, centered crop-style: the
     * axis that would fall short sets the scale and the other is offset by half the overflow. For
     * a 100 by 100 view, ring width 5 and a 200 by 100 bitmap the rect is 90 by 90, scale is 0.9,
     * dx is -45, and adding 0.5 then truncating gives a translation of -44.
     */
    private void updateShaderMatrix() {
        float scale;
        float dx = 0;
        float dy = 0;

        // Clears any earlier scale and translation before the new ones are applied.
        mShaderMatrix.set(null);

        final int bitmapHeight = mBitmap.getHeight();
        final int bitmapWidth = mBitmap.getWidth();

        // Uses the current view size. onSizeChanged rebuilds the matrix when the size changes.
        mDrawableRect.set(0, 0, getWidth() - pressedRingWidth * 2, getHeight() - pressedRingWidth * 2);

        if (bitmapWidth * mDrawableRect.height() > mDrawableRect.width() * bitmapHeight) {
            scale = mDrawableRect.height() / (float) bitmapHeight;
            dx = (mDrawableRect.width() - bitmapWidth * scale) * 0.5f;
        } else {
            scale = mDrawableRect.width() / (float) bitmapWidth;
            dy = (mDrawableRect.height() - bitmapHeight * scale) * 0.5f;
        }

        mShaderMatrix.setScale(scale, scale);
        mShaderMatrix.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));

        mBitmapShader.setLocalMatrix(mShaderMatrix);
    }

    public void setProgressColor(int color) {
        this.progressColor = color;
        if (this.focusPaint != null) {
            this.focusPaint.setColor(color);
        }
    }

    public void setDefaultColor(int defaultColor) {
        this.defaultColor = defaultColor;
        if (this.circlePaint != null) {
            this.circlePaint.setColor(defaultColor);
        }
    }

    /**
     * Only changes the flag; an image already set becomes a shader only on a later image setter
     * call.
     */
    public void setCircleImage(boolean circleImage) {
        this.circleImage = circleImage;
    }

    /**
     * Denominator of the sweep in onDraw; mProgress is not clamped against it, so progress above
     * max gives a sweep beyond 360 degrees.
     */
    public void setMax(int max) {
        mTotalProgress = max;
    }

    /**
     * Any positive value shows the arc; zero or a negative value hides it, since onDraw checks
     * mProgress > 0.
     */
    public void setProgress(int progress) {
        mProgress = progress;
        postInvalidate();
    }

}
