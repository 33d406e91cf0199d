/*
 * Builds the request for one shop's details by id, without the token that NewShopInfoParams
 * carries.
 */
package com.norrelor.cuiyuan.bean.params;

import com.norrelor.cuiyuan.framework.bean.NetParamsParent;

/**
 * 获取店铺信息的参数
 */
public class ShopInfoParams extends NetParamsParent {

	private String shopId;// 店铺id

	public ShopInfoParams(String shopId) {
		super("http://api.service.example/index.php/shop/getShopInfo/");
		this.shopId = shopId;
	}

	public String getShopId() {
		return shopId;
	}
}
