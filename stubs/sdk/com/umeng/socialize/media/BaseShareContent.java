/*
 * Stand-in for the Umeng share SDK, which is not served: only the members this app calls.
 */
package com.umeng.socialize.media;

/**
 * What a share carries: text, image, title and the link it points at. Nothing is shared here
 * (see UMSocialService), so none of it is kept.
 */
public abstract class BaseShareContent {

	public void setShareContent(String shareContent) {
	}

	public void setShareImage(UMImage shareImage) {
	}

	public void setTitle(String title) {
	}

	public void setTargetUrl(String targetUrl) {
	}
}
