/*
 * Holds the shared static emoticon table and turns text containing bracketed codes into spannables
 * with image spans. The static block pairs name[i] with nameIdMap[i] into faceTexts, which feeds
 * the picker grid, and faceMap, which maps code to drawable name for the converters. Each
 * converter finds matches of patt and looks each one up in faceMap, leaving codes without an entry
 * as plain text. It then sets an ImageSpan over the code's characters. The converters differ in
 * how the drawable is found, how it is sized, and which span flags they use.
 */
package com.ixtenia.common.emo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.support.v4.util.ArrayMap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.Log;

import com.ixtenia.framework.CommonUtil;
import com.ixtenia.framework.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FaceTextUtils {
    /**
     * Matches one bracket pair around letters, digits or CJK characters, for example "[bye]";
     * spaces or punctuation inside prevent a match. Callers compile it case-insensitively, but
     * faceMap lookup is exact. So "[BYE]" matches the pattern yet stays text.
     */
    public static String patt = "\\[[a-zA-Z0-9\\u4e00-\\u9fa5]+\\]";
    public static List<FaceText> faceTexts = new ArrayList<>();
    /**
     * Duplicate codes such as the two "[del]" entries keep both items in faceTexts, while faceMap
     * keeps only the last pairing.
     */
    public static ArrayMap<String, String> faceMap = new ArrayMap<>(64);
    /**
     * Read in parallel with name by index. Only the first name.length entries are used, so this
     * array must be at least that long.
     */
    public static String[] nameIdMap = new String[]{"ee_1", "ee_2", "ee_3",
            "ee_4", "ee_5", "ee_6", "ee_7", "ee_8",
            "ee_9", "ee_10", "ee_11", "ee_12",
            "ee_13", "ee_14", "ee_15", "ee_16",
            "ee_17", "ee_18", "ee_19", "ee_20",
            "ee_21", "ee_22", "ee_23", "ee_24",
            "ee_25", "ee_26", "ee_27", "emo_del",
            "ee_28", "ee_29", "ee_30",
            "ee_31", "ee_32", "ee_33",
            "ee_34", "ee_35", "ee_36",
            "ee_37", "ee_38", "ee_39",
            "ee_40", "ee_41", "ee_42",
            "ee_43", "ee_44", "ee_45",
            "ee_46", "ee_47", "ee_48",
            "ee_49", "ee_50", "ee_51",
            "ee_52", "ee_53", "ee_54", "emo_del",
            "ee_55", "ee_56", "ee_57",
            "ee_58", "ee_59", "ee_60",
            "ee_61", "ee_62", "emo_del"};
    private static String[] name = new String[]{"[开心]", "[愉快]", "[嘟嘴]",
            "[威武]", "[害羞]", "[惶恐]", "[吐舌]", "[怕怕]", "[嘘]", "[酷]",
            "[bye]", "[sleep]", "[鄙视]", "[伤心]", "[大哭]", "[鸡贼]", "[闭嘴]",
            "[示爱]", "[吱呀]", "[why]", "[奋斗]", "[微笑]", "[生病]",
            "[哦]", "[足球]", "[满分]", "[书堆]", "[书]", "[看书]",
            "[鼓掌]", "[加油]", "[del]", "[击掌]", "[厉害]", "[雄起]",
            "[保佑]", "[蛋糕]", "[打你]", "[骨头]", "[西瓜]", "[种植]",
            "[美食]", "[果汁]", "[棒棒糖]", "[药品]", "[礼物]", "[心]",
            "[亲亲]", "[玫瑰花]", "[囧]", "[愤怒]", "[抱抱]", "[睡觉]",
            "[绘图]", "[刀]", "[shit]", "[帅]",
            "[炸弹]", "[啤酒]", "[哈哈]", "[猪头]", "[咖啡]",
            "[希望]", "[del]"};
    private static String[] name1 = new String[]{"[ok]", "[爱人]", "[傲慢]",
            "[吃惊]", "[呲牙]", "[打游戏]", "[大哭]", "[大笑]", "[蛋糕]",
            "[耳机]", "[愤怒]", "[钢琴]", "[鼓掌]", "[哈哈]", "[呵呵]",
            "[喝彩]", "[绘画]", "[火]", "[加油]", "[惊愕]", "[纠结]", "[开心]",
            "[瞌睡]", "[苦闷]", "[礼物]", "[流汗]", "[麦克风]", "[么么嗒]",
            "[玫瑰花]", "[迷茫]", "[冥想]", "[魔鬼]", "[南瓜]", "[徘徊]",
            "[撇嘴]", "[平静]", "[亲亲]", "[生病]", "[生气]", "[示爱]",
            "[水滴]", "[睡觉]", "[四叶草]", "[太阳]", "[天使]", "[跳舞]",
            "[痛]", "[涂指甲]", "[微笑]", "[乌云]", "[无奈]", "[无言以对]",
            "[仙人掌]", "[向左看]", "[鲜花]", "[小黄花]", "[心]", "[眩晕]",
            "[幽灵]", "[雨伞]", "[郁闷]", "[月亮]", "[眨眼]", "[嘴唇]"};

    static {
        // The loop bound comes from name, so each code gets exactly one drawable name by position.
        for (int i = 0; i < name.length; ++i) {
            faceTexts.add(new FaceText(name[i], nameIdMap[i]));
            faceMap.put(name[i], nameIdMap[i]);
        }

    }

    /**
     * For each code, first removes one backslash in front of it, then puts one in front of every
     * occurrence. So "[bye]x" becomes "\[bye]x", and parsing that result again gives the same
     * string rather than adding a second backslash.
     */
    public static String parse(String text) {
        String tempText = null;
        for (FaceText ft : faceTexts) {
            tempText = text.replace("\\" + ft.text, ft.text);
            text = tempText.replace(ft.text, "\\" + ft.text);
        }

        return text;
    }

    public static SpannableString getExpressionString(Context context,
                                                      String str, int textSize) {
        SpannableString mSpannableString = new SpannableString(str);
        Pattern mPattern = Pattern.compile(patt, Pattern.CASE_INSENSITIVE);
        try {
            // Any failure is only logged; spans already set before the failure remain in the
            // returned string.
            dealExpression(context, mSpannableString, textSize, mPattern, 0);
        } catch (Exception e) {
            Log.e("dealExpression", e.getMessage());
        }

        return mSpannableString;
    }

    // Sets a span on the first match at or after start, then recurses from its end.
    public static void dealExpression(Context context,
                                      SpannableString mSpannableString, int textSize, Pattern mPattern,
                                      int start) throws Exception {
        // Each call scans from index 0 and skips matches before start, so each level rescans the
        // prefix and the stack grows by one per image. For "[bye][why]": the first call spans 0-5
        // and recurses with start 5. That call skips the first match, spans 5-10, and stops
        // because 10 is the length.
        Matcher matcher = mPattern.matcher(mSpannableString);
        while (matcher.find()) {
            String key = matcher.group();
            String imgName = faceMap.get(key);
            if (CommonUtil.checkEmpty(imgName) && matcher.start() >= start) {
                // Looks the drawable up by reflection on R.drawable. A name with no such field
                // throws NoSuchFieldException, which ends the whole pass in getExpressionString's
                // catch.
                Field field = R.drawable.class.getDeclaredField(imgName);
                int resId = field.getInt(R.drawable.class);
                if (resId == 0)
                    continue;
                Drawable drawable = context.getResources().getDrawable(resId);
                // Bounds make each image a textSize-pixel square.
                drawable.setBounds(0, 0, textSize, textSize);
                ImageSpan imageSpan = new ImageSpan(drawable);
                int end = matcher.start() + key.length();
                mSpannableString.setSpan(imageSpan, matcher.start(), end,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                if (end < mSpannableString.length()) {
                    dealExpression(context, mSpannableString, textSize, mPattern,
                            end);
                }
                // After the recursive call has handled everything past end, this level stops so
                // later matches are not spanned twice.
                break;
            }
        }
    }

    /**
     * 显示表情
     */
    public static SpannableString toSpannableString(Context context, String msg, int fontSize) {
        if (!TextUtils.isEmpty(msg)) {
            SpannableString spannableString = new SpannableString(msg);
            // "[草稿]" is four characters, hence index + 4. It is not a faceMap key, so it stays
            // visible as colored text.
            int index = msg.indexOf("[草稿]");
            if (index != -1) {
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(
                        "#ff5232")), index, index + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            Pattern pattern = Pattern.compile(patt, Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(msg);

            // fromIndex makes indexOf find the occurrence the matcher is on rather than an earlier
            // identical one.
            int fromIndex = 0;
            while (matcher.find()) {
                String str = matcher.group();
                String imgName = faceMap.get(str);
                if (!CommonUtil.checkEmpty(imgName)) {
                    continue;
                }
                // getIdentifier gives 0 for a missing drawable and getDrawable then throws.
                // Nothing here catches it, so every faceMap name must exist as a drawable.
                Drawable drawable = context.getResources().getDrawable(context.getResources().getIdentifier(imgName, "drawable", context.getPackageName()));
                drawable.setBounds(0, 0, fontSize, fontSize);
                ImageSpan imageSpan = new ImageSpan(drawable);
                index = msg.indexOf(str, fromIndex);
                int end = str.length() + index;
                if (index >= 0) {
                    spannableString.setSpan(imageSpan, index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // Moving the search to one before the previous token's end lets repeated codes
                // advance. For "[bye][bye]": the first token spans 0-5 and sets fromIndex to 4.
                // The second indexOf then returns 5 and spans 5-10.
                fromIndex = end - 1;
            }
            return spannableString;
        } else {
            return new SpannableString("");
        }
    }

    /**
     * Works like toSpannableString, but scales each image to a size-pixel square and aligns it
     * to the baseline. It does no "[草稿]" coloring.
     */
    public static SpannableString toSpannableStringSize(Context context, String msg, int size) {
        if (!TextUtils.isEmpty(msg)) {
            SpannableString spannableString = new SpannableString(msg);

            Pattern pattern = Pattern.compile(patt, Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(msg);

            int fromIndex = 0;
            while (matcher.find()) {
                String str = matcher.group();
                String imgName = faceMap.get(str);
                if (!CommonUtil.checkEmpty(imgName)) {
                    continue;
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The drawable is decoded at full resolution before zoomImage scales it to size by
                // size.
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier(imgName, "drawable", context.getPackageName()), options);
                bitmap = zoomImage(bitmap, size, size);
                ImageSpan imageSpan = new ImageSpan(context, bitmap, ImageSpan.ALIGN_BASELINE);
                int i = msg.indexOf(str, fromIndex);

                int j = str.length() + i;
                if (i >= 0) {
                    // INCLUSIVE_EXCLUSIVE lets text inserted at the image's start join the span.
                    spannableString.setSpan(imageSpan, i, j, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                fromIndex = j - 1;
            }
            return spannableString;
        } else {
            return new SpannableString("");
        }
    }

    /**
     * 图片的放大与缩小
     *
     * @return Bitmap
     */
    public static Bitmap zoomImage(Bitmap bitmap, double newWidth, double newHeight) {
        // Scales each axis on its own, so a non-square source is stretched. For example, a 60x40
        // bitmap zoomed to 120x120 scales by 2.0 and 3.0. createBitmap with filtering on returns a
        // new bitmap.
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        Matrix mMatrix = new Matrix();
        float scaleWidth = (float) newWidth / width;
        float scaleHeight = (float) newHeight / height;
        mMatrix.postScale(scaleWidth, scaleHeight);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, (int) width, (int) height, mMatrix, true);
        return bitmap;
    }

    /**
     * 显示表情
     */
    public static SpannableString toSpannableString(Context context, String msg, SpannableString mSpannableString) {

        // Spans go onto the caller's mSpannableString at offsets found in msg, so both must hold
        // the same text. Tokens that are not faceMap keys stay plain text, and images keep their
        // decoded size.
        Pattern pattern = Pattern.compile(patt, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(msg);

        int fromIndex = 0;
        while (matcher.find()) {
            String str = matcher.group();
            String imgName = faceMap.get(str);
            if (!CommonUtil.checkEmpty(imgName)) {
                continue;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier(imgName, "drawable", context.getPackageName()), options);
            ImageSpan imageSpan = new ImageSpan(context, bitmap, ImageSpan.ALIGN_BASELINE);
            int i = msg.indexOf(str, fromIndex);
            int j = str.length() + i;
            if (i >= 0) {
                // EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of the image outside its
                // span.
                mSpannableString.setSpan(imageSpan, i, j, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Same advancing rule as in toSpannableString, so repeated codes each get their own
            // span.
            fromIndex = j - 1;
        }
        return mSpannableString;
    }
}
