/*
 * Shows the text of one message passed in the "msg" extra and lets the user delete it. Pressing
 * delete opens a confirmation dialog. Confirming shows a loading dialog and asks MessageNet to
 * delete the message by its id. The reply comes back to onSuccess or onError under MESSAGE_DELETE.
 * Success shows the server message, returns result 1001 and finishes.
 */
package com.example.drivingtrainingcoach.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.easier.drivingtraining.coach.R;
import com.easier.library.net.base.ResponseError;
import com.easier.library.net.base.UIDataListener;
import com.easier.library.net.xy.XYResponseBean;
import com.example.drivingtrainingcoach.BaseFragmentActivity;
import com.example.drivingtrainingcoach.bean.MessageWarnBean;
import com.example.drivingtrainingcoach.net.RequestCode;
import com.example.drivingtrainingcoach.net.model.MessageNet;
import com.example.drivingtrainingcoach.util.LoadingFragment;
import com.example.drivingtrainingcoach.util.MessageDialogManager;
import com.example.drivingtrainingcoach.util.ToastUtil;
import com.example.drivingtrainingcoach.widget.MessageDialog;
import com.example.drivingtrainingcoach.widget.TitleBar;

public class MessageWarnDetailsActivity extends BaseFragmentActivity implements View.OnClickListener, UIDataListener<XYResponseBean> {

    private TitleBar mTitleBar;
    private Button mBtnDel;
    private TextView tvMsgContent;
    private MessageNet mMsgNet;
    private MessageWarnBean mMsgDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_warn_details);
        mMsgNet = new MessageNet(this, this);
        // Must be set before initView, which reads its content at once.
        mMsgDetail = (MessageWarnBean) getIntent().getSerializableExtra("msg");
        initView();
    }

    public void initView() {
        initTitleBar();
        mBtnDel = (Button) findViewById(R.id.btn_del);
        tvMsgContent = (TextView) findViewById(R.id.tv_msg_content_detail);
        tvMsgContent.setText(mMsgDetail.getContent());
        mBtnDel.setOnClickListener(this);
        
    }
    
    /**
     * 初始化标题栏
     * Method name [initTitleBar]
     */
    private void initTitleBar() {
        mTitleBar = (TitleBar) findViewById(R.id.titlebar);
        mTitleBar.setTitleText("消息详情");
        mTitleBar.setEnableFinished(true);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_del:
            
            // The delete request is sent only after confirmation. Its answer arrives as request
            // code MESSAGE_DELETE.
            MessageDialogManager.getSingleton().showDialog(this, "提示", "是否删除本条消息?", "确定", "取消", true, new MessageDialogManager.OnDiaLogClickListener() {
                
                @Override
                public void onPositiveClick(MessageDialog dialog) {
                    dialog.dismiss();
                    // The dialog shown here is closed in both the success and the error branch for
                    // MESSAGE_DELETE.
                    LoadingFragment.showLodingDialog(getSupportFragmentManager(), getResources());
                    mMsgNet.delMsg(mMsgDetail.getId());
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

    @Override
    public void onSuccess(XYResponseBean result, int requestCode) {
        switch (requestCode) {
        // No other request code is sent from this screen, so the default branch does nothing.
        case RequestCode.MESSAGE_DELETE:
            LoadingFragment.dismiss(getSupportFragmentManager());
            // 操作成功
            ToastUtil.showToast(getApplicationContext(), result.getMsg());
            // Result code 1001 with no data, the same code MessageWarnCourseDetailActivity returns
            // after a delete.
            setResult(1001);
            finish();
            break;

        default:
            break;
        }

    }

    @Override
    public void onError(ResponseError error, int requestCode) {
        // Errors for other request codes are ignored.
        switch (requestCode) {
        case RequestCode.MESSAGE_DELETE:
            // A null bean means no server response could be parsed, so the library's error text is
            // shown instead of the server message.
            if (error.getBean() == null) {
                ToastUtil.showToast(this, error.getErrorMsg());
            } else {
                XYResponseBean result = (XYResponseBean) error.getBean();
                // 操作失败
                ToastUtil.showToast(this, result.getMsg());
            }
            // The screen stays open after a failed delete, so the user can try again.
            LoadingFragment.dismiss(getSupportFragmentManager());
            break;
        }
    }
    
}
