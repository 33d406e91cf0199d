/*
 * Builds the request for one order's details by id, and passes the order-info endpoint to the
 * parent.
 */
package com.norrelor.cuiyuan.bean.params;

import com.norrelor.cuiyuan.framework.bean.NetParamsParent;

/**
 * 约货单详情的参数
 */
public class OrderInfoParam extends NetParamsParent {

	private String orderId;// 约货单id

	public OrderInfoParam(String orderId) {
		super("http://api.service.example/index.php/order/orderInfo/");
		this.orderId = orderId;
	}

	public String getOrderId() {
		return orderId;
	}
}
