/*
 * Sends the coach's schedule and training-record queries: the recent schedule, a day's and a
 * month's timetable, one period's detail, confirming that a period starts, and a paged history of
 * training hours. Each method builds name-value pairs and sends a GET through the single XY helper
 * created in the constructor. Each request is tagged with a 1000-series code, and responses reach
 * the listener passed in.
 */
package com.example.drivingtrainingcoach.net.model;

import android.content.Context;

import com.easier.library.net.base.NetworkHelper;
import com.easier.library.net.base.UIDataListener;
import com.easier.library.net.xy.XYNetworkHelper;
import com.easier.library.net.xy.XYResponseBean;
import com.example.drivingtrainingcoach.net.RequestCode;
import com.example.drivingtrainingcoach.util.Constants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WorkTableNet {

	/**
	 * Shared by every method, so all responses reach the one listener.
	 */
	private NetworkHelper<XYResponseBean> mNetworkHelper;
	
	public WorkTableNet(Context context, UIDataListener<XYResponseBean> uiDataListener) {
		mNetworkHelper = new XYNetworkHelper(context);
		mNetworkHelper.setUiDataListener(uiDataListener);
	}

	public void scheduleRecent(String trainerId,int pageSize){
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("trainerId", trainerId));
		nvps.add(new BasicNameValuePair("pageSize", String.valueOf(pageSize)));
		// pageSize is sent as text. For example, 5 becomes "5".
		mNetworkHelper.sendGETRequest(Constants.trainScheduleUrl, nvps,RequestCode.SCHEDULE_RECENT);
	}
	
	public void dayDetail(String trainerId,String date){
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("trainerId", trainerId));
		nvps.add(new BasicNameValuePair("date", date));
		// The date string is sent exactly as the caller formats it.
		mNetworkHelper.sendGETRequest(Constants.dayDetailUrl, nvps,RequestCode.DAY_DETAIL);
	}
	
	public void periodDetail(String periodId){
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("periodId", periodId));
		// periodId is sent with the same key as in scheduleTrain. Only the URL and the request
		// code tell viewing a period apart from starting it.
		mNetworkHelper.sendGETRequest(Constants.periodDetailUrl, nvps,RequestCode.PERIOD_DETAIL);
	}
	
	/**
	 * 教练确认开始课程
	 * @param periodId
	 */
	public void scheduleTrain(String periodId){
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("periodId", periodId));
		// PERIOD_DETAIL and SCHEDULE_TRAIN differ, so the listener can tell this confirmation from
		// a detail lookup on the same period.
		mNetworkHelper.sendGETRequest(Constants.trainScheduleTrainUrl, nvps,RequestCode.SCHEDULE_TRAIN);
	}
	
	/**
	 * 月课表
	 * @param trainerId
	 * @param yearMonth
	 */
	public void monthDetail(String trainerId,String yearMonth){
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("trainerId", trainerId));
		nvps.add(new BasicNameValuePair("yearMonth",yearMonth));
		// yearMonth is forwarded unchanged, so the caller fixes its format.
		mNetworkHelper.sendGETRequest(Constants.monthDetailUrl, nvps,RequestCode.MONTH_DETAIL);
	}
	
	/**
	 * 得到教练学时记录
	 * @param trainerId
	 * @param courseId
	 *@param startTime
	 *@param endTime
	 *@param subjectType
	 * @param pageSize
	 * @param page
	 * @param isMore
	 * @param tag
	 */
	public void trainerRecord(String trainerId,String courseId,
			String startTime,String endTime,String subjectType,
			int pageSize,int page,boolean isMore,Object tag){
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("trainerId", trainerId));
		nvps.add(new BasicNameValuePair("courseId", courseId));
		nvps.add(new BasicNameValuePair("startTime", startTime));
		nvps.add(new BasicNameValuePair("endTime", endTime));
		nvps.add(new BasicNameValuePair("subjectType", subjectType));
		// The page size goes under the key page.size while the page number goes under page. For
		// example, pageSize 10 and page 2 send page.size=10 and page=2.
		nvps.add(new BasicNameValuePair("page.size", String.valueOf(pageSize)));
		nvps.add(new BasicNameValuePair("page", String.valueOf(page)));
		// The argument order here is code, isMore, tag, unlike MessageNet.message, which passes
		// isMore before the code.
		mNetworkHelper.sendGETRequest(Constants.trainerRecordUrl, nvps,RequestCode.TRAINER_RECORD,isMore,tag);
	}
}
