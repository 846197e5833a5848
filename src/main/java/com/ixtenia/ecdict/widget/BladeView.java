/*
 * A custom view draws "#" and A–Z in equal rows and maps touch height to one of them. mChoose
 * holds the row under the finger and drives both the highlight and the change check, so the
 * listener fires once per newly reached letter. Lifting or cancelling the touch clears it and
 * removes the shading.
 */
package com.ixtenia.ecdict.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixtenia.ecdict.R;

/**
 * The A–Z side index beside a list: "#" and the letters in a column. Touching or sliding over it
 * reports each letter reached to the OnBladeClickListener.
 */
public class BladeView extends View {

    public interface OnBladeClickListener {
        void onBladeClick(String s);
    }

    /**
     * 27 entries, with index 0 being "#".
     */
    private static final String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private OnBladeClickListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 means no finger is down, and otherwise it is the index of the highlighted row.
     */
    private int mChoose = -1;

    public BladeView(Context context) {
        super(context);
        init();
    }

    public BladeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BladeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(getResources().getDimension(R.dimen.blade_text_size));
    }

    public void setOnBladeClickListener(OnBladeClickListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mChoose != -1) {
            // Shaded while a finger is on it.
            canvas.drawColor(getResources().getColor(R.color.blade_bg_pressed));
        }
        // The full height is split evenly over the 27 rows.
        float itemHeight = getHeight() / (float) LETTERS.length;
        float x = getWidth() / 2f;
        for (int i = 0; i < LETTERS.length; i++) {
            mPaint.setColor(getResources().getColor(i == mChoose ? R.color.blade_text_selected : R.color.blade_text));
            // ascent is negative, so this centers the text's baseline in its row. For example,
            // with a row of 30, ascent -20 and descent 5, the offset is (30 + 20 − 5) / 2 = 22.5.
            float y = itemHeight * i + (itemHeight - mPaint.ascent() - mPaint.descent()) / 2f;
            canvas.drawText(LETTERS[i], x, y, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With a height of 540, y 300 gives 300 / 540 × 27 = 15, which is "O". A slightly negative
        // y truncates to 0, and y past the bottom gives 27 or more.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // A new row must differ from the current one and fall inside 0–26, so sliding
                // within one row never repeats the callback.
                if (index != mChoose && index >= 0 && index < LETTERS.length) {
                    mChoose = index;
                    if (mListener != null) {
                        mListener.onBladeClick(LETTERS[index]);
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing the choice removes both the shading and the highlight on the next draw.
                mChoose = -1;
                invalidate();
                return true;
            default:
                // Every action is consumed, so the view keeps the whole gesture.
                return true;
        }
    }
}
