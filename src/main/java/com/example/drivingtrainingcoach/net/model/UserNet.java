/*
 * Sends the coach account and student-management requests. Each constructor creates only one of
 * the two helpers and leaves the other null. The (Context, listener) form sets up the ZZ helper,
 * which serves login, version check, SMS, password and trainer-detail calls. The (listener,
 * Context) form sets up the XY helper, which serves avatar, student and phone-validation calls. A
 * caller must therefore build the instance with the constructor that matches the methods it will
 * call. Requests go out either as a POST with a string map or as a GET with name-value pairs, and
 * results reach the listener rather than being returned.
 */
package com.example.drivingtrainingcoach.net.model;

import android.content.Context;

import com.easier.library.net.base.NetworkHelper;
import com.easier.library.net.base.UIDataListener;
import com.easier.library.net.xy.XYNetworkHelper;
import com.easier.library.net.xy.XYResponseBean;
import com.easier.library.net.zz.ZZNetworkHelper;
import com.easier.library.net.zz.ZZResponseBean;
import com.example.drivingtrainingcoach.net.RequestCode;
import com.example.drivingtrainingcoach.util.Constants;
import com.example.drivingtrainingcoach.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UserNet {

	/**
	 * Set only by the (Context, listener) constructor.
	 */
	private NetworkHelper<ZZResponseBean> mNetworkHelper;
	/**
	 * Set only by the (listener, Context) constructor.
	 */
	private NetworkHelper<XYResponseBean> mXYNetworkHelper;
	/**
	 * Kept so that validateTel can look up the current user id.
	 */
	private Context mContext;
	/**
	 * Only the methods that use mNetworkHelper may be called on an instance built this way,
	 * because mXYNetworkHelper stays null.
	 */
	public UserNet(Context context,
			UIDataListener<ZZResponseBean> uiDataListener) {
		mContext = context;
		mNetworkHelper = new ZZNetworkHelper(context);
		mNetworkHelper.setUiDataListener(uiDataListener);
	}

	/**
	 * The parameter order is reversed to tell this overload apart. Only the methods that use
	 * mXYNetworkHelper work on the resulting instance.
	 */
	public UserNet(UIDataListener<XYResponseBean> xyUiDataListener,Context context) {
		mContext = context;
		mXYNetworkHelper = new XYNetworkHelper(context);
		mXYNetworkHelper.setUiDataListener(xyUiDataListener);
	}
	/**
	 * 教练登陆
	 * @param tel 教练手机号
	 * @param pwd 密码
	 */
	public void login(String tel, String pwd) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("tel", tel);
		params.put("pwd", pwd);
		// The phone number and password go in a POST parameter map rather than a query string.
		mNetworkHelper.sendPostRequest(
				Constants.loginUrl, params, RequestCode.LOGIN);
	}
	
	
	public void checkVersion(){
		// Passes null instead of a parameter map and tags the request with CHECK_VERSION, a code
		// from the 1000 block.
		mNetworkHelper.sendPostRequest(
				Constants.versionUrl, null, RequestCode.CHECK_VERSION);
	}

	/**
	 * 发送短信
	 */
	public void sendMsg(String tel){
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("tel", tel));
		mNetworkHelper.sendGETRequest(Constants.sendMsgUrl, nvps,RequestCode.SEND_MSG);
	}

	/**
	 * 找回密码
	 * @param tel 手机号
	 * @param pwd 密码
	 * @param code 验证码
	 */
	public void recoverPwd(String tel,String pwd,String code){
		Map<String, String> params = new HashMap<String, String>();
		params.put("tel", tel);
		params.put("pwd", pwd);
		params.put("code", code);
		// Sends the new password together with the SMS code in one POST.
		mNetworkHelper.sendPostRequest(Constants.recoverPwdUrl, params,RequestCode.RECOVER_PWD);
	}

	/**
	 * 修改密码
	 * @param tel 手机号
	 * @param pwd 原密码
	 * @param newPwd 新密码
	 */
	public void changePwd(String tel,String pwd,String newPwd){
		Map<String, String> params = new HashMap<String, String>();
		params.put("tel", tel);
		params.put("pwd", pwd);
		params.put("newPwd", newPwd);
		// Sends both the old password and the new one, keyed pwd and newPwd.
		mNetworkHelper.sendPostRequest(Constants.updatePwdUrl, params,RequestCode.CHANGE_PWD);
	}

	/**
	 * 得到教练详细信息
	 */
	public void trainerDetail(String trainerId){
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("trainerId", trainerId));
		mNetworkHelper.sendGETRequest(Constants.trainerDetailUrl, nvps,RequestCode.TRAINER_DETAIL);
	}
	
	public void avatarUpdate(String id){
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("id", id));
		// This GET goes through the XY helper, so the instance must come from the (listener,
		// Context) constructor.
		mXYNetworkHelper.sendGETRequest(Constants.avatarUpdateUrl, nvps,RequestCode.AVATAR_UPDATE);
	}
	
	/**
	 * 我的学员
	 * @param trainerId
	 */
	public void myStudents(String trainerId){
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("trainerId", trainerId));
		// Like the other student calls below, this sends only name-value pairs through the XY
		// helper.
		mXYNetworkHelper.sendGETRequest(Constants.myStudentUrl, nvps,RequestCode.MY_STUDENT);
	}

	/**
	 * 提醒学员
	 * @param trainerId
	 * @param studentId
	 * @param msg
	 */
	public void remindMyStudent(String trainerId,String studentId,String msg){
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("trainerId", trainerId));
		nvps.add(new BasicNameValuePair("studentId", studentId));
		nvps.add(new BasicNameValuePair("msg", msg));
		// The reminder text travels as the msg query parameter of a GET.
		mXYNetworkHelper.sendGETRequest(Constants.remindMyStudentUrl, nvps,RequestCode.REMIND_MY_STUDENT);
	}
	
	
	public void clearMyStudent(String trainerId){
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("trainerId", trainerId));
		// Only the trainer id is sent, with no student filter.
		mXYNetworkHelper.sendGETRequest(Constants.clearMyStudentUrl, nvps,RequestCode.CLEAR_MY_STUDENT);
	}
	
	public void deleteMyStudent(String trainerId,String studentId){
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("trainerId", trainerId));
		nvps.add(new BasicNameValuePair("studentId", studentId));
		mXYNetworkHelper.sendGETRequest(Constants.deleteMyStudentUrl, nvps,RequestCode.DELETE_MY_STUDENT);
	}
	
	/**
	 * 验证电话
	 */
	public void validateTel(String tel,String code){
		Map<String, String> params = new HashMap<String, String>();
		params.put("tel", tel);
		params.put("code", code);
		
		// The trainer id is read through Utils.getUserId from the stored context rather than taken
		// as an argument. Both constructors set mContext, so it is available here.
		params.put("trainerId", Utils.getUserId(mContext));
		// studentId is always sent, as an empty string.
		params.put("studentId", "");
		// This is the only XY-helper call in the class that uses POST.
		mXYNetworkHelper.sendPostRequest(Constants.validateTelUrl, params,RequestCode.VALIDATE_TEL);
	}
}
