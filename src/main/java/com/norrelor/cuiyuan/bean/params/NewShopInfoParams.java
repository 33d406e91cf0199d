/*
 * Builds a request for one shop's details that also carries a token. It uses the same fetch
 * endpoint as ShopInfoParams, which sends only the shop id.
 */
package com.norrelor.cuiyuan.bean.params;

import com.norrelor.cuiyuan.framework.bean.NetParamsParent;

/**
 * 获取店铺信息的参数 (带 token)
 */
public class NewShopInfoParams extends NetParamsParent {

	private String shopId;// 店铺id
	private String token;

	/**
	 * Both values are fixed at construction, since the class has no setters.
	 */
	public NewShopInfoParams(String shopId, String token) {
		super("http://api.service.example/index.php/shop/getShopInfo/");
		this.shopId = shopId;
		this.token = token;
	}

	public String getShopId() {
		return shopId;
	}

	public String getToken() {
		return token;
	}
}
