/*
 * Builds the shop list request: page, size, sort, search and region filter all start null and are
 * set one by one through setters. Only fields a caller sets get a value, so an unset filter stays
 * null. The no-argument constructor fixes the all-shops endpoint.
 */
package com.norrelor.cuiyuan.bean.params;

import com.norrelor.cuiyuan.framework.bean.NetParamsParent;

/**
 * 店铺列表的参数, 默认全部店铺 (关注的店铺用 setUrl)
 */
public class ShopListParams extends NetParamsParent {

	private String page;// 页数
	private String size;// 每页显示条数
	private String orderValue;// 排序字段
	private String orderKeyword;// asc / desc
	private String searchKeyword;// 搜索语句
	private String screenRegionId;// 地区id
	private String searchType;// 1 按店铺名, 2 按店主名

	/**
	 * Sets only the endpoint, so page and size must be set before sending for a paged request.
	 */
	public ShopListParams() {
		super("http://api.service.example/index.php/shop/allShopList/");
	}

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getOrderValue() {
		return orderValue;
	}

	/**
	 * Works together with setOrderKeyword, which gives the direction, "asc" or "desc", for this
	 * sort field.
	 */
	public void setOrderValue(String orderValue) {
		this.orderValue = orderValue;
	}

	public String getOrderKeyword() {
		return orderKeyword;
	}

	public void setOrderKeyword(String orderKeyword) {
		this.orderKeyword = orderKeyword;
	}

	public String getSearchKeyword() {
		return searchKeyword;
	}

	public void setSearchKeyword(String searchKeyword) {
		this.searchKeyword = searchKeyword;
	}

	public String getScreenRegionId() {
		return screenRegionId;
	}

	public void setScreenRegionId(String screenRegionId) {
		this.screenRegionId = screenRegionId;
	}

	public String getSearchType() {
		return searchType;
	}

	/**
	 * Chooses which text the search keyword is matched against, for example "1" to search shop
	 * names.
	 */
	public void setSearchType(String searchType) {
		this.searchType = searchType;
	}
}
