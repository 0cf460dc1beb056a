/*
 * Shows short or long toasts through a Context stored once by initial. Every method reads that
 * context, so initial must run before any show call. Calls from a background thread are posted to
 * the main thread through ThreadUtil; on the main thread the toast shows at once.
 */
package com.mirodor.classmate.zuoye.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast弹出提示工具类
 */
public class ToastUtil {
    private ToastUtil() {

    }

    /**
     * Static, so the Context passed to initial stays referenced for as long as the class is
     * loaded.
     */
    private static Context globalContext;

    /**
     * 初始化
     *
     * @param context 全局的上下文
     */
    public static void initial(Context context) {
        globalContext = context;
    }

    /**
     * 弹出一个短时长提示
     *
     * @param messageId R.string的id
     */
    public static void showShort(int messageId) {
        // The id is turned into text first, so an unknown id throws on the calling thread before
        // any toast is queued.
        String message = globalContext.getString(messageId);
        showShort(message);
    }

    /**
     * 弹出一个短时长提示
     *
     * @param message 提示的文字
     */
    public static void showShort(final String message) {
        if (ThreadUtil.isOnMainThread()) {
            Toast.makeText(globalContext, message, Toast.LENGTH_SHORT).show();
        } else {
            // The message is declared final so that the posted Runnable can capture it.
            ThreadUtil.runOnMainThread(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(globalContext, message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 弹出一个长时长提示
     *
     * @param messageId R.string的id
     */
    public static void showLong(int messageId) {
        // This resolves the id on the calling thread, just as showShort(int) does, before handing
        // the text on.
        String message = globalContext.getString(messageId);
        showLong(message);
    }

    /**
     * 弹出一个长时长提示
     *
     * @param message 提示的文字
     */
    public static void showLong(final String message) {
        // Same thread split as showShort, but with LENGTH_LONG.
        if (ThreadUtil.isOnMainThread()) {
            Toast.makeText(globalContext, message, Toast.LENGTH_LONG).show();
        } else {
            ThreadUtil.runOnMainThread(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(globalContext, message, Toast.LENGTH_LONG).show();
                }
            });
        }
    }
}
