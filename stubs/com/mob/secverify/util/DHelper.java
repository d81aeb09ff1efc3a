// Stand-in for MobTech SecVerify's device helpers (com.mob.secverify.util.DHelper): signing SHA-1, network check, CDN fetch.
package com.mob.secverify.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mob.MobSDK;
import com.mob.secverify.core.SdkState;
import com.mob.secverify.init.UrlKeys;
import com.mob.secverify.operator.config.ConfigSet;
import com.mob.tools.network.NetworkHelper;

import java.security.MessageDigest;

public class DHelper {

    public interface OnResultListener {
        void onResult(Object result, Throwable err);
    }

    /** Lower-case hex SHA-1 of the app's signing certificate, or of its package name when it has none. */
    public static String getSha1() {
        Context context = MobSDK.getContext();
        String pkg = context.getPackageName();
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(pkg, PackageManager.GET_SIGNATURES).signatures;
            byte[] data = signatures != null && signatures.length > 0
                    ? signatures[0].toByteArray() : pkg.getBytes("UTF-8");
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Hands the listener Boolean true when a network is connected. */
    public static void checkNetwork(OnResultListener listener) {
        Boolean connected = null;
        Throwable err = null;
        try {
            NetworkInfo info = ((ConnectivityManager) MobSDK.getContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            connected = info != null && info.isConnected();
        } catch (Throwable t) {
            err = t;
        }
        listener.onResult(connected, err);
    }

    /** GETs the configured cacheUrl (UrlKeys.get(2) before any configuration) and hands the listener its body. */
    public static void fetchCdnResult(OnResultListener listener) {
        String url = UrlKeys.get(2);
        ConfigSet config = SdkState.getConfig();
        for (int type = 1; config != null && type <= 4; type++) {
            if (config.get(type) != null) {
                url = config.get(type).cacheUrl;
                break;
            }
        }
        String body = null;
        Throwable err = null;
        try {
            body = new NetworkHelper().httpGet(url, null, null, null);
        } catch (Throwable t) {
            err = t;
        }
        listener.onResult(body, err);
    }
}
