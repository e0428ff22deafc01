/*
 * Builds the "More" screen: a list of three fixed rows and a logout row. The list position
 * selected picks the screen to open. Logout asks for confirmation first. It then clears the login
 * flags and user id in the "coach" preferences, sets the push alias to an empty string, opens
 * LoginActivity and closes this screen.
 */
package com.example.drivingtrainingcoach.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.easier.drivingtraining.coach.R;
import com.example.drivingtrainingcoach.adapter.PersonCenterAdapter;
import com.example.drivingtrainingcoach.bean.PersonCenterBean;
import com.example.drivingtrainingcoach.widget.MessageDialog;
import com.example.drivingtrainingcoach.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class MoreActivity extends Activity implements AdapterView.OnItemClickListener,
		View.OnClickListener {
	private ListView lv;
	private List<PersonCenterBean> list;
	private LinearLayout llQuit;
	private PersonCenterAdapter adapter;
	private TitleBar mTitleBar;
	private SharedPreferences mSharedPreference;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		initView();
	}

	public void initView() {
		initTitleBar();
		mSharedPreference = getSharedPreferences("coach", MODE_PRIVATE);
		llQuit = (LinearLayout) findViewById(R.id.ll_quit);
		lv = (ListView) findViewById(R.id.lv_more);
		list = new ArrayList<PersonCenterBean>();
		// The list is filled before the adapter is built, so the first layout already shows all
		// rows.
		getData();
		adapter = new PersonCenterAdapter(list, this);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
		llQuit.setOnClickListener(this);
	}
	

	/**
	 * 初始化标题栏
	 * Method name [initTitleBar]
	 */
	private void initTitleBar() {
		mTitleBar = (TitleBar) findViewById(R.id.titlebar);
		mTitleBar.setTitleText("更多");
		mTitleBar.setEnableFinished(true);
	}

	/**
	 * The order the rows are added sets the positions that onItemClick maps to screens.
	 */
	public void getData() {
		PersonCenterBean pb1 = new PersonCenterBean("勿扰模式");
		PersonCenterBean pb2 = new PersonCenterBean("版本介绍");
		PersonCenterBean pb3 = new PersonCenterBean("关于我们");
		list.add(pb1);
		list.add(pb2);
		list.add(pb3);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = null;
		// Positions 0 to 2 follow the order in getData; any other position leaves intent null and
		// opens nothing.
		switch (position) {
		case 0:
			intent = new Intent(this, MessageSettingActivity.class);
			break;
		case 1:
			intent = new Intent(this, VersionIntroductionActivity.class);
			break;
		case 2:
			intent = new Intent(this, AboutUsActivity.class);
			break;

		default:
			break;
		}
		if (intent != null) {
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.ll_quit:
			final MessageDialog dialog = new MessageDialog(this);
			dialog.setTitle("退出登录");
			dialog.setMessage("是否退出当前登录?");
			dialog.setPositiveButtonText("确定");
			dialog.setCancleButtonText("取消");
			dialog.setCancleClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 点击取消
					dialog.dismiss();
				}
			});
			dialog.setPositiveClickListener(new View.OnClickListener() {
				@SuppressLint("CommitPrefEdits")
				@Override
				public void onClick(View v) {
					// Marks the user as logged out and removes "userId"; commit writes to disk
					// before the login screen starts.
					SharedPreferences.Editor editor = mSharedPreference.edit();
					editor.putBoolean("isCheck", false);
					editor.putBoolean("isLogin", false);
					editor.remove("userId");
					editor.commit();
					// An empty alias with no callback, so this device no longer carries the former
					// user's push alias.
					JPushInterface.setAlias(MoreActivity.this, "", null);
					Intent intent = new Intent(MoreActivity.this,
							LoginActivity.class);
					startActivity(intent);
					// Closes this screen so pressing back on the login screen does not return
					// here.
					finish();
				}
			});

			dialog.show();
			break;
		}
	}
}
