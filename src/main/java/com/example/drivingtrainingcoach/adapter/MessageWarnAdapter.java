/*
 * Turns a list of MessageWarnBean items into list rows showing each item's content and a label for
 * its numeric type, reusing inflated rows through a ViewHolder kept as the view tag. It also
 * offers helpers for formatting timestamps in GMT+8 and for coloring a row by its status.
 */
package com.example.drivingtrainingcoach.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.easier.drivingtraining.coach.R;
import com.example.drivingtrainingcoach.bean.MessageWarnBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

@SuppressLint("ResourceAsColor")
public class MessageWarnAdapter extends BaseAdapter {

	private List<MessageWarnBean> list;
	private Context context;

	public MessageWarnAdapter(List<MessageWarnBean> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		// Unlike the other adapters, this reads the list without a null check, so the constructor
		// must be given a non-null list.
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
	@SuppressLint("ResourceAsColor")
	public View getView(int position, View cv, ViewGroup parent) {

		ViewHolder vh;

		// A null convertView means no row can be reused, so one is inflated and its two text views
		// are cached in a ViewHolder tag; otherwise the cached views are used without any
		// findViewById call.
		if (cv == null) {

			vh = new ViewHolder();

			cv = LayoutInflater.from(context).inflate(
					R.layout.item_mseeage_warn, null);

			vh.tvMsgWarnContent = (TextView) cv
					.findViewById(R.id.tv_item_msg_warn_content);
			vh.tvMsgWarnType = (TextView) cv
					.findViewById(R.id.tv_item_msg_warn_type);

			cv.setTag(vh);

		} else {
			vh = (ViewHolder) cv.getTag();
		}

		MessageWarnBean bean = list.get(position);

		vh.tvMsgWarnContent.setText(bean.getContent());
		// Types 1 to 5 each set a fixed label; any other type leaves the label untouched, so a
		// recycled row keeps the label it showed before.
		switch (bean.getType()) {
		case 1:
			vh.tvMsgWarnType.setText("预约提醒");
			break;
		case 2:
			vh.tvMsgWarnType.setText("取消预约提醒");
			break;
		case 3:
			vh.tvMsgWarnType.setText("培训提醒");
			break;
		case 4:
			vh.tvMsgWarnType.setText("评价提醒");
			break;
		case 5:
			vh.tvMsgWarnType.setText("其他提醒");
			break;

		default:
			break;
		}
		return cv;

	}

	/**
	 * Formats epoch milliseconds in GMT+8 whatever the device zone; e.g. 0 gives 1970-01-01
	 * 08:00:00.
	 */
	public String getStandardTime(long timestamp) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.getDefault());
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		Date date = new Date(timestamp);
		return sdf.format(date);
	}

	public void setColor(ViewHolder vh, MessageWarnBean bean, View view) {
		// Status 2 gets the bg_color resource and grey content text; every other status gets a
		// white background but keeps its current text color.
		if (bean.getStatus() == 2) {
			view.setBackgroundColor(context.getResources().getColor(
					R.color.bg_color));
			vh.tvMsgWarnContent.setTextColor(Color.parseColor("#aaaaaa"));
		} else {
			view.setBackgroundColor(Color.parseColor("#ffffff"));
		}
	}

	class ViewHolder {

		private TextView tvMsgWarnContent, tvMsgWarnType;

	}
}
