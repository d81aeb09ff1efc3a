// Stand-in for MobTools' crypto helpers (com.mob.tools.utils.Data): AES-128 decryption of a configuration answer.
package com.mob.tools.utils;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Data {

    /** AES/ECB/PKCS5Padding with the key's first 16 UTF-8 bytes (zero-padded); returns the UTF-8 text. */
    public static String AES128Decode(String key, byte[] data) throws Throwable {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key.getBytes("UTF-8"), 16), "AES"));
        return new String(cipher.doFinal(data), "UTF-8");
    }
}
