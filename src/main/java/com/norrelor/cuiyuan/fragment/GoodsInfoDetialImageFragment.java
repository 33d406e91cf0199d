/*
 * Shows the image carousel, title and price at the top of a goods detail screen. operateData asks
 * GoodsLogic for the goods record by id when the network is up, and the answer comes back through
 * onMessageCallBack under code 3000. That callback refills the image URL and shoot-device lists,
 * sizes the indicator bar to one slot per image, and sets the title and price text. Page swipes
 * slide the bar and track the current index, a tap on an image opens a full-screen pager at that
 * index, and the next button moves the host activity's pull layout on. The adapter wraps the same
 * list object that the callback later refills, so findView must run first.
 */
package com.norrelor.cuiyuan.fragment;

import android.content.Intent;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvetix.ui.R;
import com.norrelor.cuiyuan.AppApplication;
import com.norrelor.cuiyuan.activity.GoodsDetailInfoNewActivity;
import com.norrelor.cuiyuan.activity.ImagePagerActivity;
import com.norrelor.cuiyuan.adapter.YueImgPagerAdapter;
import com.norrelor.cuiyuan.bean.GoodsImgInfo;
import com.norrelor.cuiyuan.bean.GoodsInfo;
import com.norrelor.cuiyuan.bean.GoodsInfoBean;
import com.norrelor.cuiyuan.common.logic.GoodsLogic;
import com.norrelor.cuiyuan.framework.base.ui.UIBaseFragment;
import com.norrelor.cuiyuan.framework.utils.NetworkUtil;
import com.norrelor.cuiyuan.framework.utils.StringUtil;
import com.norrelor.cuiyuan.framework.utils.ToastUtil;
import com.norrelor.cuiyuan.view.HackyViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 商品详情
 * 
 */
public class GoodsInfoDetialImageFragment extends UIBaseFragment{
	
	/***Properties****/
	// 商品详情
	private YueImgPagerAdapter mAdapter;
	/**
	 * Holds the image URLs in server order. The adapter and the full-screen viewer both read this
	 * same instance, so it is cleared and refilled, never replaced.
	 */
	private ArrayList<String> mImgUrlDatas = new ArrayList<String>();
	/**
	 * Filled in step with mImgUrlDatas, so index i in both lists refers to the same image.
	 */
	private List<String> mShootDevices = new ArrayList<String>();
	private int mCurrentPosition = 0;
	private int mGoodsId = -1;
	/**
	 * Image count used to split the indicator bar width. It is reset from the list size after each
	 * load.
	 */
	private int mTotal = 1;
	private GoodsInfo info;
	
	// 共通内容
	private HackyViewPager vpImages;
	private TextView tv_title,tvPriceRangeName;
	private LinearLayout ll_lineBar;
	private ImageView iv_lineBar,img_next;
	private int mBarLineWidth;
	protected Animation alphaInAnimation;
	protected Animation alphaOutAnimation;
	
	@Override
	public int getMainLyaoutId() {
		return R.layout.fragment_goodsinfo_detial_image;
	}
	
	@Override
	public void init(Intent intent) {
		super.init(intent);
		// Reads the id from the host activity's intent rather than the intent passed in. It stays
		// -1 when the extra is absent.
		mGoodsId = getActivity().getIntent().getIntExtra("goods_id_int", -1);
	}

	@Override
	public void operateData() {
		super.operateData();
		if (!NetworkUtil.isNetworkAvailable()) {
			String warningInfor = AppApplication.getInstance().getResources().getString(R.string.network_connection_failed);
			ToastUtil.showWarnToast(warningInfor);
		} else {
			// 商品详情
			showLoadView();
			// The 3000 here must match the case in onMessageCallBack, or the reply is never
			// handled. The id is sent as a string, so a missing id goes out as "-1".
			GoodsLogic.getInstance().getGoodInfoById(mHandler,mGoodsId+"",3000);
		}
	}
	
	@Override
	public void findView() {
		super.findView();
		vpImages = (HackyViewPager) getViewById(R.id.vpImages);
		tv_title = (TextView) getViewById(R.id.tv_title);
		tvPriceRangeName = (TextView) getViewById(R.id.tvPriceRangeName);
		ll_lineBar = (LinearLayout) getViewById(R.id.ll_lineBar);
		iv_lineBar = (ImageView) getViewById(R.id.iv_lineBar);
		img_next = (ImageView) getViewById(R.id.img_next);
		
		mAdapter = new YueImgPagerAdapter(mContext, mImgUrlDatas);
		vpImages.setAdapter(mAdapter);
		
		alphaInAnimation = new AlphaAnimation(0.5f, 1.0f);
		alphaInAnimation.setDuration(500);
		
		alphaOutAnimation = new AlphaAnimation(1.0f, 0.5f);
		alphaOutAnimation.setDuration(500);
	}
	
