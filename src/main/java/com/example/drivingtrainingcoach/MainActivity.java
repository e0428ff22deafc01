/*
 * Hosts the coach app's three-tab main screen, swapping one fragment at a time into the
 * realtabcontent container when a bottom icon is tapped, and closes itself on resume when the
 * saved login flag is false. While logged in, each resume registers the stored user id as the
 * JPush alias. It also carries an update flow: fetch version info, prompt with a MessageDialog,
 * download the APK on a worker thread behind a progress dialog, check the archive's package name
 * and signatures against the installed app, then hand it to the system installer. Download
 * failures are posted to the main-thread handler, which shows a toast.
 */
package com.example.drivingtrainingcoach;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.easier.drivingtraining.coach.R;
import com.easier.library.util.LogUtil;
import com.example.drivingtrainingcoach.fragment.HomePageFragment;
import com.example.drivingtrainingcoach.fragment.PersonCenterFragment;
import com.example.drivingtrainingcoach.fragment.WorkTableFragment;
import com.example.drivingtrainingcoach.util.Constants;
import com.example.drivingtrainingcoach.util.NetUtil;
import com.example.drivingtrainingcoach.util.UpdateManager;
import com.example.drivingtrainingcoach.widget.MessageDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private FragmentManager fm;
	private ImageView ivWorkTable, ivCalendar, ivPersonCenter;
	private Fragment workTableFragment, calendarFragment, personCenterFragment;
	/**
	 * Time of the last back press that showed the exit toast, in epoch milliseconds; it starts at
	 * 0, so the first press always lands in the toast branch of onKeyDown.
	 */
	private long lastBackPressed;
	private final static int QUIT_INTERVAL = 2000;
	/**
	 * Tab now shown: 0 for HomePageFragment, 1 for WorkTableFragment, 2 for PersonCenterFragment;
	 * it starts at 0 to match the fragment setDefaultFragment adds in onCreate.
	 */
	private int mTabIndex = 0;

	private UpdateManager mUpdateManager;

	private int DOWN_ERROR;

	private int UPDATA_CLIENT;

	private int GET_UNDATAINFO_ERROR;

	/**
	 * Message what values map to toasts: 1 for a failed update-info fetch, 2 for a failed
	 * download. DOWN_ERROR is set to 2 in initView, so the download failure path in downLoadApk
	 * shows the download toast.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case 1:
				Toast.makeText(getApplicationContext(), "获取服务器更新信息失败",
						Toast.LENGTH_LONG).show();
				break;
			case 2:
				Toast.makeText(getApplicationContext(), "下载新版本失败",
						Toast.LENGTH_LONG).show();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);

		// When offline, NetUtil.setNetworkMethod is handed this activity, and onCreate then goes
		// on to initView whatever its outcome, since nothing is returned or checked.
		if (!NetUtil.isConn(getApplicationContext())) {
			NetUtil.setNetworkMethod(MainActivity.this);
		}
		initView();
		// Must follow initView, because setDefaultFragment uses the FragmentManager that initView
		// stores in fm.
		setDefaultFragment();

		mUpdateManager = new UpdateManager(MainActivity.this);
		mUpdateManager.CheckVersionUpdate(MainActivity.this, false);
	}

	@Override
	protected void onResume() {
		// Runs on every return to the foreground, so once the isLogin flag in the coach
		// preferences is false this screen closes the next time it resumes; finish() does not
		// return early, so bundPhone still runs, but it re-reads the flag and does nothing.
		SharedPreferences preferences = getSharedPreferences("coach", MODE_PRIVATE);
		boolean liginStatus = preferences.getBoolean("isLogin", false);
		if (!liginStatus) {
			finish();
		}
		bundPhone();
		super.onResume();
	}

	public void initView() {
		DOWN_ERROR = 2;
		UPDATA_CLIENT = 1;
		GET_UNDATAINFO_ERROR = 2;
		fm = getSupportFragmentManager();
		ivWorkTable = (ImageView) findViewById(R.id.iv_worktable);
		ivCalendar = (ImageView) findViewById(R.id.iv_calendar);
		ivPersonCenter = (ImageView) findViewById(R.id.iv_personcenter);

		// Only the first tab starts highlighted, matching mTabIndex 0; the other two icons keep
		// their layout drawables until a tab switch sets them.
		ivWorkTable.setImageResource(R.drawable.bg_home_page_height);

		ivWorkTable.setOnClickListener(this);
		ivCalendar.setOnClickListener(this);
		ivPersonCenter.setOnClickListener(this);

	}

	private void bundPhone() {
		SharedPreferences  mShredPreference = getSharedPreferences(
				"coach", MODE_PRIVATE);
		boolean isLogin = mShredPreference.getBoolean("isLogin", false);

		if (isLogin) {
			// The alias is the stored userId, or "0" when that key is absent, and it is set again
			// on each resume while logged in.
			JPushInterface.setAlias(this, mShredPreference
								.getString("userId", "0") + "", null);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Holding the key produces events with a repeat count above 0; those fall through to
		// super, so only distinct presses count toward the double-press exit.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			long backPressed = System.currentTimeMillis();
			// Example: a press at 10000 ms after one at 8500 ms gives 1500, not above 2000, so the
			// app exits; a press at 11000 after 8500 gives 2500, which only restarts the window
			// and shows the toast again.
			if (backPressed - lastBackPressed > QUIT_INTERVAL) {
				lastBackPressed = backPressed;
				Toast.makeText(MainActivity.this, "再按一次退出", Toast.LENGTH_SHORT)
						.show();
			} else {
				finish();
				System.exit(0);
			}
			// Returning true consumes the press, so the default back handling does not close the
			// activity on the first press.
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// One transaction is opened and committed per click; tapping the tab already shown leaves
		// it empty, so the container does not change.
		FragmentTransaction transaction = fm.beginTransaction();
		switch (id) {

		case R.id.iv_worktable:
			if (mTabIndex != 0) {
				mTabIndex = 0;
				// The tapped tab's icon switches to its _height drawable and the other two go back
				// to their plain drawables; the other two branches follow the same pattern.
				ivWorkTable.setImageResource(R.drawable.bg_home_page_height);
				ivCalendar.setImageResource(R.drawable.bg_work_table);
				ivPersonCenter.setImageResource(R.drawable.bg_person_center);
				// A new fragment instance is created on each switch, so isAdded() is always false
				// here and the show() branch never runs. It replaces the previous tab's fragment in
				// the container.
				workTableFragment = new HomePageFragment();
				if (!workTableFragment.isAdded()) {
					transaction.replace(R.id.realtabcontent, workTableFragment);
				} else {
					transaction.show(workTableFragment);
				}
			}
			break;
		case R.id.iv_calendar:
			if (mTabIndex != 1) {
				mTabIndex = 1;
				ivCalendar.setImageResource(R.drawable.bg_work_table_height);
				ivWorkTable.setImageResource(R.drawable.bg_home_page);
				ivPersonCenter.setImageResource(R.drawable.bg_person_center);
				// As in the work-table branch, a fresh instance replaces whatever the container
				// holds, so each switch starts the tab from a new fragment.
				calendarFragment = new WorkTableFragment();
				if (!calendarFragment.isAdded()) {
					transaction.replace(R.id.realtabcontent, calendarFragment);
				} else {
					transaction.show(calendarFragment);
				}
			}
			break;
		case R.id.iv_personcenter:
			if (mTabIndex != 2) {
				mTabIndex = 2;
				ivPersonCenter
						.setImageResource(R.drawable.bg_person_center_height);
				ivWorkTable.setImageResource(R.drawable.bg_home_page);
				ivCalendar.setImageResource(R.drawable.bg_work_table);
				personCenterFragment = new PersonCenterFragment();
				if (!personCenterFragment.isAdded()) {
					transaction.replace(R.id.realtabcontent, personCenterFragment);
				} else {
					transaction.show(personCenterFragment);
				}
			}
			break;
		}
		transaction.commit();
	}

	private void setDefaultFragment() {
		FragmentTransaction transaction = fm.beginTransaction();
		// In onCreate workTableFragment is still null, so the first branch runs and adds a new
		// HomePageFragment; the second branch would add the existing instance to the same
		// container.
		if (workTableFragment == null) {
			workTableFragment = new HomePageFragment();
			transaction.add(R.id.realtabcontent, workTableFragment);
			transaction.commit();
		} else {
			transaction.add(R.id.realtabcontent, workTableFragment);
			transaction.commit();
		}
	}

	public void CheckVersionUpdate(String USER_URL) {
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, USER_URL, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtil.e("检测版本更新", "arg0 = " + error + "arg1 = " + msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				LogUtil.e("MainActivity", "result = " + result);
				try {
					JSONObject object = new JSONObject(result);
					// Only resCode "0" counts as success, and any other code is ignored without a
					// message. The name value is discarded, yet a missing name key still throws
					// JSONException and skips the prompt.
					if (object.getString("resCode").equals("0")) {
						JSONObject obj = object.getJSONObject("repBody");
						String description = obj.getString("description");
						obj.getString("name");
						String versionCode = obj.getString("version");
						final String url = obj.getString("url");

						// Stored before the version comparison, so the description is updated even
						// when no newer version is offered.
						Constants.VersionIntroduction = description;
						// 获取当前软件版本
						int versionCode_old = Constants
								.getVersionCode(MainActivity.this);
						// The server version string is parsed as an int and compared with the
						// installed version code; e.g. installed 5 and server "7" gives 5 < 7, so
						// the update dialog opens, while "5" or lower does nothing.
						if (versionCode_old < Integer.valueOf(versionCode)) {
							createDialog(url);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 下载APK并安装
	 * 
	 * @param url
	 */
	protected void downLoadApk(final String url) {
		LogUtil.e("最新APK。。。。。", "url = " + url);
		final ProgressDialog pd; // 进度条对话框
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载更新");
		pd.show();
		// Download, verification and the install hand-off run on this worker thread, keeping
		// network and file I/O off the main thread; failures reach the UI only through handler.
		new Thread() {
			@Override
			public void run() {
				try {
					// The result is null when external storage is not mounted, which fails the
					// download.
					File file = getFileFromServer(url, pd);
					if (file == null) {
						throw new IOException("external storage not mounted");
					}
					sleep(3000);
					// The archive must pass matchesInstalledPackage before installApk is called; a
					// failing file is deleted, and the catch below reports it like any other
					// download failure.
					if (!matchesInstalledPackage(file)) {
						file.delete();
						throw new IOException("package mismatch");
					}
					installApk(file);
					pd.dismiss(); // 结束掉进度条对话框
				} catch (Exception e) {
					pd.dismiss();
					// handler was created on the main thread when the activity was constructed, so
					// sending to it lets the failure toast be shown from this worker thread.
					Message msg = new Message();
					msg.what = DOWN_ERROR;
					handler.sendMessage(msg);
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Returns true only when the downloaded archive parses, carries signatures, declares this
	 * app's package name and has a signature array equal, element by element and in order, to the
	 * installed app's; a failed lookup of the installed package also yields false.
	 */
	private boolean matchesInstalledPackage(File file) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			return Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/*
	 * 安装apk
	 */
	protected void installApk(File file) {
		// An ACTION_VIEW intent with the APK MIME type and a file Uri asks the system installer to
		// take over; this method returns once the activity is started, not when installation ends.
		Intent intent = new Intent();
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	/*
	 * 从服务器中下载APK
	 */
	public static File getFileFromServer(String path, ProgressDialog pd)
			throws Exception {
		// 如果相等的话表示当前的sdcard挂载在手机上并且是可用的
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			// 获取到文件的大小
			pd.setMax(conn.getContentLength());

			InputStream is = conn.getInputStream();
			// The file name is fixed and FileOutputStream truncates, so each download overwrites
			// the previous updata.apk in the external storage root.
			File file = new File(Environment.getExternalStorageDirectory(),
					"updata.apk");
			FileOutputStream fos = new FileOutputStream(file);
			BufferedInputStream bis = new BufferedInputStream(is);
			// The finally block closes the streams even when a read or write throws; the exception
			// then propagates to the catch in downLoadApk.
			try {
				byte[] buffer = new byte[1024];
				int len;
				int total = 0;
				// Progress is the running byte count: after three full 1024-byte reads and one
				// 500-byte read, total is 3572, shown against the content length set as the
				// maximum above.
				while ((len = bis.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
					total += len;
					// 获取当前下载量
					pd.setProgress(total);
				}
			} finally {
				fos.close();
				bis.close();
				is.close();
			}
			return file;
		} else {
			return null;
		}
	}

	public void createDialog(final String url) {
		final MessageDialog dialog = new MessageDialog(this);
		dialog.setTitle("版本更新");
		dialog.setMessage("更新当前应用");
		dialog.setPositiveButtonText("更新");
		dialog.setCancleButtonText("先不了");

		// Declining only dismisses the dialog and records nothing, so the prompt can appear again
		// on the next check.
		dialog.setCancleClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});

		dialog.setPositiveClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The prompt is dismissed before downLoadApk shows its progress dialog, so the two
				// are never on screen together.
				dialog.dismiss();
				downLoadApk(url);

			}
		});
		dialog.show();
	}
}
