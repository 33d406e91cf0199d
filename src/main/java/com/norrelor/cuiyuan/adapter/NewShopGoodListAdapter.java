/*
 * Shows a shop's goods two per row: row p binds the item at index 2p into the left cell and, when
 * it exists, the item at 2p+1 into the right cell. For each cell getIView loads the first image,
 * sets the concern icon, the audit badge or rejection reason and the goods number. It also rebinds
 * click, long-click and concern-tap handlers that pass the item to the OnItemOptListener. The shop
 * flag and recommendation list from the setters are read while binding, so they take effect on the
 * next bind of each row; the user type is read once at construction.
 */
package com.norrelor.cuiyuan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

public class NewShopGoodListAdapter extends BaseListAdapter<GoodsInfo>
{
	/**
	 * Set in the constructor from SpConfig key user_type_int, with 2 as the fallback when nothing
	 * is stored.
	 */
	private int mUserType = 2;
	
	private OnListGridItemClickListener onListGridItemClickListener;
	
	/**
	 * Receives concern taps, clicks and long clicks from both cells; every handler checks it for
	 * null, so taps do nothing while none is set.
	 */
	private OnItemOptListener mOnItemOptListener;
	
	private List<RecommendGoodsBean> recommendGoodsBeans = null;
	
	/**
	 * When true, both bottom option bars of every row are hidden whatever the audit status is.
	 */
	private boolean mIsMyShop = false;
	
	public NewShopGoodListAdapter(Context context, List<GoodsInfo> mMessages)
	{
		super(context, mMessages);
		
		mUserType = SpConfig.getInstance().getInt("user_type_int", 2);
	}
	
	public void setRecommendGoodsBeans(List<RecommendGoodsBean> recommendGoodsBeans)
	{
		this.recommendGoodsBeans = recommendGoodsBeans;
	}

	public void setIsMyShop(boolean isMyShop)
	{
		mIsMyShop = isMyShop;
	}

	@Override
	public int getCount()
	{
		// Counts rows, not items: the item count is halved and rounded up, so 5 items give
		// ceil(2.5) = 3 rows, 0 items give 0 rows, and the last row of an odd count holds only a
		// left item.
		return (int)Math.ceil( (getAllDatas().size()*1.0) / 2);
	}
	
	@Override
	public int getLayoutId()
	{
		return R.layout.list_new_shop_goods_item;
	}
	
