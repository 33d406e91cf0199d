package com.norrelor.cuiyuan.framework.view.imgpicker.entity;

import java.io.Serializable;

/**
 * 待上传商品图：本地文件或服务器上的图片
 */
public class ImgMixItem implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 本地路径或图片网址
	 */
	public String imageUrl;
	/**
	 * 0 本地选取的文件，1 服务器图片
	 */
	public int isLocalImage;
	public int imageIndex;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public int getIsLocalImage() {
		return isLocalImage;
	}

	public void setIsLocalImage(int isLocalImage) {
		this.isLocalImage = isLocalImage;
	}

	public int getImageIndex() {
		return imageIndex;
	}

	public void setImageIndex(int imageIndex) {
		this.imageIndex = imageIndex;
	}
}
