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

/**
 * 商品网格适配器，每行显示两个商品
 */

public class NewGoodGridAdapter extends BaseListAdapter<GoodsInfo> {

    private int mUserType = 2;
    private int mTypeId = -1;
    private OnListGridItemOptListener mOnListGridItemOptListener;
    private OnListGridItemClickListener onListGridItemClickListener;
    private List<RecommendGoodsBean> recommendGoodsBeans = null;

    public NewGoodGridAdapter(Context context, int typeId, List<GoodsInfo> mMessages) {
        super(context, mMessages);
        mTypeId = typeId;
        // Read once here with a default of 2. Later changes to the stored value are not seen by
        // this adapter.
        mUserType = SpConfig.getInstance().getInt("user_type_int", 2);
    }

    /**
     * Takes effect only when rows are bound again.
     */
    public void setTypeId(int typeId) {
        this.mTypeId = typeId;
    }

    /**
     * The list is kept as given, not copied, and is read again on every bind. Null or empty turns
     * the match check off.
     */
    public void setRecommendGoodsBeans(List<RecommendGoodsBean> recommendGoodsBeans) {
        this.recommendGoodsBeans = recommendGoodsBeans;
    }
    /**
     * Each row shows two goods, so the row count is rounded up: 5 goods give 3 rows, 1 gives 1,
     * and 0 give 0. Row n holds data items 2n and 2n+1.
     */
    @Override
    public int getCount() {
        return (int) Math.ceil(getAllDatas().size() * 1.0 / 2);
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_grid_all_goods_item;
    }


