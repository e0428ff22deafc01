/*
 * Stand-in for xUtils 2 (com.lidroid.xutils): that library is not served by any package
 * registry, so only the members the app calls are written here.
 */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * Answer of HttpUtils.send, called on the main thread.
 */
public abstract class RequestCallBack<T> {

	/**
	 * xUtils also offers onStart, onLoading, onCancelled.
	 */
	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
