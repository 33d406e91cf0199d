/*
 * Feeds a grid of up to nine goods pictures, plus one add-picture cell after the pictures while
 * fewer than nine are present. getCount, getItem and isShowAddItemUrls all place that add cell at
 * the position equal to the list size. The list passed to the constructor is kept, not copied, and
 * each method reads it at call time. deleteItemByGoodsIndexList removes pictures from that same
 * list and refreshes the grid.
 */
package com.norrelor.cuiyuan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralvetix.ui.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norrelor.cuiyuan.common.logic.ImageLoderLogic;
import com.norrelor.cuiyuan.common.utils.ImageCompress;
import com.norrelor.cuiyuan.framework.view.imgpicker.entity.ImgMixItem;

import java.util.List;

/**
 * item:发布商品的多条图片
 */
public class GoodsImageAdapter extends BaseAdapter {
    private Context context;
    private List<ImgMixItem> datas = null;

    public GoodsImageAdapter(Context context, List<ImgMixItem> datas) {
        this.context = context;
        this.datas = datas;
    }

    /**
     * Null data gives one cell, the add cell alone. Exactly nine pictures give nine cells and no
     * add cell. Otherwise there is one cell more than the pictures, so three pictures give four
     * cells with the add cell at position 3.
     */
    @Override
    public int getCount() {
        if (datas == null) {
            return 1;
        } else {
            if (datas.size() == 9) {
                return 9;
            } else {
                return datas.size() + 1;
            }
        }
    }

    /**
     * Returns null for the add cell and for any position outside the list. With nine pictures,
     * each grid position maps straight to a picture.
     */
    @Override
    public Object getItem(int position) {
        if (datas != null && datas.size() == 9) {
            return datas.get(position);
        } else if (datas != null && position >= 0 && position < datas.size()) {
            return datas.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = null;
        // The inflated view's tag holds its ImageView, so a recycled view skips findViewById.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.grid_goods_image_item, null);
            imageView = (ImageView) convertView.findViewById(R.id.ivItem);
            convertView.setTag(imageView);
        } else {
            imageView = (ImageView) convertView.getTag();
        }

        // The add cell gets a fixed icon and background, which overwrite whatever a recycled cell
        // showed before.
        if (isShowAddItemUrls(position)) {
            imageView.setImageResource(R.drawable.upload_addpic_icon);
            imageView.setBackgroundResource(R.drawable.item_bg);
        } else {
            ImgMixItem imageItem = datas.get(position);
            // A value of 0 routes the URL through ImageCompress.displayBmp. Any other value loads
            // it through ImageLoader with the shared options.
            if (imageItem.getIsLocalImage() == 0) {
                ImageCompress.getInstance(context).displayBmp(imageView, imageItem.getImageUrl(), true);
            } else {
                ImageLoader.getInstance().displayImage(imageItem.getImageUrl(), imageView, ImageLoderLogic.options);
            }
        }

        return convertView;
    }

    /**
     * True only at position size. With nine pictures, getCount never reaches position 9, so no add
     * cell appears.
     */
    private boolean isShowAddItemUrls(int position) {
        int size = datas == null ? 0 : datas.size();
        return position == size;
    }

    /**
     * For each requested index, removes the first picture whose image index matches, and skips
     * null entries. A duplicate index removes one more matching picture if any remains. The inner
     * loop breaks right after the removal because continuing a for-each over a standard list such
     * as ArrayList after changing it throws ConcurrentModificationException. The grid is refreshed
     * only if something was removed.
     */
    public void deleteItemByGoodsIndexList(List<Integer> goodsIndexList) {
        boolean flag = false;
        for (int goodsIndex : goodsIndexList) {
            for (ImgMixItem goodsItem : datas) {
                if (goodsItem != null && goodsItem.getImageIndex() == goodsIndex) {
                    datas.remove(goodsItem);
                    flag = true;
                    break;
                }
            }
        }
        if (flag) {
            notifyDataSetChanged();
        }
    }
}
