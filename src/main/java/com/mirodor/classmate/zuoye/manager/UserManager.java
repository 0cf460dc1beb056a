/*
 * Singleton for UserInfo, read as JSON bytes from local storage under user_info when the class
 * loads and written back by save.
 */
package com.mirodor.classmate.zuoye.manager;

import com.mirodor.classmate.zuoye.model.UserInfo;
import com.mirodor.classmate.zuoye.utils.JSONUtil;

/**
 * Class of UserManager, The use of singleton mode
 */

public class UserManager extends LocalDataManager<UserInfo> {

    private static UserManager userManager = new UserManager();

    public UserManager() {
        // Runs after the superclass fields are set, so storage is ready; bytes are decoded with
        // the platform default charset, the same one save uses with getBytes.
        byte[] cache = storage.getData("user_info");

        if (cache != null) {
            this.data = JSONUtil.gson.fromJson(new String(cache), UserInfo.class);
        }
    }

    public static UserManager getInstance() {
        return userManager;
    }

    public void save() {
        // The existing entry is dropped first, so when data is null the saved state is simply no
        // user.
        this.storage.removeData("user_info");
        if (this.data != null) {
            String cache = JSONUtil.gson.toJson(this.data);
            storage.putData("user_info", cache.getBytes());
        }
    }
}
