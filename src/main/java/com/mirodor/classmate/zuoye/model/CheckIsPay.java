/*
 * Carries a single boolean as data on top of PublicBean; its constructor implicitly runs
 * PublicBean's no-argument constructor, then stores data, which isData and toString read back.
 */
package com.mirodor.classmate.zuoye.model;

public class CheckIsPay extends PublicBean {

    public CheckIsPay(String time, String state, String msg, boolean data) {
        this.data = data;
    }

    private boolean data;

    @Override
    public String toString() {
        return "CheckIsPay{" +
                "data=" + data +
                '}';
    }

    public boolean isData() {
        return data;
    }

    public void setData(boolean data) {
        this.data = data;
    }
}
