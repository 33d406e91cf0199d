/*
 * Binds one goods item per row: its description, its first image, an appointment marker and, for
 * user type 2, audit markers. The user type is read once from SpConfig in the constructor, falling
 * back to 2.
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
import com.norrelor.cuiyuan.common.logic.ImageLoderLogic;
import com.norrelor.cuiyuan.common.utils.SpConfig;
import com.norrelor.cuiyuan.framework.base.ui.BaseListAdapter;
import com.norrelor.cuiyuan.framework.common.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class NewShopGoodsAdapter extends BaseListAdapter<GoodsInfo>
{
	private int mUserType = 2;
	
	public NewShopGoodsAdapter(Context context, List<GoodsInfo> mMessages)
	{
		super(context, mMessages);
		
		mUserType = SpConfig.getInstance().getInt("user_type_int", 2);
	}

	@Override
	public int getLayoutId()
	{
		return R.layout.new_list_shop_goods_item;
	}
	
	@Override
	public View getIView(final int position, View convertView, ViewGroup parent)
	{
		// One row maps to one item here, so position is used directly as the list index.
		GoodsInfo goodsInfo = mMessages.get(position);
		
		TextView tvGoodsInfo = ViewHolder.get(convertView, com.ralvetix.ui.R.id.tvGoodsInfo);
		ImageView ivTopLeft = ViewHolder.get(convertView, com.ralvetix.ui.R.id.ivTopLeft);
		//预约
		TextView iv_goodsYue = ViewHolder.get(convertView, com.ralvetix.ui.R.id.tv_leftYue);
		//审核标记
		ImageView iv_check = ViewHolder.get(convertView, com.ralvetix.ui.R.id.iv_check);

		LinearLayout ll_checkNotPass = ViewHolder.get(convertView, com.ralvetix.ui.R.id.ll_checkNotPass);
		TextView tv_notPassReason = ViewHolder.get(convertView, com.ralvetix.ui.R.id.tv_notPassReason);
		
		tvGoodsInfo.setText("商品描述:" + goodsInfo.getGoodsInfo());
		// The marker is hidden when isAppointmented is 0 and shown only for user type 1; for other
		// user types a nonzero value leaves its visibility as the recycled view had it.
		if(goodsInfo.getIsAppointmented() == 0)
		{
			iv_goodsYue.setVisibility(View.GONE);
		}
		else
		{
		    //只有预约用户能看到,待定？？？？
			if(mUserType == 1)
			{
				iv_goodsYue.setVisibility(View.VISIBLE);
			}
		}
		
		// Only user type 2 touches the audit views: status 1 shows iv_check, status 3 shows the
		// reason panel, and every other status hides both.
		if(mUserType == 2)
		{
			if(goodsInfo.getAuditStatus() == 1)
			{
				iv_check.setVisibility(View.VISIBLE);
				ll_checkNotPass.setVisibility(View.GONE);
			}
			else 
			{
				iv_check.setVisibility(View.GONE);
				if(goodsInfo.getAuditStatus() == 3)
				{
					ll_checkNotPass.setVisibility(View.VISIBLE);
					tv_notPassReason.setText("原因:" + goodsInfo.getAuditFailedReason());
				}
				else
				{
					ll_checkNotPass.setVisibility(View.GONE);
				}
			}
		}
		
		
		int size = 0;
		final ArrayList<String> goodsPics = goodsInfo.getGoodsImg();
		if(goodsPics != null)
		{
			size = goodsPics.size();
		}
		
		// The count is capped at 4, yet cases 1 to 4 all show only the first picture: 6 pictures
		// give size 4 and load index 0, while no pictures (or a null list) give 0 and clear the
		// view.
		if(size >= 4)
		{
			size = 4;
		}
		
		switch(size)
		{
			case 4:
			case 3:
			case 2:
			case 1:
				Object leftTag = ivTopLeft.getTag();
				String leftUrl = goodsPics.get(0);
				if(leftTag == null || !leftTag.toString().equals(leftUrl))
				{
					ImageLoader.getInstance().displayImage(leftUrl, ivTopLeft, ImageLoderLogic.options);
					ivTopLeft.setTag(leftUrl);
				}
				break;
			case 0:
				ImageLoderLogic.clear(ivTopLeft);
				break;
		}
		return convertView;
	}
}
