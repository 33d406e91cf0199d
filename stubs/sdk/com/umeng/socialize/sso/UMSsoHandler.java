/*
 * Stand-in for the Umeng share SDK, which is not served: only the members this app calls.
 */
package com.umeng.socialize.sso;

import android.content.Intent;

/**
 * A platform's handler: whether its app is here.
 */
public abstract class UMSsoHandler {

	/** Whether the platform's app is installed on this device. */
	public abstract boolean isClientInstalled();

	/** Adds this handler to the share settings, for its platform. */
	public abstract void addToSocialSDK();

	/** The answer of the platform's sign-in activity. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
