/*
 * Stand-in for the Easemob IM SDK, which is not served: only the members this app calls.
 */
package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;

/**
 * A text message with optional string attributes (extra fields carried with the text).
 */
public class EMMessage {

	private String from;

	private final String to;

	private final String text;

	private final long msgTime;

	private final Map<String, String> attributes = new HashMap<String, String>();

	private EMMessage(String text, String to) {
		this.text = text;
		this.to = to;
		this.msgTime = System.currentTimeMillis();
	}

	/** A text message to username, sent with EMChatManager.sendMessage. */
	public static EMMessage createTxtSendMessage(String content, String username) {
		return new EMMessage(content, username);
	}

	public String getFrom() {
		return from;
	}

	void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public String getText() {
		return text;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public void setAttribute(String name, String value) {
		attributes.put(name, value);
	}

	public String getStringAttribute(String name, String defaultValue) {
		String value = attributes.get(name);
		return value == null ? defaultValue : value;
	}
}
