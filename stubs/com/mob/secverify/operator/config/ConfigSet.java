// Stand-in for MobTech SecVerify's operator configuration (com.mob.secverify.operator.config.ConfigSet).
package com.mob.secverify.operator.config;

import java.util.ArrayList;

public class ConfigSet {

    private final LoginConfig[] configs;

    /** One slot per operator; any may be null. */
    public ConfigSet(LoginConfig cmcc, LoginConfig cucc, LoginConfig ctcc, LoginConfig wocucc) {
        configs = new LoginConfig[]{cmcc, cucc, ctcc, wocucc};
    }

    /** type 1 China Mobile, 2 China Unicom, 3 China Telecom, 4 Unicom (wo); null for another type or an empty slot. */
    public LoginConfig get(int type) {
        return type >= 1 && type <= 4 ? configs[type - 1] : null;
    }

    public static class LoginConfig {
        public final int type;
        public final String clientId;
        public final String clientSecret;
        public final int cacheType;
        public final String cacheUrl;
        public final String cdnKey;
        public final String logUrl;
        public final int oppoNet;
        public final boolean autoPre;
        public final boolean useWocucc;
        public final ArrayList<String> notUpload;
        public final int preTimeOut;
        public final int openTimeOut;
        public final int verifyTimeOut;

        public LoginConfig(int type, String clientId, String clientSecret, int cacheType, String cacheUrl, String cdnKey,
                String logUrl, int oppoNet, boolean autoPre, boolean useWocucc, ArrayList<String> notUpload,
                int preTimeOut, int openTimeOut, int verifyTimeOut) {
            this.type = type;
            this.clientId = clientId;
            this.clientSecret = clientSecret;
            this.cacheType = cacheType;
            this.cacheUrl = cacheUrl;
            this.cdnKey = cdnKey;
            this.logUrl = logUrl;
            this.oppoNet = oppoNet;
            this.autoPre = autoPre;
            this.useWocucc = useWocucc;
            this.notUpload = notUpload;
            this.preTimeOut = preTimeOut;
            this.openTimeOut = openTimeOut;
            this.verifyTimeOut = verifyTimeOut;
        }
    }
}
