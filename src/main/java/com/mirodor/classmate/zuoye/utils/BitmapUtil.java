/*
 * Decodes image files at reduced size in two passes. The first pass reads only the bounds. Then
 * decode() picks the largest power-of-two sample size that keeps the longer side at or above the
 * target (800, 300 or 1280 px), and the second pass decodes with it.
 */
package com.mirodor.classmate.zuoye.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 按目标尺寸缩小采样后解码本地图片
 */
public final class BitmapUtil {
    private BitmapUtil() {
    }

    public static Bitmap comparess(String path) {
        return decode(path, 800);
    }

    public static Bitmap comparessSmall(String path) {
        return decode(path, 300);
    }

    public static Bitmap comparessBig(String path) {
        return decode(path, 1280);
    }

    private static Bitmap decode(String path, int maxSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int side = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        // Example: a 4000 px side with maxSide 800. 4000/2 = 2000 and 4000/4 = 1000 both pass, but
        // 4000/8 = 500 fails, so sample is 4 and the bitmap's long side is 1000 px.
        while (side / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
