/*
 * Binds each message item to a row that shows the item's image and its message text. The image is
 * loaded from the item's URL with the shared ImageLoader options.
 */
package com.norrelor.cuiyuan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvetix.ui.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norrelor.cuiyuan.bean.MessagesInfo;
import com.norrelor.cuiyuan.common.logic.ImageLoderLogic;
import com.norrelor.cuiyuan.framework.base.ui.BaseListAdapter;
import com.norrelor.cuiyuan.framework.common.ViewHolder;

import java.util.List;

public class MessageAdapter extends BaseListAdapter<MessagesInfo> {

    public MessageAdapter(Context context, List<MessagesInfo> mMessages) {
        super(context, mMessages);
    }



    @Override
    public View getIView(int position, View convertView, ViewGroup parent) {
        final MessagesInfo info = mMessages.get(position);
        ImageView image = ViewHolder.get(convertView, R.id.iv_image);
        TextView message  = ViewHolder.get(convertView, R.id.tv_message);
        // The image request and the text are set on every bind, so a recycled row is overwritten
        // with the current item's URL and message.
        ImageLoader.getInstance().displayImage(info.getImageURL(), image, ImageLoderLogic.options);
        message.setText(info.getMessageStr());

        message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        return convertView;
    }

    @Override
    public int getLayoutId() {
        // Rows reuse the list_all_goods_item layout, which must contain the iv_image and
        // tv_message views looked up above.
        return R.layout.list_all_goods_item;
    }


}
