/*
 * Shows a dimmed, full-screen filter popup, shifted right by a third of the screen width, with up
 * to three single-choice grids for price, category and area, plus OK and Clear buttons. A section
 * appears only when its constructor flag is true and its item list is non-null; otherwise its
 * container is hidden and no adapter is built for it. Taps set selection flags in the caller's own
 * lists. OK reports through onOkClicked and then closes the popup, while Clear reports through
 * onClearClicked and leaves it open. showTvClear and notifyDateChanged use views and adapters that
 * showPopupWindow creates.
 */
package com.norrelor.cuiyuan.view.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralvetix.ui.R;
import com.norrelor.cuiyuan.framework.utils.ScreenUtil;
import com.norrelor.cuiyuan.view.MyGridView;
import com.norrelor.cuiyuan.view.popwindow.adapter.NewUIAreaAdapter;
import com.norrelor.cuiyuan.view.popwindow.adapter.NewUICategoryAdapter;
import com.norrelor.cuiyuan.view.popwindow.adapter.NewUIPriceAdapter;
import com.norrelor.cuiyuan.view.popwindow.entity.AreaFilterItem;
import com.norrelor.cuiyuan.view.popwindow.entity.CategoryFilterItem;
import com.norrelor.cuiyuan.view.popwindow.entity.PriceFilterItem;

import java.util.List;

public class NewFilterPopupWindow {
	private Context mContext;
	private List<CategoryFilterItem> mCategoryFilterItems;
	private List<PriceFilterItem> mPriceFilterItems;
	private List<AreaFilterItem> mAreaFilterItems;
	private NewUICategoryAdapter mCategoryAdapter;
	private NewUIPriceAdapter mPriceAdapter;
	private NewUIAreaAdapter mAreaAdapter;
	private OnOptClickedListener mOnOptClickedListener;
	private PopupWindow mPopupWindow;
	private MyGridView gvCategory;
	private MyGridView gvPrice;
	private MyGridView gvArea;
	private LinearLayout ll_price;
	private LinearLayout ll_area;
	private LinearLayout ll_category;
	private TextView tvClear;

	/** 是否显示类别选项 */
	private boolean mIsShowCategory = true;
	/**
	 * The price and area flags, like the category flag, are fixed at construction.
	 */
	private boolean  mIsShowPrice = true;
	private boolean  mIsShowArea = true;

	/**
	 * @param context
	 * @param categoryFilterItems
	 * @param priceFilterItems
	 * @param areaFilterItems
	 * @param isShowCategory      是否显示类别选项
	 * @param isShowPrice
	 * @param isShowArea
	 */
	public NewFilterPopupWindow(Context context, List<CategoryFilterItem> categoryFilterItems, List<PriceFilterItem> priceFilterItems, List<AreaFilterItem> areaFilterItems, boolean isShowCategory, boolean isShowPrice, boolean isShowArea) {
		this.mContext = context;
		this.mCategoryFilterItems = categoryFilterItems;
		this.mPriceFilterItems = priceFilterItems;
		this.mAreaFilterItems = areaFilterItems;
		this.mIsShowCategory = isShowCategory;
		this.mIsShowPrice = isShowPrice;
		this.mIsShowArea = isShowArea;
	}


