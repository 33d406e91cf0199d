/*
 * Carries one goods id for the getGoodsInfo goods endpoint; both constructors use that URL.
 */
package com.norrelor.cuiyuan.bean.params;

import com.norrelor.cuiyuan.framework.bean.NetParamsParent;

/**
 * 获取商品详情
 * 
 */
public class GoodInfoParams extends NetParamsParent {

	private String goodsId;// 商品id

	/**
	 * Leaves goodsId null until setGoodsId is called, so the id can be supplied after
	 * construction.
	 */
	public GoodInfoParams() {
		super("http://api.service.example/index.php/goods/getGoodsInfo/");
	}

	public GoodInfoParams(String goodsId) {
		super("http://api.service.example/index.php/goods/getGoodsInfo/");
		this.goodsId = goodsId;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

}
