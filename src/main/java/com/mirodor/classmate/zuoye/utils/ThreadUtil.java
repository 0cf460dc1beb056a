/*
 * Runs work either on one shared cached thread pool or on the main thread through a Handler bound
 * to the main Looper. initial() builds that Handler from a Context, and runOnMainThread creates it
 * itself if initial() was never called.
 */
package com.mirodor.classmate.zuoye.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程工具：后台线程池 + 主线程
 */
public final class ThreadUtil {
    private static Handler mainHandler;
    /**
     * The cached pool reuses idle threads and starts new ones with no upper limit.
     */
    private static final ExecutorService pool = Executors.newCachedThreadPool();

    private ThreadUtil() {
    }

    public static void initial(Context context) {
        mainHandler = new Handler(context.getMainLooper());
    }

    public static void runInThreadPool(Runnable runnable) {
        pool.execute(runnable);
    }

    public static void runOnMainThread(Runnable runnable) {
        // Falls back to the main Looper, so posting works even before initial().
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(runnable);
    }

    public static boolean isOnMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
