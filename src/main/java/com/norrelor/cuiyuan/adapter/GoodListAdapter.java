/*
 * Binds each goods item to a list row showing its serial number, description, selection mark,
 * appointment badge and up to four pictures in a grid of image slots. The page type is fixed by
 * the constructor, and the user type is read once from SpConfig when the adapter is built.
 * Together with the optional recommended list set through setRecommendGoodsBeans, they decide how
 * a row is marked. For each row, getIView makes every picture slot visible, loads the slots the
 * picture count reaches, then hides the slots left unused.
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

import java.util.ArrayList;
import java.util.List;

public class GoodListAdapter extends BaseListAdapter<GoodsInfo> {
    /**
     * Defaults to 2 and is replaced in the constructor by the stored "user_type_int" value, which
     * also defaults to 2. Only the value 1 turns the appointment badge on.
     */
    private int mUserType = 2;
    private int mGoodsPageType = 0;
    /**
     * Read at bind time, and only on page type 2. While it is null, this adapter sets no row
     * background.
     */
    private List<RecommendGoodsBean> recommendGoodsBeans = null;

    public void setRecommendGoodsBeans(List<RecommendGoodsBean> recommendGoodsBeans) {
        this.recommendGoodsBeans = recommendGoodsBeans;
    }

    public GoodListAdapter(Context context, int goodsPageType, List<GoodsInfo> mMessages) {
        super(context, mMessages);
        mGoodsPageType = goodsPageType;
        // Read only once here, so a user type stored later is not seen by this adapter instance.
        mUserType = SpConfig.getInstance().getInt("user_type_int", 2);
    }

    @Override
    public View getIView(int position, View convertView, ViewGroup parent) {

        final GoodsInfo goodsInfo = mMessages.get(position);
        LinearLayout ll_container = ViewHolder.get(convertView, R.id.ll_container);
        TextView tvGoodsDesc = ViewHolder.get(convertView, R.id.tvGoodsDesc);
        ImageView ivTopLeft = ViewHolder.get(convertView, R.id.ivTopLeft);
        ImageView ivTopRight = ViewHolder.get(convertView, R.id.ivTopRight);
        ImageView ivBottomRight = ViewHolder.get(convertView, R.id.ivBottomRight);
        ImageView ivBottomLeft = ViewHolder.get(convertView, R.id.ivBottomLeft);
        LinearLayout llRight = ViewHolder.get(convertView, R.id.llRight);
        ImageView ivSelected = ViewHolder.get(convertView, R.id.ivSelected);
        TextView tvGoodsSn = ViewHolder.get(convertView, R.id.tvGoodsSn);
        ImageView iv_goodsYue = ViewHolder.get(convertView, R.id.iv_goodsYue);
        // Page type 2: highlight goods that are not in the recommended list
        if (mGoodsPageType == 2 && recommendGoodsBeans != null) {
            // Scans the whole recommended list for each row and becomes true once any entry has
            // the same goods id as this row.
            boolean flag = false;
            for (RecommendGoodsBean recommendGoodsBean : recommendGoodsBeans) {
                if (recommendGoodsBean.getGoods_id() == goodsInfo.getGoodsId()) {
                    flag = true;
                    break;
                }
            }
            if (!flag) {
                ll_container.setBackgroundResource(R.drawable.btn_red_bg);
            } else {
                ll_container.setBackgroundResource(R.drawable.item_bg);
            }
        }
        tvGoodsSn.setText("商品编号:" + goodsInfo.getGoodsSn());
        tvGoodsDesc.setText("商品描述:" + goodsInfo.getGoodsInfo());
        // A value of 0 hides the badge. Any other value shows it for user type 1; for other user
        // types its visibility is not changed here.
        if (goodsInfo.getIsAppointmented() == 0) {
            iv_goodsYue.setVisibility(View.GONE);
        } else {
            if (mUserType == 1) {
                iv_goodsYue.setVisibility(View.VISIBLE);
            }
        }
        // Only the value 1 shows the mark. INVISIBLE, rather than GONE, keeps the mark's space in
        // the layout.
        if (goodsInfo.getIsSelected() == 1) {
            ivSelected.setVisibility(View.VISIBLE);
        } else {
            ivSelected.setVisibility(View.INVISIBLE);
        }
        ArrayList<String> goodsPics = goodsInfo.getGoodsImg();
        // A null picture list counts as zero pictures. Counts above four are capped, so six
        // pictures give picCount 4 and the last two are not shown.
        int picCount = 0;
        if (goodsPics != null) {
            picCount = goodsPics.size();
        }
        if (picCount >= 4) {
            picCount = 4;
        }
        // Every slot is reset to visible because a recycled row may still have slots hidden for an
        // earlier item with fewer pictures.
        ivTopLeft.setVisibility(View.VISIBLE);
        ivTopRight.setVisibility(View.VISIBLE);
        ivBottomRight.setVisibility(View.VISIBLE);
        ivBottomLeft.setVisibility(View.VISIBLE);
        llRight.setVisibility(View.VISIBLE);
        // Falls through so that every image slot up to picCount gets loaded
        switch (picCount) {
            case 4:
                // Each case compares the slot's tag, which holds the URL last requested for that
                // slot, with the new URL and skips the load when they match, so rebinding the same
                // row does not reload it. Index 3 goes to bottom-left, 2 to bottom-right, 1 to
                // top-right and 0 to top-left.
                Object bottomLeftTag = ivBottomLeft.getTag();
                String bottomLeftUrl = goodsPics.get(3);
                if (bottomLeftTag != null && bottomLeftTag.toString().equals(bottomLeftUrl)) {
                } else {
                    ImageLoader.getInstance().displayImage(bottomLeftUrl, ivBottomLeft, ImageLoderLogic.options);
                    ivBottomLeft.setTag(bottomLeftUrl);
                }
            case 3:
                Object bottomRightTag = ivBottomRight.getTag();
                String bottomRightUrl = goodsPics.get(2);
                if (bottomRightTag != null && bottomRightTag.toString().equals(bottomRightUrl)) {
                } else {
                    ImageLoader.getInstance().displayImage(bottomRightUrl, ivBottomRight, ImageLoderLogic.options);
                    ivBottomRight.setTag(bottomRightUrl);
                }
            case 2:
                Object topRightTag = ivTopRight.getTag();
                String topRightUrl = goodsPics.get(1);
                if (topRightTag != null && topRightTag.toString().equals(topRightUrl)) {
                } else {
                    ImageLoader.getInstance().displayImage(topRightUrl, ivTopRight, ImageLoderLogic.options);
                    ivTopRight.setTag(topRightUrl);
                }
            case 1:
                Object topLeftTag = ivTopLeft.getTag();
                String topLeftUrl = goodsPics.get(0);
                if (topLeftTag != null && topLeftTag.toString().equals(topLeftUrl)) {
                } else {
                    ImageLoader.getInstance().displayImage(topLeftUrl, ivTopLeft, ImageLoderLogic.options);
                    ivTopLeft.setTag(topLeftUrl);
                }
                // This break ends the fall-through after the first picture. A picCount of 0
                // matches no case and loads nothing.
                break;
        }
        // Hide the slots that the current count leaves empty. With picCount 0 nothing is loaded and
        // every slot is hidden.
        if (picCount == 0) {
            llRight.setVisibility(View.GONE);
            ivBottomLeft.setVisibility(View.GONE);
            ivTopLeft.setVisibility(View.GONE);
        } else if (picCount == 1) {
            llRight.setVisibility(View.GONE);
            ivBottomLeft.setVisibility(View.GONE);
        } else if (picCount == 2) {
            ivBottomLeft.setVisibility(View.GONE);
            ivBottomRight.setVisibility(View.GONE);
        } else if (picCount == 3) {
            // For example, picCount 3 loads indexes 2, 1 and 0 through the fall-through and then
            // hides only the bottom-left slot, whose picture was not loaded.
            ivBottomLeft.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_old_all_goods_item;
    }
}
