/*
 * Shows one course-reminder message, passed in the "msg" extra, together with the training period
 * it refers to. Creation shows the message text and requests the period by the message's relId. A
 * PERIOD_DETAIL success fills the date, course, subject and list views, then starts a
 * once-per-second tick loop on handler. The tick loop reads and decrements the countdown in
 * mTrainerDayToDoDTO, so it must not start before that object is set. The delete button asks for
 * confirmation, then sends a delete through mMsgNet; success returns result 1001 and closes the
 * screen.
 */
package com.example.drivingtrainingcoach.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easier.drivingtraining.coach.R;
import com.easier.library.net.base.ResponseError;
import com.easier.library.net.base.UIDataListener;
import com.easier.library.net.xy.XYResponseBean;
import com.easier.library.util.DateUtil;
import com.easier.library.util.JsonUtils;
import com.example.drivingtrainingcoach.BaseFragmentActivity;
import com.example.drivingtrainingcoach.adapter.WorkTableDetailAdapter;
import com.example.drivingtrainingcoach.bean.MessageWarnBean;
import com.example.drivingtrainingcoach.bean.TrainerDayToDoDTO;
import com.example.drivingtrainingcoach.net.RequestCode;
import com.example.drivingtrainingcoach.net.model.MessageNet;
import com.example.drivingtrainingcoach.net.model.WorkTableNet;
import com.example.drivingtrainingcoach.util.LoadingFragment;
import com.example.drivingtrainingcoach.util.MessageDialogManager;
import com.example.drivingtrainingcoach.util.ToastUtil;
import com.example.drivingtrainingcoach.widget.MessageDialog;
import com.example.drivingtrainingcoach.widget.RoundProgressBar;
import com.example.drivingtrainingcoach.widget.TitleBar;

/**
 * 课程提醒详情
 */
public class MessageWarnCourseDetailActivity extends BaseFragmentActivity implements UIDataListener<XYResponseBean>, View.OnClickListener {

    /**
     * 临界时间 3分钟  + 1000 check用
     */
    private static final long CRITICAL_TIME = 181000;
    /**
     * Filled only by a PERIOD_DETAIL success. The handler's tick reads its countdown time and
     * writes it back one second lower each run.
     */
    private TrainerDayToDoDTO mTrainerDayToDoDTO;

