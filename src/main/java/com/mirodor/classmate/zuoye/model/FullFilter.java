/*
 * Holds one grade, one class and one subject picked from a UserInfo profile. The constructor fills
 * each one from the first entry of the matching UserInfo list, and callers can replace any of them
 * through the setters.
 */
package com.mirodor.classmate.zuoye.model;

import java.io.Serializable;
import java.util.List;

/**
 * 筛选
 */

public class FullFilter implements Serializable {

    private UserInfo.GradeInfo gradeInfo;

    private UserInfo.ClassInfo classInfo;

    private UserInfo.SubjectInfo subjectInfo;


    /**
     * Leaves all three selections null until a setter assigns them.
     */
    public FullFilter(){}

    /**
     * Picks index 0 of each list on its own, so a null or empty list leaves only that field null.
     * For example, grades [G1, G2] with no classes gives gradeInfo G1 and classInfo null. A null
     * userDto throws NullPointerException at the first getter call.
     */
    public FullFilter(UserInfo userDto) {
        super();

        List<UserInfo.GradeInfo> gradeList = userDto.getGradeList();
        if(gradeList != null && gradeList.size() > 0){
            this.gradeInfo = gradeList.get(0);
        }

        List<UserInfo.ClassInfo> userClassroomVo = userDto.getUserClassroomVo();
        if(userClassroomVo != null && userClassroomVo.size() > 0){
            this.classInfo = userClassroomVo.get(0);
        }

        List<UserInfo.SubjectInfo> subjectList = userDto.getSubjectList();
        if(subjectList != null && subjectList.size() > 0){
            this.subjectInfo = subjectList.get(0);
        }
    }

    public UserInfo.GradeInfo getGradeInfo() {
        return gradeInfo;
    }

    public void setGradeInfo(UserInfo.GradeInfo gradeInfo) {
        this.gradeInfo = gradeInfo;
    }

    public UserInfo.ClassInfo getClassInfo() {
        return classInfo;
    }

    public void setClassInfo(UserInfo.ClassInfo classInfo) {
        this.classInfo = classInfo;
    }

    public UserInfo.SubjectInfo getSubjectInfo() {
        return subjectInfo;
    }

    public void setSubjectInfo(UserInfo.SubjectInfo subjectInfo) {
        this.subjectInfo = subjectInfo;
    }
}
