package com.norrelor.cuiyuan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvetix.ui.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norrelor.cuiyuan.bean.GoodsInfo;
import com.norrelor.cuiyuan.bean.RecommendGoodsBean;
import com.norrelor.cuiyuan.common.logic.ImageLoderLogic;
import com.norrelor.cuiyuan.common.utils.SpConfig;
import com.norrelor.cuiyuan.framework.base.ui.BaseListAdapter;
import com.norrelor.cuiyuan.framework.common.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品列表适配器
 */

public class NewGoodListAdapter extends BaseListAdapter<GoodsInfo> {

    private int mUserType = 2;
    private int mDrawerSelectedId = -1;
    private OnItemOptListener mOnItemOptListener;
    private List<RecommendGoodsBean> recommendGoodsBeans = null;

    public NewGoodListAdapter(Context context, int drawerSelectedId, List<GoodsInfo> mMessages) {
        super(context, mMessages);
        mDrawerSelectedId = drawerSelectedId;
        // Read once here with a default of 2. Later changes to the stored value are not seen by
        // this adapter.
        mUserType = SpConfig.getInstance().getInt("user_type_int", 2);
    }

    public void setDrawerSelectedId(int drawerSelectedId) {
        this.mDrawerSelectedId = drawerSelectedId;
    }

    public void setRecommendGoodsBeans(List<RecommendGoodsBean> recommendGoodsBeans) {
        this.recommendGoodsBeans = recommendGoodsBeans;
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_all_goods_item;
    }


    /**
     * One goods per row, taken directly by position.
     */
    @Override
    public View getIView(int position, View convertView, ViewGroup parent) {
        final GoodsInfo goodsInfo = mMessages.get(position);

        ImageView ivGoodsImg = ViewHolder.get(convertView, R.id.ivGoodsImg);
        final ImageView iv_recommend = ViewHolder.get(convertView, R.id.iv_recommend);
        TextView tvGoodsSn = ViewHolder.get(convertView, R.id.tvGoodsSn);
        TextView tvGoodsDesc = ViewHolder.get(convertView, R.id.tvGoodsDesc);
        final ImageView iv_concern = ViewHolder.get(convertView, R.id.iv_concern);
        TextView tv_yue = ViewHolder.get(convertView, R.id.tv_yue);
        ImageView msg_item_paopao = ViewHolder.get(convertView, R.id.msg_item_paopao);
        ArrayList<String> goodsPics = goodsInfo.getGoodsImg();
        // The tag holds the last URL requested, so a recycled view that already shows this picture
        // is not loaded again. When the goods has no pictures, the view is cleared.
        if (goodsPics != null && goodsPics.size() > 0) {
            String url = goodsPics.get(0);
            Object object = ivGoodsImg.getTag();
            if (object == null || !object.toString().equals(url)) {
                ImageLoader.getInstance().displayImage(url, ivGoodsImg, ImageLoderLogic.options);
                ivGoodsImg.setTag(url);
            }
        } else {
            ImageLoderLogic.clear(ivGoodsImg);
        }

        // Runs before the match check below, which can override the bubble in drawer 0. When the
        // goods is not recommended, the bubble is hidden here.
        if (goodsInfo.getIsRecommended() == 0) {
            iv_recommend.setVisibility(View.GONE);
            msg_item_paopao.setVisibility(View.GONE);
        } else {
            iv_recommend.setVisibility(View.VISIBLE);
            if (mDrawerSelectedId == 0) {
                msg_item_paopao.setVisibility(View.VISIBLE);
                iv_recommend.setImageResource(R.drawable.recommend_readed);
            } else {
                msg_item_paopao.setVisibility(View.GONE);
                iv_recommend.setImageResource(R.drawable.recommend_readed);
            }
        }

        // Applies only for drawer id 0 with a non-empty list. Matched goods hide the bubble and
        // other goods show it, whatever the recommended flag set above.
        if(mDrawerSelectedId == 0 && recommendGoodsBeans != null && recommendGoodsBeans.size() > 0) {
            boolean flag = false;
            for (RecommendGoodsBean recommendGoodsBean : recommendGoodsBeans) {
                if (recommendGoodsBean.getGoods_id() == goodsInfo.getGoodsId()) {
                    flag = true;
                    break;
                }
            }
            if (flag) {
                iv_recommend.setImageResource(R.drawable.recommend_readed);
                msg_item_paopao.setVisibility(View.GONE);
            } else {
                msg_item_paopao.setVisibility(View.VISIBLE);
            }
        }

        tvGoodsSn.setText("商品编号:" + goodsInfo.getGoodsSn());
        tvGoodsDesc.setText("商品描述:" + goodsInfo.getGoodsInfo());

        // A flag of 0 shows 可约 in the title colour. Any other value shows 不可约 in grey.
        if (goodsInfo.getIsAppointmented() == 0) {
            tv_yue.setText("可约");
            setTextViewState(tv_yue, true);
        } else {
            tv_yue.setText("不可约");
            setTextViewState(tv_yue, false);
        }
        if (goodsInfo.getIsConcern() == 0) {
            iv_concern.setImageResource(R.drawable.concern0_grey);
        } else {
            iv_concern.setImageResource(R.drawable.concern1);
        }
        // The listener is set again on every bind so that a recycled row reports its current
        // goods.
        iv_concern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemOptListener != null) {
                    mOnItemOptListener.onConcern(iv_concern, goodsInfo);
                }
            }
        });

        return convertView;
    }

    public void setTextViewState(TextView textView, boolean state) {
        int colorId = android.R.color.darker_gray;
        if (state) {
            colorId = R.color.cy_title_bg;
        }
        int color = mContext.getResources().getColor(colorId);
        textView.setTextColor(color);
    }

    public interface OnItemOptListener {
        void onConcern(ImageView imageView, GoodsInfo goodsInfo);
    }

    public void setOnItemOptListener(OnItemOptListener onItemOptListener) {
        this.mOnItemOptListener = onItemOptListener;
    }

}
