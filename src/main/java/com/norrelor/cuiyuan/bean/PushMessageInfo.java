/*
 * Holds one push message's id, text and send time as read from a response, with getters only.
 */
package com.norrelor.cuiyuan.bean;

/**
 * 推送消息: 消息 id、内容与发送时间。
 */
public class PushMessageInfo {

	private long msgId;
	private String msg;
	private String add_time;

	public long getMsgId() {
		return msgId;
	}

	public String getMsg() {
		return msg;
	}

	public String getAdd_time() {
		return add_time;
	}
}
