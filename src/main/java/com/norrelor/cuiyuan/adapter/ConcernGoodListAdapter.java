/*
 * Binds each followed-goods entry to a row of list_concern_goods_item, filling the first goods
 * image, the recommendation badge, the description, the availability label and the follow icon
 * from GoodsInfo fields. Row taps, long presses and taps on the follow icon go to a single
 * OnItemOptListener, which setOnItemOptListener stores and which may be set at any time, since
 * every handler checks it for null when the gesture fires. The user type is read once from
 * SpConfig when the adapter is built.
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

public class ConcernGoodListAdapter extends BaseListAdapter<GoodsInfo> {

    private OnItemOptListener mOnItemOptListener;
    /**
     * Defaults to 2, the same fallback the constructor passes to SpConfig when user_type_int has
     * not been stored.
     */
    private int mUserType = 2;

    public ConcernGoodListAdapter(Context context, List<GoodsInfo> mMessages) {
        super(context, mMessages);
        mUserType = SpConfig.getInstance().getInt("user_type_int", 2);
    }

    @Override
    public View getIView(int position, View convertView, ViewGroup parent) {
        final GoodsInfo goodsInfo = mMessages.get(position);
        final LinearLayout ll_container = ViewHolder.get(convertView, R.id.ll_container);
        final ImageView ivGoodsImg = ViewHolder.get(convertView, R.id.ivGoodsImg);
        final ImageView iv_recommend = ViewHolder.get(convertView, R.id.iv_recommend);

        final TextView tv_goodsInfo = ViewHolder.get(convertView, R.id.tv_goodsInfo);
        final ImageView iv_concern = ViewHolder.get(convertView, R.id.iv_concern);
        final TextView tv_yue = ViewHolder.get(convertView, R.id.tv_yue);

        ArrayList<String> goodsPics = goodsInfo.getGoodsImg();
        if (goodsPics != null && goodsPics.size() > 0) {
            final String firstImageUrl = goodsPics.get(0);
            // The tag holds the URL last requested for this ImageView. A recycled row already
            // showing this first image skips a second load, while a missing tag or a different URL
            // starts displayImage and records the new URL.
            Object goodsImgTag = ivGoodsImg.getTag();
            if (goodsImgTag == null || !goodsImgTag.toString().equals(firstImageUrl)) {
                ImageLoader.getInstance().displayImage(firstImageUrl, ivGoodsImg, ImageLoderLogic.options);
                ivGoodsImg.setTag(firstImageUrl);
            }
        } else {
            ImageLoderLogic.clear(ivGoodsImg);
        }
        // Any nonzero IsRecommended value shows the badge. Both branches set visibility so a
        // recycled row never keeps the previous item's state.
        if (goodsInfo.getIsRecommended() == 0) {
            iv_recommend.setVisibility(View.GONE);
        } else {
            iv_recommend.setVisibility(View.VISIBLE);
        }
        tv_goodsInfo.setText("商品描述:" + goodsInfo.getGoodsInfo());
        // A value of 0 selects the first label drawn in the highlight colour, and any other value
        // selects the second label in the plain colour, both through setTextViewState.
        if (goodsInfo.getIsAppointmented() == 0) {
            tv_yue.setText("可约");
            setTextViewState(tv_yue, true);
        } else {
            tv_yue.setText("不可约");
            setTextViewState(tv_yue, false);
        }
        if (goodsInfo.getIsConcern() == 0) {
            iv_concern.setImageResource(R.drawable.concern0);
        } else {
            iv_concern.setImageResource(R.drawable.concern1);
        }

        // Listeners are created anew on every bind so they capture this position's goodsInfo,
        // replacing the ones left on the row by the item it showed before.
        ll_container.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnItemOptListener != null) {
                    mOnItemOptListener.onLongClick(ll_container, goodsInfo);
                }
                // Returning true consumes the long press, so the row's click listener does not
                // also fire for it.
                return true;
            }
        });
        ll_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemOptListener != null) {
                    mOnItemOptListener.onClick(goodsInfo);
                }
            }
        });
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

    @Override
    public int getLayoutId() {
        return R.layout.list_concern_goods_item;
    }

    /**
     * Picks ke_yue_color_on_green_bg when highlighted and bu_ke_yue_color_on_green_bg otherwise,
     * then resolves the resource id to an actual colour through mContext's resources.
     */
    public void setTextViewState(TextView mTextView, boolean isHighlight) {

        int colorId = R.color.bu_ke_yue_color_on_green_bg;
        if (isHighlight) {
            colorId = R.color.ke_yue_color_on_green_bg;
        }
        int color = mContext.getResources().getColor(colorId);
        mTextView.setTextColor(color);
    }

    /**
     * Three gesture callbacks per row. onLongClick also receives the pressed ll_container, and
     * onConcern also receives the pressed iv_concern.
     */
    public interface OnItemOptListener {
        void onClick(GoodsInfo goodsInfo);

        void onLongClick(View convertView, GoodsInfo goodsInfo);

        void onConcern(ImageView iv_concern, GoodsInfo goodsInfo);
    }

    public void setOnItemOptListener(OnItemOptListener onItemOptListener) {
        this.mOnItemOptListener = onItemOptListener;
    }
}
