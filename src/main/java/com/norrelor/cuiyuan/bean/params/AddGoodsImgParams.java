/*
 * Carries one goods id for the addGoodsImg goods endpoint; the id is fixed at construction because
 * it has no setter.
 */
package com.norrelor.cuiyuan.bean.params;

import com.norrelor.cuiyuan.framework.bean.NetParamsParent;

/**
 * 添加商品大图url
 * 
 */
public class AddGoodsImgParams extends NetParamsParent {
	private String goodsId;// 商品Id

	public AddGoodsImgParams(String goodsId) {
		super("http://api.service.example/index.php/goods/addGoodsImg/");
		this.goodsId = goodsId;
	}


	public String getGoodsId() {
		return goodsId;
	}
}
