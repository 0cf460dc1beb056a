/*
 * Read-only holder for one order record: cover image URL, book name, end and expiry time strings,
 * payment type name, amount and state code. There are no setters. tradeMoney is declared as
 * Object, so callers must check its runtime type before using it as a number.
 */
package com.mirodor.classmate.zuoye.model;

/**
 * 订单
 */
public class Order {
    private String coverUrl;
    private String bookName;
    private String endTimeStr;
    private String expiryTimeStr;
    private String payTypeName;
    private Object tradeMoney;
    /** "10C" 已完成, "10I" 处理中, "10F" 失败 */
    private String orderState;

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getBookName() {
        return bookName;
    }

    public String getEndTimeStr() {
        return endTimeStr;
    }

    public String getExpiryTimeStr() {
        return expiryTimeStr;
    }

    public String getPayTypeName() {
        return payTypeName;
    }

    public Object getTradeMoney() {
        return tradeMoney;
    }

    public String getOrderState() {
        return orderState;
    }
}
