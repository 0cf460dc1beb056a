/*
 * Keeps static references to the Activities passed to addActivity, plus one marked as current.
 * finishAll() finishes each one that is not already finishing and then empties the list. The list
 * only shrinks in finishAll().
 */
package com.mirodor.classmate.zuoye.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的页面，退出登录时全部关闭
 */
public final class ActivityController {
    private static final List<Activity> activities = new ArrayList<>();
    private static Activity currentActivity;

    private ActivityController() {
    }

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static void finishAll() {
        for (Activity activity : activities) {
            // Skips activities that are already finishing so finish() isn't called on them again.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
