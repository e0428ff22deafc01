/*
 * Binds the shared spinner adapter base to CourseBean items, adding no behavior of its own.
 */
package com.example.drivingtrainingcoach.widget.spinner;

import android.content.Context;

import com.example.drivingtrainingcoach.bean.CourseBean;

public class NormalSpinerAdapter extends AbstractSpinerAdapter<CourseBean>{

	public NormalSpinerAdapter(Context context) {
		super(context);
	}

}
