/*
 * Shows goods two per row in a grid, the left cell from index 2p and the right from 2p+1 when
 * present. Each cell gets its first image, description, and recommend and concern marks drawn as
 * background resources. Click and long-click handlers report the flat item index and goods to the
 * OnListGridItemClickListener. The page type given to the constructor enables a
 * recommendation-list lookup when it is 2; the user type is read once from SpConfig.
 */
package com.norrelor.cuiyuan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvetix.ui.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norrelor.cuiyuan.bean.GoodsInfo;
import com.norrelor.cuiyuan.bean.RecommendGoodsBean;
import com.norrelor.cuiyuan.common.logic.ImageLoderLogic;
import com.norrelor.cuiyuan.common.utils.SpConfig;
import com.norrelor.cuiyuan.framework.base.ui.BaseListAdapter;
import com.norrelor.cuiyuan.framework.common.ViewHolder;
import com.norrelor.cuiyuan.interfaces.OnListGridItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class NewShopGoodsGridAdapter extends BaseListAdapter<GoodsInfo>
{
	private int mUserType = 2;
	
	private OnListGridItemClickListener onListGridItemClickListener;
	
	/**
	 * Fixed at construction; only the value 2 turns on the recommendation-list lookup for both
	 * cells.
	 */
	private int mGoodsPageType = 0;
	private List<RecommendGoodsBean> recommendGoodsBeans = null;
	
	public NewShopGoodsGridAdapter(Context context, int goodsPageType, List<GoodsInfo> mMessages)
	{
		super(context, mMessages);
		mGoodsPageType = goodsPageType;
		mUserType = SpConfig.getInstance().getInt("user_type_int", 2);
	}
	
	@Override
	public int getCount()
	{
		// Rows, not items: 7 goods give ceil(3.5) = 4 rows, and the last row holds only index 6.
		return (int)Math.ceil( (getAllDatas().size()*1.0) / 2);
	}
	
	@Override
	public int getLayoutId()
	{
		return R.layout.list_grid_all_goods_item;
	}
	
	@Override
	public View getIView(final int position, View convertView, ViewGroup parent)
	{
		LinearLayout llLeft = ViewHolder.get(convertView, R.id.llLeft);
		ImageView ivLeftGoodsImg = ViewHolder.get(convertView, R.id.ivLeftGoodsImg);
		//商品标记
		ImageView iv_leftRecommend = ViewHolder.get(convertView, R.id.iv_leftRecommend);
		//关注	
		ImageView iv_leftConcern = ViewHolder.get(convertView, R.id.iv_leftConcern);
		
		TextView tvLeftGoodsInfo = ViewHolder.get(convertView, R.id.tvLeftGoodsInfo);
		
		/* 第二个 */
		LinearLayout llRight = ViewHolder.get(convertView, R.id.llRight);
		ImageView ivRightGoodsImg = ViewHolder.get(convertView, R.id.ivRightGoodsImg);
		//商品标记
		final ImageView iv_rightRecommend = ViewHolder.get(convertView, R.id.iv_rightRecommend);
		//关注	
		final ImageView iv_rightConcern = ViewHolder.get(convertView, R.id.iv_rightConcern);
		
		TextView tvRightGoodsInfo = ViewHolder.get(convertView, R.id.tvRightGoodsInfo);

		// Assumes position is below getCount, so index 2p exists.
		final GoodsInfo leftGoodsInfo = getAllDatas().get(position*2);
		final ArrayList<String> leftGoodsPics = leftGoodsInfo.getGoodsImg();
		if(leftGoodsPics != null && leftGoodsPics.size() > 0)
		{
			// The view tag keeps the last requested URL, so rebinding a row whose first picture is
			// unchanged skips displayImage.
			Object leftTag = ivLeftGoodsImg.getTag();
			String leftUrl = leftGoodsPics.get(0);
			if(leftTag == null || !leftTag.toString().equals(leftUrl))
			{
				ImageLoader.getInstance().displayImage(leftUrl, ivLeftGoodsImg, ImageLoderLogic.options);
				ivLeftGoodsImg.setTag(leftUrl);
			}
		}
		else
		{
			ImageLoderLogic.clear(ivLeftGoodsImg);
		}
		
		// Visibility follows isRecommended alone: 0 hides the mark and any other value shows it;
		// the lookup below changes only its background.
		if(leftGoodsInfo.getIsRecommended() == 0)
		{
			iv_leftRecommend.setVisibility(View.GONE);
		}
		else
		{
			iv_leftRecommend.setVisibility(View.VISIBLE);
		}
		
		// Only for page type 2 with a non-empty list: an id found in it gets recommend_unread_48,
		// an id not found gets recommend_readed, and otherwise the background stays as it was.
		if(mGoodsPageType == 2)
		{
			if(recommendGoodsBeans != null && recommendGoodsBeans.size() > 0)
			{
				boolean flag = false;
				for(RecommendGoodsBean vo:recommendGoodsBeans)
				{
					if(vo.getGoods_id() == leftGoodsInfo.getGoodsId())
					{
						flag = true;
						break;
					}
				}
				
				if(!flag)
				{
					iv_leftRecommend.setBackgroundResource(R.drawable.recommend_readed);
				}
				else
				{
					iv_leftRecommend.setBackgroundResource(R.drawable.recommend_unread_48);
				}
			}
		}
		
		tvLeftGoodsInfo.setText("商品描述:" + leftGoodsInfo.getGoodsInfo());
		leftGoodsInfo.getIsAppointmented();
		
		// isConcern 0 sets recommend_readed as the concern background; any other value sets
		// recommend_unread_48.
		if(leftGoodsInfo.getIsConcern() == 0)
		{
			iv_leftConcern.setBackgroundResource(R.drawable.recommend_readed);
		}
		else
		{
			iv_leftConcern.setBackgroundResource(R.drawable.recommend_unread_48);
		}
		
		// Reports the flat item index 2p, so row 3's left cell reports 6 and its right cell 7.
		llLeft.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				if(onListGridItemClickListener != null)
				{
					onListGridItemClickListener.onItemClick(position*2, leftGoodsInfo);
				}
			}
		});
		
		llLeft.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				if(onListGridItemClickListener != null)
				{
					onListGridItemClickListener.onItemLongClick(position*2, leftGoodsInfo);
				}
				// Returning true consumes the long press so onItemClick does not also fire for
				// that touch.
				return true;
			}
		});
		
		/******************************************************************************************/

		if(getAllDatas().size() > position*2 + 1)
		{
			llRight.setVisibility(View.VISIBLE);
			final GoodsInfo rightGoodsInfo = getAllDatas().get(position*2 + 1);
			ArrayList<String> rightGoodsPics = rightGoodsInfo.getGoodsImg();
			if(rightGoodsPics != null && rightGoodsPics.size() > 0)
			{
				Object rightTag = ivRightGoodsImg.getTag();
				String rightUrl = rightGoodsPics.get(0);
				if(rightTag == null || !rightTag.toString().equals(rightUrl))
				{
					ImageLoader.getInstance().displayImage(rightUrl, ivRightGoodsImg, ImageLoderLogic.options);
					ivRightGoodsImg.setTag(rightUrl);
				}
			}
			else
			{
				ImageLoderLogic.clear(ivRightGoodsImg);
			}
			
			// Same lookup as the left cell, matched against the right item's goods id.
			if(mGoodsPageType == 2)
			{
				if(recommendGoodsBeans != null && recommendGoodsBeans.size() > 0)
				{
					boolean flag = false;
					for(RecommendGoodsBean vo:recommendGoodsBeans)
					{
						if(vo.getGoods_id() == rightGoodsInfo.getGoodsId())
						{
							flag = true;
							break;
						}
					}
					
					if(!flag)
					{
						iv_rightRecommend.setBackgroundResource(R.drawable.recommend_readed);
					}
					else
					{
						iv_rightRecommend.setBackgroundResource(R.drawable.recommend_unread_48);
					}
				}
			}
			
			tvRightGoodsInfo.setText("商品描述:" + rightGoodsInfo.getGoodsInfo());
			rightGoodsInfo.getIsAppointmented();
			
			if(rightGoodsInfo.getIsConcern() == 0)
			{
				iv_rightConcern.setBackgroundResource(R.drawable.recommend_readed);
			}
			else
			{
				iv_rightConcern.setBackgroundResource(R.drawable.recommend_unread_48);
			}
			
			// Handlers are replaced on each bind so a recycled row reports its current item and
			// index 2p+1.
			llRight.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View arg0)
				{
					if(onListGridItemClickListener != null)
					{
						onListGridItemClickListener.onItemClick(position*2 + 1, rightGoodsInfo);
					}
				}
			});
			
			llRight.setOnLongClickListener(new View.OnLongClickListener()
			{
				@Override
				public boolean onLongClick(View v)
				{
					if(onListGridItemClickListener != null)
					{
						onListGridItemClickListener.onItemLongClick(position*2 + 1, rightGoodsInfo);
					}
					return true;
				}
			});
		}
		else
		{
			// INVISIBLE keeps the cell's space, so a lone left item on the last row of an
			// odd-sized list stays in its column.
			llRight.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}
	
	public void setOnListGridItemClickListener(OnListGridItemClickListener onListGridItemClickListener)
	{
		this.onListGridItemClickListener = onListGridItemClickListener;
	}
}
