/*
 * Shows a labelled value with a dropdown icon and reports taps on the value or the icon to one
 * listener, passing itself along. The view never opens a list itself. The listener decides what to
 * show and can write the choice back with setSpinnerValue.
 */
package com.example.drivingtrainingcoach.widget.spinner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easier.drivingtraining.coach.R;

public class SpinnerTextView extends RelativeLayout implements View.OnClickListener {

    private Context context;
    private OnSpinnerTextClickListener mClickListener;
    private TextView mTvSpinnerTitle;
    private TextView mTvSpinnerValue;
    private ImageView mBtnDropdown;
    private float mTitleTextSize;
    private float mValueTextSize;

    /**
     * Only the two-argument constructor used by layout inflation is defined.
     */
    public SpinnerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public void setOnSpinnerTextClickListener(
            OnSpinnerTextClickListener onSpinnerTextClickListener) {
        this.mClickListener = onSpinnerTextClickListener;
    }

    private void initView() {

        inflate(context, R.layout.view_spinner_textview, this);
        mTvSpinnerTitle = (TextView) findViewById(R.id.tv_spinner_title);
        mTvSpinnerValue = (TextView) findViewById(R.id.tv_spinner_value);
        mBtnDropdown = (ImageView) findViewById(R.id.bt_dropdown);
        // The value text and the dropdown icon both open the drop-down.
        mTvSpinnerValue.setOnClickListener(this);
        mBtnDropdown.setOnClickListener(this);
    }

    public void setSpinnerTitle(String spinerTitle) {
        mTvSpinnerTitle.setText(spinerTitle);
    }

    public void setSpinnerValue(String value) {
        mTvSpinnerValue.setText(value);
    }

    /**
     * Reads the displayed text back as a String, so it returns whatever setSpinnerValue, or any
     * direct edit through getSpinnerTextView, last put there.
     */
    public String getSpinnerValue() {
        return mTvSpinnerValue.getText().toString();
    }

    public TextView getSpinnerTextView() {
        return mTvSpinnerValue;
    }

    public interface OnSpinnerTextClickListener {
        void onSpinnerClick(SpinnerTextView view);
    }

    @Override
    public void onClick(View v) {
        // The title view has no click listener, so only these two IDs arrive here; with no
        // listener set the tap is ignored.
        switch (v.getId()) {
            case R.id.tv_spinner_value:
            case R.id.bt_dropdown:
                if (mClickListener != null) {
                    mClickListener.onSpinnerClick(this);
                }
                break;
        }
    }
}
