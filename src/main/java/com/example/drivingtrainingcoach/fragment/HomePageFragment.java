/*
 * Shows a coach's appointments for the current day as a pull-to-refresh list and opens a detail
 * screen for the tapped one. onCreateView reads the stored user id, shows a loading dialog and
 * asks WorkTableNet for today's day detail, and pulling the list sends the same request again.
 * WorkTableNet answers through onSuccess or onError on this fragment, which end the refresh and
 * hide the dialog; on success they also rebuild the rows through setData. mTrainerDayToDoDTOs is
 * shared by setData, which replaces it, and the item click handler, which reads from it by
 * position. The title bar's right text opens the message screen.
 */
package com.example.drivingtrainingcoach.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.easier.drivingtraining.coach.R;
import com.easier.library.net.base.ResponseError;
import com.easier.library.net.base.UIDataListener;
import com.easier.library.net.xy.XYResponseBean;
import com.easier.library.util.DateUtil;
import com.easier.library.util.JsonUtils;
import com.example.drivingtrainingcoach.adapter.WorkTableAdapter;
import com.example.drivingtrainingcoach.bean.TrainerDayToDoDTO;
import com.example.drivingtrainingcoach.bean.WorkTableDto;
import com.example.drivingtrainingcoach.net.RequestCode;
import com.example.drivingtrainingcoach.net.model.WorkTableNet;
import com.example.drivingtrainingcoach.ui.MessageWarnActivity;
import com.example.drivingtrainingcoach.ui.WorkTableDetailActivity;
import com.example.drivingtrainingcoach.util.LoadingFragment;
import com.example.drivingtrainingcoach.util.ToastUtil;
import com.example.drivingtrainingcoach.widget.TitleBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** 首页*/
public class HomePageFragment extends Fragment implements UIDataListener<XYResponseBean>, TitleBar.OnRightClickListener{

