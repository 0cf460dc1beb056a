/*
 * Application subclass that, when the process starts, publishes itself as a static context and
 * sets up the storage, image, thread, toast and preference helpers, then resets a few saved paging
 * values. Its static fields are shared by the whole process.
 */
package com.mirodor.classmate.zuoye.application;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

import com.mirodor.classmate.zuoye.storage.LocalStorage;
import com.mirodor.classmate.zuoye.storage.SharedPrefManager;
import com.mirodor.classmate.zuoye.utils.ImageLoader;
import com.mirodor.classmate.zuoye.utils.ThreadUtil;
import com.mirodor.classmate.zuoye.utils.ToastUtil;

public class MyApplication extends MultiDexApplication {
    /**
     * Null until onCreate runs; getAppContext returns this same field.
     */
    public static Context globalContext;
    public static boolean isCheckedUpdate = false;

    @Override
    public void onCreate() {
        super.onCreate();
        globalContext = this;
        init();

    }

    public static boolean isCheckedUpdate() {
        return isCheckedUpdate;
    }

    public static void setCheckedUpdate(boolean checkedUpdate) {
        MyApplication.isCheckedUpdate = checkedUpdate;
    }

    public static Context getAppContext() {
        return globalContext;
    }


    /**
     * SharedPrefManager.initial must run before the getInstance calls below. The three puts
     * overwrite stored values on every launch, so pageSelected and CurrentPage restart at 0 and
     * courseType at -1.
     */
    private void init() {
        // 初始化本地存储
        LocalStorage.getInstance().setAppRootDirName("zuoye");
        // 初始化图片加载
        ImageLoader.initial(this);
        // 初始化多线程加载
        ThreadUtil.initial(this);
        //初始化ToastUtil
        ToastUtil.initial(this);
        //初始化SharedPreference
        SharedPrefManager.initial(this);
        SharedPrefManager.getInstance().putInt("pageSelected",0);
        SharedPrefManager.getInstance().putInt("CurrentPage",0);
        SharedPrefManager.getInstance().putInt("courseType",-1);
    }

}
