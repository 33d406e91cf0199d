/*
 * Decodes images scaled down to fit a maximum size, and encodes bitmaps as in-memory JPEG streams.
 * getOptions supplies the bounds that getBitmapByPath uses to choose a sample size.
 */
package com.norrelor.cuiyuan.framework.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 图片尺寸读取、按尺寸解码、转为流
 */
public class ImageUtils {

	/**
	 * 只读取图片的宽高
	 */
	public static BitmapFactory.Options getOptions(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Only outWidth and outHeight are filled in; no pixel memory is allocated.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		return options;
	}

	/**
	 * 按不超过 maxWidth x maxHeight 的尺寸解码图片
	 */
	public static Bitmap getBitmapByPath(String path, BitmapFactory.Options options, int maxWidth, int maxHeight) {
		int sampleSize = 1;
		// Doubles the sample size while halving once more would still reach the limit. A 4000x3000
		// image with a 1000x1000 maximum stops at 4, which decodes to roughly 1000x750.
		while (options.outWidth / (sampleSize * 2) >= maxWidth || options.outHeight / (sampleSize * 2) >= maxHeight) {
			sampleSize *= 2;
		}
		BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
		decodeOptions.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(path, decodeOptions);
		if (bitmap == null) {
			return null;
		}
		// The exact scale then trims any remaining excess; in that example it is min(1, 1.33) = 1,
		// so no rescale happens.
		float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
		if (scale < 1) {
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale),
					(int) (bitmap.getHeight() * scale), true);
			// The source is recycled only when a separate scaled copy was made.
			if (scaled != bitmap) {
				bitmap.recycle();
			}
			bitmap = scaled;
		}
		return bitmap;
	}

	/**
	 * 以JPEG格式转为输入流
	 */
	public static InputStream Bitmap2Stream(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Compressed at quality 90, with the whole JPEG held in memory.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return new ByteArrayInputStream(out.toByteArray());
	}
}
