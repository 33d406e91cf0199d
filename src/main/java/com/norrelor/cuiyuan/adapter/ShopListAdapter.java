/*
 * Binds shop records to list rows with name, owner, goods count and logo, and can highlight a
 * search term in blue in either the name or the owner field. setHotText chooses the field and the
 * term used by later binds, and setListener receives clicks on each row's follow button together
 * with that row's ShopInfo.
 */
package com.norrelor.cuiyuan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvetix.ui.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norrelor.cuiyuan.bean.ShopInfo;
import com.norrelor.cuiyuan.common.logic.ImageLoderLogic;
import com.norrelor.cuiyuan.framework.base.ui.BaseListAdapter;
import com.norrelor.cuiyuan.framework.common.ViewHolder;
import com.norrelor.cuiyuan.interfaces.ListViewItemClickListener;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShopListAdapter extends BaseListAdapter<ShopInfo> {

    private  ListViewItemClickListener listener;
    /**
     * -1 means no highlight; 0 highlights the term in the shop name, and 1 highlights it in the
     * shop master text.
     */
    private int hotType = -1;
    private String hotText;
    public ShopListAdapter(Context context, List<ShopInfo> mMessages) {
        super(context, mMessages);
    }

    @Override
    public View getIView(int position, View iconvertView, ViewGroup parent) {
        final ShopInfo shopInfo = (ShopInfo) mMessages.get(position);

        TextView tvShopMaster = ViewHolder.get(iconvertView, R.id.tvShopMaster);
        TextView tvShopName = ViewHolder.get(iconvertView, R.id.tvShopName);
        TextView tvShopTotalGoods = ViewHolder.get(iconvertView, R.id.tvShopTotalGoods);
        ImageView view = ViewHolder.get(iconvertView, R.id.ivSelected);
        ImageView ivShopLogo = ViewHolder.get(iconvertView, R.id.ivShopLogo);
        View line =  ViewHolder.get(iconvertView,R.id.view_lin);
        ImageView  concern = ViewHolder.get(iconvertView,R.id.concern);
        tvShopName.setText(shopInfo.getShopName());
        tvShopMaster.setText(shopInfo.getShopMaster());

        // Plain text is set first and then replaced by a highlighted copy, so an empty source
        // string keeps the plain text.
        if(hotType == 0){
            setHotTextView(shopInfo.getShopName(),tvShopName);
        }
        if(hotType == 1){
            setHotTextView(shopInfo.getShopMaster(),tvShopMaster);
        }

        tvShopTotalGoods.setText("商品数量:" + shopInfo.getShopTotalGoods());
        Object tag = ivShopLogo.getTag();
        String url = shopInfo.getShopLogo();
        // The logo URL is kept as the view's tag, so a rebound row with the same URL does not
        // trigger another load.
        if (tag == null || !tag.toString().equals(url)) {
            ImageLoader.getInstance().displayImage(url, ivShopLogo, ImageLoderLogic.options);
            ivShopLogo.setTag(url);
        }

        // A new listener is attached on every bind and captures this row's shopInfo, so a click
        // reports the item currently shown; the action code 2 marks a follow click.
        concern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onItemClick(v,shopInfo,2);//关注商铺返回2；
                }
            }
        });
        return iconvertView;
    }

    private void setHotTextView(String sourceText, final TextView textView) {
        if(!TextUtils.isEmpty(sourceText)){
            SpannableString text = new SpannableString(sourceText);
            // Match the search text literally
            Pattern p = Pattern.compile(Pattern.quote(hotText));
            Matcher m = p.matcher(text);
            // Each non-overlapping occurrence gets its own blue span; for example, the term "ab"
            // in "abcab" colors the ranges 0–2 and 3–5.
            while(m.find()){
                int start = m.start();
                int end = m.end();
                text.setSpan(new ForegroundColorSpan(Color.BLUE),start,end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            textView.setText(text);
        }
    }

    /**
     * Only stores the values; rows already bound keep their text until they are bound again.
     */
    public void setHotText(int hotType, String hotText){
        this.hotType = hotType;
        this.hotText = hotText;
    }


    @Override
    public int getLayoutId() {
        return R.layout.list_shop_list_item;
    }

    public void setListener(ListViewItemClickListener listen){
        this.listener = listen;

    }
}