    /**
     * Binds one row of two cells. The listeners are set again on every bind because a recycled row
     * would otherwise still call back with the goods captured for its earlier position.
     */
    @Override
    public View getIView(final int position, View convertView, ViewGroup parent) {

        final LinearLayout llLeft = ViewHolder.get(convertView, R.id.llLeft);
        ImageView ivLeftGoodsImg = ViewHolder.get(convertView, R.id.ivLeftGoodsImg);
        final ImageView iv_leftRecommend = ViewHolder.get(convertView, R.id.iv_leftRecommend);
        final ImageView iv_leftConcern = ViewHolder.get(convertView, R.id.iv_leftConcern);
        TextView tvLeftYue = ViewHolder.get(convertView, R.id.tv_leftYue);
        TextView tvLeftGoodsInfo = ViewHolder.get(convertView, R.id.tvLeftGoodsInfo);
        ImageView msg_item_paopao = ViewHolder.get(convertView, R.id.msg_item_paopao);

        LinearLayout llRight = ViewHolder.get(convertView, R.id.llRight);
        ImageView ivRightGoodsImg = ViewHolder.get(convertView, R.id.ivRightGoodsImg);
        final ImageView iv_rightRecommend = ViewHolder.get(convertView, R.id.iv_rightRecommend);
        final ImageView iv_rightConcern = ViewHolder.get(convertView, R.id.iv_rightConcern);
        TextView tvRightGoodsInfo = ViewHolder.get(convertView, R.id.tvRightGoodsInfo);
        ImageView msg_rightitem_paopao = ViewHolder.get(convertView, R.id.msg_rightitem_paopao);

        // 左侧
        final GoodsInfo leftGoodsInfo = getAllDatas().get(position * 2);
        ArrayList<String> leftGoodsPics = leftGoodsInfo.getGoodsImg();
        if (leftGoodsPics != null && leftGoodsPics.size() > 0) {
            // The tag holds the last URL requested for this view, so a recycled view that already
            // shows this first picture is not loaded again. When the goods has no pictures, both
            // the image and the tag are cleared.
            Object object = ivLeftGoodsImg.getTag();
            String url = leftGoodsPics.get(0);
            if (object == null || !object.toString().equals(url)) {
                ImageLoader.getInstance().displayImage(url, ivLeftGoodsImg, ImageLoderLogic.options);
                ivLeftGoodsImg.setTag(url);
            }
        } else {
            ImageLoderLogic.clear(ivLeftGoodsImg);
        }
        // Applies only in type 0 with a non-empty recommend list. Goods found in that list get the
        // read icon and no bubble; other goods show the bubble. The list is scanned once for each
        // cell bound.
        boolean leftRead = false;
        if(mTypeId == 0 && recommendGoodsBeans != null && recommendGoodsBeans.size() > 0) {
            for (RecommendGoodsBean recommendGoodsBean : recommendGoodsBeans) {
                if (recommendGoodsBean.getGoods_id() == leftGoodsInfo.getGoodsId()) {
                    leftRead = true;
                    break;
                }
            }
            if (leftRead) {
                msg_item_paopao.setVisibility(View.GONE);
                iv_leftRecommend.setImageResource(R.drawable.recommend_readed);
            } else {
                msg_item_paopao.setVisibility(View.VISIBLE);
            }
        }
        // Runs after the match check above, so the bubble visibility set here is the final one:
        // a recommended goods in type 0 shows it unless the match check found it read.
        if (leftGoodsInfo.getIsRecommended() == 0) {
            iv_leftRecommend.setVisibility(View.GONE);
            msg_item_paopao.setVisibility(View.GONE);
        } else {
            iv_leftRecommend.setVisibility(View.VISIBLE);
            if (mTypeId == 0 && !leftRead) {
                msg_item_paopao.setVisibility(View.VISIBLE);
            } else {
                msg_item_paopao.setVisibility(View.GONE);
            }
        }
        tvLeftGoodsInfo.setText(leftGoodsInfo.getGoodsSn());
        if (leftGoodsInfo.getIsConcern() == 0) {
            iv_leftConcern.setImageResource(R.drawable.concern0);
        } else {
            iv_leftConcern.setImageResource(R.drawable.concern1);
        }
        iv_leftConcern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the tap does nothing. The icon view is passed so the listener
                // can act on the cell that was tapped.
                if (mOnListGridItemOptListener != null) {
                    mOnListGridItemOptListener.onConcern(iv_leftConcern, leftGoodsInfo);
                }
            }
        });
        llLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onListGridItemClickListener != null) {
                    // The index passed on is the flat data index, not the row position.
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
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });

        // An odd goods count leaves the last row with only the left cell filled: 5 goods put item
        // 4 alone in row 2.
        if (getAllDatas().size() > position * 2 + 1) {
            llRight.setVisibility(View.VISIBLE);
            final GoodsInfo rightGoodsInfo = getAllDatas().get(position * 2 + 1);
            ArrayList<String> rightGoodsPics = rightGoodsInfo.getGoodsImg();
            if (rightGoodsPics != null && rightGoodsPics.size() > 0) {
                Object object = ivRightGoodsImg.getTag();
                String url = rightGoodsPics.get(0);
                if (object == null || !object.toString().equals(url)) {
                    ImageLoader.getInstance().displayImage(url, ivRightGoodsImg, ImageLoderLogic.options);
                    ivRightGoodsImg.setTag(url);
                }
            } else {
                ImageLoderLogic.clear(ivRightGoodsImg);
            }
            boolean rightRead = false;
            if(mTypeId == 0 && recommendGoodsBeans != null && recommendGoodsBeans.size() > 0) {
                for (RecommendGoodsBean recommendGoodsBean : recommendGoodsBeans) {
                    if (recommendGoodsBean.getGoods_id() == rightGoodsInfo.getGoodsId()) {
                        rightRead = true;
                        break;
                    }
                }
                if (rightRead) {
                    iv_rightRecommend.setImageResource(R.drawable.recommend_readed);
                    msg_rightitem_paopao.setVisibility(View.GONE);
                } else {
                    msg_rightitem_paopao.setVisibility(View.VISIBLE);
                }
            }
            if (rightGoodsInfo.getIsRecommended() == 0) {
                iv_rightRecommend.setVisibility(View.GONE);
                msg_rightitem_paopao.setVisibility(View.GONE);
            } else {
                iv_rightRecommend.setVisibility(View.VISIBLE);
                if (mTypeId == 0 && !rightRead) {
                    msg_rightitem_paopao.setVisibility(View.VISIBLE);
                } else {
                    msg_rightitem_paopao.setVisibility(View.GONE);
                }
            }
            tvRightGoodsInfo.setText(rightGoodsInfo.getGoodsSn());
            rightGoodsInfo.getIsAppointmented();
            if (rightGoodsInfo.getIsConcern() == 0) {
                iv_rightConcern.setImageResource(R.drawable.concern0);
            } else {
                iv_rightConcern.setImageResource(R.drawable.concern1);
            }
            iv_rightConcern.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnListGridItemOptListener != null) {
                        mOnListGridItemOptListener.onConcern(iv_rightConcern, rightGoodsInfo);
                    }
                }
            });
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
            // INVISIBLE rather than GONE keeps the empty slot's space in the row.
            llRight.setVisibility(View.INVISIBLE);
        }


        return convertView;
    }

    /**
     * true selects the ke_yue colour and false selects the bu_ke_yue colour.
     */
    public void setTextViewState(TextView textView, boolean state) {
        int colorId = R.color.bu_ke_yue_color_on_green_bg;
        if (state) {
            colorId = R.color.ke_yue_color_on_green_bg;
        }
        int color = mContext.getResources().getColor(colorId);
        textView.setTextColor(color);
    }

    public interface OnListGridItemOptListener {
        void onConcern(ImageView imageView, GoodsInfo goodsInfo);
    }

    public void setOnItemOptListener(OnListGridItemOptListener onItemOptListener) {
        this.mOnListGridItemOptListener = onItemOptListener;
    }

    public void setOnListGridItemClickListener(OnListGridItemClickListener onListGridItemClickListener) {
        this.onListGridItemClickListener = onListGridItemClickListener;
    }

}
