/*
 * Sets up the shared universal-image-loader instance and supplies the display options used when
 * showing network images. initImageLoader must run once, usually at app start, because the
 * library's singleton refuses to display before it is initialised. The default options double as
 * the loader's default, so a display call without options still uses the placeholder and both
 * caches. remote_options and getDefHeadOptions give variants for large zoomable images and for
 * avatars. clear readies a recycled list image view for its next image.
 */
package com.norrelor.cuiyuan.common.logic;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.ralvetix.ui.R;

/**
 * 网络图片加载(universal-image-loader)的初始化与显示选项
 */
public class ImageLoderLogic {

	/** 列表等处的默认选项 */
	public static DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.empty_photo)
			.showImageForEmptyUri(R.drawable.empty_photo)
			.showImageOnFail(R.drawable.empty_photo)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();

	/** 可缩放大图的选项: 不显示占位图, 按原尺寸解码 */
	public static DisplayImageOptions remote_options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.empty_photo)
			.showImageOnFail(R.drawable.empty_photo)
			.resetViewBeforeLoading(true)
			.cacheOnDisk(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();

	/**
	 * Expects an app-level context, since the builder keeps it for the life of the loader.
	 */
	public static void initImageLoader(Context context) {
		// Priority is NORM_PRIORITY - 2, which is 3. The disk cache is 50 * 1024 * 1024 =
		// 52,428,800 bytes with MD5 file names. LIFO loads the most recently requested images
		// first, which favours rows just scrolled into view. Only one decoded size per URI is kept
		// in memory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.defaultDisplayImageOptions(options)
				.build();
		// Calling init again after the first time leaves the first configuration in place.
		ImageLoader.getInstance().init(config);
	}

	/**
	 * 清空列表中复用的图片控件: 取消未完成的加载, 去掉旧图和记下的 URL 标签
	 */
	public static void clear(ImageView view) {
		// Cancelling before clearing stops a pending load from writing an old image back into the
		// view afterwards.
		ImageLoader.getInstance().cancelDisplayTask(view);
		view.setImageDrawable(null);
		view.setTag(null);
	}

	/**
	 * 头像选项: 默认头像占位
	 */
	public static DisplayImageOptions getDefHeadOptions() {
		// Builds a new options object on each call, with RGB_565 at 2 bytes per pixel instead of
		// the default 4.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_face)
				.showImageForEmptyUri(R.drawable.default_face)
				.showImageOnFail(R.drawable.default_face)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}
}
