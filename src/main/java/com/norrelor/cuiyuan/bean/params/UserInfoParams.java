/*
 * Builds the profile request: with no shop id it fetches the caller's own profile, and with a shop
 * id it fetches that shop owner's profile. Both constructors pass the same endpoint.
 */
package com.norrelor.cuiyuan.bean.params;

import com.norrelor.cuiyuan.framework.bean.NetParamsParent;

/**
 * 获取用户资料的参数 (不带 shopId 时为自己的资料)
 */
public class UserInfoParams extends NetParamsParent {

	private String shopId;// 店铺id, 取店主的资料

	/**
	 * Leaves shopId null, so the request asks for the current user's profile.
	 */
	public UserInfoParams() {
		super("http://api.service.example/index.php/user/getUserInfo/");
	}

	public UserInfoParams(String shopId) {
		super("http://api.service.example/index.php/user/getUserInfo/");
		this.shopId = shopId;
	}

	public String getShopId() {
		return shopId;
	}
}
