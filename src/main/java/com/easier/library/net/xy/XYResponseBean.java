/*
 * Gson fills code and msg from the answer; the transient fields are skipped by Gson and set
 * afterwards by XYNetworkHelper.
 */
package com.easier.library.net.xy;

/**
 * 应答格式 {"code":200,"msg":"…","data":…}，code为200表示成功
 */
public class XYResponseBean {

	int code;
	String msg;
	/** data的JSON文本，由XYNetworkHelper填入 */
	transient String data;
	transient boolean isMore;
	transient Object tag;

	public String getMsg() {
		return msg;
	}

	/**
	 * @return data的JSON文本（字符串值时为其内容），没有时为null
	 */
	public String getData() {
		return data;
	}

	/**
	 * @return 请求时传入的isMore
	 */
	public boolean isMore() {
		return isMore;
	}

	/**
	 * @return 请求时传入的tag
	 */
	public Object getTag() {
		return tag;
	}
}
