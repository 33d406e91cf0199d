/*
 * Request parameters for a goods list: page, size, sort keyword and value, category and
 * price-range filters, and a search keyword, all held as strings. The no-argument constructor
 * targets the allGoodsList_new endpoint and leaves every field null, while the other two take the
 * URL from the caller and set four or six fields. No constructor sets searchKeyword, so it has to
 * be filled through its setter.
 */
package com.norrelor.cuiyuan.bean.params;

import com.norrelor.cuiyuan.framework.bean.NetParamsParent;

public class GoodsListParams extends NetParamsParent {

	private String page;// 页数
	private String size;// 每页显示条数
	private String orderKeyword;// 排序关键字
	private String orderValue;// 排序值
	private String screenCateId;// 筛选分类id 1.风格类型 2.珠宝款式 3.商品材质
	private String priceRangeId;// 范围id
	private String searchKeyword;// 搜索语句

	public GoodsListParams() {
		super("http://api.service.example/index.php/goods/allGoodsList_new/");
	}

	/**
	 * 
	 * @param url
	 * @param page
	 *            页数
	 * @param size
	 *            条数
	 * @param orderKeyword
	 *            根据什么排序
	 * @param orderValue
	 *            降序还是升序
	 */
	public GoodsListParams(String url, String page, String size,
			String orderKeyword, String orderValue) {
		// screenCateId, priceRangeId and searchKeyword stay null here; the seven-argument
		// constructor covers the first two.
		super(url);
		this.page = page;
		this.size = size;
		this.orderKeyword = orderKeyword;
		this.orderValue = orderValue;
	}

	/**
	 * Same as the five-argument form with the category id and price-range id added; values are
	 * stored as given, so page "1" and size "10" stay strings.
	 */
	public GoodsListParams(String url, String page, String size,
			String orderKeyword, String orderValue, String screenCateId,
			String priceRangeId) {
		super(url);
		this.page = page;
		this.size = size;
		this.orderKeyword = orderKeyword;
		this.orderValue = orderValue;
		this.screenCateId = screenCateId;
		this.priceRangeId = priceRangeId;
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

	public String getOrderKeyword() {
		return orderKeyword;
	}

	public void setOrderKeyword(String orderKeyword) {
		this.orderKeyword = orderKeyword;
	}

	public String getOrderValue() {
		return orderValue;
	}

	public void setOrderValue(String orderValue) {
		this.orderValue = orderValue;
	}

	public String getScreenCateId() {
		return screenCateId;
	}

	public void setScreenCateId(String screenCateId) {
		this.screenCateId = screenCateId;
	}

	public String getPriceRangeId() {
		return priceRangeId;
	}

	public void setPriceRangeId(String priceRangeId) {
		this.priceRangeId = priceRangeId;
	}

	public String getSearchKeyword() {
		return searchKeyword;
	}

	public void setSearchKeyword(String searchKeyword) {
		this.searchKeyword = searchKeyword;
	}

}
