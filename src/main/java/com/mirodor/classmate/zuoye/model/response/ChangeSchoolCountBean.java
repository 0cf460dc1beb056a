/*
 * Response that adds one integer count to the common fields; it reads 0 when never set.
 */
package com.mirodor.classmate.zuoye.model.response;

import com.mirodor.classmate.zuoye.model.PublicBean;

/**
 * 剩余可更换班级的次数
 */
public class ChangeSchoolCountBean extends PublicBean {
    private int count;

    public int getCount() {
        return count;
    }
}
