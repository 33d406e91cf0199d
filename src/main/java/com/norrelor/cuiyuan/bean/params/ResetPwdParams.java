/*
 * Carries a new password, uVrfcode and phone number for the resetUserPwd user endpoint; both
 * constructors use that URL.
 */
package com.norrelor.cuiyuan.bean.params;

import com.norrelor.cuiyuan.framework.bean.NetParamsParent;

/**
 * 重置密码参数
 * 
 */
public class ResetPwdParams extends NetParamsParent {
	private String uResetPwd;
	private String uVrfcode;
	private String uTelno;

	/**
	 * The first argument, named uPassword, is stored in uResetPwd, so getUResetPwd returns it.
	 */
	public ResetPwdParams(String uPassword, String uVrfcode, String uTelno) {
		super("http://api.service.example/index.php/user/resetUserPwd/");
		uResetPwd = uPassword;
		this.uVrfcode = uVrfcode;
		this.uTelno = uTelno;
	}

	/**
	 * Leaves all three fields null until their setters are called.
	 */
	public ResetPwdParams() {
		super("http://api.service.example/index.php/user/resetUserPwd/");
	}

	public String getUResetPwd() {
		return uResetPwd;
	}

	public void setUResetPwd(String uResetPwd) {
		this.uResetPwd = uResetPwd;
	}

	public String getUVrfcode() {
		return uVrfcode;
	}

	public void setUVrfcode(String uVrfcode) {
		this.uVrfcode = uVrfcode;
	}

	public String getUTelno() {
		return uTelno;
	}

	public void setUTelno(String uTelno) {
		this.uTelno = uTelno;
	}

}
