/*
 * Binds category filter entries to list rows, showing categroyName in tvText and choosing the row
 * background from categoryIsSelected, with the same row layout as the area list.
 */
package com.norrelor.cuiyuan.view.popwindow.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvetix.ui.R;
import com.norrelor.cuiyuan.framework.base.ui.BaseListAdapter;
import com.norrelor.cuiyuan.framework.common.ViewHolder;
import com.norrelor.cuiyuan.view.popwindow.entity.CategoryFilterItem;

import java.util.List;

public class NewCategoryAdapter extends BaseListAdapter<CategoryFilterItem> {

    public NewCategoryAdapter(Context context, List<CategoryFilterItem> mMessages) {
        super(context, mMessages);
    }

    @Override
    public View getIView(int position, View convertView, ViewGroup parent) {
        TextView tvText = ViewHolder.get(convertView, R.id.tvText);
        CategoryFilterItem item = mMessages.get(position);
        tvText.setText(item.categroyName);
        // Selected rows take action_bar_btn_bg_normal and the rest take action_bar_btn_bg_press.
        // Setting a background on either path keeps a reused row from showing the previous
        // category's selection.
        if (item.categoryIsSelected) {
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
