/*
 * Singleton for Subject data, read as JSON bytes from local storage under subject_info when the
 * class loads and written back by save.
 */
package com.mirodor.classmate.zuoye.manager;

import com.mirodor.classmate.zuoye.model.Subject;
import com.mirodor.classmate.zuoye.utils.JSONUtil;

/**
 * Class of SubjectManager, The use of singleton mode
 */

public class SubjectManager extends LocalDataManager<Subject> {

    private static SubjectManager subjectManager = new SubjectManager();

    public SubjectManager() {
        // Superclass field initializers run first, so storage is usable here; a missing entry
        // leaves data null until set is called.
        byte[] cache = storage.getData("subject_info");

        if (cache != null) {
            this.data = JSONUtil.gson.fromJson(new String(cache), Subject.class);
        }
    }

    public static SubjectManager getInstance() {
        return subjectManager;
    }

    public void save() {
        // The old entry is removed before writing, so after clear followed by save nothing remains
        // under subject_info.
        this.storage.removeData("subject_info");
        if (this.data != null) {
            String cache = JSONUtil.gson.toJson(this.data);
            storage.putData("subject_info", cache.getBytes());
        }
    }
}
