/*
 * Shows one of four states inside a RelativeLayout: a loading panel, a network-error panel, an
 * empty-result panel, or a content view the caller registers with setInfoView. The three panels
 * start as ViewStubs and are inflated the first time their show method runs. After that, calls
 * only toggle visibility. Each show method makes its panel visible and hides the others that
 * exist, except showLogingTran, which leaves the content view shown. Clicks on the empty and
 * refresh buttons are forwarded to an onEmptyListener.
 */
package com.ixtenia.ecdict.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtenia.ecdict.R;
import com.ixtenia.ecdict.util.SurfaceTools;

public class EmptyLayout extends RelativeLayout{

    /**
     * Each stub is inflated at most once, after which the matching View field is non-null and
     * marks it as inflated.
     */
    private ViewStub loadStub,errorStub,emptyStub;
    private View emptyView,errorView,infoView,loadView,loadFather;
    private LinearLayout errorReflesh, errorSetNet, loading;
    private TextView errorText, emptyText, emptyBtn, loadText;
    private onEmptyListener mEmptyListener;
    /**
     * True while the loading panel carries the drawable background from setLoadBackground.
     * showLogingTran sets it and showLoading clears it, so the background changes only when the
     * mode changes.
     */
    private boolean hasChange = false;

    private Context mContext;

    public EmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView(context);
    }

    public void initView(Context context) {
        // Attaching to this layout makes the stubs its children, so inflating a stub later
        // replaces it in place here.
        View rootView = LayoutInflater.from(context).inflate(R.layout.common_list_load, this,true);
        loadStub = (ViewStub) rootView.findViewById(R.id.loading_page);
        errorStub = (ViewStub) rootView.findViewById(R.id.network_error_page);
        emptyStub = (ViewStub) rootView.findViewById(R.id.empty_plain);
    }

    public void setInfoView(View infoview){
        this.infoView = infoview;
    }

    public void showEmpty(){
        if(emptyView == null){
            emptyView = emptyStub.inflate();
            emptyText = (TextView) emptyView.findViewById(R.id.empty_text);
            emptyBtn = (TextView) emptyView.findViewById(R.id.empty_btn);
            emptyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mEmptyListener!=null){
                        mEmptyListener.emptyDo();
                    }
                }
            });
        }else {
            emptyView.setVisibility(View.VISIBLE);
        }

        if (infoView != null)infoView.setVisibility(GONE);
        if (errorView!=null) errorView.setVisibility(GONE);
        if (loadView!=null)   loadView.setVisibility(GONE);
    }

    /**
     * Unlike showLoading, this keeps the content view visible beneath the loading panel. The
     * styled background is applied only on the first call after construction or after a
     * showLoading.
     */
    public void showLogingTran(){

        if(loadView == null){
            loadView = loadStub.inflate();
            loading = (LinearLayout) loadView.findViewById(R.id.loading_content);
            loadFather = (LinearLayout) loadView.findViewById(R.id.load_father);
            loadText = (TextView) loadView.findViewById(R.id.loading_from);
        }else {
            loadView.setVisibility(View.VISIBLE);
        }

        if (emptyView != null)  emptyView.setVisibility(GONE);
        if (errorView!=null)  errorView.setVisibility(GONE);
        if(!hasChange){
            this.setLoadBackground();
            hasChange = true;
        }

    }

    public void showLoading(){
        if(loadView == null){
            loadView = loadStub.inflate();
            loading = (LinearLayout) loadView.findViewById(R.id.loading_content);
            loadFather = (LinearLayout) loadView.findViewById(R.id.load_father);
            loadText = (TextView) loadView.findViewById(R.id.loading_from);
        }else {
            loadView.setVisibility(View.VISIBLE);
        }

        if (infoView != null)  infoView.setVisibility(GONE);
        if (emptyView != null)  emptyView.setVisibility(GONE);
        if (errorView!=null)   errorView.setVisibility(GONE);
        // Only the loading container's background is set back to transparent here.
        if(hasChange){
            loading.setBackgroundColor(Color.TRANSPARENT);
            hasChange=false;
        }
    }

    public void showError(){
        if(errorView == null){
            errorView = errorStub.inflate();
            errorReflesh = (LinearLayout) errorView.findViewById(R.id.error_button_refresh_ly);
            errorSetNet =  (LinearLayout) errorView.findViewById(R.id.error_button_setting_ly);
            errorText = (TextView) errorView.findViewById(R.id.error_tip);
            errorReflesh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   if(mEmptyListener!=null){
                       mEmptyListener.reflesh();
                   }
                }
            });
            errorSetNet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SurfaceTools.setNetwork(mContext);
                }
            });
        }else {
            errorView.setVisibility(View.VISIBLE);
        }

        if (infoView != null) infoView.setVisibility(GONE);
        if (emptyView != null)  emptyView.setVisibility(GONE);
        if (loadView!=null)   loadView.setVisibility(GONE);
    }

    public void showList(){
        if (emptyView != null)  emptyView.setVisibility(View.GONE);
        if (errorView!=null)  errorView.setVisibility(View.GONE);
        if (loadView!=null)   loadView.setVisibility(View.GONE);
        if (infoView != null) infoView.setVisibility(View.VISIBLE);
    }

    /**
     * Uses loadText, loadFather and loading, which are assigned only once the loading stub is
     * inflated, so call it after a loading show method.
     */
    public void setLoadBackground(){
        loadText.setTextColor(Color.WHITE);
        loadFather.setBackgroundColor(Color.TRANSPARENT);
        loading.setBackgroundResource(R.drawable.loading_bg);
    }

    /**
     * These setters do nothing until the matching panel has been shown once, because the TextView
     * fields stay null before inflation.
     */
    public void setLoadText(int resId){
        if (loadText != null) loadText.setText(resId);
    }

    public void setErrorText(int resId){
        if (errorText != null) errorText.setText(resId);
    }

    public void setErrorImg(int resId){
        // The drawable goes in the top slot, above the tip text.
        if (errorText != null) errorText.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
    }

    public void setEmptyText(int resId){
        if (emptyText != null) emptyText.setText(resId);
    }
    public void setEmptyImg(int resId){
        if (emptyText != null) emptyText.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
    }

    public void setonEmptyListener(onEmptyListener emptyListener){
        this.mEmptyListener = emptyListener;
    }

    /**
     * emptyDo fires from the empty panel's button and reflesh from the error panel's refresh
     * button. Both are skipped while no listener is set.
     */
    public interface onEmptyListener {
        /**
         * 页面加载空时的跳转
         */
        void emptyDo();

        /**
         * 页面刷新
         */
        void reflesh();
    }

}
