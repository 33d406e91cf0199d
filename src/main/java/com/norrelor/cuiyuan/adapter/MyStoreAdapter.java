/*
 * Binds the user's goods to management rows showing the description, an appointment label, the
 * audit state and the first picture. The user type is read once from SpConfig when the adapter is
 * built. Only user type 1 can show the appointment label, and only user type 2 sees audit marks.
 * Picture loading keeps the last requested URL in the slot's tag, so rebinding the same item does
 * not reload it.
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

/**
 * item:管理商品
 */
public class MyStoreAdapter extends BaseListAdapter<GoodsInfo> {

    /**
     * Defaults to 2 and is replaced in the constructor by the stored "user_type_int" value, which
     * also defaults to 2.
     */
    private int mUserType = 2;

    public MyStoreAdapter(Context context, List<GoodsInfo> mMessages) {
        super(context, mMessages);
        mUserType = SpConfig.getInstance().getInt("user_type_int", 2);
    }

    @Override
    public View getIView(int position, View convertView, ViewGroup parent) {
        final GoodsInfo goodsInfo = mMessages.get(position);
        TextView tvGoodsInfo = ViewHolder.get(convertView, R.id.tvGoodsInfo);
        ImageView ivTopLeft = ViewHolder.get(convertView, R.id.ivTopLeft);
        TextView iv_goodsYue = ViewHolder.get(convertView, R.id.tv_leftYue);
        ImageView iv_check = ViewHolder.get(convertView, R.id.iv_check);
        LinearLayout ll_checkNotPass = ViewHolder.get(convertView, R.id.ll_checkNotPass);
        TextView tv_notPassReason = ViewHolder.get(convertView, R.id.tv_notPassReason);

        tvGoodsInfo.setText("商品描述:" + goodsInfo.getGoodsInfo());

        // A value of 0 hides the label. Any other value shows it for user type 1; for other user
        // types its visibility is not changed here.
        if (goodsInfo.getIsAppointmented() == 0) {
            iv_goodsYue.setVisibility(View.GONE);
        } else {
            if (mUserType == 1) {
                iv_goodsYue.setVisibility(View.VISIBLE);
            }
        }
        // Status 1 shows the check mark and hides the failure box. Status 3 hides the mark and
        // shows the box, with the audit failure reason after a "原因:" prefix. Any other status
        // hides both. For users other than type 2, neither view is touched here.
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
        ArrayList<String> goodsPics = goodsInfo.getGoodsImg();
        // A null picture list counts as zero pictures, and counts above four are capped at four.
        // Every nonzero count still takes the same branch below.
        int picCount = 0;
        if (goodsPics != null) {
            picCount = goodsPics.size();
        }
        if (picCount >= 4) {
            picCount = 4;
        }
        // Cases 4 to 2 fall through on purpose, so only the first picture is loaded. With no
        // pictures the image and tag are cleared.
        switch (picCount) {
            case 0:
                ImageLoderLogic.clear(ivTopLeft);
                break;
            case 4:
            case 3:
            case 2:
            case 1:
                // The tag holds the URL last requested for this slot. A match skips the load;
                // otherwise the image is requested and the tag is updated, so the next bind of the
                // same picture is skipped.
                Object topLeftTag = ivTopLeft.getTag();
                String topLeftUrl = goodsPics.get(0);
                if (topLeftTag != null && topLeftTag.toString().equals(topLeftUrl)) {
                } else {
                    ImageLoader.getInstance().displayImage(topLeftUrl, ivTopLeft, ImageLoderLogic.options);
                    ivTopLeft.setTag(topLeftUrl);
                }
                break;
        }
        return convertView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.new_list_shop_goods_item;
    }
}
