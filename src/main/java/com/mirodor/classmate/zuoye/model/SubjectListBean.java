/*
 * Extends PublicBean with a list of UserInfo.SubjectInfo entries, exposed through a plain getter
 * and setter that keep the given reference.
 */
package com.mirodor.classmate.zuoye.model;

import java.util.List;

public class SubjectListBean extends PublicBean {
    private List<UserInfo.SubjectInfo> subjectList;

    public List<UserInfo.SubjectInfo> getSubjectList() {
        return subjectList;
    }

    public void setSubjectList(List<UserInfo.SubjectInfo> subjectList) {
        this.subjectList = subjectList;
    }

}
