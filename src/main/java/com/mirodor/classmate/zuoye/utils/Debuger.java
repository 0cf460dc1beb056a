/*
 * Logs its arguments as one message under the app tag plus "debug", with the parts joined by
 * single spaces; d() and e() differ only in log level.
 */
package com.mirodor.classmate.zuoye.utils;

import android.util.Log;

import com.mirodor.classmate.zuoye.constants.Constants;

/**
 * 调试日志，参数以空格连接
 */
public final class Debuger {
    private static final String TAG = Constants.APP_TAG + "debug";

    private Debuger() {
    }

    public static void d(Object... parts) {
        Log.d(TAG, join(parts));
    }

    public static void e(Object... parts) {
        Log.e(TAG, join(parts));
    }

    private static String join(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            // StringBuilder.append(Object) writes a null part as "null", so null arguments don't
            // throw.
            sb.append(part);
        }
        return sb.toString();
    }
}
