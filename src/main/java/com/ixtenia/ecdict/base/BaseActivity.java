/*
 * Common base for activities. It colours the status bar in onCreate. It defers initViewsAndEvents
 * until the window first gains focus and then requests storage and phone-state permissions. When a
 * permission is denied, it either asks again or, if the denial is permanent, opens a settings
 * dialog. The result of that dialog comes back to onActivityResult with code 205 and starts the
 * check again. It also holds at most one loading dialog at a time, and provides title-bar, toast,
 * translation and slide-animation helpers.
 */
package com.ixtenia.ecdict.base;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.ixtenia.ecdict.R;
import com.ixtenia.ecdict.util.SurfaceTools;
import com.ixtenia.ecdict.util.SystemBarUtil;
import com.ixtenia.ecdict.util.ToastControl;
import com.ixtenia.ecdict.widget.LoadingDialog;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.util.List;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Set by initTitleBar; stays null until that method runs.
     */
    public TextView btnRight = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SystemBarUtil.setStatusBarMainColor(this, getResources().getColor(R.color.title_bg));
    }

    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {

        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // A permanent denial opens a dialog leading to the app settings (request 205).
            // Otherwise the request is sent again right away, so the user keeps being asked until
            // permission is granted or permanently denied.
            if (AndPermission.hasAlwaysDeniedPermission(BaseActivity.this, deniedPermissions)) {
                AndPermission.defaultSettingDialog(BaseActivity.this, 205)
                        .setNegativeButton(R.string.permission_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
            } else {
                getPermission();
            }
        }
    };

    private RationaleListener rationaleListener = new RationaleListener() {
        @Override
        public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
            AndPermission.rationaleDialog(BaseActivity.this, rationale)
                    .setNegativeButton(R.string.permission_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    };

    public void getPermission() {
        try {
            // Requests both permissions only if at least one is missing. Any error from the
            // permission library is swallowed.
            if (AndPermission.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE)) {
                // 已有权限，无需申请
            } else {
                AndPermission.with(this)
                        .requestCode(201)
                        .rationale(rationaleListener)
                        .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_PHONE_STATE)
                        .callback(listener)
                        .start();
            }
        } catch (Throwable e) {

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the settings screen opened with request 205 rechecks whether the
        // permissions have now been granted.
        if (requestCode == 205) {
            getPermission();
        }
    }

    /**
     * 动画
     */
    public void onStartAnim() {
        overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

    /**
     * Clears the field as well, so a later showLoadDialog starts with a fresh dialog and at most
     * one is tracked.
     */
    public void dismissDialog() {
        if (load != null) {
            if (load.isShowing()) {
                load.dismiss();
            }
            load = null;
        }
    }

    public LoadingDialog load = null;

    /**
     * Closes any dialog already open before showing a new one, so repeated calls never stack
     * dialogs.
     */
    public void showLoadDialog() {
        try {
            dismissDialog();
            load = new LoadingDialog(this);
            load.setLoadText(R.string.loading);
            load.show();
        } catch (Exception e) {

        }
    }

    public void showLoadDialog1(String text) {
        try {
            dismissDialog();
            load = new LoadingDialog(this);
            load.setLoadText(text);
            load.show();
        } catch (Exception e) {

        }
    }

    /**
     * toast
     */
    public void showToast(String text) {
        try {
            ToastControl.showShort(this, tranData(text));
        } catch (Exception e) {
        }
    }

    public void initTitleBar(String title) {
        TextView tv_name = (TextView) findViewById(R.id.title);
        LinearLayout btn_return_layout = (LinearLayout) findViewById(R.id.btn_left_back_view);
        btnRight = (TextView) findViewById(R.id.btn_right);

        tv_name.setText(tranData(title));
        tv_name.setTextSize(20);
        btnRight.setVisibility(View.INVISIBLE);

        TextView topMarginView = (TextView) findViewById(R.id.top_margin);
        topMarginView.setVisibility(View.GONE);

        btn_return_layout.setVisibility(View.VISIBLE);
        // The handler fires on any touch event on the back area, not only on a completed click,
        // and returns false so the event is not consumed.
        btn_return_layout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onBackClick();
                return false;
            }
        });
    }

    public void onBackClick() {
        finish();
        overridePendingTransition(R.anim.right_in, R.anim.right_out);
    }

    /**
     * activity左右划入
     */
    public void onStartActivityAnim() {
        overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

    /**
     * Every title and toast text goes through SurfaceTools before it is shown.
     */
    public String tranData(String data) {
        return SurfaceTools.getTranData(this, data);
    }

    /**
     * 处理Activity的点击事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is routed through onBackClick so that it plays the same right-slide
        // animation as the on-screen back area.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.onBackClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Ensures initViewsAndEvents and the permission check run once, on the first focus gain only.
     * Subclasses therefore cannot rely on their views being set up during onCreate.
     */
    private boolean isFirstVisable = true;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus && isFirstVisable) {
            isFirstVisable = false;

            // Posting to the handler runs the setup after the current focus callback has returned,
            // rather than inside it.
            UIHandler.post(mLoadingRunnable);
        }
    }

    private Runnable mLoadingRunnable = new Runnable() {

        @Override
        public void run() {
            initViewsAndEvents();

            getPermission();
        }
    };

    Handler UIHandler = new Handler() {

        public void handleMessage(Message msg) {
            // Messages with any other what code are passed on to the default handling only.
            if (msg.what == 0x1444) {
                initViewsAndEvents();
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();

        try {
            MobclickAgent.onResume(this);
        } catch (Exception e) {

        }
    }

    /**
     * 初始化控件
     */
    protected abstract void initViewsAndEvents();
}
