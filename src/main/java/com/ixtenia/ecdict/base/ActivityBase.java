/*
 * Base for the top-level screen. Its title bar hides the back arrow and shows a top spacer only
 * when the "trans_bar" preference is true. The back key opens an exit confirmation instead of
 * going back. Confirming the exit records the first-loading flag through SurfaceTools and finishes
 * the activity. It also reports resume and pause to the analytics agent, with any failures
 * ignored.
 */
package com.ixtenia.ecdict.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.ixtenia.ecdict.R;
import com.ixtenia.ecdict.util.PrefTool;
import com.ixtenia.ecdict.util.SurfaceTools;

/**
 * Activity基类
 */
public abstract class ActivityBase extends BaseActivity {

    public MenuInflater menuInflater = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // No item is handled here; returning false leaves menu handling to the default behaviour.
        switch (item.getItemId()) {

        }
        return false;
    }

    /**
     * 标题
     */
    @Override
    public void initTitleBar(String title) {
        TextView tv_name = (TextView) findViewById(R.id.title);
        LinearLayout btn_return_layout = (LinearLayout) findViewById(R.id.btn_left_back_view);
        // Stored in the inherited field so subclasses can show the right-hand button and set its
        // listener later.
        btnRight = (TextView) findViewById(R.id.btn_right);

        tv_name.setText(tranData(title));
        tv_name.setTextSize(20);
        btnRight.setVisibility(View.INVISIBLE);

        // Unlike BaseActivity, this screen never shows the back arrow, because it has nothing to
        // return to.
        btn_return_layout.setVisibility(View.INVISIBLE);

        TextView topMarginView = (TextView) findViewById(R.id.top_margin);
        // The spacer makes room for a translucent status bar only when the "trans_bar" preference
        // is set.
        if (PrefTool.getBooleanData("trans_bar", false)) {
            topMarginView.setVisibility(View.VISIBLE);
        } else {
            topMarginView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.main_menu, menu);
        return true;
    }

    /**
     * 获得资源颜色
     *
     * @param id      Color.RES id
     */
    public static int getMyColor(Context context, int id) {
        return context.getResources().getColor(id);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so BaseActivity.onKeyDown, which would finish the
        // screen right away, is not reached.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            AlertDialog dialog = new AlertDialog.Builder(this).setTitle("温馨提示").setMessage("确定要退出英汉词典吗?")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            // The flag is written before finish() so it is already stored when the
                            // activity closes.
                            SurfaceTools.setFirstLoading(ActivityBase.this, true);
                            finish();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    }).create();

            dialog.show();

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Left empty so that the framework's default back handling cannot close the activity without
     * the confirmation dialog.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            MobclickAgent.onResume(this);
        } catch (Exception e) {

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            MobclickAgent.onPause(this);
        } catch (Exception e) {

        }
    }
}
