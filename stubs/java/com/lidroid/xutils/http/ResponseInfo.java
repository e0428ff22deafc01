/*
 * Stand-in for xUtils 2 (com.lidroid.xutils): that library is not served by any package
 * registry, so only the members the app calls are written here.
 */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
