/*
 * Wraps a single GoodsInfo under the key goodsInfo, next to code and prompt.
 */
package com.norrelor.cuiyuan.bean;

/**
 * 商品详情 (goods/getGoodsInfo/) 的返回。
 */
public class GoodsInfoBean extends CommonBean {

	private GoodsInfo goodsInfo;

	public GoodsInfo getGoodsInfo() {
		return goodsInfo;
	}
}
