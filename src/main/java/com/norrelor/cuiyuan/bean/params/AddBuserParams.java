/*
 * Request parameters for the addBusers user endpoint: every constructor hands the endpoint URL to
 * NetParamsParent, and six String fields carry the name, password, uVrfcode, region id, phone
 * number and address. Callers either pass all six at once or start empty and fill them with the
 * setters.
 */
package com.norrelor.cuiyuan.bean.params;

import com.norrelor.cuiyuan.framework.bean.NetParamsParent;

/**
 * 订购商注册参数
 * 
 */
public class AddBuserParams extends NetParamsParent {
	private String uName;
	private String uPassword;
	private String uVrfcode;
	private String uRegionid;
	private String uTelno;
	private String uAddress;

	/**
	 * Arguments are stored in the order given, with no checks, so null or empty values pass
	 * straight through.
	 */
	public AddBuserParams(String uName, String uPassword, String uVrfcode,
			String uRegionid, String uTelno, String uAddress) {
		super("http://api.service.example/index.php/user/addBusers/");
		this.uName = uName;
		this.uPassword = uPassword;
		this.uVrfcode = uVrfcode;
		this.uRegionid = uRegionid;
		this.uTelno = uTelno;
		this.uAddress = uAddress;
	}

	/**
	 * Leaves all six fields null until their setters are called.
	 */
	public AddBuserParams() {
		super("http://api.service.example/index.php/user/addBusers/");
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
