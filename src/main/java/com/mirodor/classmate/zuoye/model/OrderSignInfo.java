/*
 * Response that adds one signed order string to the common time, state and msg fields.
 */
package com.mirodor.classmate.zuoye.model;

/**
 * 支付宝签名后的订单串
 */
public class OrderSignInfo extends PublicBean {
    private String orderString;

    public String getOrderString() {
        return orderString;
    }
}
