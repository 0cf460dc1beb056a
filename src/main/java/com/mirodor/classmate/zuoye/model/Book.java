/*
 * Serializable course book as parsed from a reply, so it can be passed in intents. Price, validity
 * period and expiry time are kept as text. payStatus is the only field with a setter, so the paid
 * state can be changed locally.
 */
package com.mirodor.classmate.zuoye.model;

import java.io.Serializable;

/**
 * 课程(教辅书)
 */
public class Book implements Serializable {
    private int bookId;
    private String bookName;
    /** 价格 (元) */
    private String bookPrice;
    private String bookIntroduction;
    /** 有效期 (天) */
    private String effectiveTime;
    private String coverUrl;
    /** 1 已购买 */
    private int payStatus;
    /** "1" 仅支付, "2" 仅激活码, "3" 两者 */
    private String payMethod;
    /** 到期时间 (毫秒时间戳文本) */
    private String expiryTime;
    /** 0 已过期 */
    private Integer isExpiry;

    public int getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public String getBookPrice() {
        return bookPrice;
    }

    public String getBookIntroduction() {
        return bookIntroduction;
    }

    public String getEffectiveTime() {
        return effectiveTime;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public int getPayStatus() {
        return payStatus;
    }

    /**
     * The only setter in this class, used to change the paid state locally without reloading the
     * book.
     */
    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public String getExpiryTime() {
        return expiryTime;
    }

    /**
     * Returns a boxed value that can be null when the field is absent; unboxing null throws, and
     * null is not the same as 0 (expired).
     */
    public Integer getIsExpiry() {
        return isExpiry;
    }
}
