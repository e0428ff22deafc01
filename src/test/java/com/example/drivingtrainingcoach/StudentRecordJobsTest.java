/*
 * Drives the coach app's student list, student detail, reminder, training-record and date-range
 * screens under Robolectric against the CoachServer whose data each test reads and edits directly.
 * Each test starts from the three students of trainer "1" that login() puts in place, and the
 * record tests replace server.data.records themselves. Each next screen is opened from the Intent
 * the previous one started, and results are handed back through returnTo, so the order of clicks,
 * confirmations and waits is the order the app needs. The helpers at the end build server rows and
 * drive lists, popups, dialogs and date pickers.
 */
package com.example.drivingtrainingcoach;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.easier.drivingtraining.coach.R;
import com.easier.library.util.DateUtil;
import com.example.drivingtrainingcoach.ui.MyStudentListActivity;
import com.example.drivingtrainingcoach.ui.MyTrainRecordActivity;
import com.example.drivingtrainingcoach.widget.wheelview.SelectTimeActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import coachserver.CoachServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

public class StudentRecordJobsTest extends ServerTestBase {

	@Before
	public void login() {
		loggedIn();
		// The data file's students are dropped so each test sees exactly these three. List
		// positions 1, 2 and 3 are 李明, 张丽 and 陈晓 because position 0 is the header.
		// students.get(0), get(1) and get(2) are the same three, in order.
		server.data.students.clear();
		// Sex 0, 1 and 2 become 男, 女 and 保密 through the server's sexStr. Subject 2 becomes 科目二 and
		// subject 3 becomes 科目三.
		student("101", "李明", 0, 2);
		student("102", "张丽", 1, 2);
		student("103", "陈晓", 2, 3);
	}

	// ---- my students

	@Test
	public void myStudentsListRefreshAndClearAll() throws Exception {
		MyStudentListActivity list = start(MyStudentListActivity.class, new Intent());
		waitRows(list, R.id.lv_my_student, 3);
		String shown = LaunchApp.screen(list);
		assertTrue(shown, shown.contains("李明\n科目二\n提醒") && shown.contains("陈晓\n科目三"));

		// The new student is added on the server only, so it appears only after the pull makes the
		// list fetch the students again.
		student("104", "赵强", 0, 3);
		pull(list, R.id.lv_my_student);
		waitRows(list, R.id.lv_my_student, 4);
		assertTrue(LaunchApp.screen(list).contains("赵强"));

		// Clearing runs only after the confirm dialog. The server's clearMyStudent then nulls
		// trainerId on every student of this coach, and here that is all four.
		list.findViewById(R.id.tv_title_right_text).performClick();
		confirm();
		waitToast("已清空");
		assertEquals(0, rows(list, R.id.lv_my_student));
		for (CoachServer.Student st : server.data.students) {
			assertNull(st.trainerId);
		}
	}

	@Test
	public void studentDetailCallAndDeleteRemovesRowOnReturn() throws Exception {
		MyStudentListActivity list = start(MyStudentListActivity.class, new Intent());
		waitRows(list, R.id.lv_my_student, 3);
		// Position 2 is 张丽. The returned Intent is the one the list started and is used to open
		// the detail screen.
		Intent open = clickRow(list, 2);
		Activity detail = LaunchApp.start(open);
		String shown = LaunchApp.screen(detail);
		// Sex 1 shows as 女, and the phone number is "13900000" + "102", as built by student().
		assertTrue(shown, shown.contains("　　姓名：张丽\n　　性别：女\n手机号码：13900000102\n课程名称：C1 普通班\n报名日期：2024-03-15"));

		detail.findViewById(R.id.btn_call).performClick();
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900000102", call.getDataString());

		// After confirmation this button deletes the student: the server's deleteMyStudent nulls
		// 张丽's trainerId and answers 删除成功.
		detail.findViewById(R.id.btn_noremind).performClick();
		confirm();
		waitFor(detail::isFinishing);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertNull(server.data.students.get(1).trainerId);
		// Once the list gets the detail screen's result it drops 张丽's row, which leaves 2.
		returnTo(list, open, detail);
		assertEquals(2, rows(list, R.id.lv_my_student));
		assertFalse(LaunchApp.screen(list).contains("张丽"));
	}

