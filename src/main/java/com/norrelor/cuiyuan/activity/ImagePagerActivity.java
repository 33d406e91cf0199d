/*
 * Shows a list of image addresses in a swipeable, zoomable pager that opens at a requested page
 * and closes when an image is tapped. init reads and clamps the intent extras, findView builds the
 * adapter from those addresses and positions the pager, and initEvent keeps the "n/total"
 * indicator in step with swipes. findView reads mImageUrls, so init has to run before it.
 */
package com.norrelor.cuiyuan.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ralvetix.ui.R;
import com.norrelor.cuiyuan.adapter.RemoteImgPagerAdapter;
import com.norrelor.cuiyuan.framework.base.ui.UIBaseActivity;
import com.norrelor.cuiyuan.view.HackyViewPager;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 大图浏览: 左右滑动、可缩放的网络图片, 从 image_index 那张开始; 点图片返回
 */
public class ImagePagerActivity extends UIBaseActivity {

	private HackyViewPager vp_images;
	private TextView tv_indicator;

	private ArrayList<String> mImageUrls;
	private int mIndex;

	@Override
	public int getMainLyaoutId() {
		return R.layout.activity_image_pager;
	}

	@Override
	public void init(Intent intent) {
		// The list extra is tried first. If it is absent, a plain String array under the same key
		// is accepted. With neither, the list is empty rather than null, so later size() calls
		// need no null check.
		mImageUrls = intent.getStringArrayListExtra("image_urls");
		if (mImageUrls == null) {
			String[] urls = intent.getStringArrayExtra("image_urls");
			mImageUrls = urls == null ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(urls));
		}
		mIndex = intent.getIntExtra("image_index", 0);
		// An out-of-range index falls back to the first image. For example, index 5 with 3
		// addresses shows image 1, and with an empty list any index becomes 0.
		if (mIndex < 0 || mIndex >= mImageUrls.size()) {
			mIndex = 0;
		}
	}

	@Override
	public void findView() {
		vp_images = getViewById(R.id.vp_images);
		tv_indicator = getViewById(R.id.tv_indicator);

		RemoteImgPagerAdapter adapter = new RemoteImgPagerAdapter(mContext, mImageUrls);
		adapter.setOnItemTabListener(new RemoteImgPagerAdapter.OnItemTabListener() {
			@Override
			public void onItemTab(View v, float x, float y) {
				finish();
			}
		});
		vp_images.setAdapter(adapter);
		// The indicator is set directly after positioning because the page-change listener only
		// reports later selections, not this initial one.
		vp_images.setCurrentItem(mIndex);
		showIndicator(mIndex);
	}

	@Override
	public void initEvent() {
		vp_images.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndicator(position);
			}
		});
	}

	private void showIndicator(int position) {
		if (mImageUrls.size() > 0) {
			// Position is zero-based, so page 0 of 3 shows "1/3". An empty list shows blank text
			// instead of "1/0".
			tv_indicator.setText((position + 1) + "/" + mImageUrls.size());
		} else {
			tv_indicator.setText("");
		}
	}
}
