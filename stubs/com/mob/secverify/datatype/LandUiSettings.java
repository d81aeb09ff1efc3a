// Stand-in for MobTech SecVerify's landscape auth-page settings (com.mob.secverify.datatype.LandUiSettings).
package com.mob.secverify.datatype;

public class LandUiSettings {

    private final boolean fullScreen;

    private LandUiSettings(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    /** true: the auth page hides the status bar in landscape. */
    public boolean isFullScreen() {
        return fullScreen;
    }

    public static class Builder {

        private boolean fullScreen;

        public Builder setFullScreen(boolean fullScreen) {
            this.fullScreen = fullScreen;
            return this;
        }

        public LandUiSettings build() {
            return new LandUiSettings(fullScreen);
        }
    }
}
