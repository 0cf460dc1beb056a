/*
 * Cached profile of the logged-in user: identity, phone, current role, school and the organization
 * levels above it, plus grade, class and subject lists. The is* checks compare roleId against the
 * six ROLE_ constants, and getSubjectNameString joins the subject names for display. Only the real
 * name and the two phone fields have setters; every other field is read-only here. The class and
 * its three nested types implement Serializable, so the whole profile, lists included, can be
 * serialized as long as the runtime list objects are serializable too.
 */
package com.mirodor.classmate.zuoye.model;

import java.io.Serializable;
import java.util.List;

/**
 * 用户信息 (登录、切换角色、补全信息后缓存)
 * roleId: 1 学生, 2 任课教师, 3 班主任, 4 年级主任, 5 学科组长, 6 校长
 */
public class UserInfo implements Serializable {
    /**
     * isFaculty relies on ROLE_TEACHER through ROLE_SCHOOL_MASTER forming one contiguous range, so
     * renumbering these constants would change that check.
     */
    public static final int ROLE_STUDENT = 1;
    public static final int ROLE_TEACHER = 2;
    public static final int ROLE_CLASS_MASTER = 3;
    public static final int ROLE_GRADE_MASTER = 4;
    public static final int ROLE_SUBJECT_MASTER = 5;
    public static final int ROLE_SCHOOL_MASTER = 6;

    private int userId;
    private String userName;
    private String userRealName;
    private String userCode;
    private String phone;
    /**
     * Masked display form of the phone number. It has its own setter, so changing phone does not
     * update it.
     */
    private String phoneWithStar;
    private int roleId;
    private int schoolId;
    private String schoolName;
    private int provinceOrgId;
    private String provinceOrgName;
    private int cityOrgId;
    private String cityOrgName;
    private int orgId;
    private String orgName;
    private List<GradeInfo> gradeList;
    /**
     * Classes of the user as ClassInfo entries, each with an id, a name and a class code.
     */
    private List<ClassInfo> userClassroomVo;
    private List<SubjectInfo> subjectList;

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserRealName() {
        return userRealName;
    }

    public void setUserRealName(String userRealName) {
        this.userRealName = userRealName;
    }

    public String getUserCode() {
        return userCode;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhoneWithStar() {
        return phoneWithStar;
    }

    public void setPhoneWithStar(String phoneWithStar) {
        this.phoneWithStar = phoneWithStar;
    }

    public int getRoleId() {
        return roleId;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public int getProvinceOrgId() {
        return provinceOrgId;
    }

    public String getProvinceOrgName() {
        return provinceOrgName;
    }

    public int getCityOrgId() {
        return cityOrgId;
    }

    public String getCityOrgName() {
        return cityOrgName;
    }

    public int getOrgId() {
        return orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public List<GradeInfo> getGradeList() {
        return gradeList;
    }

    public List<ClassInfo> getUserClassroomVo() {
        return userClassroomVo;
    }

    public List<SubjectInfo> getSubjectList() {
        return subjectList;
    }

    /**
     * 任教学科名，以 "," 连接
     */
    public String getSubjectNameString() {
        // A comma is added before every name except the first, so subjects Math and Art give
        // "Math,Art"; a null or empty subjectList gives the empty string.
        StringBuilder sb = new StringBuilder();
        if (subjectList != null) {
            for (SubjectInfo subject : subjectList) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(subject.getSubjectName());
            }
        }
        return sb.toString();
    }

    public boolean isStudent() {
        return roleId == ROLE_STUDENT;
    }

    /** 教职工 (任何教师角色) */
    public boolean isFaculty() {
        // Inclusive range 2 to 6: roleId 1 (student) is false, 3 is true, and 0 or 7, such as an
        // unset or unknown role, is false.
        return roleId >= ROLE_TEACHER && roleId <= ROLE_SCHOOL_MASTER;
    }

    public boolean isTeacher() {
        return roleId == ROLE_TEACHER;
    }

    public boolean isClassMaster() {
        return roleId == ROLE_CLASS_MASTER;
    }

    public boolean isGradeMaster() {
        return roleId == ROLE_GRADE_MASTER;
    }

    public boolean isSubjectMaster() {
        return roleId == ROLE_SUBJECT_MASTER;
    }

    public boolean isSchoolMaster() {
        return roleId == ROLE_SCHOOL_MASTER;
    }

    /**
     * Grade entry with no setters. toString returns gradeName, so the object shows as its name
     * wherever it is rendered as text.
     */
    public static class GradeInfo implements Serializable {
        private int gradeId;
        private String gradeName;

        public int getGradeId() {
            return gradeId;
        }

        public String getGradeName() {
            return gradeName;
        }

        @Override
        public String toString() {
            return gradeName;
        }
    }

    /**
     * Class entry with an id, a name and a class code; toString shows only className.
     */
    public static class ClassInfo implements Serializable {
        private int classId;
        private String className;
        private String classCode;

        public int getClassId() {
            return classId;
        }

        public String getClassName() {
            return className;
        }

        public String getClassCode() {
            return classCode;
        }

        @Override
        public String toString() {
            return className;
        }
    }

    /**
     * Subject entry whose names getSubjectNameString reads; toString returns the name alone.
     */
    public static class SubjectInfo implements Serializable {
        private int subjectId;
        private String subjectName;

        public int getSubjectId() {
            return subjectId;
        }

        public String getSubjectName() {
            return subjectName;
        }

        @Override
        public String toString() {
            return subjectName;
        }
    }
}
