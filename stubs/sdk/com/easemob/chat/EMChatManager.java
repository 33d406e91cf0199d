/*
 * Stand-in for the Easemob IM SDK, which is not served: only the members this app calls.
 */
package com.easemob.chat;

import com.easemob.EMCallBack;

import java.util.HashMap;
import java.util.Map;

/**
 * The IM client, in memory: who is logged in, and each user's conversations with the messages
 * sent in them. There is no IM server behind it, so nothing is ever received.
 */
public class EMChatManager {

	/** Error code handed to onError when a login lacks a name or password. */
	public static final int ERROR_INVALID_USER = 202;
	/** Error code handed to onError when a call needs a logged-in user and there is none. */
	public static final int ERROR_NOT_LOGGED_IN = 201;

	private static final EMChatManager instance = new EMChatManager();

	private String currentUser;

	/** Conversations of each user who logged in, by the other side's name. */
	private final Map<String, Map<String, EMConversation>> conversations = new HashMap<String, Map<String, EMConversation>>();

	public static EMChatManager getInstance() {
		return instance;
	}

	public void login(String username, String password, EMCallBack callback) {
		if (username == null || "".equals(username) || password == null || "".equals(password)) {
			callback.onError(ERROR_INVALID_USER, "用户名或密码为空");
			return;
		}
		synchronized (this) {
			currentUser = username;
		}
		callback.onSuccess();
	}

	public synchronized boolean isLoggedIn() {
		return currentUser != null;
	}

	public synchronized String getCurrentUser() {
		return currentUser;
	}

	public void logout(EMCallBack callback) {
		synchronized (this) {
			currentUser = null;
		}
		if (callback != null) {
			callback.onSuccess();
		}
	}

	/**
	 * The logged-in user's conversation with username, made empty on first use; null when no one
	 * is logged in.
	 */
	public synchronized EMConversation getConversation(String username) {
		if (currentUser == null) {
			return null;
		}
		Map<String, EMConversation> mine = conversations.get(currentUser);
		if (mine == null) {
			mine = new HashMap<String, EMConversation>();
			conversations.put(currentUser, mine);
		}
		EMConversation conversation = mine.get(username);
		if (conversation == null) {
			conversation = new EMConversation();
			mine.put(username, conversation);
		}
		return conversation;
	}

	/**
	 * Sends a message from the logged-in user: it goes into the conversation with its receiver.
	 */
	public void sendMessage(EMMessage message, EMCallBack callback) {
		EMConversation conversation;
		synchronized (this) {
			if (currentUser == null) {
				conversation = null;
			} else {
				message.setFrom(currentUser);
				conversation = getConversation(message.getTo());
				conversation.addMessage(message);
			}
		}
		if (conversation == null) {
			callback.onError(ERROR_NOT_LOGGED_IN, "未登录聊天服务器");
		} else {
			callback.onSuccess();
		}
	}
}
