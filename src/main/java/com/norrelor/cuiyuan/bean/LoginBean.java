package com.norrelor.cuiyuan.bean;

/**
 * 登录 (user/pwdLogin/、user/tokenLogin/) 的返回: 会话 token、用户 id、类型、状态、店铺 id 与用户资料。
 * userType 1 为商户(买家), 2 为工厂; userstatus 1 为已认证; shopId 只有工厂有。
 */
public class LoginBean extends CommonBean {

	private String token;
	private int uId;
	private int userType;
	private int userstatus;
	private int shopId;
	private UserInfo userInfo;

	public String getToken() {
		return token;
	}

	public int getUid() {
		return uId;
	}

	public int getUserType() {
		return userType;
	}

	public int getUserstatus() {
		return userstatus;
	}

	public int getShopId() {
		return shopId;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}
}
