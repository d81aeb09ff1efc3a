// Stand-in for MobTech's base SDK entry (com.mob.MobSDK): privacy consent, the app key and the context.
package com.mob;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.bradara.sdk.GameSDK;

public class MobSDK {

    private static volatile boolean forb = true;

    /** true: the user accepted the privacy policy, so the SDK may use the network. */
    public static void submitPolicyGrantResult(boolean granted) {
        forb = !granted;
    }

    public static boolean isForb() {
        return forb;
    }

    /** Nothing hands this SDK a Context, so it uses the game's Activity. */
    public static Context getContext() {
        return GameSDK.getInstance().getContext();
    }

    /** The manifest meta-data "Mob-AppKey", or null when it is absent. */
    public static String getAppkey() {
        Context context = getContext();
        try {
            Bundle meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = meta == null ? null : meta.get("Mob-AppKey");
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
