/*
 * Builds the request for a goods item's share link, sending the goods id, retail price and share
 * description. The reply arrives as a ShareUrlBean.
 */
package com.norrelor.cuiyuan.bean.params;

import com.norrelor.cuiyuan.framework.bean.NetParamsParent;

/**
 * 获取商品分享链接的参数
 */
public class ShareUrlParams extends NetParamsParent {

	private String goodsId;// 商品id
	private String price;// 零售价
	private String goodsInfo;// 分享的描述

	/**
	 * The price is passed as text, so the caller controls its formatting, for example "199.00".
	 */
	public ShareUrlParams(String goodsId, String price, String goodsInfo) {
		super("http://api.service.example/index.php/goods/getShareUrl");
		this.goodsId = goodsId;
		this.price = price;
		this.goodsInfo = goodsInfo;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public String getPrice() {
		return price;
	}

	public String getGoodsInfo() {
		return goodsInfo;
	}
}
