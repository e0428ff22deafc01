/*
 * Shows a static version-introduction layout under a title bar whose back action is enabled;
 * nothing is loaded.
 */
package com.example.drivingtrainingcoach.ui;

import android.os.Bundle;
import android.view.Window;

import com.easier.drivingtraining.coach.R;
import com.example.drivingtrainingcoach.BaseFragmentActivity;
import com.example.drivingtrainingcoach.widget.TitleBar;

public class VersionIntroductionActivity extends BaseFragmentActivity{
	private TitleBar mTitleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before setContentView adds content, or Android
		// throws, so this order is required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_version_introduction);
		initView();
	}

	public void initView(){
		initTitleBar();
	}

	private void initTitleBar() {
		mTitleBar = (TitleBar) findViewById(R.id.titlebar);
		mTitleBar.setTitleText("版本介绍");
		mTitleBar.setEnableFinished(true);
	}
}
