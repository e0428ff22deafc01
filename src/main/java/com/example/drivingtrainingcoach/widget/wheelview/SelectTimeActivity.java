/*
 * Lets the user pick a start day and an end day, each through its own year-month-day popup, and
 * returns both as yyyy-MM-dd strings. The initial days come from the start and end intent extras,
 * falling back to today. Each pick is checked against DateUtil.getTodayBaseTime() and against the
 * other date before it replaces the stored Date and its label. The title bar's right action sends
 * the two labels back with result code 1001 and closes. The back icon finishes without setting a
 * result.
 */
package com.example.drivingtrainingcoach.widget.wheelview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easier.drivingtraining.coach.R;
import com.easier.library.util.DateUtil;
import com.example.drivingtrainingcoach.util.ToastUtil;
import com.example.drivingtrainingcoach.widget.TitleBar;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SelectTimeActivity extends Activity {
    private TextView tvTimeStart, tvTimeEnd;
    private TimePopupWindow pwTimeStart, pwTimeEnd;
    private LinearLayout mLayoutEnd;
    private LinearLayout mLayoutStart;
    /**
     * The last accepted picks. Each listener compares a new pick against the other field, so these
     * must stay in step with the labels.
     */
    private Date dateStart, dateEnd;
    private TitleBar mTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_time);
        initView();
    }

    private void initView() {
        initTitleBar();
        mLayoutEnd = (LinearLayout) findViewById(R.id.layout_end);
        mLayoutStart = (LinearLayout) findViewById(R.id.layout_start);
        tvTimeStart = (TextView) findViewById(R.id.tvTimeStart);
        tvTimeEnd = (TextView) findViewById(R.id.tvTimeEnd);

        // 时间选择器
        pwTimeStart = new TimePopupWindow(this, TimePopupWindow.Type.YEAR_MONTH_DAY);
        // Both popups are given the current time here and again on every show, not the stored
        // dateStart or dateEnd.
        pwTimeStart.setTime(new Date());

        String startTime = getIntent().getStringExtra("start");
        String endTime = getIntent().getStringExtra("end");
        // A null or empty extra falls back to today (the start at 00:00, so an end of today is not
        // before it), so both dates are never null after this.
        if (startTime != null && !startTime.equals("")) {
            // Parsed with the same yyyy-MM-dd pattern that getTime writes, so extras returned by
            // this screen can be passed straight back in.
            long start = DateUtil.formatTimeToLong(startTime, "yyyy-MM-dd");
            dateStart = new Date(start);
        } else {
            dateStart = new Date(DateUtil.getTodayBaseTime());
        }

        if (endTime != null && !endTime.equals("")) {
            long end = DateUtil.formatTimeToLong(endTime, "yyyy-MM-dd");
            dateEnd = new Date(end);
        } else {
            dateEnd = new Date();
        }
        tvTimeStart.setText(getTime(dateStart));
        tvTimeEnd.setText(getTime(dateEnd));
        // 设置时间回调
        pwTimeStart.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // A pick is accepted only if it is at or before getTodayBaseTime() and not after
                // dateEnd. Equal times pass both checks, so start and end may be the same day. A
                // rejected pick leaves dateStart and the label unchanged and only shows a toast.
                if (date.getTime() <= DateUtil.getTodayBaseTime()) {
                    if (dateEnd != null) {
                        if (date.getTime() <= dateEnd.getTime()) {
                            dateStart = date;
                            tvTimeStart.setText(getTime(date));
                        } else {
                            ToastUtil.showToast(getApplicationContext(), "开始日期不能大于结束日期");
                        }
                    } else {
                        dateStart = date;
                        tvTimeStart.setText(getTime(date));
                    }

                } else {
                    ToastUtil.showToast(getApplicationContext(), "开始日期不能大于今天");
                }
            }
        });
        // 时间选择
        mLayoutStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pwTimeStart.showAtLocation(tvTimeStart, Gravity.BOTTOM, 0, 0,
                        new Date());
            }
        });

        pwTimeEnd = new TimePopupWindow(this, TimePopupWindow.Type.YEAR_MONTH_DAY);
        pwTimeEnd.setTime(new Date());
        // 设置时间回调
        pwTimeEnd.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                if (date.getTime() <= DateUtil.getTodayBaseTime()) {
                    if (dateStart != null) {
                        // Mirror of the start check: the end must not exceed getTodayBaseTime()
                        // and must be at or after dateStart. For example, an end one day before
                        // the current start is refused with a toast.
                        if (date.getTime() >= dateStart.getTime()) {
                            dateEnd = date;
                            tvTimeEnd.setText(getTime(date));
                        } else {
                            ToastUtil.showToast(getApplicationContext(), "结束日期不能小于开始日期");
                        }
                    } else {
                        dateEnd = date;
                        tvTimeEnd.setText(getTime(date));
                    }
                } else {
                    ToastUtil.showToast(getApplicationContext(), "结束日期不能大于今天");
                }
            }
        });
        // 时间选择
        mLayoutEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pwTimeEnd.showAtLocation(tvTimeEnd, Gravity.BOTTOM, 0, 0,
                        new Date());
            }
        });
    }

    private void initTitleBar() {
        mTitleBar = (TitleBar) findViewById(R.id.titlebar);
        mTitleBar.setTitleText("选择起止日期");
        mTitleBar.setRightText("确定");
        mTitleBar.setEnableFinished(true);
        mTitleBar.setOnRightClickListener(new TitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                Intent i = new Intent();
                // The labels, not the Date fields, are returned; they always hold the last
                // accepted picks because each listener updates both together.
                i.putExtra("start", tvTimeStart.getText().toString());
                i.putExtra("end", tvTimeEnd.getText().toString());
                // 1001 is a custom result code, not RESULT_OK, so the caller must check for this
                // value in onActivityResult.
                setResult(1001, i);
                finish();
            }
        });
    }

    public static String getTime(Date date) {// 可根据需要自行截取数据显示
        // A new formatter per call, using the default locale and time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }
}
