/*
 * Singleton for Grade data, read as JSON bytes from local storage under grade_info when the class
 * loads and written back by save.
 */
package com.mirodor.classmate.zuoye.manager;

import com.mirodor.classmate.zuoye.model.Grade;
import com.mirodor.classmate.zuoye.utils.JSONUtil;

/**
 * Class of GradeManager, The use of singleton mode
 */

public class GradeManager extends LocalDataManager<Grade> {

    private static GradeManager manager = new GradeManager();

    public GradeManager() {
        // storage is already set here because the superclass field initializers run before this
        // constructor body; with no cached entry, data stays null.
        byte[] cache = storage.getData("grade_info");

        if (cache != null) {
            this.data = JSONUtil.gson.fromJson(new String(cache), Grade.class);
        }
    }

    public static GradeManager getInstance() {
        return manager;
    }

    public void save() {
        // Removing first means that saving a null value leaves no entry, so the next load starts
        // with null.
        this.storage.removeData("grade_info");
        if (this.data != null) {
            String cache = JSONUtil.gson.toJson(this.data);
            storage.putData("grade_info", cache.getBytes());
        }
    }
}
