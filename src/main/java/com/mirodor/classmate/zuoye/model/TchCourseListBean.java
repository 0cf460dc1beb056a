/*
 * Extends PublicBean with a list of Book entries and a public stuSeg field. The constructors pass
 * time, state and message on to the PublicBean constructor.
 */
package com.mirodor.classmate.zuoye.model;

import java.util.List;

/**
 * 老师课本列表
 */
public class TchCourseListBean extends PublicBean {

	private List<Book> courseList;
	
	/**
	 * Public and assigned by no code here, so it stays 0 unless set from outside.
	 */
	public int stuSeg;

	public TchCourseListBean(String time, String state, String msg,
			List<Book> courseList) {
		super(time, state, msg);
		this.courseList = courseList;
	}

	/**
	 * Prints only courseList; stuSeg and the inherited fields are left out.
	 */
	public String toString() {
		return "CourseListBean [courseList=" + courseList + "]";
	}

	public TchCourseListBean() {
		super();
	}

	public TchCourseListBean(String time, String state, String msg) {
		super(time, state, msg);
	}

	public List<Book> getCourseList() {
		return courseList;
	}

	public void setCourseList(List<Book> courseList) {
		this.courseList = courseList;
	}

}
