// Stand-in for MobTech SecVerify's one-click result (com.mob.secverify.datatype.VerifyResult).
package com.mob.secverify.datatype;

public class VerifyResult {

    private final String opToken;
    private final String token;
    private final String operator;

    public VerifyResult(String opToken, String token, String operator) {
        this.opToken = opToken;
        this.token = token;
        this.operator = operator;
    }

    public String getOpToken() {
        return opToken;
    }

    public String getToken() {
        return token;
    }

    /** "CMCC", "CUCC" or "CTCC". */
    public String getOperator() {
        return operator;
    }
}
