/*
 * Pairs an app bundle id with its share address, with getters only.
 */
package com.norrelor.cuiyuan.bean;

/**
 * 应用包名与其分享地址。
 */
public class ShareUrlInfo {

	private String bundleId;
	private String url;

	public String getBundleId() {
		return bundleId;
	}

	public String getUrl() {
		return url;
	}
}