	private WorkTableAdapter adapter;
	private TitleBar mTitleBar;
	private TextView tvNoData;
	private PullToRefreshListView lv;
	private ListView mListView;
	private WorkTableNet mWorkTableNet;
	private WorkTableDto mWorkTableDto;
	/**
	 * Rows currently shown; setData replaces this reference on each successful response, and item
	 * clicks index into it.
	 */
	private List<TrainerDayToDoDTO> mTrainerDayToDoDTOs = new ArrayList<TrainerDayToDoDTO>();
	private String trainerId;
	private TextView tvToday;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_home_page, null);
		initView(view);
		mWorkTableNet = new WorkTableNet(getActivity(), this);
		// The dialog shown here is dismissed only in onSuccess or in onError for request code
		// DAY_DETAIL.
		LoadingFragment.showLodingDialog(getFragmentManager(), getResources());
		SharedPreferences sharedPreferences = getActivity().getSharedPreferences("coach", Activity.MODE_PRIVATE);
		// With no stored userId, the id "0" is sent.
		trainerId = sharedPreferences.getString("userId", "0");
		// The day goes out as yyyy-MM-dd text, taken from the clock at the moment of the call.
		mWorkTableNet.dayDetail(trainerId, DateUtil.formatTimeToString(System.currentTimeMillis(), "yyyy-MM-dd"));
		return view;
	}
		
	@Override
	public void onResume() {
		super.onResume();
	}

	public void initView(View view) {
		mTitleBar=(TitleBar) view.findViewById(R.id.titlebar);
		mTitleBar.setRightText("  消息");
		mTitleBar.setTitleText("今日约课");
		mTitleBar.setLeftVisibility(View.INVISIBLE);
		tvNoData = (TextView) view.findViewById(R.id.tv_nodata);
		lv = (PullToRefreshListView) view.findViewById(R.id.lv_work_table);
		tvToday = (TextView) view.findViewById(R.id.tv_today);
		// Shows today's date on one line and its weekday on the next.
		tvToday.setText(DateUtil.formatTimeToString(System.currentTimeMillis(), "yyyy-MM-dd")+"\n"+DateUtil.getWeekdayByLong(System.currentTimeMillis()));
		mTitleBar.setOnRightClickListener(this);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list reports one row ahead of the data rows, so positions shift down by one:
				// tapping position 3 opens the entry at index 2, and position 0 opens nothing.
				position = position-1;
				if(position >= 0){
					Intent intent = new Intent(getActivity(), WorkTableDetailActivity.class);
					// The detail screen gets only the period id, under the key periodId.
					intent.putExtra("periodId", mTrainerDayToDoDTOs.get(position).getPeriodId());
					startActivity(intent);
				}
				
			}
		});
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Refresh repeats the opening day request; the spinner stops in onSuccess or, for
				// DAY_DETAIL, in onError.
				mWorkTableNet.dayDetail(trainerId, DateUtil.formatTimeToString(System.currentTimeMillis(), "yyyy-MM-dd"));
			}
		});
	}
	
	

	@Override
	public void onSuccess(XYResponseBean bean, int requestCode) {

		// The spinner stops before parsing, so it ends even when parsing fails.
		lv.onRefreshComplete();
		try {
			// The data part is parsed into a WorkTableDto. Any exception here or in setData is
			// printed, and the rows stay as setData left them.
			mWorkTableDto = JsonUtils.resultData(bean.getData(), WorkTableDto.class);
			setData();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Because it comes after the try block, the dialog is dismissed whether parsing worked or
		// not.
		LoadingFragment.dismiss(getFragmentManager());
	}

	/** 设置数据*/
	private void setData() {
		// A null DTO changes nothing, and the old rows and no-data label stay as they were.
		if(mWorkTableDto != null){
			if(mTrainerDayToDoDTOs != null){
				mTrainerDayToDoDTOs.clear();
			}
			if(adapter != null){
				adapter.notifyDataSetChanged();
			}
			// The cleared list is dropped and replaced by the new list, so the adapter built from
			// the old list keeps its old reference; it is told now so old rows go even when none
			// are left.
			mTrainerDayToDoDTOs = mWorkTableDto.getPeriods();
			if(mTrainerDayToDoDTOs != null){
				Iterator<TrainerDayToDoDTO> it = mTrainerDayToDoDTOs.iterator();
				while(it.hasNext()){
					TrainerDayToDoDTO trainerDayTodoDTO = it.next();
					if(trainerDayTodoDTO != null){
						// Periods with no students or with status 3 are removed from the list in
						// place; null entries are kept.
						if(trainerDayTodoDTO.getStudentCount() == 0 || trainerDayTodoDTO.getStatus() == 3){
							it.remove();
						}
					}
				}
				// An empty list after filtering shows the no-data label, as a null periods list
				// does.
				if(mTrainerDayToDoDTOs.isEmpty()){
					tvNoData.setVisibility(View.VISIBLE);
				}else{
					tvNoData.setVisibility(View.INVISIBLE);
					
					// An adapter that has rows is only told to refresh. With no adapter, or one
					// that reports no rows, a new adapter is built over the filtered list with the
					// argument 1 and set on the view.
					if(adapter != null && adapter.getCount() != 0){
						adapter.notifyDataSetChanged();
					}else{
						adapter = new WorkTableAdapter(getActivity(), mTrainerDayToDoDTOs, 1);
						lv.setAdapter(adapter);
					}
				}
			}else{
				tvNoData.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onError(ResponseError error, int requestCode) {

		switch (requestCode) {
		// Only request code DAY_DETAIL hides the refresh and loading state; any other code leaves
		// both showing.
		case RequestCode.DAY_DETAIL:
			lv.onRefreshComplete();
			// Errors without a response bean show the library's error message; otherwise the
			// message carried in the server's bean is shown.
			if(error.getBean()==null){
				ToastUtil.showToast(getActivity(), error.getErrorMsg());
			}else{
				XYResponseBean bean=(XYResponseBean) error.getBean();
				ToastUtil.showToast(getActivity(), bean.getMsg());
			}
			LoadingFragment.dismiss(getFragmentManager());
			break;

		default:
			break;
		}
	}

	@Override
	public void onRightClick() {
		Intent intent = new Intent(getActivity(), MessageWarnActivity.class);
		startActivity(intent);
	}
}
