/*
 * Shows a passed-in list of images in a pager where the image on screen can be deleted, and
 * returns the source indices of the deleted images as the activity result. The delete button
 * removes the item from mDatas, the list the adapter shares, then rebuilds the pager. finish sets
 * the result before closing, so every exit reports the deletions.
 */
package com.norrelor.cuiyuan.framework.view.imgpicker.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ralvetix.ui.R;
import com.norrelor.cuiyuan.framework.view.imgpicker.adapter.ImgMixPagerAdapter;
import com.norrelor.cuiyuan.framework.view.imgpicker.entity.ImgMixItem;
import com.norrelor.cuiyuan.view.HackyViewPager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 预览图片，带删除功能
 *
 */
public class ImgListZoomDelActivity extends BaseActionActivity{

	private HackyViewPager vpImages;

	private List<ImgMixItem> mDatas = new ArrayList<ImgMixItem>();
	private int mCurrentPosition = 0;
	
	private ImgMixPagerAdapter mAdapter;
	/**
	 * Holds each removed item's imageIndex rather than its pager position, so the caller can match
	 * deletions against its own list.
	 */
	private List<Integer> mDeletedImageIndex = new ArrayList<Integer>();
	
	
	@Override
	public int getMainLayout() {
		return R.layout.activity_img_list_zoom_del;
	}

	@Override
	public void initView() {
		super.initView();
		btnOpt.setText("删除");
		btnOpt.setEnabled(false);
		vpImages = (HackyViewPager) this.findViewById(R.id.vpImages);
	}

	@Override
	public void initParam() {
		super.initParam();
		Intent intent = getIntent();
		if (intent != null) {
			// Replaces the default list; it is null when the extra is missing, which initData
			// checks for.
			mDatas = (ArrayList<ImgMixItem>) intent.getSerializableExtra("extra_image_list");
			
			mCurrentPosition=intent.getIntExtra("extra_img_position_int", 0);
		}
	}
	
	@Override
	public void initData() {
		super.initData();
		
		mAdapter=new ImgMixPagerAdapter(this, mDatas);
		vpImages.setAdapter(mAdapter);
		
		// Delete stays disabled for a null or empty list, so the remove path always has an item to
		// remove.
		if(mDatas!=null&&mDatas.size()>0){
			btnOpt.setEnabled(true);
			updateTitle();
			vpImages.setCurrentItem(mCurrentPosition);
		}
		
	}

	@Override
	public void initEvent() {
		super.initEvent();
		tvLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finishCurrentPage();
				ImgListZoomDelActivity.this.finish();
			}
		});
		btnOpt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				removeItemByPosition(mCurrentPosition);
				// Closing after the last item avoids leaving an empty pager on screen.
				if(mDatas.size()==0){
					finishCurrentPage();
					ImgListZoomDelActivity.this.finish();
				}
			}
		});

		mAdapter.setOnItemTabListener(new ImgMixPagerAdapter.OnItemTabListener() {
			
			@Override
			public void onItemTab(View view, float x, float y) {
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
		
		vpImages.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				mCurrentPosition=position;
				updateTitle();
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int position) {
			}
		});
	}
	
	
	/**
	 * 把已删除图片的下标作为结果返回
	 */
	private void finishCurrentPage(){
		Intent intent = new Intent();
        // ArrayList is Serializable, so the cast holds for the list built in this class.
        intent.putExtra("delete_id_list_int", (Serializable) mDeletedImageIndex);
        setResult(RESULT_OK, intent);
	}
	
	@Override
	public void finish() {
		finishCurrentPage();
		super.finish();
	}

	private void updateTitle(){
		tvTitle.setText((mCurrentPosition+1)+"/"+mDatas.size());
	}
	
	/**
	 * 根据下标删除图片
	 * @param position
	 */
	private void removeItemByPosition(int position){
		mDeletedImageIndex.add(mDatas.get(position).imageIndex);
		
		mDatas.remove(position);
		// Setting the adapter again makes the pager rebuild its pages after the removal.
		vpImages.setAdapter(mAdapter);
		// Steps back one page unless the first page was removed: deleting index 2 of 5 shows index
		// 1, titled 2/4; deleting index 0 keeps index 0, where the next image now sits.
		if(position>0)mCurrentPosition--;
		
		updateTitle();
		vpImages.setCurrentItem(mCurrentPosition);
	}
}
