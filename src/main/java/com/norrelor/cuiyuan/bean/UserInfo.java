/*
 * Carries the user profile fields shown and edited in the app, with setters for the editable ones
 * so a changed profile can be written back. The status field and the id have getters only, so they
 * come from the server copy. The local head image path sits beside the server head image URL, and
 * display code must choose between the two.
 */
package com.norrelor.cuiyuan.bean;

/**
 * 用户资料, 也以 JSON 存在 SpConfig 的 userInfo_json_string 中。
 * localHeadImg 只在本地用: 刚选的头像文件, 显示时优先。
 */
public class UserInfo {

	/**
	 * Read through getUid, whose capitalisation differs from the field name.
	 */
	private int uId;
	private String userName;
	private String nickName;
	private String userMobile;
	private String userAddr;
	private String userProfile;
	private String headImg;
	/**
	 * Holds a file path on the device, whereas headImg holds the server's image address.
	 */
	private String localHeadImg;
	/**
	 * Has no setter, so it keeps the value received from the server.
	 */
	private int userstatus;
	private int shopTotalGoods;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getUserMobile() {
		return userMobile;
	}

	public void setUserMobile(String userMobile) {
		this.userMobile = userMobile;
	}

	public String getUserAddr() {
		return userAddr;
	}

	public void setUserAddr(String userAddr) {
		this.userAddr = userAddr;
	}

	public String getUserProfile() {
		return userProfile;
	}

	public void setUserProfile(String userProfile) {
		this.userProfile = userProfile;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getLocalHeadImg() {
		return localHeadImg;
	}

	public void setLocalHeadImg(String localHeadImg) {
		this.localHeadImg = localHeadImg;
	}

	public int getUserstatus() {
		return userstatus;
	}

	public int getShopTotalGoods() {
		return shopTotalGoods;
	}

	public void setShopTotalGoods(int shopTotalGoods) {
		this.shopTotalGoods = shopTotalGoods;
	}

	/**
	 * Returns the uId field, and this is the only way the id leaves this class.
	 */
	public int getUid() {
		return uId;
	}

}
