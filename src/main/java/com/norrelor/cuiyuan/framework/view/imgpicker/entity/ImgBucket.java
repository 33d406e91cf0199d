/*
 * One album of local images: its name, its images, a running image count and a selected flag.
 */
package com.norrelor.cuiyuan.framework.view.imgpicker.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册：名称、图片列表、图片数、是否为当前相册
 */
public class ImgBucket {
	public String bucketName;
	public boolean isSelected;
	public List<ImgLocalItem> imageList = new ArrayList<ImgLocalItem>();
	public int count;
}
