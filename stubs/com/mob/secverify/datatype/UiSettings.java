// Stand-in for MobTech SecVerify's portrait auth-page settings (com.mob.secverify.datatype.UiSettings); the caller sets none.
package com.mob.secverify.datatype;

public class UiSettings {

    public static class Builder {

        public UiSettings build() {
            return new UiSettings();
        }
    }
}
