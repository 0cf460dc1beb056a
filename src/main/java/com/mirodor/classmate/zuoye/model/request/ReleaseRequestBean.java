/*
 * Carries the fields of a release request: title, content, target class, image URLs, creating user
 * id, subject code and grade code. Each field has a plain getter and setter, and no value is
 * checked.
 */
package com.mirodor.classmate.zuoye.model.request;

import java.util.ArrayList;

public class ReleaseRequestBean {
    /*作业title*/
    private String noticeName;
    /*作业内容*/
    private String noticeContent;
    /*发布的班级*/
    private String releaseClass;
    /*图片*/
    private ArrayList<String> resourceUrls;
    /*用户id*/
    private int createUser;

    /**
     * 科目代码
     */
    private int subjectCode;

    /**
     * 课程seg
     */
    private int gradeCode;

    /**
     * Holds 0 until set, as do createUser and gradeCode.
     */
    public int getSubjectCode() {
        return subjectCode;
    }

    public void setSubjectCode(int subjectCode) {
        this.subjectCode = subjectCode;
    }

    public String getNoticeName() {
        return noticeName;
    }

    public void setNoticeName(String noticeName) {
        this.noticeName = noticeName;
    }

    public String getNoticeContent() {
        return noticeContent;
    }

    public void setNoticeContent(String noticeContent) {
        this.noticeContent = noticeContent;
    }

    public String getReleaseClass() {
        return releaseClass;
    }

    /**
     * Kept as a single String; nothing here imposes a format on it.
     */
    public void setReleaseClass(String releaseClass) {
        this.releaseClass = releaseClass;
    }

    public int getCreateUser() {
        return createUser;
    }

    public void setCreateUser(int createUser) {
        this.createUser = createUser;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this bean.
     */
    public ArrayList<String> getResourceUrls() {
        return resourceUrls;
    }

    /**
     * Stores the caller's ArrayList itself, so later changes to that list show up here; null is
     * accepted.
     */
    public void setResourceUrls(ArrayList<String> resourceUrls) {
        this.resourceUrls = resourceUrls;
    }

    public int getGradeCode() {
        return gradeCode;
    }

    public void setGradeCode(int gradeCode) {
        this.gradeCode = gradeCode;
    }

    /**
     * Every field, numeric ones included, is wrapped in single quotes. resourceUrls prints through
     * the list's toString, so a two-item list reads [a, b] and an unset one reads null.
     */
    @Override
    public String toString() {
        return "ReleaseRequestBean{" +
                "subjectCode='" + subjectCode + '\'' +
                ", noticeName='" + noticeName + '\'' +
                ", noticeContent='" + noticeContent + '\'' +
                ", releaseClass='" + releaseClass + '\'' +
                ", createUser='" + createUser + '\'' +
                ", resourceUrls='" + resourceUrls + '\'' +
                ", gradeCode='" + gradeCode + '\'' +
                '}';
    }
}
