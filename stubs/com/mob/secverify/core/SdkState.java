// Stand-in for MobTech SecVerify's global state (com.mob.secverify.core.SdkState): the app key and the operator configuration.
package com.mob.secverify.core;

import com.mob.MobSDK;
import com.mob.secverify.operator.config.ConfigSet;

public class SdkState {

    private static volatile ConfigSet config;

    public static String getAppkey() {
        return MobSDK.getAppkey();
    }

    public static void setConfig(ConfigSet configSet) {
        config = configSet;
    }

    public static ConfigSet getConfig() {
        return config;
    }
}