	@Test
	public void remindSendsTypedTextOrTheHintAndShowsRefusals() throws Exception {
		MyStudentListActivity list = start(MyStudentListActivity.class, new Intent());
		waitRows(list, R.id.lv_my_student, 3);
		ListView lv = lv(list, R.id.lv_my_student).getRefreshableView();
		lv.getChildAt(1).findViewById(R.id.tv_remind).performClick();  // row 李明 (child 0 is the header)
		// The reminder screen opens from the Intent that the row's remind link started.
		Activity remind = LaunchApp.start(shadowOf(list).getNextStartedActivity());
		((TextView) remind.findViewById(R.id.ed_msg)).setText("明早八点练车");
		remind.findViewById(R.id.btn_send).performClick();
		waitFor(remind::isFinishing);
		assertEquals("提醒已发送", ShadowToast.getTextOfLatestToast());
		// This is the first stored message, so the server gives it id 1.
		assertEquals("101", server.data.studentMessages.get(0).studentId);
		assertEquals("明早八点练车", server.data.studentMessages.get(0).content);

		Activity detail = LaunchApp.start(clickRow(list, 3));
		detail.findViewById(R.id.btn_remind).performClick();
		remind = LaunchApp.start(shadowOf(detail).getNextStartedActivity());
		// Nothing is typed here. The server refuses an empty msg with 提醒内容不能为空, so the stored text
		// shows what the app sent in its place.
		remind.findViewById(R.id.btn_send).performClick();
		waitFor(remind::isFinishing);
		assertEquals("103", server.data.studentMessages.get(1).studentId);
		assertEquals("请按时参加练车，如有变动请及时联系教练。", server.data.studentMessages.get(1).content);

		server.data.students.get(2).trainerId = null;  // no longer this coach's student
		// A copy of the same Intent opens a new reminder screen for 陈晓. The server's myStudent
		// check now refuses, the screen stays open, and no third message is stored.
		remind = LaunchApp.start(new Intent(remind.getIntent()));
		remind.findViewById(R.id.btn_send).performClick();
		waitToast("该学员不存在");
		assertFalse(remind.isFinishing());
		assertEquals(2, server.data.studentMessages.size());
	}

	@Test
	public void deleteResultHandling() throws Exception {
		// The server passes this blank phone number through unchanged, and the detail screen hides
		// the call button for it.
		server.data.students.get(1).tell = " ";
		MyStudentListActivity list = start(MyStudentListActivity.class, new Intent());
		waitRows(list, R.id.lv_my_student, 3);
		Intent open = clickRow(list, 2);
		Activity detail = LaunchApp.start(open);
		assertNotEquals(View.VISIBLE, detail.findViewById(R.id.btn_call).getVisibility());

		// refused: told why, the screen stays, and going back keeps the row
		server.data.students.get(1).trainerId = null;
		detail.findViewById(R.id.btn_noremind).performClick();
		confirm();
		waitToast("该学员不存在");
		// A refused delete leaves the detail screen open. Back then returns a result that removes
		// nothing.
		assertFalse(detail.isFinishing());
		detail.findViewById(R.id.iv_back).performClick();
		returnTo(list, open, detail);
		assertEquals(3, rows(list, R.id.lv_my_student));

		// a later delete removes the row that was opened, not the one opened before
		open = clickRow(list, 3);
		detail = LaunchApp.start(open);
		detail.findViewById(R.id.btn_noremind).performClick();
		confirm();
		waitFor(detail::isFinishing);
		returnTo(list, open, detail);
		String shown = LaunchApp.screen(list);
		// Only 陈晓, deleted last, is gone. 张丽 stays on screen even though her trainerId was nulled
		// on the server above.
		assertTrue(shown, shown.contains("李明") && shown.contains("张丽") && !shown.contains("陈晓"));
	}

	// ---- training records

