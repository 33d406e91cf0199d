/*
 * Carries a shop id and a concern value for the shopConcern shop endpoint, or for a URL the caller
 * supplies.
 */
package com.norrelor.cuiyuan.bean.params;

import com.norrelor.cuiyuan.framework.bean.NetParamsParent;

/**
 * 关注店铺的实体类
 * 
 */
public class ShopConcernParam extends NetParamsParent {

	private String shopId;// 店铺id
	private String concernValue;// 1为关注 ，2 为取关

	/**
	 * Leaves shopId and concernValue null, so callers set both through the setters.
	 */
	public ShopConcernParam(String url) {
		super(url);  
	}

	public ShopConcernParam(String shopId, String concernValue) {
		super("http://api.service.example/index.php/shop/shopConcern/");
		this.shopId = shopId;
		this.concernValue = concernValue;
	}

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public String getConcernValue() {
		return concernValue;
	}

	public void setConcernValue(String concernValue) {
		this.concernValue = concernValue;
	}

}
