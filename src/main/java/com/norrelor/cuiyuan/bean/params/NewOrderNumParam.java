/*
 * Request parameters for the newOrderNum order endpoint, carrying four last ids, one for each
 * audit state: waiting, succeeded, failed and closed. The constructor takes them as ints and
 * stores their decimal text, while the setters accept strings directly.
 */
package com.norrelor.cuiyuan.bean.params;

import com.norrelor.cuiyuan.framework.bean.NetParamsParent;

/**
 * 订单中心红点请求的参数
 * 
 */
public class NewOrderNumParam extends NetParamsParent {

	/**
	 * 待审核审核Id
	 */
	private String waitAuditLastId;
	/**
	 * 审核通过Id
	 */
	private String auditSuccLastId;
	/**
	 * 审核失败Id
	 */
	private String auditFailedLastId;
	/**
	 * 交易关闭Id
	 */
	private String auditCloseLastId;

	/**
	 * Each int becomes a string through concatenation with "", so 0 is stored as "0" and -1 as
	 * "-1"; the assignment order does not matter because each field is set independently.
	 */
	public NewOrderNumParam(String url, int waitAuditLastId,
			int auditSuccLastId, int auditFailedLastId, int auditCloseLastId) {
		super("http://api.service.example/index.php/order/newOrderNum/");
		this.waitAuditLastId = waitAuditLastId + "";
		this.auditFailedLastId = auditFailedLastId + "";
		this.auditSuccLastId = auditSuccLastId + "";
		this.auditCloseLastId = auditCloseLastId + "";
	}

	public String getAuditCloseLastId() {
		return auditCloseLastId;
	}

	public void setAuditCloseLastId(String auditCloseLastId) {
		this.auditCloseLastId = auditCloseLastId;
	}

	public String getWaitAuditLastId() {
		return waitAuditLastId;
	}

	public void setWaitAuditLastId(String waitAuditLastId) {
		this.waitAuditLastId = waitAuditLastId;
	}

	public String getAuditSuccLastId() {
		return auditSuccLastId;
	}

	public void setAuditSuccLastId(String auditSuccLastId) {
		this.auditSuccLastId = auditSuccLastId;
	}

	public String getAuditFailedLastId() {
		return auditFailedLastId;
	}

	public void setAuditFailedLastId(String auditFailedLastId) {
		this.auditFailedLastId = auditFailedLastId;
	}

}
