/*
 * Mixed helpers: a mainland mobile-number check, network availability through NetUtil, the app's
 * version name, and the MD5 hex digest of a string.
 */
package com.mirodor.classmate.zuoye.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 通用工具
 */
public final class XUIUtil {
    private XUIUtil() {
    }

    /**
     * 中国大陆手机号：1 开头的 11 位数字
     */
    public static boolean isMobileNumber(String mobiles) {
        // The pattern requires 1, then a second digit from 3 to 9, then nine more digits, 11 in
        // all; a number starting 12 fails.
        return mobiles != null && mobiles.matches("^1[3-9]\\d{9}$");
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetUtil.getAPNType(context) > NetUtil.NETTYPE_NONE;
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns an empty string if the app's own package can't be found.
            return "";
        }
    }

    public static String md5Encode(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff maps the signed byte to 0–255, so -1 prints as ff rather than ffffffff.
                // The result is 32 lowercase hex characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // Java platforms must support both MD5 and UTF-8, so these exceptions signal a broken
            // runtime and are rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
