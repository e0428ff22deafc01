/*
 * Carries a failed request to onError: the parsed bean when the server answered but refused,
 * otherwise null with the error text.
 */
package com.easier.library.net.base;

/**
 * 请求失败：服务器拒绝时带有解析出的应答，传输失败时只有错误信息
 */
public class ResponseError {

	private Object bean;
	private String errorMsg;

	public ResponseError(Object bean, String errorMsg) {
		this.bean = bean;
		this.errorMsg = errorMsg;
	}

	/**
	 * @return 服务器拒绝时的应答对象，否则为null
	 */
	public Object getBean() {
		return bean;
	}

	public String getErrorMsg() {
		return errorMsg;
	}
}
