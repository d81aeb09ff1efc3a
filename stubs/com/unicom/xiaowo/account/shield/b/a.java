// Stand-in for the China Unicom account SDK's int table (com.unicom.xiaowo.account.shield.b.a). It holds no table:
// each part is a one-int array holding the part's index.
package com.unicom.xiaowo.account.shield.b;

public class a {

    public static Object a(int part) {
        return new int[]{part};
    }
}
