/*
 * Gson fills resCode and resMsg; the transient repBody is skipped by Gson and set afterwards by
 * ZZNetworkHelper.
 */
package com.easier.library.net.zz;

/**
 * 应答格式 {"resCode":"0","resMsg":"…","repBody":…}，resCode为"0"表示成功
 */
public class ZZResponseBean {

	String resCode;
	String resMsg;
	/** repBody的JSON文本，由ZZNetworkHelper填入 */
	transient String repBody;

	public String getResMsg() {
		return resMsg;
	}

	/**
	 * @return repBody的JSON文本（字符串值时为其内容），没有时为null
	 */
	public String getRepBody() {
		return repBody;
	}
}
