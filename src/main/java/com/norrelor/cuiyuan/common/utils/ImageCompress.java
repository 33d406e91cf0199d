/*
 * Decodes local image files at a bounded size, either writing a compressed JPEG for upload or
 * showing the result in an ImageView. A single shared instance keeps the screen's longest side, an
 * in-memory cache of decoded bitmaps and the last key requested per view. displayBmp checks the
 * cache on the calling thread, decodes on a pool thread on a miss, and posts the result back to
 * the main looper. There the result is applied only if the view still wants that key, so recycled
 * list rows never show a stale image. compressImage shares the same decode path but neither reads
 * nor fills the cache.
 */
package com.norrelor.cuiyuan.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.norrelor.cuiyuan.framework.common.AppThreadPool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 本地图片的压缩与显示
 */
public class ImageCompress {

	/** 压缩后最长边 */
	private static final int COMPRESS_MAX_SIZE = 1200;
	/** 压缩质量 */
	private static final int COMPRESS_QUALITY = 80;
	/** 缩略图最长边 */
	private static final int THUMB_MAX_SIZE = 200;

	/**
	 * Created lazily by getInstance and kept for the life of the process.
	 */
	private static ImageCompress instance;

	/**
	 * Bound to the main looper, so posted results always run on the UI thread whatever thread
	 * decoded them.
	 */
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	/**
	 * The larger of screen width and height, used as the size limit for full-size display.
	 */
	private final int mScreenMaxSize;

	/** 每个控件最后一次请求的图片, 只在主线程读写 */
	private final Map<ImageView, String> mRequests = new WeakHashMap<ImageView, String>();

	/** 已解码图片的缓存, 按字节计 */
	private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		// Measures entries in bytes, so the limit is one eighth of the heap in bytes. For example,
		// a 1200x900 ARGB_8888 bitmap costs 1200 * 4 * 900 = 4,320,000 bytes.
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};

	/**
	 * Reads the display size once, so later screen size changes are not picked up.
	 */
	private ImageCompress(Context context) {
		mScreenMaxSize = Math.max(context.getResources().getDisplayMetrics().widthPixels,
				context.getResources().getDisplayMetrics().heightPixels);
	}

	/**
	 * Synchronized so two threads cannot create two instances. The application context is used so
	 * no activity is held.
	 */
	public static synchronized ImageCompress getInstance(Context context) {
		if (instance == null) {
			instance = new ImageCompress(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * 把 srcPath 的图片缩到最长边不超过 1200 后以 JPEG 写到 destPath
	 */
	public void compressImage(String srcPath, String destPath) throws IOException {
		// Caps the longest side at 1200, for example a 4000x3000 photo becomes 1200x900.
		Bitmap bitmap = decode(srcPath, COMPRESS_MAX_SIZE);
		if (bitmap == null) {
			throw new IOException("无法解码图片: " + srcPath);
		}
		File destFile = new File(destPath);
		// Creates missing parent folders, and the parent can be null for a bare file name.
		if (destFile.getParentFile() != null) {
			destFile.getParentFile().mkdirs();
		}
		FileOutputStream out = new FileOutputStream(destFile);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, COMPRESS_QUALITY, out);
			out.flush();
		} finally {
			out.close();
			// Recycles the bitmap even if writing fails, since this bitmap is never shared with
			// the cache.
			bitmap.recycle();
		}
	}

	/**
	 * Shorthand for displaying without a listener.
	 */
	public void displayBmp(ImageView imageView, String path, boolean isThumb) {
		displayBmp(imageView, path, isThumb, null);
	}

	/**
	 * 在后台解码本地图片后显示到 imageView, 回调在主线程执行
	 *
	 * @param isThumb 为 true 时解码为缩略图, 否则按屏幕尺寸
	 */
	public void displayBmp(final ImageView imageView, final String path, final boolean isThumb,
			final ImgLoadingListener listener) {
		// The suffix keeps thumbnail and full-size decodes of the same file as separate cache
		// entries.
		final String key = path + (isThumb ? "#thumb" : "");
		// Must happen before any early return, so that a newer request on a recycled view replaces
		// an older pending one.
		mRequests.put(imageView, key);
		if (listener != null) {
			// Fires on the caller's thread before the cache lookup, so on a hit started and
			// complete both run at once.
			listener.onLoadingStarted(path, imageView);
		}
		// On a hit the image is set synchronously, and no background task is started.
		Bitmap cached = mCache.get(key);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			if (listener != null) {
				listener.onLoadingComplete(path, imageView, cached);
			}
			return;
		}
		// Runs the decode off the calling thread on the common pool, so the UI is not blocked by
		// file reads.
		AppThreadPool.getInstance(AppThreadPool.ENUM_Thread_Level.TL_common).submit(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				Exception error = null;
				try {
					// Thumbnails are capped at 200 px and full images at the screen's longest
					// side.
					bitmap = decode(path, isThumb ? THUMB_MAX_SIZE : mScreenMaxSize);
					if (bitmap == null) {
						error = new IOException("无法解码图片: " + path);
					} else {
						mCache.put(key, bitmap);
					}
				} catch (OutOfMemoryError e) {
					// Out-of-memory errors are caught and wrapped, so they reach onLoadingFailed
					// instead of killing the pool thread.
					error = new Exception(e);
				}
				final Bitmap result = bitmap;
				final Exception failure = error;
				// Copies the outcome into final locals so the main-thread runnable can read them.
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						// 列表项复用时, 只显示该控件最后一次请求的图片
						if (!key.equals(mRequests.get(imageView))) {
							// A superseded request gets neither the complete nor the failed
							// callback.
							return;
						}
						if (result != null) {
							imageView.setImageBitmap(result);
							if (listener != null) {
								listener.onLoadingComplete(path, imageView, result);
							}
						} else if (listener != null) {
							// With no listener a failure is silent and the view keeps its current
							// image.
							listener.onLoadingFailed(path, imageView, failure);
						}
					}
				});
			}
		});
	}

	/**
	 * 按最长边不超过 maxSize 解码
	 */
	private Bitmap decode(String path, int maxSize) {
		// Returns null for a missing path, which callers treat as a decode failure.
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		// Doubles the sample size while halving again still stays at or above maxSize. For
		// example, 4000 px with a limit of 1200 stops at 2, because 4000 / 4 = 1000 falls below
		// 1200.
		while (Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= maxSize) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		// Decodes at 1/sampleSize of full size, for example 2000x1500 for a 4000x3000 file.
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		// Sampling only works in powers of two, so this exact rescale brings the longest side down
		// to maxSize. For example, 2000x1500 is scaled by 0.6 to 1200x900.
		int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (longest > maxSize) {
			float scale = (float) maxSize / longest;
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
					Math.max(1, (int) (bitmap.getHeight() * scale)), true);
			// createScaledBitmap can return the same object, and recycling it then would destroy
			// the result.
			if (scaled != bitmap) {
				bitmap.recycle();
			}
			bitmap = scaled;
		}
		return bitmap;
	}

	/**
	 * 图片加载回调, 在主线程执行
	 */
	public interface ImgLoadingListener {
		/**
		 * Each method receives the original path, not the cache key.
		 */
		void onLoadingStarted(String imageUri, ImageView view);

		void onLoadingFailed(String imageUri, ImageView view, Exception e);

		void onLoadingComplete(String imageUri, ImageView view, Bitmap loadedImage);
	}
}
