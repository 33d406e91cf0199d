/*
 * Builds the request for saving a goods item, which either creates a new item or edits an existing
 * one, and passes the save endpoint to the parent. The category, price range and description
 * cannot change after construction, but the goods id and the kept image list have setters. This
 * lets a caller turn a new-item request into an edit, or replace the image list, before sending.
 */
package com.norrelor.cuiyuan.bean.params;

import com.norrelor.cuiyuan.framework.bean.NetParamsParent;

/**
 * 上传/编辑商品的参数 (goodsId 为空时新增)
 */
public class AddGoodsParams extends NetParamsParent {

	/**
	 * Null or empty marks a new item, and a set value makes the same request an edit of that item.
	 */
	private String goodsId;// 商品id, 编辑时才有
	private String goodsCateId;// 款式id
	private String priceRangeId;// 价格区间id
	private String goodsInfo;// 商品描述
	/**
	 * Lists only the network images to keep, so local photos travel separately from this string.
	 */
	private String goodsUrl;// 编辑时保留的网络图片地址 (JSON 数组的 Base64)

	/**
	 * Takes every field up front, with null allowed for goodsId and goodsUrl when creating.
	 */
	public AddGoodsParams(String goodsId, String goodsCateId, String priceRangeId, String goodsInfo, String goodsUrl) {
		super("http://api.service.example/index.php/goods/addGoodsInfo/");
		this.goodsId = goodsId;
		this.goodsCateId = goodsCateId;
		this.priceRangeId = priceRangeId;
		this.goodsInfo = goodsInfo;
		this.goodsUrl = goodsUrl;
	}

	public String getGoodsId() {
		return goodsId;
	}

	/**
	 * Lets a caller reuse one request object for an edit after the item id is known.
	 */
	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getGoodsCateId() {
		return goodsCateId;
	}

	public String getPriceRangeId() {
		return priceRangeId;
	}

	public String getGoodsInfo() {
		return goodsInfo;
	}

	public String getGoodsUrl() {
		return goodsUrl;
	}

	public void setGoodsUrl(String goodsUrl) {
		this.goodsUrl = goodsUrl;
	}
}
