/*
 * Adapts menu beans to rows of a name and a right-hand text, inflating a row once and reusing it
 * through a holder kept as the view's tag.
 */
package com.example.drivingtrainingcoach.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.easier.drivingtraining.coach.R;
import com.example.drivingtrainingcoach.bean.PersonCenterBean;

import java.util.List;

/**
 * Menu rows: the item name, and on the right the bean's right text when it has one.
 */
public class PersonCenterAdapter extends BaseAdapter {

	private List<PersonCenterBean> list;
	private Context context;

	public PersonCenterAdapter(List<PersonCenterBean> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		// Unlike the record adapter, this list must not be null.
		return list.size();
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
		// Inflated against parent for layout params but unattached; the list view attaches it.
		if (cv == null) {
			holder = new Holder();
			cv = LayoutInflater.from(context).inflate(R.layout.widget_person_center_item,
					parent, false);
			holder.name = (TextView) cv.findViewById(R.id.widget_tv_item_name);
			holder.rightTxt = (TextView) cv.findViewById(R.id.widget_tv_item_right);
			cv.setTag(holder);
		} else {
			holder = (Holder) cv.getTag();
		}
		PersonCenterBean bean = list.get(position);
		holder.name.setText(bean.getItemName());
		// Set on every bind, so a recycled row never keeps the previous item's right text.
		holder.rightTxt.setText(bean.getItemRightTxt());
		return cv;
	}

	private class Holder {
		private TextView name, rightTxt;
	}
}
