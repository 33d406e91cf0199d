/*
 * Builds a configurable filter popup with an optional title, inlay and certificate checkboxes, and
 * grids for color, price, material and area, each shown only when its list is non-null. The caller
 * sets type, inlay and cert first, and showPopupWindow reads them while inflating the layout and
 * wiring the listeners. Selections are written into the caller's item lists, and the
 * OnOptClickedListener hears about OK, clear and checkbox changes. Color, material and area taps
 * confirm at once, while price taps only select and wait for OK.
 */
package com.norrelor.cuiyuan.view.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralvetix.ui.R;
import com.norrelor.cuiyuan.framework.utils.ScreenUtil;
import com.norrelor.cuiyuan.view.MyGridView;
import com.norrelor.cuiyuan.view.popwindow.adapter.NewUIAreaAdapter;
import com.norrelor.cuiyuan.view.popwindow.adapter.NewUIColorAdapter;
import com.norrelor.cuiyuan.view.popwindow.adapter.NewUIMaterialAdapter;
import com.norrelor.cuiyuan.view.popwindow.adapter.NewUINewPriceAdapter;
import com.norrelor.cuiyuan.view.popwindow.entity.AreaFilterItem;
import com.norrelor.cuiyuan.view.popwindow.entity.ColorItem;
import com.norrelor.cuiyuan.view.popwindow.entity.MaterialItem;
import com.norrelor.cuiyuan.view.popwindow.entity.PriceItem;

import java.util.List;

public class FilterPopWindowNew {
	private Context mContext;
	private PopupWindow mPopupWindow;
	private MyGridView gvColor;
	private MyGridView gvArea;
	private MyGridView gvPrice;
	private TextView tvClear;
	private MyGridView gvMaterial;
	private NewUIColorAdapter mColorAdapter;
	private NewUIMaterialAdapter mMaterialAdapter;
	private NewUIAreaAdapter mAreaAdapter;
	private NewUINewPriceAdapter mPriceAdapter;
	private List<MaterialItem> mMaterialItems;
	private List<ColorItem> mColorItems;
	private List<AreaFilterItem> mAreaFilterItems;
	private List<PriceItem> mPriceItems;
	private LinearLayout ll_header;
	private LinearLayout ll_color;
	private LinearLayout ll_material;
	private LinearLayout ll_area;
	private LinearLayout ll_opt;
	private TextView order_title;
	private LinearLayout rl_inlay;
	private LinearLayout rl_cert;
	private LinearLayout ll_price;
	private CheckBox cb_inlay;
	private CheckBox cb_cert;
	private LinearLayout llpop;
	private String title;
	/**
	 * Set only by the constructor; it also decides whether resetCheckbox touches the checkboxes.
	 */
	private boolean mIsShowHeader = false;
	private boolean mIsShowOption = false;
	private OnOptClickedListener mOnOptClickedListener;
	/**
	 * 0 means unchecked and any other value means checked; showPopupWindow reads it once to seed
	 * its checkbox.
	 */
	private int mCert;
	private int mInlay;
	/**
	 * Only the value 0 shows the inlay and certificate rows inside the header.
	 */
	private int mType;
	/**
	 * Tap-to-close strip, shown in place of the OK/clear row when options are off.
	 */
	private View pop_footer;

	public FilterPopWindowNew(Context context,
			List<MaterialItem> materialItems, List<ColorItem> colorItems,
			List<AreaFilterItem> areaFilterItems, List<PriceItem> priceItems,
			String title, boolean isShowHeader, boolean isShowOption) {
		this.mContext = context;
		this.mMaterialItems = materialItems;
		this.mColorItems = colorItems;
		this.mAreaFilterItems = areaFilterItems;
		this.mIsShowHeader = isShowHeader;
		this.mPriceItems = priceItems;
		this.mIsShowOption = isShowOption;
		this.title = title;
	}

