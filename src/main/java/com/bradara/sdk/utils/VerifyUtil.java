/*
 * Helpers for request URLs and values: the version lookups pass through to OtherUtil, and
 * installUrl builds its query from the stored account fields.
 */
package com.bradara.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.belvenor.sdk.utils.OtherUtil;
import com.bradara.sdk.GameSDK;
import com.bradara.sdk.utils.http.async._65HttpUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Random;

public class VerifyUtil {

	/** A random six-digit number. */
	public static String getRandomNumber() {
		// nextInt(900000) yields 0..899999, so the sum runs from 100000 to 999999 and always has
		// six digits.
		return String.valueOf(100000 + new Random().nextInt(900000));
	}

	/** baseUrl with the params as its query string. */
	public static String hashMapToGetParams(HashMap<String, Object> params, String baseUrl) {
		// Uses "&" when baseUrl already has a query and "?" otherwise; the text after it is
		// whatever _65HttpUtils.form makes of params.
		return baseUrl + (baseUrl.contains("?") ? "&" : "?") + _65HttpUtils.form(params);
	}

	public static String getVersionName(Context context) {
		return OtherUtil.getVersionName(context);
	}

	public static int getVersionCode(Context context) {
		return OtherUtil.getVersionCode(context);
	}

	/** An account-centre page URL with the logged-in user's game, uid, sub uid and token added. */
	public static String installUrl(Context context, String url) {
		if (TextUtils.isEmpty(url)) {
			return url;
		}
		SharedPreferencesHelper prefs = SharedPreferencesHelper.getInstance();
		// A LinkedHashMap keeps the keys in insertion order, gid first and access_token last; an
		// empty or null url was already returned unchanged.
		HashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("gid", GameSDK.getInstance().getGameID());
		params.put("uid", prefs.getAccountUid(context));
		params.put("sub_uid", prefs.getAccountSubUid(context));
		params.put("access_token", prefs.getAccountToken(context));
		return hashMapToGetParams(params, url);
	}
}
