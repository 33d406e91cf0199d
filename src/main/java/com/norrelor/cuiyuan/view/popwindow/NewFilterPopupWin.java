/*
 * Shows a dimmed, full-screen filter popup, shifted right by a third of the screen width, with
 * grids for price and area and, when the constructor flag allows, one for category. The
 * constructor stores the caller's item lists and the category flag. showPopupWindow inflates the
 * layout, builds an adapter for each filled grid, wires the click and touch handlers and then
 * creates and shows the window. Each grid is single-choice, and the caller reads the chosen flags
 * from its own lists when OK fires the listener.
 */
package com.norrelor.cuiyuan.view.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralvetix.ui.R;
import com.norrelor.cuiyuan.framework.utils.ScreenUtil;
import com.norrelor.cuiyuan.view.MyGridView;
import com.norrelor.cuiyuan.view.popwindow.adapter.AreaAdapter;
import com.norrelor.cuiyuan.view.popwindow.adapter.NewCategoryAdapter;
import com.norrelor.cuiyuan.view.popwindow.adapter.NewPriceAdapter;
import com.norrelor.cuiyuan.view.popwindow.entity.AreaFilterItem;
import com.norrelor.cuiyuan.view.popwindow.entity.CategoryFilterItem;
import com.norrelor.cuiyuan.view.popwindow.entity.PriceFilterItem;

import java.util.List;

public class NewFilterPopupWin {
    private Context mContext;
    private List<CategoryFilterItem> mCategoryFilterItems;
    private List<PriceFilterItem> mPriceFilterItems;
    private List<AreaFilterItem> mAreaFilterItems;
    private NewCategoryAdapter mCategoryAdapter;
    private NewPriceAdapter mPriceAdapter;
    private AreaAdapter mAreaAdapter;
    private OnOkClickedListener mOnOkClickedListener;
    private PopupWindow mPopupWindow;
    private MyGridView gvCategory;
    private MyGridView gvPrice;
    private MyGridView gvArea;
    private TextView tvCategory;

    /** 是否显示类别选项 */
    private boolean mIsShowCategory = true;

    /**
     * @param context
     * @param categoryFilterItems
     * @param priceFilterItems
     * @param areaFilterItems
     * @param isShowCategory      是否显示类别选项
     */
    public NewFilterPopupWin(Context context, List<CategoryFilterItem> categoryFilterItems, List<PriceFilterItem> priceFilterItems, List<AreaFilterItem> areaFilterItems, boolean isShowCategory) {
        // The lists are stored by reference, so the selection flags that the grids set are the
        // caller's own objects.
        this.mContext = context;
        this.mCategoryFilterItems = categoryFilterItems;
        this.mPriceFilterItems = priceFilterItems;
        this.mAreaFilterItems = areaFilterItems;
        this.mIsShowCategory = isShowCategory;
    }

    /**
     * The price and area grids are always set up. The category grid is set up only when
     * mIsShowCategory is true.
     */
    public void showPopupWindow(View parent, int grivate) {
        final View view = LayoutInflater.from(mContext).inflate(R.layout.old_filter_popup_list, null);
        gvPrice = (MyGridView) view.findViewById(R.id.gvPrice);
        gvArea = (MyGridView) view.findViewById(R.id.gvArea);
        mPriceAdapter = new NewPriceAdapter(mContext, mPriceFilterItems);
        gvPrice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clearing every flag first keeps exactly one price selected. The adapter wraps
                // this same list, so tapping the third cell selects index 2.
                for (PriceFilterItem item : mPriceFilterItems) {
                    item.priceIsSelected = false;
                }
                mPriceFilterItems.get(position).priceIsSelected = true;
                mPriceAdapter.notifyDataSetChanged();
            }
        });
        gvPrice.setAdapter(mPriceAdapter);
        // With the flag false, the category label and grid are never looked up, so they keep the
        // visibility the layout gives them and mCategoryAdapter stays null.
        if (mIsShowCategory) {
            tvCategory = (TextView) view.findViewById(R.id.tvCategory);
            gvCategory = (MyGridView) view.findViewById(R.id.gvCategory);
            tvCategory.setVisibility(View.VISIBLE);
            gvCategory.setVisibility(View.VISIBLE);
            mCategoryAdapter = new NewCategoryAdapter(mContext, mCategoryFilterItems);
            gvCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Same clear-then-set rule as price, applied to the category list.
                    for (CategoryFilterItem item : mCategoryFilterItems) {
                        item.categoryIsSelected = false;
                    }
                    mCategoryFilterItems.get(position).categoryIsSelected = true;
                    mCategoryAdapter.notifyDataSetChanged();
                }
            });
            gvCategory.setAdapter(mCategoryAdapter);
        }
        mAreaAdapter = new AreaAdapter(mContext, mAreaFilterItems);
        gvArea.setAdapter(mAreaAdapter);
        gvArea.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Area items use their isSelected flag, with the same clear-then-set rule.
                for (AreaFilterItem item : mAreaFilterItems) {
                    item.isSelected = false;
                }
                mAreaFilterItems.get(position).isSelected = true;
                mAreaAdapter.notifyDataSetChanged();
            }
        });

        TextView tvOk = (TextView) view.findViewById(R.id.tvOk);
        tvOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener fires before the popup closes. With none set, OK only closes the
                // popup.
                if (mOnOkClickedListener != null) {
                    mOnOkClickedListener.onOkClicked();
                }
                mPopupWindow.dismiss();
            }
        });
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 获取popWin内容区域左边距
                final int left = view.findViewById(R.id.llPop).getLeft();
                // 获取触摸区域所在的x坐标，用户触摸坐标小于左边距，则退出
                final int x = (int) event.getX();
                // Dismissal needs the finger lifted left of llPop. With llPop at left 360, a lift
                // at x 120 closes the popup and a lift at x 400 does not.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (x < left) {
                        mPopupWindow.dismiss();
                    }
                }
                // Every touch that reaches the root is consumed, including those that do not
                // dismiss.
                return true;
            }
        });

        int winWidth = ScreenUtil.getScreenWidth(mContext);
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setFocusable(true);
        // An ARGB value: a partly transparent black used as the backdrop.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        mPopupWindow.setBackgroundDrawable(dw);
        mPopupWindow.update();
        if (mPopupWindow != null) {
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            } else {
                // The x offset is winWidth / 3, so a 720-pixel-wide screen shifts the window 240
                // pixels to the right.
                mPopupWindow.showAsDropDown(parent, winWidth / 3, 0);
            }
        }
    }

    /**
     * The listener is called only from the OK button, not on each grid tap.
     */
    public void setOnItemSelectedListener(OnOkClickedListener onOkClickedListener) {
        this.mOnOkClickedListener = onOkClickedListener;
    }

    public interface OnOkClickedListener {
        public void onOkClicked();
    }
}
