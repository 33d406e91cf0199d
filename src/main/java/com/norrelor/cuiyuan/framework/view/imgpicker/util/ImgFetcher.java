/*
 * Reads every external image from MediaStore newest first, attaches its thumbnail path and groups
 * images by album name, keeping the result in one process-wide instance. The first call to either
 * getter loads the data, and only getImagesBucketList(true) reloads it, which replaces every
 * cached object. The methods are synchronized on the instance, so a load and a read never
 * interleave.
 */
package com.norrelor.cuiyuan.framework.view.imgpicker.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.norrelor.cuiyuan.framework.view.imgpicker.entity.ImgBucket;
import com.norrelor.cuiyuan.framework.view.imgpicker.entity.ImgLocalItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 从 MediaStore 读取本机图片及其相册，读过一次后缓存，refresh 为 true 时重新读取（选中标记随之清空）。
 * 返回的列表每次都是新的，其中的相册和图片对象是缓存中的同一批（选中标记因此在各页面间共享）。
 */
public class ImgFetcher {

	private static ImgFetcher instance;

	private ContentResolver mContentResolver;
	private boolean mHasLoaded = false;
	private Map<String, ImgBucket> mBuckets = new LinkedHashMap<String, ImgBucket>();
	private List<ImgLocalItem> mAllImages = new ArrayList<ImgLocalItem>();

	private ImgFetcher(Context context) {
		// Only the application context's resolver is kept, so the static instance does not hold
		// the context passed in.
		mContentResolver = context.getApplicationContext().getContentResolver();
	}

	public static synchronized ImgFetcher getInstance(Context context) {
		if (instance == null) {
			instance = new ImgFetcher(context);
		}
		return instance;
	}

	public synchronized List<ImgBucket> getImagesBucketList(boolean refresh) {
		if (refresh || !mHasLoaded) {
			loadImages();
		}
		return new ArrayList<ImgBucket>(mBuckets.values());
	}

	public synchronized List<ImgLocalItem> getAllImages() {
		// Once data is loaded this getter never reloads; getImagesBucketList(true) does that.
		if (!mHasLoaded) {
			loadImages();
		}
		return new ArrayList<ImgLocalItem>(mAllImages);
	}

	/**
	 * 按加入时间从新到旧读取全部图片，同名相册归为一组
	 */
	private void loadImages() {
		Map<String, String> thumbnails = getThumbnails();
		mBuckets.clear();
		mAllImages.clear();

		String[] columns = new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED };
		Cursor cursor = mContentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor leaves both caches empty but still marks them loaded, so nothing is read
		// again until a refresh.
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					ImgLocalItem item = new ImgLocalItem();
					item.imageId = cursor.getString(0);
					item.sourcePath = cursor.getString(1);
					item.dateAdd = cursor.getString(3);
					// Null when the thumbnail table has no row for this id.
					item.thumbnailPath = thumbnails.get(item.imageId);
					mAllImages.add(item);

					String bucketName = cursor.getString(2);
					// LinkedHashMap keeps first-seen order, so with rows sorted newest first the
					// album holding the newest image comes first. A null album name is a valid key
					// and forms its own group.
					ImgBucket bucket = mBuckets.get(bucketName);
					if (bucket == null) {
						bucket = new ImgBucket();
						bucket.bucketName = bucketName;
						mBuckets.put(bucketName, bucket);
					}
					bucket.imageList.add(item);
					bucket.count++;
				}
			} finally {
				cursor.close();
			}
		}
		mHasLoaded = true;
	}

	/**
	 * 图片 id 到缩略图路径
	 */
	private Map<String, String> getThumbnails() {
		Map<String, String> thumbnails = new HashMap<String, String>();
		String[] columns = new String[] { MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA };
		Cursor cursor = mContentResolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, columns, null, null,
				null);
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					// If one image id has several thumbnail rows, the last one read wins.
					thumbnails.put(cursor.getString(0), cursor.getString(1));
				}
			} finally {
				cursor.close();
			}
		}
		return thumbnails;
	}
}
