/*
 * Shows drawer entries as single-text rows of list_drawer_item, with each item's name as the text
 * and its id stored as the TextView's tag.
 */
package com.norrelor.cuiyuan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvetix.ui.R;
import com.norrelor.cuiyuan.bean.DrawerListItem;
import com.norrelor.cuiyuan.framework.base.ui.BaseListAdapter;
import com.norrelor.cuiyuan.framework.common.ViewHolder;

import java.util.List;

public class DrawerAdapter extends BaseListAdapter<DrawerListItem> {

    public DrawerAdapter(Context context, List<DrawerListItem> mMessages) {
        super(context, mMessages);
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_drawer_item;
    }

    @Override
    public View getIView(int position, View convertView, ViewGroup parent) {
        final TextView tvText = ViewHolder.get(convertView, R.id.tvText);

        DrawerListItem item = mMessages.get(position);
        tvText.setText(item.getItemName());
        // The id is stored on the tag so code holding only this TextView can tell which drawer
        // entry it shows.
        tvText.setTag(item.getItemId());
        return convertView;
    }
}
