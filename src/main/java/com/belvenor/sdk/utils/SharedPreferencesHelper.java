package com.belvenor.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

/** The channel layer's stored values; the user's uid and the install id are the SDK's own. */
public class SharedPreferencesHelper {

	private static final String FILE = "belvenor_sdk";
	private static final String EQUIPMENT_ID = "equipment_id";
	private static final String APP_DESTROY_STATUS = "app_destory_status";
	private static SharedPreferencesHelper instance;

	private SharedPreferencesHelper() {
	}

	public static synchronized SharedPreferencesHelper getInstance() {
		if (instance == null) {
			instance = new SharedPreferencesHelper();
		}
		return instance;
	}

	private SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
	}

	/** The logged-in account's uid, as the SDK stored it. */
	public String getUserUId(Context context) {
		return com.bradara.sdk.utils.SharedPreferencesHelper.getInstance().getAccountUid(context);
	}

	/** The per-install UUID (made once and stored). */
	public String getActiveIdfv(Context context) {
		return com.bradara.sdk.utils.SharedPreferencesHelper.getInstance().getIdfv(context);
	}

	/** The device id: ANDROID_ID, or a UUID made once and stored when the device has none. */
	public String getEquipmentIdfaOrImei(Context context) {
		String id = Phoneuitl.getAndroidId(context);
		if (TextUtils.isEmpty(id)) {
			id = prefs(context).getString(EQUIPMENT_ID, "");
			if (id.isEmpty()) {
				id = UUID.randomUUID().toString();
				prefs(context).edit().putString(EQUIPMENT_ID, id).commit();
			}
		}
		return id;
	}

	public boolean getAppDestroyStatus(Context context) {
		return prefs(context).getBoolean(APP_DESTROY_STATUS, false);
	}

	public void setAppDestroyStatus(Context context, boolean status) {
		prefs(context).edit().putBoolean(APP_DESTROY_STATUS, status).commit();
	}
}