	@Override
	public View getIView(final int position, View convertView, ViewGroup parent)
	{
		// Row p starts at item index 2p; with p below getCount this index stays inside the list.
		final GoodsInfo leftGoodsInfo = getAllDatas().get(position*2);
		final RelativeLayout llLeft = ViewHolder.get(convertView, R.id.llLeft);
		ImageView ivGoodsImg = ViewHolder.get(convertView, R.id.ivLeftGoodsImg);

		//推荐、审核标记
		ImageView iv_topRight = ViewHolder.get(convertView, R.id.iv_topRight);
		
		LinearLayout left_ll_bottomOpt = ViewHolder.get(convertView, R.id.left_ll_bottomOpt);
		
		//关注	
		final ImageView iv_concern = ViewHolder.get(convertView, R.id.iv_leftConcern);
		
		TextView tv_goodsInfo = ViewHolder.get(convertView, R.id.tvLeftGoodsInfo);
		
		/* 第二个 */
		final RelativeLayout llRight = ViewHolder.get(convertView, R.id.llRight);
		ImageView ivRightGoodsImg = ViewHolder.get(convertView, R.id.ivRightGoodsImg);
		final ImageView iv_rightRecommend = ViewHolder.get(convertView, R.id.iv_rightRecommend);
		
		//关注	
		final ImageView iv_rightConcern = ViewHolder.get(convertView, R.id.iv_rightConcern);
		
		TextView tvRightGoodsInfo = ViewHolder.get(convertView, R.id.tvRightGoodsInfo);
		
		LinearLayout right_ll_bottomOpt = ViewHolder.get(convertView, R.id.right_ll_bottomOpt);

		/* 审核未通过 */
		RelativeLayout ll_checkNotPass = ViewHolder.get(convertView, R.id.ll_checkNotPass);
		TextView tv_notPassReason = ViewHolder.get(convertView, R.id.tv_notPassReason);
		
		RelativeLayout right_ll_checkNotPass = ViewHolder.get(convertView, R.id.ll_rightcheckNotPass);
		TextView right_tv_notPassReason = ViewHolder.get(convertView, R.id.tv_rightnotPassReason);
		
		/***************************************************** 第一个商品  ****************************************************************/
		final ArrayList<String> goodsPics = leftGoodsInfo.getGoodsImg();
		if(goodsPics != null && goodsPics.size() > 0)
		{
			// The view tag keeps the URL last requested for it, so a recycled row showing the same
			// picture skips another displayImage call; the tag changes only when a new load
			// starts.
			Object goodsImgTag = ivGoodsImg.getTag();
			String firstImageUrl = goodsPics.get(0);
			if(goodsImgTag == null || !goodsImgTag.toString().equals(firstImageUrl))
			{
				ImageLoader.getInstance().displayImage(firstImageUrl, ivGoodsImg, ImageLoderLogic.options);
				ivGoodsImg.setTag(firstImageUrl);
			}
		}
		else
		{
			ImageLoderLogic.clear(ivGoodsImg);
		}
		
		//自己每个ITEM都显示，又都不显示
		if(leftGoodsInfo.getAuditStatus() == 2 && !mIsMyShop)
		{
			// The left item alone decides both bars: they show only when its audit status is 2 and
			// this is not the user's own shop, and the right item's status is not consulted for
			// them.
			left_ll_bottomOpt.setVisibility(View.VISIBLE);
			right_ll_bottomOpt.setVisibility(View.VISIBLE);
		}
		else
		{
			left_ll_bottomOpt.setVisibility(View.GONE);
			right_ll_bottomOpt.setVisibility(View.GONE);
		}
		
		// Only 0 shows concern0; any other isConcern value shows concern1.
		if(leftGoodsInfo.getIsConcern() == 0)
		{
			iv_concern.setImageResource(R.drawable.concern0);
		}
		else
		{
			iv_concern.setImageResource(R.drawable.concern1);
		}
		
		// Both markers are reset first because the row view is recycled; the branches below then
		// turn on only what the current item needs.
		iv_topRight.setVisibility(View.GONE);
		ll_checkNotPass.setVisibility(View.GONE);
		// Status 2 shows recommend_readed only when isRecommended is 1, status 1 shows the
		// checking icon, statuses 3 and 4 show the reason panel, and any other status leaves both
		// hidden.
		if(leftGoodsInfo.getAuditStatus() == 2)
		{
			iv_topRight.setVisibility(View.VISIBLE);
			if(leftGoodsInfo.getIsRecommended() == 1)
			{
				iv_topRight.setImageResource(R.drawable.recommend_readed);
			}
			else
			{
				iv_topRight.setVisibility(View.GONE);
			}			
		}
		else if(leftGoodsInfo.getAuditStatus() == 1)
		{
			iv_topRight.setVisibility(View.VISIBLE);
			iv_topRight.setImageResource(R.drawable.checking);
		}
		else if(leftGoodsInfo.getAuditStatus() == 3 || leftGoodsInfo.getAuditStatus() == 4)
		{
			iv_topRight.setVisibility(View.GONE);
			ll_checkNotPass.setVisibility(View.VISIBLE);
			// String concatenation turns a null reason into the text null after the prefix.
			tv_notPassReason.setText("原因:" + leftGoodsInfo.getAuditFailedReason());
		}
		else
		{
			ll_checkNotPass.setVisibility(View.GONE);
			iv_topRight.setVisibility(View.GONE);
		}
		
		
		if(mIsMyShop)
		{
			tv_goodsInfo.setText("编号:" + leftGoodsInfo.getGoodsSn());
		}
		else
		{
			tv_goodsInfo.setText("编号:" + leftGoodsInfo.getGoodsSn());

		}
		
		// Handlers are set again on each bind so they capture this call's final locals; a recycled
		// row then reports its current item rather than the one it showed before.
		llLeft.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				if(mOnItemOptListener != null)
				{
					mOnItemOptListener.onLongClick(llLeft, leftGoodsInfo);
				}
				// Returning true marks the long press as consumed, so the click listener does not
				// also fire for the same touch.
				return true;
			}
		});
		
		llLeft.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				if(mOnItemOptListener != null)
				{
					mOnItemOptListener.onClick(leftGoodsInfo);
				}
			}
		});
		
		iv_concern.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(mOnItemOptListener != null)
				{
					mOnItemOptListener.onConcern(iv_concern, leftGoodsInfo);
				}
			}
		});
		
		/*******************************************************************************************************************************/

		/********************************************************* 第二个商品 **********************************************************/
		
		if(getAllDatas().size() > position*2 + 1)
		{
			llRight.setVisibility(View.VISIBLE);
			final GoodsInfo rightGoodsInfo = getAllDatas().get(position*2 + 1);
			final ArrayList<String> rightGoodsPics = rightGoodsInfo.getGoodsImg();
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
			
			// Visibility is first taken from isRecommended here and can be set again by the audit
			// block further down.
			if(rightGoodsInfo.getIsRecommended() == 0)
			{
				iv_rightRecommend.setVisibility(View.GONE);
			}
			else
			{
				iv_rightRecommend.setVisibility(View.VISIBLE);
			}
			
			// Linear scan that stops at the first entry whose goods id equals this item's; a match
			// only swaps the image, not the visibility.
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
				
				if(flag)
				{
					iv_rightRecommend.setImageResource(R.drawable.recommend_readed);
				}
			}
			
			
			tvRightGoodsInfo.setText("编号:" + rightGoodsInfo.getGoodsSn());
			
			rightGoodsInfo.getIsAppointmented();
			if(rightGoodsInfo.getIsConcern() == 0)
			{
				iv_rightConcern.setImageResource(R.drawable.concern0);
			}
			else
			{
				iv_rightConcern.setImageResource(R.drawable.concern1);
			}
			
			
			right_ll_checkNotPass.setVisibility(View.GONE);
			// Runs after the recommendation checks, so for every audit status the visibility
			// chosen here is the one that remains; status 2 and 1 may also replace the image, and
			// 3 or 4 show the reason panel.
			if(rightGoodsInfo.getAuditStatus() == 2)
			{
				iv_rightRecommend.setVisibility(View.VISIBLE);
				if(rightGoodsInfo.getIsRecommended() == 1)
				{
					iv_rightRecommend.setImageResource(R.drawable.recommend_readed);
				}
				else
				{
					iv_rightRecommend.setVisibility(View.GONE);
				}			
			}
			else if(rightGoodsInfo.getAuditStatus() == 1)
			{
				iv_rightRecommend.setVisibility(View.VISIBLE);
				iv_rightRecommend.setImageResource(R.drawable.checking);
			}
			else if(rightGoodsInfo.getAuditStatus() == 3 || rightGoodsInfo.getAuditStatus() == 4)
			{
				iv_rightRecommend.setVisibility(View.GONE);
				right_ll_checkNotPass.setVisibility(View.VISIBLE);
				right_tv_notPassReason.setText("原因:" + rightGoodsInfo.getAuditFailedReason());
			}
			else
			{
				right_ll_checkNotPass.setVisibility(View.GONE);
				iv_rightRecommend.setVisibility(View.GONE);
			}
			
			iv_rightConcern.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if(mOnItemOptListener != null)
					{
						mOnItemOptListener.onConcern(iv_rightConcern, rightGoodsInfo);
					}
				}
			});
			
			llRight.setOnLongClickListener(new View.OnLongClickListener()
			{
				@Override
				public boolean onLongClick(View v)
				{
					if(mOnItemOptListener != null)
					{
						mOnItemOptListener.onLongClick(llRight, rightGoodsInfo);
					}
					return true;
				}
			});
			
			llRight.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View arg0)
				{
					if(mOnItemOptListener != null)
					{
						mOnItemOptListener.onClick(rightGoodsInfo);
					}
				}
			});
		}
		else
		{
			// INVISIBLE, unlike GONE, keeps the cell's layout space, so a lone left item holds its
			// position; with 5 items this happens on row 2, which has index 4 but no index 5.
			llRight.setVisibility(View.INVISIBLE);
		}
		
		/*******************************************************************************************************************************/
		return convertView;
	}
	
	/**
	 * Picks ke_yue_color_on_green_bg when highlighted and bu_ke_yue_color_on_green_bg otherwise,
	 * resolves that resource id to a color through the context's resources and applies it as the
	 * text color.
	 */
	public void setTextViewState(TextView textView, boolean isHighlight)
	{
		int colorId = R.color.bu_ke_yue_color_on_green_bg;
		if(isHighlight)
		{
			colorId = R.color.ke_yue_color_on_green_bg;
		}
		colorId = mContext.getResources().getColor(colorId);
		textView.setTextColor(colorId);
	}
	
	public void setOnListGridItemClickListener(OnListGridItemClickListener onListGridItemClickListener)
	{
		this.onListGridItemClickListener = onListGridItemClickListener;
	}
	
	public void setOnItemOptListener(OnItemOptListener onItemOptListener)
	{
		mOnItemOptListener = onItemOptListener;
	}
	
	/**
	 * Callbacks raised from either cell of a row with that cell's goods; onConcern and onLongClick
	 * also pass the tapped view.
	 */
	public static interface OnItemOptListener
	{
		void onConcern(ImageView concernIv, GoodsInfo goodsInfo);
		void onLongClick(View itemView, GoodsInfo goodsInfo);
		void onClick(GoodsInfo goodsInfo);
	}
}
