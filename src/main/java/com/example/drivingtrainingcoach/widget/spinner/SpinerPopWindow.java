/*
 * Pops up a white, focusable list of courses sized to its content. refreshData hands the courses
 * to a NormalSpinerAdapter and scrolls to the chosen row. A tap closes the popup and then passes
 * the tapped row's position to the listener set with setItemListener.
 */
package com.example.drivingtrainingcoach.widget.spinner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.example.drivingtrainingcoach.bean.CourseBean;

import java.util.List;

/**
 * Drop-down list of courses; tapping a row reports its position and closes the list.
 */
public class SpinerPopWindow extends PopupWindow implements AdapterView.OnItemClickListener {

	private ListView mListView;
	private NormalSpinerAdapter mAdapter;
	private AbstractSpinerAdapter.IOnItemSelectListener mItemSelectListener;

	public SpinerPopWindow(Context context) {
		super(context);
		mListView = new ListView(context);
		mAdapter = new NormalSpinerAdapter(context);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		setContentView(mListView);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Being focusable, and having a non-null background, lets the back key or a touch outside
		// the popup dismiss it.
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
	}

	public void setItemListener(AbstractSpinerAdapter.IOnItemSelectListener listener) {
		mItemSelectListener = listener;
	}

	/**
	 * Shows the courses with row selIndex scrolled into view.
	 */
	public void refreshData(List<CourseBean> list, int selIndex) {
		mAdapter.refreshData(list);
		// This runs after the adapter refresh so the index refers to the new rows.
		mListView.setSelection(selIndex);
	}

	public NormalSpinerAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// The popup closes before the listener runs. pos indexes the list last given to
		// refreshData directly, because this ListView adds no header rows. With no listener set, a
		// tap only closes the popup.
		dismiss();
		if (mItemSelectListener != null) {
			mItemSelectListener.onItemClick(pos);
		}
	}
}
