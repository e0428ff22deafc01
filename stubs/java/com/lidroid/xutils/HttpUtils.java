/*
 * Stand-in for xUtils 2 (com.lidroid.xutils): that library is not served by any package
 * registry, so only the members the app calls are written here: a small HTTP client that
 * runs the request on its own thread and answers on the main thread. It keeps no cache.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

	private static final int TIMEOUT = 15000;

	private Handler mHandler = new Handler(Looper.getMainLooper());

	/** No cache is kept, so this has nothing to do. */
	public void configDefaultHttpCacheExpiry(long expiry) {
	}

	/** No cache is kept, so this has nothing to do. */
	public void configCurrentHttpCacheExpiry(long expiry) {
	}

	/**
	 * Sends the request (no body) and gives the body as UTF-8 text to the callback; a failed
	 * connection or a status other than 2xx goes to onFailure.
	 */
	public void send(final HttpRequest.HttpMethod method, final String url,
			final RequestCallBack<String> callBack) {
		// A new thread per call. xUtils uses a pool, returns a handler for cancelling, and calls
		// onStart and onLoading, which never happens here.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final String result = request(method.name(), url);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(new ResponseInfo<String>(result));
						}
					});
				} catch (final Exception e) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(new HttpException(e.getMessage(), e), e.getMessage());
						}
					});
				}
			}
		}).start();
	}

	private static String request(String method, String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod(method);
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				throw new IOException("HTTP " + code);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, len);
			}
			in.close();
			return new String(bytes.toByteArray(), "UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
