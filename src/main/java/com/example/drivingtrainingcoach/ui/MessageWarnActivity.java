/*
 * Shows a paged list of messages in two tabs (tab 1 and tab 2) inside a pull-to-refresh list.
 * Every request goes through one MessageNet with this activity as listener, and onSuccess and
 * onError dispatch on the request code. Paging keeps sinceId: an empty value requests the first
 * page, and pull-up sends the id of the last loaded row. Tapping a row opens a detail screen and,
 * on tab 1, reports the message as checked. A long press deletes after confirmation.
 * onActivityResult removes or clears rows when a detail screen or the settings screen reports
 * back. The list, tab, sinceId and mSelectMsgBean are shared by all these paths.
 */
package com.example.drivingtrainingcoach.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.easier.drivingtraining.coach.R;
import com.easier.library.net.base.ResponseError;
import com.easier.library.net.base.UIDataListener;
import com.easier.library.net.xy.XYResponseBean;
import com.easier.library.util.JsonUtils;
import com.example.drivingtrainingcoach.BaseFragmentActivity;
import com.example.drivingtrainingcoach.adapter.MessageWarnAdapter;
import com.example.drivingtrainingcoach.bean.MessageWarnBean;
import com.example.drivingtrainingcoach.net.RequestCode;
import com.example.drivingtrainingcoach.net.model.MessageNet;
import com.example.drivingtrainingcoach.util.LoadingFragment;
import com.example.drivingtrainingcoach.util.MessageDialogManager;
import com.example.drivingtrainingcoach.util.NetUtil;
import com.example.drivingtrainingcoach.util.ToastUtil;
import com.example.drivingtrainingcoach.util.Utils;
import com.example.drivingtrainingcoach.widget.MessageDialog;
import com.example.drivingtrainingcoach.widget.TitleBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表
 */
