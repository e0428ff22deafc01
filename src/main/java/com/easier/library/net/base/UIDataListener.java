/*
 * Callback pair that NetworkHelper invokes on the main thread, tagged with the request's code.
 */
package com.easier.library.net.base;

/**
 * 界面接收网络请求结果的回调，在主线程调用
 */
public interface UIDataListener<T> {

	void onSuccess(T response, int requestCode);

	void onError(ResponseError error, int requestCode);
}
