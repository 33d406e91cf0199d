/*
 * Feeds a ViewPager with one page per image path. Each page inflates an item layout, starts an
 * asynchronous ImageLoader request for its path, and shows a progress bar while the request runs.
 * The list given to the constructor is kept by reference, so getCount and instantiateItem read
 * whatever it holds when they are called. A click on an image reaches the ItemClickListener set
 * through setOnClickListener only after that image has loaded. destroyItem clears the bitmap and
 * detaches the page.
 */
package com.norrelor.cuiyuan.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ralvetix.ui.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.norrelor.cuiyuan.common.logic.ImageLoderLogic;
import com.norrelor.cuiyuan.framework.common.XL;

import java.util.List;

public class YueImgPagerAdapter extends PagerAdapter
{
	
	private static final String TAG=YueImgPagerAdapter.class.getSimpleName();
	/**
	 * Image paths, one per page; when null, getCount reports zero pages, so instantiateItem is
	 * never asked for one.
	 */
	private List<String> mDatas;
	private Context mContext;
	/**
	 * Read at click time, not when the click handler is attached, so a listener set later still
	 * gets clicks on pages that loaded earlier.
	 */
	ItemClickListener itemListener;
	public YueImgPagerAdapter(Context context,
			List<String> pagerViewList)
	{
		mContext=context;
		mDatas = pagerViewList;
	}
	
	@Override
	public int getCount()
	{
		return mDatas == null ? 0 : mDatas.size();
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		// Each page's root view is also the key object that instantiateItem returns, so identity
		// comparison is enough.
		return view == object;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		final String imagePath=mDatas.get(position);
		// Inflated with no parent; container.addView attaches it below.
		final View view = LayoutInflater.from(mContext).inflate(R.layout.yue_viewpager_img_item, null);
		final ImageView photoView=(ImageView) view.findViewById(R.id.iv_goodsImg);
		final ProgressBar pbLoading=(ProgressBar) view.findViewById(R.id.pbLoading);
		// The anonymous listener captures this page's own image view and progress bar, so each
		// request updates only its own page.
		ImageLoader.getInstance().displayImage(imagePath, photoView, ImageLoderLogic.remote_options,new SimpleImageLoadingListener(){
			public void onLoadingCancelled(String imageUri, View view)
			{
				super.onLoadingCancelled(imageUri, view);
			}
			
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
			{
				super.onLoadingComplete(imageUri, view, loadedImage);
				pbLoading.setVisibility(View.GONE);
				// The click handler is attached only on success, so a page whose image failed to
				// load never reports clicks.
				photoView.setOnClickListener(new View.OnClickListener()
				{
					
					@Override
					public void onClick(View v)
					{
						if (itemListener!=null)
						{
							itemListener.itemClick();
						}
						
					}
				});
				
				XL.d(TAG, TAG+"==>instantiateItem加载完成:"+imageUri+","+imageUri);
			}
			public void onLoadingFailed(String imageUri, View view, FailReason failReason)
			{
				super.onLoadingFailed(imageUri, view, failReason);
				String message=null;
				// Any failure type not listed here leaves message null, and the log line then
				// shows null.
				switch (failReason.getType()) {
				case IO_ERROR:// 下载错误
					message="流错误异常";
					break;
				case DECODING_ERROR:// 图片无法显示
					message="解码信息";
					break;
				case NETWORK_DENIED:// 网络有问题，无法下载
					message="网络连接";
					break;
				case OUT_OF_MEMORY:// 图片太大无法显示
					message="内存溢出";
					break;
				case UNKNOWN:// 未知的错误
					message="未知信息";
					break;
				}
				pbLoading.setVisibility(View.GONE);
				XL.d(TAG, TAG+"==>instantiateItem加载失败:"+imageUri+","+message);
				
			}
			public void onLoadingStarted(String imageUri, View view)
			{
				super.onLoadingStarted(imageUri, view);
				XL.d(TAG, TAG+"==>instantiateItem开始加载:"+imageUri);
				pbLoading.setVisibility(View.VISIBLE);
			}
		});
		// The page must be added to the container before it is returned, or the pager would get a
		// key with nothing on screen.
		container.addView(view);
		return view;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		View view = (View) object;
		ImageView photoView=(ImageView) view.findViewById(R.id.iv_goodsImg);
		// Drops the page's reference to its bitmap before removal; the gc call below only requests
		// a collection.
		photoView.setImageBitmap(null);
		container.removeView(view);
		System.gc();
	}

	public void setOnClickListener(ItemClickListener itemListener)
	{
		this.itemListener= itemListener;
	}

	public interface ItemClickListener{
		void itemClick();
	}
}
