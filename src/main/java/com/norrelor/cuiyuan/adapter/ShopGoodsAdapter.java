/*
 * Binds goods records to shop list rows, showing serial number and description text, badges for
 * appointment, audit state and selection, and up to four thumbnails laid out in a grid. Which
 * badges apply depends on a user type read once from shared config when the adapter is built.
 * Thumbnails are loaded with Universal Image Loader, and each ImageView's tag holds the URL it
 * last loaded so a rebound row skips reloading an unchanged image.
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

public class ShopGoodsAdapter extends BaseListAdapter<GoodsInfo> {
    /**
     * Defaults to 2 when no value is stored; it is read only in the constructor, so a change of
     * user type needs a new adapter.
     */
    private int mUserType = 2;

    public ShopGoodsAdapter(Context context, List<GoodsInfo> mMessages) {
        super(context, mMessages);
        mUserType = SpConfig.getInstance().getInt("user_type_int", 2);

    }

    @Override
    public View getIView(int position, View iconvertView, ViewGroup parent) {
        final GoodsInfo goodsInfo = (GoodsInfo) mMessages.get(position);

        TextView tvGoodsInfo = ViewHolder.get(iconvertView, R.id.tvGoodsInfo);
        ImageView ivTopLeft = ViewHolder.get(iconvertView, R.id.ivTopLeft);
        ImageView ivTopRight = ViewHolder.get(iconvertView, R.id.ivTopRight);
        ImageView ivBottomRight = ViewHolder.get(iconvertView, R.id.ivBottomRight);
        ImageView ivBottomLeft = ViewHolder.get(iconvertView, R.id.ivBottomLeft);

        LinearLayout llRight = ViewHolder.get(iconvertView, R.id.llRight);

        ImageView ivSelected = ViewHolder.get(iconvertView, R.id.ivSelected);

        TextView tvGoodsSn = ViewHolder.get(iconvertView, R.id.tvGoodsSn);

        ImageView iv_goodsYue = ViewHolder.get(iconvertView, R.id.iv_goodsYue);

        ImageView iv_check = ViewHolder.get(iconvertView, R.id.iv_check);

        LinearLayout ll_checkNotPass = ViewHolder.get(iconvertView, R.id.ll_checkNotPass);

        TextView tv_notPassReason = ViewHolder.get(iconvertView, R.id.tv_notPassReason);

        tvGoodsSn.setText("商品编号:" + goodsInfo.getGoodsSn());
        tvGoodsInfo.setText("商品描述:" + goodsInfo.getGoodsInfo());

        // Status 0 hides the badge; any other value shows it only for user type 1 and otherwise
        // leaves the badge's visibility unchanged.
        if (goodsInfo.getIsAppointmented() == 0) {
            iv_goodsYue.setVisibility(View.GONE);
        } else {
            if (mUserType == 1) {
                iv_goodsYue.setVisibility(View.VISIBLE);
            }
        }


        // Audit badges are set only for user type 2: status 1 shows the check icon, status 3 shows
        // the rejection panel with its reason, and any other status hides both; for other user
        // types both keep their current visibility.
        if (mUserType == 2) {
            if (goodsInfo.getAuditStatus() == 1) {
                iv_check.setVisibility(View.VISIBLE);
                ll_checkNotPass.setVisibility(View.GONE);
            } else {
                iv_check.setVisibility(View.GONE);
                if (goodsInfo.getAuditStatus() == 3) {
                    ll_checkNotPass.setVisibility(View.VISIBLE);
                    tv_notPassReason.setText("原因:" + goodsInfo.getAuditFailedReason());
                } else {
                    ll_checkNotPass.setVisibility(View.GONE);
                }
            }
        }

        if (goodsInfo.getIsSelected() == 1) {
            ivSelected.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so the layout does not shift.
            ivSelected.setVisibility(View.INVISIBLE);
        }


        // The count is capped at 4 because the grid has four slots; a null list counts as 0.
        ArrayList<String> goodsPics = goodsInfo.getGoodsImg();
        int picCount = 0;
        if (goodsPics != null)
            picCount = goodsPics.size();
        if (picCount >= 4)
            picCount = 4;


        // All slots are made visible first and then hidden by count below, so a row that earlier
        // showed fewer pictures gets its slots back.
        ivTopRight.setVisibility(View.VISIBLE);
        ivBottomRight.setVisibility(View.VISIBLE);
        ivBottomLeft.setVisibility(View.VISIBLE);
        llRight.setVisibility(View.VISIBLE);

        // Each case falls through so that all images up to picCount are loaded
        switch (picCount) {
            // Slots map to list indexes as 0 top-left, 1 top-right, 2 bottom-right and 3
            // bottom-left. For example, with 3 pictures the switch enters at case 3 and loads
            // indexes 2, 1 and 0, skipping any slot whose tag already equals its URL.
            case 4:
                Object bottomLeftTag = ivBottomLeft.getTag();
                String bottomLeftUrl = goodsPics.get(3);
                if (bottomLeftTag == null || !bottomLeftTag.toString().equals(bottomLeftUrl)) {
                    ImageLoader.getInstance().displayImage(bottomLeftUrl, ivBottomLeft, ImageLoderLogic.options);
                    ivBottomLeft.setTag(bottomLeftUrl);
                }
            case 3:
                Object bottomRightTag = ivBottomRight.getTag();
                String bottomRightUrl = goodsPics.get(2);
                if (bottomRightTag == null || !bottomRightTag.toString().equals(bottomRightUrl)) {
                    ImageLoader.getInstance().displayImage(bottomRightUrl, ivBottomRight, ImageLoderLogic.options);
                    ivBottomRight.setTag(bottomRightUrl);
                }
            case 2:
                Object topRightTag = ivTopRight.getTag();
                String topRightUrl = goodsPics.get(1);
                if (topRightTag == null || !topRightTag.toString().equals(topRightUrl)) {
                    ImageLoader.getInstance().displayImage(topRightUrl, ivTopRight, ImageLoderLogic.options);
                    ivTopRight.setTag(topRightUrl);
                }
            case 1:
                Object topLeftTag = ivTopLeft.getTag();
                String topLeftUrl = goodsPics.get(0);
                if (topLeftTag == null || !topLeftTag.toString().equals(topLeftUrl)) {
                    ImageLoader.getInstance().displayImage(topLeftUrl, ivTopLeft, ImageLoderLogic.options);
                    ivTopLeft.setTag(topLeftUrl);
                }
                break;
            default:
                break;
        }


        // With one picture only the top-left slot remains. With zero pictures nothing is loaded,
        // all slots stay visible and their images are cleared.
        if (picCount == 1) {
            //只有一张图片
            llRight.setVisibility(View.GONE);
            ivBottomLeft.setVisibility(View.GONE);
        } else if (picCount == 2) {
            //只有两张，隐藏底部两张
            ivBottomLeft.setVisibility(View.GONE);
            ivBottomRight.setVisibility(View.GONE);
        } else if (picCount == 3) {
            // With three pictures only the bottom-left slot, which would hold index 3, is hidden;
            // with four pictures nothing is hidden.
            ivBottomLeft.setVisibility(View.GONE);
        } else if (picCount == 0) {
            // Displaying null clears any image a reused slot still shows, and resetting the tags
            // makes the next URL load again even if it matches the old one.
            ImageLoader.getInstance().displayImage(null, ivTopLeft, ImageLoderLogic.options);
            ivTopLeft.setTag(null);
            ImageLoader.getInstance().displayImage(null, ivTopRight, ImageLoderLogic.options);
            ivTopRight.setTag(null);
            ImageLoader.getInstance().displayImage(null, ivBottomRight, ImageLoderLogic.options);
            ivBottomRight.setTag(null);
            ImageLoader.getInstance().displayImage(null, ivBottomLeft, ImageLoderLogic.options);
            ivBottomLeft.setTag(null);
        }

        return iconvertView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_shop_goods_item;
    }


}
