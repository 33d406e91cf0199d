/*
 * Request parameters for the addFacters user endpoint, whose URL the constructor passes to
 * NetParamsParent. It carries the same six user fields as AddBuserParams plus shopInfo and
 * shopName, all set at construction; every field except shopName can be changed later through a
 * setter.
 */
package com.norrelor.cuiyuan.bean.params;

import com.norrelor.cuiyuan.framework.bean.NetParamsParent;

/**
 * 生产商注册参数
 * 
 */
public class AddFactersParams extends NetParamsParent {

	private String uName;
	private String uPassword;
	private String uVrfcode;
	private String uRegionid;
	private String uTelno;
	private String uAddress;
	private String shopInfo;
	private String shopName;

	/**
	 * This is the only constructor, so all eight values must be supplied up front; they are stored
	 * as given, with no checks for null or empty strings.
	 */
	public AddFactersParams(String uName, String uPassword, String uVrfcode,
			String uRegionid, String uTelno, String uAddress, String shopInfo,
			String shopName) {
		super("http://api.service.example/index.php/user/addFacters/");
		this.uName = uName;
		this.uPassword = uPassword;
		this.uVrfcode = uVrfcode;
		this.uRegionid = uRegionid;
		this.uTelno = uTelno;
		this.uAddress = uAddress;
		this.shopInfo = shopInfo;
		this.shopName = shopName;
	}

	public String getShopInfo() {
		return shopInfo;
	}

	public void setShopInfo(String shopInfo) {
		this.shopInfo = shopInfo;
	}

	/**
	 * shopName has no setter, so the value passed to the constructor is the one it keeps.
	 */
	public String getShopName() {
		return shopName;
	}

	public String getUName() {
		return uName;
	}

	public void setUName(String uName) {
		this.uName = uName;
	}

	public String getUPassword() {
		return uPassword;
	}

	public void setUPassword(String uPassword) {
		this.uPassword = uPassword;
	}

	public String getUVrfcode() {
		return uVrfcode;
	}

	public void setUVrfcode(String uVrfcode) {
		this.uVrfcode = uVrfcode;
	}

	public String getURegionid() {
		return uRegionid;
	}

	public void setURegionid(String uRegionid) {
		this.uRegionid = uRegionid;
	}

	public String getUAddress() {
		return uAddress;
	}

	public void setUAddress(String uAddress) {
		this.uAddress = uAddress;
	}

	public String getUTelno() {
		return uTelno;
	}

	public void setUTelno(String uTelno) {
		this.uTelno = uTelno;
	}

}
