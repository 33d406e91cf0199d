/*
 * Chat account name and password. LoginActivity and MainActivity pass this to
 * DemoHXSDKHelper.login.
 */
package com.norrelor.cuiyuan.bean;

/**
 * 环信用户名 (Easemob/getEasemobName/) 的返回: 自己的环信用户名与密码。
 */
public class EasemobNameBean extends CommonBean {

	private String easemobName;
	private String easemobPwd;

	public String getEasemobName() {
		return easemobName;
	}

	public String getEasemobPwd() {
		return easemobPwd;
	}
}
