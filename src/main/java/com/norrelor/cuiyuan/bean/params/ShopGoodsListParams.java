/*
 * Builds one page request for a shop's goods list, and both constructors pass the same goods-list
 * endpoint to the parent. The short form leaves the recommended and new-item filters null, so it
 * asks for the unfiltered list. The long form sets both filters, where "1" narrows the list to
 * recommended or new items.
 */
package com.norrelor.cuiyuan.bean.params;

import com.norrelor.cuiyuan.framework.bean.NetParamsParent;

/**
 * 店铺商品列表的参数
 */
public class ShopGoodsListParams extends NetParamsParent {

	private String shopId;// 店铺id
	private String isRecommend;// 1 只要推荐的
	private String isGoodsNew;// 1 只要新品
	private String page;// 页数
	private String size;// 每页显示条数

	/**
	 * Leaves isRecommend and isGoodsNew null, so this form sends no filter.
	 */
	public ShopGoodsListParams(String shopId, String page, String size) {
		super("http://api.service.example/index.php/shop/shopGoodsList_new/");
		this.shopId = shopId;
		this.page = page;
		this.size = size;
	}

	/**
	 * Sets both filters at once, so a caller wanting only one filter must pass the other as null
	 * or a non-"1" value.
	 */
	public ShopGoodsListParams(String shopId, String isRecommend, String isGoodsNew, String page, String size) {
		super("http://api.service.example/index.php/shop/shopGoodsList_new/");
		this.shopId = shopId;
		this.isRecommend = isRecommend;
		this.isGoodsNew = isGoodsNew;
		this.page = page;
		this.size = size;
	}

	public String getShopId() {
		return shopId;
	}

	public String getIsRecommend() {
		return isRecommend;
	}

	public String getIsGoodsNew() {
		return isGoodsNew;
	}

	public String getPage() {
		return page;
	}

	public String getSize() {
		return size;
	}
}
