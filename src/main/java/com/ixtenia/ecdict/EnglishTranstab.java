/*
 * Hosts the app's main screen, swapping four tab fragments in one container and running start-up
 * side work through a shared Handler. The Handler acts on message codes: 2 runs a start-up check,
 * 3 shows an ad popup, 5 records a device-derived id, and 6 restarts the donation flow. The two
 * Bmob query methods post these codes from their callbacks, and queryData first stores its result
 * in adList. initViewsAndEvents shows any pending update prompt and then posts code 2. The back
 * key exits only when it is pressed twice within 2.1 seconds.
 */
package com.ixtenia.ecdict;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import cn.bmob.v3.Bmob;
import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;

import com.ixtenia.ecdict.base.ActivityBase;
import com.ixtenia.ecdict.data.Donate;
import com.ixtenia.ecdict.data.WealthAdBean;
import com.ixtenia.ecdict.frame.FragmentFind;
import com.ixtenia.ecdict.frame.FragmentHome;
import com.ixtenia.ecdict.frame.FragmentMe;
import com.ixtenia.ecdict.frame.FragmentTran;
import com.ixtenia.ecdict.util.AppConfig;
import com.ixtenia.ecdict.util.CommonUtil;
import com.ixtenia.ecdict.util.DonateUtil;
import com.ixtenia.ecdict.util.FileHelper;
import com.ixtenia.ecdict.util.PrefTool;
import com.ixtenia.ecdict.util.SurfaceTools;
import com.ixtenia.ecdict.widget.BottomChange;
import com.ixtenia.ecdict.widget.PopWealthChina;
import com.ixtenia.framework.widget.dialog.PromptDialogUpdate;

import java.util.List;

public class EnglishTranstab extends ActivityBase {
	private BottomChange[] mTabs;
	private FragmentHome dictFragment;
	private FragmentFind findFragment;
	private FragmentMe myFragment;
	private FragmentTran tranFragment;
	private Fragment[] fragments;
	private int currentTabIndex;
	private int index;
	private PromptDialogUpdate updateDialog;
	public static String result;
	private List<WealthAdBean> adList;
	public static int select;
	private long mExitTime = 0;

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so each
	 * code below runs there and can touch views.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				try {
					if (SurfaceTools.getFirstLoading(EnglishTranstab.this))
						CommonUtil.checkEmpty(AppConfig.POP,5);
				} catch (Exception e) {

				}

				break;
			case 3:

				// The popup is attached to this window, so it is skipped once the activity is
				// finishing; a window that is already gone raises BadTokenException, which is
				// caught below.
				try {
					if (isFinishing())
						return;


						// queryData sends code 3 only after storing a list with at least one
						// entry, so index 0 exists on that path.
						PopWealthChina pwc = new PopWealthChina(EnglishTranstab.this, false, adList.get(0));

						pwc.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
						pwc.setOutsideTouchable(false);
						pwc.setOnPoPAdListener(new PopWealthChina.onPoPAdListener() {

							@Override
							public void changePerson() {
							}

							@Override
							public void changeclick(WealthAdBean adb) {

								try {

									// Opening an ad hands the chosen bean to CommonWeb and
									// finishes this screen rather than keeping it on the back
									// stack.
									Intent intent = new Intent();
									intent.setClass(EnglishTranstab.this, CommonWeb.class);
									intent.putExtra("bean", adb);
									startActivity(intent);
									overridePendingTransition(R.anim.left_in, R.anim.left_out);
									finish();
								} catch (Exception e) {
								}
							}
						});

				} catch (WindowManager.BadTokenException e) {


				} catch (Exception e) {

				}

				break;
			// Sent by queryInstallData when a purchase record is found.
			case 5:
				PrefTool.putStringData("china_id", SurfaceTools.getFiveStr(SurfaceTools.getDeviceID(EnglishDictApp.getInstance())));
				AppConfig.POP = "love";
				break;

