/*
 * Runs a form POST on a ThreadUtil worker, parses the body with the request's own parser, and
 * delivers the JSONObject or an error string through a Handler tied to the caller's Looper.
 * Network failures, non-200 answers and parser exceptions all end in callbackError, and each call
 * posts exactly one callback.
 */
package com.bradara.sdk.utils.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.belvenor.sdk.utils.ThreadUtil;
import com.bradara.sdk.utils.http.async._65HttpUtils;
import com.bradara.sdk.utils.log.LogHelper;

import org.json.JSONObject;

/**
 * Asynchronous form POST to the backend. The answer is parsed off the calling thread and handed
 * to the callback on the calling thread's Looper (the main Looper when it has none).
 */
public class NetHttpUtil {

	private static final String TAG = "NetHttpUtil";

	public interface DataCallback<T> {
		void callbackSuccess(T response);

		void callbackError(String error);
	}

	public static void getDataFromServerPOST(Context context, final RequestModel model, final DataCallback<JSONObject> callback) {
		Looper looper = Looper.myLooper();
		// A thread without a Looper, such as a plain worker, gets its callback on the main thread
		// instead.
		final Handler handler = new Handler(looper != null ? looper : Looper.getMainLooper());
		ThreadUtil.INST.execute(new Runnable() {
			@Override
			public void run() {
				JSONObject result = null;
				String error = null;
				try {
					// A null URL or a null parameter map throws inside the try, so it also reaches
					// callbackError.
					String body = _65HttpUtils.request(model.requestUrl, _65HttpUtils.form(model.requestDataMap));
					if (LogHelper.LOGDEBUG) {
						Log.e(TAG, model.requestUrl + " -> " + body);
					}
					result = model.jsonParser.parseJSON(body);
				} catch (Exception e) {
					Log.e(TAG, model.requestUrl + " failed: " + e);
					error = "网络异常，请稍后重试（" + e.getMessage() + "）";
				}
				final JSONObject json = result;
				final String err = error;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Success is decided by the absence of an error, so a parser that returns
						// null still reaches callbackSuccess with null.
						if (err == null) {
							callback.callbackSuccess(json);
						} else {
							callback.callbackError(err);
						}
					}
				});
			}
		});
	}
}
