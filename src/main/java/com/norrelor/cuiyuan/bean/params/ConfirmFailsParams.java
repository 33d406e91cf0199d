/*
 * Carries one goods id for the confirmFails goods endpoint; the id is set once in the constructor
 * and only read afterwards.
 */
package com.norrelor.cuiyuan.bean.params;

import com.norrelor.cuiyuan.framework.bean.NetParamsParent;

public class ConfirmFailsParams extends NetParamsParent {
	// 商品id
	private String goodsId;

	public ConfirmFailsParams(String goodsId) {
		super("http://api.service.example/index.php/goods/confirmFails/");
		this.goodsId = goodsId;
	}

	public String getGoodsId() {
		return goodsId;
	}

}
