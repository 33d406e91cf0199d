/*
 * Wraps a single OrderInfo under the key orderInfo, next to code and prompt.
 */
package com.norrelor.cuiyuan.bean;

/**
 * 约货单详情 (order/orderInfo/) 的返回。
 */
public class OrderInfoBean extends CommonBean {

	private OrderInfo orderInfo;

	public OrderInfo getOrderInfo() {
		return orderInfo;
	}
}
