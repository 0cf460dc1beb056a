/*
 * Wraps a list of ArrayData.GradeBean entries. The only constructor needs that list, and the same
 * list reference is stored, returned and printed by toString.
 */
package com.mirodor.classmate.zuoye.model;

import java.util.List;

public class Grade {

    private List<ArrayData.GradeBean> subs;

    public Grade(List<ArrayData.GradeBean> subs) {
        super();
        this.subs = subs;
    }

    public List<ArrayData.GradeBean> getSubs() {
        return subs;
    }

    public void setSubs(List<ArrayData.GradeBean> subs) {
        this.subs = subs;
    }

    @Override
    public String toString() {
        return "Grade{" +
                "subs=" + subs +
                '}';
    }
}
