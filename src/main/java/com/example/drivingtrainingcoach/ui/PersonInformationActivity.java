/*
 * Shows the logged-in coach's profile from the server and lets the coach change the avatar or the
 * phone number. On create, the user id stored in the "coach" preferences is sent through
 * UserNet.trainerDetail, and onSuccess fills the text views and caches the photo URL. Tapping the
 * avatar opens a bottom dialog. The camera or gallery result is passed to the system crop screen,
 * the cropped bitmap is written as a JPEG to a timestamp-named file on external storage, and
 * MyAsync posts that file as multipart form data. Request codes chain as 8 or 10, then 11, in
 * onActivityResult. The createFile field is shared between sentPicToNext and the background
 * upload, so it must be assigned before the task is executed.
 */
package com.example.drivingtrainingcoach.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.easier.drivingtraining.coach.R;
import com.easier.library.net.base.ResponseError;
import com.easier.library.net.base.UIDataListener;
import com.easier.library.net.zz.ZZResponseBean;
import com.easier.library.util.JsonUtils;
import com.easier.library.util.LogUtil;
import com.example.drivingtrainingcoach.bean.TrainerInfoDTO;
import com.example.drivingtrainingcoach.net.RequestCode;
import com.example.drivingtrainingcoach.net.model.UserNet;
import com.example.drivingtrainingcoach.util.Constants;
import com.example.drivingtrainingcoach.util.LoadingFragment;
import com.example.drivingtrainingcoach.util.ToastUtil;
import com.example.drivingtrainingcoach.util.Utils;
import com.example.drivingtrainingcoach.widget.CircleImageView;
import com.example.drivingtrainingcoach.widget.TitleBar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener both for view clicks and for UserNet network results.
 */
