/*
 * Builds themed backgrounds, text color selectors and tint filters for Android views from hex
 * color strings. The theme color comes from getDayNightModel. It reads the brightness preferences,
 * and the clock when auto switching is on, and yields a model from 1 to 12. getNowColor maps that
 * model onto colorList, and getNowColor(int) swaps in replacement colors for some entries. Most
 * helpers resolve a color this way when none is given, build drawables through ShapeUtil, wrap
 * default and pressed variants in a StateListDrawable with a fixed state order, and install the
 * result with the background setter that suits the API level. Every lookup rereads the
 * preferences, so a theme change shows on the next call.
 */
package com.ixtenia.framework;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Random;

public class ThemeUtil {
    /**
     * Default corner radius for the regButton overloads that take no radius; defSma below is the
     * small one.
     */
    private final static int defBig = 60;
    private final static int defSma = 6;

    /**
     * Palette sampled by getRandomColor.
     */
    public final static String[] circleList = new String[]{"#e91e63", "#ffc107", "#2196f3", "#5ab963", "#009688", "#cddc39", "#9c27b0"};
    /**
     * Theme palette indexed by model minus one in getNowColor. Its twelve entries match the models
     * 1 to 12 that getDayNightModel can return. Entry 1 is the one that getNowColor(int),
     * colorFilter and regButton(View,int,int) compare against before substituting another color.
     */
    public final static String[] colorList = new String[]{"#23b99c", "#1F2020", "#EC5865", "#2aa7e7", "#64c05b", "#EE453B","#1BA3B3","#5F86D4","#AE77E5","#B79A64","#FFE12C","#2BC329"};

    /**
     * Returns a color resource id, not a resolved color int, so callers must look it up through
     * resources.
     */
    public static int getRefleshColor() {
        return R.color.skin_reflesh;
    }

    public static void textColor(TextView view) {
        // getNowColor(1) replaces the colorList[1] theme color with a fixed substitute before
        // parsing.
        view.setTextColor(Color.parseColor(ThemeUtil.getNowColor(1)));
    }

    /**
     * 正常为主题色   按下为传入颜色
     */
    public static void textColor(TextView view, int pressColor) {
        // Uses the raw getNowColor(), without the substitution that getNowColor(1) applies.
        ThemeUtil.textColorSelector(view, Color.parseColor(getNowColor()), pressColor);
    }

    /**
     * 正常为 normalColor   按下为 pressColor
     */
    public static void textColor(TextView view, int normalColor, int pressColor) {
        ThemeUtil.textColorSelector(view, normalColor, pressColor);
    }

    public static void changeBgColor(View view, int color) {
        // The cast throws ClassCastException unless the view's background is already a
        // GradientDrawable. The existing drawable is recolored in place rather than replaced.
        GradientDrawable gradientDrawable = (GradientDrawable) view.getBackground();
        gradientDrawable.setColor(color);
    }

    public static void circleThemeBg(View view) {
        ThemeUtil.circleBg(view, Color.parseColor(ThemeUtil.getNowColor(1)));
    }

    public static Drawable circleThemeSrc() {
        return ThemeUtil.circleThemeSrc(ThemeUtil.getNowColor());
    }

    public static Drawable rectThemeSrc(String color) {
        // Color.parseColor throws IllegalArgumentException for strings it cannot parse, such as
        // one without the leading hash.
        return ShapeUtil.makeRect(Color.parseColor(color));
    }

    public static Drawable circleThemeSrc(String color) {
        return ShapeUtil.makeBorderCircle(Color.parseColor(color));
    }

    public static StateListDrawable circleThemeSelector(String color) {
        return ThemeUtil.circleButton(color, false);
    }

