/*
 * Builds the personal-center screen: nine fixed menu entries under a header with the user's
 * round-cornered photo, above a logout footer. Tapping an entry opens the matching screen, except
 * the version-update entry, which runs an update check in place. Tapping the photo opens the
 * personal information screen. Logout asks for confirmation first. It then clears the stored login
 * state, blanks the push alias, opens the login screen and finishes the host activity. The coach
 * preferences are read for the photo in onResume and written by the logout step.
 */
package com.example.drivingtrainingcoach.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.easier.drivingtraining.coach.R;
import com.easier.library.util.DateUtil;
import com.example.drivingtrainingcoach.adapter.PersonCenterAdapter;
import com.example.drivingtrainingcoach.bean.PersonCenterBean;
import com.example.drivingtrainingcoach.ui.AboutUsActivity;
import com.example.drivingtrainingcoach.ui.LoginActivity;
import com.example.drivingtrainingcoach.ui.MessageWarnActivity;
import com.example.drivingtrainingcoach.ui.MyStudentListActivity;
import com.example.drivingtrainingcoach.ui.MyTrainRecordActivity;
import com.example.drivingtrainingcoach.ui.PasswordModifyActivity;
import com.example.drivingtrainingcoach.ui.PersonInformationActivity;
import com.example.drivingtrainingcoach.ui.SuggestFeedActivity;
import com.example.drivingtrainingcoach.ui.VersionIntroductionActivity;
import com.example.drivingtrainingcoach.ui.WorkListActivity;
import com.example.drivingtrainingcoach.util.BitmapUtil;
import com.example.drivingtrainingcoach.util.Constants;
import com.example.drivingtrainingcoach.util.UpdateManager;
import com.example.drivingtrainingcoach.widget.MessageDialog;

import java.util.ArrayList;
import java.util.List;

/** 个人中心*/
public class PersonCenterFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener{

