/*
 * Parses the map returned by an Alipay auth call. resultStatus and result are copied from their
 * keys, then result is split on '&' and the result_code= and auth_code= parts are extracted. A
 * null map or a missing result leaves the remaining fields null.
 */
package com.mirodor.classmate.zuoye.pay;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付宝授权结果：resultStatus，以及 result 里的 result_code、auth_code。
 * removeBrackets 为 true 时去掉值两边的引号或括号。
 */
public class AuthResult {
    private String resultStatus;
    private String result;
    private String resultCode;
    private String authCode;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult.get(key);
            } else if (TextUtils.equals(key, "result")) {
                result = rawResult.get(key);
            }
        }
        if (result == null) {
            return;
        }
        // Parts are matched by prefix and other parts are ignored; if a key repeats, its last
        // value wins.
        for (String value : result.split("&")) {
            if (value.startsWith("result_code=")) {
                resultCode = valueOf(value.substring("result_code=".length()), removeBrackets);
            } else if (value.startsWith("auth_code=")) {
                authCode = valueOf(value.substring("auth_code=".length()), removeBrackets);
            }
        }
    }

    private static String valueOf(String value, boolean removeBrackets) {
        // Strips both the first and last character when the first is a quote, '{' or '['; for
        // example, the quoted value "abc" becomes abc. Values shorter than two characters stay
        // unchanged.
        if (removeBrackets && value.length() >= 2) {
            char first = value.charAt(0);
            if (first == '"' || first == '{' || first == '[') {
                value = value.substring(1, value.length() - 1);
            }
        }
        return value;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}
