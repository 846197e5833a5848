/*
 * Runs the launch splash screen. It asks for storage and phone-state permissions, prepares the
 * dictionary data files on external storage and can show a promotional image or popup fetched with
 * Bmob. All UI work goes through mHandler's message codes: first window focus sends 9188 to start
 * setup, 3 shows a loaded ad, 8 opens the popup, 0 shows the default image, 88 reports a data
 * failure and 1 tries to leave. Leaving happens only through goReally, which checks the two flags
 * described on the class. Data setup runs on a worker thread and reports back by message.
 */
package com.ixtenia.ecdict;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bmob.v3.Bmob;
import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;

import com.simple.widget.media.ZipNativeUtils;
import com.ixtenia.ecdict.data.WealthAdBean;
import com.ixtenia.ecdict.search.SmartClipService;
import com.ixtenia.ecdict.util.AppConfig;
import com.ixtenia.ecdict.util.CommonUtil;
import com.ixtenia.ecdict.util.FileHelper;
import com.ixtenia.ecdict.util.PrefTool;
import com.ixtenia.ecdict.util.SDCardManager;
import com.ixtenia.ecdict.util.SDCardManager.SDCardInfo;
import com.ixtenia.ecdict.util.SurfaceTools;
import com.ixtenia.framework.download.ZipUtils;
import com.ixtenia.ecdict.widget.NewDataToast;
import com.ixtenia.ecdict.widget.PopWealthChina;
import com.ixtenia.framework.widget.SmartImageView;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Splash screen. It moves on to EnglishTranstab only when canGo (the permission step is over) and
 * timeok (the 3181 ms delay has passed, or the user skipped or closed the ad) are both true,
 * whichever happens last.
 */
