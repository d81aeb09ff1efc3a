// Stand-in for MobTech SecVerify's action tracker (com.mob.secverify.log.TrackerLog): collects one action's steps and logs its outcome.
package com.mob.secverify.log;

import com.mob.secverify.action.Action;
import com.mob.secverify.common.exception.VerifyException;

public class TrackerLog {

    private final Action action;
    private final StringBuilder steps = new StringBuilder();

    public TrackerLog(Action action) {
        this.action = action;
    }

    public void log(String key, String value, String msg) {
        steps.append("; ").append(key == null ? "" : key + "=" + value + " ").append(msg);
    }

    public LogEntry newEntry(String name) {
        return new LogEntry(name);
    }

    public void record(LogEntry entry) {
        steps.append("; ").append(entry);
    }

    public void commit() {
        Logger.log(action + " success" + steps);
    }

    /** The first way failed and a fallback served. */
    public void skip() {
        Logger.log(action + " skipped" + steps);
    }

    public void fail(VerifyException err, VerifyException cause) {
        Logger.log(action + " failed " + err.getCode() + " " + err.getMessage() + ", cause " + cause.getCode() + " "
                + cause.getMessage() + steps);
    }
}
