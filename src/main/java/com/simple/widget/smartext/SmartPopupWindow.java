/*
 * PopupWindow whose constructors each forward unchanged to the matching PopupWindow constructor.
 * Its dismiss catches any Exception thrown by the platform dismissal and prints it instead of
 * propagating, so callers can dismiss without a guard of their own.
 */
package com.simple.widget.smartext;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;

/*************************************************************************
 * dismiss 时捕获异常的 PopupWindow
 ************************************************************************/
public class SmartPopupWindow extends PopupWindow {
    public SmartPopupWindow() {
    }

    public SmartPopupWindow(Context context) {
        super(context);
    }

    public SmartPopupWindow(int width, int height) {
        super(width, height);
    }

    public SmartPopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartPopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SmartPopupWindow(View contentView) {
        super(contentView);
    }

    public SmartPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public SmartPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    /**
     * Only Exception subclasses are caught, so Errors still propagate.
     */
    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the inherited content view unchanged.
     */
    @Override
    public View getContentView() {
        return super.getContentView();
    }
}
