/*
 * One device image: its MediaStore id, date added, source path, a thumbnail path that may be null,
 * and a selected flag.
 */
package com.norrelor.cuiyuan.framework.view.imgpicker.entity;

import java.io.Serializable;

/**
 * 本机的一张图片（放进 Intent 传给调用页，所以可序列化）
 */
public class ImgLocalItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public String imageId;
	/**
	 * 加入时间，秒
	 */
	public String dateAdd;
	public String thumbnailPath;
	public String sourcePath;
	public boolean isSelected;

	public String getSourcePath() {
		return sourcePath;
	}
}
