package com.belvenor.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bradara.sdk.GameSDK;
import com.bradara.sdk.PluginFactory;
import com.bradara.sdk.interfaces.ISdkListener;

/**
 * Channel-layer entry. The game calls initSDK from its Activity; results from the SDK's dialogs
 * reach the game's listener through GameSDK's dispatch methods.
 */
public class _65SDK {

	private static _65SDK instance;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private Activity context;
	private SDKParams params;
	private ISdkListener listener;
	private _65SDKAdapter adapter;

	public static _65SDK getInstance() {
		if (instance == null) {
			instance = new _65SDK();
		}
		return instance;
	}

	/**
	 * The game's start: keeps the Activity and the listener, reads the manifest params (the same
	 * object GameSDK gets later) and initialises the channel adapter, which initialises GameSDK.
	 */
	public void initSDK(Activity activity, ISdkListener listener) {
		this.context = activity;
		this.listener = listener;
		this.params = PluginFactory.getInstance().getSDKParams(activity, null);
		adapter = new _65SDKAdapter();
		adapter.initSDK(activity, params);
	}

	/** Role report (create role, enter server, level up) to the channel server. */
	public void submitExtraData(UserExtraData extraData) {
		adapter.submitExtraData(extraData);
	}

	ISdkListener getListener() {
		return listener;
	}

	public Activity getContext() {
		return context;
	}

	/** "aid" or "aid&SdkVersion@GameID" from the _65LogicChannel meta-data. */
	public String getLogicChannel(Activity activity) {
		return params.getString("_65LogicChannel");
	}

	public SDKParams getSDKParams() {
		return params;
	}

	/** The second ("cpxy") parameter set from the "cpxy_" settings; null when none is given. */
	public SDKParams getcpxySDKParams() {
		return params.getCpxyParams();
	}

	/** 成熟任务积分开关: the isMaxtureJfStatus setting (off in the shipped manifest). */
	public boolean getIsMaxtureJfStatus() {
		return params.getBoolean("isMaxtureJfStatus");
	}

	public void runOnMainThread(Runnable runnable) {
		mainHandler.post(runnable);
	}

	/** 40 已成年, 41 未成年, 47 未实名 */
	public void onAntiAddiction(int code, String msg) {
		GameSDK.getInstance().onqueryAntiAddictionCallback(code, msg);
	}

	/** 10 支付成功, 11 支付失败, 33 支付取消: the listener's pay callback gets "code:msg". */
	public void onPayResult(int code, String msg) {
		GameSDK.getInstance().onPayResult(code + ":" + msg);
	}

	/** 35 after the bound phone changed: the player is logged out, the game logs in again. */
	public void onSwitchAccount(int code, String msg) {
		GameSDK.getInstance().onLogoutCallback(code, msg);
	}
}
