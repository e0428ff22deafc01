package com.example.drivingtrainingcoach.widget.switchButton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * An on/off switch for the message settings.
 */
public class SwitchButton extends Switch {

	/**
	 * This is the only constructor, so the switch can only be inflated from a layout.
	 */
	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
