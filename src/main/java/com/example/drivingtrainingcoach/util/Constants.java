/*
 * Holds the server endpoints and some fixed lookup tables, and reads the app's version from the
 * installed package. All endpoint strings are built once, when the class initializes, by appending
 * paths to CommonUrl, which is itself built from Domain. The version getters ask PackageManager
 * for this app's own package info and also store the result in private static fields.
 */
package com.example.drivingtrainingcoach.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;

public class Constants {

	public static final boolean isDebug = false;
	/**
	 * Read from the "coach.domain" system property, falling back to a built-in default. The
	 * property has to be set before the class first loads, because every URL below is concatenated
	 * only once, at class initialization.
	 */
	public static final String Domain = System.getProperty("coach.domain", "http://203.0.113.10");
	/**
	 * Every endpoint below is this base plus a path, so a change here moves all requests together.
	 */
	private static final String CommonUrl = Domain + "/DrivingTrainingReservation/api";

	public static final String loginUrl = CommonUrl + "/v1/trainerLogin";
	/**
	 * Unlike most endpoints, this one and a few others are not final, so code can reassign them at
	 * runtime.
	 */
	public static String sendMsgUrl = CommonUrl + "/v1/studentLogin/sendMsg";
	public static String recoverPwdUrl = CommonUrl + "/v1/trainerLogin/recoverPwd";
	public static final String updatePwdUrl = CommonUrl + "/v1/trainerLogin/changePwd";
	public static final String coachMonthUrl = CommonUrl + "/t/v1/schedule";
	public static String trainScheduleUrl = CommonUrl + "/t/v1/schedule/recent";
	public static final String avatarUpdateUrl = CommonUrl + "/t/v1/trainer/avatar/update";
	/**
	 * The query string is already part of the URL, so UpdateManager sends it unchanged with a GET.
	 */
	public static final String versionUrl = CommonUrl + "/t/v1/version/lastVersion?mobileType=2";
	public static String dayDetailUrl = CommonUrl + "/t/v1/schedule/dayDetail";
	public static String trainScheduleTrainUrl = CommonUrl + "/t/v1/schedule/train";
	
	public static final String trainerDetailUrl = CommonUrl + "/t/v1/trainer/trainerDetail";
	public static final String trainerRecordUrl=CommonUrl+"/t/v1/trainer/trainerRecord";
	public static final String validateTelUrl = CommonUrl + "/v1/studentLogin/validateTel";
	/**
	 * The trailing "?" lets callers append query parameters directly.
	 */
	public static final String suggestFeedBackUrl = CommonUrl + "/v1/feedback/sendFeedback?";

	public static final String messageListUrl = CommonUrl + "/t/v1/message";
	public static String messageIsRead = CommonUrl + "/t/v1/message/check";
	public static String messageClearAll = CommonUrl + "/t/v1/message/deleteAll";
	public static String deleteMsgUrl = CommonUrl + "/t/v1/message/delete";
	
	//日程详情
	public static final String periodDetailUrl = CommonUrl + "/t/v1/schedule/periodDetail"; 
	public static final String monthDetailUrl = CommonUrl + "/t/v1/schedule/monthDetail";
	
	//我的学员相关
	public static final String myStudentUrl = CommonUrl + "/t/v1/trainerStudent/myStudents";
	public static final String clearMyStudentUrl = CommonUrl + "/t/v1/trainerStudent/clearMyStudent";
	public static final String deleteMyStudentUrl = CommonUrl + "/t/v1/trainerStudent/deleteMyStudent";
	public static final String remindMyStudentUrl = CommonUrl + "/t/v1/trainerStudent/remindMyStudent";

	/**
	 * A relative path that ends in the platform separator, so IMAGE_CACHE_PATH nests under it:
	 * "easiercoach/imagescache/" where the separator is "/".
	 */
	public static final String FilePath = "easiercoach" + File.separator;
	public static final String IMAGE_CACHE_PATH = FilePath + "imagescache" + File.separator ;
	
	private static String VersionCode = "" ;
	// 程序versionName
	private static String VersionName = "" ;
	public static String VersionIntroduction = "";

	/**
	 * Stores the installed versionName in VersionName and returns it. Package info is looked up
	 * once for each of the two uses.
	 */
	public static String getVersionName(Context context) {
		VersionName = getPackageInfo(context).versionName;
		return getPackageInfo(context).versionName;
	}

	/**
	 * Returns the installed versionCode and keeps it as a decimal string in VersionCode.
	 * UpdateManager compares this int with the server's version number.
	 */
	public static int getVersionCode(Context context) {

		VersionCode = getPackageInfo(context).versionCode + "";
		return getPackageInfo(context).versionCode;
	}

	/**
	 * Looks up this app's own package. Any exception is printed and swallowed, and then null is
	 * returned.
	 */
	private static PackageInfo getPackageInfo(Context context) {
		PackageInfo pi = null;

		try {
			PackageManager pm = context.getPackageManager();
			pi = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pi;
	}
	/**
	 * 科目名称
	 */
	public final static String[] SUBJECT_NAMES = {"全部",  "科目二" , "科目三" };
	/**
	 * Parallel to SUBJECT_NAMES by index: "全部" goes with "0", "科目二" with "2" and "科目三" with "3".
	 */
	public final static String[] SUBJECT_TYPES = {"0" , "2" ,"3" };
	
	public final static String[] sexStrs = { "男", "女",  "保密"};
}
