/*
 * Integer codes that the net model classes attach to each request they send through a network
 * helper, one per kind of call. They are grouped by thousands: 1000s for schedule and training
 * data, 2000s for messages and 3000s for the user module. Every value must stay distinct.
 */
package com.example.drivingtrainingcoach.net;

public class RequestCode {

	public final static  int MONTH_DETAIL = 1001;//月课表
	public final static  int SCHEDULE_RECENT = 1002;//日课表数据
	public final static  int PERIOD_DETAIL= 1003;
	public final static  int SCHEDULE_TRAIN = 1004;
	public final static int DAY_DETAIL = 1005;
	/**
	 * CHECK_VERSION sits in the 1000 block, but UserNet.checkVersion is the method that sends it.
	 */
	public final static int CHECK_VERSION = 1006;
	public final static int TRAINER_RECORD= 1007;

	/**
	 * The 2000 block covers only the MessageNet calls.
	 */
	public final static int MESSAGE = 2001;// 消息列表
	public final static int MESSAGE_CHECK= 2002;// 消息设置为已读
	public final static int MESSAGE_CLEAR= 2003;// 消息全部设置为已读
	public final static int MESSAGE_DELETE= 2004;// 删除消息


	//****************************用户模块************************************************
	//用户登陆
	public final static  int LOGIN = 3001;
    //找回密码
	public final static int RECOVER_PWD = 3002;
	//发送短信验证码
	public final static int SEND_MSG = 3003;
	//修改密码
	public final static int CHANGE_PWD= 3004;
	//教练信息
	public final static int TRAINER_DETAIL= 3005;

	//头像更新
	public final static int AVATAR_UPDATE= 3006;
	//我的学员
	public final static int MY_STUDENT= 3007;

	//提醒学员
	public final static int REMIND_MY_STUDENT= 3008;
	//清空学员
	public final static int CLEAR_MY_STUDENT= 3009;

	//删除学员
	public final static int DELETE_MY_STUDENT= 3010;

	//验证电话
	public final static int VALIDATE_TEL= 3011;

}
