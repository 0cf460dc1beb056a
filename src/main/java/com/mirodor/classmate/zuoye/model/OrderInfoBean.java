/*
 * Adds a list of Order entries to the PublicBean time, state and msg envelope. The list starts
 * null unless the four-argument constructor or setOrderList supplies it.
 */
package com.mirodor.classmate.zuoye.model;

import java.util.List;

public class OrderInfoBean extends PublicBean{

	private List<Order> orderList;

	public OrderInfoBean(String time, String state, String msg,
                         List<Order> orderList) {
		super(time, state, msg);
		this.orderList = orderList;
	}

	public OrderInfoBean() {
		super();
	}

	public OrderInfoBean(String time, String state, String msg) {
		super(time, state, msg);
	}

	/**
	 * Labels the output as OrderBean and leaves out the inherited fields.
	 */
	@Override
	public String toString() {
		return "OrderBean [orderList=" + orderList + "]";
	}

	public List<Order> getOrderList() {
		return orderList;
	}

	public void setOrderList(List<Order> orderList) {
		this.orderList = orderList;
	}
}
