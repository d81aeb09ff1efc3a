/*
 * Joins the int arrays from b.a.a for the single part 0, passes them to m.a, and copies the result
 * into a fixed-size byte buffer.
 */
package com.unicom.xiaowo.account.shield.e;

public class l {
    public static byte[] a() {
        byte[] key;
        try {
            byte[] keyBytes = new byte[15416];
            int[] words = new int[3854];
            int offset = 0;
            for (int part = 0; part < 1; part++) {
                int[] chunk = (int[]) com.unicom.xiaowo.account.shield.b.a.a(part);
                System.arraycopy(chunk, 0, words, offset, chunk.length);
                offset += chunk.length;
            }
            byte[] decoded = m.a(words);
            // If m.a returns more bytes than the buffer holds, arraycopy throws and the method
            // returns null.
            System.arraycopy(decoded, 0, keyBytes, 0, decoded.length);
            key = keyBytes;
        } catch (Exception e) {
            key = null;
        }
        return key;
    }
}
