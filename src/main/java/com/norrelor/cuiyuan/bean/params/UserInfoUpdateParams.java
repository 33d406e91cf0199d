/*
 * Builds the profile update request from the five text fields, and passes the edit endpoint to the
 * parent. The head image is not a field here.
 */
package com.norrelor.cuiyuan.bean.params;

import com.norrelor.cuiyuan.framework.bean.NetParamsParent;

/**
 * 修改个人资料的参数 (头像以文件 headImg 上传)
 */
public class UserInfoUpdateParams extends NetParamsParent {

	private String nickName;// 昵称
	private String userName;// 姓名
	private String userMobile;// 手机
	private String userAddr;// 地址
	private String userProfile;// 简介

	/**
	 * The argument order is nickname, real name, mobile, address, profile, so two swapped strings
	 * compile without error and land in the wrong fields.
	 */
	public UserInfoUpdateParams(String nickName, String userName, String userMobile, String userAddr, String userProfile) {
		super("http://api.service.example/index.php/user/editUserInfo/");
		this.nickName = nickName;
		this.userName = userName;
		this.userMobile = userMobile;
		this.userAddr = userAddr;
		this.userProfile = userProfile;
	}

	public String getNickName() {
		return nickName;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserMobile() {
		return userMobile;
	}

	public String getUserAddr() {
		return userAddr;
	}

	public String getUserProfile() {
		return userProfile;
	}
}
