/*
 * Stand-in for the Umeng share SDK, which is not served: only the members this app calls.
 */
package com.umeng.socialize.media;

import android.content.Context;

/**
 * An image to share, by its URL.
 */
public class UMImage {

	public UMImage(Context context, String url) {
	}
}
