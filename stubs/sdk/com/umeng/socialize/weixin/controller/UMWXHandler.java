/*
 * Stand-in for the Umeng share SDK, which is not served: only the members this app calls.
 */
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.sso.UMSsoHandler;

/**
 * The WeChat handler (friends, or Moments after setToCircle(true)). WeChat is not installed
 * here, so this handler reports that.
 */
public class UMWXHandler extends UMSsoHandler {

	private boolean toCircle;

	public UMWXHandler(Context context, String appId, String appSecret) {
		// The app id and secret would identify the app to WeChat, which is not here.
	}

	public void setToCircle(boolean toCircle) {
		this.toCircle = toCircle;
	}

	@Override
	public void addToSocialSDK() {
		SocializeConfig.getSocializeConfig().addHandler(toCircle ? SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.WEIXIN, this);
	}

	@Override
	public boolean isClientInstalled() {
		return false;
	}
}
