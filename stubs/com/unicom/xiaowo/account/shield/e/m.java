// Stand-in for the China Unicom account SDK's int-to-byte step (com.unicom.xiaowo.account.shield.e.m): it decodes
// nothing, it only lays each int out as 4 bytes, big-endian.
package com.unicom.xiaowo.account.shield.e;

import java.nio.ByteBuffer;

public class m {

    public static byte[] a(int[] words) {
        ByteBuffer buffer = ByteBuffer.allocate(words.length * 4);
        for (int word : words) {
            buffer.putInt(word);
        }
        return buffer.array();
    }
}
