/*
 * Holds one Book as data on top of PublicBean; the constructor implicitly runs PublicBean's
 * no-argument constructor before storing data, and toString prints data alone.
 */
package com.mirodor.classmate.zuoye.model;

public class BookBean extends PublicBean {
    private Book data;

    public BookBean(String time, Book data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "BookBean{" +
                "data=" + data +
                '}';
    }

    public Book getData() {
        return data;
    }

    public void setData(Book data) {
        this.data = data;
    }
}
