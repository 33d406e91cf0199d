/*
 * Builds the request that edits a shop's id, name, address and description, and passes the edit
 * endpoint to the parent. Fetching a shop instead uses ShopInfoParams, whose class name differs by
 * one letter.
 */
package com.norrelor.cuiyuan.bean.params;

import com.norrelor.cuiyuan.framework.bean.NetParamsParent;

/**
 * 修改店铺信息的参数
 */
public class ShopInfoParam extends NetParamsParent {

	private String shopId;// 店铺id
	private String shopInfo;// 店铺简介
	private String shopName;// 店铺名
	private String shopAddr;// 店铺地址

	/**
	 * The argument order is id, description, name, address, which differs from the field order
	 * callers might expect, so swapped strings will compile.
	 */
	public ShopInfoParam(String shopId, String shopInfo, String shopName, String shopAddr) {
		super("http://api.service.example/index.php/shop/editShop/");
		this.shopId = shopId;
		this.shopInfo = shopInfo;
		this.shopName = shopName;
		this.shopAddr = shopAddr;
	}

	public String getShopId() {
		return shopId;
	}

	public String getShopInfo() {
		return shopInfo;
	}

	public String getShopName() {
		return shopName;
	}

	public String getShopAddr() {
		return shopAddr;
	}
}