	private PersonCenterAdapter adapter;
	private List<PersonCenterBean> list;
	private ListView lv;
	/**
	 * Created on the first tap of the update entry and reused by later taps.
	 */
	private UpdateManager mUpdateManager;
	private BitmapUtil bitmap;
	private ImageView ivPersonHead;
	private SharedPreferences mSharedPreference;
	private View mViewLogout;
	private TextView mTvLogout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_person_center, null);
		initView(view);
		// Created after initView and before onResume, which is where it is used.
		bitmap = new BitmapUtil(getActivity());
		return view;
	}

	public void initView(View view) {
		// The coach preferences file holds photoUrl, read on each resume, and the login keys that
		// logout clears.
		mSharedPreference = getActivity().getSharedPreferences("coach", Activity.MODE_PRIVATE);
		View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_person_center_header, null);
		ivPersonHead = (ImageView) headerView.findViewById(R.id.iv_person_head);
		ivPersonHead.setOnClickListener(this);
		lv = (ListView) view.findViewById(R.id.lv_person_center);
		list = new ArrayList<>();	
		// The menu rows must be in the list before the adapter is built from it.
		getData();
		// Header and footer are added before setAdapter, which older ListView versions require;
		// they push the first data row to position 1.
		lv.addHeaderView(headerView);
		mViewLogout = LayoutInflater.from(getActivity()).inflate(R.layout.view_logout, null);
		mTvLogout = (TextView) mViewLogout.findViewById(R.id.tv_logout);
		lv.addFooterView(mViewLogout);
		adapter = new PersonCenterAdapter(list, getActivity());
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
		mTvLogout.setOnClickListener(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Read on every resume, so a photoUrl stored while another screen was in front shows on
		// return; an empty string is the default when none is stored.
		String photoUrl = mSharedPreference.getString("photoUrl", "");
		bitmap.roundedCornerBitmap(photoUrl, ivPersonHead);
	}
	
	
	/**填充数据*/
	public void getData() {
		// The variable numbers do not follow display order. The order of the add calls below is
		// what the cases in onItemClick rely on.
		PersonCenterBean p1 = new PersonCenterBean("工作安排");
		PersonCenterBean p2 = new PersonCenterBean("培训记录");	
		PersonCenterBean p6 = new PersonCenterBean("我的学员");
		PersonCenterBean p7 = new PersonCenterBean("消息提醒");
		PersonCenterBean p5 = new PersonCenterBean("修改密码");
		PersonCenterBean p3 = new PersonCenterBean("意见反馈");
		PersonCenterBean p4 = new PersonCenterBean("版本介绍");
		// Only this entry carries a second value, the app's version name.
		PersonCenterBean p8 = new PersonCenterBean("版本更新", Constants
				.getVersionName(getActivity()));
		PersonCenterBean p9 = new PersonCenterBean("关于我们");
		
		list.add(p1);
		list.add(p2);
		list.add(p6);
		list.add(p7);
		list.add(p5);
		list.add(p3);
		list.add(p4);
		list.add(p8);
		list.add(p9);
		
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		Intent intent = null;
			 
	        // Subtracting one skips the header. The header gives -1 and the logout footer gives 9,
	        // and neither matches a case, so intent stays null and nothing starts. For example,
	        // the third data row is position 3, which becomes case 2, the student list.
	        switch (position - 1) {
	        case 0:// 0 工作安排
				intent = new Intent(getActivity(),WorkListActivity.class);
				// The work list opens on today's date, in the same yyyy-MM-dd form the calendar
				// screen sends.
				String date = DateUtil.formatTimeToString(System.currentTimeMillis(), "yyyy-MM-dd");
				intent.putExtra("date", date);
				break;
			case 1:// 1 培训记录
				intent = new Intent(getActivity(), MyTrainRecordActivity.class);
				break;
			case 2:// 2 我的学员
				intent=new Intent(getActivity(),MyStudentListActivity.class);
				break;
			case 3://3,消息提醒
				intent = new Intent(getActivity(),MessageWarnActivity.class);
				break;
			case 4:// 4 修改密码
				intent = new Intent(getActivity(),PasswordModifyActivity.class);
				break;
			case 5:// 5 意见反馈
				intent = new Intent(getActivity(),SuggestFeedActivity.class);
				break;
			case 6:// 6 版本介绍
				intent = new Intent(getActivity(),VersionIntroductionActivity.class);
				break;
			case 7:// 7 版本更新
				if (mUpdateManager == null) {
					mUpdateManager = new UpdateManager(getActivity());
				}
				// The check runs here with the argument true; intent stays null, so no screen is
				// started for this entry.
				mUpdateManager.CheckVersionUpdate(getActivity(), true);
				break;
			case 8:// 8 关于我们
				intent = new Intent(getActivity(),AboutUsActivity.class);
				break;
			}
	        if (intent != null) {
	    		startActivity(intent);
	    	}
	
	

	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		switch (id) {
		case R.id.iv_person_head:
			Intent intent = new Intent(getActivity(),PersonInformationActivity.class);
			// This is started through the host activity, while the menu entries use the fragment's
			// startActivity.
			getActivity().startActivity(intent);
			break;
		case R.id.tv_logout:
			// Declared final so both button listeners can close this same dialog.
			final MessageDialog dialog = new MessageDialog(getActivity());
			dialog.setTitle("退出登录");
			dialog.setMessage("是否退出当前登录?");
			dialog.setPositiveButtonText("确定");
			dialog.setCancleButtonText("取消");
			dialog.setCancleClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.setPositiveClickListener(new View.OnClickListener() {
				
				@SuppressLint("CommitPrefEdits")
				@Override
				public void onClick(View v) {
					//清除本地登录信息
					SharedPreferences.Editor edit = mSharedPreference.edit();
					// commit writes synchronously, so the cleared flags and the removed userId are
					// saved before the login screen starts. Screens that read userId then fall
					// back to their default.
					edit.putBoolean("isCheck", false)
					.putBoolean("isLogin", false)
					.remove("userId").commit();
					// The push alias is set to an empty string, with no callback.
					JPushInterface.setAlias(getActivity(), "", null);
					//跳转登录界面
					Intent intent = new Intent(getActivity(),LoginActivity.class);
					startActivity(intent);
					//销毁当前界面
					getActivity().finish();
				}
			});
			dialog.show();
			break;
		}
	}


}
