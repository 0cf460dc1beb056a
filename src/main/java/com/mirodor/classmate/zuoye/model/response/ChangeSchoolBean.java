/*
 * Extends PublicBean with one UserInfo held in userRedis, exposed through a plain getter and
 * setter.
 */
package com.mirodor.classmate.zuoye.model.response;

import com.mirodor.classmate.zuoye.model.PublicBean;
import com.mirodor.classmate.zuoye.model.UserInfo;

/**
 * 切换学校成功后 返回的数据
 */
public class ChangeSchoolBean extends PublicBean {
    private UserInfo userRedis;

    public UserInfo getUserRedis() {
        return userRedis;
    }

    public void setUserRedis(UserInfo userRedis) {
        this.userRedis = userRedis;
    }
}
