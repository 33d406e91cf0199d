/*
 * Builds the password login request from a login name and a password. The endpoint comes from a
 * shared constant rather than an inline address.
 */
package com.norrelor.cuiyuan.bean.params;

import com.norrelor.cuiyuan.common.constants.URLConstant;
import com.norrelor.cuiyuan.framework.bean.NetParamsParent;

/**
 * 密码登录参数: 登录名(手机号/用户名)与密码
 * 
 */
public class LoginParams extends NetParamsParent {

	private String uTelno;
	private String uPassword;

	public String getUTelno() {
		return uTelno;
	}

	public String getUPassword() {
		return uPassword;
	}

	public LoginParams(String uTelno, String uPassword) {
		// Takes the login endpoint from URLConstant, so changing that constant moves the login
		// request.
		super(URLConstant.PWD_LOGIN);
		this.uTelno = uTelno;
		this.uPassword = uPassword;
	}

}
