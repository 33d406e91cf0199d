/*
 * Binds goods specifications to rows that show a spec label and, as the hint of a second text
 * field, the spec detail.
 */
package com.norrelor.cuiyuan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvetix.ui.R;
import com.norrelor.cuiyuan.bean.GoodsSpec;
import com.norrelor.cuiyuan.framework.base.ui.BaseListAdapter;
import com.norrelor.cuiyuan.framework.common.ViewHolder;

import java.util.List;

public class SpecInfoAdapter extends BaseListAdapter<GoodsSpec> {
    public SpecInfoAdapter(Context context, List<GoodsSpec> mMessages) {
        super(context, mMessages);
    }

    @Override
    public View getIView(int position, View iconvertView, ViewGroup parent) {
       TextView tvText =  ViewHolder.get(iconvertView,R.id.tv_specInfo);
        TextView ed_spec =ViewHolder.get(iconvertView,R.id.ed_spec);
        GoodsSpec info = mMessages.get(position);

        tvText.setText(info.getSpecInfo());
        // Because the detail is given as a hint, it is shown only while the field holds no text.
        ed_spec.setHint(info.getSpecDetail());

                return iconvertView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.include_good_spec_info;
    }
}
