/*
 * Stand-in for xUtils 2 (com.lidroid.xutils): that library is not served by any package
 * registry, so only the members the app calls are written here.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	private static final long serialVersionUID = 1L;

	public HttpException(String message, Throwable cause) {
		super(message, cause);
	}
}
