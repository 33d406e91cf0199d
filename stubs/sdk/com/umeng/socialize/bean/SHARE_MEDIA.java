/*
 * Stand-in for the Umeng share SDK, which is not served: only the members this app calls.
 */
package com.umeng.socialize.bean;

/**
 * The platforms a share can go to.
 */
public enum SHARE_MEDIA {
	SINA, WEIXIN, WEIXIN_CIRCLE
}
