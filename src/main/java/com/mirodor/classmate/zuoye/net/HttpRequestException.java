/*
 * Checked exception that carries an int code with its message. SyncHttpClient uses NO_CONNECTION
 * for I/O failures and BAD_RESPONSE for non-2xx statuses.
 */
package com.mirodor.classmate.zuoye.net;

/**
 * Http请求异常。code -4 表示无网络/无法连接，其余负数为 HTTP 层错误。
 */
public class HttpRequestException extends Exception {
    public static final int NO_CONNECTION = -4;
    public static final int BAD_RESPONSE = -5;

    private final int code;

    public HttpRequestException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
