/*
 * Debug log under a caller-supplied tag; String.valueOf turns a null message into "null".
 */
package com.mirodor.classmate.zuoye.utils;

import android.util.Log;

/**
 * 带标签的调试日志
 */
public final class LogUtil {
    private LogUtil() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