	/**
	 * Inflates a new view and rebinds all adapters and listeners on every call, so fields such as
	 * gvColor and tvClear point at the latest window.
	 */
	public void showPopupWindow(View v, int grivate) {

		// 加载popupWindow的布局文件
		final View view = LayoutInflater.from(mContext).inflate(
				R.layout.new_filter_pattern_popup_list, null);
		// 标题
		order_title = (TextView) view.findViewById(R.id.order_title);
		// A null title hides the title view.
		if (title != null) {
			order_title.setVisibility(View.VISIBLE);
			order_title.setText(title);
		} else {
			order_title.setVisibility(View.GONE);
		}

		// 顶部布局
		ll_header = (LinearLayout) view.findViewById(R.id.ll_header);
		if (mIsShowHeader) {
			ll_header.setVisibility(View.VISIBLE);
			rl_inlay = (LinearLayout) view.findViewById(R.id.rl_inlay);
			rl_cert = (LinearLayout) view.findViewById(R.id.rl_cert);
			cb_inlay = (CheckBox) view.findViewById(R.id.cb_inlay);
			cb_cert = (CheckBox) view.findViewById(R.id.cb_cert);
			// setType must come before this call for its value to apply here; type 0 shows both
			// rows.
			if (mType == 0) {
				rl_inlay.setVisibility(View.VISIBLE);
				rl_cert.setVisibility(View.VISIBLE);
				// The boxes are seeded before their listeners are attached, so the initial state
				// sends no callbacks.
				cb_inlay.setChecked(getInlay() == 0 ? false : true);
				cb_cert.setChecked(getCert() == 0 ? false : true);
				cb_inlay
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(CompoundButton buttonView,
									boolean isChecked) {
								// Reports the new state as 1 for checked and 0 for unchecked.
								int inlay = isChecked ? 1 : 0;
								if (mOnOptClickedListener != null) {
									mOnOptClickedListener
											.onInlayCheckChange(inlay);
								}
							}
						});
				cb_cert.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						int cert = isChecked ? 1 : 0;
						if (mOnOptClickedListener != null) {
							mOnOptClickedListener.onCertCheckChange(cert);
						}
					}
				});
			} else {
				rl_inlay.setVisibility(View.GONE);
				rl_cert.setVisibility(View.GONE);
			}
		} else {
			ll_header.setVisibility(View.GONE);
		}

		// 色系区域
		ll_color = (LinearLayout) view.findViewById(R.id.ll_color_area);
		if (mColorItems != null) {
			ll_color.setVisibility(View.VISIBLE);

			gvColor = (MyGridView) view.findViewById(R.id.gvColor);
			mColorAdapter = new NewUIColorAdapter(mContext, mColorItems);
			gvColor.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View itemView,
						int position, long id) {
					// Single selection: clear every flag, set the tapped one and redraw, then
					// treat the tap as confirmation by firing onOkClicked and closing.
					for (ColorItem colorAreaItem : mColorItems) {
						colorAreaItem.setIsSelected(false);
					}
					mColorItems.get(position).setIsSelected(true);
					mColorAdapter.notifyDataSetChanged();
					if (mOnOptClickedListener != null) {
						mOnOptClickedListener.onOkClicked();
					}
					mPopupWindow.dismiss();
				}

			});
			gvColor.setAdapter(mColorAdapter);
		} else {
			ll_color.setVisibility(View.GONE);
		}
		// 价格区域
		ll_price = (LinearLayout) view.findViewById(R.id.ll_price_area);
		if (mPriceItems != null) {
			ll_price.setVisibility(View.VISIBLE);

			gvPrice = (MyGridView) view.findViewById(R.id.gvPrice);
			mPriceAdapter = new NewUINewPriceAdapter(mContext, mPriceItems);
			gvPrice.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View itemView,
						int position, long id) {
					// Unlike the other grids, a price tap only moves the selection; OK confirms
					// the choice later.
					for (PriceItem priceAreaItem : mPriceItems) {
						priceAreaItem.setIsSelected(false);
					}
					mPriceItems.get(position).setIsSelected(true);
					mPriceAdapter.notifyDataSetChanged();
				}

			});
			gvPrice.setAdapter(mPriceAdapter);
		} else {
			ll_price.setVisibility(View.GONE);
		}
		// 材质区域
		ll_material = (LinearLayout) view.findViewById(R.id.ll_material_area);
		if (mMaterialItems != null) {
			ll_material.setVisibility(View.VISIBLE);

			gvMaterial = (MyGridView) view.findViewById(R.id.gvMaterial);
			mMaterialAdapter = new NewUIMaterialAdapter(mContext, mMaterialItems);
			gvMaterial.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View itemView,
						int position, long id) {
					for (MaterialItem materialAreaItem : mMaterialItems) {
						materialAreaItem.setIsSelected(false);
					}
					mMaterialItems.get(position).setIsSelected(true);
					mMaterialAdapter.notifyDataSetChanged();
					if (mOnOptClickedListener != null) {
						mOnOptClickedListener.onOkClicked();
					}
					mPopupWindow.dismiss();
				}
			});
			gvMaterial.setAdapter(mMaterialAdapter);
		} else {
			ll_material.setVisibility(View.GONE);
		}

		// 区域区域
		ll_area = (LinearLayout) view.findViewById(R.id.ll_area_area);
		if (mAreaFilterItems != null) {
			ll_area.setVisibility(View.VISIBLE);

			gvArea = (MyGridView) view.findViewById(R.id.gvArea);
			mAreaAdapter = new NewUIAreaAdapter(mContext, mAreaFilterItems);
			gvArea.setAdapter(mAreaAdapter);
			gvArea.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View itemView,
						int position, long id) {
					for (AreaFilterItem areaFilterItem : mAreaFilterItems) {
						areaFilterItem.isSelected = false;
					}
					mAreaFilterItems.get(position).isSelected = true;
					mAreaAdapter.notifyDataSetChanged();
					if (mOnOptClickedListener != null) {
						mOnOptClickedListener.onOkClicked();
					}
					mPopupWindow.dismiss();
				}
			});
		} else {
			ll_area.setVisibility(View.GONE);
		}

		// 底部的选择按钮
		ll_opt = (LinearLayout) view.findViewById(R.id.ll_opt);
		pop_footer = view.findViewById(R.id.pop_footer);
		// With options on, the OK/clear row replaces the footer strip, and OK confirms and closes.
		if (mIsShowOption) {
			pop_footer.setVisibility(View.GONE);
			ll_opt.setVisibility(View.VISIBLE);
			TextView tvOk = (TextView) view.findViewById(R.id.tvOk);
			tvOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View clicked) {
					if (mOnOptClickedListener != null) {
						mOnOptClickedListener.onOkClicked();
					}
					mPopupWindow.dismiss();
				}
			});
			tvClear = (TextView) view.findViewById(R.id.tvClear);
			tvClear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View clicked) {
					// Clear only notifies the listener and leaves the window open, so any reset of
					// the lists is up to the listener.
					if (mOnOptClickedListener != null) {
						mOnOptClickedListener.onClearClicked();
					}
				}
			});
		} else {
			ll_opt.setVisibility(View.GONE);
			pop_footer.setVisibility(View.VISIBLE);
			pop_footer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Ignores a tap that arrives when the window is absent or already closed.
					if (mPopupWindow == null || !mPopupWindow.isShowing()) {
						return;
					}
					mPopupWindow.dismiss();
				}
			});
		}
		llpop = (LinearLayout) view.findViewById(R.id.llPop);
		view.setOnTouchListener(new View.OnTouchListener() { // 设置popupWindow消失事件
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// When the finger lifts below the llPop panel's bottom edge, the window
						// closes; every touch on the root is consumed by returning true.
						int llPopbottom = llpop.getBottom();
						int y = (int) event.getY();
						Log.d("popdebug", "bottom=" + llPopbottom);
						Log.d("popdebug", "y=" + y);
						if (event.getAction() == MotionEvent.ACTION_UP) {
							if (y > llPopbottom) {
								mPopupWindow.dismiss();
							}
						}
						return true;
					}
				});

		// A newly created window is not showing, so it opens under anchor v shifted right by
		// screenWidth / 3; for example, 1080 px gives 360 px.
		int screenWidth = ScreenUtil.getScreenWidth(mContext);
		mPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		mPopupWindow.setFocusable(true);// 获取焦点
		// Translucent black backdrop.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		mPopupWindow.setBackgroundDrawable(dw);

		mPopupWindow.update();

		if (mPopupWindow != null) {
			if (mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			} else {
				// 横向偏移屏幕宽度的三分之一显示
				mPopupWindow.showAsDropDown(v, screenWidth / 3, 0);
			}
		}
	}

	/**
	 * tvClear is found only when options are on, so this needs a prior showPopupWindow with
	 * isShowOption true; INVISIBLE keeps its space in the row, unlike GONE.
	 */
	public void showTvClear(boolean isShow) {
		if (isShow) {
			tvClear.setVisibility(View.VISIBLE);
		} else {
			tvClear.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * Sets both boxes from the one argument, where nonzero means checked, and does nothing unless
	 * the header is shown; a change of state fires the check listeners, which pass it on to the
	 * OnOptClickedListener.
	 */
	public void resetCheckbox(int mCert){
		if (mIsShowHeader) {
			cb_inlay.setChecked(mCert == 0 ? false : true);
			cb_cert.setChecked(mCert == 0 ? false : true);
		}
	}

	public void setType(int type) {
		mType = type;
	}

	public int getType() {
		return mType;
	}

	/**
	 * Read only when showPopupWindow seeds cb_inlay, so a later call does not change a window that
	 * is already showing.
	 */
	public void setInlay(int mInlay) {
		this.mInlay = mInlay;
	}

	public int getInlay() {
		return mInlay;
	}

	public void setCert(int cert) {
		mCert = cert;
	}

	public int getCert() {
		return mCert;
	}

	/**
	 * Redraws each grid whose list is non-null after the caller edits selection flags; the
	 * adapters are created in showPopupWindow, so this belongs after that call.
	 */
	public void notifyDateChanged() {
		if (mMaterialItems != null) {
			mMaterialAdapter.notifyDataSetChanged();
		}
		if (mColorItems != null) {
			mColorAdapter.notifyDataSetChanged();
		}
		if (mAreaFilterItems != null) {
			mAreaAdapter.notifyDataSetChanged();
		}
		if (mPriceItems != null) {
			mPriceAdapter.notifyDataSetChanged();
		}
	}

	public void setOnItemSelectedListener(
			OnOptClickedListener onOptClickedListener) {
		this.mOnOptClickedListener = onOptClickedListener;
	}

	/**
	 * onOkClicked marks a confirmation (the OK button or a color, material or area tap),
	 * onClearClicked comes from the clear button, and the check callbacks carry 1 or 0.
	 */
	public interface OnOptClickedListener {
		public void onOkClicked();

		public void onInlayCheckChange(int inlay);

		public void onCertCheckChange(int cert);

		public void onClearClicked();
	}
}