    public static void circleThemeSelector(View view, boolean hollow) {
        StateListDrawable drawable = ThemeUtil.circleButton(ThemeUtil.getNowColor(1), hollow);
        // View.setBackground exists only from API 16 (Jelly Bean), so older devices fall back to
        // the deprecated setBackgroundDrawable; every setter in this class repeats this branch.
        if (CommonUtil.isSupport(Build.VERSION_CODES.JELLY_BEAN)) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    public static void circleThemeSelector(View view, String color, boolean hollow) {
        if (!CommonUtil.checkEmpty(color)) {    //没有传入颜色时使用主题色
            // Falls back to getNowColor(1), so the colorList[1] substitution applies here.
            // regButton and circleButton fall back to the raw getNowColor() instead.
            color = ThemeUtil.getNowColor(1);
        }
        StateListDrawable drawable = ThemeUtil.circleButton(color, hollow);
        if (CommonUtil.isSupport(Build.VERSION_CODES.JELLY_BEAN)) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    public static void circleThemeSelector(View view, String color) {
        if (!CommonUtil.checkEmpty(color)) {    //没有传入颜色时使用主题色
            color = ThemeUtil.getNowColor(1);
        }
        StateListDrawable drawable = ThemeUtil.circleButton(color, false);
        if (CommonUtil.isSupport(Build.VERSION_CODES.JELLY_BEAN)) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    public static void circleBg(View view, String color) {
        Drawable drawable = ShapeUtil.makeBorderCircle(Color.parseColor(color));
        if (CommonUtil.isSupport(Build.VERSION_CODES.JELLY_BEAN)) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    public static void circleBg(View view, int color) {
        Drawable drawable = ShapeUtil.makeBorderCircle(color);
        if (CommonUtil.isSupport(Build.VERSION_CODES.JELLY_BEAN)) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    public static void solidBg(View view, int color) {
        Drawable drawable = ShapeUtil.makeBorderSolid(color);
        if (CommonUtil.isSupport(Build.VERSION_CODES.JELLY_BEAN)) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    public static void solidGrBg(View view) {
        // Hands the raw theme string to ShapeUtil.makeGradient rather than a parsed int.
        Drawable drawable = ShapeUtil.makeGradient(ThemeUtil.getNowColor());
        if (CommonUtil.isSupport(Build.VERSION_CODES.JELLY_BEAN)) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    public static void regSelf(View view, String color) {
        Drawable drawerDraw = ShapeUtil.makeBorderSolid(Color.parseColor(color));
        if (CommonUtil.isSupport(Build.VERSION_CODES.JELLY_BEAN)) {
            view.setBackground(drawerDraw);
        } else {
            view.setBackgroundDrawable(drawerDraw);
        }
    }

    public static void colorFilter(ImageView view, String color) {
        view.setColorFilter(Color.parseColor(color));
    }

    public static void colorFilter(ImageView view) {
        String color = ThemeUtil.getNowColor();
        // Applies the same substitution as getNowColor(1): when the theme resolves to
        // colorList[1], a fixed replacement color becomes the tint.
        if (ThemeUtil.getNowColor().equals(ThemeUtil.colorList[1])) {
            view.setColorFilter(Color.parseColor("#08CF4E"));
        } else {
            view.setColorFilter(Color.parseColor(color));
        }
    }

    public static void regButton(View view) {
        // Uses the defBig radius, no hollow and style -1, which gives the filled shape with a
        // translucent pressed variant in the full regButton.
        ThemeUtil.regButton(view, ThemeUtil.getNowColor(1), defBig, false, -1);
    }

    public static void regButtonSmall(View view) {
        ThemeUtil.regButton(view, ThemeUtil.getNowColor(1), defSma, false, -1);
    }

    public static void regButtonSmall(View view, boolean hollow) {
        ThemeUtil.regButton(view, ThemeUtil.getNowColor(1), defSma, hollow, -1);
    }

    public static void regButtonSize(View view, String color, int radiu) {
        ThemeUtil.regButton(view, color, radiu, false, -1);
    }

    public static void regButtonSmall(View view, String color, boolean hollow) {
        ThemeUtil.regButton(view, color, defSma, hollow, -1);
    }

    public static void regButton(View view, boolean hollow) {
        ThemeUtil.regButton(view, ThemeUtil.getNowColor(1), defBig, hollow, -1);
    }

    public static void regButton(View view, String color, boolean hollow) {
        ThemeUtil.regButton(view, color, defBig, hollow, -1);
    }

    public static void regButton(View view, String color) {
        // Passes radius 0, unlike the defBig default of the other color-only overloads.
        ThemeUtil.regButton(view, color, 0, false, -1);
    }

    public static void regButton1(View view, String color, int radius) {
        ThemeUtil.regButton(view, color, radius, false, -1);
    }

    public static void regButton(View view, String color, int radius) {
        ThemeUtil.regButton(view, color, defSma, false, 101);
    }

    public static void regButton(View view, String color, int radius, boolean hollow) {
        ThemeUtil.regButton(view, color, radius, hollow, -1);
    }

    public static void regButton(View view, int radius, boolean hollow) {
        // Uses the raw getNowColor(), not the substituted getNowColor(1) of the neighbouring
        // overloads.
        ThemeUtil.regButton(view, ThemeUtil.getNowColor(), radius, hollow, -1);
    }

    public static void regButtonColor(View view, int radius, String color, boolean hollow) {
        ThemeUtil.regButton(view, color, radius, hollow, -1);
    }

    public static void regButton(View view, int radius) {
        ThemeUtil.regButton(view, ThemeUtil.getNowColor(1), radius, false, -1);
    }

    public static void regButton(View view, int radius, int style) {
        String color = ThemeUtil.getNowColor();
        // Applies the same colorList[1] substitution as getNowColor(1) before delegating with the
        // caller's style.
        if (color.equals(ThemeUtil.colorList[1])) {
            ThemeUtil.regButton(view, "#08CF4E", radius, false, style);
        } else {
            ThemeUtil.regButton(view, color, radius, false, style);
        }
    }

    /**
     * 按 style 生成按钮背景：101 为带边框的浅底，-8 为半透明底，-1 为纯色，其他为浅色底加边框
     */
    public static void regButton(View view, String color, int radius, boolean hollow, int style) {
        // Each branch below assigns a default drawable and a pressed drawable, which the state
        // list at the end shares.
        Drawable drawerDraw;
        Drawable drawerPress;
        StateListDrawable bg = new StateListDrawable();
        if (!CommonUtil.checkEmpty(color)) {    //没有传入颜色时使用主题色
            color = ThemeUtil.getNowColor();
        }
        // Removing the hash lets the branches prepend two hex digits. Color.parseColor reads an
        // 8-digit string as #AARRGGBB, so the prefix becomes the alpha channel: "#2aa7e7" becomes
        // "2aa7e7", and "#dd" + it gives "#dd2aa7e7". A color that already has an alpha byte would
        // grow to ten digits and make parseColor throw.
        color = color.replace("#", "");
        if (hollow) {

            // Hollow buttons draw an outline by default and a filled shape when pressed, and the
            // style argument is ignored on this path.
            drawerDraw = ShapeUtil.makeBorderEmpty(Color.parseColor("#" + color), radius, false);
            drawerPress = ShapeUtil.makeBorderCircle(Color.parseColor("#" + color), radius, 0x12);
        } else {
            if (style == 101) {
                // In style 101 the third argument depends on the mode: model 2 gets a translucent
                // value and every other model gets an opaque one. Both branches set drawerPress to
                // null, and that null is what the pressed and focused entries below receive.
                if (ThemeUtil.getDayNightModel() == 2) {
                    drawerDraw = ShapeUtil.makeBorderCircle(Color.parseColor("#" + color), radius, Color.parseColor("#1a777A7D"));
                } else {
                    drawerDraw = ShapeUtil.makeBorderCircle(Color.parseColor("#" + color), radius, Color.parseColor("#e4e4e4"));
                }
                drawerPress = null;
            } else if (style == -8) {
                // Style -8 prefixes alpha 0xbc for the default drawable, and the pressed entries
                // again receive null.
                drawerDraw = ShapeUtil.makeBorderCircle(Color.parseColor("#bc" + color), radius, 0);
                drawerPress = null;
            } else {
                if (style == -1) {
                    // Style -1 keeps the color opaque by default and uses alpha 0xdd when pressed.
                    drawerDraw = ShapeUtil.makeBorderCircle(Color.parseColor("#" + color), radius, 0x12);
                    drawerPress = ShapeUtil.makeBorderCircle(Color.parseColor("#dd" + color), radius, 0x12);
                } else {
                    // Any other style fills with the color at alpha 0x1a (0x4c when pressed) and
                    // passes the opaque color as the third argument.
                    drawerDraw = ShapeUtil.makeBorderCircle(Color.parseColor("#1a" + color), radius, Color.parseColor("#" + color));
                    drawerPress = ShapeUtil.makeBorderCircle(Color.parseColor("#4c" + color), radius, Color.parseColor("#" + color));
                }
            }
        }
        // StateListDrawable uses the first entry whose state set is contained in the view's
        // current states. The pressed and focused entries must therefore come before the plain
        // enabled one, or an enabled view would never show drawerPress. The empty set last catches
        // every remaining state.
        bg.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, drawerPress);    //按下
        bg.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_focused}, drawerPress);    //获取焦点
        bg.addState(new int[]{android.R.attr.state_enabled}, drawerDraw);    //默认
        bg.addState(new int[]{android.R.attr.state_focused}, drawerPress);    //获取焦点
        bg.addState(new int[]{android.R.attr.state_window_focused}, drawerDraw);    //默认
        bg.addState(new int[]{}, drawerDraw);    //默认
        if (CommonUtil.isSupport(Build.VERSION_CODES.JELLY_BEAN)) {
            view.setBackground(bg);
        } else {
            view.setBackgroundDrawable(bg);
        }
    }

    public static void regButton(View view, String color, boolean hollow, float[] radiu) {

        Drawable drawerDraw;
        Drawable drawerPress;
        StateListDrawable bg = new StateListDrawable();
        if (!CommonUtil.checkEmpty(color)) {    //没有传入颜色时使用主题色
            color = ThemeUtil.getNowColor();
        }
        color = color.replace("#", "");
        if (hollow) {
            // Both branches build identical drawables, so the result does not depend on hollow;
            // radiu goes to ShapeUtil.makeRandom unchanged.
            drawerDraw = ShapeUtil.makeRandom(Color.parseColor("#" + color), radiu);
            drawerPress = ShapeUtil.makeRandom(Color.parseColor("#dd" + color), radiu);
        } else {
            drawerDraw = ShapeUtil.makeRandom(Color.parseColor("#" + color), radiu);
            drawerPress = ShapeUtil.makeRandom(Color.parseColor("#dd" + color), radiu);
        }
        bg.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, drawerPress);    //按下
        bg.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_focused}, drawerPress);    //获取焦点
        bg.addState(new int[]{android.R.attr.state_enabled}, drawerDraw);    //默认
        bg.addState(new int[]{android.R.attr.state_focused}, drawerPress);    //获取焦点
        bg.addState(new int[]{android.R.attr.state_window_focused}, drawerDraw);    //默认
        bg.addState(new int[]{}, drawerDraw);    //默认
        if (CommonUtil.isSupport(Build.VERSION_CODES.JELLY_BEAN)) {
            view.setBackground(bg);
        } else {
            view.setBackgroundDrawable(bg);
        }
    }

    public static void regAny(View view, String color, String color_press, int radiu, boolean hollow) {

        Drawable drawerDraw;
        Drawable drawerPress;
        StateListDrawable bg = new StateListDrawable();
        // Unlike regButton, both colors are parsed as given, so each needs its leading hash and no
        // theme fallback applies.
        if (hollow) {
            drawerDraw = ShapeUtil.makeBorderEmpty(Color.parseColor(color), radiu, false);
            drawerPress = ShapeUtil.makeBorderCircle(Color.parseColor(color_press), radiu, 0x12);
        } else {
            drawerDraw = ShapeUtil.makeBorderCircle(Color.parseColor(color), radiu, 0x12);
            drawerPress = ShapeUtil.makeBorderCircle(Color.parseColor(color_press), radiu, 0x12);
        }
        bg.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, drawerPress);    //按下
        bg.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_focused}, drawerPress);    //获取焦点
        bg.addState(new int[]{android.R.attr.state_enabled}, drawerDraw);    //默认
        bg.addState(new int[]{android.R.attr.state_focused}, drawerPress);    //获取焦点
        bg.addState(new int[]{android.R.attr.state_window_focused}, drawerDraw);    //默认
        bg.addState(new int[]{}, drawerDraw);    //默认
        if (CommonUtil.isSupport(Build.VERSION_CODES.JELLY_BEAN)) {
            view.setBackground(bg);
        } else {
            view.setBackgroundDrawable(bg);
        }
    }

    public static StateListDrawable circleButton(String color, boolean hollow) {
        Drawable drawerDraw;
        Drawable drawerPress;
        StateListDrawable drawerBtn = new StateListDrawable();
        // Falls back to the unsubstituted getNowColor().
        if (!CommonUtil.checkEmpty(color)) {    //没有传入颜色时使用主题色
            color = ThemeUtil.getNowColor();
        }
        color = color.replace("#", "");
        if (hollow) {
            drawerDraw = ShapeUtil.makeBorderEmptyCircle(Color.parseColor("#" + color));
            // The pressed variant uses alpha 0xcc on the same color.
            drawerPress = ShapeUtil.makeBorderEmptyCircle(Color.parseColor("#cc" + color));
        } else {
            drawerDraw = ShapeUtil.makeBorderCircle(Color.parseColor("#" + color));
            drawerPress = ShapeUtil.makeBorderCircle(Color.parseColor("#cc" + color));
        }
        //按下的背景图片
        drawerBtn.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, drawerPress);    //按下
        drawerBtn.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_focused}, drawerPress);    //获取焦点
        drawerBtn.addState(new int[]{android.R.attr.state_enabled}, drawerDraw);    //默认
        drawerBtn.addState(new int[]{android.R.attr.state_focused}, drawerPress);    //获取焦点
        drawerBtn.addState(new int[]{android.R.attr.state_window_focused}, drawerDraw);    //默认
        drawerBtn.addState(new int[]{}, drawerDraw);    //默认
        return drawerBtn;
    }

    /**
     * 生成按钮背景选择器，hollow 为 true 时使用无圆角的纯色背景
     */
    public static StateListDrawable regButton(String color, String colorPress, boolean hollow, int radiu) {
        Drawable drawerDraw;
        Drawable drawerPress;
        StateListDrawable drawerBtn = new StateListDrawable();
        if (hollow) {
            // When hollow is true, makeBorderSolid is not given radiu; only the other branch
            // passes it on.
            drawerDraw = ShapeUtil.makeBorderSolid(Color.parseColor(color));
            drawerPress = ShapeUtil.makeBorderSolid(Color.parseColor(colorPress));
        } else {
            drawerDraw = ShapeUtil.makeBorderButton(Color.parseColor(color), radiu);
            drawerPress = ShapeUtil.makeBorderButton(Color.parseColor(colorPress), radiu);
        }
        //按下的背景图片
        drawerBtn.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, drawerPress);    //按下
        drawerBtn.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_focused}, drawerPress);    //获取焦点
        drawerBtn.addState(new int[]{android.R.attr.state_enabled}, drawerDraw);    //默认
        drawerBtn.addState(new int[]{android.R.attr.state_focused}, drawerPress);    //获取焦点
        drawerBtn.addState(new int[]{android.R.attr.state_window_focused}, drawerDraw);    //默认
        drawerBtn.addState(new int[]{}, drawerDraw);    //默认
        return drawerBtn;
    }

    public static void textColorSelector(TextView view, int normal, int press) {
        // The colors must line up index by index with states. ColorStateList also takes the first
        // matching set, so entries 0, 1 and 3 give press and the others give normal.
        int[] colors = new int[]{press, press, normal, press, normal, normal};
        int[][] states = new int[6][];
        states[0] = new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled};
        states[1] = new int[]{android.R.attr.state_enabled, android.R.attr.state_focused};
        states[2] = new int[]{android.R.attr.state_enabled};
        states[3] = new int[]{android.R.attr.state_focused};
        states[4] = new int[]{android.R.attr.state_window_focused};
        states[5] = new int[]{};
        ColorStateList colorStateList = new ColorStateList(states, colors);
        view.setTextColor(colorStateList);
    }

    public static int getDayNightModel() {
        // Defaults to 1 when the brightness_model preference is unset.
        int model = PrefTool.getIntegerData("brightness_model", 1);
        if (PrefTool.getBooleanData("brightness_auto", false)) {//按时间自动切换夜间模式
            Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            String startTime = PrefTool.getStringData("theme_auto_time1", "06:00");
            startTime = startTime.replace(":", "");
            String stopTime = PrefTool.getStringData("theme_auto_time2", "20:00");
            stopTime = stopTime.replace(":", "");
            // Times are compared as HHMM integers. For example, 9:05 builds "905", which parses to
            // 905, and "06:00" becomes 600. Minutes are zero-padded and hours are not, which keeps
            // numeric order. parseInt throws NumberFormatException if a stored time is not all
            // digits once the colon is removed.
            String nowTime = hour + "" + (minute <= 9 ? "0" + minute : minute) + "";
            int startAll = Integer.parseInt(startTime);
            int stopAll = Integer.parseInt(stopTime);
            int nowAll = Integer.parseInt(nowTime);
            // With the defaults, start is 600 and stop is 2000, so the else branch returns 2 when
            // now ≤ 600 or now ≥ 2000. At 21:30 the value is 2130 and the method returns 2; at
            // 12:00 it is 1200 and falls through to the stored model. When stop ≤ start, 2 is
            // returned for now between stop and start inclusive.
            if (stopAll <= startAll) {
                if (nowAll >= stopAll && nowAll <= startAll) {//自动
                    return 2;
                }
            } else {
                if (nowAll <= startAll || nowAll >= stopAll) {//自动
                    return 2;
                }
            }
        }
        // 未知的取值按 1 处理
        int result = 1;
        // Values 2 to 12 pass through unchanged, so the method only ever returns 1 to 12. That
        // keeps the colorList index in getNowColor in bounds.
        if (model == 1) {
        } else if (model == 2) {
            result = 2;
        } else if (model == 3) {
            result = 3;
        } else if (model == 4) {
            result = 4;
        } else if (model == 5) {
            result = 5;
        } else if (model == 6) {
            result = 6;
        } else if (model == 7) {
            result = 7;
        } else if (model == 8) {
            result = 8;
        } else if (model == 9) {
            result = 9;
        } else if (model == 10) {
            result = 10;
        } else if (model == 11) {
            result = 11;
        } else if (model == 12) {
            result = 12;
        }
        return result;
    }

    public static String getNowColor() {
        int model = ThemeUtil.getDayNightModel();
        // After this clamp, model - 1 lies between 0 and 11, which are the bounds of colorList.
        if (model <= 1) {
            model = 1;
        }
        return ThemeUtil.colorList[model - 1];
    }

    public static String getNowColor(int type) {
        String color = ThemeUtil.getNowColor();
        // Calls getNowColor() a second time, rereading the preferences. The colorList[1] check
        // wins over type, so type 2 only matters for the colorList[5] entry.
        if (ThemeUtil.getNowColor().equals(ThemeUtil.colorList[1])) {
            color = "#08CF4E";
        } else if (type == 2) {
            if (color.equals(ThemeUtil.colorList[5])) {
                color = "#00B37E";
            }
        }
        return color;
    }

    public static String getRandomColor() {
        // nextInt(length) yields an index from 0 to length - 1, so every entry can be chosen.
        int index = new Random().nextInt(circleList.length);
        return circleList[index];
    }

    public static void createRandom(View view, String color, float[] radius) {
    }
}
