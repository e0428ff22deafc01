/*
 * Stand-in for xUtils 2 (com.lidroid.xutils): that library is not served by any package
 * registry, so only the members the app calls are written here.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		/**
		 * xUtils also has PUT, DELETE, HEAD and others.
		 */
		GET, POST
	}
}
