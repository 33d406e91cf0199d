/*
 * Plain data holder for one NOTIFI row, mapped by NotifiDao; every field is boxed so null can
 * mirror a NULL column.
 */
package com.norrelor.cuiyuan.db;

/**
 * 推送通知: isread 0 未读, 1 已读。
 */
public class Notifi {

	private Long id;
	private Long msgId;// 消息id
	private String content;
	/**
	 * Kept as a plain string; nothing in this class parses or checks its format.
	 */
	private String date;// 发送时间
	private Integer isread;// 0 未读, 1 已读

	public Notifi() {
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getMsgId() {
		return msgId;
	}

	public void setMsgId(Long msgId) {
		this.msgId = msgId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public Integer getIsread() {
		return isread;
	}

	public void setIsread(Integer isread) {
		this.isread = isread;
	}
}
