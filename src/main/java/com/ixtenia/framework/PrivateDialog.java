/*
 * Shows a non-cancellable privacy-consent dialog: onCreate inflates the layout, finds the two
 * buttons and the text view, styles the buttons, then calls initStr to build the body text.
 * initStr joins four paragraphs, bolds the first two and turns the three bracketed document titles
 * in the last paragraph into links. Each link reports a fixed index, 0, 1 or 2, to the listener
 * registered through setOnViewClickListener. Callers wire up the buttons themselves through
 * getBtnOk and getBtnCancel, which return null until the dialog has been created.
 */
package com.ixtenia.framework;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * 隐私权限弹框
 */
public class PrivateDialog extends Dialog {

    private TextView btnCancel, btnOk;
    private TextView content;
    private OnViewClickListener mOnViewClickListener;

    /**
     * The %s placeholder is filled with the app name in the constructor, so the length of this
     * string depends on that name.
     */
    private String thankText = "感谢您信任并使用%sApp";
    private String policyText = "当您使用本APP前，请仔细阅读《隐私权政策》、《服务条款》，《权限说明》，了解我们对您个人信息的处理规则及申请权限的目的，尤其是加粗部分，请重点阅读。";
    private String introText = "我们深知个人隐私的重要性，在您使用我们的产品和服务时所提供的个人信息将只用于本《隐私权政策》中规定的用途。为了您更好的使用本APP，请您在使用前仔细阅读并确认您已经充分理解本《隐私权政策》的内容同时了解我们的《权限说明》";
    private String agreeText = "如您同意《隐私权政策》、《服务条款》和《权限说明》请点击继续使用开始我们的产品和服务。";

    public PrivateDialog(Context context, int themeResId, String appName) {
        super(context, themeResId);
        thankText = String.format(thankText, appName);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.private_dialog);
        // Back and outside taps cannot close the dialog, so it can only be closed through the
        // buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
        btnCancel = findViewById(R.id.exit);
        btnOk = findViewById(R.id.ok);
        content = findViewById(R.id.content);
        ThemeUtil.regButton(btnCancel, "#F5F5F5");
        ThemeUtil.regButton(btnOk, "#23b99c");
        initStr();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        getWindow().setAttributes(layoutParams);
    }

    public void initStr() {
        StringBuffer str = new StringBuffer();
        str.append(thankText);
        str.append("\n");
        str.append("\n");
        str.append(policyText);
        str.append("\n");
        str.append("\n");
        str.append(introText);
        str.append("\n");
        str.append("\n");
        // Marks where agreeText starts, so the link search below only finds titles in the last
        // paragraph.
        int index = str.length();
        str.append(agreeText);
        str.append("\n");
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(str);
        // Bolds the thank-you line, which runs from 0 to the length of the formatted thankText.
        spanBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, thankText.length() + 0, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // Bolds policyText, which starts after thankText and the two newline characters that
        // follow it.
        spanBuilder.setSpan(new StyleSpan(Typeface.BOLD), thankText.length() + "\n\n".length(),
                thankText.length() + "\n\n".length() + policyText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        // The first title after index is 《隐私权政策》, which is 7 characters long including both
        // brackets.
        int position = str.indexOf("《", index);
        ClickableSpan clickable = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (mOnViewClickListener != null) {
                    // Index 0 stands for the privacy policy link; the click is ignored when no
                    // listener is set.
                    mOnViewClickListener.onItemClick(0);
                }
            }

            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#23b99c"));
                // The link is drawn in the theme green without the default underline.
                ds.setUnderlineText(false);
            }
        };
        spanBuilder.setSpan(clickable, position, position + 7, 0);
        // Searching again after the previous bracket finds 《服务条款》, which is 6 characters long.
        position = str.indexOf("《", position + 1);
        ClickableSpan clickServer = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (mOnViewClickListener != null) {
                    mOnViewClickListener.onItemClick(1);
                }
            }

            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#23b99c"));
                ds.setUnderlineText(false);
            }
        };
        spanBuilder.setSpan(clickServer, position, position + 6, 0);

        // The last bracket in the whole text is the one opening 《权限说明》 in agreeText, which is 6
        // characters long.
        position = str.lastIndexOf("《");
        ClickableSpan clickLimit = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (mOnViewClickListener != null) {
                    mOnViewClickListener.onItemClick(2);
                }
            }

            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#23b99c"));
                ds.setUnderlineText(false);
            }
        };
        spanBuilder.setSpan(clickLimit, position, position + 6, 0);
        // A highlight colour of 0 is transparent, so tapping a link leaves no coloured box behind.
        content.setHighlightColor(0);
        // LinkMovementMethod is needed so that taps reach the ClickableSpan objects at all.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        content.setText(spanBuilder, TextView.BufferType.SPANNABLE);
    }

    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        mOnViewClickListener = onViewClickListener;
    }

    public interface OnViewClickListener {
        void onItemClick(int position);
    }

    public TextView getBtnOk() {
        return btnOk;
    }

    public TextView getBtnCancel() {
        return btnCancel;
    }
}
