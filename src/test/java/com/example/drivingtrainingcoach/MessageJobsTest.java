/*
 * Exercises the message list, message details, message settings, opening a push notification,
 * feedback, the update check and the version and about screens against CoachServer data. The
 * helpers read the pull-to-refresh list through its adapter, tap rows, and read or confirm the
 * app's message dialog. msg finds a server message by id and returns null once it is deleted.
 * messages() logs in and waits until the unread tab shows exactly UNREAD before each list test
 * starts.
 */
package com.example.drivingtrainingcoach;

import static com.example.drivingtrainingcoach.LaunchApp.screen;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import coachserver.CoachServer;

import com.easier.drivingtraining.coach.R;
import com.example.drivingtrainingcoach.bean.MessageWarnBean;
import com.example.drivingtrainingcoach.ui.*;
import com.example.drivingtrainingcoach.util.Constants;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.RunningTaskInfoBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

/** Messages, message settings, push opened, feedback, update, version info / about us. */
public class MessageJobsTest extends ServerTestBase {

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static ListView listView(Activity a) {
		// The pull widget wraps a real ListView, which carries the rows and their click listeners.
		return ((PullToRefreshListView) a.findViewById(R.id.lv_msg_warn)).getRefreshableView();
	}

	/** The rows the message list shows, one a line: type label and content. */
	static String rows(Activity a) {
		ListView lv = listView(a);
		ListAdapter data = data(lv);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < data.getCount(); i++) {
			// Each row view is built fresh from the adapter, so rows scrolled off screen are read
			// too.
			View v = data.getView(i, null, lv);
			s.append(((TextView) v.findViewById(R.id.tv_item_msg_warn_type)).getText()).append(' ')
					.append(((TextView) v.findViewById(R.id.tv_item_msg_warn_content)).getText()).append('\n');
		}
		return s.toString();
	}

	static int count(Activity a) {
		return data(listView(a)).getCount();
	}

	/** Taps the list's row (1 = first message, 0 is the pull header). */
	static Intent tap(Activity a, int position) {
		ListView lv = listView(a);
		// The position is also passed as the id. The started intent is returned, or null if the
		// tap opened nothing.
		lv.performItemClick(null, position, position);
		return shadowOf(a).getNextStartedActivity();
	}

	/** Title and text of the message dialog showing last, "" when none shows. */
	static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Requiring a dialog_title view skips other dialogs, such as the progress dialog, and a
		// dismissed dialog gives "".
		if (d == null || !d.isShowing() || d.findViewById(R.id.dialog_title) == null) {
			return "";
		}
		return ((TextView) d.findViewById(R.id.dialog_title)).getText() + " " + ((TextView) d.findViewById(R.id.message)).getText();
	}

	/** Asserts the message dialog shows the text, and taps its positive button. */
	static void confirm(String text) {
		// The current dialog text is the failure message, so a mismatch shows what was actually on
		// screen.
		assertTrue(dialogText(), dialogText().contains(text));
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
	}

	CoachServer.Message msg(long id) {
		for (CoachServer.Message m : server.data.messages) {
			if (m.id == id) {
				return m;
			}
		}
		return null;
	}

	/**
	 * The unread tab's four rows, as rows() prints them.
	 */
	static final String UNREAD = "培训提醒 课程即将开始，请签到\n其他提醒 周六下午全体教练开会\n培训提醒 明天 09:00 有科目三培训\n评价提醒 李明评价了您：耐心细致\n";

	MessageWarnActivity messages() throws Exception {
		loggedIn();
		final MessageWarnActivity list = start(MessageWarnActivity.class, new Intent());
		// the screen asks for its first page twice: wait for both answers, so none comes late
		waitFor(() -> UNREAD.equals(rows(list)) && !requesting());
		return list;
	}

	@Test
	public void openingMarksReadAndDetailsDelete() throws Exception {
		final MessageWarnActivity list = messages();
		// The first unread row is a training reminder, so it opens the course detail screen.
		Intent course = tap(list, 1);
		assertEquals(MessageWarnCourseDetailActivity.class.getName(), course.getComponent().getClassName());
		final MessageWarnCourseDetailActivity lesson = start(MessageWarnCourseDetailActivity.class, course);
		waitFor(() -> screen(lesson).contains("C1 计时班"));
		assertTrue(screen(lesson).contains("课程即将开始，请签到"));
		// While the lesson is open a message 1 is pending on its handler. Destroying the screen
		// must remove it, so it cannot fire after the screen is gone.
		assertTrue(lesson.handler.hasMessages(1));
		destroy(lesson);
		assertFalse(lesson.handler.hasMessages(1));
		// Opening the message marked message 6 read on the server (status 2), and the unread tab
		// dropped to three rows.
		waitFor(() -> msg(6).status == 2 && count(list) == 3);

		// With message 6 gone from the unread tab, the first row is now a plain notice, so it
		// opens the plain detail screen.
		Intent plain = tap(list, 1);
		assertEquals(MessageWarnDetailsActivity.class.getName(), plain.getComponent().getClassName());
		final Activity detail = start(MessageWarnDetailsActivity.class, plain);
		assertTrue(screen(detail).contains("周六下午全体教练开会"));
		detail.findViewById(R.id.btn_del).performClick();
		confirm("是否删除本条消息?");
		waitFor(detail::isFinishing);
		assertNull(msg(5));
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		waitFor(() -> !rows(list).contains("开会"));
	}

	static void pull(Activity a, boolean up) {
		pull((PullToRefreshListView) a.findViewById(R.id.lv_msg_warn), up);
	}

	@Test
	public void tabsAndPaging() throws Exception {
		// Adds ten read messages, ids 7 to 16, so the read tab fills a first page of ten and needs
		// a second page.
		for (int i = 7; i <= 16; i++) {
			CoachServer.Message m = new CoachServer.Message();
			m.id = i;
			m.trainerId = "1";
			m.type = 4;
			m.status = 2;
			m.content = "旧消息" + i;
			server.data.messages.add(m);
		}
		final MessageWarnActivity list = messages();
		synchronized (server) {
			// the other tab's rows leave the screen at once, before its answer comes
			list.findViewById(R.id.message_warn_complete_rl).performClick();
			// A second of looper time runs the posted UI work, yet no row view is left in the
			// list.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			assertNull(listView(list).findViewById(R.id.tv_item_msg_warn_content));
		}
		// The first page holds ten rows, newest id first.
		waitFor(() -> count(list) == 10 && rows(list).startsWith("评价提醒 旧消息16\n"));
		// Pulling up appends the next page: two older rows, twelve in all.
		pull(list, true);
		waitFor(() -> count(list) == 12);
		assertTrue(rows(list).endsWith("旧消息7\n取消预约提醒 张丽取消了预约\n预约提醒 李明预约了今天 08:00 的课\n"));
		pull(list, true);
		// A third pull finds nothing more, shows a toast and keeps the twelve rows.
		waitFor(() -> "没有更多数据喽".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(12, count(list));
		// Pulling down reloads page one alone, back to ten rows.
		pull(list, false);
		waitFor(() -> count(list) == 10);
		list.findViewById(R.id.message_warn_suspend_rl).performClick();
		waitFor(() -> UNREAD.equals(rows(list)));
	}

	@Test
	public void deleteByLongPressAndDeleteResultOnReturn() throws Exception {
		final MessageWarnActivity list = messages();
		ListView lv = listView(list);
		// A long press on position 2 is the second message, because position 0 is the pull header.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 2, 2);
		confirm("确定删除此消息？");
		waitFor(() -> msg(5) == null && count(list) == 3 && !rows(list).contains("开会"));
		// Deleting one message leaves the others unread: message 6 still has status 1.
		assertEquals(1, msg(6).status);

		list.findViewById(R.id.message_warn_complete_rl).performClick();
		waitFor(() -> count(list) == 2);
		Intent open = tap(list, 1);
		Activity detail = start(MessageWarnDetailsActivity.class, open);
		detail.findViewById(R.id.iv_back).performClick();
		shadowOf(list).receiveResult(open, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		// Going back without deleting returns a result that leaves the list as it was.
		assertEquals(2, count(list));

		open = tap(list, 1);
		final Activity deleting = start(MessageWarnDetailsActivity.class, open);
		deleting.findViewById(R.id.btn_del).performClick();
		confirm("是否删除本条消息?");
		waitFor(deleting::isFinishing);
		// Deleting in the detail screen returns a result that removes the row from the list,
		// leaving one row in the read tab.
		shadowOf(list).receiveResult(open, shadowOf(deleting).getResultCode(), shadowOf(deleting).getResultIntent());
		assertEquals("预约提醒 李明预约了今天 08:00 的课\n", rows(list));
		assertNull(msg(2));
	}

	static Switch sw(Activity a, int id) {
		return (Switch) a.findViewById(id);
	}

	@Test
	public void pushSwitchAndClearAll() throws Exception {
		final MessageWarnActivity list = messages();
		list.findViewById(R.id.tv_title_right_text).performClick();
		Intent open = shadowOf(list).getNextStartedActivity();
		final Activity set = start(MessageSettingActivity.class, open);
		// With nothing stored, all three switches start on and push runs.
		assertTrue(sw(set, R.id.swbtn_msg_enable).isChecked() && sw(set, R.id.swbtn_voice).isChecked() && sw(set, R.id.swbtn_vibrate).isChecked());
		assertFalse(JPushInterface.isPushStopped(app()));
		// Turning messages off stops push, stores false, and hides the voice and vibrate rows.
		sw(set, R.id.swbtn_msg_enable).performClick();
		assertTrue(JPushInterface.isPushStopped(app()));
		assertFalse(prefs().getBoolean("msg_enable", true));
		assertEquals(View.GONE, set.findViewById(R.id.layout_voice).getVisibility());
		assertEquals(View.GONE, set.findViewById(R.id.layout_vibrate).getVisibility());
		sw(set, R.id.swbtn_msg_enable).performClick();
		assertFalse(JPushInterface.isPushStopped(app()));
		assertEquals(View.VISIBLE, set.findViewById(R.id.layout_voice).getVisibility());

		// Clearing empties the server's messages. The result passed back empties the list.
		set.findViewById(R.id.msg_setting_clear_tv).performClick();
		confirm("确定要清空全部消息?");
		waitFor(set::isFinishing);
		assertTrue(server.data.messages.isEmpty());
		shadowOf(list).receiveResult(open, shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());
		assertEquals("", rows(list));
	}

	@Test
	public void settingsStartFromStoredValuesAndSetNotificationDefaults() throws Exception {
		// Enable and voice are stored off, and vibrate is unset, so it defaults to on.
		prefs().edit().putBoolean("msg_enable", false).putBoolean("msg_voice", false).commit();
		Activity set = start(MessageSettingActivity.class, new Intent());
		assertFalse(sw(set, R.id.swbtn_msg_enable).isChecked());
		assertFalse(sw(set, R.id.swbtn_voice).isChecked());
		assertTrue(sw(set, R.id.swbtn_vibrate).isChecked());
		assertTrue(JPushInterface.isPushStopped(app()));
		assertEquals(View.GONE, set.findViewById(R.id.layout_voice).getVisibility());
		int lights = Notification.DEFAULT_LIGHTS, sound = Notification.DEFAULT_SOUND, vibrate = Notification.DEFAULT_VIBRATE;
		// Lights are always in the notification defaults, sound follows voice, and vibrate follows
		// vibrate. Off-on-on gives vibrate|lights; vibrate off leaves lights; voice on gives
		// sound|lights; vibrate on again gives all three.
		assertEquals(vibrate | lights, JPushInterface.getDefaultPushNotificationBuilder().notificationDefaults);
		sw(set, R.id.swbtn_msg_enable).performClick();
		sw(set, R.id.swbtn_vibrate).performClick();
		assertEquals(lights, JPushInterface.getDefaultPushNotificationBuilder().notificationDefaults);
		sw(set, R.id.swbtn_voice).performClick();
		assertEquals(sound | lights, JPushInterface.getDefaultPushNotificationBuilder().notificationDefaults);
		sw(set, R.id.swbtn_vibrate).performClick();
		assertEquals(sound | vibrate | lights, JPushInterface.getDefaultPushNotificationBuilder().notificationDefaults);
		assertTrue(prefs().getBoolean("msg_voice", false) && prefs().getBoolean("msg_vibrate", false));
	}

	static void running(boolean yes) {
		ActivityManager am = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
		// Makes the activity manager report one task based on MainActivity, or no tasks at all.
		shadowOf(am).setTasks(yes ? Collections.singletonList(RunningTaskInfoBuilder.newBuilder()
				.setBaseActivity(new ComponentName(app(), MainActivity.class)).build()) : Collections.<ActivityManager.RunningTaskInfo>emptyList());
	}

	/** What the push service does when the user opens a notification. */
	static void opened(String json) throws Exception {
		// The broadcast is limited to the app's package, with that package as its category, and
		// carries the notification's JSON in EXTRA_EXTRA.
		Intent i = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(app().getPackageName())
				.setPackage(app().getPackageName()).putExtra(JPushInterface.EXTRA_EXTRA, json);
		app().sendBroadcast(i);
		// Idling delivers the broadcast to the receiver.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static MessageWarnBean msgExtra(Intent i) {
		return (MessageWarnBean) i.getSerializableExtra("msg");
	}

	@Test
	public void openedPushShowsTheLesson() throws Exception {
		loggedIn();
		running(true);
		// With the app running, opening a type 3 push starts only the course detail for that
		// lesson.
		opened("{\"id\":\"4\",\"type\":3,\"relId\":\"506\",\"content\":\"明天 09:00 有科目三培训\",\"status\":1}");
		Intent open = shadowOf(app()).getNextStartedActivity();
		assertEquals(MessageWarnCourseDetailActivity.class.getName(), open.getComponent().getClassName());
		assertNull(shadowOf(app()).getNextStartedActivity());
		final Activity lesson = start(MessageWarnCourseDetailActivity.class, open);
		waitFor(() -> screen(lesson).contains("C1 计时班"));
		assertTrue(screen(lesson).contains("明天 09:00 有科目三培训"));
	}

	@Test
	public void receiverStartsTheAppFirstWhenNotRunning() throws Exception {
		running(false);
		opened("{\"id\":\"5\",\"type\":5,\"relId\":\"\",\"content\":\"周六下午全体教练开会\",\"status\":1}");
		// the latest started comes first: the detail, started over the launcher activity
		Intent detail = shadowOf(app()).getNextStartedActivity();
		assertEquals(MessageWarnDetailsActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("周六下午全体教练开会", msgExtra(detail).getContent());
		Intent launcher = shadowOf(app()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), launcher.getComponent().getClassName());
		// With the app not running, the launcher screen is started in a new task before the detail
		// screen.
		assertTrue((launcher.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		running(true);
		// A type 1 push with status 2 opens the plain detail screen, and no launcher is started
		// while the app runs.
		opened("{\"id\":\"1\",\"type\":1,\"relId\":\"502\",\"content\":\"李明预约了\",\"status\":2}");
		detail = shadowOf(app()).getNextStartedActivity();
		assertEquals(MessageWarnDetailsActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("李明预约了", msgExtra(detail).getContent());
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void feedbackIsSentAndThanked() throws Exception {
		loggedIn();
		final Activity feed = start(SuggestFeedActivity.class, new Intent());
		feed.findViewById(R.id.btn_feedback_submit).performClick();
		// Empty content is refused on the phone before any request is sent.
		assertEquals("请您输入反馈内容", ShadowToast.getTextOfLatestToast());
		((EditText) feed.findViewById(R.id.et_feedback_content)).setText("刹车&油门 100%+");
		feed.findViewById(R.id.btn_feedback_submit).performClick();
		waitFor(feed::isFinishing);
		assertEquals("谢谢您！您的意见是车驾通前进的动力", ShadowToast.getTextOfLatestToast());
		// The content reaches the server unchanged even though it holds &, % and +. The phone
		// comes from the logged-in session.
		assertEquals("刹车&油门 100%+", server.data.feedback.get(0).get("content"));
		assertEquals("13800138000", server.data.feedback.get(0).get("tel"));
		// After thanking the user, the screen opens the main screen.
		assertEquals(MainActivity.class.getName(), shadowOf(feed).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void feedbackRefusedShowsServerMessageAndLoggedOutSendsNoPhone() throws Exception {
		final Activity feed = start(SuggestFeedActivity.class, new Intent());
		((EditText) feed.findViewById(R.id.et_feedback_content)).setText("   ");
		feed.findViewById(R.id.btn_feedback_submit).performClick();
		// Blank content passes the phone's check, and the server's refusal text is shown as the
		// toast.
		waitFor(() -> "反馈内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(feed.isFinishing());
		((EditText) feed.findViewById(R.id.et_feedback_content)).setText("好");
		feed.findViewById(R.id.btn_feedback_submit).performClick();
		waitFor(feed::isFinishing);
		assertEquals(1, server.data.feedback.size());
		// Without a session the feedback is sent with an empty phone.
		assertEquals("", server.data.feedback.get(0).get("tel"));
	}

	static void personRow(MainActivity main, int row) {
		ListView lv = (ListView) main.findViewById(R.id.lv_person_center);
		lv.performItemClick(null, row, row);
	}

	@Test
	public void updateCheckFromPersonCentre() throws Exception {
		loggedIn();
		// Mounted external storage lets the update download start.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		server.data.version.description = "说明一";
		final MainActivity main = start(MainActivity.class, new Intent());
		// The main screen's silent check on start stores the description, with no toast or dialog
		// when the version is not newer.
		waitFor(() -> "说明一".equals(Constants.VersionIntroduction));
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals("", dialogText());
		main.findViewById(R.id.iv_personcenter).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Row position 8 runs the update check.
		personRow(main, 8);
		waitFor(() -> "当前已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));

		// Version 2 is newer, so the check asks whether to update and shows the description.
		server.data.version.version = "2";
		server.data.version.description = "修复若干问题";
		personRow(main, 8);
		waitFor(() -> dialogText().equals("发现新版本，是否更新？ 修复若干问题"));
		confirm("更新");
		final ProgressDialog pd = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(pd.isShowing());
		waitFor(() -> "下载新版本失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(pd.isShowing());
		// The progress bar ends at the byte length of the server's update body, so the whole body
		// was read before the failure was shown. The loop checks that no install (ACTION_VIEW)
		// intent was started.
		assertEquals("stand-in update 2, not a signed package\n".getBytes("UTF-8").length, pd.getProgress());
		Intent started;
		while ((started = shadowOf(main).getNextStartedActivity()) != null) {
			assertNotEquals(Intent.ACTION_VIEW, started.getAction());
		}

		// the main screen's own update check fails its download the same way
		ShadowToast.reset();
		// Called directly, CheckVersionUpdate shows a dialog with its own wording, and its
		// download fails in the same way.
		main.CheckVersionUpdate(Constants.versionUrl);
		waitFor(() -> dialogText().equals("版本更新 更新当前应用"));
		confirm("更新");
		final ProgressDialog own = (ProgressDialog) ShadowDialog.getLatestDialog();
		waitFor(() -> "下载新版本失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(own.isShowing());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void silentCheckShowsTheDialogOnlyForANewerVersion() throws Exception {
		loggedIn();
		server.data.version.version = "2";
		start(MainActivity.class, new Intent());
		// Only the dialog shows; the silent check gives no toast.
		waitFor(() -> dialogText().startsWith("发现新版本，是否更新？"));
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void versionInfoAndAboutUs() throws Exception {
		Activity version = start(VersionIntroductionActivity.class, new Intent());
		assertTrue(screen(version).contains("版本介绍"));
		version.findViewById(R.id.iv_back).performClick();
		assertTrue(version.isFinishing());

		Activity about = start(AboutUsActivity.class, new Intent());
		assertTrue(screen(about).contains("关于我们"));
		// The about screen shows a hint dialog as soon as it opens.
		assertEquals("提示 长按屏幕复制微信公众号", dialogText());
		about.findViewById(R.id.iv_about_us).performLongClick();
		ClipboardManager cb = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
		// A long press copies the public account id to the clipboard and replaces the hint with a
		// confirmation dialog.
		assertEquals("demoaccount01", cb.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("公众号 公众号复制成功，快去微信添加吧", dialogText());
		confirm("公众号复制成功");
		about.findViewById(R.id.iv_back).performClick();
		assertTrue(about.isFinishing());
	}
}