public class MessageWarnActivity extends BaseFragmentActivity implements UIDataListener<XYResponseBean>, AdapterView.OnItemClickListener, View.OnClickListener, AdapterView.OnItemLongClickListener {
    /**
     * Backs the adapter and is changed in place, so every change is followed by
     * notifyDataSetChanged.
     */
    private List<MessageWarnBean> list = new ArrayList<>();
    private ListView listView;
    private MessageWarnAdapter adapter;
    private MessageNet mMsgNet;
    /**
     * Request code used to open the settings screen.
     */
    private static final int FROM_WARN = 1;
    /**
     * Result code sent back by the settings screen after a successful clear.
     */
    private static final int FROM_SETTING = 100;
    /**
     * Used as both the request code for detail screens and the result code they must return for
     * the opened row to be removed.
     */
    private static final int CODE_DEL_MSG_SUCCESS = 1001;
    /**
     * Set on each row tap; read again when the check request succeeds and when a detail screen
     * returns.
     */
    private MessageWarnBean mSelectMsgBean;// 选中的消息
    private TitleBar mTitleBar;
    private String userId;
    private PullToRefreshListView mPulltoRefreshLv;
    /**
     * An empty value means the first page of the current tab.
     */
    private String sinceId = "";
    private static final int PAGE_SIZE = 10;
    private RelativeLayout rlSuspend, rlComplete;
    private ImageView imgSuspend, imgComplete;
    /**
     * Holds only 1 or 2, set by getSuspendMsg and getCompleteMsg; it is sent as the tab parameter
     * and also decides whether a tap reports the message as checked.
     */
    private int tab = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_warn);
        // This only shows a toast; loading still goes ahead and any failure reaches onError.
        if (!NetUtil.isConn(getApplicationContext())) {
            ToastUtil.showToast(this, "当前无网络连接");
        }
        // Must exist before initView, because getSuspendMsg inside initView already calls getMsg.
        mMsgNet = new MessageNet(this, this);
        initView();
        getMsg(false, sinceId);
    }

    public void initView() {
        userId = Utils.getUserId(this);
        rlSuspend = (RelativeLayout) findViewById(R.id.message_warn_suspend_rl);
        rlComplete = (RelativeLayout) findViewById(R.id.message_warn_complete_rl);
        rlSuspend.setOnClickListener(this);
        rlComplete.setOnClickListener(this);
        imgSuspend = (ImageView) findViewById(R.id.message_warn_suspend_img);
        imgComplete = (ImageView) findViewById(R.id.message_warn_complete_img);
        initTitleBar();
        // Runs before the adapter is created, which is why getSuspendMsg checks the adapter for
        // null.
        getSuspendMsg();
        mPulltoRefreshLv = (PullToRefreshListView) findViewById(R.id.lv_msg_warn);
        // BOTH enables pull-down (reload page one) and pull-up (load the next page).
        mPulltoRefreshLv.setMode(PullToRefreshBase.Mode.BOTH);
        mPulltoRefreshLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resets paging so the response replaces the list instead of appending to it.
                sinceId = "";
                getMsg(false, sinceId);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // For example, if the last loaded row has id 57, sinceId becomes "57" and the next
                // page is requested from there. With an empty list, the previous sinceId is sent
                // unchanged.
                if (list != null && !list.isEmpty()) {
                    sinceId = String.valueOf(list.get(list.size() - 1).getId());
                }
                getMsg(true, sinceId);
            }
        });
        // Positions reported by this ListView are treated as one higher than list indexes:
        // position 0 is skipped and position p maps to list index p - 1.
        listView = mPulltoRefreshLv.getRefreshableView();
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        adapter = new MessageWarnAdapter(list, this);
        listView.setAdapter(adapter);
    }

    private void initTitleBar() {
        mTitleBar = (TitleBar) findViewById(R.id.titlebar);
        mTitleBar.setTitleText("消息列表");
        mTitleBar.setEnableFinished(true);
        mTitleBar.setRightText("设置");
        mTitleBar.setOnRightClickListener(new TitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                Intent intent = new Intent(MessageWarnActivity.this, MessageSettingActivity.class);
                startActivityForResult(intent, FROM_WARN);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Example: position 3 selects list index 2, and position 0 returns without doing anything.
        if ((position - 1) < 0) {
            return;
        }
        mSelectMsgBean = list.get(position - 1);
        // Only unread (tab 1) messages are reported as checked. On success, case MESSAGE_CHECK
        // removes the message from this tab, if the list still holds it.
        if (tab == 1) {
            mMsgNet.messageCheck(mSelectMsgBean.getId());
        }
        int type = mSelectMsgBean.getType();
        Intent intent = new Intent();
        // Type 3 opens the course detail screen and passes the related id as periodId; every other
        // type opens the generic detail screen.
        switch (type) {
            case 3:
                intent.setClass(this, MessageWarnCourseDetailActivity.class);
                intent.putExtra("periodId", mSelectMsgBean.getRelId());
                break;
            default:
                intent.setClass(this, MessageWarnDetailsActivity.class);
                break;
        }

        intent.putExtra("msg", mSelectMsgBean);
        // If the detail screen returns CODE_DEL_MSG_SUCCESS as its result, onActivityResult
        // removes this row.
        startActivityForResult(intent, CODE_DEL_MSG_SUCCESS);
        adapter.notifyDataSetChanged();
    }

    // 获取列表数据
    private void getMsg(boolean isMore, String sinceId) {
        // The dialog is dismissed in onSuccess under MESSAGE or in onError.
        LoadingFragment.showLodingDialog(getSupportFragmentManager(), getResources());
        // The tab is sent as "1" or "2".
        mMsgNet.message(userId, String.valueOf(tab), sinceId, "", PAGE_SIZE, isMore);
    }

    @Override
    public void onSuccess(XYResponseBean bean, int requestCode) {
        switch (requestCode) {
            case RequestCode.MESSAGE:
                LoadingFragment.dismiss(getSupportFragmentManager());
                if (mPulltoRefreshLv.isRefreshing()) {
                    mPulltoRefreshLv.onRefreshComplete();
                }
                try {
                    List<MessageWarnBean> temp = JsonUtils.getList(bean.getData(), MessageWarnBean.class);
                    // A response not marked as more replaces the list; a more response is
                    // appended, and an empty one only adds a "no more data" toast.
                    if (!bean.isMore()) {
                        list.clear();
                    } else {
                        if (temp.isEmpty()) {
                            ToastUtil.showToast(MessageWarnActivity.this, "没有更多数据喽");
                        }
                    }
                    list.addAll(temp);
                    // An adapter that shows no rows is replaced by a new one over the same list;
                    // otherwise the existing adapter is told about the change.
                    if (adapter == null || adapter.getCount() == 0) {
                        adapter = new MessageWarnAdapter(list, MessageWarnActivity.this);
                        listView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            // 查看消息刷新
            case RequestCode.MESSAGE_CHECK:
                // No loading dialog was shown for the check request, so none is dismissed here.
                list.remove(mSelectMsgBean);
                adapter.notifyDataSetChanged();
                break;

            case RequestCode.MESSAGE_DELETE:
                LoadingFragment.dismiss(getSupportFragmentManager());
                // The tag is the bean given to delMsg. Removal checks contains first, so a row
                // already gone, for example after a tab switch, is ignored.
                MessageWarnBean messageWarnBean = (MessageWarnBean) bean.getTag();
                if (list.contains(messageWarnBean)) {
                    list.remove(messageWarnBean);
                    adapter.notifyDataSetChanged();
                }
                // The server's reply text is shown whether or not a row was removed.
                ToastUtil.showToast(getApplicationContext(), bean.getMsg());
                break;
        }
    }

    @Override
    public void onError(ResponseError error, int requestCode) {
        if (error.getBean() == null) {
            // Without a response bean, the error's own message is shown instead of the server's
            // msg.
            ToastUtil.showToast(MessageWarnActivity.this, error.getErrorMsg());
        } else {
            XYResponseBean bean = (XYResponseBean) error.getBean();
            ToastUtil.showToast(MessageWarnActivity.this, bean.getMsg());
        }
        // Dismisses the loading dialog for every failed request. Only MESSAGE also has to stop the
        // pull-to-refresh spinner.
        LoadingFragment.dismiss(getSupportFragmentManager());
        switch (requestCode) {
            case RequestCode.MESSAGE:
                if (mPulltoRefreshLv.isRefreshing()) {
                    mPulltoRefreshLv.onRefreshComplete();
                }
                break;

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.message_warn_suspend_rl:
                getSuspendMsg();
                break;
            case R.id.message_warn_complete_rl:
                getCompleteMsg();
                break;

        }
    }

    /**
     * Switching tab clears the list, tells the adapter, and resets paging before requesting page
     * one of the new tab.
     */
    private void getCompleteMsg() {
        list.clear();
        // The adapter already exists here, because this is only reached from a click after
        // initView has finished.
        adapter.notifyDataSetChanged();
        sinceId = "";
        imgSuspend.setVisibility(View.INVISIBLE);
        imgComplete.setVisibility(View.VISIBLE);
        tab = 2;
        getMsg(false, sinceId);
    }

    private void getSuspendMsg() {
        list.clear();
        // The adapter is null only on the first call, which comes from initView.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        sinceId = "";
        imgSuspend.setVisibility(View.VISIBLE);
        imgComplete.setVisibility(View.INVISIBLE);
        tab = 1;
        getMsg(false, sinceId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The settings result is matched on the result code alone; FROM_WARN is not checked.
        // getExtras is safe here because settings always sets an intent with this code.
        if (resultCode == FROM_SETTING) {
            boolean isClear = data.getExtras().getBoolean("clear", false);
            if (isClear) {
                list.clear();
                adapter.notifyDataSetChanged();
            }
        } else if (requestCode == CODE_DEL_MSG_SUCCESS && resultCode == CODE_DEL_MSG_SUCCESS) {
            if (list.contains(mSelectMsgBean)) {
                list.remove(mSelectMsgBean);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true consumes the long press, so the header position is ignored and no item
        // click follows.
        if (position <= 0) {
            return true;
        }
        int itemPosition = position - 1;
        // Read through the adapter and kept final, so the delete request targets the row that was
        // pressed, not whatever mSelectMsgBean holds later.
        final MessageWarnBean bean = (MessageWarnBean) adapter.getItem(itemPosition);
        MessageDialogManager.getSingleton().showDialog(this, "提示", "确定删除此消息？",
                "确定", "取消", true, new MessageDialogManager.OnDiaLogClickListener() {
                    @Override
                    public void onPositiveClick(MessageDialog dialog) {
                        dialog.dismiss();
                        LoadingFragment.showLodingDialog(getSupportFragmentManager(), getResources());
                        // The bean is passed along and returned as the tag in case MESSAGE_DELETE,
                        // so the right row is removed even if the list has shifted.
                        mMsgNet.delMsg(bean.getId(), bean);
                    }

                    @Override
                    public void onCancleClick(MessageDialog dialog) {
                        dialog.dismiss();
                    }
                });
        // Consumes the long press so the normal item click does not also open the detail screen.
        return true;
    }
}
