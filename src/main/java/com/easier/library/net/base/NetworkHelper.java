/*
 * Runs each HTTP request on a new background thread and hands the outcome to the listener on the
 * main thread through a Handler bound to the main looper. The sendGETRequest overloads and
 * sendPostRequest all funnel into execute, which form-encodes the pairs, calls request, then lets
 * the subclass's parse turn the body into a bean. deliver then uses the subclass's isSuccess to
 * choose between onSuccess and onError. setUiDataListener must be called before any answer
 * arrives, since deliver calls the listener directly; concurrent requests may finish in any order,
 * so requestCode tells them apart.
 */
package com.easier.library.net.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 网络请求基类：在后台线程发送请求，在主线程把结果交给UIDataListener。
 * 子类把应答解析成自己的bean并判断是否成功。
 */
public abstract class NetworkHelper<T> {

	private static final int TIMEOUT = 15000;

	private UIDataListener<T> mUiDataListener;
	/**
	 * Bound to the main looper, so posted callbacks run on the UI thread whichever thread sent the
	 * request.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public NetworkHelper(Context context) {
	}

	public void setUiDataListener(UIDataListener<T> uiDataListener) {
		mUiDataListener = uiDataListener;
	}

	public void sendGETRequest(String url, List<NameValuePair> nvps, int requestCode) {
		sendGETRequest(url, nvps, requestCode, false, null);
	}

	public void sendGETRequest(String url, List<NameValuePair> nvps, Boolean isMore, int requestCode) {
		// A null isMore counts as false.
		sendGETRequest(url, nvps, requestCode, Boolean.TRUE.equals(isMore), null);
	}

	public void sendGETRequest(String url, List<NameValuePair> nvps, int requestCode, Object tag) {
		sendGETRequest(url, nvps, requestCode, false, tag);
	}

	/**
	 * @param isMore 原样放回应答bean
	 * @param tag 原样放回应答bean
	 */
	public void sendGETRequest(String url, List<NameValuePair> nvps, int requestCode,
			boolean isMore, Object tag) {
		execute("GET", url, nvps, requestCode, isMore, tag);
	}

	/**
	 * 以表单方式POST，params可为null
	 */
	public void sendPostRequest(String url, Map<String, String> params, int requestCode) {
		// A null map sends an empty body; pairs follow the map's iteration order.
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				nvps.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}
		}
		execute("POST", url, nvps, requestCode, false, null);
	}

	/**
	 * 把应答解析成bean，不能解析时返回null
	 */
	protected abstract T parse(String body, boolean isMore, Object tag);

	/**
	 * 应答是否表示成功
	 */
	protected abstract boolean isSuccess(T bean);

	private void execute(final String method, final String url, final List<NameValuePair> nvps,
			final int requestCode, final boolean isMore, final Object tag) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				T bean = null;
				String errorMsg = null;
				try {
					// Every failure here, whether encoding, connecting, a non-2xx status or an
					// exception thrown by parse, lands in the catch below.
					String body = request(method, url, encode(nvps));
					bean = parse(body, isMore, tag);
					if (bean == null) {
						errorMsg = "服务器返回数据无法解析";
					}
				} catch (Exception e) {
					// Uses the exception's message when it has one, else its toString; a 404
					// answer becomes "网络请求失败：HTTP 404".
					errorMsg = "网络请求失败：" + (e.getMessage() != null ? e.getMessage() : e.toString());
				}
				deliver(bean, errorMsg, requestCode);
			}
		}).start();
	}

	private void deliver(final T bean, final String errorMsg, final int requestCode) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// A bean that parsed but fails isSuccess goes to onError with that bean and a null
				// message; a failed or unparseable request goes with a null bean and the message.
				if (bean != null && isSuccess(bean)) {
					mUiDataListener.onSuccess(bean, requestCode);
				} else {
					mUiDataListener.onError(new ResponseError(bean, errorMsg), requestCode);
				}
			}
		});
	}

	/**
	 * Joins the pairs in list order as name=value with &, a null value becoming empty, so
	 * [(a,1),(b,null)] gives a=1&b=.
	 */
	private static String encode(List<NameValuePair> nvps) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (NameValuePair pair : nvps) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			String value = pair.getValue() == null ? "" : pair.getValue();
			sb.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
					.append(URLEncoder.encode(value, "UTF-8"));
		}
		return sb.toString();
	}

	private static String request(String method, String url, String query) throws IOException {
		boolean isPost = "POST".equals(method);
		if (!isPost && query.length() > 0) {
			// Appends with ? or, if the url already has one, with &: a url ending in ?x=1 plus
			// query y=2 ends in ?x=1&y=2.
			url = url + (url.indexOf('?') < 0 ? "?" : "&") + query;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod(method);
			if (isPost) {
				byte[] body = query.getBytes("UTF-8");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded; charset=UTF-8");
				// The exact byte count lets the body stream with a Content-Length instead of being
				// buffered or chunked.
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			int code = conn.getResponseCode();
			// Any status outside 200–299 is thrown, so its body is never read or parsed.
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
			// The body is decoded as UTF-8 whatever charset the server names.
			return new String(bytes.toByteArray(), "UTF-8");
		} finally {
			// Runs after success and after any exception, releasing the connection either way.
			conn.disconnect();
		}
	}
}
