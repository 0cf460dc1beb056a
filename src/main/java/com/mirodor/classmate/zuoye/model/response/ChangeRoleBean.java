/*
 * Response to a role switch: the common state fields plus a full UserInfo, which is null unless it
 * is filled.
 */
package com.mirodor.classmate.zuoye.model.response;

import com.mirodor.classmate.zuoye.model.PublicBean;
import com.mirodor.classmate.zuoye.model.UserInfo;

/**
 * 切换角色后返回的用户信息
 */
public class ChangeRoleBean extends PublicBean {
    private UserInfo userInfo;

    public UserInfo getUserInfo() {
        return userInfo;
    }
}
