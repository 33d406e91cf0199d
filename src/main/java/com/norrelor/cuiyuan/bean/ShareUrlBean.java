/*
 * Carries the share link returned for a goods item, on top of the common response fields.
 */
package com.norrelor.cuiyuan.bean;

/**
 * 商品分享链接 (goods/getShareUrl) 的返回。
 */
public class ShareUrlBean extends CommonBean {

	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