	/**
	 * Builds the sections in price, category, area order. Each branch either fills and shows its
	 * grid or sets its container to GONE so it takes no space.
	 */
	public void showPopupWindow(View parent, int grivate) {

		final View view = LayoutInflater.from(mContext).inflate(R.layout.new_filter_popup_list, null);
		ll_price = (LinearLayout) view.findViewById(R.id.ll_price_area);
		// Both checks matter: isShowPrice true with a null list still hides the section and leaves
		// mPriceAdapter null.
		if(mIsShowPrice && mPriceFilterItems !=null){
			ll_price.setVisibility(View.VISIBLE);
			gvPrice = (MyGridView) view.findViewById(R.id.gvPrice);
			mPriceAdapter = new NewUIPriceAdapter(mContext, mPriceFilterItems);
			gvPrice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Clear-then-set keeps one price selected. The adapter wraps this same list,
					// so position is the list index.
					for (PriceFilterItem item : mPriceFilterItems) {
						item.priceIsSelected = false;
					}
					mPriceFilterItems.get(position).priceIsSelected = true;
					mPriceAdapter.notifyDataSetChanged();
				}
			});
			gvPrice.setAdapter(mPriceAdapter);
		}else{
			ll_price.setVisibility(View.GONE);
		}

		ll_category = (LinearLayout) view.findViewById(R.id.ll_category_area);
		if (mIsShowCategory && mCategoryFilterItems != null) {
			ll_category.setVisibility(View.VISIBLE);
			gvCategory = (MyGridView) view.findViewById(R.id.gvCategory);
			mCategoryAdapter = new NewUICategoryAdapter(mContext, mCategoryFilterItems);
			gvCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Same single-choice rule for categories.
					for (CategoryFilterItem item : mCategoryFilterItems) {
						item.categoryIsSelected = false;
					}
					mCategoryFilterItems.get(position).categoryIsSelected = true;
					mCategoryAdapter.notifyDataSetChanged();
				}
			});
			gvCategory.setAdapter(mCategoryAdapter);
		}else{
			ll_category.setVisibility(View.GONE);
		}

		ll_area = (LinearLayout) view.findViewById(R.id.ll_area_area);
		if(mIsShowArea && mAreaFilterItems != null){
			ll_area.setVisibility(View.VISIBLE);
			gvArea = (MyGridView) view.findViewById(R.id.gvArea);
			mAreaAdapter = new NewUIAreaAdapter(mContext, mAreaFilterItems);
			gvArea.setAdapter(mAreaAdapter);
			gvArea.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					// Area items use isSelected, with the same clear-then-set rule.
					for (AreaFilterItem item : mAreaFilterItems) {
						item.isSelected = false;
					}
					mAreaFilterItems.get(position).isSelected = true;
					mAreaAdapter.notifyDataSetChanged();
				}
			});
		}else{
			ll_area.setVisibility(View.GONE);
		}



		TextView tvOk = (TextView) view.findViewById(R.id.tvOk);

		tvOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnOptClickedListener != null) {
					mOnOptClickedListener.onOkClicked();
				}
				// OK closes the popup after the listener runs, even when no listener is set.
				mPopupWindow.dismiss();
			}
		});

		tvClear = (TextView) view.findViewById(R.id.tvClear);
		// Unlike OK, Clear does not dismiss. Any change the listener makes to the item flags shows
		// in the grids only after notifyDateChanged.
		tvClear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnOptClickedListener != null) {
					mOnOptClickedListener.onClearClicked();
				}
			}
		});
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 获取popWin内容区域左边距
				final int left = view.findViewById(R.id.llPop).getLeft();
				// 获取触摸区域所在的x坐标，用户触摸坐标小于左边距，则退出
				final int x = (int) event.getX();
				// Only a finger lift left of llPop dismisses. With llPop at left 360, a lift at x
				// 50 closes the popup.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (x < left) {
						mPopupWindow.dismiss();
					}
				}
				return true;
			}
		});

		int winWidth = ScreenUtil.getScreenWidth(mContext);
		mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mPopupWindow.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		mPopupWindow.setBackgroundDrawable(dw);
		mPopupWindow.update();
		if (mPopupWindow != null) {
			if (mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			} else {
				// On a 1080-pixel-wide screen, the window is shifted 360 pixels to the right.
				mPopupWindow.showAsDropDown(parent, winWidth / 3, 0);
			}
		}

	}

	/**
	 * tvClear is assigned in showPopupWindow, so this must be called after that. INVISIBLE, unlike
	 * GONE, keeps the button's space in the layout.
	 */
	public void showTvClear(boolean show){
		if(show){
			tvClear.setVisibility(View.VISIBLE);
		}else {
			tvClear.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Redraws each shown grid from its list, for instance after its item flags change outside the
	 * grids. Before showPopupWindow all three adapters are null, so nothing happens.
	 */
	public void notifyDateChanged() {
		// 对应列表为空时未创建适配器
		if (mIsShowCategory && mCategoryAdapter != null) {
			mCategoryAdapter.notifyDataSetChanged();
		}
		if (mIsShowPrice && mPriceAdapter != null) {
			mPriceAdapter.notifyDataSetChanged();
		}
		if (mIsShowArea && mAreaAdapter != null) {
			mAreaAdapter.notifyDataSetChanged();
		}
	}


	public void setOnItemSelectedListener(OnOptClickedListener onOptClickedListener) {
		this.mOnOptClickedListener = onOptClickedListener;
	}

	/**
	 * Callback for the two buttons. onOkClicked runs just before the popup closes, while after
	 * onClearClicked the popup stays open.
	 */
	public interface OnOptClickedListener {
		public void onOkClicked();

		public void onClearClicked();
	}
}
