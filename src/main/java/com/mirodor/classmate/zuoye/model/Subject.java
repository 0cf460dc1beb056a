/*
 * Wraps a list of ArrayData.SubjectBean items in a mutable holder. The list is stored by
 * reference, with no copy and no null check.
 */
package com.mirodor.classmate.zuoye.model;

import java.util.List;

public class Subject {
    private List<ArrayData.SubjectBean> subs;

    public Subject(List<ArrayData.SubjectBean> subs) {
        this.subs = subs;
    }

    public void setSubs(List<ArrayData.SubjectBean> subs) {
        this.subs = subs;
    }

    public List<ArrayData.SubjectBean> getSubs() {
        return subs;
    }

    @Override
    public String toString() {
        // The label says SubjectBean rather than Subject, and the list's own toString supplies the
        // element text.
        return "SubjectBean{" +
                "subs=" + subs +
                '}';
    }
}
