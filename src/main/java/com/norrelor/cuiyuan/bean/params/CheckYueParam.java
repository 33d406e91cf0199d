/*
 * Builds the request that approves or rejects one order, and passes the audit endpoint to the
 * parent.
 */
package com.norrelor.cuiyuan.bean.params;

import com.norrelor.cuiyuan.framework.bean.NetParamsParent;

/**
 * 审核约货单的参数
 */
public class CheckYueParam extends NetParamsParent {

	private String orderId;// 约货单id
	private String auditStatus;// 1 通过, 2 不通过

	/**
	 * Takes the status as a string, so callers pass "1" or "2" rather than an int.
	 */
	public CheckYueParam(String orderId, String auditStatus) {
		super("http://api.service.example/index.php/order/auditOrder/");
		this.orderId = orderId;
		this.auditStatus = auditStatus;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getAuditStatus() {
		return auditStatus;
	}
}
