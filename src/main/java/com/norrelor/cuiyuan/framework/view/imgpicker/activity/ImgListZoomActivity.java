/*
 * Shows local gallery images full screen in a swipeable pager where the user ticks images up to a
 * limit, then sends the ticked ones back to the activity whose class name came in the launch
 * intent. initParam reads the extras. initData builds the bucket list from ImgFetcher, puts a
 * synthetic all-albums or preview bucket at the front, and loadData copies the chosen bucket into
 * mDatas, the list the adapter shares. mSelectedItemCount and mCurrentPosition are shared by the
 * page listener, the select toggle and the done button. initData must run before initEvent,
 * because initEvent registers a listener on mAdapter.
 */
package com.norrelor.cuiyuan.framework.view.imgpicker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralvetix.ui.R;
import com.norrelor.cuiyuan.common.utils.AppUtils;
import com.norrelor.cuiyuan.framework.common.XL;
import com.norrelor.cuiyuan.framework.view.imgpicker.adapter.ImgLocalPagerAdapter;
import com.norrelor.cuiyuan.framework.view.imgpicker.entity.ImgBucket;
import com.norrelor.cuiyuan.framework.view.imgpicker.entity.ImgLocalItem;
import com.norrelor.cuiyuan.framework.view.imgpicker.util.ImgFetcher;
import com.norrelor.cuiyuan.view.HackyViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册预览页面
 */
public class ImgListZoomActivity extends BaseActionBtnActivity {

	private static final String TAG = ImgListZoomActivity.class.getSimpleName();
	
	/**
	 * Class name of the activity to return to; the done button starts it by name, so the launching
	 * intent must supply it.
	 */
	private String mCallingActivity="";
	
	private ImgFetcher mHelper;
	
	/**
	 * Buckets from ImgFetcher plus, at index 0, the synthetic bucket added in initData; loadData
	 * searches this list by name.
	 */
	private List<ImgBucket>			mBuckets		= new ArrayList<ImgBucket>();
	/**
	 * Images shown by the pager; the adapter holds this same list, so it is filled in place and
	 * selection flags are toggled on its items.
	 */
	private List<ImgLocalItem>		mDatas			= new ArrayList<ImgLocalItem>();
	private List<ImgLocalItem>		allImages		= new ArrayList<ImgLocalItem>();
	
	private String					mCurrentBucketName	= "所有相册";
	
	/**
	 * Maximum number of images that may be selected; enforced both in the select toggle and in the
	 * done button.
	 */
	private int						mImageNum				= 1;
	/**
	 * Selection count passed in by the caller and kept in step with each toggle; it drives the
	 * done button label.
	 */
	private int						mSelectedItemCount		= 0;
	
	/**
	 * Pager index of the image on screen; loadData only loads a bucket holding more images than
	 * this.
	 */
	private int						mCurrentPosition		= 0;
	/**
	 * Size of the loaded bucket, used as the denominator of the title counter.
	 */
	private int						mItemCount				= 0;
	
	private ImgLocalPagerAdapter mAdapter;
	private boolean					mIsPreview				= false; //是否预览
	
	private LinearLayout			llBottom;
	private LinearLayout			llSelect;
	private ImageView				ivSelect;
	
	private static final String		ISLOCKED_ARG			= "isLocked";
	private HackyViewPager vpImages;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the pager's lock flag after recreation; vpImages is dereferenced here, so it
		// must already be assigned when super.onCreate returns.
		if (savedInstanceState != null) {
			boolean isLocked = savedInstanceState.getBoolean(ISLOCKED_ARG, false);
			((HackyViewPager) vpImages).setLocked(isLocked);
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The flag is saved only when the pager exists; onCreate reads false when the key is
		// absent.
		if (isViewPagerActive()) {
			outState.putBoolean(ISLOCKED_ARG, ((HackyViewPager) vpImages).isLocked());
		}
	
		super.onSaveInstanceState(outState);
	}
	
	private boolean isViewPagerActive() {
		return (vpImages != null && vpImages instanceof HackyViewPager);
	}
	
	@Override
	public int getMainLayout() {
		return R.layout.activity_img_list_zoom;
	}
	
