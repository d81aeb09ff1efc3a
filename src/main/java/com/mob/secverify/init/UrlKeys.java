package com.mob.secverify.init;

import com.bradara.sdk.PluginFactory;
import com.mob.MobSDK;

/**
 * Server URLs by index, from the SDK's settings (meta-data) "SecVerifyUrl" + index: 1 default config
 * request, 2 default cacheUrl, 3 base of the "appkey/package/sha1" config URL, 4 default logUrl, 5 init report.
 */
public class UrlKeys {

    public static String get(int index) {
        return PluginFactory.getInstance().getSDKParams(MobSDK.getContext(), null).getString("SecVerifyUrl" + index);
    }
}
