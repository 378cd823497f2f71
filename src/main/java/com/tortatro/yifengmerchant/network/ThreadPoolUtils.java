/*
 * Sends every Runnable to one cached pool, which reuses idle threads and starts new ones when all
 * are busy.
 */
package com.tortatro.yifengmerchant.network;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs network work off the main thread on a shared pool.
 */
public class ThreadPoolUtils {
    private static ExecutorService executor = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
