/*
 * Mutable cell model with a setter for every field. A new item starts unselected, with both ids 0
 * and a null value, until it is set. gradeId and classID are separate fields, so code reading an
 * item must know which of the two was filled.
 */
package com.mirodor.classmate.zuoye.model;

/**
 * 发布通知：年级或班级格子的一项（名称、是否选中，以及年级id或班级id）
 */
public class ReleaseGradeClassesItem {

    private boolean select;
    private int gradeId;
    private int classID;
    private String value;

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public int getGradeId() {
        return gradeId;
    }

    public void setGradeId(int gradeId) {
        this.gradeId = gradeId;
    }

    public int getClassID() {
        return classID;
    }

    public void setClassID(int classID) {
        this.classID = classID;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
