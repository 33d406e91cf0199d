/*
 * Serializable holder for one goods record: ids, text fields, int flags, image lists, spec list
 * and audit data, each reached through a plain getter and setter. The class does no validation and
 * no conversion; it keeps exactly what it is given. List setters store the caller's list, and list
 * getters return that same instance, so a change made through either side is seen by the other.
 * Unset int fields read 0 and unset object fields read null, so a 0 id cannot be told apart from
 * one that was never set.
 */
package com.norrelor.cuiyuan.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GoodsInfo implements Serializable{
	/**
	 * Fixed so that adding or removing members does not by itself change the stream version;
	 * changing this number makes previously serialized instances unreadable by this class.
	 */
	private  static final long serialVersionUID= 3300395917012367783L;
	private int goodsId;
	private String goodsSn;
	private String goodsInfo;
	private String add_time;
	/**
	 * goodsImg holds plain URL strings, while goodsImgArr below holds GoodsImgInfo objects;
	 * nothing here keeps the two lists consistent with each other.
	 */
	private ArrayList<String> goodsImg;
	private String goodsCateName;
	private int goodsCateId;
	private int shopId;
	/**
	 * isConcern, isSelected, isAppointmented, isRecommended, isimplant and has_cert are ints, not
	 * booleans; any value set or deserialized is kept as is, and callers decide which numbers
	 * count as true.
	 */
	private int isConcern;
	private int priceRangeId;
	private String priceRangeName;
	private int userId;
	private int status;
	/**
	 * failedReason is a list of strings and auditFailedReason a single string; each is set on its
	 * own, and neither is derived from the other or from auditStatus.
	 */
	private ArrayList<String> failedReason;
	private int isSelected;
	private int isAppointmented;
	private ArrayList<GoodsImgInfo> goodsImgArr;
	private int auditStatus;
	private String auditFailedReason;
	private int isRecommended;
	
	
	private int goodsTypeId;
	private int goodPatternId;
	private int goodsColorId;
	private int goodsMaterialId;
	/**
	 * Price is kept as text, so no parsing, rounding or arithmetic happens here.
	 */
	private String price;
	private String title;
	private int quantity;
	private int isimplant;
	private int has_cert;
	private String goodPattern;
	private String goodsColor;
	private String goodsMaterial;
	/**
	 * Declared as a List, so whether a GoodsInfo serializes depends on the list class and
	 * GoodsSpec objects actually stored here.
	 */
	private List<GoodsSpec> goodsSpec;
	
	public String getAdd_time() {
		return add_time;
	}
	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
	public int getGoodsId() {
		return goodsId;
	}
	public void setGoodsId(int goodsId) {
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
	public ArrayList<String> getGoodsImg() {
		return goodsImg;
	}
	public void setGoodsImg(ArrayList<String> goodsImg) {
		this.goodsImg = goodsImg;
	}
	public String getGoodsCateName() {
		return goodsCateName;
	}
	public void setGoodsCateName(String goodsCateName) {
		this.goodsCateName = goodsCateName;
	}
	public int getGoodsCateId() {
		return goodsCateId;
	}
	public void setGoodsCateId(int goodsCateId) {
		this.goodsCateId = goodsCateId;
	}
	public int getShopId() {
		return shopId;
	}
	public void setShopId(int shopId) {
		this.shopId = shopId;
	}
	public int getIsConcern() {
		return isConcern;
	}
	public void setIsConcern(int isConcern) {
		this.isConcern = isConcern;
	}
	public int getPriceRangeId() {
		return priceRangeId;
	}
	public void setPriceRangeId(int priceRangeId) {
		this.priceRangeId = priceRangeId;
	}
	public String getPriceRangeName() {
		return priceRangeName;
	}
	public void setPriceRangeName(String priceRangeName) {
		this.priceRangeName = priceRangeName;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public ArrayList<String> getFailedReason() {
		return failedReason;
	}
	public void setFailedReason(ArrayList<String> failedReason) {
		this.failedReason = failedReason;
	}
	public int getIsSelected() {
		return isSelected;
	}
	public void setIsSelected(int isSelected) {
		this.isSelected = isSelected;
	}
	public int getIsAppointmented() {
		return isAppointmented;
	}
	public void setIsAppointmented(int isAppointmented) {
		this.isAppointmented = isAppointmented;
	}
	public ArrayList<GoodsImgInfo> getGoodsImgArr() {
		return goodsImgArr;
	}
	public void setGoodsImgArr(ArrayList<GoodsImgInfo> goodsImgArr) {
		this.goodsImgArr = goodsImgArr;
	}
	public int getAuditStatus() {
		return auditStatus;
	}
	public void setAuditStatus(int auditStatus) {
		this.auditStatus = auditStatus;
	}
	public String getAuditFailedReason() {
		return auditFailedReason;
	}
	public void setAuditFailedReason(String auditFailedReason) {
		this.auditFailedReason = auditFailedReason;
	}
	public int getIsRecommended() {
		return isRecommended;
	}
	public void setIsRecommended(int isRecommended) {
		this.isRecommended = isRecommended;
	}
	public int getGoodsTypeId() {
		return goodsTypeId;
	}
	public void setGoodsTypeId(int goodsTypeId) {
		this.goodsTypeId = goodsTypeId;
	}
	public int getGoodPatternId() {
		return goodPatternId;
	}
	public void setGoodPatternId(int goodPatternId) {
		this.goodPatternId = goodPatternId;
	}
	public int getGoodsColorId() {
		return goodsColorId;
	}
	public void setGoodsColorId(int goodsColorId) {
		this.goodsColorId = goodsColorId;
	}
	public int getGoodsMaterialId() {
		return goodsMaterialId;
	}
	public void setGoodsMaterialId(int goodsMaterialId) {
		this.goodsMaterialId = goodsMaterialId;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getQuantity() {
		return quantity;
	}
	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}
	public int getIsimplant() {
		return isimplant;
	}
	public void setIsimplant(int isimplant) {
		this.isimplant = isimplant;
	}
	public int getHas_cert() {
		return has_cert;
	}
	public void setHas_cert(int has_cert) {
		this.has_cert = has_cert;
	}
	public String getGoodPattern() {
		return goodPattern;
	}
	public void setGoodPattern(String goodPattern) {
		this.goodPattern = goodPattern;
	}
	public String getGoodsColor() {
		return goodsColor;
	}
	public void setGoodsColor(String goodsColor) {
		this.goodsColor = goodsColor;
	}
	public String getGoodsMaterial() {
		return goodsMaterial;
	}
	public void setGoodsMaterial(String goodsMaterial) {
		this.goodsMaterial = goodsMaterial;
	}
	public List<GoodsSpec> getGoodsSpec() {
		return goodsSpec;
	}
	public void setGoodsSpec(List<GoodsSpec> goodsSpec) {
		this.goodsSpec = goodsSpec;
	}
	
	
	
}
