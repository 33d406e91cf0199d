/*
 * Avatar address and nickname for a chat contact, next to code and prompt.
 */
package com.norrelor.cuiyuan.bean;

/**
 * 聊天对象的头像与昵称 (Easemob/getHeadImg/)。
 */
public class HeadImgBean extends CommonBean {

	private String headImg;
	private String userNick;

	public String getHeadImg() {
		return headImg;
	}

	public String getUserNick() {
		return userNick;
	}
}
