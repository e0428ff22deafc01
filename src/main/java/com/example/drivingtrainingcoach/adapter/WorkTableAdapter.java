/*
 * Binds a list of TrainerDayToDoDTO into time-slot rows, each showing its time description. Unless
 * the adapter was built with from equal to 1, each row also shows a booked-student count, and that
 * count sets the row's colors. Rows are recycled through a Holder kept in the view tag.
 */
package com.example.drivingtrainingcoach.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easier.drivingtraining.coach.R;
import com.example.drivingtrainingcoach.bean.TrainerDayToDoDTO;

import java.util.List;

@SuppressLint("ViewHolder")
public class WorkTableAdapter extends BaseAdapter {

	private Context context;
	private List<TrainerDayToDoDTO> list;
	/**
	 * Fixed at construction: 1 hides the student count and skips all coloring, while any other
	 * value shows both.
	 */
	private int mfrom;

	public WorkTableAdapter(Context context, List<TrainerDayToDoDTO> list,
			int from) {
		this.context = context;
		this.list = list;
		mfrom = from;
	}

	@Override
	public int getCount() {
		return list != null && !list.isEmpty() ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list != null && !list.isEmpty() ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View cv, ViewGroup parent) {
		Holder holder;
		if (cv == null) {
			holder = new Holder();
			cv = LayoutInflater.from(context).inflate(R.layout.item_work_table,
					null);
			holder.studentName = (TextView) cv.findViewById(R.id.tv_student);
			holder.timeBucket = (TextView) cv.findViewById(R.id.tv_time_bucket);
			holder.viewTopline = cv.findViewById(R.id.view_top_line);
			holder.itemLayout = (LinearLayout) cv.findViewById(R.id.item_layout);

			cv.setTag(holder);

		} else {
			holder = (Holder) cv.getTag();
		}

		// Only the first row shows the top divider; the GONE branch is needed because a recycled
		// first row would otherwise keep its divider at other positions.
		if (position == 0) {
			holder.viewTopline.setVisibility(View.VISIBLE);
		} else {
			holder.viewTopline.setVisibility(View.GONE);
		}

		TrainerDayToDoDTO dto = list.get(position);

		// Because mfrom never changes, every row of one adapter takes the same branch, so rows in
		// mode 1 keep the layout's own background and text colors.
		if (mfrom == 1) {
			holder.studentName.setVisibility(View.GONE);
		} else {
			holder.studentName.setVisibility(View.VISIBLE);
			holder.studentName.setText("已约" + dto.getStudentCount() + "人");

			// A slot with at least one booking gets a transparent background and black time text,
			// while zero bookings gives grey text (131,131,131) on a light grey row (226,226,226).
			// Both branches set both colors, so a recycled row never keeps the other state.
			if (dto.getStudentCount() > 0) {
				holder.itemLayout.setBackgroundColor(Color.TRANSPARENT);
				holder.timeBucket.setTextColor(Color.BLACK);
			} else {
				holder.timeBucket.setTextColor(Color.rgb(131, 131, 131));
				holder.itemLayout.setBackgroundColor(Color.rgb(226, 226, 226));
			}
		}
		holder.timeBucket.setText(dto.getTimeDesc());
		return cv;
	}

	private class Holder {
		private View viewTopline;
		private TextView studentName, timeBucket;
		private LinearLayout itemLayout;
	}

}
