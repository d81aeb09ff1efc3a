package com.bradara.sdk.interfaces;

/** The game's listener for the SDK's results. */
public interface ISdkListener {

	/** 13 init success, 12 init fail */
	void onInitCallback(int code, String msg);

	void onLoginCallback();

	void onPayCallback(String result);

	void onSwitchAccountCallback();

	void onTTResightCallback();

	/** 15 logout success */
	void onLogoutCallback(int code, String msg);

	void onqueryAntiAddictionCallback(int code, String msg);
}
