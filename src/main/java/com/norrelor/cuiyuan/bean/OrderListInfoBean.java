/*
 * One page of orders plus the overall total. datas starts as an empty list rather than null.
 */
package com.norrelor.cuiyuan.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 约货单列表的返回: totalNum 为总条数, datas 为本页。
 */
public class OrderListInfoBean extends CommonBean {

	private int totalNum;
	private List<OrderInfo> datas = new ArrayList<OrderInfo>();

	public int getTotalNum() {
		return totalNum;
	}

	public List<OrderInfo> getDatas() {
		return datas;
	}
}
