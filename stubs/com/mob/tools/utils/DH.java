// Stand-in for MobTools' device helper (com.mob.tools.utils.DH): the synchronous package-name query.
package com.mob.tools.utils;

import com.mob.MobSDK;

public class DH {

    public static class SyncMtd {

        public static String getPackageName() {
            return MobSDK.getContext().getPackageName();
        }
    }
}
