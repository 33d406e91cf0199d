/*
 * Builds the request that creates an order for one goods item, and passes the create-order
 * endpoint to the parent.
 */
package com.norrelor.cuiyuan.bean.params;

import com.norrelor.cuiyuan.framework.bean.NetParamsParent;

/**
 * 约货的参数
 */
public class GoodYueParam extends NetParamsParent {

	private String goodsId;// 商品id

	public GoodYueParam(String goodsId) {
		super("http://api.service.example/index.php/order/createOrder/");
		this.goodsId = goodsId;
	}

	public String getGoodsId() {
		return goodsId;
	}
}
