/*
 * Adapts training records to ListView rows, inflating each row once and reusing its four TextViews
 * through a holder stored as the view's tag.
 */
package com.example.drivingtrainingcoach.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.easier.drivingtraining.coach.R;
import com.example.drivingtrainingcoach.bean.MyTrainerRecordDTO;

import java.util.List;

/**
 * Training record rows. The list may be null, which shows no rows.
 */
public class MyTrainRecordAdapter extends BaseAdapter {

	private Context context;
	private List<MyTrainerRecordDTO> list;

	public MyTrainRecordAdapter(Context context, List<MyTrainerRecordDTO> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// Reporting 0 for a null list keeps the list view from calling getItem or getView, which
		// both index the list directly.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View cv, ViewGroup parent) {
		Holder holder;
		// No recycled row: inflate against parent for layout params but unattached, since the list
		// view adds it.
		if (cv == null) {
			holder = new Holder();
			cv = LayoutInflater.from(context).inflate(R.layout.widget_train_record_item,
					parent, false);
			holder.date = (TextView) cv.findViewById(R.id.widget_tv_record_date);
			holder.name = (TextView) cv.findViewById(R.id.widget_tv_record_name);
			holder.course = (TextView) cv.findViewById(R.id.widget_tv_record_course);
			holder.address = (TextView) cv.findViewById(R.id.widget_tv_record_address);
			cv.setTag(holder);
		} else {
			// A recycled row carries the Holder set when it was inflated.
			holder = (Holder) cv.getTag();
		}
		MyTrainerRecordDTO dto = list.get(position);
		// Every field is rewritten on each bind, so a recycled row keeps no text from an earlier
		// record.
		holder.date.setText(dto.getTrainerDate() + "  " + dto.getTimeDesc());
		holder.name.setText("学员：" + dto.getName());
		holder.course.setText(dto.getCourseName() + "  " + dto.getSubjectName());
		holder.address.setText("地点：" + dto.getTrainerAddress());
		return cv;
	}

	private class Holder {
		private TextView date, name, course, address;
	}
}
