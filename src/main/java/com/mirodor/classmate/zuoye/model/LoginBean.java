/*
 * Login reply: roleId 1 means a student and any other value a teacher role, needPerfectInfo 1 asks
 * for the profile to be completed, and userDto holds the user.
 */
package com.mirodor.classmate.zuoye.model;

/**
 * 登录应答
 */
public class LoginBean extends PublicBean {
    /** 1 学生，其余为教师角色 */
    private int roleId;
    /** 1 需要补全个人信息 */
    private int needPerfectInfo;
    private UserInfo userDto;

    public int getRoleId() {
        return roleId;
    }

    public int getneedPerfectInfo() {
        return needPerfectInfo;
    }

    public UserInfo getUserDto() {
        return userDto;
    }
}
