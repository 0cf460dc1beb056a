/*
 * Remembered login settings: whether to keep sign-in info, plus the login name and password, all
 * handled through plain getters and setters.
 */
package com.mirodor.classmate.zuoye.model;

/**
 * 登录配置：记住密码
 */
public class Config {
    private boolean saveSignInfo;
    private String loginName;
    private String password;

    /**
     * No-argument constructor, so an empty config can be built first and filled by the setters.
     */
    public Config() {
    }

    public boolean isSaveSignInfo() {
        return saveSignInfo;
    }

    public void setSaveSignInfo(boolean saveSignInfo) {
        this.saveSignInfo = saveSignInfo;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
