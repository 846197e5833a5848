/*
 * Builds GradientDrawable backgrounds for views: filled or outlined rectangles and ovals,
 * rectangles with rounded corners, and a three-stop vertical gradient. Several methods turn a dp
 * argument into pixels through CommonUtil.dip2px with the application context. setCornerRadii
 * turns four corner values into the eight-value array that GradientDrawable expects. Each call
 * returns a new drawable, so callers can change it without affecting others.
 */
package com.ixtenia.framework;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class ShapeUtil {

    public GradientDrawable makeGDCircle() {
        int strokeColor = Color.parseColor("#2E3135");//边框颜色
        int fillColor = Color.parseColor("#DFDFE0");//内部填充颜色

        GradientDrawable gd = new GradientDrawable();//创建drawable
        gd.setColor(fillColor);
        gd.setShape(GradientDrawable.OVAL);
        gd.setCornerRadius(15);
        gd.setStroke(5, strokeColor);
        return gd;
    }

    /**
     * radius must hold at least four values, read as left-top, right-top, left-bottom and
     * right-bottom.
     */
    public static Drawable makeRandom(int color, float[] radius) {
        GradientDrawable drawable = new GradientDrawable();
        //设置4个圆角半径
        float[] radiis = ShapeUtil.setCornerRadii(radius[0], radius[1], radius[2], radius[3]);
        drawable.setCornerRadii(radiis);
        drawable.setColor(color);
        //设置drawable的形状
        drawable.setShape(GradientDrawable.RECTANGLE);
        return drawable;
    }

    public static Drawable makeLine(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setShape(GradientDrawable.RECTANGLE);
        return drawable;
    }

    /**
     * The dip2px argument is a corner radius in dp. The intrinsic size is always 60×30 dp, and the
     * border is 1 pixel wide.
     */
    public static Drawable makeBorderCircle(int fillColor, int dip2px, int strokeColor) {
        int radius = CommonUtil.dip2px(CommonApplication.getInstance(), dip2px);
        int dip1 = CommonUtil.dip2px(CommonApplication.getInstance(), 60);
        int dip2 = CommonUtil.dip2px(CommonApplication.getInstance(), 30);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fillColor);
        // 18 means no border
        if (strokeColor != 18)
            drawable.setStroke(1, strokeColor);
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        drawable.setSize(dip1, dip2);
        return drawable;
    }

    /**
     * The fill is transparent, so only the outline is drawn. The outline is 3 dp wide when isBg is
     * true, otherwise 2 pixels.
     */
    public static Drawable makeBorderEmpty(int strokeColor, int dip2px,boolean isBg) {
        int radius = CommonUtil.dip2px(CommonApplication.getInstance(), dip2px);
        int dp = CommonUtil.dip2px(CommonApplication.getInstance(), 3);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.TRANSPARENT);
        if (isBg)
            drawable.setStroke(dp, strokeColor);
        else
            drawable.setStroke(2, strokeColor);
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        return drawable;
    }


    public static Drawable makeRect(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setShape(GradientDrawable.RECTANGLE);
        return drawable;
    }


    public static Drawable makeBorderCircle(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setShape(GradientDrawable.OVAL);
        return drawable;
    }

    /**
     * Expects a six-digit hex colour, with or without a leading #. The "d8" and "bc" prefixes
     * become alpha bytes, so "#23b99c" gives #23b99c, #d823b99c and #bc23b99c from top to bottom.
     * An eight-digit input makes parseColor throw IllegalArgumentException.
     */
    public static Drawable makeGradient(String color) {
        String colorStr = color.replace("#", "");
        int[] colors = {Color.parseColor("#" + colorStr), Color.parseColor("#d8" + colorStr), Color.parseColor("#bc" + colorStr)};
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        drawable.setGradientCenter(0.5f, 0.5f);
        return drawable;
    }

    public static Drawable makeBorderEmptyCircle(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.TRANSPARENT);
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setStroke(3, color);
        return drawable;
    }

    /**
     * dp is passed to setSize unconverted, so it is used as a pixel size. The outline is always 1
     * pixel wide and red.
     */
    public static Drawable makeCirclesz(int color, int dp) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setSize(dp,dp);
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setStroke(1, Color.RED);
        return drawable;
    }

    public static Drawable makeBorderSolid(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setShape(GradientDrawable.RECTANGLE);
        return drawable;
    }

    /**
     * The intrinsic size is 4×8 pixels, which the view may scale.
     */
    public static Drawable makeBorderSolidsz(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setSize(4,8);
        drawable.setColor(color);
        drawable.setShape(GradientDrawable.RECTANGLE);
        return drawable;
    }

    public static Drawable makeBorderButton(int color, int dip2px) {
        int radius = CommonUtil.dip2px(CommonApplication.getInstance(), dip2px);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /**
     * The output is ordered clockwise from top-left, with each corner repeated as its x and y
     * radius. The two bottom arguments swap places: (1,2,3,4) becomes {1,1,2,2,4,4,3,3}.
     */
    public static float[] setCornerRadii(float leftTop, float rightTop, float leftBottom, float rightBottom) {
        return new float[]{leftTop, leftTop, rightTop, rightTop, rightBottom, rightBottom, leftBottom, leftBottom};
    }

}
