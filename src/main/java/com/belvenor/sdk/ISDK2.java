package com.belvenor.sdk;

import android.app.Activity;

/** A channel SDK adapter. */
public interface ISDK2 {

	void initSDK(Activity context, SDKParams params);

	void exit();
}
