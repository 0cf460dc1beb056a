/*
 * Create-order response that adds the new order's id, a long, to the common fields.
 */
package com.mirodor.classmate.zuoye.model.request;

import com.mirodor.classmate.zuoye.model.PublicBean;

/**
 * 创建订单的应答
 */
public class AliOrder extends PublicBean {
    private long orderId;

    public long getOrderId() {
        return orderId;
    }
}
