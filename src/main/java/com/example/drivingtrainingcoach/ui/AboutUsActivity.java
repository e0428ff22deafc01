/*
 * Shows an about screen with a title bar and an image. Each time the screen is created, a hint
 * dialog says that a long press copies the public account ID. A long press on the image puts that
 * ID on the clipboard and confirms it with a second dialog.
 */
package com.example.drivingtrainingcoach.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.easier.drivingtraining.coach.R;
import com.example.drivingtrainingcoach.util.MessageDialogManager;
import com.example.drivingtrainingcoach.widget.MessageDialog;
import com.example.drivingtrainingcoach.widget.TitleBar;

/**
 * 关于我们界面
 */
public class AboutUsActivity extends Activity implements View.OnLongClickListener{
	private TitleBar mTitleBar;
	private ImageView ivAboutUs;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		initView();
	}
	
	public void initView(){
		
		// The hint dialog appears on every onCreate, including when the activity is recreated.
		// Both of its buttons only dismiss it.
		MessageDialogManager.getSingleton().showDialog(AboutUsActivity.this,  "提示", "长按屏幕复制微信公众号", "确定","知道了",true,
				new MessageDialogManager.OnDiaLogClickListener() {
					@Override
					public void onPositiveClick(MessageDialog dialog) {
						dialog.dismiss();
					}

					@Override
					public void onCancleClick(MessageDialog dialog) {
						dialog.dismiss();
					}
				});
		
		initTitleBar();
		// Only this image listens for the long press that triggers the copy.
		ivAboutUs = (ImageView) findViewById(R.id.iv_about_us);
		ivAboutUs.setOnLongClickListener(this);
	}
	
	/**
	 * 初始化头
	 *
	 */
	private void initTitleBar() {
		mTitleBar = (TitleBar) findViewById(R.id.titlebar);
		mTitleBar.setTitleText("关于我们");
		mTitleBar.setEnableFinished(true);
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onLongClick(View v) {
		String content = "demoaccount01";
		//得到剪贴板管理器
		ClipboardManager cmb = (ClipboardManager) getBaseContext().getSystemService(Context.CLIPBOARD_SERVICE);
		// This replaces whatever the clipboard held before.
		cmb.setText(content.trim());
		MessageDialogManager.getSingleton().showDialog(AboutUsActivity.this,  "公众号", "公众号复制成功，快去微信添加吧", "确定", true,
				new MessageDialogManager.OnDiaLogPositiveClickListener() {
					@Override
					public void onPositiveClick(MessageDialog dialog) {
						dialog.dismiss();
					}
				});
		// Returning false leaves the long press unconsumed, so the framework may still run its own
		// long-click handling for the view.
		return false;
	}

}