public class PersonInformationActivity extends FragmentActivity implements
		OnClickListener, UIDataListener<ZZResponseBean> {

	private TextView tvName, tvPhone, tvDrivingYears, tvGroup, tvCarType,
			tvCarname, tvSubject, tvCourse, tvLoginName, tvModifyPhone;
	private TitleBar mTitleBar;
	private CircleImageView iv_headIcon;
	private UserNet mUserNet;
	private TrainerInfoDTO mTrainerInfoDTO;
	private Dialog dialog;
	private Button btn_picture, btn_camera, btn_cancel;
	/**
	 * outputimage is the timestamped file prepared when a camera or gallery pick starts;
	 * createFile holds the cropped JPEG that MyAsync reads and uploads.
	 */
	private File outputimage, createFile;
	/**
	 * Content URI that the camera writes into; it is read again when request code 8 returns, to
	 * start cropping.
	 */
	private Uri imageUri;

	@SuppressLint("SdCardPath")
	private static final String IMAGE_FILE_NAME = "/image.png";

	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int RESULT_REQUEST_CODE = 2;
	private static final int RESULT_MODIFY_TEL_CODE = 3;
	private String fileDir;
	private SharedPreferences mSharedPreferences;
	/**
	 * Shared by onSuccess and onPostExecute, which both commit the "photoUrl" key.
	 */
	private SharedPreferences.Editor editor;
	private String userId;
	private static final int DOWN_HAED_IMAGE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_info);
		initView();
		mUserNet = new UserNet(getApplicationContext(), this);
		SharedPreferences preferences = getSharedPreferences("coach",
				MODE_PRIVATE);
		// Sends an empty string if no user id is stored; the reply arrives asynchronously in
		// onSuccess with RequestCode.TRAINER_DETAIL.
		mUserNet.trainerDetail(preferences.getString("userId", ""));
	}

	@SuppressLint("CommitPrefEdits")
	private void initView() {
		initTitleBar();
		fileDir = Environment.getExternalStorageDirectory().toString();
		mSharedPreferences = getSharedPreferences("coach", MODE_PRIVATE);
		editor = mSharedPreferences.edit();
		userId = mSharedPreferences.getString("userId", "");
		tvLoginName = (TextView) findViewById(R.id.tv_account);
		tvCarname = (TextView) findViewById(R.id.tv_carname);
		tvCarType = (TextView) findViewById(R.id.tv_cartype);
		tvCourse = (TextView) findViewById(R.id.tv_course_name);
		tvDrivingYears = (TextView) findViewById(R.id.tv_driving_years);
		tvGroup = (TextView) findViewById(R.id.tv_group);
		tvName = (TextView) findViewById(R.id.tv_name);
		tvPhone = (TextView) findViewById(R.id.tv_phone);
		tvModifyPhone = (TextView) findViewById(R.id.tv_modify_phone);
		tvSubject = (TextView) findViewById(R.id.tv_subject);
		iv_headIcon = (CircleImageView) findViewById(R.id.iv_header);
		// Both views route to onClick, which branches on the view id.
		iv_headIcon.setOnClickListener(this);
		tvModifyPhone.setOnClickListener(this);
	}

	private void initTitleBar() {
		mTitleBar = (TitleBar) findViewById(R.id.titlebar);
		mTitleBar.setTitleText("个人信息");
		mTitleBar.setEnableFinished(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_header:
			showDialog();
			break;
		case R.id.tv_modify_phone:
			Intent intent = new Intent(this.getApplicationContext(),
					ModifyPhoneActivity.class);
			// The returned phone number is handled in onActivityResult under
			// RESULT_MODIFY_TEL_CODE.
			startActivityForResult(intent, RESULT_MODIFY_TEL_CODE);
			break;
		default:
			break;
		}
	}

	private void initDialogView(View view) {
		btn_picture = (Button) view.findViewById(R.id.btn_photo_chose_picture);
		btn_camera = (Button) view.findViewById(R.id.btn_photo_chose_camera);
		btn_cancel = (Button) view.findViewById(R.id.btn_photo_chose_cancel);
	}

	@SuppressWarnings("deprecation")
	private void showDialog() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.photo_choose_dialog, null);
		initDialogView(view);
		// Kept in a field so that each button handler below can dismiss it.
		dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		// Offsets and size are written into the window's attribute object before show(), so the
		// sheet spans the full width with its y offset set to the display height.
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		wl.width = LayoutParams.MATCH_PARENT;
		wl.height = LayoutParams.WRAP_CONTENT;
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		// Each choice launches its intent first and then dismisses the dialog.
		btn_picture.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				takePhotosFromLocal();
				dialog.dismiss();
			}
		});
		btn_camera.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openCamera();
				dialog.dismiss();
			}
		});
		btn_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	private void openCamera() {
		// Removes the file from any earlier attempt; createFile() only builds a File path, so no
		// file exists on disk yet.
		if (outputimage != null && outputimage.exists())
			outputimage.delete();
		outputimage = createFile();
		// Inserts an empty MediaStore row to obtain a content URI for the camera output; the
		// result comes back with request code 8.
		imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
		Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(cameraintent, 8);
	}

	/**
	 * 从图库选照片
	 */
	private void takePhotosFromLocal() {
		try {

			// Same cleanup as openCamera, but any failure is only printed and the picker still
			// opens.
			if (outputimage != null && outputimage.exists())
				outputimage.delete();
			outputimage = createFile();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Opens a picker for any image type; the chosen URI comes back in data under request code
		// 10.
		Intent intent = new Intent();
		/* 开启Pictures画面Type设定为image */
		intent.setType("image/*");
		/* 使用Intent.ACTION_GET_CONTENT这个Action */
		intent.setAction(Intent.ACTION_GET_CONTENT);
		/* 取得相片后返回本画面 */
		startActivityForResult(intent, 10);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Avatar flow: code 8 (only on RESULT_OK) or code 10 (any non-null data) leads to
		// startPhotoZoom, which returns on code 11 to sentPicToNext; null data at 10 or 11
		// dismisses the loading dialog.
		switch (requestCode) {
		case RESULT_MODIFY_TEL_CODE://修改电话
			// ModifyPhoneActivity must finish with result code 3 and a "tel" extra; any other
			// result leaves the shown phone unchanged.
			if (resultCode == RESULT_MODIFY_TEL_CODE) {
				tvPhone.setText(data.getStringExtra("tel"));
			}
			break;
		case 8:// 从相机得到图片后，开始裁剪
			if (resultCode == RESULT_OK) {
				startPhotoZoom(imageUri);
			}
			break;
		case 10:// 从图库选取图片
			if (data != null) {
				startPhotoZoom(data.getData());
			} else {
				LoadingFragment.dismiss(getSupportFragmentManager());
			}
			break;
		case 11:// 剪切完成后 发送网络请求 返回后设置图片
			if (data != null) {
				sentPicToNext(data);
			} else {
				LoadingFragment.dismiss(getSupportFragmentManager());
			}
			break;
		}
		// Runs after every branch, so fragments still receive the result.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 裁剪图片
	 * 
	 * @param uri
	 */
	private void startPhotoZoom(Uri uri) {
		// Asks for a square 1:1 crop scaled to 300×300; "return-data" puts the bitmap in the
		// result's "data" extra, which sentPicToNext reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		/* 设置裁减 */
		intent.putExtra("crop", "true");
		/* aspectX aspectY 是宽高的比例 */
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		/* outputX outputY 是裁剪图片宽度 */
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, 11);
	}

	/**
	 * 调用网络 上传图片
	 */
	private void sentPicToNext(Intent picdata) {
		// Without extras nothing is uploaded and the method returns silently.
		Bundle bundle = picdata.getExtras();
		if (bundle != null) {
			Bitmap photo = (Bitmap) bundle.getParcelable("data");
			outputimage.toString();
			FileOutputStream b = null;
			try {
				// A fresh timestamped file is created for the cropped image, separate from
				// outputimage.
				createFile = createFile();
				try {
					createFile.createNewFile();
				} catch (Exception e) {
					e.printStackTrace();
				}
				b = new FileOutputStream(createFile);
				// Encodes at full quality 100 into the new file that MyAsync reads.
				photo.compress(Bitmap.CompressFormat.JPEG, 100, b);
				createFile.toString();
				// The target is avatarUpdateUrl with the user id appended as the "id" query
				// parameter.
				new MyAsync()
						.execute(Constants.avatarUpdateUrl + "?id="
								+ Utils.getUserId(getApplicationContext()));
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (b != null) {
						b.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * 创建相片
	 */
	public static File createFile() {
		// Builds a path on the external storage root named by the current time to the second (14
		// digits, year through second), so two calls within the same second produce the same name.
		String pathimg = Environment.getExternalStorageDirectory().getPath()
				+ File.separator;

		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		Date date = new Date(System.currentTimeMillis());
		String filename = sdf.format(date);

		File outputimage = new File(pathimg, filename + ".jpg");
		return outputimage;
	}

	/**
	 * Uploads createFile on a background thread: onPreExecute shows the loading dialog,
	 * doInBackground returns the raw response text or null, and onPostExecute applies the result.
	 */
	class MyAsync extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			LoadingFragment.showLodingDialog(getSupportFragmentManager(),
					getResources());
		}

		@Override
		protected String doInBackground(String... params) {

			// Pieces of the multipart body, with "*****" as the part boundary.
			String end = "\r\n";
			String twoHyphens = "--";
			String boundary = "*****";
			StringBuffer b;
			try {
				// ------------------ CLIENT REQUEST
				FileInputStream fileInputStream = null;
				URL url = new URL(params[0]);
				// Open a HTTP connection to the URL
				HttpURLConnection con = (HttpURLConnection) url
						.openConnection();
				con.setDoInput(true); // Allow Inputs
				con.setDoOutput(true); // Allow Outputs
				con.setUseCaches(false); // Don't use a Cached Copy
				con.setRequestMethod("POST");
				con.setRequestProperty("Connection", "Keep-Alive");
				con.setRequestProperty("Charset", "UTF-8");
				con.setRequestProperty("Content-Type",
						"multipart/form-data;boundary=" + boundary);

				DataOutputStream ds = new DataOutputStream(
						con.getOutputStream());
				// Body layout: opening boundary line, a header naming field "file1" with the file
				// name, a blank line, the raw file bytes, CRLF, then the closing boundary with a
				// trailing "--".
				ds.writeBytes(twoHyphens + boundary + end);
				ds.writeBytes("Content-Disposition: form-data; "
						+ "name=\"file1\";filename=\""
						+ createFile.getName() + "\"" + end);
				ds.writeBytes(end);

				fileInputStream = new FileInputStream(createFile);

				// Copies the file in 1024-byte chunks; the last chunk writes only the length that
				// read() returned.
				int maxBufferSize = 1024;
				byte[] buffer = new byte[maxBufferSize];
				int length = -1;
				while ((length = fileInputStream.read(buffer)) != -1) {
					ds.write(buffer, 0, length);
				}
				ds.writeBytes(end);
				ds.writeBytes(twoHyphens + boundary + twoHyphens + end);

				fileInputStream.close();

				ds.flush();
				// Reads the response one byte at a time and appends each byte as a char.
				InputStream is = con.getInputStream();
				int ch;
				b = new StringBuffer();
				while ((ch = is.read()) != -1) {
					b.append((char) ch);
				}

				ds.close();
			} catch (Exception e) {
				return null;
			}
			return b.toString().trim();
		}

		@Override
		protected void onPostExecute(String string) {
			if (string == null) {
				LoadingFragment.dismiss(getSupportFragmentManager());
				ToastUtil.showToast(PersonInformationActivity.this, "上传失败");
			} else {
				try {
					JSONObject jo = new JSONObject(string);
					// Expects a response of the form {"code":200,"data":{"url":...}}; any other
					// code only dismisses the loading dialog.
					if (jo.getInt("code") == 200) {
						JSONObject jb = jo.getJSONObject("data");
						final String imgUrl = jb.getString("url");
						editor.putString("photoUrl", imgUrl);
						editor.commit();
						// The loading dialog stays open until the image loader completes, fails or
						// is cancelled.
						ImageLoader.getInstance().displayImage(imgUrl,
								iv_headIcon, new ImageLoadingListener() {
									@Override
									public void onLoadingStarted(String arg0,
											View arg1) {
									}

									@Override
									public void onLoadingFailed(String arg0,
											View arg1, FailReason arg2) {
										LoadingFragment
												.dismiss(getSupportFragmentManager());
									}

									@Override
									public void onLoadingComplete(String arg0,
											View arg1, Bitmap arg2) {
										LoadingFragment
												.dismiss(getSupportFragmentManager());
									}

									@Override
									public void onLoadingCancelled(String arg0,
											View arg1) {
										LoadingFragment
												.dismiss(getSupportFragmentManager());
									}
								});
					} else {
						LoadingFragment.dismiss(getSupportFragmentManager());
					}
				} catch (JSONException e) {
					LoadingFragment.dismiss(getSupportFragmentManager());
					e.printStackTrace();
				}
				// Logs the raw response whenever it is non-null, whatever the parse outcome.
				LogUtil.i("kk", "上传图片" + string);
			}
		}
	}

	@Override
	public void onSuccess(ZZResponseBean model, int requestType) {

		switch (requestType) {
		case RequestCode.TRAINER_DETAIL:

			// Parses the response body into TrainerInfoDTO before any view is filled.
			mTrainerInfoDTO = JsonUtils.resultData(model.getRepBody(),
					TrainerInfoDTO.class);
			tvName.setText(mTrainerInfoDTO.getName());
			tvLoginName.setText(mTrainerInfoDTO.getLoginName());
			tvCarname.setText(mTrainerInfoDTO.getCarNum());
			tvCarType.setText(mTrainerInfoDTO.getCarType());
			tvCourse.setText(mTrainerInfoDTO.getCourseName());
			// Concatenates with "" so that the car age is set as text.
			tvDrivingYears.setText(mTrainerInfoDTO.getCarAge() + "");
			tvPhone.setText(mTrainerInfoDTO.getTel());
			tvSubject.setText(mTrainerInfoDTO.getSubjectTypeStr());
			tvGroup.setText(mTrainerInfoDTO.getGroupName());
			ImageLoader.getInstance().displayImage(
					mTrainerInfoDTO.getPhotoUrl(), iv_headIcon);
			// Caches the server's photo URL under the same key that a successful upload
			// overwrites.
			editor.putString("photoUrl", mTrainerInfoDTO.getPhotoUrl());
			editor.commit();
			break;

		default:
			break;
		}
	}

	@Override
	public void onError(ResponseError error, int requestType) {

	}

}
