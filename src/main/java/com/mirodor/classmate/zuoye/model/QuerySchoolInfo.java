/*
 * Response listing schools, each a School with an integer id and a name; schoolList stays null
 * unless it is filled. School is mutable through its setters and is Serializable. Its toString
 * returns only schoolName, so a School prints as its name wherever it is turned into text.
 */
package com.mirodor.classmate.zuoye.model;

import java.io.Serializable;
import java.util.List;

/**
 * 学校列表
 */
public class QuerySchoolInfo extends PublicBean {
    private List<School> schoolList;

    public List<School> getSchoolList() {
        return schoolList;
    }

    public static class School implements Serializable {
        private int schoolId;
        private String schoolName;

        public School() {
        }

        public int getSchoolId() {
            return schoolId;
        }

        public void setSchoolId(int schoolId) {
            this.schoolId = schoolId;
        }

        public String getSchoolName() {
            return schoolName;
        }

        public void setSchoolName(String schoolName) {
            this.schoolName = schoolName;
        }

        @Override
        public String toString() {
            return schoolName;
        }
    }
}
