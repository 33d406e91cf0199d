/*
 * Builds one page request for the order list, filtered by audit state, and passes the order-list
 * endpoint to the parent.
 */
package com.norrelor.cuiyuan.bean.params;

import com.norrelor.cuiyuan.framework.bean.NetParamsParent;

/**
 * 约货单列表的参数
 */
public class OrderListParam extends NetParamsParent {

	private String page;// 页数
	private String size;// 每页显示条数
	private String type;// 0 待审核, 1 审核通过, 2 审核失败, 3 完成

	/**
	 * Page, size and type are strings, so callers must turn numbers into text before building the
	 * request, for example "1", "20", "0" for the first page of pending orders.
	 */
	public OrderListParam(String page, String size, String type) {
		super("http://api.service.example/index.php/order/orderList/");
		this.page = page;
		this.size = size;
		this.type = type;
	}

	public String getPage() {
		return page;
	}

	public String getSize() {
		return size;
	}

	public String getType() {
		return type;
	}
}
