/*
 * Extends PublicBean with a list of Book entries, like TchCourseListBean but with no extra field,
 * constructors or toString of its own.
 */
package com.mirodor.classmate.zuoye.model.response;

import com.mirodor.classmate.zuoye.model.Book;
import com.mirodor.classmate.zuoye.model.PublicBean;

import java.util.List;

public class StuCourseListBean extends PublicBean {
    private List<Book> courseList;

    public List<Book> getCourseList() {
        return courseList;
    }

    public void setCourseList(List<Book> courseList) {
        this.courseList = courseList;
    }
   
}
