/*
 * Keeps the SDK's login, account, message and display settings in Android SharedPreferences
 * through one lazily created shared instance. Each value lives in its own preferences file, named
 * by a ConstantValue.SharedPreferences constant, under a key from the matching _FLAG constant.
 * Each getter opens the same file and key as its setter, so a value written by one is read back by
 * the other. Unset booleans read as false, except the first-install flag, which reads as true.
 * Unset strings read as the empty string. The instance holds no data of its own, so every call
 * needs a Context.
 */
package com.bradara.sdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.bradara.sdk.ConstantValue;

import java.util.UUID;

public class SharedPreferencesHelper {
    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static SharedPreferencesHelper instance;

    /**
     * An empty array used only as the monitor that getInstance locks on.
     */
    private static byte[] lock = new byte[0];

    /**
     * Private so that getInstance is the only way to obtain an object.
     */
    private SharedPreferencesHelper() {

    }

    /**
     * The outer null check skips locking once the instance exists. The inner check stops two
     * threads that both passed the outer check from each building an instance.
     */
    public static SharedPreferencesHelper getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new SharedPreferencesHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Opens the _65_SHAREDPREFERENCESFILE file in MODE_PRIVATE. The per-value accessors below open
     * their own files, not this one, so values they store cannot be read through this object.
     */
    public SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(ConstantValue.SharedPreferences._65_SHAREDPREFERENCESFILE, Context.MODE_PRIVATE);
    }

    /**
     * The flag is unboxed for putBoolean, so a null flag throws NullPointerException. apply()
     * updates the in-memory copy at once and writes to disk in the background.
     */
    public void setLoginRealNameStatus(Context context, Boolean flag) {
        SharedPreferences preferences = context.getSharedPreferences(ConstantValue.SharedPreferences.REALNAMECODE_STATUS, Context.MODE_PRIVATE);
        preferences.edit().putBoolean(ConstantValue.SharedPreferences.REALNAMECODE_STATUS_FLAG, flag).apply();
    }

    /**
     * Returns false until setLoginRealNameStatus has been called in this app's data.
     */
    public Boolean getLoginRealNameStatus(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(ConstantValue.SharedPreferences.REALNAMECODE_STATUS, Context.MODE_PRIVATE);
        return preferences.getBoolean(ConstantValue.SharedPreferences.REALNAMECODE_STATUS_FLAG, false);
    }

    /**
     * Uses apply() like the login flag, so the new value is visible to the getter as soon as this
     * returns, even before it reaches disk.
     */
    public void setAllowPurchaseVoucherStatus(Context context, Boolean flag) {
        SharedPreferences preferences = context.getSharedPreferences(ConstantValue.SharedPreferences.ALLOW_PURCHASE_VOUCHER, Context.MODE_PRIVATE);
        preferences.edit().putBoolean(ConstantValue.SharedPreferences.ALLOW_PURCHASE_VOUCHER_FLAG, flag).apply();
    }

    /**
     * Reads false when the flag was never stored.
     */
    public Boolean getAllowPurchaseVoucherStatus(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(ConstantValue.SharedPreferences.ALLOW_PURCHASE_VOUCHER, Context.MODE_PRIVATE);
        return preferences.getBoolean(ConstantValue.SharedPreferences.ALLOW_PURCHASE_VOUCHER_FLAG, false);
    }

    /**
     * Android treats putString with a null value as removing the key, so getSourceType then
     * returns "" again.
     */
    public void setSourceType(Context context, String source) {
        SharedPreferences preferences = context.getSharedPreferences(ConstantValue.SharedPreferences.SOURCE_TYPE_CODE, Context.MODE_PRIVATE);
        preferences.edit().putString(ConstantValue.SharedPreferences.SOURCE_TYPE_CODE_FLAG, source).apply();
    }

    /**
     * An empty result means nothing is stored, or a null was stored, or "" was passed in.
     */
    public String getSourceType(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(ConstantValue.SharedPreferences.SOURCE_TYPE_CODE, Context.MODE_PRIVATE);
        return preferences.getString(ConstantValue.SharedPreferences.SOURCE_TYPE_CODE_FLAG, "");
    }

    /**
     * Takes a primitive boolean, so it cannot be given null. commit() writes to disk before
     * returning and blocks the calling thread for that time. Its success result is not passed back
     * to the caller.
     */
    public void setPayRealNameStatus(Context context, boolean flag) {
        SharedPreferences preferences = context.getSharedPreferences(ConstantValue.SharedPreferences.PAY_REALNAMECODE_STATUS, Context.MODE_PRIVATE);
        preferences.edit().putBoolean(ConstantValue.SharedPreferences.PAY_REALNAMECODE_STATUS_FLAG, flag).commit();
    }

    /**
     * Stored from a primitive, but returned boxed. It reads false when never set.
     */
    public Boolean getPayRealNameStatus(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(ConstantValue.SharedPreferences.PAY_REALNAMECODE_STATUS, Context.MODE_PRIVATE);
        return preferences.getBoolean(ConstantValue.SharedPreferences.PAY_REALNAMECODE_STATUS_FLAG, false);
    }

    /**
     * The unread, coupon and gift message flags each sit in a separate file and are written with a
     * blocking commit().
     */
    public void setUnReadMessageStatus(Context context, boolean flag) {
        SharedPreferences preferences = context.getSharedPreferences(ConstantValue.SharedPreferences.UNREADMESSAGE_STATUS, Context.MODE_PRIVATE);
        preferences.edit().putBoolean(ConstantValue.SharedPreferences.UNREADMESSAGE_STATUS_FLAG, flag).commit();
    }

    /**
     * Reads false until setUnReadMessageStatus(context, true) has run.
     */
    public Boolean getUnReadMessageStatus(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(ConstantValue.SharedPreferences.UNREADMESSAGE_STATUS, Context.MODE_PRIVATE);
        return preferences.getBoolean(ConstantValue.SharedPreferences.UNREADMESSAGE_STATUS_FLAG, false);
    }

    /**
     * Same pattern as the unread flag, under the coupon file and key.
     */
    public void setCouponMessageStatus(Context context, boolean flag) {
        SharedPreferences preferences = context.getSharedPreferences(ConstantValue.SharedPreferences.COUPONMESSAGE_STATUS, Context.MODE_PRIVATE);
        preferences.edit().putBoolean(ConstantValue.SharedPreferences.COUPONMESSAGE_STATUS_FLAG, flag).commit();
    }

    /**
     * Reads false when never set.
     */
    public Boolean getCouponMessageStatus(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(ConstantValue.SharedPreferences.COUPONMESSAGE_STATUS, Context.MODE_PRIVATE);
        return preferences.getBoolean(ConstantValue.SharedPreferences.COUPONMESSAGE_STATUS_FLAG, false);
    }

    /**
     * Same pattern as the unread flag, under the gift file and key.
     */
    public void setGiftMessageStatus(Context context, boolean flag) {
        SharedPreferences preferences = context.getSharedPreferences(ConstantValue.SharedPreferences.GIFTMESSAGE_STATUS, Context.MODE_PRIVATE);
        preferences.edit().putBoolean(ConstantValue.SharedPreferences.GIFTMESSAGE_STATUS_FLAG, flag).commit();
    }

    /**
     * Reads false when never set.
     */
    public Boolean getGiftMessageStatus(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(ConstantValue.SharedPreferences.GIFTMESSAGE_STATUS, Context.MODE_PRIVATE);
        return preferences.getBoolean(ConstantValue.SharedPreferences.GIFTMESSAGE_STATUS_FLAG, false);
    }

    /**
     * Stored with apply(), unlike the account values below, which use commit().
     */
    public void setChildUserId(Context context, String userId) {
        SharedPreferences preferences = context.getSharedPreferences(ConstantValue.SharedPreferences.CHILD_USER_ID, Context.MODE_PRIVATE);
        preferences.edit().putString(ConstantValue.SharedPreferences.CHILD_USER_ID_FLAG, userId).apply();
    }

    /**
     * Returns "" when no child user id has been stored.
     */
    public String getChildUserId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(ConstantValue.SharedPreferences.CHILD_USER_ID, Context.MODE_PRIVATE);
        return preferences.getString(ConstantValue.SharedPreferences.CHILD_USER_ID_FLAG, "");
    }

    /**
     * The hide setting is kept as a String, not a boolean, and is stored exactly as passed.
     * Callers decide what the text means.
     */
    public void setBoxHide(Context context, String hide) {
        SharedPreferences preferences = context.getSharedPreferences(ConstantValue.SharedPreferences.PIFU_BOX_HIDE, Context.MODE_PRIVATE);
        preferences.edit().putString(ConstantValue.SharedPreferences.PIFU_BOX_HIDE_FLAG, hide).apply();
    }

    /**
     * Returns "" when unset, so callers must handle an empty value as well as whatever strings
     * they write.
     */
    public String getBoxHide(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(ConstantValue.SharedPreferences.PIFU_BOX_HIDE, Context.MODE_PRIVATE);
        return preferences.getString(ConstantValue.SharedPreferences.PIFU_BOX_HIDE_FLAG, "");
    }

    /**
     * The version is stored as opaque text. No comparison or parsing happens here.
     */
    public void setSkinVersion(Context context, String version) {
        SharedPreferences preferences = context.getSharedPreferences(ConstantValue.SharedPreferences.PIFU_SKIN_VERSION, Context.MODE_PRIVATE);
        preferences.edit().putString(ConstantValue.SharedPreferences.PIFU_SKIN_VERSION_FLAG, version).apply();
    }

    /**
     * Returns "" before any skin version has been saved.
     */
    public String getSkinVersion(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(ConstantValue.SharedPreferences.PIFU_SKIN_VERSION, Context.MODE_PRIVATE);
        return preferences.getString(ConstantValue.SharedPreferences.PIFU_SKIN_VERSION_FLAG, "");
    }

    /**
     * The token and the other account values are written with commit(), so they are on disk when
     * this returns.
     */
    public void setAccountToken(Context context, String token) {
        SharedPreferences preferences = context.getSharedPreferences(ConstantValue.SharedPreferences.ACCOUNT_TOKEN, Context.MODE_PRIVATE);
        preferences.edit().putString(ConstantValue.SharedPreferences.ACCOUNT_TOKEN_FLAG, token).commit();
    }

    /**
     * Returns "" when no token is stored. A null token passed to setAccountToken also leads here,
     * because it removes the key.
     */
    public String getAccountToken(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(ConstantValue.SharedPreferences.ACCOUNT_TOKEN, Context.MODE_PRIVATE);
        return preferences.getString(ConstantValue.SharedPreferences.ACCOUNT_TOKEN_FLAG, "");
    }

    /**
     * The expiry is stored as the caller's string, with no conversion to a number or a time.
     */
    public void setAccountTokenExpiresIn(Context context, String expiresIn) {
        SharedPreferences preferences = context.getSharedPreferences(ConstantValue.SharedPreferences.ACCOUNT_TOKEN_EXPIRES_IN, Context.MODE_PRIVATE);
        preferences.edit().putString(ConstantValue.SharedPreferences.ACCOUNT_TOKEN_EXPIRES_IN_FLAG, expiresIn).commit();
    }

    /**
     * Returns "" when unset. Callers that parse the result must handle that case.
     */
    public String getAccountTokenExpiresIn(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(ConstantValue.SharedPreferences.ACCOUNT_TOKEN_EXPIRES_IN, Context.MODE_PRIVATE);
        return preferences.getString(ConstantValue.SharedPreferences.ACCOUNT_TOKEN_EXPIRES_IN_FLAG, "");
    }

    /**
     * Kept in its own file and written synchronously, like the other account values.
     */
    public void setAccessCode(Context context, String accessCode) {
        SharedPreferences preferences = context.getSharedPreferences(ConstantValue.SharedPreferences.ACCESS_CODE, Context.MODE_PRIVATE);
        preferences.edit().putString(ConstantValue.SharedPreferences.ACCESS_CODE_FLAG, accessCode).commit();
    }

    /**
     * Returns "" when no access code is stored.
     */
    public String getAccessCode(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(ConstantValue.SharedPreferences.ACCESS_CODE, Context.MODE_PRIVATE);
        return preferences.getString(ConstantValue.SharedPreferences.ACCESS_CODE_FLAG, "");
    }

    /**
     * Stores the given value in the USER_NAME preferences.
     */
    public void setUserName(Context context, String userName) {
        SharedPreferences preferences = context.getSharedPreferences(ConstantValue.SharedPreferences.USER_NAME, Context.MODE_PRIVATE);
        preferences.edit().putString(ConstantValue.SharedPreferences.USER_NAME_FLAG, userName).commit();
    }

    /**
     * Returns "" when no user name has been stored.
     */
    public String getUserName(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(ConstantValue.SharedPreferences.USER_NAME, Context.MODE_PRIVATE);
        return preferences.getString(ConstantValue.SharedPreferences.USER_NAME_FLAG, "");
    }

    /**
     * The refresh token is kept in a file separate from the access token, so each can be cleared
     * or replaced on its own.
     */
    public void setAccountRefreshToken(Context context, String refreshToken) {
        SharedPreferences preferences = context.getSharedPreferences(ConstantValue.SharedPreferences.ACCOUNT_REFRESH_TOKEN, Context.MODE_PRIVATE);
        preferences.edit().putString(ConstantValue.SharedPreferences.ACCOUNT_REFRESH_TOKEN_FLAG, refreshToken).commit();
    }

    /**
     * Returns "" when unset.
     */
    public String getAccountRefreshToken(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(ConstantValue.SharedPreferences.ACCOUNT_REFRESH_TOKEN, Context.MODE_PRIVATE);
        return preferences.getString(ConstantValue.SharedPreferences.ACCOUNT_REFRESH_TOKEN_FLAG, "");
    }

    /**
     * Stores the sub-account id as given, with a blocking commit().
     */
    public void setAccountSubUid(Context context, String subUid) {
        SharedPreferences preferences = context.getSharedPreferences(ConstantValue.SharedPreferences.ACCOUNT_SUBUID, Context.MODE_PRIVATE);
        preferences.edit().putString(ConstantValue.SharedPreferences.ACCOUNT_SUBUID_FLAG, subUid).commit();
    }

    /**
     * Returns "" when no sub-account id is stored.
     */
    public String getAccountSubUid(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(ConstantValue.SharedPreferences.ACCOUNT_SUBUID, Context.MODE_PRIVATE);
        return preferences.getString(ConstantValue.SharedPreferences.ACCOUNT_SUBUID_FLAG, "");
    }

    /**
     * Stores the account uid as given, with a blocking commit().
     */
    public void setAccountUid(Context context, String uid) {
        SharedPreferences preferences = context.getSharedPreferences(ConstantValue.SharedPreferences.ACCOUNT_UID, Context.MODE_PRIVATE);
        preferences.edit().putString(ConstantValue.SharedPreferences.ACCOUNT_UID_FLAG, uid).commit();
    }

    /**
     * Returns "" when no uid is stored.
     */
    public String getAccountUid(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(ConstantValue.SharedPreferences.ACCOUNT_UID, Context.MODE_PRIVATE);
        return preferences.getString(ConstantValue.SharedPreferences.ACCOUNT_UID_FLAG, "");
    }

    /**
     * Passing false records that first-install handling has been done. Passing true resets the
     * flag.
     */
    public void setFirstInstallFlag(Context context, boolean flag) {
        SharedPreferences preferences = context.getSharedPreferences(ConstantValue.SharedPreferences.FIRST_INSTALL, Context.MODE_PRIVATE);
        preferences.edit().putBoolean(ConstantValue.SharedPreferences.FIRST_INSTALL_FLAG, flag).commit();
    }

    /**
     * The default is true. A fresh install, or an app whose data was cleared, reads true until
     * setFirstInstallFlag(context, false) is stored. After that it reads false.
     */
    public boolean getFirstInstallFlag(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(ConstantValue.SharedPreferences.FIRST_INSTALL, Context.MODE_PRIVATE);
        return preferences.getBoolean(ConstantValue.SharedPreferences.FIRST_INSTALL_FLAG, true);
    }

    /**
     * Stored with commit(), so the value is on disk before this returns.
     */
    public void setFloatBallHideTip(Context context, boolean flag) {
        SharedPreferences preferences = context.getSharedPreferences(ConstantValue.SharedPreferences.FLOATBALL_HIDE_TIP, Context.MODE_PRIVATE);
        preferences.edit().putBoolean(ConstantValue.SharedPreferences.FLOATBALL_HIDE_TIP_FLAG, flag).commit();
    }

    /**
     * Reads false until the tip flag has been set to true.
     */
    public boolean getFloatBallHideTip(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(ConstantValue.SharedPreferences.FLOATBALL_HIDE_TIP, Context.MODE_PRIVATE);
        return preferences.getBoolean(ConstantValue.SharedPreferences.FLOATBALL_HIDE_TIP_FLAG, false);
    }

    /**
     * Private, so getIdfv is the only writer, and it only ever stores a newly generated UUID.
     */
    private void setIdfv(Context context, String idfv) {
        SharedPreferences preferences = context.getSharedPreferences(ConstantValue.SharedPreferences.ACTIVE_IDFV, Context.MODE_PRIVATE);
        preferences.edit().putString(ConstantValue.SharedPreferences.ACTIVE_IDFV_FLAG, idfv).commit();
    }

    @SuppressLint("NewApi")
    public String getIdfv(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(ConstantValue.SharedPreferences.ACTIVE_IDFV, Context.MODE_PRIVATE);
        // The "" default marks "nothing stored yet". The only writer never stores an empty string.
        String idfv = preferences.getString(ConstantValue.SharedPreferences.ACTIVE_IDFV_FLAG, "");
        // Only a missing value gets here. Once a UUID is stored, every later call returns that
        // same string.
        if (idfv.isEmpty()) {
            // randomUUID returns a random version-4 UUID. toString gives the 36-character
            // hyphenated form, for example 8-4-4-4-12 hex digits.
            idfv = UUID.randomUUID().toString();
            // Persisted with commit() before it is returned, so the next call finds it stored and
            // does not make a new one.
            setIdfv(context,idfv);
        }
        // Either the stored id or the one just generated. The result is never empty.
        return idfv;
    }

}
