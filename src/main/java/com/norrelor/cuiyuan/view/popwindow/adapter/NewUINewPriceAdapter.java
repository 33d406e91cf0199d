/*
 * Binds PriceItem entries to grid cells, styling tv_grid by getIsSelected. Unlike the area,
 * category, color and material grids, it uses the filter_grid_item layout, which must also hold a
 * view with id tv_grid for the lookup in getIView.
 */
package com.norrelor.cuiyuan.view.popwindow.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvetix.ui.R;
import com.norrelor.cuiyuan.framework.base.ui.BaseListAdapter;
import com.norrelor.cuiyuan.framework.common.ViewHolder;
import com.norrelor.cuiyuan.view.popwindow.entity.PriceItem;

import java.util.List;

public class NewUINewPriceAdapter extends BaseListAdapter<PriceItem> {

    public NewUINewPriceAdapter(Context context, List<PriceItem> mMessages) {
        super(context, mMessages);
    }

    @Override
    public View getIView(int position, View convertView, ViewGroup parent) {
        TextView tvText = ViewHolder.get(convertView, R.id.tv_grid);
        PriceItem item = mMessages.get(position);
        tvText.setText(item.getPriceName());
        // Selected gives white text on grid_area_tv_press_bg, and unselected gives #676767 text on
        // grid_area_tv_bg. Both are set every time, so reused cells stay in step with their item.
        if (item.getIsSelected()) {
            tvText.setTextColor(0xffffffff);
            tvText.setBackgroundResource(R.drawable.grid_area_tv_press_bg);
        } else {
            tvText.setTextColor(Color.parseColor("#676767"));
            tvText.setBackgroundResource(R.drawable.grid_area_tv_bg);
        }
        return convertView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.filter_grid_item;
    }
}
