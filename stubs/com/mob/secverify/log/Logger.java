// Stand-in for MobTech SecVerify's logger (com.mob.secverify.log.Logger): writes to logcat.
package com.mob.secverify.log;

import android.util.Log;

import com.mob.secverify.util.Throwables;

public class Logger {

    public static void log(String msg) {
        Log.e("SecVerify", msg);
    }

    public static void log(Throwable t) {
        Log.e("SecVerify", Throwables.format(t));
    }
}
