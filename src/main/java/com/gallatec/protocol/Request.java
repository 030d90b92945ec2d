/*
 * Sends one API call and hands back the decoded reply. executeNetworkApi builds the URL on the
 * caller's thread; a pooled thread then sends the params through send, decodes the body and always
 * fills data, using a fallback ResponseResult on failure, before posting the callback to the main
 * looper. setApi must come before executeNetworkApi, and getData or isSuccess are meant to be read
 * inside the callback.
 */
package com.gallatec.protocol;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.os.Handler;
import android.os.Looper;

import com.gallatec.user.App;
import com.gallatec.user.util.Constants;
import com.google.gson.Gson;
import com.rndchina.duomeitaouser.R;

/**
 * One call to the server: the params go to the API base address plus the ApiType's path off the
 * main thread, and the reply {"code","message","data"} comes back as the ApiType's bean on the
 * main thread.
 */
public class Request {
	/**
	 * A cached pool starts a new thread for each call when none is idle, so calls run at the same
	 * time.
	 */
	private static final ExecutorService POOL = Executors.newCachedThreadPool();
	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	private static final Gson GSON = new Gson();

	private ApiType api;
	private RequestParams params = new RequestParams();
	/**
	 * Written on the pool thread before the callback is posted, then read from the callback on the
	 * main thread.
	 */
	private ResponseResult data;

	public ApiType getApi() {
		return api;
	}

	public void setApi(ApiType api) {
		this.api = api;
	}

	public void setParams(RequestParams params) {
		this.params = params;
	}

	public ResponseResult getData() {
		return data;
	}

	/**
	 * Only code "0" counts as success; null data, as before any reply arrives, counts as failure.
	 */
	public boolean isSuccess() {
		return data != null && "0".equals(data.getCode());
	}

	/** The API base address: the system property "api.base", else the string resource api_base. */
	public static String baseUrl() {
		// When the property is set it wins over the resource.
		return System.getProperty("api.base", App.getContext().getString(R.string.api_base));
	}

	public void executeNetworkApi(final OnApiDataReceivedCallback callback) {
		// The path is appended with no separator, so the base address has to end in a slash.
		final String url = baseUrl() + api.getPath();
		final ApiType.RequestMethod method = api.getMethod();
		POOL.execute(new Runnable() {
			@Override
			public void run() {
				try {
					String body = send(url, method);
					// Only the envelope is decoded first, so an error reply whose data does not
					// fit the bean still yields its code and message.
					data = GSON.fromJson(body, ResponseResult.class);
					if (data != null && "0".equals(data.getCode())) {
						data = GSON.fromJson(body, api.getBean());
					}
					// An empty body decodes to null, and a body without a code decodes with a null
					// code; both become the server-error result.
					if (data == null || data.getCode() == null) {
						data = new ResponseResult(Constants.CODE, "服务器返回错误");
					}
				} catch (Exception e) {
					// Any exception becomes the connection-failure result. That includes a connect
					// or read timeout, and an HTTP error status, which makes getInputStream throw.
					data = new ResponseResult(Constants.CODE, "网络连接失败，请稍后再试");
				}
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						callback.onResponse(Request.this);
					}
				});
			}
		});
	}

	private String send(String url, ApiType.RequestMethod method) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		if (method == ApiType.RequestMethod.FILE) {
			// Fields are written first as plain parts, then one part per file, then the closing
			// boundary.
			String boundary = "----gallatec" + System.currentTimeMillis();
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			OutputStream out = conn.getOutputStream();
			for (Map.Entry<String, String> e : params.params.entrySet()) {
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
						+ "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
			}
			for (Map.Entry<String, String> e : params.files.entrySet()) {
				File file = new File(e.getValue());
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
						+ "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
						.getBytes("UTF-8"));
				// A path that is not an existing file, such as an empty one, still sends the part
				// headers with an empty body.
				if (file.isFile()) {
					out.write(readAll(new FileInputStream(file)));
				}
				out.write("\r\n".getBytes("UTF-8"));
			}
			out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
			out.close();
		} else {
			StringBuilder form = new StringBuilder();
			for (Map.Entry<String, String> e : params.params.entrySet()) {
				if (form.length() > 0) {
					form.append('&');
				}
				// Keys and values are URL-encoded in insertion order; for example a=1 and b="x y"
				// give a=1&b=x+y.
				form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
		}
		return new String(readAll(conn.getInputStream()), "UTF-8");
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			bytes.write(buf, 0, n);
		}
		in.close();
		return bytes.toByteArray();
	}
}
