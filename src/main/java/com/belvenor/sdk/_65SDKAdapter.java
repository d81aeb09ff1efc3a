package com.belvenor.sdk;

import android.app.Activity;

import com.bradara.sdk.GameSDK;

/** The channel adapter of this SDK: starts GameSDK with the channel's aid. */
public class _65SDKAdapter extends _65SDKAdapter2 {

	private SDKParams params;

	@Override
	protected void parseSDKParams(SDKParams param) {
		this.params = param;
	}

	@Override
	protected void initSDK(Activity context) {
		GameSDK.getInstance().init(context, params.getString("aid"), _65SDK.getInstance().getListener());
		inited = true;
	}

	public void submitExtraData(UserExtraData extraData) {
		subRoleMsg(extraData);
	}

	@Override
	public void exit() {
		context.finish();
	}
}
