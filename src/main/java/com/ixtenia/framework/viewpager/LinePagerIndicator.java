package com.ixtenia.framework.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A line at the bottom of the title row that sits under the current title and slides to the next
 * one as the pager is swiped, over an optional thin background line across the whole row.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {
    /** The line spans the whole title. */
    public static final int MODE_MATCH_EDGE = 0;
    /** The line spans the title's text. */
    public static final int MODE_WRAP_CONTENT = 1;

    private int mMode = MODE_MATCH_EDGE;
    private final float mLineHeight;
    private final float mLineBgHeight;
    private int mLineBgColor = Color.TRANSPARENT;
    private List<Integer> mColors = new ArrayList<>();
    private List<View> mTitles = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int mPosition;
    private float mOffset;
    private int mScrollState = ViewPager.SCROLL_STATE_IDLE;

    public LinePagerIndicator(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        mLineHeight = 3 * density;
        mLineBgHeight = Math.max(1, density);
        mPaint.setStyle(Paint.Style.FILL);
    }

    public void setMode(int mode) {
        mMode = mode;
        invalidate();
    }

    public void setLineBgColor(int color) {
        mLineBgColor = color;
        invalidate();
    }

    /**
     * One colour per page, used in turn; between two pages the line blends their colours.
     */
    public void setColors(Integer... colors) {
        mColors = Arrays.asList(colors);
        invalidate();
    }

    @Override
    public void onPositionDataProvide(List<View> titleViews) {
        mTitles = titleViews;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mPosition = position;
        mOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        // A swipe or a smooth scroll brings the line there through onPageScrolled; a jump does not.
        if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
            onPageScrolled(position, 0, 0);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        mScrollState = state;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float bottom = getHeight();
        if (Color.alpha(mLineBgColor) != 0) {
            mPaint.setColor(mLineBgColor);
            canvas.drawRect(0, bottom - mLineBgHeight, getWidth(), bottom, mPaint);
        }
        if (mTitles.isEmpty()) {
            return;
        }
        int current = Math.min(Math.max(mPosition, 0), mTitles.size() - 1);
        int next = Math.min(current + 1, mTitles.size() - 1);
        float[] from = edges(mTitles.get(current));
        float[] to = edges(mTitles.get(next));
        float left = from[0] + (to[0] - from[0]) * mOffset;
        float right = from[1] + (to[1] - from[1]) * mOffset;
        int color = Color.WHITE;
        if (!mColors.isEmpty()) {
            color = blend(mColors.get(current % mColors.size()), mColors.get(next % mColors.size()), mOffset);
        }
        mPaint.setColor(color);
        canvas.drawRect(left, bottom - mLineHeight, right, bottom, mPaint);
    }

    private float[] edges(View title) {
        if (mMode == MODE_MATCH_EDGE || !(title instanceof TextView)) {
            return new float[]{title.getLeft(), title.getRight()};
        }
        TextView text = (TextView) title;
        float width = Math.min(text.getPaint().measureText(text.getText().toString()), title.getWidth());
        float center = (title.getLeft() + title.getRight()) / 2f;
        return new float[]{center - width / 2, center + width / 2};
    }

    /**
     * The colour fraction (0..1) of the way from one colour to another, per ARGB channel.
     */
    static int blend(int from, int to, float fraction) {
        fraction = Math.min(Math.max(fraction, 0f), 1f);
        int a = (int) (Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * fraction);
        int r = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * fraction);
        int g = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * fraction);
        int b = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * fraction);
        return Color.argb(a, r, g, b);
    }
}
