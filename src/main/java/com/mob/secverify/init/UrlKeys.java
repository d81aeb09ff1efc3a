package com.mob.secverify.init;

import android.content.Context;
import android.content.pm.PackageManager;

import com.mob.MobSDK;

/**
 * Server URLs by index, from the app's meta-data "SecVerifyUrl" + index: 1 default config request,
 * 2 default cacheUrl, 3 base of the "appkey/package/sha1" config URL, 4 default logUrl, 5 init report.
 */
public class UrlKeys {

    public static String get(int index) {
        Context context = MobSDK.getContext();
        try {
            return context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString("SecVerifyUrl" + index);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
