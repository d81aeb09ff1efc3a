/*
 * Builds the form maps for the active, login and orderTrade requests. Each builder puts its own
 * fields into an insertion-ordered map and hands it to initMap. initMap adds shared fields:
 * channel and game ids, device ids, client type and version, and a jsondata string of device
 * details. It then adds a sign field made from the action, the other values in sorted-key order
 * and the private key, hashed with MD5.
 */
package com.belvenor.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.belvenor.sdk.SDKParams;
import com.belvenor.sdk._65SDK;
import com.belvenor.sdk._65SDKAdapter2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class ParamsUtil {

	public static Map<String, String> activeMap(String aid, SDKParams sdkParams) {
		// Declared as HashMap so it fits initMap's parameter, while the LinkedHashMap keeps
		// "action" first in the order entries were inserted.
		HashMap map = new LinkedHashMap();
		map.put("action", "active");
		map.put("aid", sdkParams.getString("aid"));
		map.put("cps_id", sdkParams.getString("cpsid"));
		map.put("android_id", Phoneuitl.getAndroidId(_65SDK.getInstance().getContext()));
		// Always sends "1.0.0", whatever the static SdkVersion holds.
		map.put("sdkVersion", "1.0.0");
		map.put("package_name", _65SDK.getInstance().getContext().getPackageName());
		map.put("equipmentidfv", SharedPreferencesHelper.getInstance().getActiveIdfv(_65SDK.getInstance().getContext()));
		map.put("equipmentid", _65SDKAdapter2.devicetoken);
		initMap(map, _65SDK.getInstance().getContext(), sdkParams);
		return map;
	}

	/**
	 * This overload takes aid and cps_id from the static fields and the primary params. The
	 * two-argument form takes everything from the given params.
	 */
	public static Map<String, String> loginMap(String channel_result) {
		HashMap map = new LinkedHashMap();
		map.put("action", "login");
		map.put("cps_id", _65SDKAdapter2.cpsId);
		map.put("aid", _65SDKAdapter2.aid);
		map.put("sdkVersion", "1.0.0");
		map.put("package_name", _65SDK.getInstance().getContext().getPackageName());
		map.put("equipmentidfv", SharedPreferencesHelper.getInstance().getActiveIdfv(_65SDK.getInstance().getContext()));
		map.put("equipmentid", _65SDKAdapter2.devicetoken);
		map.put("channel_result", channel_result);
		initMap(map, _65SDK.getInstance().getContext(), _65SDK.getInstance().getSDKParams());
		return map;
	}

	public static Map<String, String> loginMap(String channel_results, SDKParams sdkParams) {
		HashMap map = new LinkedHashMap();
		map.put("action", "login");
		map.put("cps_id", sdkParams.getString("cpsid"));
		map.put("aid", sdkParams.getString("aid"));
		map.put("sdkVersion", "1.0.0");
		map.put("package_name", _65SDK.getInstance().getContext().getPackageName());
		map.put("equipmentidfv", SharedPreferencesHelper.getInstance().getActiveIdfv(_65SDK.getInstance().getContext()));
		map.put("equipmentid", _65SDKAdapter2.devicetoken);
		map.put("channel_result", channel_results);
		initMap(map, _65SDK.getInstance().getContext(), sdkParams);
		return map;
	}

	public static Map<String, String> orderTrade(String channel_result) {
		HashMap map = new LinkedHashMap();
		map.put("action", "orderTrade");
		map.put("channel_result", channel_result);
		initMap(map, _65SDK.getInstance().getContext(), _65SDK.getInstance().getSDKParams());
		return map;
	}

	/**
	 * "action" is kept out of treeMap, so it only prefixes the signed string. Fields added here
	 * replace caller values with the same key, for example equipmentid becomes the stored
	 * idfa-or-IMEI value.
	 */
	public static HashMap initMap(HashMap<String, String> map, Activity context, SDKParams sdkParams) {
		TreeMap treeMap = new TreeMap();
		String action = null;
		Iterator iterator = map.keySet().iterator();
		while (iterator.hasNext()) {
			String key = (String) iterator.next();
			if (key.equals("action")) {
				action = map.get(key);
			} else {
				treeMap.put(key, map.get(key));
			}
		}
		String cid = sdkParams.getString("CID");
		String deviceno = SharedPreferencesHelper.getInstance().getEquipmentIdfaOrImei(context);
		String devicetoken = SharedPreferencesHelper.getInstance().getActiveIdfv(_65SDK.getInstance().getContext());
		String gid = sdkParams.getString("OldGameID");
		if (TextUtils.isEmpty(gid)) {
			gid = sdkParams.getString("GameID");
		}
		treeMap.put("cid", cid);
		treeMap.put("equipmentid", deviceno);
		treeMap.put("equipmentidfv", devicetoken);
		treeMap.put("gid", gid);
		treeMap.put("ctype", sdkParams.getString("ctype"));
		treeMap.put("cver", _65SDKAdapter2.cver);
		treeMap.put("type", "1");
		JSONObject json = new JSONObject();
		String jsonData = "";
		try {
			json.put("phone_ip", Phoneuitl.getIpAddress(context));
			json.put("isRealPhone", Phoneuitl.checkIsRunningInEmulator(context) ? "notRealPhone" : "isRealPhone");
			json.put("phone_provider_name", Phoneuitl.getProvidersName(context));
			json.put("mac", Phoneuitl.getLocalMacAddress(context));
			json.put("phone_model", Phoneuitl.getPhoneModel());
			json.put("phone_manufacturer", Phoneuitl.getPhoneManufacturer());
			json.put("phone_version", Phoneuitl.getSystemVersion());
			json.put("phone_resolution", Phoneuitl.getDisplayScreenResolution(context));
			json.put("versionName", OtherUtil.getVersionName(context));
			json.put("versionCode", OtherUtil.getVersionCode(context));
			// If any device lookup throws, jsondata is sent as an empty string but is still
			// signed.
			jsonData = json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		treeMap.put("jsondata", jsonData);
		// Computed before "sign" is in treeMap, so the signature never covers itself.
		treeMap.put("sign", encryption(action, treeMap, context));

		Iterator iterator1 = treeMap.keySet().iterator();
		while (iterator1.hasNext()) {
			String key = (String) iterator1.next();
			// Keys already in map keep their positions with new values, and keys new to map are
			// appended in sorted order.
			map.put(key, (String) treeMap.get(key));
		}
		return map;
	}

	/**
	 * Example: action "active" with {aid:"5", cid:"9"} hashes "active&5&9" followed by the private
	 * key. A null value appends the text "null". The key always comes from the primary params,
	 * even when the map was built from cpxy params.
	 */
	public static String encryption(String action, TreeMap<String, String> treeMap, Context context) {
		String str = action;
		String privatekey = _65SDK.getInstance().getSDKParams().getString("PrivateKey");
		for (String key : treeMap.keySet()) {
			str += "&" + treeMap.get(key);
		}
		str += privatekey;
		return MD5Util.getMd5toLowerCase(str);
	}
}
