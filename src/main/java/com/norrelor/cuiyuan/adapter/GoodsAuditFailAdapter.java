/*
 * Binds goods that failed audit to rows showing the first picture, the failure reasons and an
 * upload-again button. A click on the button is passed, together with that row's goods item, to
 * the single listener registered through setOnUploadAgainClickListener.
 */
package com.norrelor.cuiyuan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvetix.ui.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norrelor.cuiyuan.bean.GoodsInfo;
import com.norrelor.cuiyuan.common.logic.ImageLoderLogic;
import com.norrelor.cuiyuan.framework.base.ui.BaseListAdapter;
import com.norrelor.cuiyuan.framework.common.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class GoodsAuditFailAdapter extends BaseListAdapter<GoodsInfo> {
    /**
     * Read when the button is clicked rather than when the row is bound, so a listener set after
     * binding is still used. While it is null, clicks do nothing.
     */
    private OnUploadAgainClickListener mOnUploadAgainClickListener;

    public GoodsAuditFailAdapter(Context context, List<GoodsInfo> mMessages) {
        super(context, mMessages);
    }

    @Override
    public View getIView(int position, View convertView, ViewGroup parent) {
        ImageView iv_goodsImg = ViewHolder.get(convertView, R.id.iv_goodsImg);
        TextView tv_failedReason = ViewHolder.get(convertView, R.id.tv_failedReason);
        TextView tv_uploadAgain = ViewHolder.get(convertView, R.id.tv_uploadAgain);
        final GoodsInfo goodsInfo = mMessages.get(position);
        ArrayList<String> goodsPics = goodsInfo.getGoodsImg();
        // Only the first picture is shown. With no pictures, the row's previous image is cleared.
        if (goodsPics != null && goodsPics.size() > 0) {
            ImageLoader.getInstance().displayImage(goodsPics.get(0), iv_goodsImg, ImageLoderLogic.options);
        } else {
            ImageLoader.getInstance().displayImage(null, iv_goodsImg, ImageLoderLogic.options);
        }
        ArrayList<String> failedReasons = goodsInfo.getFailedReason();
        if (failedReasons != null && failedReasons.size() > 0) {
            StringBuilder sbReasons = new StringBuilder();
            // Reasons are joined with line breaks and no trailing break. For example, ["a","b"]
            // becomes "a\nb". With no reasons the text view is cleared.
            for (int i = 0; i < failedReasons.size(); i++) {
                sbReasons.append(failedReasons.get(i));
                if (i != failedReasons.size() - 1) {
                    sbReasons.append("\n");
                }
            }
            tv_failedReason.setText(sbReasons.toString());
        } else {
            tv_failedReason.setText("");
        }
        // A new click listener is attached on every bind so that it captures this row's goods
        // item. It replaces the listener left on a recycled view from an earlier item.
        tv_uploadAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnUploadAgainClickListener != null) {
                    mOnUploadAgainClickListener.onUploadAgainClick(goodsInfo);
                }
            }
        });
        return convertView;
    }

    /**
     * Only one listener is held. A later call replaces the earlier listener, and passing null
     * removes it.
     */
    public void setOnUploadAgainClickListener(OnUploadAgainClickListener listener) {
        mOnUploadAgainClickListener = listener;
    }


    @Override
    public int getLayoutId() {
        return R.layout.list_goods_audit_fails_item;
    }

    /**
     * Callback for the upload-again button. It receives the goods item of the row whose button was
     * tapped.
     */
    public interface OnUploadAgainClickListener {
        void onUploadAgainClick(GoodsInfo goodsInfo);
    }
}
