/*
 * Version-check response. updateFlag marks whether a newer version exists, and appVersion carries
 * its number, force flag, download URL and change text. A field missing from the answer reads as 0
 * or null, and neither equals the "1" that the field comments name. toString omits time, msg and
 * the change content.
 */
package com.mirodor.classmate.zuoye.model;

/**
 * 版本检查应答
 */
public class VersionModel extends PublicBean {
    /** 1 有新版本 */
    private int updateFlag;
    private AppVersion appVersion;

    public int getUpdateFlag() {
        return updateFlag;
    }

    public AppVersion getAppVersion() {
        return appVersion;
    }

    @Override
    public String toString() {
        return "VersionModel [state=" + getState() + ", updateFlag=" + updateFlag + ", appVersion=" + appVersion + "]";
    }

    public static class AppVersion {
        private String verNumb;
        /** "1" 强制更新 */
        private String isNust;
        private String url;
        private String content;

        public String getVerNumb() {
            return verNumb;
        }

        public String getIsNust() {
            return isNust;
        }

        public String getUrl() {
            return url;
        }

        public String getContent() {
            return content;
        }

        @Override
        public String toString() {
            return "AppVersion [verNumb=" + verNumb + ", isNust=" + isNust + ", url=" + url + "]";
        }
    }
}
