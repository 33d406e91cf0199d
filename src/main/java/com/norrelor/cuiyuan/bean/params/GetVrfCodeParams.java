/*
 * Carries a phone number; the no-argument constructor targets the getVrfcode endpoint and leaves
 * the number null until setUTelno runs, while the other constructor takes any URL from the caller.
 */
package com.norrelor.cuiyuan.bean.params;

import com.norrelor.cuiyuan.framework.bean.NetParamsParent;

/**
 * 获取验证码
 * 
 */
public class GetVrfCodeParams extends NetParamsParent {
	private String uTelno;// 电话号码

	public GetVrfCodeParams(String uTelno, String url) {
		super(url);
		this.uTelno = uTelno;
	}

	public GetVrfCodeParams() {
		super("http://api.service.example/index.php/user/getVrfcode/");
	}

	public String getUTelno() {
		return uTelno;
	}

	public void setUTelno(String uTelno) {
		this.uTelno = uTelno;
	}

}
