/*
 * Wraps an inflated search bar made of an edit field, a search icon and a clear icon, and reports
 * to one onSearchListener. Typing toggles the clear icon and, when live search is on, reports
 * every change with isDelay false; the keyboard search action and the search icon report with
 * isDelay true, or call searchEmpty. The clear icon empties the field while suppressing the live
 * callback, then calls searchClear.
 */
package com.ixtenia.ecdict.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtenia.ecdict.R;
import com.ixtenia.ecdict.util.SurfaceTools;

public class CommonSearch extends RelativeLayout {
    private EditText editText;
    private Context mContext;
    private ImageView imgSearch, imgClear;
    private LinearLayout searchHost;
    private onSearchListener searchListener;
    /**
     * Live-search switch, set by both setSearchMethod and setChangeSearch; off by default.
     */
    private boolean changeSearch = false;

    /**
     * False only while the clear icon empties the field, so that setText does not produce a live
     * searchSuccess just before searchClear.
     */
    private boolean tempControl = true;

    public CommonSearch(Context context) {
        super(context);
        initView(context);
    }

    public CommonSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * true 为实时搜索
     *
     * @param changeSearch boolean
     */
    public void setSearchMethod(boolean changeSearch) {
        this.changeSearch = changeSearch;
    }

    public CommonSearch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public void initView(Context context) {
        mContext = context;
        // Inflated without a parent, so the root's layout params from the XML are not applied; the
        // root is added as a child at the end of initView.
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.common_search, null);

        editText = (EditText) rootView.findViewById(R.id.etGroupSearch);
        imgSearch = (ImageView) rootView.findViewById(R.id.ivSearch);
        imgClear = (ImageView) rootView.findViewById(R.id.ivClear);
        searchHost = (LinearLayout) rootView.findViewById(R.id.search_container);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() >= 1) {
                    imgClear.setVisibility(VISIBLE);
                } else {
                    imgClear.setVisibility(GONE);
                }
                // Sends the whole current text, which may be empty, so a live listener also sees
                // deletions.
                if (changeSearch && tempControl) {
                    String str = editText.getText().toString();
                    if (searchListener != null)
                        searchListener.searchSuccess(str, false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Only the search action is consumed; other actions return false so their default handling
        // runs.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int action, KeyEvent keyEvent) {
                if (action == EditorInfo.IME_ACTION_SEARCH) {
                    // A true result from SurfaceTools.checkEmpty leads to hiding the keyboard and
                    // searching with the text as typed, spaces included; otherwise searchEmpty is
                    // called.
                    String str = editText.getText().toString();
                    //先判断是否是null或者length是否为0
                    if (SurfaceTools.checkEmpty(str)) {
                        //隐藏软键盘
                        SurfaceTools.showOrHideSoftInput(mContext, false);

                        //执行查询回调
                        if (searchListener != null)
                            searchListener.searchSuccess(str, true);
                    } else if (searchListener != null)
                        searchListener.searchEmpty();
                    return true;
                }
                return false;
            }
        });

        imgSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                String str = editText.getText().toString();
                if (SurfaceTools.checkEmpty(str)) {
                    SurfaceTools.showOrHideSoftInput(mContext, false);
                    if (searchListener != null) {
                        // Unlike the keyboard path, removes every space before searching: " he llo
                        // " becomes "hello".
                        final String s = str.replace(" ", "").trim();
                        searchListener.searchSuccess(s, true);
                    }
                } else if (searchListener != null)
                    searchListener.searchEmpty();
            }
        });

        imgClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // setText runs the watcher synchronously, so the flag is already restored by line
                // end of this handler and later typing searches live again.
                tempControl = false;
                editText.setText("");
                SurfaceTools.showOrHideSoftInput(mContext, false);

                if (searchListener != null)
                    searchListener.searchClear();
                tempControl = true;
            }
        });

        addView(rootView);
    }

    /**
     * Plays the shake_x animation on the search container only, not on the whole view.
     */
    public void startShake() {
        final Animation shake = AnimationUtils.loadAnimation(getContext(), R.anim.shake_x);
        searchHost.startAnimation(shake);
    }

    public void setTextHint(int res) {
        editText.setHint(res);
    }

    /**
     * 设置换为true,则实时查询
     *
     * @param isChange
     */
    public void setChangeSearch(boolean isChange) {
        changeSearch = isChange;
    }

    public void setOnSearchListener(onSearchListener l) {
        this.searchListener = l;
    }

    /**
     * isDelay is false for live typing and true for the keyboard action and the search icon.
     */
    public interface onSearchListener {
        /**
         * 点击了软件键盘或者是点击图标,查询完成时的回调
         *
         * @param keyWord
         */
        void searchSuccess(String keyWord, boolean isDelay);

        /**
         * 搜索文字为空时的回调
         */
        void searchEmpty();

        /**
         * 点击清除按钮清空输入框时的回调
         */
        void searchClear();
    }

}
