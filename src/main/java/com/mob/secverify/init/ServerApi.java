/*
 * Builds the individual init-time server calls and hands them to the ApiClient singleton.
 * requestWithAppkey and requestDefault both refuse to run without privacy consent or an appkey;
 * the first appends appkey, package name and the DHelper SHA-1 to a base URL for the encrypted
 * GET, the second sends default parameters. reportInit and requestWithParams send built parameters
 * through the communicator.
 */
package com.mob.secverify.init;

import android.text.TextUtils;

import com.mob.MobSDK;
import com.mob.secverify.common.exception.VerifyException;
import com.mob.secverify.exception.VerifyErr;
import com.mob.secverify.log.Logger;
import com.mob.secverify.util.DHelper;
import com.mob.tools.utils.DH;

import java.util.HashMap;

public class ServerApi {

    /**
     * key only decodes the response and is not part of the URL, which becomes base +
     * "appkey/package/sha1", e.g. base + "abc/com.demo/<sha1>".
     */
    public static HashMap<String, Object> requestWithAppkey(String key) throws VerifyException {
        if (MobSDK.isForb()) {
            throw new VerifyException(VerifyErr.C_PRIVACY_NOT_ACCEPTED_ERROR);
        }
        if (TextUtils.isEmpty(MobSDK.getAppkey())) {
            throw new VerifyException(VerifyErr.C_APPKEY_NULL);
        }
        String url = UrlKeys.get(3);
        StringBuilder builder = new StringBuilder();
        String packageName = DH.SyncMtd.getPackageName();
        String SHA_1 = DHelper.getSha1();
        builder.append(MobSDK.getAppkey())
                .append("/")
                .append(packageName)
                .append("/")
                .append(SHA_1);
        url += builder.toString();
        return ApiClient.getInstance().fetchEncrypted(url, key);
    }

    public static HashMap<String, Object> requestDefault() throws VerifyException {
        if (MobSDK.isForb()) {
            throw new VerifyException(VerifyErr.C_PRIVACY_NOT_ACCEPTED_ERROR);
        }
        if (TextUtils.isEmpty(MobSDK.getAppkey())) {
            throw new VerifyException(VerifyErr.C_APPKEY_NULL);
        }
        HashMap<String, Object> params = ConfigParams.buildDefault();
        String url = UrlKeys.get(1);
        return ApiClient.getInstance().request(params, url);
    }

    /**
     * Skipped without consent, and any failure is only logged, so init never fails because of
     * reporting.
     */
    public static void reportInit() {
        if (!MobSDK.isForb()) {
            HashMap<String, Object> params = ConfigParams.build();
            String url = UrlKeys.get(5);
            try {
                ApiClient.getInstance().request(params, url);
            } catch (Throwable t) {
                Logger.log(t);
            }
        }
    }

    /**
     * Unlike the other calls, this one makes no consent or appkey check and lets the
     * VerifyException reach the caller.
     */
    public static HashMap<String, Object> requestWithParams(String url, String clientId, String clientSecret) throws Throwable {
        HashMap<String, Object> params = ConfigParams.build(clientId, clientSecret);
        return ApiClient.getInstance().request(params, url);
    }
}
