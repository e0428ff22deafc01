/*
 * Tests the coach app's schedule screens under Robolectric against the local CoachServer that
 * ServerTestBase starts before each test. Each test seeds lessons through lesson or lessonAt,
 * stores a login, and starts an activity. It then waits for the text of the screen, or for what a
 * view draws, to change. Taps go through the window, and opened screens are read from the intent
 * the activity shadow records. Changes to the server's lesson list happen inside synchronized
 * (server), the same lock lessonAt takes.
 */
package com.example.drivingtrainingcoach;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import coachserver.CoachServer;

import com.easier.drivingtraining.coach.R;
import com.easier.library.util.JsonUtils;
import com.example.drivingtrainingcoach.bean.TrainerDayToDoDTO;
import com.example.drivingtrainingcoach.ui.*;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.Scanner;

/** Main screen, today's lessons, month calendar, day list, lesson detail, booking detail. */
public class ScheduleJobsTest extends ServerTestBase {

	/**
	 * Day text as year-month-day. It serves both as the WorkListActivity "date" extra and for
	 * matching dates the screens show.
	 */
	static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd");

	@Before
	public void onlyTheTestsLessons() {
		server.data.periods.clear();
	}

	@Test
	public void mainScreenShowsHomeSwitchesTabSetsAliasAndChecksVersion() throws Exception {
		// With this server version the app shows the update dialog the test waits for below.
		server.data.version.version = "99";
		loggedIn();
		MainActivity main = start(MainActivity.class, new Intent());
		// The push alias is the userId "1" that loggedIn stores.
		assertEquals("1", JPushInterface.getAlias());
		waitFor(() -> dialogTitles().contains("发现新版本，是否更新？"));
		assertTrue(LaunchApp.screen(main).contains("今日约课"));
		click(main, R.id.iv_calendar);
		assertTabs(main, R.id.iv_calendar, R.id.calendar);
		// A first back press only shows a toast and leaves the activity running.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
	}

