/*
 * Sets up a game-channel SDK: it copies channel settings into fields shared by every instance,
 * then works out aid, SDK version and game id from the logic-channel string. It posts activation
 * requests on worker threads, and role reports go the same way. A subclass supplies parseSDKParams
 * and initSDK(Activity). The public initSDK runs the shared setup first and then the subclass's
 * steps. Activation runs at most twice: once with the primary params and once with the cpxy
 * params. Role reports are re-sent with the cpxy params when the mature-task switch is on.
 */
package com.belvenor.sdk;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.belvenor.sdk.utils.ApplicationUtil;
import com.belvenor.sdk.utils.OtherUtil;
import com.belvenor.sdk.utils.ParamsUtil;
import com.belvenor.sdk.utils.SharedPreferencesHelper;
import com.belvenor.sdk.utils.ThreadUtil;
import com.belvenor.sdk.utils._65HttpUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class _65SDKAdapter2 implements ISDK2 {

	public static String aid;
	public static String cpsId;
	public static boolean isLandscape;
	private static String activeUrl = "";
	public static String cid = "";
	public static String ad_type = "";
	public static String gname = "";
	public static String gid = "";
	public static String devicetoken = "";
	public static String _65AppKey = "";
	public static String cver = "";
	public static String ctype = "";
	public static String PrivateKey;
	public static String SdkVersion = "1.0.0";
	public static String firmName;
	public Activity context;
	private onSubDataListener subDataListener;
	protected String roleUrl;
	// 激活检测次数
	protected int isCheckActiveNumber = 1;

	public static int is_privacy = 1;
	protected boolean inited = false;
	protected boolean initSuccess = false;
	protected String loginUrl = "";// 登录接口

	@Override
	public void initSDK(Activity context, SDKParams param) {
		// Runs first because it writes aid, SdkVersion and the parsed GameID back into param,
		// which parseSDKParams may read. The activation it starts is asynchronous, so
		// initSDK(context) does not wait for it.
		getChannelParams(context, param);
		parseSDKParams(param);
		initSDK(context);
	}

	protected abstract void parseSDKParams(SDKParams param);

	protected abstract void initSDK(Activity context);

	private Handler mHandler = new Handler();

	/**
	 * Called again from its own worker for the second activation pass. Each call overwrites the
	 * static fields such as activeUrl, cid, gid and loginUrl with the values of the params it is
	 * given.
	 */
	private void getChannelParams(final Activity context, SDKParams params) {
		this.context = context;
		activeUrl = params.getString("activeUrl");
		cid = params.getString("CID");
		gid = params.getString("GameID");
		devicetoken = ApplicationUtil.getIMEI(context);
		PrivateKey = params.getString("PrivateKey");
		isLandscape = params.getBoolean("isLandscape");
		loginUrl = params.getString("loginUrl");
		roleUrl = params.getString("roleUrl");
		cver = params.getString("cver");
		ctype = params.getString("ctype");
		String AidAndVerAndgid = _65SDK.getInstance().getLogicChannel(context);
		// For example, "123&2.1.0@456" gives aid 123, SdkVersion 2.1.0 and gid 456, and it also
		// replaces GameID in params. "123&2.1.0" sets only aid and leaves SdkVersion as it was.
		// "123" gives aid 123 and resets SdkVersion to 1.0.0.
		if (AidAndVerAndgid.contains("&")) {
			String[] split = AidAndVerAndgid.split("&");
			aid = String.valueOf(split[0]);
			String verAndgid = String.valueOf(split[1]);
			if (verAndgid.contains("@")) {
				String[] split2 = verAndgid.split("@");
				SdkVersion = String.valueOf(split2[0]);
				gid = String.valueOf(split2[1]);
				params.put("GameID", String.valueOf(split2[1]));
			}
		} else {
			aid = AidAndVerAndgid;
			SdkVersion = "1.0.0";
		}
		params.put("aid", aid);
		params.put("SdkVersion", SdkVersion);
		params.put("OldGameID", params.getString("OldGameID"));
		// These optional keys replace the static value only when present, so a second-pass params
		// without them keeps the first pass's values.
		if (params.contains("ad_type")) {
			ad_type = params.getString("ad_type");
		}
		if (params.contains("GAME_NAME")) {
			gname = params.getString("GAME_NAME");
		}
		if (params.contains("_65AppKey")) {
			_65AppKey = params.getString("_65AppKey");
		}
		if (params.contains("firmName")) {
			firmName = params.getString("firmName");
		}
		ThreadUtil.INST.execute(new Runnable() {
			@Override
			public void run() {
				// Pass 1 activates with the primary params and pass 2 with the cpxy params, each on
				// its own worker. The counter moves only on code 0 with the mature-task switch on,
				// and pass 1 then starts pass 2's worker (getChannelParams below); at 3 none runs.
				if (isCheckActiveNumber < 3) {
					SDKParams sdkParams;
					if (isCheckActiveNumber == 1) {
						sdkParams = _65SDK.getInstance().getSDKParams();
					} else {
						sdkParams = _65SDK.getInstance().getcpxySDKParams();
					}
					// activeMap takes aid and cpsid from sdkParams itself, not from the static
					// fields.
					Map<String, String> activeMap = ParamsUtil.activeMap(aid, sdkParams);
					final String activeInfo = _65HttpUtils.httpPost(activeUrl, activeMap);
					if (!TextUtils.isEmpty(activeInfo)) {
						try {
							JSONObject acJson = new JSONObject(activeInfo);
							// A response without "code" counts as 1, a failure. is_privacy changes
							// only when the key is present, and it falls to 0 if the value is not
							// a number.
							int code = acJson.optInt("code", 1);
							if (acJson.has("is_privacy")) {
								is_privacy = acJson.optInt("is_privacy", 0);
							}
							if (code == 0 && acJson.has("game_params")) {
								acJson.optJSONObject("game_params").optString("app_id");
							}
							// 成熟任务积分开关--开启第二次激活
							if (code == 0 && _65SDK.getInstance().getIsMaxtureJfStatus()) {
								isCheckActiveNumber++;
								SDKParams cpxysdkParams = _65SDK.getInstance().getcpxySDKParams();
								if (cpxysdkParams != null) {
									// The counter is already incremented, so the worker started by
									// this call picks the cpxy params. After a second success the
									// counter is 3 and the next worker does nothing.
									getChannelParams(context, _65SDK.getInstance().getcpxySDKParams());
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		});

	}

	protected boolean isInited() {
		return inited;
	}

	@Override
	public abstract void exit();

	public interface onSubDataListener {
		public void onSubData();
	}

	/**
	 * Logs the names, then builds and posts the report off the calling thread.
	 */
	protected void subRoleMsg(final UserExtraData extraData) {
		Log.e("Xymergetjrttbak", "serverName=" + extraData.getServerName());
		Log.e("Xymergetjrttbak", "roleName=" + extraData.getRoleName());
		ThreadUtil.INST.execute(new Runnable() {
			@Override
			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("action", "send_role");
				JSONObject roleJson = new JSONObject();
				try {
					String rolename = extraData.getRoleName();
					String serverName = extraData.getServerName();
					// Role and server names containing Chinese text are URL-encoded as UTF-8
					// before going into the JSON. Other names are sent unchanged.
					if (OtherUtil.isChinese(rolename)) {
						rolename = URLEncoder.encode(rolename, "utf-8");
						roleJson.put("roleName", rolename);
					} else {
						roleJson.put("roleName", rolename);
					}
					roleJson.put("roleId", extraData.getRoleID());
					roleJson.put("roleLevel", extraData.getRoleLevel());
					roleJson.put("rolePartyName", extraData.getRolePartyName());
					roleJson.put("createRoleTime", extraData.getCreateRoleTime());
					// A numeric server id of 0 is taken to mean there is none, so the string id is
					// sent instead.
					if (extraData.getServerID() == 0) {
						roleJson.put("serverID", extraData.getServerIDStr());
					} else {
						roleJson.put("serverID", extraData.getServerID());
					}
					if (OtherUtil.isChinese(serverName)) {
						serverName = URLEncoder.encode(serverName, "utf-8");
						roleJson.put("serverName", serverName);
					} else {
						roleJson.put("serverName", serverName);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// If building the JSON throws, the fields already added are still sent.
				map.put("roleData", roleJson.toString());
				Log.e("Xymergetjrttbak", "roleData=" + roleJson.toString());
				map.put("s_uid", SharedPreferencesHelper.getInstance().getUserUId(context));
				map.put("cver", cver);
				map.put("type", "1");
				map.put("equipmentidfv", SharedPreferencesHelper.getInstance().getActiveIdfv(context));

				map.put("equipmentid", devicetoken);
				map.put("ctype", _65SDK.getInstance().getSDKParams().getString("ctype"));
				map.put("cid", _65SDK.getInstance().getSDKParams().getString("CID"));
				SDKParams params = _65SDK.getInstance().getSDKParams();
				// OldGameID takes precedence over GameID, the same rule initMap applies.
				String gid = params.getString("OldGameID");
				if (TextUtils.isEmpty(gid)) {
					gid = params.getString("GameID");
				}
				map.put("gid", gid);
				map.put("aid", aid);
				map.put("cps_id", cpsId);
				map.put("channel_result", extraData.getChannal_result());

				// The URL comes from the primary params' roleUrl, not from the roleUrl field.
				final String str = _65HttpUtils.httpPost(_65SDK.getInstance().getSDKParams().getString("roleUrl"), map);
				if (!TextUtils.isEmpty(str)) {
					try {
						JSONObject json = new JSONObject(str);
						int code = json.optInt("code", 1);
						// 成熟任务积分开关选中
						if (code == 0 && _65SDK.getInstance().getIsMaxtureJfStatus()) {
							map.put("cid", _65SDK.getInstance().getcpxySDKParams().getString("CID"));
							map.put("gid", _65SDK.getInstance().getcpxySDKParams().getString("GameID"));
							map.put("aid", "0");
							map.put("ctype", _65SDK.getInstance().getcpxySDKParams().getString("ctype"));
							_65HttpUtils.httpPost(_65SDK.getInstance().getcpxySDKParams().getString("roleUrl"), map);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
}
