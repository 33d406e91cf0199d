/*
 * Builds the request that deletes one order by id, and passes the delete endpoint to the parent.
 */
package com.norrelor.cuiyuan.bean.params;

import com.norrelor.cuiyuan.framework.bean.NetParamsParent;

/**
 * 删除约货单的参数
 */
public class DelOrderParam extends NetParamsParent {

	private String orderId;// 约货单id

	public DelOrderParam(String orderId) {
		super("http://api.service.example/index.php/order/delOrder/");
		this.orderId = orderId;
	}

	public String getOrderId() {
		return orderId;
	}
}
