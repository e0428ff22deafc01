/*
 * Checks the server for the latest version and offers an update when it is newer than the
 * installed versionCode. If the user accepts, a background thread downloads the APK to external
 * storage and checks that its package name and signature set match the installed app. Only then
 * does it launch the system installer. Failures are sent as messages to updateHandler, which
 * dismisses the progress dialog and toasts. isShowToast separates a manual check, which shows a
 * loading dialog and result messages, from a silent one.
 */
package com.example.drivingtrainingcoach.util;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.example.drivingtrainingcoach.widget.MessageDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateManager {
	/**
	 * Values of Message.what that updateHandler handles.
	 */
	private static final int DOWN_FAILED = 1;
	private static final int CHECK_FRILED = 2;
	
	private Context mContext;

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	/**
	 * Also stores the server's description in Constants.VersionIntroduction. The loading dialog is
	 * shown only when isShowToast is true, but LoadingFragment.dismiss is called on every outcome.
	 */
	public void CheckVersionUpdate(final FragmentActivity activity, final boolean isShowToast){
		if (isShowToast) {
			LoadingFragment.showLodingDialog(activity.getSupportFragmentManager(), activity.getResources());
		}
		
		HttpUtils http = new HttpUtils();
		// An expiry of 0 keeps HttpUtils from serving a cached response, so each check reaches the
		// server.
		http.configDefaultHttpCacheExpiry(0);
		http.send(HttpRequest.HttpMethod.GET, Constants.versionUrl, new RequestCallBack<String>() {
			 @Override
			public void onFailure(HttpException arg0, String arg1) {
				 LoadingFragment.dismiss(activity.getSupportFragmentManager());

				 	if (isShowToast) {
						
						// Tells "no network" apart from "server busy" in the failure message.
						if (!NetUtil.isConn(mContext)) {
							ToastUtil.showToast(mContext,"检测版本失败，当前无网络");
						} else {
							ToastUtil.showToast(mContext,"检测版本失败，服务器繁忙");
						}
					}
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String reqult  = responseInfo.result ;
				
				try {
					JSONObject object = new JSONObject(reqult);
					
					// Success requires resCode "0". repBody must hold description, name, version
					// and url, and a missing field throws JSONException.
					if (object.getString("resCode").equals("0")) {
						JSONObject obj =  object.getJSONObject("repBody");
						
						String description = obj.getString("description");  //版本说明
						String name = obj.getString("name");   //版本名称
						String versionCode =obj.getString("version");   //版本数字
 						String url =obj.getString("url");   //下载链接
 						
 						Constants.VersionIntroduction = description; 
 						
 						int currentVersionCode = Constants.getVersionCode(mContext) ;
 						// Compares numerically: installed 5 with server "6" gives 5 < 6, so the
 						// dialog is shown. Server "5" counts as already up to date.
 						if (currentVersionCode < Integer.valueOf(versionCode)) {
							createDialog(url, description);						
						}else {
							if (isShowToast) {
								ToastUtil.showToast(mContext, "当前已经是最新版本");
							}
						}
					}else {
						if (isShowToast) {
							ToastUtil.showToast(mContext, object.getString("resMsg"));
	 					}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Parse errors go through the handler as CHECK_FRILED, which toasts even when
					// isShowToast is false.
					updateHandler.sendEmptyMessage(CHECK_FRILED);
				} finally{
					LoadingFragment.dismiss(activity.getSupportFragmentManager());
				}
				
			}
		 });
	}
	
 	/**
 	 * "先不了" only closes the dialog. "更新" closes it and then starts the download.
 	 */
 	private void createDialog(final String url,String description) {
 		final MessageDialog dialog = new MessageDialog(mContext);
		dialog.setTitle("发现新版本，是否更新？");
		dialog.setMessage(description);
		dialog.setMessageGravity(Gravity.LEFT);
		dialog.setPositiveButtonText("更新");
		dialog.setCancleButtonText("先不了");
		
		dialog.setCancleClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setPositiveClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				downLoadApk(url);
			}
		});
		dialog.show();
	}
	
	/*
	 * 从服务器中下载APK
	 */
	protected void downLoadApk(final String url) {

		// Not cancelable, so it stays up until the worker dismisses it on success or the handler
		// dismisses it on failure.
		final ProgressDialog pd; // 进度条对话框
		pd = new ProgressDialog(mContext);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载更新");
		pd.setCancelable(false);
		pd.show();
		// Network and file work run off the calling thread. Any exception, including a failed
		// signature check, ends in the DOWN_FAILED path.
		new Thread() {
			@Override
			public void run() {
				try {
					File file = getFileFromServer(url, pd);
					sleep(3000);
					// A null file, returned when storage is not mounted, also fails this check.
					if (!isSignedLikeInstalledApp(file)) {
						throw new IllegalStateException("update package does not match the installed application");
					}
					installApk(file);
					pd.dismiss(); 
				} catch (Exception e) {
					// The progress dialog travels in msg.obj so the handler can dismiss it on its
					// own thread.
					Message msg = new Message();
					msg.what = DOWN_FAILED ;
					msg.obj = pd ;
					updateHandler.sendMessage(msg);
					e.printStackTrace();
				}
			}

		}.start();
	}

	/**
	 * A Handler built without a Looper binds to the thread that constructs UpdateManager, and
	 * handles messages there.
	 */
	private  Handler updateHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case DOWN_FAILED:
				
				ProgressDialog pd  = (ProgressDialog)msg.obj ;
				pd.dismiss(); 
				 Toast.makeText(mContext, "下载新版本失败", Toast.LENGTH_SHORT).show();
				
				break;
			  case CHECK_FRILED :
				  Toast.makeText(mContext, "检查更新失败", Toast.LENGTH_SHORT).show();
				  break ;

			default:
				break;
			}
		};
	};
	
	
	/*
	 * 从服务器中下载APK
	 */
	@SuppressLint("NewApi")
	private static File getFileFromServer(String path, ProgressDialog pd) throws Exception {
		// 如果相等的话表示当前的sdcard挂载在手机上并且是可用的
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			// 获取到文件的大小
			pd.setMax(conn.getContentLength());
			float size = conn.getContentLength() / 1024.0f / 1024.0f ;
			InputStream is = conn.getInputStream();
			// A fixed name at the storage root, so each download overwrites the previous file.
			File file = new File(Environment.getExternalStorageDirectory(),
					"updata.apk");
			FileOutputStream fos = new FileOutputStream(file);
			BufferedInputStream bis = new BufferedInputStream(is);
			try {
				byte[] buffer = new byte[1024];
				int len;
				int total = 0;
				// Copies in 1024-byte chunks. With 1,572,864 bytes received out of 5.0 MB, the
				// label reads "1.5M/5.0M".
				while ((len = bis.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
					total += len;
					float tempSize = total /1024.0f /1024.0f ;
					// 获取当前下载量
					pd.setProgress(total);
					pd.setProgressNumberFormat(String.format("%1.1fM/%2.1fM", tempSize,size));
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

	/**
	 * Returns false when the file is null or unreadable as a package, has no signatures, or has a
	 * different package name. Signatures are compared as sets, so order and duplicates don't
	 * matter. A NameNotFoundException from the installed lookup propagates into the download
	 * failure path.
	 */
	private boolean isSignedLikeInstalledApp(File file) throws PackageManager.NameNotFoundException {
		if (file == null) {
			return false;
		}
		PackageManager pm = mContext.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || !mContext.getPackageName().equals(archive.packageName)) {
			return false;
		}
		PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
		if (installed.signatures == null) {
			return false;
		}
		return new HashSet<Signature>(Arrays.asList(archive.signatures))
				.equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
	}

	/*
	 * 安装下载后的apk文件
	 */
	private void installApk(File file) {
		// A file Uri with the package-archive MIME type lets the system package installer handle
		// this ACTION_VIEW intent.
		Intent intent = new Intent();
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		mContext.startActivity(intent);
	}
}
