/*
 * Response listing classes as EbClassroomListBean entries, each holding only an integer id and a
 * name, with no setters or toString. The list stays null unless it is filled, so callers check it
 * before iterating.
 */
package com.mirodor.classmate.zuoye.model.response;

import com.mirodor.classmate.zuoye.model.PublicBean;

import java.util.List;

/**
 * 教师所教年级下的班级
 */
public class ClassRoomBean extends PublicBean {
    private List<EbClassroomListBean> ebClassroomList;

    public List<EbClassroomListBean> getEbClassroomList() {
        return ebClassroomList;
    }

    public static class EbClassroomListBean {
        private int classId;
        private String className;

        public int getClassId() {
            return classId;
        }

        public String getClassName() {
            return className;
        }
    }
}