	@Test
	public void trainRecordsFilterSearchPageAndNoData() throws Exception {
		// There are fifteen one-hour records, all for trainer 1 and student 101. Thirteen are
		// course 11, subject 2, from one to thirteen days back. One is course 11, subject 3, and
		// one is course 12, subject 2.
		server.data.records.clear();
		for (int d = 1; d <= 13; d++) {
			record("11", 2, d);
		}
		record("11", 3, 3);
		record("12", 2, 5);
		MyTrainRecordActivity rec = start(MyTrainRecordActivity.class, new Intent());
		waitRows(rec, R.id.lv_record, 10);
		// Unfiltered, the server sums 15 whole hours and prints them without decimals. The first
		// page holds 10 of the records.
		assertEquals("15学时", text(rec, R.id.tv_hour));
		assertTrue(LaunchApp.screen(rec).contains("学员：李明"));

		// the drop-down icon opens the course list
		tapCentre(rec.findViewById(R.id.sptv_coursename).findViewById(R.id.bt_dropdown));
		PopupWindow pop = popup();
		assertTrue(pop.isShowing());
		ListView courses = (ListView) pop.getContentView();
		// The list has one entry per course in the account's courseIds; the next test removes "12"
		// to leave one.
		assertEquals(2, courses.getCount());
		courses.performItemClick(null, 0, 0);
		assertFalse(pop.isShowing());
		assertEquals("C1 普通班", value(rec, R.id.sptv_coursename));

		rec.findViewById(R.id.sptv_date).findViewById(R.id.tv_spinner_value).performClick();
		Intent ask = shadowOf(rec).getNextStartedActivity();
		Activity time = LaunchApp.start(ask);
		// This moves the start to 12 days back; the end stays today.
		pick(time, R.id.layout_start, 12);
		time.findViewById(R.id.tv_title_right_text).performClick();
		assertTrue(time.isFinishing());
		returnTo(rec, ask, time);
		assertEquals(day(12) + "—" + day(0), value(rec, R.id.sptv_date));

		// The filters are now course 11, subject 2, and 12 days back to today. That drops the
		// day-13 record, the subject-3 record and the course-12 record, leaving 12 hours. Page 1
		// shows 10, the next pull adds 2, and a third pull gets an empty page and the toast.
		rec.findViewById(R.id.rbtn_two).performClick();
		tapCentre(rec.findViewById(R.id.img_search));
		waitFor(() -> "12学时".equals(text(rec, R.id.tv_hour)));
		assertEquals(10, rows(rec, R.id.lv_record));
		pull(rec, R.id.lv_record);
		waitRows(rec, R.id.lv_record, 12);
		pull(rec, R.id.lv_record);
		waitToast("没有更多数据喽");
		assertEquals(12, rows(rec, R.id.lv_record));

		server.data.records.clear();
		tapCentre(rec.findViewById(R.id.img_search));
		// With no records the search returns an empty list, and the no-data view appears.
		waitFor(() -> rec.findViewById(R.id.tv_nodata).getVisibility() == View.VISIBLE);
		assertEquals(0, rows(rec, R.id.lv_record));
		assertTrue(LaunchApp.screen(rec).contains("暂无培训记录"));
	}

