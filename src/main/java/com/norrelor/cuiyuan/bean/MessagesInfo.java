/*
 * One message entry: an image address and a text string.
 */
package com.norrelor.cuiyuan.bean;

/**
 * 消息列表的一项: 图片地址与文字。
 */
public class MessagesInfo {

	private String imageURL;
	private String messageStr;

	public String getImageURL() {
		return imageURL;
	}

	public String getMessageStr() {
		return messageStr;
	}
}
