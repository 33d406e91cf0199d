/*
 * Stand-in for the Easemob IM SDK, which is not served: only the members this app calls.
 */
package com.easemob;

/**
 * Result of an IM call (login, logout, send).
 */
public interface EMCallBack {

	void onSuccess();

	void onError(int code, String message);
}
