/*
 * Wraps the shop details returned for a single shop request.
 */
package com.norrelor.cuiyuan.bean;

/**
 * 店铺详情 (shop/getShopInfo/) 的返回。
 */
public class ShopInfoBean extends CommonBean {

	private ShopInfo shopInfo;

	public ShopInfo getShopInfo() {
		return shopInfo;
	}
}
