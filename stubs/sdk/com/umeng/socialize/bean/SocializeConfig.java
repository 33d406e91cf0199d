/*
 * Stand-in for the Umeng share SDK, which is not served: only the members this app calls.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * The share settings: the handler added for each platform.
 */
public class SocializeConfig {

	private static final SocializeConfig config = new SocializeConfig();

	private final Map<SHARE_MEDIA, UMSsoHandler> handlers = new HashMap<SHARE_MEDIA, UMSsoHandler>();

	public static SocializeConfig getSocializeConfig() {
		return config;
	}

	/** The platforms to offer: there is no share panel here, so they are not kept. */
	public void setPlatforms(SHARE_MEDIA... medias) {
	}

	public synchronized void addHandler(SHARE_MEDIA media, UMSsoHandler handler) {
		handlers.put(media, handler);
	}

	/** The handler added for media, or null. */
	public synchronized UMSsoHandler getHandler(SHARE_MEDIA media) {
		return handlers.get(media);
	}

	/**
	 * The handler whose sign-in activity answers with requestCode. No handler here starts a
	 * sign-in activity (the only one is WeChat's, and WeChat is not installed), so none.
	 */
	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}
}
