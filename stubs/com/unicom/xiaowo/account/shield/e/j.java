// Stand-in for the China Unicom account SDK's id transform (com.unicom.xiaowo.account.shield.e.j): lower-case hex MD5.
package com.unicom.xiaowo.account.shield.e;

import java.security.MessageDigest;

public class j {

    public static String a(String input) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(input.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
