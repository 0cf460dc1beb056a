/*
 * String checks: one for null or empty, one for characters outside CJK ideographs, ASCII letters
 * and digits.
 */
package com.mirodor.classmate.zuoye.utils;

/**
 * 字符串工具
 */
public final class StringUtil {
    private StringUtil() {
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 含有汉字、英文字母、数字以外的字符时为 true
     */
    public static boolean isIllegalChar(String str) {
        // The pattern ends with *, so an empty string counts as legal, and null returns false.
        return str != null && !str.matches("[\\u4e00-\\u9fa5a-zA-Z0-9]*");
    }
}
