/*
 * Lays out goods two per row. getCount halves the item count, rounding up, and getIView for row n
 * binds items 2n and 2n+1 to the left and right cells of list_old_grid_all_goods_item, hiding the
 * right cell when no item is left for it. Each cell shows the first goods image, serial number,
 * description and an availability marker. Clicks and long clicks are forwarded to
 * OnListGridItemClickListener with the item's index in the full list rather than the row index.
 * When the page type is 2 and setRecommendGoodsBeans has supplied a list, each cell gets a
 * background depending on whether its goods id appears there.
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

public class GoodGridAdapter extends BaseListAdapter<GoodsInfo> {

    private OnListGridItemClickListener onListGridItemClickListener;
    private int mUserType = 2;
    /**
     * Set only by the constructor. The value 2 turns on the recommended-goods background marking
     * in getIView.
     */
    private int mGoodsPageType = 0;
    /**
     * Null until setRecommendGoodsBeans is called; while it is null, the background marking is
     * skipped for both cells.
     */
    private List<RecommendGoodsBean> recommendGoodsBeans = null;

    public void setRecommendGoodsBeans(List<RecommendGoodsBean> recommendGoodsBeans) {
        this.recommendGoodsBeans = recommendGoodsBeans;
    }

    public GoodGridAdapter(Context context, int goodsPageType, List<GoodsInfo> mMessages) {
        super(context, mMessages);
        mGoodsPageType = goodsPageType;
        mUserType = SpConfig.getInstance().getInt("user_type_int", 2);

    }

    // Each row shows two goods side by side.
    @Override
    public int getCount() {
        // Multiplying by 1.0 forces floating-point division so an odd count rounds up. For
        // example, 5 goods give ceil(2.5) = 3 rows with the last holding one item, and 0 goods
        // give 0 rows.
        return (int) Math.ceil(getAllDatas().size() * 1.0 / 2);
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_old_grid_all_goods_item;
    }

    @Override
    public View getIView(final int position, View convertView, ViewGroup parent) {
        LinearLayout llLeft = ViewHolder.get(convertView, R.id.llLeft);
        LinearLayout llRight = ViewHolder.get(convertView, R.id.llRight);

        ImageView ivLeftGoodsImg = ViewHolder.get(convertView, R.id.ivLeftGoodsImg);
        TextView tvLeftGoodsSn = ViewHolder.get(convertView, R.id.tvLeftGoodsSn);
        ImageView iv_leftGoodsYue = ViewHolder.get(convertView, R.id.iv_leftGoodsYue);
        TextView tvLeftGoodsInfo = ViewHolder.get(convertView, R.id.tvLeftGoodsInfo);

        ImageView ivRightGoodsImg = ViewHolder.get(convertView, R.id.ivRightGoodsImg);
        TextView tvRightGoodsSn = ViewHolder.get(convertView, R.id.tvRightGoodsSn);
        ImageView iv_rightGoodsYue = ViewHolder.get(convertView, R.id.iv_rightGoodsYue);
        TextView tvRightGoodsInfo = ViewHolder.get(convertView, R.id.tvRightGoodsInfo);

        // Row position n maps to list index 2n, so row 2 of 5 goods reads index 4. A left item
        // always exists because getCount never yields a row past the last item.
        final GoodsInfo leftGoodsInfo = getAllDatas().get(position * 2);
        ArrayList<String> leftGoodsPics = leftGoodsInfo.getGoodsImg();
        if (leftGoodsPics != null && leftGoodsPics.size() > 0) {
            // The tag keeps the URL last requested for this ImageView, so rebinding a recycled
            // cell that already shows the same first image does not load it again.
            Object leftTag = ivLeftGoodsImg.getTag();
            String leftUrl = leftGoodsPics.get(0);
            if (leftTag == null || !leftTag.toString().equals(leftUrl)) {
                ImageLoader.getInstance().displayImage(leftUrl, ivLeftGoodsImg, ImageLoderLogic.options);
                ivLeftGoodsImg.setTag(leftUrl);
            }
        } else {
            ImageLoderLogic.clear(ivLeftGoodsImg);
        }
        // This is a linear scan of the recommended list that stops at the first id match. A goods
        // id found there gets item_bg, and one not found gets btn_red_bg.
        if (mGoodsPageType == 2 && recommendGoodsBeans != null) {
            boolean flag = false;
            for (RecommendGoodsBean recommendGoodsBean : recommendGoodsBeans) {
                if (recommendGoodsBean.getGoods_id() == leftGoodsInfo.getGoodsId()) {
                    flag = true;
                    break;
                }
            }
            if (!flag) {
                llLeft.setBackgroundResource(R.drawable.btn_red_bg);

            } else {
                llLeft.setBackgroundResource(R.drawable.item_bg);
            }
        }

        tvLeftGoodsSn.setText("商品编号:" + leftGoodsInfo.getGoodsSn());
        tvLeftGoodsInfo.setText("商品描述:" + leftGoodsInfo.getGoodsInfo());

        // 0 hides the marker. A nonzero value shows it only when the stored user type is 1.
        if (leftGoodsInfo.getIsAppointmented() == 0) {
            iv_leftGoodsYue.setVisibility(View.GONE);
        } else {
            if (mUserType == 1) {
                iv_leftGoodsYue.setVisibility(View.VISIBLE);
            }
        }
        // Listeners are replaced on every bind and capture the final position, so the left cell
        // reports the full-list index 2n together with its own GoodsInfo.
        llLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onListGridItemClickListener != null) {
                    onListGridItemClickListener.onItemClick(position * 2, leftGoodsInfo);
                }
            }
        });
        llLeft.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onListGridItemClickListener != null) {
                    onListGridItemClickListener.onItemLongClick(position * 2, leftGoodsInfo);
                }
                // Returning true consumes the long press so onItemClick is not also fired for the
                // same touch.
                return true;
            }
        });

        // A right item exists only when index 2n+1 is inside the list. With 5 goods, row 2 needs
        // index 5, and 5 > 5 is false, so the right cell is hidden.
        if (getAllDatas().size() > position * 2 + 1) {
            llRight.setVisibility(View.VISIBLE);

            final GoodsInfo rightGoodsInfo = getAllDatas().get(position * 2 + 1);

            ArrayList<String> rightGoodsPics = rightGoodsInfo.getGoodsImg();
            if (rightGoodsPics != null && rightGoodsPics.size() > 0) {
                Object rightTag = ivRightGoodsImg.getTag();
                String rightUrl = rightGoodsPics.get(0);
                if (rightTag == null || !rightTag.toString().equals(rightUrl)) {
                    ImageLoader.getInstance().displayImage(rightUrl, ivRightGoodsImg, ImageLoderLogic.options);
                    ivRightGoodsImg.setTag(rightUrl);
                }
            } else {
                ImageLoderLogic.clear(ivRightGoodsImg);
            }
            // Same recommended-goods check as the left cell, applied to the right item's goods id.
            if (mGoodsPageType == 2 && recommendGoodsBeans != null) {
                boolean flag = false;
                for (RecommendGoodsBean recommendGoodsBean : recommendGoodsBeans) {
                    if (recommendGoodsBean.getGoods_id() == rightGoodsInfo.getGoodsId()) {
                        flag = true;
                        break;
                    }
                }
                if (!flag) {
                    llRight.setBackgroundResource(R.drawable.btn_red_bg);

                } else {
                    llRight.setBackgroundResource(R.drawable.item_bg);
                }
            }
            tvRightGoodsSn.setText("商品编号:" + rightGoodsInfo.getGoodsSn());
            tvRightGoodsInfo.setText("商品描述:" + rightGoodsInfo.getGoodsInfo());

            if (rightGoodsInfo.getIsAppointmented() == 0) {
                iv_rightGoodsYue.setVisibility(View.GONE);
            } else {
                if (mUserType == 1) {
                    iv_rightGoodsYue.setVisibility(View.VISIBLE);
                }
            }

            llRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (onListGridItemClickListener != null) {
                        onListGridItemClickListener.onItemClick(position * 2 + 1, rightGoodsInfo);
                    }
                }
            });
            llRight.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (onListGridItemClickListener != null) {
                        onListGridItemClickListener.onItemLongClick(position * 2 + 1, rightGoodsInfo);
                    }
                    return true;
                }
            });
        } else {
            // INVISIBLE rather than GONE keeps the right cell's space in the row, so a lone left
            // item stays in its own column, and an invisible view receives no taps.
            llRight.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * May be set after binding, because each callback reads this field when the gesture happens;
     * while it is null, taps and long presses are ignored.
     */
    public void setOnListGridItemClickListener(OnListGridItemClickListener onListGridItemClickListener) {
        this.onListGridItemClickListener = onListGridItemClickListener;
    }
}
