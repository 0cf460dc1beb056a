/*
 * Formats epoch milliseconds as a local-time string. It makes a new SimpleDateFormat on each call,
 * since that class is not thread-safe.
 */
package com.mirodor.classmate.zuoye.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间格式化
 */
public final class TimeTools {
    private TimeTools() {
    }

    /**
     * 毫秒时间戳 -> yyyy-MM-dd HH:mm:ss
     */
    public static String dateToStrLong(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }
}
