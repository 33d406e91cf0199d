/*
 * Binds followed shops to rows of list_concern_shop_list_item, showing name, owner, goods count,
 * logo and follow icon, and forwards the same three gestures as the goods list to an
 * OnItemOptListener. setHotText stores a field selector and a search string that every later
 * getIView applies. It colours each literal occurrence of the string blue in the name for type 0
 * or in the owner for type 1, and any other type, including the initial -1, leaves both plain.
 * Logos load through ImageLoader and are skipped when the view's tag already holds the same URL.
 */
package com.norrelor.cuiyuan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvetix.ui.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norrelor.cuiyuan.bean.ShopInfo;
import com.norrelor.cuiyuan.common.logic.ImageLoderLogic;
import com.norrelor.cuiyuan.framework.base.ui.BaseListAdapter;
import com.norrelor.cuiyuan.framework.common.ViewHolder;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ConcernShopListAdapter extends BaseListAdapter<ShopInfo> {

    private OnItemOptListener mOnItemOptListener;
    /**
     * Selects which field gets highlighted: 0 for the name, 1 for the owner, anything else for
     * neither. It is always set together with hotText.
     */
    private int hotType = -1;
    private String hotText;

    public ConcernShopListAdapter(Context context, List<ShopInfo> mMessages) {
        super(context, mMessages);
    }

    @Override
    public View getIView(int position, View convertView, ViewGroup parent) {
        final ShopInfo shopInfo = mMessages.get(position);
        final LinearLayout ll_container = ViewHolder.get(convertView, R.id.ll_container);

        final ImageView iv_deliver_line = ViewHolder.get(convertView, R.id.iv_deliver_line);
        final ImageView ivShopLogo = ViewHolder.get(convertView, R.id.ivShopLogo);
        final TextView tvShopName = ViewHolder.get(convertView, R.id.tvShopName);
        final TextView tvShopMaster = ViewHolder.get(convertView, R.id.tvShopMaster);
        final TextView tvShopTotalGoods = ViewHolder.get(convertView, R.id.tvShopTotalGoods);
        final ImageView iv_concern = ViewHolder.get(convertView, R.id.iv_concern);
        iv_deliver_line.setVisibility(View.VISIBLE);
        // Plain text is written to both fields first so a recycled row never keeps spans from an
        // earlier search; setHotTextView then overwrites only the selected field.
        tvShopName.setText(shopInfo.getShopName());
        tvShopMaster.setText(shopInfo.getShopMaster());
        if (hotType == 0) {
            setHotTextView(shopInfo.getShopName(), tvShopName);
        }
        if (hotType == 1) {
            setHotTextView(shopInfo.getShopMaster(), tvShopMaster);
        }
        // 0 shows the grey unfollowed icon and any other value the followed icon. Both branches
        // run so recycled rows are reset.
        if (shopInfo.getIsConcern() == 0) {
            iv_concern.setImageResource(R.drawable.concern0_grey);
        } else {
            iv_concern.setImageResource(R.drawable.concern1);
        }
        tvShopTotalGoods.setText("商品数量:" + shopInfo.getShopTotalGoods());

        // The tag stores the URL last requested for this ImageView. Only a missing tag or a
        // different URL starts a new load, so rebinding the same row while scrolling does not
        // reload the logo.
        Object tag = ivShopLogo.getTag();
        String url = shopInfo.getShopLogo();
        if (tag == null || !tag.toString().equals(url)) {
            ImageLoader.getInstance().displayImage(url, ivShopLogo, ImageLoderLogic.options);
            ivShopLogo.setTag(url);
        }
        ll_container.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnItemOptListener != null) {
                    mOnItemOptListener.onLongClick(ll_container, shopInfo);
                }

                // Returning true consumes the long press so the row's click listener is not
                // triggered by it.
                return true;
            }
        });
        ll_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemOptListener != null) {
                    mOnItemOptListener.onClick(shopInfo);
                }
            }
        });
        iv_concern.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnItemOptListener != null) {
                    mOnItemOptListener.onConcern(iv_concern, shopInfo);
                }
            }
        });

        return convertView;
    }

    /**
     * Wraps totalText in a SpannableString and colours every match of hotText blue. Null or empty
     * text leaves the view with the plain text getIView already set.
     */
    private void setHotTextView(String totalText, TextView textView) {
        if (!TextUtils.isEmpty(totalText)) {
            SpannableString ss = new SpannableString(totalText);

            // Pattern.quote makes hotText match literally, so characters such as '.' or '(' in a
            // search string are not read as regex syntax.
            Pattern p = Pattern.compile(Pattern.quote(hotText));//正则表达式
            Matcher m = p.matcher(ss);
            // find() walks matches left to right without overlap: for totalText "abcab" and
            // hotText "ab" it colours [0,2) and [3,5).
            while (m.find()) {
                int start = m.start();
                int end = m.end();
                ss.setSpan(new ForegroundColorSpan(Color.BLUE), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//需要处理的文字，颜色显示，前闭后开（包含start但不包含end）
            }
            textView.setText(ss);
        }
    }

    /**
     * Only rows bound after this call reflect the new selector and text; rows already on screen
     * keep their old styling until they are bound again.
     */
    public void setHotText(int type, String text) {
        hotType = type;
        hotText = text;
    }


    @Override
    public int getLayoutId() {
        return R.layout.list_concern_shop_list_item;
    }

    public interface OnItemOptListener {
        void onClick(ShopInfo shopInfo);

        void onLongClick(View convertView, ShopInfo shopInfo);

        void onConcern(ImageView iv_concern, ShopInfo shopInfo);
    }

    public void setOnItemOptListener(OnItemOptListener onItemOptListener) {
        this.mOnItemOptListener = onItemOptListener;
    }
}
