// Stand-in for MobTech SecVerify's error codes (com.mob.secverify.exception.VerifyErr); the stand-in's own numbering.
package com.mob.secverify.exception;

public enum VerifyErr {
    C_INIT_NO_NET(1001, "no network"),
    C_INIT_SERVER_ERROR(1002, "configuration server error"),
    C_INIT_UNEXPECTED_ERROR(1003, "unexpected error while loading the configuration"),
    C_PRIVACY_NOT_ACCEPTED_ERROR(1004, "privacy policy not accepted"),
    C_APPKEY_NULL(1005, "app key is empty"),
    C_OPERATOR_NOT_SUPPORTED(1006, "no login configuration for the SIM's operator"),
    C_NO_PHONE_NUMBER(1007, "the SIM gives no phone number");

    private final int code;
    private final String message;

    VerifyErr(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
