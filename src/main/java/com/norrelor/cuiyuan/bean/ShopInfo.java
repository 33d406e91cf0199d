/*
 * Mutable holder for one shop record: text fields, counters and int flags, each exposed through a
 * plain getter and setter with no validation. It is not Serializable and is carried as the datas
 * field of SearchResultItem. Unset ints read 0 and unset strings read null, so an absent value
 * looks the same as a real zero.
 */
package com.norrelor.cuiyuan.bean;

public class ShopInfo
{
	private String regionName;
	/**
	 * These counts, like shopTotalGoods and shopTotalConcern below, are only stored; nothing in
	 * the class increments them or checks them against other data.
	 */
	private int recommendedNo;
	private int goodsNewNo;
	private int shopId;
	private String shopInfo;
	private String shopName;
	private String shopMaster;
	private String shopSn;
	private String shopAddr;
	private String shopMobile;
	private String shopNick;
	private String shopLogo;
	//是否关注
	private int isConcern;
	private int shopTotalGoods;
	//是否选中
	private int isSelected;
	
	private int shopTotalConcern;
	/**
	 * userMobile is stored apart from shopMobile; setting one never changes the other.
	 */
	private String userMobile;
	
	private String headImg;
	/**
	 * Reached through getUid and setUid rather than getUId, so under JavaBean naming the property
	 * is uid, not uId.
	 */
	private int uId;
	public String getRegionName()
	{
		return regionName;
	}
	public void setRegionName(String regionName)
	{
		this.regionName = regionName;
	}
	public int getRecommendedNo()
	{
		return recommendedNo;
	}
	public void setRecommendedNo(int recommendedNo)
	{
		this.recommendedNo = recommendedNo;
	}
	public int getGoodsNewNo() {
		return goodsNewNo;
	}
	public void setGoodsNewNo(int goodsNewNo) {
		this.goodsNewNo = goodsNewNo;
	}
	public int getShopId() {
		return shopId;
	}
	public void setShopId(int shopId) {
		this.shopId = shopId;
	}
	public String getShopInfo() {
		return shopInfo;
	}
	public void setShopInfo(String shopInfo) {
		this.shopInfo = shopInfo;
	}
	public String getShopName() {
		return shopName;
	}
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
	public String getShopMaster() {
		return shopMaster;
	}
	public void setShopMaster(String shopMaster) {
		this.shopMaster = shopMaster;
	}
	public String getShopSn() {
		return shopSn;
	}
	public void setShopSn(String shopSn) {
		this.shopSn = shopSn;
	}
	public String getShopAddr() {
		return shopAddr;
	}
	public void setShopAddr(String shopAddr) {
		this.shopAddr = shopAddr;
	}
	public String getShopMobile() {
		return shopMobile;
	}
	public void setShopMobile(String shopMobile) {
		this.shopMobile = shopMobile;
	}
	public String getShopNick() {
		return shopNick;
	}
	public void setShopNick(String shopNick) {
		this.shopNick = shopNick;
	}
	public String getShopLogo() {
		return shopLogo;
	}
	public void setShopLogo(String shopLogo) {
		this.shopLogo = shopLogo;
	}
	public int getIsConcern() {
		return isConcern;
	}
	public void setIsConcern(int isConcern) {
		this.isConcern = isConcern;
	}
	public int getShopTotalGoods()
	{
		return shopTotalGoods;
	}
	public void setShopTotalGoods(int shopTotalGoods)
	{
		this.shopTotalGoods = shopTotalGoods;
	}
	public int getIsSelected()
	{
		return isSelected;
	}
	public void setIsSelected(int isSelected)
	{
		this.isSelected = isSelected;
	}
	public int getShopTotalConcern() {
		return shopTotalConcern;
	}
	public void setShopTotalConcern(int shopTotalConcern) {
		this.shopTotalConcern = shopTotalConcern;
	}
	public String getUserMobile()
	{
		return userMobile;
	}
	public void setUserMobile(String userMobile)
	{
		this.userMobile = userMobile;
	}
	public String getHeadImg()
	{
		return headImg;
	}
	public void setHeadImg(String headImg)
	{
		this.headImg = headImg;
	}
	public int getUid()
	{
		return uId;
	}
	public void setUid(int u_id){
		uId=u_id;
	}
}
