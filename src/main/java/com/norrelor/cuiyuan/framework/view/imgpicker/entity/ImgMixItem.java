/*
 * Serializable holder of one picker image: its image string, an int local-image flag and an index,
 * each a public field also reachable through plain getters and setters.
 */
package com.norrelor.cuiyuan.framework.view.imgpicker.entity;

import java.io.Serializable;

public class ImgMixItem implements Serializable{
	/**
	 * Fixed so that instances serialized earlier still deserialize after the class's fields or
	 * methods change.
	 */
	private  static final long serialVersionUID= -7188270558443739436L;
	public int isLocalImage;
	public String imageUrl;
	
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
