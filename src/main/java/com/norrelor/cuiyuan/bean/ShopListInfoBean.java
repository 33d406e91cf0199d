/*
 * Holds one page of shops plus the total count across all pages, on top of the common response
 * fields.
 */
package com.norrelor.cuiyuan.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 店铺列表的返回: totalNum 为总条数, datas 为本页。
 */
public class ShopListInfoBean extends CommonBean {

	private int totalNum;
	/**
	 * Starts as an empty list, so a bean that never receives data yields an empty page rather than
	 * null.
	 */
	private List<ShopInfo> datas = new ArrayList<ShopInfo>();

	public int getTotalNum() {
		return totalNum;
	}

	public List<ShopInfo> getDatas() {
		return datas;
	}
}