	@Test
	public void filterSnapshotAndPagingRules() throws Exception {
		// With one course left, the course field is filled without opening the list.
		server.data.accounts.get(0).courseIds.remove("12");
		server.data.records.clear();
		// Twelve subject-2 records plus three subject-3 records make 15, so the first page holds
		// 10 rows.
		for (int d = 1; d <= 12; d++) {
			record("11", 2, d);
		}
		for (int d = 1; d <= 3; d++) {
			record("11", 3, d);
		}
		MyTrainRecordActivity rec = start(MyTrainRecordActivity.class, new Intent());
		waitRows(rec, R.id.lv_record, 10);
		assertEquals("C1 普通班", value(rec, R.id.sptv_coursename));  // a single course shows at once
		rec.findViewById(R.id.sptv_coursename).findViewById(R.id.tv_spinner_value).performClick();
		assertTrue(popup().isShowing());
		popup().dismiss();

		// a refused page shows the server's message, keeps the rows, and is asked for again
		prefs().edit().putString("userId", "9").commit();
		// The server's coach lookup refuses userId 9 with 教练不存在, and the 10 rows stay.
		pull(rec, R.id.lv_record);
		waitToast("教练不存在");
		assertEquals(10, rows(rec, R.id.lv_record));
		loggedIn();
		// a filter changed without searching leaves the next page's query as it was
		rec.findViewById(R.id.rbtn_three).performClick();
		pull(rec, R.id.lv_record);
		// Fifteen rows means page 2 of the first, unfiltered query added 5. With subject 3
		// applied, page 2 would have been empty.
		waitRows(rec, R.id.lv_record, 15);
		// searching starts again from page 1 with the filters now on screen, replacing the rows
		tapCentre(rec.findViewById(R.id.img_search));
		// All three subject-3 records fit on page 1, and they total "3学时".
		waitFor(() -> "3学时".equals(text(rec, R.id.tv_hour)));
		assertEquals(3, rows(rec, R.id.lv_record));
		pull(rec, R.id.lv_record);
		waitToast("没有更多数据喽");
		assertEquals(3, rows(rec, R.id.lv_record));
	}

	@Test
	public void aRefusedFirstLoadLeavesTheNextPageToFillTheList() throws Exception {
		server.data.records.clear();
		for (int d = 1; d <= 12; d++) {
			record("11", 2, d);
		}
		prefs().edit().putString("userId", "9").commit();
		MyTrainRecordActivity rec = start(MyTrainRecordActivity.class, new Intent());
		waitToast("教练不存在");
		loggedIn();
		pull(rec, R.id.lv_record);
		// At ten a page, 2 rows out of 12 are the second page, records 11 and 12. So the pull
		// after the refused first load asks for page 2.
		waitRows(rec, R.id.lv_record, 2);
	}

	@Test
	public void dateRangeRules() throws Exception {
		// Opened without extras, the range starts as today to today.
		Activity time = start(SelectTimeActivity.class, new Intent());
		assertEquals(day(0), text(time, R.id.tvTimeStart));
		pick(time, R.id.layout_end, 0);  // today to today is a range
		assertNull(ShadowToast.getTextOfLatestToast());
		// -1 days back is tomorrow, which both rows refuse, so both dates stay today.
		pick(time, R.id.layout_start, -1);
		assertEquals("开始日期不能大于今天", ShadowToast.getTextOfLatestToast());
		pick(time, R.id.layout_end, -1);
		assertEquals("结束日期不能大于今天", ShadowToast.getTextOfLatestToast());
		assertEquals(day(0) + day(0), text(time, R.id.tvTimeStart) + text(time, R.id.tvTimeEnd));
		// The end at 6 days back falls before the start at 5 and is refused. The end at 5 is
		// accepted. Then a start at 4 days back falls after that end and is refused, which leaves
		// 5 to 5.
		pick(time, R.id.layout_start, 5);
		pick(time, R.id.layout_end, 6);
		assertEquals("结束日期不能小于开始日期", ShadowToast.getTextOfLatestToast());
		pick(time, R.id.layout_end, 5);
		pick(time, R.id.layout_start, 4);
		assertEquals("开始日期不能大于结束日期", ShadowToast.getTextOfLatestToast());
		assertEquals(day(5) + day(5), text(time, R.id.tvTimeStart) + text(time, R.id.tvTimeEnd));

		// reopened with the range chosen before, which "确定" hands back unchanged
		time = start(SelectTimeActivity.class, new Intent().putExtra("start", day(9)).putExtra("end", day(2)));
		// A start 1 day back falls after the end 2 days back, so it is refused.
		pick(time, R.id.layout_start, 1);
		assertEquals("开始日期不能大于结束日期", ShadowToast.getTextOfLatestToast());
		time.findViewById(R.id.tv_title_right_text).performClick();
		// The screen hands back result code 1001, and both extras come back exactly as they were
		// passed in.
		assertEquals(1001, shadowOf(time).getResultCode());
		Intent back = shadowOf(time).getResultIntent();
		assertEquals(day(9) + day(2), back.getStringExtra("start") + back.getStringExtra("end"));
	}

