/*
 * Chat contact as stored in UserDao's users table, where username is the primary key and the map
 * key.
 */
package com.norrelor.cuiyuan.easemob.domain;

/**
 * 聊天联系人: 环信用户名、昵称、头像
 */
public class User {

	private String username;
	private String nick;
	private String avatar;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
}
