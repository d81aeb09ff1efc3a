// Stand-in for MobTech SecVerify's tracker entry (com.mob.secverify.log.LogEntry).
package com.mob.secverify.log;

public class LogEntry {

    private final String name;
    private boolean success;
    private String result;
    private int code;

    public LogEntry(String name) {
        this.name = name;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return name + " success=" + success + " result=" + result + " code=" + code;
    }
}
