// Stand-in for MobTech SecVerify's background executor (com.mob.secverify.util.Executor2).
package com.mob.secverify.util;

import com.mob.secverify.log.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Executor2 {

    public static ExecutorService executor = Executors.newCachedThreadPool();

    /** A Runnable whose body is safeRun(); anything it throws is logged, not passed on. */
    public abstract static class SafeRunnable implements Runnable {

        public abstract void safeRun();

        @Override
        public void run() {
            try {
                safeRun();
            } catch (Throwable t) {
                Logger.log(t);
            }
        }
    }
}