	@Test
	public void homeShowsTodaysLessonsAndOpensDetailAndMessages() throws Exception {
		lesson("61", 0, 8, "11", 1, "101", "102");
		loggedIn();
		MainActivity main = start(MainActivity.class, new Intent());
		waitFor(() -> LaunchApp.screen(main).contains("08:00-10:00"));
		// Position 0 is the pull-to-refresh header, so position 1 is the first lesson row.
		list(main).performItemClick(null, 1, 0);
		assertEquals("61", shadowOf(main).getNextStartedActivity().getStringExtra("periodId"));
		main.findViewById(R.id.tv_title_right_text).performClick();
		assertEquals(MessageWarnActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void calendarOpensOnThisMonthMarksDaysMovesMonthsAndOpensADay() throws Exception {
		// One marked day this month (the 15th) and one next month (the 20th). Adding a month keeps
		// day 15 before day 20 is set.
		Calendar month = Calendar.getInstance();
		month.set(Calendar.DAY_OF_MONTH, 15);
		lessonAt("71", month.getTimeInMillis(), "11", 1, "101");
		month.add(Calendar.MONTH, 1);
		month.set(Calendar.DAY_OF_MONTH, 20);
		lessonAt("72", month.getTimeInMillis(), "11", 1, "101");
		loggedIn();
		MainActivity main = start(MainActivity.class, new Intent());
		click(main, R.id.iv_calendar);
		View calendar = main.findViewById(R.id.calendar);
		TextView center = main.findViewById(R.id.calendarCenter);
		String thisMonth = new SimpleDateFormat("yyyy-MM").format(new Date());
		assertEquals(thisMonth, center.getText().toString());
		// " 15 • " means day 15 was drawn with its mark dot right after it.
		waitFor(() -> drawn(calendar).contains(" 15 • "));
		click(main, R.id.calendarRight);
		assertEquals(new SimpleDateFormat("yyyy-MM").format(month.getTime()), center.getText().toString());
		waitFor(() -> drawn(calendar).contains(" 20 • ") && !drawn(calendar).contains(" 15 • "));
		// A left-to-right swipe goes back a month and a right-to-left swipe goes forward, as the
		// asserts after each one show.
		swipe(calendar, 0.1f, 0.9f);
		assertEquals(thisMonth, center.getText().toString());
		waitFor(() -> drawn(calendar).contains(" 15 • "));
		swipe(calendar, 0.9f, 0.1f);
		waitFor(() -> drawn(calendar).contains(" 20 • "));
		click(main, R.id.calendarLeft);
		assertEquals(thisMonth, center.getText().toString());
		waitFor(() -> drawn(calendar).contains(" 15 • "));
		Calendar first = Calendar.getInstance();
		first.set(Calendar.DAY_OF_MONTH, 1);
		// Grid index of the 15th: the column of the 1st (DAY_OF_WEEK starts at Sunday = 1) plus 14
		// cells. If the 1st is a Wednesday (4), the cell is 3 + 14 = 17, which is row 2, column 3.
		int cell = first.get(Calendar.DAY_OF_WEEK) - 1 + 14;
		// The height is split into seven rows with one row above the day grid. Cell 17 is touched
		// at x = 3.5/7 and y = (2 + 1.5)/7 = 0.5 of the view.
		touch(calendar, MotionEvent.ACTION_DOWN, (cell % 7 + 0.5f) / 7, (cell / 7 + 1.5f) / 7);
		touch(calendar, MotionEvent.ACTION_UP, (cell % 7 + 0.5f) / 7, (cell / 7 + 1.5f) / 7);
		Intent day = shadowOf(main).getNextStartedActivity();
		assertEquals(WorkListActivity.class.getName(), day.getComponent().getClassName());
		assertEquals(thisMonth + "-15", day.getStringExtra("date"));
	}

	@Test
	public void dayListShowsLessonsWithCountsAndOpensDetailOrStudents() throws Exception {
		// Lesson 81 has two bookings and lesson 82 has none, so the list shows both counts.
		lesson("81", 0, 8, "11", 1, "101", "102");
		lesson("82", 0, 18, "11", 1);
		loggedIn();
		String today = DAY.format(new Date());
		WorkListActivity list = start(WorkListActivity.class, new Intent().putExtra("date", today));
		// The zero count belongs to the second lesson, so seeing it means both rows have arrived.
		waitFor(() -> LaunchApp.screen(list).contains("已约0人"));
		String shown = LaunchApp.screen(list);
		// The header shows the date, then the weekday name in the Chinese locale.
		assertTrue(shown, shown.contains(today + "\n" + new SimpleDateFormat("EEEE", java.util.Locale.CHINA).format(new Date())));
		assertTrue(shown, shown.contains("08:00-10:00\n已约2人\n18:00-20:00\n已约0人"));
		list(list).performItemClick(null, 1, 0);
		assertEquals("81", shadowOf(list).getNextStartedActivity().getStringExtra("periodId"));
		// The row with no bookings opens the student list instead of the lesson detail.
		list(list).performItemClick(null, 2, 0);
		assertEquals(MyStudentListActivity.class.getName(),
				shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void lessonDetailShowsBookingsAndCountsDownCheckIn() throws Exception {
		// Starts 150 s from now, inside the three-minute window, so the check-in ring is shown and
		// counting.
		CoachServer.Period p = lessonAt("91", System.currentTimeMillis() + 150000, "11", 1, "101", "103");
		// Yesterday at 00:30, which the detail shows with seconds.
		p.appointments.get(0).createTime = day(-1, 0) + 30 * 60000;
		// The test then expects the second booking row, but not the first, to hide its call
		// button.
		server.data.students.get(2).tell = null;
		WorkTableDetailActivity detail = detail("91");
		String shown = LaunchApp.screen(detail);
		assertTrue(shown, shown.contains(DAY.format(new Date(p.beginTime)) + "\n"));
		assertTrue(shown, shown.contains("课程：\nC1 普通班\n科目：\n科目二\n"));
		assertTrue(shown, shown.contains("李明\n男\n电话：\n13900000001\n"));
		assertTrue(shown, shown.contains(DAY.format(new Date(day(-1, 0))) + " 00:30:00"));
		assertTrue(shown, shown.contains("鹏程驾校") && shown.contains("科目二 2课时") && shown.contains("一号训练场"));
		ListView rows = detail.findViewById(R.id.lv);
		assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.tv_call).getVisibility());
		// Row 1 is built straight from the adapter rather than read as a laid-out child.
		assertEquals(View.GONE, rows.getAdapter().getView(1, null, rows).findViewById(R.id.tv_call).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_dowmtime).getVisibility());
		long left = ring(detail);
		// One second of main-looper time must take exactly 1000 ms off the ring text.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(left - 1000, ring(detail));
		destroy(detail);
		// Destroying the activity must drop the pending tick message (what = 1) from the
		// activity's handler.
		assertFalse(detail.handler.hasMessages(1));
	}

	@Test
	public void bookingDetailShowsTheChosenAppointment() throws Exception {
		CoachServer.Period p = lesson("97", 0, 8, "12", 1, "101", "102");
		// Subject type 3 replaces the default 2, and the booking screen must show that subject.
		p.subjectType = 3;
		p.appointments.get(1).createTime = day(0, 0) + 5 * 60000;
		// Fetches the period's JSON from the server directly; the "\\A" delimiter reads the whole
		// stream as one token. The result is parsed into the DTO the booking screen takes as its
		// "course" extra.
		String json = new Scanner(new URL(System.getProperty("coach.domain")
				+ CoachServer.API + "t/v1/schedule/periodDetail?periodId=97").openStream(), "UTF-8").useDelimiter("\\A").next();
		TrainerDayToDoDTO course = JsonUtils.resultData(JsonUtils.readjsonString("data", json), TrainerDayToDoDTO.class);
		Activity shown = start(SubscribeDetailActivity.class,
				new Intent().putExtra("course", course).putExtra("position", 1));
		String text = LaunchApp.screen(shown);
		assertTrue(text, text.contains("张丽") && !text.contains("李明"));
		assertTrue(text, text.contains("13900000002") && text.contains("女") && text.contains("120"));
		assertTrue(text, text.contains(DAY.format(new Date()) + " 00:05:00"));
		assertTrue(text, text.contains("C1 计时班") && text.contains("科目三") && text.contains("08:00-10:00"));
		assertTrue(text, text.contains("鹏程驾校") && text.contains("一号训练场"));
	}

	// ---- the rules these rest on

	@Test
	public void tabSwitchKeepsOnlyTheChosenTabsFragment() throws Exception {
		loggedIn();
		MainActivity main = start(MainActivity.class, new Intent());
		assertTabs(main, R.id.iv_worktable, R.id.tv_today);
		click(main, R.id.iv_personcenter);
		assertTabs(main, R.id.iv_personcenter, R.id.lv_person_center);
		click(main, R.id.iv_calendar);
		assertTabs(main, R.id.iv_calendar, R.id.calendar);
		// Tapping the tab that is already selected keeps the same tab and content.
		click(main, R.id.iv_calendar);
		assertTabs(main, R.id.iv_calendar, R.id.calendar);
		click(main, R.id.iv_worktable);
		assertTabs(main, R.id.iv_worktable, R.id.tv_today);
		// leaving the home tab before its answer comes: the answer finds it gone, and its loading
		// dialog still goes
		synchronized (server) {
			click(main, R.id.iv_personcenter);
			click(main, R.id.iv_worktable);
			click(main, R.id.iv_personcenter);
		}
		// Waits until no thread runs NetworkHelper code, then idles the main looper so the queued
		// answers run against the fragment that is gone.
		waitFor(() -> !requesting());
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(main.getSupportFragmentManager().findFragmentByTag("loading"));
		// Without the stored login, MainActivity finishes as soon as it starts.
		prefs().edit().clear().commit();
		assertTrue(start(MainActivity.class, new Intent()).isFinishing());
	}

	@Test
	public void homeLeavesOutEmptyAndStatus3LessonsAndReportsRefusals() throws Exception {
		// Statuses and bookings: 62 (status 1, booked), 63 (status 3), 64 (no bookings), 65
		// (status 2, booked). Only 62 and 65 may show.
		lesson("62", 0, 8, "11", 1, "101");
		lesson("63", 0, 10, "11", 3, "102");
		lesson("64", 0, 12, "11", 1);
		lesson("65", 0, 14, "11", 2, "103");
		loggedIn();
		MainActivity main = start(MainActivity.class, new Intent());
		waitFor(() -> LaunchApp.screen(main).contains("14:00-16:00"));
		String shown = LaunchApp.screen(main);
		assertTrue(shown, shown.contains("08:00-10:00\n14:00-16:00") && !shown.contains("今日暂无约课"));
		assertFalse(shown, shown.contains("10:00-12:00") || shown.contains("12:00-14:00"));
		synchronized (server) {
			// Removing index 0 drops 62 and leaves [63, 64, 65]. Index 2 is then 65, so only the
			// two hidden lessons stay.
			server.data.periods.remove(0);
			server.data.periods.remove(2);
		}
		pull(main);
		waitFor(() -> LaunchApp.screen(main).contains("今日暂无约课"));
		assertFalse(LaunchApp.screen(main).contains("08:00-10:00"));
		// With user id 9, the server's refusal text must appear as a toast.
		prefs().edit().putString("userId", "9").commit();
		start(MainActivity.class, new Intent());
		waitFor(() -> "教练不存在".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void checkInCountdownShowsOnlyInTheLastThreeMinutes() throws Exception {
		// Starts 200 s ahead, outside the 180 s window, so the ring is hidden. After 25 s only 175
		// s are left and it shows.
		lessonAt("92", System.currentTimeMillis() + 200000, "11", 1, "101");
		// Began a minute ago, so it stays hidden however long the looper runs.
		lessonAt("93", System.currentTimeMillis() - 60000, "11", 1, "101");
		WorkTableDetailActivity later = detail("92");
		assertEquals(View.INVISIBLE, later.findViewById(R.id.layout_dowmtime).getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
		assertEquals(View.VISIBLE, later.findViewById(R.id.layout_dowmtime).getVisibility());
		WorkTableDetailActivity started = detail("93");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(View.INVISIBLE, started.findViewById(R.id.layout_dowmtime).getVisibility());
	}

	@Test
	public void costTextFollowsTheCourseType() throws Exception {
		// Course 10 is added so the test has three course ids, each giving a different cost text
		// from the costTime "2" and costPrice "120" of the booking.
		CoachServer.Course times = new CoachServer.Course();
		times.id = "10";
		times.courseName = "C1 次卡班";
		server.data.courses.add(times);
		lesson("94", 1, 8, "10", 1, "101");
		lesson("95", 1, 10, "11", 1, "101");
		lesson("96", 1, 12, "12", 1, "101");
		assertTrue(LaunchApp.screen(detail("94")).contains("科目二 2次预约次数"));
		assertTrue(LaunchApp.screen(detail("95")).contains("科目二 2课时"));
		assertTrue(LaunchApp.screen(detail("96")).contains("120元/时"));
	}

	@Test
	public void dayListPullAndDayButtonsAskAgain() throws Exception {
		lesson("83", 1, 9, "11", 1, "101");
		lesson("84", 0, 12, "11", 1, "101");
		loggedIn();
		WorkListActivity list = start(WorkListActivity.class, new Intent().putExtra("date", DAY.format(new Date())));
		waitFor(() -> LaunchApp.screen(list).contains("12:00-14:00"));
		synchronized (server) {
			// Index 0 is lesson 83 (tomorrow), so this removes today's lesson 84.
			server.data.periods.remove(1);
		}
		pull(list);
		waitFor(() -> LaunchApp.screen(list).contains("今天未排课"));
		assertFalse(LaunchApp.screen(list).contains("12:00-14:00"));
		// The right arrow moves to tomorrow and asks again, showing lesson 83. Two left presses
		// then land on yesterday, which has no lessons.
		click(list, R.id.imb_Right);
		waitFor(() -> LaunchApp.screen(list).contains("09:00-11:00"));
		assertTrue(LaunchApp.screen(list).contains(DAY.format(new Date(day(1, 0))) + "\n"));
		click(list, R.id.imb_Left);
		click(list, R.id.imb_Left);
		waitFor(() -> LaunchApp.screen(list).contains("今天未排课"));
		String shown = LaunchApp.screen(list);
		assertTrue(shown, shown.contains(DAY.format(new Date(day(-1, 0))) + "\n") && !shown.contains("09:00-11:00"));
	}

	// ---- helpers

	static long day(int offset, int hour) {
		// The current day moved by offset days, at the given hour with minutes through
		// milliseconds zeroed. For example, day(-1, 0) + 30 * 60000 is yesterday at 00:30.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	CoachServer.Period lesson(String id, int dayOffset, int hour, String courseId, int status, String... students) {
		return lessonAt(id, day(dayOffset, hour), courseId, status, students);
	}

	/** A two-hour lesson of the default coach, each student booked an hour before it. */
	CoachServer.Period lessonAt(String id, long begin, String courseId, int status, String... students) {
		CoachServer.Period p = new CoachServer.Period();
		p.id = id;
		// Trainer "1" is the userId that loggedIn stores, so these lessons belong to the logged-in
		// coach.
		p.trainerId = "1";
		p.courseId = courseId;
		p.status = status;
		p.subjectType = 2;
		p.schoolName = "鹏程驾校";
		p.trainAddress = "一号训练场";
		p.beginTime = begin;
		// 7200000 ms is two hours, so a lesson at 8 shows as 08:00-10:00.
		p.endTime = begin + 7200000;
		for (String s : students) {
			CoachServer.Appointment a = new CoachServer.Appointment();
			a.studentId = s;
			a.costTime = "2";
			a.costPrice = "120";
			a.createTime = begin - 3600000;
			p.appointments.add(a);
		}
		// Takes the same lock the tests hold while they change the periods list.
		synchronized (server) {
			server.data.periods.add(p);
		}
		return p;
	}

	WorkTableDetailActivity detail(String periodId) throws Exception {
		WorkTableDetailActivity d = start(WorkTableDetailActivity.class, new Intent().putExtra("periodId", periodId));
		// A non-empty course name means the detail answer has been applied. The idle afterwards
		// runs whatever that answer posted.
		waitFor(() -> ((TextView) d.findViewById(R.id.tv_course_name)).length() > 0);
		shadowOf(Looper.getMainLooper()).idle();
		return d;
	}

	/** The check-in ring's mm:ss text, in ms. */
	static long ring(Activity a) throws Exception {
		String text = drawn(a.findViewById(R.id.roundProgressBar)).trim();
		SimpleDateFormat mmss = new SimpleDateFormat("mm:ss");
		// Both texts parse in the same zone, so subtracting "00:00" cancels the offset. "02:29"
		// gives 149000.
		return mmss.parse(text).getTime() - mmss.parse("00:00").getTime();
	}

	static ListView list(Activity a) {
		// The inner ListView, whose adapter positions include the pull header.
		return ((PullToRefreshListView) a.findViewById(R.id.lv_work_table)).getRefreshableView();
	}

	static void click(Activity a, int id) {
		tapCentre(a.findViewById(id));
	}

	/** The highlighted tab icon, and the one view in realtabcontent holds the view the tab shows. */
	static void assertTabs(Activity a, int highlighted, int content) {
		for (int tab : new int[] { R.id.iv_worktable, R.id.iv_calendar, R.id.iv_personcenter }) {
			GradientDrawable icon = (GradientDrawable) ((ImageView) a.findViewById(tab)).getDrawable();
			// A tab is highlighted exactly when its icon's fill colour equals this value; every
			// other tab must have a different colour.
			assertEquals(tab == highlighted, icon.getColor().getDefaultColor() == 0xFF1565C0);
		}
		ViewGroup tabs = a.findViewById(R.id.realtabcontent);
		// Exactly one child, so a previously chosen tab's view must have been removed.
		assertEquals(1, tabs.getChildCount());
		assertNotNull(tabs.getChildAt(0).findViewById(content));
	}

	static String dialogTitles() {
		StringBuilder titles = new StringBuilder();
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			TextView title = d.findViewById(R.id.dialog_title);
			// A dialog without this title view still adds an empty line.
			titles.append(title == null ? "" : title.getText()).append('\n');
		}
		return titles.toString();
	}

	/** What a view draws: each text, and "•" after a day the calendar marks with its dot. */
	static String drawn(View v) {
		// The leading space bounds the first text too, so a check like " 15 • " matches whole
		// tokens only.
		StringBuilder out = new StringBuilder(" ");
		v.draw(new Canvas() {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				out.append(text).append(' ');
			}

			@Override
			public void drawCircle(float cx, float cy, float r, Paint paint) {
				// Only circles drawn with this paint colour count as a day's mark.
				if (paint.getColor() == 0xFFFF7800) {
					out.append("• ");
				}
			}
		});
		return out.toString();
	}

	/** Pulls the list down past its header, as a finger does to refresh. */
	static void pull(Activity a) {
		// false pulls down from the top, the direction that refreshes.
		pull((PullToRefreshListView) a.findViewById(R.id.lv_work_table), false);
	}

	static void swipe(View v, float fromX, float toX) {
		// Down and up only, with no moves between them, both at mid-height. The idle then lets the
		// month change apply.
		touch(v, MotionEvent.ACTION_DOWN, fromX, 0.5f);
		touch(v, MotionEvent.ACTION_UP, toX, 0.5f);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A touch at the given fractions of the view's width and height. */
	static void touch(View v, int action, float x, float y) {
		// The fractions scale to view-local coordinates, since the event goes to the view itself
		// and not to its window.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x * v.getWidth(), y * v.getHeight(), 0));
	}
}
