/*
 * Strip of five tappable tabs (order, pattern, color, material and filter), inflated from
 * R.layout.action_bar_order_new; each tab has a label, and every tab except filter has a separator
 * image. setVisibile decides which tabs show and hides the whole bar when none do. The text and
 * text-color setters update the labels. Each tab tap calls the matching method of one
 * OnItemClickListener, and taps are dropped while no listener is set.
 */
package com.norrelor.cuiyuan.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvetix.ui.R;

public class NewOrderActionBar extends LinearLayout {

    private LinearLayout ll_order;
    private LinearLayout ll_pattern;
    private LinearLayout ll_color;
    private LinearLayout ll_material;
    private LinearLayout ll_filter;

    private OnItemClickListener mOnItemClickListener;

    private ImageView sp_order;
    private ImageView sp_color;
    private ImageView sp_material;
    private ImageView sp_pattern;

    private TextView tv_order;
    private TextView tv_pattern;
    private TextView tv_color;
    private TextView tv_material;
    private TextView tv_filter;

    /**
     * Last flags passed to setVisibile. They start false, but until setVisibile is first called,
     * the tabs keep whatever visibility the inflated layout gives them.
     */
    private boolean showOrder;
    private boolean showPattern;
    private boolean showColor;
    private boolean showMaterial;
    private boolean showFilter;

    public NewOrderActionBar(Context context) {
        super(context);
        initView(context);
    }
    public NewOrderActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * 设置标签是否可见
     */
    public void setVisibile(boolean showOrder, boolean showPattern, boolean showColor, boolean showMaterial, boolean showFilter) {
        this.showOrder = showOrder;
        this.showPattern = showPattern;
        this.showColor = showColor;
        this.showMaterial = showMaterial;
        this.showFilter = showFilter;
        // Each tab container and its separator share one flag, so a tab and its separator always
        // appear or disappear together.
        ll_order.setVisibility(showOrder ? View.VISIBLE : View.GONE);
        ll_pattern.setVisibility(showPattern ? View.VISIBLE : View.GONE);
        ll_color.setVisibility(showColor ? View.VISIBLE : View.GONE);
        ll_material.setVisibility(showMaterial ? View.VISIBLE : View.GONE);
        ll_filter.setVisibility(showFilter ? View.VISIBLE : View.GONE);
        // Filter has no separator image, so hiding only the filter tab leaves every separator as
        // it was.
        sp_order.setVisibility(showOrder ? View.VISIBLE : View.GONE);
        sp_color.setVisibility(showColor ? View.VISIBLE : View.GONE);
        sp_material.setVisibility(showMaterial ? View.VISIBLE : View.GONE);
        sp_pattern.setVisibility(showPattern ? View.VISIBLE : View.GONE);
        // With every tab hidden the bar itself takes no room.
        setVisibility(showOrder || showPattern || showColor || showMaterial || showFilter ? View.VISIBLE : View.GONE);
    }


    private void initView(Context context) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        // Inflating with this bar as the root attaches the layout and returns the bar itself, so
        // the lookups below search this view's own children.
        View convertView = mInflater.inflate(R.layout.action_bar_order_new, this);

        ll_order = (LinearLayout) convertView.findViewById(R.id.ll_order);
        ll_pattern = (LinearLayout) convertView.findViewById(R.id.ll_pattern);
        ll_color = (LinearLayout) convertView.findViewById(R.id.ll_color);
        ll_material = (LinearLayout) convertView.findViewById(R.id.ll_material);
        ll_filter = (LinearLayout) convertView.findViewById(R.id.ll_filter);

        tv_order= (TextView) convertView.findViewById(R.id.tv_order);
        tv_filter= (TextView) convertView.findViewById(R.id.tv_filter);
        tv_pattern = (TextView) convertView.findViewById(R.id.tv_pattern);
        tv_color = (TextView) convertView.findViewById(R.id.tv_color);
        tv_material= (TextView) convertView.findViewById(R.id.tv_material);

        sp_order = (ImageView) convertView.findViewById(R.id.sp_order);
        sp_color  = (ImageView) convertView.findViewById(R.id.sp_color);
        sp_material = (ImageView) convertView.findViewById(R.id.sp_material);
        sp_pattern = (ImageView) convertView.findViewById(R.id.sp_pattern);

        // The whole tab container is the touch target, not just its label. The listener is read at
        // tap time, so one set after construction still takes effect.
        ll_order.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onOrderClicked();
                }
            }
        });
        ll_pattern.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onPatternClicked();
                }
            }
        });
        ll_color.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onColorClicked();
                }
            }
        });
        ll_material.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onMaterialClicked();
                }
            }
        });
        ll_filter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onFilterClicked();
                }
            }
        });
    }

    /**
     * The label setters pass text through unchanged; null or empty text simply clears the label.
     */
    public void setOrderText(String orderText) {
        tv_order.setText(orderText);
    }

    public void setFilterText(String filterText) {
        tv_filter.setText(filterText);
    }

    public void setPatternText(String patternText) {
        tv_pattern.setText(patternText);
    }

    public void setColorText(String colorText) {
        tv_color.setText(colorText);
    }

    public void setMaterialText(String materialText) {
        tv_material.setText(materialText);
    }

    /**
     * When isChanged is true the label gets the highlight color, and when false the default color;
     * the pattern, color, material and filter setters all use the same pair, and the order label
     * has no such setter.
     */
    public void setPatternTextColor(boolean isChanged){
        if (isChanged) {
            tv_pattern.setTextColor(Color.parseColor("#20ae67"));
        }else{
            tv_pattern.setTextColor(Color.parseColor("#676767"));
        }
    }

    public void setColorTextColor(boolean isChanged) {
        if (isChanged) {
            tv_color.setTextColor(Color.parseColor("#20ae67"));
        }else{
            tv_color.setTextColor(Color.parseColor("#676767"));
        }
    }


    public void setMaterialTextColor(boolean isChanged) {
        if (isChanged) {
            tv_material.setTextColor(Color.parseColor("#20ae67"));
        }else{
            tv_material.setTextColor(Color.parseColor("#676767"));
        }
    }

    public void setFilterTextColor(boolean isChanged) {
        if (isChanged) {
            tv_filter.setTextColor(Color.parseColor("#20ae67"));
        }else{
            tv_filter.setTextColor(Color.parseColor("#676767"));
        }
    }

    /**
     * Replaces any earlier listener; passing null silences every tab.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * One callback per tab; each one is invoked with no arguments, so the receiver knows only
     * which tab was tapped.
     */
    public static interface OnItemClickListener {
        void onOrderClicked();

        void onFilterClicked();

        void onPatternClicked();

        void onColorClicked();

        void onMaterialClicked();
    }
}