public class ActivityMain extends Activity {
	/**
	 * Name of the archive written under AppConfig.DB_TOPATH; it is unpacked there and then
	 * deleted.
	 */
	public static final String DB_NAME = "playjoke.zip";
	/**
	 * Asset file copied byte for byte into the DB_NAME archive.
	 */
	public static final String ASSETS_NAME = "playjoke.idx";
	private SmartImageView splashNews;
	private TextView splashText;
	/**
	 * Online config value "sp_de". Ads are queried only when it starts with "yes" after trimming
	 * and the network is up.
	 */
	private String defaultData = "";
	/**
	 * Set only when queryData returns an ad. It makes message 3 publish the ad to fullAdBean and
	 * show the skip button.
	 */
	private boolean loadFromServer = false;
	private boolean canGo = false;
	private boolean timeok = false;
	private ImageView skipBtn;
	/**
	 * Makes the first focus gain the only one that starts initConfigData.
	 */
	private boolean isFirstVisable = true;
	private final Runnable timeRunnable = new Runnable() {

		@Override
		public void run() {
			// The timer sets timeok and tries to leave, but navigation still waits for canGo.
			timeok = true;
			goReally();
		}
	};

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.splash);
		try{
			// fullAdBean and EnglishTranstab.result are static, so they would keep values from an
			// earlier launch. They are cleared here before a new ad can be set.
			if (fullAdBean != null) {
				fullAdBean = null;
			}
			EnglishTranstab.result=null;
		}catch(Exception e){
			
		}
		// 是否自动适配语言
		if (SurfaceTools.getAutoLanguage(this)) {
			// Region to language, for example "HK" or "TW" gives "tw", while "CN", a null region
			// or any other region gives "cn".
			String country = Locale.getDefault().getCountry();
			if (country == null) {
				country = "CN";
			}
			if (country.contains("CN")) {
				SurfaceTools.setNowLanguage(ActivityMain.this, "cn");
			} else if (country.contains("HK")) {
				SurfaceTools.setNowLanguage(ActivityMain.this, "tw");
			} else if (country.contains("TW")) {
				SurfaceTools.setNowLanguage(ActivityMain.this, "tw");
			} else {
				SurfaceTools.setNowLanguage(ActivityMain.this, "cn");
			}
		}
		splashNews = (SmartImageView) findViewById(R.id.splash_news);
		splashText = (TextView) findViewById(R.id.splash_text);
		skipBtn = (ImageView) findViewById(R.id.splash_skip);
		splashNews.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				try {
					// The tap does nothing until queryData has stored an ad and
					// CommonUtil.checkEmpty accepts its URL.
					if (adBean == null) {
						return;
					}
					if (!CommonUtil.checkEmpty(adBean.getUrl())) {
						return;
					}
					// Drops any queued message 1 and the pending delay timer so neither can also
					// call goReally while the ad page is opening.
					mHandler.removeMessages(1);
					mHandler.removeCallbacks(timeRunnable);
					Intent intent = new Intent();
					intent.setClass(ActivityMain.this, CommonWeb.class);
					intent.putExtra("bean", adBean);
					Intent in = new Intent();
					in.setClass(ActivityMain.this, EnglishTranstab.class);
					if (CommonUtil.isSupport(Build.VERSION_CODES.HONEYCOMB)) {
						// EnglishTranstab goes first in the stack so that backing out of the ad
						// page returns to the main screen.
						Intent[] intents = new Intent[] { in, intent };
						startActivities(intents);
					} else {
						startActivity(in);
						startActivity(intent);
					}
					finish();
					overridePendingTransition(R.anim.left_in, R.anim.left_out);
				} catch (Exception e) {
				}
			}
		});
		skipBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				// A tap marks the delay as over only while the skip button is visible. Message 1
				// is always sent, so goReally runs either way and still needs canGo.
				if (skipBtn.getVisibility() == View.VISIBLE) {
					mHandler.removeCallbacks(timeRunnable);
					timeok = true;
				}
				mHandler.sendEmptyMessage(1);
			}
		});
		boolean support = true;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			support = false;
		}
		try {
			// "trans_bar" is true from KitKat on, except on tablets. An exception while checking
			// stores false.
			PrefTool.putBooleanData("trans_bar", support);
			if (CommonUtil.isTablet(ActivityMain.this)) {
				PrefTool.putBooleanData("trans_bar", false);
			}
		} catch (Exception e) {
			PrefTool.putBooleanData("trans_bar", false);
		}
		splashText.setText(SurfaceTools.getTranData(this,
				"省心学英语\n英语学习最给力!"));
		// Posting to the decor view starts the delay only after the view has been attached and
		// laid out.
		getWindow().getDecorView().post(new Runnable() {
			@Override
			public void run() {
				try {
					mHandler.postDelayed(timeRunnable, 3181);
				} catch (Throwable e) {
				}
			}
		});
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			try {
				if (isFirstVisable) {
					isFirstVisable = false;
					// Setup is posted as message 9188 so it runs on the handler after the window
					// first becomes visible, not inside the focus callback.
					mHandler.sendEmptyMessage(9188);
				}
			} catch (Throwable e) {
			}
		}
	}

	public void getPermission() {
		// If both permissions are already granted, canGo is set at once and no dialog appears.
		// Otherwise request code 201 ties the grant to onSucceed.
		if (AndPermission.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_PHONE_STATE)) {
			canGo = true;
			// 有此权限
		} else {
			// 没有此权限
			AndPermission.with(this).requestCode(201).rationale(rationaleListener)
					.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE)
					.callback(listener).start();
		}
	}

	/**
	 * Explain permissions to the user.
	 */
	private RationaleListener rationaleListener = new RationaleListener() {
		@Override
		public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
			// 这里使用一个Dialog向用户解释需要这些权限：
			AndPermission.rationaleDialog(ActivityMain.this, rationale).setNegativeButton("关闭", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					try {
						dialog.dismiss();
						// Closing the explanation dialog lets the splash continue even though
						// nothing was granted.
						canGo = true;
						goReally();
					} catch (Throwable e) {
					}
				}
			}).show();
		}
	};
	/**
	 * A permission callback for the result of the permission request.
	 */
	private PermissionListener listener = new PermissionListener() {
		@Override
		public void onSucceed(int requestCode, List<String> grantPermissions) {
			// 权限申请成功回调。
			// 这里的requestCode就是申请时设置的requestCode。
			if (requestCode == 201) {
				canGo = true;
				goReally();
			}
		}

		@Override
		public void onFailed(int requestCode, List<String> deniedPermissions) {
			// 权限申请失败回调。
			canGo = false;
			// 用户否勾选了不再提示并且拒绝了权限，那么提示用户到设置中授权。
			if (AndPermission.hasAlwaysDeniedPermission(ActivityMain.this, deniedPermissions)) {
				// 用自定义的关闭按钮。
				AndPermission.defaultSettingDialog(ActivityMain.this, 205)
						.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								try {
									dialog.dismiss();
									// Closing the settings prompt also lets the app continue
									// without the permissions.
									canGo = true;
									goReally();
								} catch (Throwable e) {
								}
							}
						}).show();
			} else {
				getPermission();
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 205) {
			// On return from settings, permissions are checked again. goReally then navigates only
			// if that check set canGo and the delay has passed.
			getPermission();
			goReally();
		}
	}

	/**
	 * Runs on the thread that creates the activity. Workers and callbacks post here, so only this
	 * handler touches the views.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 8:
				try {
					if (splashNews == null) {
						if (isFinishing()) {
						} else {
							return;
						}
					}
					// The popup is anchored to splashNews with no offset. changePerson acts as
					// closing it, and changeclick opens the chosen ad on top of the main screen.
					PopWealthChina popWealthActivity = new PopWealthChina(ActivityMain.this, true, adBean);
					popWealthActivity.showAtLocation(splashNews, Gravity.CENTER, 0, 0);
					popWealthActivity.setOnPoPAdListener(new PopWealthChina.onPoPAdListener() {
						@Override
						public void changePerson() {
							timeok = true;
							goReally();
						}

						@Override
						public void changeclick(WealthAdBean bean) {
							try {
								Intent intent = new Intent();
								intent.setClass(ActivityMain.this, CommonWeb.class);
								intent.putExtra("bean", bean);
								Intent in = new Intent();
								in.setClass(ActivityMain.this, EnglishTranstab.class);
								Intent[] intents = new Intent[] { in, intent };
								startActivities(intents);
								overridePendingTransition(R.anim.left_in, R.anim.left_out);
								finish();
							} catch (Exception e) {
							}
						}
					});
				} catch (Exception e) {
				}
				break;
			case 0:
				showDefault(defaultData);
				break;
			case 3:
				try {
					if (isFinishing()) {
						return;
					}
					if (adBean == null) {
						break;
					}
					if (!CommonUtil.checkEmpty(adBean.getImagePath())) {
					} else {
						// Marks the ad as no longer on show once its entry count reaches the
						// total. This changes only the local bean.
						if (adBean.getEnterNum() >= adBean.getEnterTotal()) {
							adBean.setOnshow(1);
						}
						if (loadFromServer) {
							fullAdBean = adBean;
							skipBtn.setVisibility(View.VISIBLE);
						}
						// Pop-up mode runs at most twice per ad id. For id 42 with an empty pref
						// it stores "42pop1" and shows the popup. The next launch sees "42pop1",
						// which ends with "1", so it stores "42pop2" and shows it again. The
						// launch after that matches "42pop2" and shows the inline image instead.
						if (adBean.getNeedFull() == 1
								&& !PrefTool.getStringData("pop_full_show", "").equals(adBean.getId() + "pop2")) {
							if (PrefTool.getStringData("pop_full_show", "").endsWith("1")) {
								PrefTool.putStringData("pop_full_show", adBean.getId() + "pop2");
							} else {
								PrefTool.putStringData("pop_full_show", adBean.getId() + "pop1");
							}
							// Cancels any pending skip and the delay timer so the popup, shown
							// 188 ms later, is not cut short by navigation.
							mHandler.removeMessages(1);
							mHandler.removeCallbacks(timeRunnable);
							mHandler.sendEmptyMessageDelayed(8, 188);
						} else {
							skipBtn.setVisibility(View.VISIBLE);
							// Inline mode stretches the ad image over the splash view, with a
							// transparent placeholder while it loads.
							splashNews.setScaleType(ImageView.ScaleType.FIT_XY);
							splashNews.setImageUrl(adBean.getImagePath(), R.drawable.transparent);
						}
					}
				} catch (Exception e) {
				}
				break;
			case 1:
				goReally();
				break;
			case 9188:
				initConfigData();
				break;
			case 88:
				showError();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 描述：加载默认的图片.
	 */
	public void showDefault(String defaultData) {
		try {
			// The skip button is hidden because there is no ad to skip. The built-in start image
			// is used only when CommonUtil.checkEmpty accepts defaultData.
			skipBtn.setVisibility(View.INVISIBLE);
			if (CommonUtil.checkEmpty(defaultData)) {
				splashNews.setImageResource(R.drawable.img_start);
				splashNews.setScaleType(ImageView.ScaleType.CENTER);
			} else {
			}
		} catch (Exception e) {
		}
	}

	public void modelDefaultPath() {
		try {
			ArrayList<SDCardInfo> sdlist = new ArrayList<SDCardInfo>();
			sdlist = SDCardManager.getExternalStorageDirectory();
			// A stored "main_dir" is kept only if it equals the path of one of the current storage
			// volumes. Otherwise setDefaultPath picks a new one. On any exception the primary
			// external storage directory is stored.
			if (CommonUtil.checkEmpty(PrefTool.getStringData("main_dir", ""))) {
				String dir = PrefTool.getStringData("main_dir", "");
				boolean needCheck = false;
				for (int i = 0; i < sdlist.size(); i++) {
					if (sdlist.get(i).path.equals(dir)) {
						needCheck = true;
						break;
					}
				}
				if (!needCheck) {
					setDefaultPath(sdlist);
				}
			} else {
				setDefaultPath(sdlist);
			}
		} catch (Exception e) {
			PrefTool.putStringData("main_dir", Environment.getExternalStorageDirectory().getAbsolutePath());
		}
	}

	public void setDefaultPath(ArrayList<SDCardInfo> sdlist) {
		String path = "";
		// The last non-external volume in list order wins. External volumes are considered only if
		// CommonUtil.checkEmpty rejects that path, and the primary external storage directory is
		// the last fallback.
		for (int i = 0; i < sdlist.size(); i++) {
			if (!sdlist.get(i).isExternal) {
				path = sdlist.get(i).path;
			}
		}
		if (CommonUtil.checkEmpty(path)) {

		} else {
			for (int i = 0; i < sdlist.size(); i++) {
				if (sdlist.get(i).isExternal) {
					path = sdlist.get(i).path;
				}
			}
			if (CommonUtil.checkEmpty(path)) {

			} else {
				path = Environment.getExternalStorageDirectory().getAbsolutePath();
			}
		}
		PrefTool.putStringData("main_dir", path);
	}

	public void goReally() {
		// Both the permission callbacks and the timer or skip paths call this, so whichever
		// finishes second does the navigation and the earlier call does nothing.
		if (canGo && timeok) {
			Intent intent = new Intent();
			intent.setClass(ActivityMain.this, EnglishTranstab.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.left_out);
		}
	}

	public void copyData() {
		// Copying and unpacking tens of megabytes runs off the UI thread. The outcome comes back
		// as message 999 on success or 88 on failure.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					createDataBase();
					if (checkDataBase()) {
						// 成功
						mHandler.sendEmptyMessage(999);
					} else {
						mHandler.sendEmptyMessage(88);
					}
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(88);
				}
			}
		}).start();
	}

	/**
	 * 描述：创建数据库，如果不存在就从assets拷贝并解压到数据目录.
	 * 
	 */
	public void createDataBase() {
		// Work is skipped when all three data files already pass the size check, so later launches
		// do not unpack again.
		if (!checkDataBase()) {
			try {
				String outFileName = AppConfig.DB_TOPATH + DB_NAME;
				File f = new File(outFileName);
				try {
					if (!f.exists()) {
						copyDataBase();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				// 先用native解压，失败时改用Java解压
				boolean unzipped;
				try {
					// The native unzip counts as successful only when it returns 0. A missing
					// native library or any other throwable falls back to ZipUtils.
					unzipped = ZipNativeUtils.unzip1(f.getAbsolutePath(), AppConfig.DB_TOPATH) == 0;
				} catch (UnsatisfiedLinkError err) {
					unzipped = false;
				} catch (Throwable err) {
					unzipped = false;
				}
				if (!unzipped) {
					ZipUtils.unzipFiles(f, AppConfig.DB_TOPATH);
				}
				// The archive is deleted after unpacking to free space. The next run copies it
				// from assets again if the data check fails.
				f = new File(AppConfig.DB_TOPATH + DB_NAME);
				if (f.exists()) {
					f.delete();
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}

		}
	}

	public void showError() {
		// Partly written data is removed first so that the next attempt starts from an empty
		// directory.
		if (ZipUtils.checkSDAvaibable()) {
			String path = AppConfig.DB_TOPATH;
			File file = new File(path);
			if (file.exists()) {
				ZipUtils.delFolder(path);
			}
		}
		// tryTimes becomes 1 only in checkDataBase's exception path. That case relaunches once
		// without asking, and any later failure shows the retry dialog.
		if (AppConfig.tryTimes == 1) {
			AppConfig.tryTimes = 2;
			restartPack();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(SurfaceTools.getTranData(this,"初始化失败"));
			builder.setMessage(SurfaceTools.getTranData(this,"初始化数据失败，无法使用。\n可能是以下原因:\n1.内存卡不存在\n"
					+ "2.内存卡的内存不足\n" + "3.手机的配置较低不能完成数据的初始化\n请检查是否正常！"));
			builder.setPositiveButton(SurfaceTools.getTranData(this,"重试"), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					restartPack();
				}
			});

			builder.setNegativeButton(SurfaceTools.getTranData(this,"取消"), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					finish();
				}
			});
			builder.setCancelable(false);
			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}

	public void restartPack() {
		Intent mStartActivity = getBaseContext().getPackageManager()
				.getLaunchIntentForPackage(getBaseContext().getPackageName());
		// CLEAR_TOP relaunches the app's launcher activity through the package manager's launch
		// intent.
		mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(mStartActivity);
	}

	private boolean checkDataBase() {
		try {
			File file = new File(AppConfig.DB_TOPATH + "ecdict");
			// Each file must exist and reach a minimum byte length. The first missing or short
			// file makes the check fail, which treats truncated unpacking as failure.
			if (file.exists() && file.length() >= 5821100) {
			} else {
				return false;
			}
			file = new File(AppConfig.DB_TOPATH + "cedict");
			if (file.exists() && file.length() >= 438300) {
			} else {
				return false;
			}
			file = new File(AppConfig.DB_TOPATH + "ect");
			if (file.exists() && file.length() >= 10788000) {
			} else {
				return false;
			}
		} catch (Exception e) {
			// An exception while checking marks the next showError as the first, silent retry.
			AppConfig.tryTimes = 1;
			System.out.println("数据库不存在");
			return false;
		}
		return true;
	}

	/**
	 * 描述：把assets里的数据文件拷贝到数据目录
	 */
	private void copyDataBase() throws IOException {
		// 打开本地数据库文件的输入流,然后再创建一个数据库文件的输出流,使用循环读写文件来写数据到文件中
		// 1.打开本地数据库文件的输入流
		String outFileName = AppConfig.DB_TOPATH + DB_NAME;
		File target = new File(AppConfig.DB_TOPATH);
		if (!target.exists()) {
			target.mkdirs();
		}
		File dbFile = new File(outFileName);
		if (!dbFile.exists()) {
			// The directory and an empty file are created first so that FileOutputStream has a
			// place to write.
			dbFile.createNewFile();
		}
		// 2.创建一个数据目标文件的输出流
		InputStream myInput = getAssets().open(ASSETS_NAME);
		OutputStream myOutput = null;
		try {
			myOutput = new FileOutputStream(outFileName);
			// 3.将文件输入流转化为文件输出流写入到手机中
			byte[] buffer = new byte[1024];
			int length;
			// read returns -1 at end of stream. The loop also stops on a zero-length read.
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}
			myOutput.flush();
		} finally {
			// 4.关闭文件流
			try {
				// The nested finally closes the input even if closing the output throws.
				if (myOutput != null) {
					myOutput.close();
				}
			} finally {
				myInput.close();
			}
		}
	}

	/**
	 * Static so other screens can read the ad that was loaded from the server. onCreate resets it
	 * and message 3 sets it.
	 */
	public static WealthAdBean fullAdBean;
	private WealthAdBean adBean;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed, so the user cannot leave the splash that way and only the skip, timer
		// or ad paths exit it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void initConfigData() {
		try {
			// Permissions are requested first, so their dialogs appear while the config, ad query
			// and data copy continue.
			getPermission();
			defaultData = FileHelper.getConfigParams("sp_de", "");
			FileHelper.updateOnlineConfig();
			if (CommonUtil.checkEmpty(defaultData) && defaultData.trim().startsWith("yes")) {
				if (SurfaceTools.hasNetwork(ActivityMain.this)) {
					Bmob.initialize(ActivityMain.this, "YOUR_BMOB_APP_ID");
					queryData();
				} else {
					showDefault(defaultData);
				}
			} else {
				showDefault(defaultData);
			}
		} catch (Exception e) {
		}
		modelDefaultPath();
		// Data is copied only when ZipUtils reports storage available. Otherwise a toast is shown
		// and no failure message is sent.
		if (ZipUtils.checkSDAvaibable()) {
			copyData();
		} else {
			NewDataToast.makeText(
					this,
					SurfaceTools.getTranData(this,
							"您好，您的手机内存卡不在（SD卡）请检查后重试"), true).show();
		}
		final Intent it = new Intent(this, SmartClipService.class);
		startService(it);
		EnglishDictApp.showNotification(this);
	}

	public void queryData() {
		try {
			Bmob.initialize(this, "YOUR_BMOB_APP_ID");
			BmobQuery<WealthAdBean> query = new BmobQuery<WealthAdBean>();
			// Asks for a single record with onshow 0 and adType 0. An error shows the default
			// image, and an empty or null result leaves the splash unchanged.
			query.setLimit(1);
			query.addWhereEqualTo("onshow", 0);
			query.addWhereEqualTo("adType", 0);
			query.findObjects(this, new FindListener<WealthAdBean>() {

				@Override
				public void onError(int paramInt, String paramString) {
					mHandler.sendEmptyMessage(0);
				}

				@Override
				public void onSuccess(List<WealthAdBean> list) {
					if (list == null) {
						return;
					}
					if (list.size() < 1) {
						return;
					}
					adBean = list.get(0);
					loadFromServer = true;
					// The ad is handed to handleMessage as code 3, so its views are updated on the
					// handler thread.
					mHandler.sendEmptyMessage(3);
				}
			});
		} catch (Exception e) {
		}
	}

}
