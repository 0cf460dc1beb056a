/*
 * Adds a single Order to the PublicBean time, state and msg envelope. orderInfo stays null unless
 * the four-argument constructor or setOrderInfo provides it.
 */
package com.mirodor.classmate.zuoye.model;

public class QueryOrderInfo extends PublicBean{

	private Order orderInfo;

	public QueryOrderInfo(String time, String state, String msg,
                          Order orderInfo) {
		super(time, state, msg);
		this.orderInfo = orderInfo;
	}

	public QueryOrderInfo() {
		super();
	}

	public QueryOrderInfo(String time, String state, String msg) {
		super(time, state, msg);
	}

	public Order getOrderInfo() {
		return orderInfo;
	}

	public void setOrderInfo(Order orderInfo) {
		this.orderInfo = orderInfo;
	}
}
