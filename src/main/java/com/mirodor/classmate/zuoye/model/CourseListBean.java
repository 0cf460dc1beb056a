/*
 * Holds a list of Book entries plus a public stuSeg int alongside whatever PublicBean keeps; only
 * the four-argument constructor fills the list, the other two leave it null, stuSeg starts at 0 in
 * each, and toString prints the list alone.
 */
package com.mirodor.classmate.zuoye.model;

import java.util.List;

/**
 * 描述：教材目录
 */
public class CourseListBean extends PublicBean {

    private List<Book> data;
    public int stuSeg;//学生学段

    public CourseListBean(String time, String state, String msg, List<Book> data) {
        super(time, state, msg);
        this.data = data;
    }

    @Override
    public String toString() {
        return "CourseListBean [data=" + data + "]";
    }

    public CourseListBean() {
        super();
    }

    public CourseListBean(String time, String state, String msg) {
        super(time, state, msg);
    }

    public List<Book> getData() {
        return data;
    }

    public void setData(List<Book> data) {
        this.data = data;
    }

}
