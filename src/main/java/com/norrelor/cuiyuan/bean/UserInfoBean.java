/*
 * Wraps the user profile returned for a profile request.
 */
package com.norrelor.cuiyuan.bean;

/**
 * 用户资料 (user/getUserInfo/) 的返回。
 */
public class UserInfoBean extends CommonBean {

	private UserInfo userInfo;

	public UserInfo getUserInfo() {
		return userInfo;
	}
}
