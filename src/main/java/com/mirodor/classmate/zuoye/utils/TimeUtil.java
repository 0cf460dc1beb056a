/*
 * Current Unix time in whole seconds as a decimal string; the division truncates, so 12345 ms
 * becomes "12".
 */
package com.mirodor.classmate.zuoye.utils;

/**
 * 时间戳
 */
public final class TimeUtil {
    private TimeUtil() {
    }

    /**
     * 当前时间，单位秒
     */
    public static String getCurrentTimeStamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
