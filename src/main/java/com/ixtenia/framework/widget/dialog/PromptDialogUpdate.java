/*
 * A two-button prompt whose texts and listeners can be set before or after it is shown. Each
 * setter stores the value and calls applyTexts, which writes the texts to the views only once
 * onCreate has found them. onCreate then applies whatever was stored earlier. A null title or
 * button text hides that view. A button with a listener hands the dialog to the listener and
 * leaves closing it to the listener; a button without one closes the dialog.
 */
package com.ixtenia.framework.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ixtenia.framework.R;
import com.ixtenia.framework.anim.Effectstype;

/**
 * A prompt with a title, a (scrollable) message and two buttons, each handing the dialog to its
 * listener; without a listener a button just closes the dialog.
 */
public class PromptDialogUpdate extends Dialog {
    private boolean mAnimationEnable;
    private CharSequence mTitleText;
    private CharSequence mContentText;
    private CharSequence mPositiveText;
    private CharSequence mNegativeText;
    private OnPositiveListener mPositiveListener;
    private OnNegativeListener mNegativeListener;

    /**
     * These stay null until onCreate runs, which is what applyTexts checks for.
     */
    private View mRoot;
    private TextView mTitleView;
    private TextView mContentView;
    private TextView mPositiveView;
    private TextView mNegativeView;

    public PromptDialogUpdate(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.prompt_dialog_update);
        // The window itself paints nothing, so only the views of the layout show.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mRoot = findViewById(R.id.prompt_update_root);
        mTitleView = (TextView) findViewById(R.id.prompt_update_title);
        mContentView = (TextView) findViewById(R.id.prompt_update_content);
        // Lets a long message scroll within the height the view has.
        mContentView.setMovementMethod(new ScrollingMovementMethod());
        mPositiveView = (TextView) findViewById(R.id.prompt_update_positive);
        mNegativeView = (TextView) findViewById(R.id.prompt_update_negative);
        mPositiveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open here; the listener gets the dialog so that it can dismiss
                // it.
                if (mPositiveListener != null) {
                    mPositiveListener.onClick(PromptDialogUpdate.this);
                } else {
                    dismiss();
                }
            }
        });
        mNegativeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNegativeListener != null) {
                    mNegativeListener.onClick(PromptDialogUpdate.this);
                } else {
                    dismiss();
                }
            }
        });
        // Writes the texts and listeners set before the dialog was first shown.
        applyTexts();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every show, so the slide-in plays each time the dialog appears, not only
        // the first time.
        if (mAnimationEnable && mRoot != null) {
            Effectstype.Slidetop.getAnimator().start(mRoot);
        }
    }

    private void applyTexts() {
        // Before onCreate the setters only store their values; they are applied once the views
        // exist.
        if (mTitleView == null) {
            return;
        }
        mTitleView.setText(mTitleText);
        mTitleView.setVisibility(mTitleText == null ? View.GONE : View.VISIBLE);
        // Unlike the title and the buttons, the message view stays visible when its text is null.
        mContentView.setText(mContentText);
        mPositiveView.setText(mPositiveText);
        mPositiveView.setVisibility(mPositiveText == null ? View.GONE : View.VISIBLE);
        mNegativeView.setText(mNegativeText);
        mNegativeView.setVisibility(mNegativeText == null ? View.GONE : View.VISIBLE);
    }

    /**
     * Only read in onStart, so a change applies from the next time the dialog is shown.
     */
    public PromptDialogUpdate setAnimationEnable(boolean enable) {
        mAnimationEnable = enable;
        return this;
    }

    public PromptDialogUpdate setTitleText(CharSequence title) {
        mTitleText = title;
        applyTexts();
        return this;
    }

    public PromptDialogUpdate setContentText(CharSequence content) {
        mContentText = content;
        applyTexts();
        return this;
    }

    /**
     * A null text hides the button, but the listener is still stored.
     */
    public PromptDialogUpdate setPositiveListener(CharSequence text, OnPositiveListener listener) {
        mPositiveText = text;
        mPositiveListener = listener;
        applyTexts();
        return this;
    }

    public PromptDialogUpdate setNegativeListener(CharSequence text, OnNegativeListener listener) {
        mNegativeText = text;
        mNegativeListener = listener;
        applyTexts();
        return this;
    }

    public interface OnPositiveListener {
        void onClick(PromptDialogUpdate dialog);
    }

    public interface OnNegativeListener {
        void onClick(PromptDialogUpdate dialog);
    }
}
