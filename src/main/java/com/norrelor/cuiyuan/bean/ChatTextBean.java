/*
 * Mutable holder for a product card's id, number, description, image address and price, all kept
 * as strings. Every field except goodsId has both a getter and a setter.
 */
package com.norrelor.cuiyuan.bean;

/**
 * 聊天时发送的商品卡片 (以 JSON 传给聊天页)。
 */
public class ChatTextBean {

	private String goodsId;
	private String goodsSn;
	private String goodsInfo;
	private String goodsImg;
	private String goodsPrice;

	/**
	 * goodsId can be set but has no getter in this class.
	 */
	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getGoodsSn() {
		return goodsSn;
	}

	public void setGoodsSn(String goodsSn) {
		this.goodsSn = goodsSn;
	}

	public String getGoodsInfo() {
		return goodsInfo;
	}

	public void setGoodsInfo(String goodsInfo) {
		this.goodsInfo = goodsInfo;
	}

	public String getGoodsImg() {
		return goodsImg;
	}

	public void setGoodsImg(String goodsImg) {
		this.goodsImg = goodsImg;
	}

	public String getGoodsPrice() {
		return goodsPrice;
	}

	public void setGoodsPrice(String goodsPrice) {
		this.goodsPrice = goodsPrice;
	}
}
