/*
 * Stand-in for the Easemob IM SDK, which is not served: only the members this app calls.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages between the logged-in user and one other user, oldest first, in memory.
 */
public class EMConversation {

	private final List<EMMessage> messages = new ArrayList<EMMessage>();

	public synchronized void addMessage(EMMessage message) {
		messages.add(message);
	}

	/** A copy of the messages, oldest first. */
	public synchronized List<EMMessage> getAllMessages() {
		return new ArrayList<EMMessage>(messages);
	}
}
