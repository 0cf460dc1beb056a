/*
 * Wraps one private SharedPreferences file as an app-wide singleton. initial() must run first, for
 * example at app start; until then getInstance() returns null. Writes use apply(), which updates
 * the in-memory values at once and saves to disk asynchronously.
 */
package com.mirodor.classmate.zuoye.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的 SharedPreferences
 */
public class SharedPrefManager {
    private static final String PREF_NAME = "zuoye_pref";
    private static SharedPrefManager singleton;

    private final SharedPreferences pref;

    private SharedPrefManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void initial(Context context) {
        // Keeps the application context so the singleton doesn't hold an Activity. A second call
        // replaces the instance.
        singleton = new SharedPrefManager(context.getApplicationContext());
    }

    public static SharedPrefManager getInstance() {
        return singleton;
    }

    public void putInt(String key, int value) {
        pref.edit().putInt(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return pref.getInt(key, defValue);
    }

    public void putString(String key, String value) {
        pref.edit().putString(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return pref.getString(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        pref.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return pref.getBoolean(key, defValue);
    }
}
