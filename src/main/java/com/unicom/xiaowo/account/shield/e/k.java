/*
 * Keeps strings in the private "cu_auth" preference file. The no-argument-key getter returns the
 * "auth02" value. When that value is empty, it builds one by passing a dash-free random UUID plus
 * the current milliseconds to j.a, saves it, and returns it.
 */
package com.unicom.xiaowo.account.shield.e;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

public class k {

    public static void a(Context context, String authId) {
        a(context, "auth02", authId);
    }

    public static String a(Context context) {
        String authId = b(context, "auth02");
        if (TextUtils.isEmpty(authId)) {
            authId = j.a(UUID.randomUUID().toString().replace("-", "") + System.currentTimeMillis());
            a(context, authId);
        }
        return authId;
    }

    public static String b(Context context, String pref) {
        String value;
        try {
            // Mode 0 is MODE_PRIVATE. If reading throws, this returns "" and overwrites the key
            // with "".
            value = context.getSharedPreferences("cu_auth", 0).getString(pref, "");
        } catch (Exception e) {
            value = "";
            a(context, pref, "");
        }
        return value;
    }

    public static void a(Context context, String key, String value) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("cu_auth", 0).edit();
            editor.putString(key, value);
            // Writes synchronously. The boolean result is ignored, and exceptions are only
            // printed.
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
