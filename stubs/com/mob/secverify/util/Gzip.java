// Stand-in for MobTech SecVerify's gzip switch (com.mob.secverify.util.Gzip): once on, requests ask for gzipped answers.
package com.mob.secverify.util;

public class Gzip {

    private static volatile boolean enabled;

    public static void enable() {
        enabled = true;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
