package com.bradara.sdk.utils.http.async;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/** Synchronous HTTP, for worker threads. */
public class _65HttpUtils {

	private static final String TAG = "_65HttpUtils";

	/** GET, with the params (if any) as query string; the body, or null on failure. */
	public static String httpGetPathStr(String url, Map<String, String> params) {
		try {
			return request(params == null ? url : url + (url.contains("?") ? "&" : "?") + form(params), null);
		} catch (Exception e) {
			Log.e(TAG, "GET " + url + " failed: " + e);
			return null;
		}
	}

	/** Form POST; the body, or null on failure. */
	public static String httpPost(String url, Map<String, String> params) {
		try {
			return request(url, form(params));
		} catch (Exception e) {
			Log.e(TAG, "POST " + url + " failed: " + e);
			return null;
		}
	}

	/** key=value&... with every value URL-encoded once (UTF-8); a null value is written empty. */
	public static String form(Map<String, ?> params) {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, ?> e : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(e.getValue() == null ? "" : URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e); // UTF-8 is always there
		}
		return sb.toString();
	}

	/** GET when form is null, else a form POST. The body of a 200 answer; other answers throw. */
	public static String request(String url, String form) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (form != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(form.getBytes("UTF-8"));
				out.close();
			}
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1; ) {
				body.write(buf, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
