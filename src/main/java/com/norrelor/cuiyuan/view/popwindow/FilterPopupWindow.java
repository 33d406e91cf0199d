/*
 * Shows a dimmed, full-screen popup, shifted right by a third of the screen width, where the user
 * picks one price and one category from two lists and then confirms. The constructor only stores
 * the context and the two item lists. showPopupWindow builds the adapters, inflates the layout and
 * wires the handlers, and only then creates and shows the PopupWindow. Selection lives in the
 * caller's own item objects: taps flip their selected flags, so when onOkClicked fires the caller
 * reads the choice from the lists it passed in.
 */
package com.norrelor.cuiyuan.view.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralvetix.ui.R;
import com.norrelor.cuiyuan.framework.utils.ScreenUtil;
import com.norrelor.cuiyuan.view.popwindow.adapter.NewCategoryAdapter;
import com.norrelor.cuiyuan.view.popwindow.adapter.NewPriceAdapter;
import com.norrelor.cuiyuan.view.popwindow.entity.CategoryFilterItem;
import com.norrelor.cuiyuan.view.popwindow.entity.PriceFilterItem;

import java.util.List;

public class FilterPopupWindow {
    private Context mContext;
    private List<CategoryFilterItem> mCategoryFilterItems;
    private List<PriceFilterItem> mPriceFilterItems;
    private NewCategoryAdapter mCategoryAdapter;
    private NewPriceAdapter mPriceAdapter;
    private OnOkClickedListener mOnOkClickedListener;
    private PopupWindow mPopupWindow;
    private ListView lvCategory;
    private ListView lvPrice;

    public FilterPopupWindow(Context context, List<CategoryFilterItem> categoryFilterItems, List<PriceFilterItem> priceFilterItems) {
        this.mContext = context;
        this.mCategoryFilterItems = categoryFilterItems;
        this.mPriceFilterItems = priceFilterItems;
    }

    /**
     * The handlers set up here read mPopupWindow, mPriceAdapter and mCategoryAdapter when they
     * fire, and all three are assigned in this method.
     */
    public void showPopupWindow(View parent, int grivate) {
        mCategoryAdapter = new NewCategoryAdapter(mContext, mCategoryFilterItems);
        mPriceAdapter = new NewPriceAdapter(mContext, mPriceFilterItems);

        final View view = LayoutInflater.from(mContext).inflate(R.layout.filter_popup_list, null);
        lvPrice = (ListView) view.findViewById(R.id.lvPrice);
        lvCategory = (ListView) view.findViewById(R.id.lvCategory);

        lvPrice.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Single choice: every flag is cleared, then the tapped row is set. The adapter
                // was built from this same list, so position indexes it directly; tapping the
                // third row of four leaves only index 2 selected.
                for (PriceFilterItem item : mPriceFilterItems) {
                    item.priceIsSelected = false;
                }
                mPriceFilterItems.get(position).priceIsSelected = true;
                mPriceAdapter.notifyDataSetChanged();
            }
        });
        lvPrice.setAdapter(mPriceAdapter);

        lvCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (CategoryFilterItem item : mCategoryFilterItems) {
                    item.categoryIsSelected = false;
                }
                mCategoryFilterItems.get(position).categoryIsSelected = true;
                mCategoryAdapter.notifyDataSetChanged();
            }
        });
        lvCategory.setAdapter(mCategoryAdapter);

        TextView tvOk = (TextView) view.findViewById(R.id.tvOk);
        tvOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener runs while the popup is still showing, before the dismiss. With no
                // listener set, OK only closes the popup.
                if (mOnOkClickedListener != null) {
                    mOnOkClickedListener.onOkClicked();
                }
                mPopupWindow.dismiss();
            }
        });
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //获取popWin内容区域左边距
                final int left = view.findViewById(R.id.llPop).getLeft();
                //获取触摸区域所在的x坐标，用户触摸坐标小于左边距，则退出
                final int x = (int) event.getX();
                // Only a finger lift left of the llPop panel dismisses. With llPop at left 360, a
                // lift at x 100 closes the popup and a lift at x 500 does not.
                if (event.getAction() == MotionEvent.ACTION_UP && x < left) {
                    mPopupWindow.dismiss();
                }
                // Every touch that reaches the root is consumed here.
                return true;
            }
        });

        int winWidth = ScreenUtil.getScreenWidth(mContext);
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setFocusable(true);
        // ColorDrawable takes ARGB, so this is a partly transparent black behind the panel.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        mPopupWindow.setBackgroundDrawable(dw);
        mPopupWindow.update();
        if (mPopupWindow != null) {
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            } else {
                // The x offset moves the window right by a third of the screen width, which is 360
                // pixels on a 1080-pixel-wide screen.
                mPopupWindow.showAsDropDown(parent, winWidth / 3, 0);
            }
        }
    }

    /**
     * Despite its name, the listener is called only from the OK button, not on each item tap.
     */
    public void setOnItemSelectedListener(OnOkClickedListener onOkClickedListener) {
        this.mOnOkClickedListener = onOkClickedListener;
    }

    public interface OnOkClickedListener {
        public void onOkClicked();
    }
}
