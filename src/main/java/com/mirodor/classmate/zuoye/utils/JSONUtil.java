/*
 * One shared Gson instance used for JSON conversion across the app.
 */
package com.mirodor.classmate.zuoye.utils;

import com.google.gson.Gson;

/**
 * JSON 解析 (gson)，JSON 名与字段名一致
 */
public final class JSONUtil {
    public static final Gson gson = new Gson();

    private JSONUtil() {
    }
}
