/*
 * Drives the login, password recovery, password change, phone change, profile, person centre and
 * more-menu screens under Robolectric against CoachServer. It checks their toasts, stored
 * preferences, started activities, and the data and requests the server recorded. The helpers type
 * into fields, tap and wait for the resulting toast, and read the short class name of each started
 * activity. coach() is the server's first account, which the tests treat as the coach with phone
 * TEL and password 123456. Tests that need a session call loggedIn first.
 */
package com.example.drivingtrainingcoach;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import coachserver.CoachServer;

import com.easier.drivingtraining.coach.R;
import com.easier.library.util.DateUtil;
import com.easier.library.net.base.ResponseError;
import com.easier.library.net.base.UIDataListener;
import com.easier.library.net.xy.XYResponseBean;
import com.example.drivingtrainingcoach.net.RequestCode;
import com.example.drivingtrainingcoach.net.model.UserNet;
import com.example.drivingtrainingcoach.ui.*;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The account screens against the stand-in server. */
public class AccountJobsTest extends ServerTestBase {

	/**
	 * The first account's phone, used as the login user name and as the number the recovery SMS
	 * goes to.
	 */
	static final String TEL = "13800138000";

	CoachServer.Account coach() {
		// The tests read password and phone changes back from this record to check that the server
		// really applied them.
		return server.data.accounts.get(0);
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps the view and returns the toast it leads to (waiting for a network answer). */
	static String tap(Activity a, int id) throws Exception {
		// The reset keeps a toast left over from an earlier step from ending the wait at once.
		ShadowToast.reset();
		a.findViewById(id).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	static String next(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		// Each call consumes one started intent, newest first, and strips the package:
		// ".ui.MainActivity" becomes "MainActivity". It returns null once none are left.
		return i == null ? null : i.getComponent().getShortClassName().replaceAll(".*\\.", "");
	}

	/** The requests to the API path were made, each posted with nothing in its address's query. */
	void posted(String path) {
		// Every recorded request that mentions the path must equal "POST " + API + path exactly,
		// so a GET or a query string fails. n > 0 also requires at least one such request.
		int n = 0;
		for (String r : server.requests) {
			if (r.contains("/api/" + path)) {
				assertEquals("POST " + CoachServer.API + path, r);
				n++;
			}
		}
		assertTrue(path, n > 0);
	}

	static void login(LoginActivity login, String pwd) throws Exception {
		type(login, R.id.userpassword, pwd);
		// A successful login shows its toast and closes the login screen.
		assertEquals("登录成功", tap(login, R.id.btn_login));
		assertTrue(login.isFinishing());
	}

	@Test
	public void logInStoresTheAccountAndOpensMainWithPasswordChangeTheFirstTime() throws Exception {
		// A photo URL is set so the test can check that login copies it into the preferences.
		coach().photoUrl = "http://127.0.0.1/p.jpg";
		Context app = RuntimeEnvironment.getApplication();
		// Starting from the launcher intent also checks that the manifest's launcher activity is
		// the login screen.
		LoginActivity login = (LoginActivity) LaunchApp.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		type(login, R.id.et_username, TEL);
		login(login, "123456");
		assertTrue(prefs().getBoolean("isLogin", false));
		assertEquals("1", prefs().getString("userId", null));
		assertEquals(TEL, prefs().getString("mobile", null));
		assertEquals("http://127.0.0.1/p.jpg", prefs().getString("photoUrl", null));
		// Started intents come back newest first, so the password change screen was started after
		// MainActivity and sits on top of it on an account's first login.
		assertEquals("PasswordModifyActivity", next(login));
		assertEquals("MainActivity", next(login));

		// A fresh login screen fills in the stored mobile number. The second login opens only
		// MainActivity, with no password change.
		login = start(LoginActivity.class, new Intent());
		assertEquals(TEL, text(login, R.id.et_username));
		login(login, "123456");
		assertEquals("MainActivity", next(login));
		assertNull(next(login));
	}

	@Test
	public void recoverPasswordWithTheSmsCode() throws Exception {
		LoginActivity login = start(LoginActivity.class, new Intent());
		login.findViewById(R.id.tv_find_password).performClick();
		FindPasswordActivity find = (FindPasswordActivity) LaunchApp.start(shadowOf(login).getNextStartedActivity());
		type(find, R.id.et_find_pwd_phonenumber, TEL);
		assertEquals("验证码已发送", tap(find, R.id.btn_find_pwd_get_code));
		// lastSmsCode is the code the server generated for this phone, so the test can type it as
		// a user would.
		String code = server.lastSmsCode(TEL);
		assertNotNull(code);
		// After sending, the button shows a countdown and cannot be tapped until it runs out.
		assertEquals("重新获取(80s)", text(find, R.id.btn_find_pwd_get_code));
		assertFalse(find.findViewById(R.id.btn_find_pwd_get_code).isClickable());
		type(find, R.id.et_find_pwd_password, "abc12345");
		type(find, R.id.et_find_pwd_confirm_password, "abc12345");
		// Appending a digit makes the code wrong. The password must stay unchanged after the
		// refusal.
		type(find, R.id.et_find_pwd_code, code + "9");
		assertEquals("验证码错误", tap(find, R.id.btn_find_pwd_submit));
		assertEquals("123456", coach().pwd);
		type(find, R.id.et_find_pwd_code, code);
		// A successful recovery closes the screen, so the test waits on isFinishing instead of a
		// toast.
		find.findViewById(R.id.btn_find_pwd_submit).performClick();
		waitFor(find::isFinishing);
		assertEquals("abc12345", coach().pwd);
		posted("v1/trainerLogin/recoverPwd");
		// Recovery opens the login screen with the phone filled in, and the new password then logs
		// in.
		login = (LoginActivity) LaunchApp.start(shadowOf(find).getNextStartedActivity());
		assertEquals(TEL, text(login, R.id.et_username));
		login(login, "abc12345");
	}

	@Test
	public void changePassword() throws Exception {
		loggedIn();
		PasswordModifyActivity a = start(PasswordModifyActivity.class, new Intent());
		// A wrong old password is refused and the screen stays open.
		assertEquals("原密码错误", changePassword(a, "654321"));
		assertFalse(a.isFinishing());
		assertEquals("密码修改成功", changePassword(a, "123456"));
		assertTrue(a.isFinishing());
		assertEquals("abc12345", coach().pwd);
		posted("v1/trainerLogin/changePwd");
	}

	/** Asks the password screen to change the old password to abc12345; returns the toast it shows. */
	static String changePassword(PasswordModifyActivity a, String old) throws Exception {
		type(a, R.id.et_old_passwor, old);
		type(a, R.id.et_new_passwor, "abc12345");
		type(a, R.id.et_repeat_passwor, "abc12345");
		return tap(a, R.id.btn_confirm);
	}

	@Test
	public void changePhoneFromTheProfile() throws Exception {
		loggedIn();
		PersonInformationActivity info = profile();
		info.findViewById(R.id.tv_modify_phone).performClick();
		Intent asked = shadowOf(info).getNextStartedActivity();
		ModifyPhoneActivity m = (ModifyPhoneActivity) LaunchApp.start(asked);
		type(m, R.id.et_phone, "15900001111");
		assertEquals("验证码已发送", tap(m, R.id.btn_code));
		assertEquals("验证码不能为空", tap(m, R.id.btn_submit));
		type(m, R.id.et_code, server.lastSmsCode("15900001111"));
		assertEquals("手机号修改成功", tap(m, R.id.btn_submit));
		assertTrue(m.isFinishing());
		assertEquals("15900001111", coach().tel);
		posted("v1/studentLogin/validateTel");
		// The phone screen finishes with result code 3. Passing that result back to the profile
		// makes the profile show the new number.
		assertEquals(3, shadowOf(m).getResultCode());
		shadowOf(info).receiveResult(asked, shadowOf(m).getResultCode(), shadowOf(m).getResultIntent());
		assertEquals("15900001111", text(info, R.id.tv_phone));
		// the password change sends the new number with the old password
		assertEquals("密码修改成功", changePassword(start(PasswordModifyActivity.class, new Intent()), "123456"));
	}

	/** The person centre tab of the main screen. */
	static MainActivity personCentre() throws Exception {
		MainActivity main = start(MainActivity.class, new Intent());
		main.findViewById(R.id.iv_personcenter).performClick();
		// Idling runs the work the tab switch posted, so the person centre views exist before the
		// callers use them.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** The profile as the person centre's header photo opens it, once its details are shown. */
	static PersonInformationActivity profile() throws Exception {
		MainActivity main = personCentre();
		main.findViewById(R.id.iv_person_head).performClick();
		final PersonInformationActivity info = (PersonInformationActivity) LaunchApp.start(shadowOf(main).getNextStartedActivity());
		// The name is filled only when the profile details arrive, so a non-empty name means the
		// screen is loaded.
		waitFor(() -> text(info, R.id.tv_name).length() > 0);
		return info;
	}

	@Test
	public void profileShowsTheCoachAndUploadsTheCroppedPhoto() throws Exception {
		loggedIn();
		PersonInformationActivity info = profile();
		String shown = LaunchApp.screen(info);
		for (String s : new String[] { "王建国", "wangjianguo", "粤B·A1234", "捷达 手动挡", "C1 普通班、C1 计时班", "8", TEL, "科目二", "第一教练组" }) {
			// The newlines make each value match a whole line of screen text, so a short value
			// such as "8" cannot match inside a longer one.
			assertTrue(s, shown.contains("\n" + s + "\n"));
		}
		info.findViewById(R.id.iv_header).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_photo_chose_picture).performClick();
		// Choosing an option closes the photo dialog.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		Intent pick = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// A picked image comes back as a result and starts the system crop action.
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
		Intent crop = shadowOf(info).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// the loading dialog shows from the screen's own thread, before the upload starts
		List<Runnable> upload = new ArrayList<>();
		// Queued AsyncTasks are collected instead of run. This lets the test see the loading
		// fragment before the upload starts, and then run the upload on a thread of its own.
		ShadowPausedAsyncTask.overrideExecutor(upload::add);
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(info.getSupportFragmentManager().findFragmentByTag("loading"));
		new Thread(upload.get(0)).start();
		final ImageView head = (ImageView) info.findViewById(R.id.iv_header);
		waitFor(() -> head.getDrawable() instanceof BitmapDrawable);
		// The server keeps the file under the last path segment of the new photo URL, and the same
		// URL is stored in the preferences.
		assertTrue(server.data.files.get(coach().photoUrl.replaceAll(".*/", "")).length > 0);
		assertEquals(coach().photoUrl, prefs().getString("photoUrl", null));

		// the avatar update call asks the avatar address, and answers under its own code
		final int[] code = { 0 };
		// UserNet is called directly to check that avatarUpdate sends a GET with the id in the
		// query and answers with RequestCode.AVATAR_UPDATE.
		new UserNet(new UIDataListener<XYResponseBean>() {
			public void onSuccess(XYResponseBean bean, int requestCode) {
				code[0] = requestCode;
			}

			public void onError(ResponseError error, int requestCode) {
				code[0] = requestCode;
			}
		}, info).avatarUpdate("1");
		// The one-element array lets the listener set a value the lambda can read; 0 means no
		// answer has arrived yet.
		waitFor(() -> code[0] != 0);
		assertEquals(RequestCode.AVATAR_UPDATE, code[0]);
		assertTrue(server.requests.contains("GET " + CoachServer.API + "t/v1/trainer/avatar/update?id=1"));
	}

	@Test
	public void personCentreRowsHeaderAndLogOut() throws Exception {
		loggedIn();
		// isCheck is set so the logout check can see that logging out clears it.
		prefs().edit().putBoolean("isCheck", true).commit();
		MainActivity main = personCentre();
		ListView lv = (ListView) main.findViewById(R.id.lv_person_center);
		String[] opens = { "WorkListActivity", "MyTrainRecordActivity", "MyStudentListActivity", "MessageWarnActivity", "PasswordModifyActivity",
				"SuggestFeedActivity", "VersionIntroductionActivity", null, "AboutUsActivity" };
		for (int i = 0; i < opens.length; i++) {
			ShadowToast.reset();
			// Positions start at 1, after the list's first row, while the id passed is the
			// zero-based index into opens.
			lv.performItemClick(null, i + 1, i);
			if (i == 0) {
				// The first row opens the work list for today, with the date formatted as
				// yyyy-MM-dd.
				assertEquals(DateUtil.formatTimeToString(System.currentTimeMillis(), "yyyy-MM-dd"), shadowOf(main).peekNextStartedActivity().getStringExtra("date"));
			}
			// The null entry starts no activity: that row runs the update check, whose toast is
			// awaited after the loop.
			assertEquals(opens[i], next(main));
		}
		waitFor(() -> "当前已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		// Adapter position 8 is the update row, which shows the version on its right.
		assertEquals("1.0", ((TextView) lv.getAdapter().getView(8, null, lv).findViewById(R.id.widget_tv_item_right)).getText().toString());
		main.findViewById(R.id.iv_person_head).performClick();
		assertEquals("PersonInformationActivity", next(main));
		// Adapter position 10 holds the logout button; its confirm dialog's positive button logs
		// out.
		lv.getAdapter().getView(10, null, lv).findViewById(R.id.tv_logout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		assertLoggedOut(main);
	}

	void assertLoggedOut(Activity a) {
		// Logging out clears isLogin and isCheck, removes userId, empties the push alias, opens
		// the login screen and closes the current one.
		assertFalse(prefs().getBoolean("isLogin", true));
		assertFalse(prefs().getBoolean("isCheck", true));
		assertFalse(prefs().contains("userId"));
		assertEquals("", JPushInterface.getAlias());
		assertEquals("LoginActivity", next(a));
		assertTrue(a.isFinishing());
	}

	@Test
	public void moreMenuRowsAndLogOut() throws Exception {
		loggedIn();
		// An alias is set so the check can see that logout empties it.
		JPushInterface.setAlias(null, "1", null);
		MoreActivity more = start(MoreActivity.class, new Intent());
		ListView lv = (ListView) more.findViewById(R.id.lv_more);
		String[] opens = { "MessageSettingActivity", "VersionIntroductionActivity", "AboutUsActivity" };
		for (int i = 0; i < opens.length; i++) {
			// This list has no row before the items, so position and id are both i.
			lv.performItemClick(null, i, i);
			assertEquals(opens[i], next(more));
		}
		more.findViewById(R.id.ll_quit).performClick();
		Dialog asked = ShadowDialog.getLatestDialog();
		// Cancelling closes the dialog and keeps the session.
		asked.findViewById(R.id.cancleButton).performClick();
		assertFalse(asked.isShowing());
		assertTrue(prefs().getBoolean("isLogin", false));
		more.findViewById(R.id.ll_quit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		assertLoggedOut(more);
	}

	static void noNetwork() {
		Context app = RuntimeEnvironment.getApplication();
		// With no active network info, the app's connectivity check reports no connection.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	@Test
	public void loginRefusesEmptyFieldsWrongPasswordNoServerAndNoNetwork() throws Exception {
		LoginActivity login = start(LoginActivity.class, new Intent());
		assertEquals("请输入用户名", tap(login, R.id.btn_login));
		type(login, R.id.et_username, TEL);
		assertEquals("请输入密码", tap(login, R.id.btn_login));
		type(login, R.id.userpassword, "654321");
		assertEquals("用户名或密码错误", tap(login, R.id.btn_login));
		// The server is stopped before the network is cut, so that each failure branch gets its
		// own toast.
		server.stop();
		assertEquals("服务器繁忙，请稍候重试", tap(login, R.id.btn_login));
		noNetwork();
		assertEquals("当前网络无连接", tap(login, R.id.btn_login));
		assertFalse(login.isFinishing());
		// No failed attempt wrote a login flag.
		assertFalse(prefs().contains("isLogin"));
		ShadowToast.reset();
		start(LoginActivity.class, new Intent());
		// Opening the login screen with no network toasts at once, with its own wording.
		assertEquals("当前无网络连接", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Each pair is a phone input and the toast that refuses it: empty, ten digits, and eleven
	 * digits that fail the number check.
	 */
	static final String[][] PHONES = { { "", "手机号不能为空" }, { "1380013800", "手机号不能少于11位" }, { "17912345678", "该手机号无效" } };

	@Test
	public void findPasswordPhoneAndPasswordRulesAndNoServer() throws Exception {
		FindPasswordActivity f = start(FindPasswordActivity.class, new Intent());
		for (String[] c : PHONES) {
			type(f, R.id.et_find_pwd_phonenumber, c[0]);
			assertEquals(c[1], tap(f, R.id.btn_find_pwd_get_code));
			// Submitting checks the phone first, so it gives the same refusal as asking for a
			// code.
			assertEquals(c[1], tap(f, R.id.btn_find_pwd_submit));
		}
		type(f, R.id.et_find_pwd_phonenumber, "15800001111");
		String[][] pwds = { { "", "", "密码不能为空" }, { "abc12", "abc12", "密码不能少于6位" }, { "abc123", "abc124", "两次密码不一致" } };
		for (String[] c : pwds) {
			type(f, R.id.et_find_pwd_password, c[0]);
			type(f, R.id.et_find_pwd_confirm_password, c[1]);
			assertEquals(c[2], tap(f, R.id.btn_find_pwd_submit));
		}
		// None of the refused cases reached the server's SMS sending.
		assertTrue(server.data.smsCodes.isEmpty());
		server.stop();
		assertTrue(tap(f, R.id.btn_find_pwd_get_code).startsWith("网络请求失败"));
		// A failed code request still starts the countdown. Idling 81 seconds, one more than the
		// countdown, restores the button's text and lets it be tapped again.
		assertFalse(f.findViewById(R.id.btn_find_pwd_get_code).isClickable());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(81));
		assertEquals("获取验证码", text(f, R.id.btn_find_pwd_get_code));
		assertTrue(f.findViewById(R.id.btn_find_pwd_get_code).isClickable());
	}

	@Test
	public void passwordModifyRulesNoServerAndNoNetwork() throws Exception {
		loggedIn();
		PasswordModifyActivity a = start(PasswordModifyActivity.class, new Intent());
		// Each case is refused by the first rule it breaks. The two all-digit cases show that
		// eight digits are refused in both the new and the repeat field, even when the new
		// password passes.
		String[][] cases = { { "", "", "", "请输入原密码" }, { "123456", "", "", "请输入新密码" }, { "123456", "abc12", "", "密码不能少于6位" },
				{ "123456", "abc 123", "", "密码不能包含空格" }, { "123456", "abc123", "", "请再次输入新密码" }, { "123456", "abc123", "abc12", "密码不能少于6位" },
				{ "123456", "abc123", "abc 12", "密码不能包含空格" }, { "123456", "12345678", "12345678", "密码不能是9位以下纯数字" },
				{ "123456", "abc12345", "12345678", "密码不能是9位以下纯数字" }, { "123456", "abc123", "abc124", "两次输入的新密码不一致，请重新输入" } };
		for (String[] c : cases) {
			type(a, R.id.et_old_passwor, c[0]);
			type(a, R.id.et_new_passwor, c[1]);
			type(a, R.id.et_repeat_passwor, c[2]);
			assertEquals(c[3], tap(a, R.id.btn_confirm));
		}
		// After a mismatch the repeat field is emptied.
		assertEquals("", text(a, R.id.et_repeat_passwor));
		type(a, R.id.et_repeat_passwor, "abc123");
		server.stop();
		assertTrue(tap(a, R.id.btn_confirm).startsWith("网络请求失败"));
		noNetwork();
		assertEquals("当前无网络连接", tap(a, R.id.btn_confirm));
		assertFalse(a.isFinishing());
		assertEquals("123456", coach().pwd);
	}

	@Test
	public void modifyPhoneRulesWrongCodeAndNoServer() throws Exception {
		loggedIn();
		ModifyPhoneActivity m = start(ModifyPhoneActivity.class, new Intent());
		for (String[] c : PHONES) {
			type(m, R.id.et_phone, c[0]);
			assertEquals(c[1], tap(m, R.id.btn_code));
			assertEquals(c[1], tap(m, R.id.btn_submit));
		}
		type(m, R.id.et_phone, "15900001111");
		// The phone is valid but the code was never sent, so the server refuses it.
		type(m, R.id.et_code, "123");
		assertEquals("验证码错误", tap(m, R.id.btn_submit));
		server.stop();
		assertTrue(tap(m, R.id.btn_submit).startsWith("网络请求失败"));
		assertTrue(tap(m, R.id.btn_code).startsWith("网络请求失败"));
		assertFalse(m.isFinishing());
		// None of the failures changed the server's record.
		assertEquals(TEL, coach().tel);
	}

	@Test
	public void photoDialogCancelAndCameraPhotoFailingToUpload() throws Exception {
		loggedIn();
		PersonInformationActivity info = profile();
		info.findViewById(R.id.iv_header).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_photo_chose_cancel).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Cancelling the photo dialog starts nothing.
		assertNull(next(info));
		// a photo not taken is not cropped
		info.findViewById(R.id.iv_header).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_photo_chose_camera).performClick();
		shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		// A cancelled camera result starts no crop.
		assertNull(shadowOf(info).getNextStartedActivity());
		info.findViewById(R.id.iv_header).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_photo_chose_camera).performClick();
		Intent shot = shadowOf(info).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
		Uri file = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertNotNull(file);
		shadowOf(info).receiveResult(shot, Activity.RESULT_OK, null);
		Intent crop = shadowOf(info).getNextStartedActivity();
		// The crop reads the file the camera was asked to write.
		assertEquals(file, crop.getData());
		server.stop();
		ShadowToast.reset();
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		// With the server stopped, the upload of the cropped photo fails with a toast.
		assertEquals("上传失败", ShadowToast.getTextOfLatestToast());
	}
}