	@Override
	public void initView() {
		super.initView();
		btnOpt.setText("完成");
		btnOpt.setEnabled(false);
		
		vpImages = (HackyViewPager) this.findViewById(R.id.vpImages);
		llBottom = (LinearLayout) this.findViewById(R.id.llBottom);
		llSelect = (LinearLayout) this.findViewById(R.id.llSelect);
		ivSelect = (ImageView) this.findViewById(R.id.ivSelect);
	}
	
	@Override
	public void initParam() {
		super.initParam();
		Intent intent = getIntent();
		if (intent != null) {
			// Null when the extra is missing; initData replaces a null or empty name with the
			// all-albums name.
			mCurrentBucketName = intent.getStringExtra("extra_bucket_name_string");
			mImageNum = intent.getIntExtra("extra_image_num_int", mImageNum);
			mSelectedItemCount = intent.getIntExtra("extra_has_selected_count_int", 0);
			mCurrentPosition = intent.getIntExtra("extra_img_position_int", 0);
			mIsPreview = intent.getBooleanExtra("extra_is_preview_boolean", false);
			
			mCallingActivity=intent.getStringExtra("extra_pre_class_string");
		}
	}
	
	@Override
	public void initData() {
		super.initData();
		
		setOkBtnStatus();
		
		mAdapter = new ImgLocalPagerAdapter(this, mDatas);
		vpImages.setAdapter(mAdapter);
		
		// Preview mode overrides any bucket name passed in, so the preview bucket built below is
		// the one that gets loaded.
		if (mIsPreview) {
			mCurrentBucketName = "选中预览";
		} else if (mCurrentBucketName == null || mCurrentBucketName.equals("")) {
			mCurrentBucketName = "所有相册";
		}
		
		mHelper = ImgFetcher.getInstance(this);
		mBuckets = mHelper.getImagesBucketList(false);
		allImages = mHelper.getAllImages();
		
		// A synthetic bucket is inserted only for preview or all-albums; any other name must match
		// a bucket returned by ImgFetcher.
		if (mIsPreview) {
			setPreViewBuckets();
		} else if (mCurrentBucketName.equals("所有相册")) {
			setAllBuckets();
		}
		
		loadData(mCurrentBucketName);
	}
	
