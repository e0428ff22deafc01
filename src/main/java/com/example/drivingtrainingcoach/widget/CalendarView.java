/*
 * Draws seven rows of seven cells, the first holding weekday names and the other six the 42 days
 * around the month in mMonth, and turns touches into day taps or month swipes. cellDay maps a grid
 * index to a date for both drawing and tapping, so what is drawn and what a tap reports agree.
 * Selection lives in mStartDate and mEndDate, shared by onDraw and onDayClick; schedule days are
 * kept as yyyy-MM-dd keys so they compare by local calendar day.
 */
package com.example.drivingtrainingcoach.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.example.drivingtrainingcoach.bean.CalendarBean;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Month grid (weeks start on Sunday) with a row of weekday names. Days of the schedule list get a
 * dot, today is drawn in red and the selection is filled. A tap reports the day; a horizontal
 * swipe asks the month listener to move to the previous or next month.
 */
@SuppressLint("SimpleDateFormat")
public class CalendarView extends View {

	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };
	/**
	 * One format serves as the day key for schedule marks, the today check and getYearAndmonth.
	 */
	private SimpleDateFormat mDayFormat = new SimpleDateFormat("yyyy-MM-dd");
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * First day of the month shown.
	 */
	private Calendar mMonth = Calendar.getInstance();
	private Set<String> mScheduleDays = new HashSet<String>();
	private boolean mSelectMore;
	/**
	 * Both hold midnight values from cellDay; mEndDate is null while a multi-select range waits
	 * for its second tap.
	 */
	private Date mStartDate, mEndDate;
	private float mDownX, mDownY;
	private OnItemClickListener mItemClickListener;
	private OnMonthChangedListener mMonthChangedListener;

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setCalendarData(new Date());
	}

	public void setCalendarData(Date date) {
		mMonth.setTime(date);
		// Pinning mMonth to day 1 at midnight keeps cellDay's offset right and stops month steps
		// from clamping to a shorter month's end.
		mMonth.set(Calendar.DAY_OF_MONTH, 1);
		mMonth.set(Calendar.HOUR_OF_DAY, 0);
		mMonth.set(Calendar.MINUTE, 0);
		mMonth.set(Calendar.SECOND, 0);
		mMonth.set(Calendar.MILLISECOND, 0);
		invalidate();
	}

	/**
	 * The first day of the month shown, as yyyy-MM-dd.
	 */
	public String getYearAndmonth() {
		return mDayFormat.format(mMonth.getTime());
	}

	public String clickLeftMonth() {
		mMonth.add(Calendar.MONTH, -1);
		invalidate();
		return getYearAndmonth();
	}

	public String clickRightMonth() {
		mMonth.add(Calendar.MONTH, 1);
		invalidate();
		return getYearAndmonth();
	}

	public void setScheduleDateList(List<CalendarBean> list) {
		mScheduleDays.clear();
		for (CalendarBean bean : list) {
			mScheduleDays.add(mDayFormat.format(new Date(bean.getCalendarDate())));
		}
		invalidate();
	}

	public void setSelectMore(boolean selectMore) {
		mSelectMore = selectMore;
	}

	public boolean isSelectMore() {
		return mSelectMore;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mItemClickListener = listener;
	}

	public void setOnMonthChangedListener(OnMonthChangedListener listener) {
		mMonthChangedListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Height defaults to six-sevenths of the width; the parent's height spec can override it
		// through resolveSize.
		setMeasuredDimension(width, resolveSize(width * 6 / 7, heightMeasureSpec));
	}

	/**
	 * The day in grid cell index (0 to 41).
	 */
	private Calendar cellDay(int index) {
		Calendar day = (Calendar) mMonth.clone();
		// DAY_OF_WEEK is 1 for Sunday, so a month starting on Wednesday (4) shifts back 3 days:
		// index 0 is the Sunday before and index 3 is day 1.
		day.add(Calendar.DAY_OF_MONTH, index - (mMonth.get(Calendar.DAY_OF_WEEK) - 1));
		return day;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cellW = getWidth() / 7f;
		float cellH = getHeight() / 7f;
		String today = mDayFormat.format(new Date());
		// With only a start picked, the range is that one day, so the pending start still shows
		// filled.
		Date end = mEndDate != null ? mEndDate : mStartDate;
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(cellH * 0.35f);
		// Ascent is negative, so negating half of descent plus ascent moves the baseline to centre
		// the text on cy.
		float textOffset = -(mPaint.descent() + mPaint.ascent()) / 2;
		mPaint.setColor(Color.GRAY);
		for (int i = 0; i < 7; i++) {
			canvas.drawText(WEEK[i], cellW * (i + 0.5f), cellH / 2 + textOffset, mPaint);
		}
		for (int i = 0; i < 42; i++) {
			Calendar day = cellDay(i);
			float cx = cellW * (i % 7 + 0.5f);
			float cy = cellH * (i / 7 + 1.5f);
			String key = mDayFormat.format(day.getTime());
			if (mStartDate != null && !day.getTime().before(mStartDate)
					&& !day.getTime().after(end)) {
				mPaint.setColor(Color.rgb(180, 215, 255));
				canvas.drawCircle(cx, cy, Math.min(cellW, cellH) * 0.45f, mPaint);
			}
			// Days outside the month stay grey even when one is today.
			if (day.get(Calendar.MONTH) != mMonth.get(Calendar.MONTH)) {
				mPaint.setColor(Color.LTGRAY);
			} else if (key.equals(today)) {
				mPaint.setColor(Color.RED);
			} else {
				mPaint.setColor(Color.rgb(51, 51, 51));
			}
			canvas.drawText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)), cx, cy + textOffset,
					mPaint);
			if (mScheduleDays.contains(key)) {
				mPaint.setColor(Color.rgb(255, 120, 0));
				canvas.drawCircle(cx, cy + cellH * 0.32f, cellH * 0.07f, mPaint);
			}
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mDownY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			float dx = event.getX() - mDownX;
			// A swipe must travel over a sixth of the width and more across than down; on a 720 px
			// view that is over 120 px. Moving right asks for the previous month.
			if (Math.abs(dx) > getWidth() / 6f && Math.abs(dx) > Math.abs(event.getY() - mDownY)) {
				// The listener moves the month (clickLeftMonth or clickRightMonth) and loads it.
				if (mMonthChangedListener != null && dx > 0) {
					mMonthChangedListener.OnLastMonth();
				} else if (mMonthChangedListener != null) {
					mMonthChangedListener.OnNextMonth();
				}
			} else if (mDownY > getHeight() / 7f) {
				// Position comes from the down point; col is clamped because x equal to the width
				// gives 7.
				int col = Math.min((int) (mDownX * 7 / getWidth()), 6);
				// Row 0 is the weekday header, hence minus one: with height 700, y 150 gives 1.5,
				// truncated to 1, so day row 0.
				int row = Math.min((int) (mDownY * 7 / getHeight()) - 1, 5);
				onDayClick(cellDay(row * 7 + col).getTime());
			}
			break;
		}
		return true;
	}

	/**
	 * Single mode selects the day. Multi mode makes the first tap the start and the second the
	 * end of a range, and reports only the whole range.
	 */
	private void onDayClick(Date down) {
		// Second tap of a range: an earlier day swaps in as the start, so the range always runs
		// forward.
		if (mSelectMore && mStartDate != null && mEndDate == null) {
			if (down.before(mStartDate)) {
				mEndDate = mStartDate;
				mStartDate = down;
			} else {
				mEndDate = down;
			}
		} else {
			mStartDate = down;
			// In multi mode a first tap, or a tap after a finished range, starts a new range and
			// reports nothing yet.
			mEndDate = mSelectMore ? null : down;
		}
		invalidate();
		if (mEndDate != null && mItemClickListener != null) {
			mItemClickListener.OnItemClick(mStartDate, mEndDate, down);
		}
	}

	public interface OnItemClickListener {
		void OnItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate);
	}

	public interface OnMonthChangedListener {
		void OnLastMonth();

		void OnNextMonth();
	}
}
