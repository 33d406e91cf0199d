/*
 * Builds the request that deletes one order by id. It targets the same delete endpoint as
 * DelOrderParam, with the same single field.
 */
package com.norrelor.cuiyuan.bean.params;

import com.norrelor.cuiyuan.framework.bean.NetParamsParent;

/**
 * 约货列表中左滑删除约货单的参数
 */
public class OrderDeleteParams extends NetParamsParent {

	private String orderId;// 约货单id

	public OrderDeleteParams(String orderId) {
		super("http://api.service.example/index.php/order/delOrder/");
		this.orderId = orderId;
	}

	public String getOrderId() {
		return orderId;
	}
}