	@Override
	public void initEvent() {
		super.initEvent();
		tvLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ImgListZoomActivity.this.finish();
			}
		});
		btnOpt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ArrayList<ImgLocalItem> list = new ArrayList<ImgLocalItem>();
				int count = 0;
				// Walks images in pager order and stops once mImageNum selected items are
				// collected; with a limit of 3 and five ticked, only the first three are returned.
				for (ImgLocalItem imgItem : mDatas) {
					
					if (count == mImageNum) {
						break;
					}
					
					if (imgItem.isSelected) {
						count++;
						list.add(imgItem);
					}
				}
				
				Intent intent = new Intent();
				intent.setClassName(ImgListZoomActivity.this, mCallingActivity);
				intent.putExtra("extra_image_list", list);
				// CLEAR_TOP with SINGLE_TOP returns to an existing instance of the calling
				// activity, closing the activities above it, instead of stacking a new one.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
			}
		});

		vpImages.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				setSelectedTextViewStatus(mDatas.get(position).isSelected);
				
				XL.d(TAG, "sd卡剩余大小:"+AppUtils.getFreeSpaceOnSd());
				
				XL.d(TAG, "可以内存大小:"+AppUtils.getAvailMemory(ImgListZoomActivity.this));
				
				mCurrentPosition = position;
				// One-based counter: position 0 in a 12-image bucket reads 1/12.
				tvTitle.setText((mCurrentPosition + 1) + "/" + mItemCount);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		mAdapter.setOnItemTabListener(new ImgLocalPagerAdapter.OnItemTabListener() {
			
			@Override
			public void onItemTab(View view, float x, float y) {
				// A tap on an image hides or shows the title bar and the bottom bar together.
				boolean isShowBar=titleBar.getVisibility()==View.VISIBLE;
				if(isShowBar){
					titleBar.startAnimation(alphaOutAnimation);
					llBottom.setVisibility(View.GONE);
					titleBar.setVisibility(View.GONE);
				}else{
					llBottom.startAnimation(alphaInAnimation);
					titleBar.startAnimation(alphaInAnimation);
					llBottom.setVisibility(View.VISIBLE);
					titleBar.setVisibility(View.VISIBLE);
				}
			}
		});
		llSelect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Selecting is refused with a toast once the count reaches mImageNum; with a limit
				// of 9 and 9 picked, a tenth tap changes nothing.
				boolean isChecked = mDatas.get(mCurrentPosition).isSelected;
				
				if (isChecked) {
					mSelectedItemCount--;
					setSelectedTextViewStatus(false);
				} else {
					if (mSelectedItemCount >= mImageNum) {
						showToast("你最多只能选择" + mImageNum + "张照片");
						return;
					}
					mSelectedItemCount++;
					setSelectedTextViewStatus(true);
				}
				
				setOkBtnStatus();
				// The flag is flipped last, after the count and the icon have been updated from
				// its old value.
				mDatas.get(mCurrentPosition).isSelected = !mDatas.get(mCurrentPosition).isSelected;
			}
		});
	}
	
	private void setSelectedTextViewStatus(boolean isChecked) {
		if(isChecked){
			ivSelect.setImageResource(R.drawable.checked);
		}else{
			ivSelect.setImageResource(R.drawable.un_check);
		}
		
	}
	
	private void setOkBtnStatus() {
		if (mSelectedItemCount <= 0) {
			btnOpt.setText("完成");
			btnOpt.setEnabled(false);
		} else {
			// Shows progress toward the limit, e.g. two picked of nine reads 完成(2/9).
			btnOpt.setText("完成" + "(" + mSelectedItemCount + "/" + mImageNum + ")");
			btnOpt.setEnabled(true);
		}
	}
	
	private void setAllBuckets() {
		// The all-albums bucket holds every image and goes first, so loadData matches it before
		// any bucket with the same name.
		ImgBucket itemBucket = new ImgBucket();
		itemBucket.bucketName = mCurrentBucketName;
		itemBucket.isSelected = true;
		itemBucket.imageList.addAll(allImages);
		itemBucket.count = allImages.size();
		mBuckets.add(0, itemBucket);
	}
	
	/**
	 * 先选中再预览的情况
	 */
	private void setPreViewBuckets() {
		// Collects selected images across buckets in order, checking after every item; the preview
		// bucket is added only when exactly mSelectedItemCount are found, so if fewer exist it is
		// never added and loadData shows nothing.
		int selectedNum = 0;
		ImgBucket itemBucket = new ImgBucket();
		itemBucket.bucketName = mCurrentBucketName;
		itemBucket.isSelected = true;
		itemBucket.count = mSelectedItemCount;
		
		// 收集所有相册中选中的图片，数量够了才加入预览相册
		outer:
		for (ImgBucket bucket : mBuckets) {
			for (ImgLocalItem imgItem : bucket.imageList) {
				if (imgItem.isSelected) {
					selectedNum++;
					itemBucket.imageList.add(imgItem);
				}
				
				if (selectedNum == mSelectedItemCount) {
					mBuckets.add(0, itemBucket);
					break outer;
				}
			}
		}
	}
	
	private void loadData(String bucketName) {
		// Uses the first bucket with a matching name; if its list is not longer than
		// mCurrentPosition, nothing is loaded and the title and icon keep their old values.
		for (ImgBucket item : mBuckets) {
			if (item.bucketName.equals(bucketName)) {
				if (item.imageList != null) {
					if (item.imageList.size() > mCurrentPosition) {
						mDatas.addAll(item.imageList);
						mAdapter.notifyDataSetChanged();
						vpImages.setCurrentItem(mCurrentPosition);
						
						// mItemCount is only set here, so the page listener's title counter
						// depends on this branch having run.
						mItemCount = item.imageList.size();
						tvTitle.setText((mCurrentPosition + 1) + "/" + mItemCount);
						setSelectedTextViewStatus(item.imageList.get(mCurrentPosition).isSelected);
						
					}
				}
				break;
			}
		}
	}
}
