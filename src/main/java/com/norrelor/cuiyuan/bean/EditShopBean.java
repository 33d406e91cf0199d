package com.norrelor.cuiyuan.bean;

/**
 * 修改店铺信息 (shop/editShop/) 的返回: 店铺 logo 地址。
 */
public class EditShopBean extends CommonBean {

	private String shopLogo;

	public String getShopLogo() {
		return shopLogo;
	}
}
