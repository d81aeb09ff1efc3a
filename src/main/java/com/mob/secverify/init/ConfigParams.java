package com.mob.secverify.init;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.mob.MobSDK;
import com.mob.secverify.util.DHelper;
import com.mob.tools.utils.DH;

import java.util.HashMap;

/** Parameter maps that ServerApi posts. */
public class ConfigParams {

    /** The app's identity: the same appkey, package and signing SHA-1 as the config URL's path. */
    public static HashMap<String, Object> buildDefault() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("appkey", MobSDK.getAppkey());
        params.put("package", DH.SyncMtd.getPackageName());
        params.put("sha1", DHelper.getSha1());
        return params;
    }

    /** The init report: the app's identity plus the SIM's operator (MCC+MNC). */
    public static HashMap<String, Object> build() {
        HashMap<String, Object> params = buildDefault();
        TelephonyManager tm = (TelephonyManager) MobSDK.getContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        params.put("operator", tm.getSimOperator());
        return params;
    }

    /** The init report's params with an operator's client credentials. */
    public static HashMap<String, Object> build(String clientId, String clientSecret) {
        HashMap<String, Object> params = build();
        params.put("clientId", clientId);
        params.put("clientSecret", clientSecret);
        return params;
    }
}