			// Sent by queryInstallData when no purchase record matches this install.
			case 6:
				try {

					showToast("没有找到您的购买信息！");
					new DonateUtil().init(EnglishTranstab.this);

				} catch (Throwable e) {
				}

				break;
			default:
				break;

			}
			super.handleMessage(msg);
		}
	};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maintabs_new);
        initView();
        initTab();

    }
    @Override
    protected void onResume() {
        super.onResume();

        // Another screen can set select to 1 before returning here; it is reset first so the tab
        // switch happens only once.
        if (EnglishTranstab.select == 1) {
            EnglishTranstab.select = 0;
            findViewById(R.id.tab_index_2).performClick();
        }
    }

	@Override
	protected void initViewsAndEvents() {

		try {
            showUpdateDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }

		mHandler.sendEmptyMessage(2);
	}

    public void showUpdateDialog() {
        // The "update" config is '@'-separated: [0] content, [1] version code, [3] url, [6] status (0 shows the dialog)
        try {
            final String key = "update";
            String lastData = FileHelper.getConfigParams(key, "");
            if (!CommonUtil.checkEmpty(lastData, 20)) {
                return;
            }
            // A config with fewer than seven fields fails on the index reads, and that exception
            // is caught by the outer Throwable handler.
            final String[] argsData = lastData.split("\\@");
            int versionCode = Integer.parseInt(argsData[1].trim());
            int onlineStatus = Integer.parseInt(argsData[6].trim().trim());

            // For example, a stored version code of 12 with status 0 and installed version 11
            // shows the dialog, while status 1 or an installed version of 12 does not.
            if (onlineStatus == 0 && versionCode > CommonUtil.getVerCode(this)) {
                final String url = argsData[3].trim();
                final String content = argsData[0].trim();
                // Any earlier dialog is dismissed before it is replaced, so only one prompt is on
                // screen.
                if (updateDialog != null) {
                    updateDialog.dismiss();
                }
                updateDialog = new PromptDialogUpdate(this).setAnimationEnable(true)
                        .setTitleText("有新版本啦")
                        .setContentText(content.replace("##", "\n"))
                        .setPositiveListener("立即升级", new PromptDialogUpdate.OnPositiveListener() {
                            @Override
                            public void onClick(PromptDialogUpdate dialog) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                SurfaceTools.openBrowser(EnglishTranstab.this, url);
                            }
                        }).setNegativeListener("暂不升级", new PromptDialogUpdate.OnNegativeListener() {
                            @Override
                            public void onClick(PromptDialogUpdate dialog) {
                                dialog.dismiss();
                            }
                        });
                updateDialog.show();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

	// Initialize all the tabs
	private void initView() {
		mTabs = new BottomChange[4];
		mTabs[0] = (BottomChange) findViewById(R.id.tab_index_1);
		mTabs[1] = (BottomChange) findViewById(R.id.tab_index_2);
		mTabs[2] = (BottomChange) findViewById(R.id.tab_index_3);
		mTabs[3] = (BottomChange) findViewById(R.id.tab_index_4);
		mTabs[0].setViewAlphaAll(1.0f);// Set the first tab as the current
										// active tab

	}

	/**
	 * Only the first two fragments are added here, with the second hidden; the find and me
	 * fragments are added the first time their tab is chosen.
	 */
	private void initTab() {

		dictFragment = new FragmentHome();

		findFragment = new FragmentFind();
		myFragment = new FragmentMe();
		tranFragment = new FragmentTran();
		// Array positions match the tab indexes from onTabSelect, so the second tab button (index
		// 1) shows the translation fragment, not the find fragment.
		fragments = new Fragment[] { dictFragment, tranFragment, findFragment, myFragment };
		getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, dictFragment)
				.add(R.id.fragment_container, tranFragment)
				.hide(tranFragment)
				.show(dictFragment).commit();

	}

	/**
	 * An unknown view id leaves index at its last value, so nothing changes; choosing the current
	 * tab also skips the transaction and only resets that tab's highlight.
	 */
	public void onTabSelect(View v) {
		switch (v.getId()) {
		case R.id.tab_index_1:
			index = 0;
			break;
		case R.id.tab_index_2:
			index = 1;
			break;
		case R.id.tab_index_3:
			index = 2;
			break;
		case R.id.tab_index_4:
			index = 3;
			break;

		default:
			break;
		}

		if (currentTabIndex != index) {
			FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
			trx.hide(fragments[currentTabIndex]);
			// The isAdded check keeps a fragment from being added twice when its tab is chosen
			// again.
			if (!fragments[index].isAdded()) {
				trx.add(R.id.fragment_container, fragments[index]);
			}
			trx.show(fragments[index]).commitAllowingStateLoss();

		}
		// The old tab's highlight is turned off before currentTabIndex moves on, so exactly one
		// tab stays at full alpha.
		mTabs[currentTabIndex].setViewAlphaAll(0.0f);
		currentTabIndex = index;
		mTabs[currentTabIndex].setViewAlphaAll(1.0f);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// For example, a first press at time t shows the hint; a second press at t+1500 ms
			// finishes, while one at t+3000 ms shows the hint again and restarts the window.
			if ((System.currentTimeMillis() - mExitTime) > 2100) {
				showToast(tranData("再按一次退出"));
				mExitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}



	public void showToast(int t) {
		try {
			Toast toast = Toast.makeText(this, t, Toast.LENGTH_SHORT);
			toast.show();
		} catch (Exception e) {
		}
	}

	/**
	 * Looks up one Donate record matching both this device's unique id and its install id; a hit
	 * posts code 5, no hit posts code 6, and a request error only shows a failure toast.
	 */
	public void queryInstallData() {
		try {
			Bmob.initialize(this, "YOUR_BMOB_APP_ID");
			BmobQuery<Donate> bmobQuery = new BmobQuery<Donate>();
			bmobQuery.setLimit(1);
			bmobQuery.addWhereEqualTo("onlyid", CommonUtil.getUniqueId());
			bmobQuery.addWhereEqualTo("installId", CommonUtil.getInstallationId(this));

			bmobQuery.findObjects(this, new FindListener<Donate>() {

				public void onError(int code, String msg) {
					showToast("获取购买信息失败");

				}

				@Override
				public void onSuccess(List<Donate> list) {
					if (list != null && list.size() >= 1) {
						showToast("成功找回购买信息，感谢支持！");
						mHandler.sendEmptyMessage(5);
					} else {
						mHandler.sendEmptyMessage(6);
					}

				}
			});
		} catch (Throwable e) {
		}

	}

	/**
	 * Fetches the first shown ad of type 1 by showOrder; a result posts code 3 to display it,
	 * while an empty result, an error or a thrown exception falls back to code 2.
	 */
	public void queryData() {

		try {
			Bmob.initialize(this, "YOUR_BMOB_APP_ID");

			BmobQuery<WealthAdBean> bmobQuery = new BmobQuery<WealthAdBean>();
			bmobQuery.setLimit(1);
			bmobQuery.order("showOrder");
			bmobQuery.addWhereEqualTo("onshow", 0);
			bmobQuery.addWhereEqualTo("adType", 1);

			bmobQuery.findObjects(this, new FindListener<WealthAdBean>() {

				@Override
				public void onError(int code, String msg) {
					mHandler.sendEmptyMessage(2);

				}

				@Override
				public void onSuccess(List<WealthAdBean> list) {
					if (list != null && list.size() >= 1) {
						adList = list;
						mHandler.sendEmptyMessage(3);
					} else {
						mHandler.sendEmptyMessage(2);
					}

				}
			});
		} catch (Exception e) {
			mHandler.sendEmptyMessage(2);
		}

	}

	@Override
	protected void onDestroy() {
        // The dialog is dismissed before the activity is torn down so its window does not outlive
        // the activity.
        if (updateDialog != null) {
            updateDialog.dismiss();
        }
        super.onDestroy();

	}

}
