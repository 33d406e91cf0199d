/*
 * Shows one image full-screen with pinch zoom, either from a remote address or from a local URI
 * chosen by an intent flag, and closes on tap. init reads the address and the flag, and
 * operateData picks one of three paths: placeholder, direct local set, or asynchronous remote
 * load. The progress bar is made visible only while a remote load is running.
 */
package com.norrelor.cuiyuan.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.ralvetix.ui.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.norrelor.cuiyuan.common.logic.ImageLoderLogic;
import com.norrelor.cuiyuan.framework.base.ui.UIBaseActivity;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 单张大图(店铺 Logo)缩放查看: url_string 为网络地址, 或 is_local_data_boolean 为 true 时的本地 URI; 点图片返回
 */
public class ImageZoomActivity extends UIBaseActivity {

	private PhotoView photoView;
	private ProgressBar pbLoading;

	private String mUrl;
	private boolean mIsLocal;

	@Override
	public int getMainLyaoutId() {
		return R.layout.activity_image_zoom;
	}

	@Override
	public void init(Intent intent) {
		mUrl = intent.getStringExtra("url_string");
		mIsLocal = intent.getBooleanExtra("is_local_data_boolean", false);
	}

	@Override
	public void findView() {
		photoView = getViewById(R.id.photoView);
		pbLoading = getViewById(R.id.pbLoading);
	}

	@Override
	public void initEvent() {
		photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			@Override
			public void onPhotoTap(View view, float x, float y) {
				finish();
			}
		});
	}

	@Override
	public void operateData() {
		// A null or empty address skips loading entirely and shows the placeholder drawable, with
		// the progress bar hidden.
		if (TextUtils.isEmpty(mUrl)) {
			pbLoading.setVisibility(View.GONE);
			photoView.setImageResource(R.drawable.empty_photo);
		} else if (mIsLocal) {
			pbLoading.setVisibility(View.GONE);
			// A local URI is handed straight to the view through Uri.parse, so this path has no
			// loading phase to show a spinner for.
			photoView.setImageURI(Uri.parse(mUrl));
		} else {
			// The remote load uses the shared remote_options, and the listener's only job is to
			// toggle the spinner. It is shown when loading starts and hidden again on completion,
			// failure or cancellation, so it never stays on screen after any outcome.
			ImageLoader.getInstance().displayImage(mUrl, photoView, ImageLoderLogic.remote_options,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							pbLoading.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							pbLoading.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							pbLoading.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							pbLoading.setVisibility(View.GONE);
						}
					});
		}
	}
}