    private WorkTableNet mWorkTableNet;
    private TitleBar mTitleBar;
    private ListView mLv;
    private TextView mTvTimeBucket;
    private TextView mTvCourseName;
    private TextView mTvSubjectName;
    private TextView mTvMsg;
    private WorkTableDetailAdapter mTableDetailAdapter;
    private RoundProgressBar mProgressBar;
    private LinearLayout mLayoutDownTime;
    private Button mBtnDel;
    private MessageNet mMsgNet;
    private MessageWarnBean mMsgBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_warn_course_details);
        mWorkTableNet = new WorkTableNet(this, this);
        mMsgNet = new MessageNet(getApplicationContext(), this);
        // Must be assigned before initView, which reads its content for the message text, and
        // before the period request, which reads its relId.
        mMsgBean = (MessageWarnBean) getIntent().getSerializableExtra("msg");

        initView();
        // The loading dialog opened here is closed by either the PERIOD_DETAIL success branch or
        // the PERIOD_DETAIL error branch.
        LoadingFragment.showLodingDialog(getSupportFragmentManager(), getResources());
        // The response arrives as request code PERIOD_DETAIL, and the bean's relId is the period to
        // look up.
        mWorkTableNet.periodDetail(mMsgBean.getRelId());
    }

    private void initView() {
        initTitleBar();
        mLv = (ListView) findViewById(R.id.lv);
        mTvTimeBucket = (TextView) findViewById(R.id.tv_time_bucket);
        mTvCourseName = (TextView) findViewById(R.id.tv_course_name);
        mTvSubjectName = (TextView) findViewById(R.id.tv_subject_name);
        mTvMsg = (TextView) findViewById(R.id.tv_msg);

        mProgressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar);
        mLayoutDownTime = (LinearLayout) findViewById(R.id.layout_dowmtime);
        mBtnDel = (Button) findViewById(R.id.btn_del);
        mBtnDel.setOnClickListener(this);
        // 设置消息文本
        mTvMsg.setText(mMsgBean.getContent());
    }

    /**
     * 初始化标题栏 Method name [initTitleBar]
     */
    private void initTitleBar() {
        mTitleBar = (TitleBar) findViewById(R.id.titlebar);
        mTitleBar.setTitleText("课程提醒");
        mTitleBar.setEnableFinished(true);
    }

    @Override
    public void onSuccess(XYResponseBean result, int requestCode) {
        // Request codes: PERIOD_DETAIL is the period detail from mWorkTableNet, SCHEDULE_TRAIN
        // stops the countdown, and MESSAGE_DELETE is the message delete from mMsgNet.
        switch (requestCode) {
        case RequestCode.PERIOD_DETAIL:
            LoadingFragment.dismiss(getSupportFragmentManager());
            mTrainerDayToDoDTO = JsonUtils.resultData(result.getData(), TrainerDayToDoDTO.class);
            // A null parse leaves the detail views empty and never starts the countdown; the
            // loading dialog is already gone by then.
            if(mTrainerDayToDoDTO != null){
                // Date on the first line, the period's time description on the second.
                mTvTimeBucket.setText(DateUtil.formatTimeToString(mTrainerDayToDoDTO.getCalendarDate(), "yyyy-MM-dd") + "\n"
                        + mTrainerDayToDoDTO.getTimeDesc());
                mTvCourseName.setText(mTrainerDayToDoDTO.getCourseName());
                mTvSubjectName.setText(mTrainerDayToDoDTO.getSubjectName());
                mTableDetailAdapter = new WorkTableDetailAdapter(this, mTrainerDayToDoDTO, 1);
                mLv.setAdapter(mTableDetailAdapter);
                // Stays hidden until the first tick decides, from the remaining time, whether the
                // countdown panel is shown.
                mLayoutDownTime.setVisibility(View.INVISIBLE);
                // Runs the first tick at once instead of after a delay; each tick then reschedules
                // itself while time remains.
                handler.sendEmptyMessage(1);
                mTrainerDayToDoDTO.getStatus();
            }
            break;

        case RequestCode.SCHEDULE_TRAIN:
            // Drops any pending tick before zeroing the time, so no queued message can decrement
            // or redraw the countdown again, and hides the countdown.
            handler.removeMessages(1);
            mTrainerDayToDoDTO.setCountdownTime(0L);
            mLayoutDownTime.setVisibility(View.INVISIBLE);
            break;
        case RequestCode.MESSAGE_DELETE:
            LoadingFragment.dismiss(getSupportFragmentManager());
            ToastUtil.showToast(getApplicationContext(), result.getMsg());
            // Result code 1001, the same code MessageWarnDetailsActivity returns after a delete.
            setResult(1001);
            finish();
            break;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the tick loop, which would otherwise keep running for the closed screen.
        handler.removeMessages(1);
        super.onDestroy();
    }

    @Override
    public void onError(ResponseError error, int requestCode) {
        // Failures for any other request code, SCHEDULE_TRAIN included, are ignored; the tick loop
        // keeps running.
        switch (requestCode) {
        case RequestCode.PERIOD_DETAIL:
            LoadingFragment.dismiss(getSupportFragmentManager());
            break;
        case RequestCode.MESSAGE_DELETE:
            // Without a parsed response bean only the library's error text is shown; otherwise the
            // server's own message is shown.
            if (error.getBean() == null) {
                ToastUtil.showToast(this, error.getErrorMsg());
            } else {
                XYResponseBean result = (XYResponseBean) error.getBean();
                ToastUtil.showToast(this, result.getMsg());
            }
            LoadingFragment.dismiss(getSupportFragmentManager());
            break;

        }
    }

    /**
     * 接受消息
     */
    public Handler handler = new Handler() {

        // Runs on the thread that created the activity, so it can touch the views directly.
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
            case 1:
                // 计时
                boolean isNeedCountTime = false;
                long time = mTrainerDayToDoDTO.getCountdownTime();
                // Above the threshold the time keeps falling silently with the panel hidden; e.g.
                // 185000 becomes 184000 and the next tick repeats the check.
                if (time >= CRITICAL_TIME) {
                    isNeedCountTime = true;
                    mTrainerDayToDoDTO.setCountdownTime(time - 1000);
                    mLayoutDownTime.setVisibility(View.INVISIBLE);
                } else if (time > 0 && time < CRITICAL_TIME) {
                    // Progress is the number of seconds already elapsed inside the last window;
                    // e.g. time 61000 gives (181000 - 61000) / 1000 = 120, and time 1000 gives
                    // 180, so the value stays within 0 to 180.
                    mProgressBar.setProgress((int) ((CRITICAL_TIME - time) / 1000), DateUtil.formatTimeToString(time, "mm:ss"));
                    mLayoutDownTime.setVisibility(View.VISIBLE);
                    isNeedCountTime = true;
                    mTrainerDayToDoDTO.setCountdownTime(time - 1000);
                } else {
                    // Zero or below also ends the loop, because no next tick is posted on this
                    // path.
                    mLayoutDownTime.setVisibility(View.INVISIBLE);
                }
                if (isNeedCountTime) {
                    // Posting with a one-second delay is what keeps the loop going; the loop also
                    // stops when SCHEDULE_TRAIN or onDestroy removes the pending message.
                    handler.sendEmptyMessageDelayed(1, 1000);
                }
                break;

            default:
                break;
            }

        }

    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_del:

            // Deletion runs only after the user confirms. The result comes back as request code
            // MESSAGE_DELETE in onSuccess or onError.
            MessageDialogManager.getSingleton().showDialog(this, "提示", "是否删除本条消息?", "确定", "取消", true, new MessageDialogManager.OnDiaLogClickListener() {

                @Override
                public void onPositiveClick(MessageDialog dialog) {
                    dialog.dismiss();
                    // The loading dialog is closed in both MESSAGE_DELETE branches.
                    LoadingFragment.showLodingDialog(getSupportFragmentManager(), getResources());
                    mMsgNet.delMsg(mMsgBean.getId());
                }

                @Override
                public void onCancleClick(MessageDialog dialog) {
                    dialog.dismiss();
                }
            });
            break;

        default:
            break;
        }

    }
}