	@Override
	public void initEvent() {
		// 图片滑动
		vpImages.setOnPageChangeListener(pageChangeListener);
		// 查看图片详情
		mAdapter.setOnClickListener(itemListener);
		
		img_next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Hands navigation to the static layout held by the detail activity.
				GoodsDetailInfoNewActivity.pullToNextLayout.next();
			}
		});
	}
	
	// 改变页卡选中效果
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int page_position) {
			// Each page owns one bar-width slot. With a 180px bar, going from page 1 to page 3
			// slides the bar from 180 to 540.
			TranslateAnimation animation = new TranslateAnimation(
					mCurrentPosition * mBarLineWidth, page_position * mBarLineWidth, 0, 0);
			animation.setDuration(300l);
			// Keeps the bar at its end offset. Without this it would snap back to its layout
			// position after 300ms.
			animation.setFillAfter(true);
			iv_lineBar.startAnimation(animation); // 设置底部线条的位置偏移动画
			// Saved after the animation is built, because the old value is the start offset of the
			// next slide.
			mCurrentPosition = page_position;
			updatePager();
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};
	
	private YueImgPagerAdapter.ItemClickListener itemListener = new YueImgPagerAdapter.ItemClickListener() {

		@Override
		public void itemClick() {
			Intent intent = new Intent(mContext,ImagePagerActivity.class);
			// Sends the whole list and the current index, so the viewer opens on the image that
			// was tapped.
			intent.putStringArrayListExtra("image_urls", mImgUrlDatas);
			intent.putExtra("image_index", mCurrentPosition);
			startActivity(intent);		
		}
	};
	

	@Override
	public void onMessageCallBack(Message msg) {
		switch (msg.what) {
			case 3000:
				GoodsInfoBean info= (GoodsInfoBean) msg.obj;
				if (info.getCode() == 200) {
					// 初始化图片数据
					mImgUrlDatas.clear();
					mShootDevices.clear();
					this.info = info.getGoodsInfo();
					if(this.info == null){
						ToastUtil.showErrorToast("没有数据");
						// Breaks out of the switch with both lists already cleared. hideLoadView
						// still runs below.
						break;
					}
					List<GoodsImgInfo> goodsImgInfos = this.info.getGoodsImgArr();
					if (goodsImgInfos != null && goodsImgInfos.size() > 0 && mImgUrlDatas.size() < 1) {
						for (GoodsImgInfo goodsImgInfo : goodsImgInfos) {
								mImgUrlDatas.add(goodsImgInfo.getImgUrl());
								mShootDevices.add(goodsImgInfo.getShootDevices());
						}
						mAdapter.notifyDataSetChanged();
					}
					mTotal = mImgUrlDatas.size();

					initBarLine();

					updatePager();
					
					if(StringUtil.empty(this.info.getTitle())){
						tv_title.setText(this.info.getGoodsInfo());
					}else{
						tv_title.setText(this.info.getTitle());
					}
					
					// A price string of exactly "0.00" shows the price range name instead. Any
					// other string, such as "12.50", is shown as is.
					if(this.info.getPrice().equals("0.00")){
						tvPriceRangeName.setText(this.info.getPriceRangeName());
					}else{
						tvPriceRangeName.setText(this.info.getPrice());
					}
					
				} else {
					ToastUtil.showErrorToast("没有数据");
				}
				break;
		}
		// Runs for every message, including error and empty replies, so the loading view is always
		// dismissed.
		hideLoadView();
	}

	private void initBarLine() {
		if (mTotal == 0) {
			iv_lineBar.setVisibility(View.GONE);
			return;
		}
		// Uses the measured width, which an unmeasured view reports as 0. For example, 720px
		// across 4 images gives 180px per slot.
		int lineBarWidth = ll_lineBar.getMeasuredWidth();
		mBarLineWidth = (int) (lineBarWidth * 1.0 / mTotal);
		iv_lineBar.setLayoutParams(new LinearLayout.LayoutParams(mBarLineWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
		iv_lineBar.setVisibility(View.VISIBLE);
	}

	private void updatePager() {
		// Guards the get, since mCurrentPosition indexes the device list filled alongside the
		// URLs.
		if (!StringUtil.listIsNullOrEmpty(mShootDevices)) {
			String shootDevice = mShootDevices.get(mCurrentPosition);
			if (!TextUtils.isEmpty(shootDevice)) {
				shootDevice += "拍摄";
			}
		}
	}

	public String getFirstImg(){
		// Callers need at least one loaded image, because get(0) on an empty list throws
		// IndexOutOfBoundsException.
		return mImgUrlDatas.get(0);
	}

	
}
