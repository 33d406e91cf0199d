/*
 * Carries the goods id for the delGoods goods endpoint; with no setter, the id passed to the
 * constructor cannot be changed later.
 */
package com.norrelor.cuiyuan.bean.params;

import com.norrelor.cuiyuan.framework.bean.NetParamsParent;

/**
 * 删除商品参数
 * 
 */
public class DeleteGoodsParams extends NetParamsParent {

	private String goodsId;// 商品Id

	public DeleteGoodsParams(String goodsId) {
		super("http://api.service.example/index.php/goods/delGoods/");
		this.goodsId = goodsId;
	}

	public String getGoodsId() {
		return goodsId;
	}
}
