/*
 * Singleton that holds the app Config, loaded as JSON from shared preferences when the class loads
 * and written back by save.
 */
package com.mirodor.classmate.zuoye.manager;

import android.text.TextUtils;

import com.mirodor.classmate.zuoye.model.Config;
import com.mirodor.classmate.zuoye.utils.JSONUtil;

public class ConfigManager extends LocalDataManager<Config>  {

    private static ConfigManager singleton = new ConfigManager();

    private ConfigManager() {
        String cache = sharedPref.getString("data_config", null);

        this.data = new Config();

        if (!TextUtils.isEmpty(cache)) {
            this.data = JSONUtil.gson.fromJson(cache, Config.class);
        }

        // Guards against fromJson returning null, so get() is non-null right after construction.
        if (this.data == null) {
            this.data = new Config();
        }
    }


    public static ConfigManager getInstance() {
        return singleton;
    }

    @Override
    public void save() {
        String cache = "";
        if (this.data != null) {
            cache = JSONUtil.gson.toJson(this.data);
        }
        // When data is null an empty string is stored, which the constructor reads back as a fresh
        // Config.
        sharedPref.putString("data_config", cache);
    }
}
