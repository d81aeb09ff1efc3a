package com.bradara.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.belvenor.sdk._65Application;
import com.bradara.sdk.bean.SDKParams;

/**
 * Reads the application's meta-data once into one SDKParams and hands out that same object.
 */
public class PluginFactory {

	private static PluginFactory instance;
	private SDKParams params;

	public static synchronized PluginFactory getInstance() {
		if (instance == null) {
			instance = new PluginFactory();
		}
		return instance;
	}

	/** The developer params; a given aid is stored as "aid". */
	public SDKParams getSDKParams(Context context, String aid) {
		SDKParams p = load(context);
		if (!TextUtils.isEmpty(aid)) {
			p.put("aid", aid);
		}
		return p;
	}

	/** The URL params (urlhost, xyloginurl, xypayloginurl ...): the same meta-data. */
	public SDKParams getUrlSDKParams(Activity activity) {
		return load(activity);
	}

	private synchronized SDKParams load(Context context) {
		if (params != null) {
			return params;
		}
		Context c = context != null ? context : _65Application.getInstance();
		SDKParams p = new SDKParams();
		if (c == null) {
			return p; // nothing to read from yet, so nothing is kept
		}
		try {
			Bundle meta = c.getPackageManager().getApplicationInfo(c.getPackageName(), PackageManager.GET_META_DATA).metaData;
			if (meta != null) {
				// aapt stores numbers as Integer/Float and true/false as Boolean
				for (String key : meta.keySet()) {
					p.put(key, String.valueOf(meta.get(key)));
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		params = p;
		return p;
	}
}
