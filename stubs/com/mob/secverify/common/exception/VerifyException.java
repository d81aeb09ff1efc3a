// Stand-in for MobTech SecVerify's error (com.mob.secverify.common.exception.VerifyException): a message with a code.
package com.mob.secverify.common.exception;

import com.mob.secverify.exception.VerifyErr;

public class VerifyException extends Exception {

    private final int code;

    public VerifyException(int code, String message) {
        super(message);
        this.code = code;
    }

    public VerifyException(VerifyErr err) {
        this(err.getCode(), err.getMessage());
    }

    public int getCode() {
        return code;
    }
}
