/*
 * Shows one image from a file path in a zoomable view, loading it asynchronously behind a progress
 * bar. The done button sends the image back as a one-item selection to the activity named in the
 * intent. initView creates the first PhotoViewAttacher so that initEvent can give it a tap
 * listener. When loading completes, that attacher is replaced by a new one with an animated tap
 * listener, so the first listener applies only until then.
 */
package com.norrelor.cuiyuan.framework.view.imgpicker.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ralvetix.ui.R;
import com.norrelor.cuiyuan.common.utils.ImageCompress;
import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;
import com.norrelor.cuiyuan.framework.common.XL;
import com.norrelor.cuiyuan.framework.view.imgpicker.entity.ImgLocalItem;

import java.util.ArrayList;

/**
 * 只预览一张图片
 */
public class ImgOneZoomActivity extends BaseActionBtnActivity {
	
	private static final String		TAG				= ImgOneZoomActivity.class.getSimpleName();
	
	private PhotoView				photoView;
	
	/**
	 * Class name of the activity the done button returns to; it comes from the launching intent.
	 */
	private String					mCallingActivity	= "";
	private String					mImagePath			= "";
	
	private PhotoViewAttacher		mAttacher;
	private ProgressBar				pbLoading;
	
	@Override
	public int getMainLayout() {
		return R.layout.activity_img_one_zoom;
	}
	
	@Override
	public void initView() {
		super.initView();
		btnOpt.setText("完成");
		photoView = (PhotoView) this.findViewById(R.id.photoView);
		pbLoading = (ProgressBar) this.findViewById(R.id.pbLoading);
		//提前创建attacher，initEvent中要设置点击监听
		mAttacher = new PhotoViewAttacher(photoView);
	}
	
	@Override
	public void initParam() {
		super.initParam();
		
		Intent intent = getIntent();
		if (intent != null) {
			mImagePath = intent.getStringExtra("extra_img_path_string");
			mCallingActivity = intent.getStringExtra("extra_pre_class_string");
		}
	}
	
	@Override
	public void initData() {
		super.initData();
		ImageCompress.getInstance(this).displayBmp(photoView, mImagePath, false, new ImageCompress.ImgLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, ImageView imgView) {
				XL.d(TAG, TAG + "==>" + "initData开始加载:" + imageUri);
				pbLoading.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onLoadingFailed(String imageUri, ImageView imgView, Exception e) {
				// Failure only hides the progress bar and logs; the view stays empty and the done
				// button still returns the path.
				pbLoading.setVisibility(View.GONE);
				XL.d(TAG, TAG + "==>" + "initData加载失败:" + imageUri + "," + e.toString());
			}
			
			@Override
			public void onLoadingComplete(String imageUri, ImageView imgView, Bitmap loadedImage) {
				pbLoading.setVisibility(View.GONE);
				XL.d(TAG, TAG + "==>" + "initData加载完成:" + imageUri);
				
				// The old attacher is cleaned up first so that two attachers do not act on the
				// same view.
				mAttacher.cleanup();
				mAttacher = new PhotoViewAttacher(photoView);
				
				mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
					@Override
					public void onPhotoTap(View view, float x, float y) {
						boolean isShowBar=titleBar.getVisibility()==View.VISIBLE;
						if(isShowBar){
							titleBar.startAnimation(alphaOutAnimation);
							titleBar.setVisibility(View.GONE);
						}else{
							titleBar.startAnimation(alphaInAnimation);
							titleBar.setVisibility(View.VISIBLE);
						}
					}
				});
				// Makes the new attacher recompute its matrix for the drawable that was just
				// loaded.
				mAttacher.update();
			}
		});
	}
	
	@Override
	public void initEvent() {
		super.initEvent();
		tvLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ImgOneZoomActivity.this.finish();
			}
		});
		btnOpt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ArrayList<ImgLocalItem> list = new ArrayList<ImgLocalItem>();
				ImgLocalItem imgItem=new ImgLocalItem();
				// A fixed id string and the current time in seconds, e.g. 1700000000123 ms gives
				// 1700000000; the item is marked selected.
				imgItem.imageId=Integer.MAX_VALUE+"";
				imgItem.dateAdd=(System.currentTimeMillis()/1000)+"";
				imgItem.isSelected=true;
				// The thumbnail and source paths both point at the previewed file.
				imgItem.thumbnailPath=mImagePath;
				imgItem.sourcePath=mImagePath;
				list.add(imgItem);
				
				Intent intent = new Intent();
				intent.setClassName(ImgOneZoomActivity.this, mCallingActivity);
				intent.putExtra("extra_image_list", list);
				// CLEAR_TOP with SINGLE_TOP returns to an existing instance of the calling
				// activity rather than stacking a new one.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
			}
		});
		
		// Plain show and hide without animation, active only until onLoadingComplete installs a
		// new attacher with its own listener.
		mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			@Override
			public void onPhotoTap(View view, float x, float y) {
				if(titleBar.getVisibility()==View.GONE){
					titleBar.setVisibility(View.VISIBLE);
				}else{
					titleBar.setVisibility(View.GONE);
				}
				mAttacher.update();
			}
		});
	}
	
}
