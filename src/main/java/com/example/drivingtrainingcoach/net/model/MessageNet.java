/*
 * Sends the message list, mark-read, mark-all-read and delete calls as GET requests through one
 * XY-typed network helper. Each call carries a 2000-series request code. No method returns a
 * result: each builds its query parameters and hands them to the helper, and responses go to the
 * UI listener given to the constructor.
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

public class MessageNet {
	
	/**
	 * Created once per instance. All four request kinds go through it, so they all report to the
	 * same listener.
	 */
	private NetworkHelper<XYResponseBean> mNetworkHelper;
	
	public MessageNet(Context context,UIDataListener<XYResponseBean> uiDataListener) {
		mNetworkHelper = new XYNetworkHelper(context);
		mNetworkHelper.setUiDataListener(uiDataListener);
	}
	
	/**
	 * 获取消息详情
	 * @param trainerId
	 * @param status 消息类型
	 * @param sinceId
	 * @param maxId
	 * @param pageSize 返回的数据数
	 * @param isMore 查看更多是传true，获取最新传false
	 */
	public void message(String trainerId,String status,
			String sinceId,String maxId,int pageSize,Boolean isMore){
		// All five pairs are added whatever their values. For example, pageSize 20 is sent as the
		// text "20".
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("trainerId",trainerId));
		nvps.add(new BasicNameValuePair("status",status));
		nvps.add(new BasicNameValuePair("sinceId",sinceId));
		nvps.add(new BasicNameValuePair("maxId",maxId));
		nvps.add(new BasicNameValuePair("pageSize",String.valueOf(pageSize)));
		// isMore is forwarded to the helper before the request code. This overload differs from
		// the ones the other methods here use.
		mNetworkHelper.sendGETRequest(Constants.messageListUrl, nvps,isMore,RequestCode.MESSAGE);
	}
	
	public void messageCheck(String id){
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("id", id));
		mNetworkHelper.sendGETRequest(Constants.messageIsRead, nvps,RequestCode.MESSAGE_CHECK);
	}
	
	public void clearAllMsg(String id){
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		// The argument is sent under the key trainerId, so the caller must pass a trainer id even
		// though the parameter is named id.
		nvps.add(new BasicNameValuePair("trainerId", id));
		mNetworkHelper.sendGETRequest(Constants.messageClearAll, nvps,RequestCode.MESSAGE_CLEAR);
	}
	
	public void delMsg(String id){
		// Delegates with a null tag, so both overloads reach the same URL with the same
		// MESSAGE_DELETE code.
		delMsg(id,null);
	}
	
	public void delMsg(String id,Object tag){
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("id", id));
		// The caller's tag is forwarded to the helper with the request code.
		mNetworkHelper.sendGETRequest(Constants.deleteMsgUrl, nvps,RequestCode.MESSAGE_DELETE,tag);
	}

}
