/*
 * Binds price filter entries to list rows, showing priceName in tvText and picking the background
 * from priceIsSelected, with the same row layout as the area and category lists.
 */
package com.norrelor.cuiyuan.view.popwindow.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvetix.ui.R;
import com.norrelor.cuiyuan.framework.base.ui.BaseListAdapter;
import com.norrelor.cuiyuan.framework.common.ViewHolder;
import com.norrelor.cuiyuan.view.popwindow.entity.PriceFilterItem;

import java.util.List;

public class NewPriceAdapter extends BaseListAdapter<PriceFilterItem> {

    public NewPriceAdapter(Context context, List<PriceFilterItem> mMessages) {
        super(context, mMessages);
    }

    @Override
    public View getIView(int position, View convertView, ViewGroup parent) {
        TextView tvText = ViewHolder.get(convertView, R.id.tvText);
        // position indexes mMessages directly, so it must lie within that list's bounds.
        PriceFilterItem item = mMessages.get(position);
        tvText.setText(item.priceName);
        // Both branches assign a background, so when a view is reused for another position its
        // look always follows this entry's priceIsSelected flag.
        if (item.priceIsSelected) {
            tvText.setBackgroundResource(R.drawable.action_bar_btn_bg_normal);
        } else {
            tvText.setBackgroundResource(R.drawable.action_bar_btn_bg_press);
        }
        return convertView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_filter_area_item;
    }
}