	// ---- helpers

	private void student(String id, String name, int sex, int subject) {
		CoachServer.Student s = new CoachServer.Student();
		s.id = id; s.trainerId = "1"; s.name = name; s.sex = sex; s.subjectType = subject;
		s.courseId = "11"; s.tell = "13900000" + id; s.createTime = "2024-03-15";
		server.data.students.add(s);
	}

	private void record(String course, int subject, int daysAgo) {
		CoachServer.Record r = new CoachServer.Record();
		// The id "r" plus the current list size stays unique while records are only added, giving
		// r0, r1 and so on.
		r.id = "r" + server.data.records.size(); r.trainerId = "1"; r.studentId = "101";
		r.courseId = course; r.subjectType = subject; r.address = "一号训练场";
		// For daysAgo 3 this is 259,200,000 ms before DateUtil.getTodayBaseTime(), plus 32,400,000
		// ms (nine hours). The end is one hour later, so each record adds 1 to the server's hour
		// total.
		r.beginTime = DateUtil.getTodayBaseTime() - daysAgo * 86400000L + 9 * 3600000L;
		r.endTime = r.beginTime + 3600000L;
		server.data.records.add(r);
	}

	/**
	 * The day is formatted with SelectTimeActivity.getTime, so expected strings match the screen's
	 * own text exactly.
	 */
	private static String day(int daysAgo) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -daysAgo);
		return SelectTimeActivity.getTime(c.getTime());
	}

	/** Opens the date popup of the row and confirms the day daysAgo. */
	private static void pick(Activity time, int row, int daysAgo) {
		time.findViewById(row).performClick();
		View v = popup().getContentView();
		// The split expects getTime to give year, month and day joined by '-'. DatePicker months
		// start at 0, hence the minus one.
		String[] d = day(daysAgo).split("-");
		((DatePicker) v.findViewById(R.id.widget_date_picker)).updateDate(Integer.parseInt(d[0]), Integer.parseInt(d[1]) - 1, Integer.parseInt(d[2]));
		v.findViewById(R.id.widget_btn_time_submit).performClick();
	}

	private static PopupWindow popup() {
		// Returns the popup Robolectric last saw shown in the application, whether it is a date
		// popup or the course list.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static void confirm() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Presses the positive button of the dialog shown last, which is the delete or clear
		// confirmation.
		d.findViewById(R.id.positiveButton).performClick();
	}

	private static void returnTo(Activity parent, Intent request, Activity child) {
		// Delivers the child's result code and Intent to the parent as if the child had returned.
		// The main looper is then idled so that work the parent posted in response runs before the
		// asserts.
		shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Intent clickRow(Activity list, int position) {
		ListView lv = lv(list, R.id.lv_my_student).getRefreshableView();
		// Position 0 is the header row. The Intent the click started is taken off the shadow's
		// queue and returned.
		lv.performItemClick(null, position, position);
		return shadowOf(list).getNextStartedActivity();
	}

	/** Drags the list past its loading row, from the top or (scrolled to its end) from the bottom, and lets go. */
	private static void pull(Activity a, int id) {
		// Pulls from the bottom when the list is in PULL_FROM_END mode, and from the top
		// otherwise.
		pull(lv(a, id), lv(a, id).getMode() == PullToRefreshBase.Mode.PULL_FROM_END);
	}

	private static PullToRefreshListView lv(Activity a, int id) {
		return (PullToRefreshListView) a.findViewById(id);
	}

	private static int rows(Activity a, int id) {
		return data(lv(a, id).getRefreshableView()).getCount();
	}

	private static void waitRows(final Activity a, final int id, final int n) throws Exception {
		// Waits through waitFor until the list holds exactly n rows.
		waitFor(() -> rows(a, id) == n);
	}

	private static void waitToast(final String text) throws Exception {
		// Waits until the latest toast has exactly this text.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String value(Activity a, int id) {
		// Reads the tv_spinner_value text inside the given spinner row, such as the course or date
		// field.
		return ((TextView) a.findViewById(id).findViewById(R.id.tv_spinner_value)).getText().toString();
	}
}
