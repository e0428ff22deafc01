/*
 * Backs a drop-down list with a replaceable item list and shows each item as a padded dark grey
 * TextView holding String.valueOf of that item. Subclasses only fix the element type.
 * IOnItemSelectListener is the callback the popup list uses to report a tapped row's position.
 */
package com.example.drivingtrainingcoach.widget.spinner;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down rows, each showing its item's toString().
 */
public abstract class AbstractSpinerAdapter<T> extends BaseAdapter {

	public interface IOnItemSelectListener {
		void onItemClick(int pos);
	}

	private Context mContext;
	private List<T> mObjects = new ArrayList<T>();

	public AbstractSpinerAdapter(Context context) {
		mContext = context;
	}

	public void refreshData(List<T> objList) {
		// The caller's list is kept by reference, not copied. Later changes to it show only after
		// another notifyDataSetChanged, and a null list makes getCount throw.
		mObjects = objList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mObjects.size();
	}

	@Override
	public Object getItem(int pos) {
		return mObjects.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// The position is used as the id, so ids follow row order and change when the data is
		// replaced.
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		// A recycled row is cast to TextView, so every convertView must be a row that this method
		// made. Padding, colour and size are set only when a row is created, while the text is set
		// on every call.
		TextView tv = (TextView) convertView;
		if (tv == null) {
			tv = new TextView(mContext);
			// 12 dp converted to pixels: at a density of 2.0 this gives 24 px of padding on each
			// side.
			int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density);
			tv.setPadding(padding, padding, padding, padding);
			tv.setTextColor(Color.rgb(51, 51, 51));
			tv.setTextSize(15);
		}
		tv.setText(String.valueOf(mObjects.get(pos)));
		return tv;
	}
}
