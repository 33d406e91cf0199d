/*
 * Search-result toolbar with three tappable areas (sort order, filter and a list/grid switch),
 * inflated from R.layout.action_bar_order. Tapping order or filter only notifies the
 * OnItemClickListener. The caller then shows the new state with setOrderState and setFilterState,
 * which swap the label's drawable and colors. The list/grid mode is held as a "0" or "1" string
 * tag on tvListGrid; it flips on each tap and is reported through onFilterListener with type
 * TYPE_LIST_GRID.
 */
package com.norrelor.cuiyuan.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvetix.ui.R;

/**
 * 搜索结果ActionBar
 *
 */
public class OrderActionBar extends LinearLayout {

    /**
     * The only type value passed to onFilterListener in this class, marking a list/grid switch.
     */
    public static final int TYPE_LIST_GRID = 1;

    private Context mContext;

    private LinearLayout llOrder;
    private TextView tvOrder;

    private LinearLayout llFilter;
    private TextView tvFilter;

    private LinearLayout llListGrid;
    private ImageView ivListGrid;
    private TextView tvListGrid;

    private OnItemClickListener mOnItemClickListener;

    public OrderActionBar(Context context) {
        super(context);
        initView(context);
    }

    public OrderActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;

        LayoutInflater mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.action_bar_order, this);

        llOrder = (LinearLayout) findViewById(R.id.llOrder);
        tvOrder = (TextView) findViewById(R.id.tvOrder);

        llFilter = (LinearLayout) findViewById(R.id.llFilter);
        tvFilter = (TextView) findViewById(R.id.tvFilter);

        llListGrid = (LinearLayout) findViewById(R.id.llListGrid);
        ivListGrid = (ImageView) findViewById(R.id.ivListGrid);
        tvListGrid = (TextView) findViewById(R.id.tvListGrid);

        initData();
        initEvent();
    }

    private void initData() {
    }

    private void initEvent() {
        llListGrid.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // With tag "0", it reports "1", stores "1" and shows the grid_type icon; with
                    // any other tag, it reports "0". The toggle sits entirely inside the listener
                    // check, so without a listener a tap changes neither the tag nor the icon.
                    if (tvListGrid.getTag().toString().equals("0")) {
                        //list
                        mOnItemClickListener.onFilterListener(TYPE_LIST_GRID, "1");
                        tvListGrid.setTag("1");
                        ivListGrid.setImageResource(R.drawable.grid_type);
                    } else {
                        //grid
                        mOnItemClickListener.onFilterListener(TYPE_LIST_GRID, "0");
                        tvListGrid.setTag("0");
                        ivListGrid.setImageResource(R.drawable.list_type);
                    }
                }
            }
        });

        llOrder.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onOrderClicked();
                }
            }
        });

        llFilter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onFilterClicked();
                }
            }
        });
    }

    public void hideListGrid() {
        llListGrid.setVisibility(View.GONE);
    }

    public void hideOrder() {
        llOrder.setVisibility(View.GONE);
    }

    /**
     * Despite the name, false hides the filter area and true shows it.
     */
    public void hideFilter(boolean flag) {
        if (!flag) {
            llFilter.setVisibility(View.GONE);
        } else {
            llFilter.setVisibility(View.VISIBLE);
        }

    }

    public void showFilter() {
        llFilter.setVisibility(View.VISIBLE);
    }

    @SuppressLint("NewApi")
    public void setFilterState(boolean isSelected) {
        // The defaults give the unselected look, a gray drawable with gray text; selection swaps
        // in the green drawable and the cy_title_bg color.
        int gloudImgId = R.drawable.filter_gray;
        int gloudColorId = android.R.color.darker_gray;
        if (isSelected) {
            gloudImgId = R.drawable.filter_green;
            gloudColorId = R.color.cy_title_bg;
        }
        Drawable leftImg = mContext.getResources().getDrawable(gloudImgId);
        // setCompoundDrawables draws with the drawable's existing bounds and does not measure it,
        // so the bounds are first set to its minimum size.
        leftImg.setBounds(0, 0, leftImg.getMinimumWidth(), leftImg.getMinimumHeight());
        tvFilter.setCompoundDrawables(leftImg, null, null, null);
        int color = mContext.getResources().getColor(gloudColorId);
        tvFilter.setTextColor(color);
    }

    @SuppressLint("NewApi")
    public void setOrderState(boolean isSelected) {
        // A right arrow means unselected and a down arrow means selected; unlike the filter state,
        // the text color is left alone.
        int gloudImgId = R.drawable.right_arrow_green;
        if (isSelected) {
            gloudImgId = R.drawable.down_arrow_green;
        }
        Drawable leftImg = mContext.getResources().getDrawable(gloudImgId);
        leftImg.setBounds(0, 0, leftImg.getMinimumWidth(), leftImg.getMinimumHeight());
        tvOrder.setCompoundDrawables(leftImg, null, null, null);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Stores the opposite of the given value, so the next tap reports it back. Example:
     * setListGridTagIcon("0") stores "1" with the grid icon, and the next tap sees "1", reports
     * "0" and stores "0".
     */
    public void setListGridTagIcon(String tag) {
        if (tag.equals("0")) {
            tvListGrid.setTag("1");
            ivListGrid.setImageResource(R.drawable.collections_view_as_grid);
        } else {
            tvListGrid.setTag("0");
            ivListGrid.setImageResource(R.drawable.collections_view_as_list);
        }
    }

    /**
     * Null or empty text is ignored, and the previous label stays.
     */
    public void setOrderText(String text) {
        if (!TextUtils.isEmpty(text)) {
            tvOrder.setText(text);
        }
    }

    public static interface OnItemClickListener {
        void onOrderClicked();

        void onFilterClicked();

        void onFilterListener(int type, String value);
    }
}
