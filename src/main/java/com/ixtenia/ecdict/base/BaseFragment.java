/*
 * Base for fragments, with title-bar, translation, toast and slide-animation helpers that find
 * views through getView() and reach the host through getActivity(). Because of this, the helpers
 * work only while the fragment has a view and is attached to an activity. Both title-bar variants
 * hide the back arrow and the right button and fix the title size at 20. They differ in how the
 * title text is obtained and how the top spacer is handled.
 */
package com.ixtenia.ecdict.base;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtenia.ecdict.R;
import com.ixtenia.ecdict.util.CommonUtil;
import com.ixtenia.ecdict.util.PrefTool;
import com.ixtenia.ecdict.util.SurfaceTools;
import com.ixtenia.ecdict.widget.NewDataToast;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends BaseLazyFragment {
    /**
     * Set by either initTitleBar overload so a subclass can make the right button visible later.
     */
    public TextView btnRight = null;

    /**
     * 标题
     */
    public void initTitleBar(String title) {
        TextView tv_name = (TextView) getView().findViewById(R.id.title);
        LinearLayout btn_return_layout = (LinearLayout) getView().findViewById(R.id.btn_left_back_view);
        btnRight = (TextView) getView().findViewById(R.id.btn_right);

        tv_name.setText(tranData(title));
        tv_name.setTextSize(20);
        btnRight.setVisibility(View.INVISIBLE);
        btn_return_layout.setVisibility(View.INVISIBLE);

        View topMarginView = getView().findViewById(R.id.top_margin);
        // The string variant leaves the spacer to CommonUtil.titleBar2, while the resource-id
        // variant below reads the "trans_bar" preference itself.
        CommonUtil.titleBar2(topMarginView);
    }

    public void initTitleBar(int id) {
        TextView tv_name = (TextView) getView().findViewById(R.id.title);
        LinearLayout btn_return_layout = (LinearLayout) getView().findViewById(R.id.btn_left_back_view);
        btnRight = (TextView) getView().findViewById(R.id.btn_right);

        // The resource-id title is set as is and does not pass through tranData.
        tv_name.setText(id);
        tv_name.setTextSize(20);
        btnRight.setVisibility(View.INVISIBLE);
        btn_return_layout.setVisibility(View.INVISIBLE);

        // Any failure here, for example a top_margin view that is not a TextView, is ignored and
        // leaves the spacer unchanged.
        try {
            TextView topMarginView = (TextView) getView().findViewById(R.id.top_margin);
            if (PrefTool.getBooleanData("trans_bar", false)) {
                topMarginView.setVisibility(View.VISIBLE);
            } else {
                topMarginView.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }
    }

    /**
     * activity左右划入
     */
    public void onStartAnim() {
        getActivity().overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

    public String tranData(String data) {
        return SurfaceTools.getTranData(getActivity(), data);
    }

    /**
     * toast
     */
    public void showToast(String text) {
        // Uses NewDataToast, not the ToastControl used by BaseActivity, and translates the text
        // first.
        NewDataToast.makeText(getActivity(), tranData(text), true).show();
    }
}
