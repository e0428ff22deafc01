/*
 * Provides a reusable title bar view with a back icon, a title and an optional right-hand text
 * action. A back-icon click finishes the hosting activity when finishing is enabled and the view
 * sits in an Activity. Otherwise it goes to the left listener. Right-text clicks go to the right
 * listener.
 */
package com.example.drivingtrainingcoach.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easier.drivingtraining.coach.R;

public class TitleBar extends RelativeLayout implements View.OnClickListener {

    private OnLeftClickListener mLeftClickListener;

    private OnRightClickListener mRightClickListener;

    private ImageView mIvBack;
    private TextView mTvTitle;
    private TextView mTvRight;

    private boolean mEnableFinished = false;
    private Context mContext;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // View.inflate with this as root attaches the layout's children to this bar, so initView
        // can look them up with findViewById right after.
        inflate(context, R.layout.include_app_title, this);
        initView();
    }

    private void initView() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title_name);
        mTvRight = (TextView) findViewById(R.id.tv_title_right_text);
        mIvBack.setOnClickListener(this);
        mTvRight.setOnClickListener(this);
    }

    public void setLeftVisibility(int visibility) {
        mIvBack.setVisibility(visibility);
    }

    /**
     * Enabling also shows the right text. Passing false leaves that visibility as it was and only
     * stops the back icon from finishing the activity.
     */
    public void setEnableFinished(boolean enable) {
        mEnableFinished = enable;
        if (mEnableFinished) {
            mTvRight.setVisibility(View.VISIBLE);
        }
    }

    public void setTitleText(String title) {
        mTvTitle.setText(title);
    }

    public void setRightText(String text) {
        // Null or empty text hides the right action entirely, so no empty clickable area remains.
        if (TextUtils.isEmpty(text)) {
            mTvRight.setVisibility(View.GONE);
        } else {
            mTvRight.setVisibility(View.VISIBLE);
            mTvRight.setText(text);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Finishing takes priority: when it applies, the left listener is not called even
                // if one is set.
                if (getContext() instanceof Activity && mEnableFinished) {
                    ((Activity) mContext).finish();
                } else if (mLeftClickListener != null) {
                    mLeftClickListener.onLeftClick();
                }
                break;
            case R.id.tv_title_right_text:
                if (mRightClickListener != null) {
                    mRightClickListener.onRightClick();
                }
                break;
        }
    }

    public void setOnLeftClickListener(OnLeftClickListener leftClickListener) {
        mLeftClickListener = leftClickListener;
        if (mLeftClickListener != null) {
            mIvBack.setVisibility(View.VISIBLE);
        } else {
            // 隐藏，而不要让它移除或消失，这样布局就不会影响到对齐方式了。
            mIvBack.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Unlike the left listener, this does not change visibility; the right text is shown only
     * through setRightText or setEnableFinished(true).
     */
    public void setOnRightClickListener(OnRightClickListener rightClickListener) {
        mRightClickListener = rightClickListener;
    }

    public interface OnLeftClickListener {
        void onLeftClick();
    }

    public interface OnRightClickListener {
        void onRightClick();
    }
}
