/*
 * An order record built on SwipeHelperParent. Server fields are read-only here, and only
 * createDate and newDate have setters for the list code to adjust.
 */
package com.norrelor.cuiyuan.bean;

import java.util.ArrayList;

/**
 * 约货单。createDate 为秒; newDate 只在本地用, 标记列表中一天的第一条。
 */
public class OrderInfo extends SwipeHelperParent {

	private int orderId;
	private int goodsId;
	private String orderSn;
	private String goodsSn;
	private String goodsInfo;
	private String buserRegion;
	private long createDate;
	private int orderStatus;
	/**
	 * goodsImg has no initialiser, so it is null unless filled. goodsImgArray starts as an empty
	 * list.
	 */
	private ArrayList<String> goodsImg;
	private ArrayList<String> goodsImgArray = new ArrayList<String>();
	private boolean newDate;

	public int getOrderId() {
		return orderId;
	}

	public int getGoodsId() {
		return goodsId;
	}

	public String getOrderSn() {
		return orderSn;
	}

	public String getGoodsSn() {
		return goodsSn;
	}

	public String getGoodsInfo() {
		return goodsInfo;
	}

	public String getBuserRegion() {
		return buserRegion;
	}

	/**
	 * The value is in seconds, so it must be multiplied by 1000 for java.util.Date. For example,
	 * 86400 gives 86400000 ms, which is one day after the epoch.
	 */
	public long getCreateDate() {
		return createDate;
	}

	public void setCreateDate(long createDate) {
		this.createDate = createDate;
	}

	public int getOrderStatus() {
		return orderStatus;
	}

	public ArrayList<String> getGoodsImg() {
		return goodsImg;
	}

	public ArrayList<String> getGoodsImgArray() {
		return goodsImgArray;
	}

	public boolean isNewDate() {
		return newDate;
	}

	/**
	 * Set by list code to mark the first order of a day. Every other order stays false.
	 */
	public void setNewDate(boolean newDate) {
		this.newDate = newDate;
	}
}
