// Stand-in for MobTech SecVerify's Throwable formatter (com.mob.secverify.util.Throwables).
package com.mob.secverify.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public class Throwables {

    /** The stack trace as text. */
    public static String format(Throwable t) {
        StringWriter writer = new StringWriter();
        t.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
