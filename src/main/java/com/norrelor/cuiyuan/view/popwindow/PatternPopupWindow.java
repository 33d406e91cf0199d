/*
 * Presents a two-column category and pattern picker in a full-screen drop-down. The left list
 * shows the given categories. Choosing one either loads that category's patterns from
 * BasicDataManager into the right list, or, for category id 0 or when the type is 6, reports the
 * category and closes. Choosing a pattern reports category id, category name, pattern id and
 * pattern name together and closes. After each category choice the right column is resized to
 * match the left, capped at two thirds of the screen height. showPopupWindow must run before
 * setInitData, which relies on the views and adapter it creates.
 */
package com.norrelor.cuiyuan.view.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ralvetix.ui.R;
import com.norrelor.cuiyuan.AppApplication;
import com.norrelor.cuiyuan.db.PatternList;
import com.norrelor.cuiyuan.db.dao.BasicDataManager;
import com.norrelor.cuiyuan.framework.utils.ScreenUtil;
import com.norrelor.cuiyuan.view.popwindow.adapter.CatListAdapter;
import com.norrelor.cuiyuan.view.popwindow.adapter.PatternAdapter;
import com.norrelor.cuiyuan.view.popwindow.entity.CatListItem;
import com.norrelor.cuiyuan.view.popwindow.entity.PatternItem;

import java.util.ArrayList;
import java.util.List;

public class PatternPopupWindow {

	private Context mContext;// 上下文对象
	private List<CatListItem> mCatListItems;

	private PopupWindow mPopupWindow;// popwin弹出窗体

	private CatListAdapter mCatListAdapter;
	private PatternAdapter mPatternAdapter;

	private ListView lvCatList;
	private ListView lvPattern;
	private LinearLayout ll_catlist;
	private LinearLayout ll_pattern;
	private LinearLayout llpop;

	private String mCatListId;
	private String mCatListString;

	private long mPatternId;
	private String mPatternInfo;
	/**
	 * Reused across loads: loadPatternData clears and refills this same list, and the pattern
	 * adapter is then rebuilt around it.
	 */
	private List<PatternItem> mPatternItems = new ArrayList<PatternItem>();
	/**
	 * Holds mCatListId parsed to int at the moment a pattern is chosen.
	 */
	private int mLastCatListId = 0;
	/**
	 * Type 6 hides the pattern column and makes every category tap final. setType must precede
	 * showPopupWindow for the column visibility to match.
	 */
	private int mType = 0;

	public PatternPopupWindow(Context context, List<CatListItem> cateListItems) {
		mContext = context;
		mCatListItems = cateListItems;
	}

	private void loadPatternData(String catlistid) {
		mPatternItems.clear();
		BasicDataManager basicDataManager = BasicDataManager
				.getInstance(AppApplication.getInstance());
		List<PatternList> patternLists = basicDataManager
				.loadPatternList(catlistid);
		// An empty result leaves the list empty, with no "全部" entry. Otherwise "全部" with id 0
		// comes first, so three stored patterns give four rows.
		if (patternLists.size() > 0) {
			PatternItem patternItem = new PatternItem(0L, "全部", false);
			mPatternItems.add(patternItem);
			for (PatternList patternList : patternLists) {
				// The stored pattern id is narrowed to int before being placed in the item.
				patternItem = new PatternItem(patternList.getPatternId().intValue(),
						patternList.getPatternName(), false);
				mPatternItems.add(patternItem);
			}
		}
	}

	public void showPopupWindow(View view, final int grivate) {
		mCatListAdapter = new CatListAdapter(mContext,
				mCatListItems);
		// 布局inflater
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View contentView = inflater
				.inflate(R.layout.zzzz_calist_layout, null);

		ll_catlist = (LinearLayout) contentView.findViewById(R.id.ll_calist);
		ll_pattern = (LinearLayout) contentView.findViewById(R.id.ll_pattern);
		lvCatList = (ListView) contentView.findViewById(R.id.lv_catList);
		lvPattern = (ListView) contentView.findViewById(R.id.lv_pattern);
		llpop = (LinearLayout) contentView.findViewById(R.id.llPop);

		if (getType() == 6) {
			ll_pattern.setVisibility(View.GONE);
		} else {
			ll_pattern.setVisibility(View.VISIBLE);
		}

		lvCatList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				for (CatListItem item : mCatListItems) {
					item.setIsSelected(false);
				}
				CatListItem listItem = mCatListItems.get(position);
				listItem.setIsSelected(true);
				mCatListId = listItem.getCatId() + "";
				mCatListString = listItem.getCatName();

				mCatListAdapter.notifyDataSetChanged();
				// A real category keeps the window open and swaps in a new pattern adapter.
				// Category id 0, or type 6, finishes here with onCatListClick.
				if (getType() != 6 && listItem.getCatId() != 0) {
					loadPatternData(mCatListId);
					mPatternAdapter = new PatternAdapter(mContext,
							mPatternItems);
					lvPattern.setAdapter(mPatternAdapter);
				} else {
					if (onClickedListener != null) {
						onClickedListener.onCatListClick(mCatListId, mCatListString);
					}
					mPopupWindow.dismiss();
				}
				setListViewHeightBasedOnChildren(lvCatList,
						lvPattern);
			}
		});
		lvCatList.setAdapter(mCatListAdapter);
		lvPattern.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				for (PatternItem item : mPatternItems) {
					item.setIsSelected(false);
				}
				PatternItem clickedItem = mPatternItems.get(position);
				clickedItem.setIsSelected(true);
				mPatternAdapter.notifyDataSetChanged();

				mPatternId = clickedItem.getId();
				mPatternInfo = clickedItem.getPatternName();
				// mCatListId is the string form of the last category id, set by the category
				// handler or by setInitData, and is parsed back to int here.
				mLastCatListId = Integer.valueOf(mCatListId);

				if (onClickedListener != null) {
					onClickedListener.onPatternClicked(mLastCatListId + "",
							mCatListString, mPatternId, mPatternInfo);
				}
				mPopupWindow.dismiss();
			}
		});

		contentView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				int bottom = llpop.getBottom();
				int y = (int) event.getY();
				Log.d("liuqi", "bottom=" + bottom);
				Log.d("liuqi", "y=" + y);
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y > bottom) {
						mPopupWindow.dismiss();
					}
				}
				return true;
			}
		});
		
		int winWidth = ScreenUtil.getScreenWidth(mContext);

		mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		mPopupWindow.setFocusable(true);

		ColorDrawable dw = new ColorDrawable(0xb0000000);
		mPopupWindow.setBackgroundDrawable(dw);
		mPopupWindow.update();

		// window toggle action
		if (mPopupWindow != null) {
			if (mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			} else {
				// The window is shifted right by a third of the screen width, for example 360 px
				// on a 1080 px wide screen.
				mPopupWindow.showAsDropDown(view, winWidth/3, 0);
			}
		}

	}

	public int getListViewHeight(ListView listView) {
		CatListAdapter adapter = (CatListAdapter) listView
				.getAdapter();
		if (adapter == null) {
			return 0;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is built by the adapter and measured unconstrained, reusing the list's
			// visible child at that index where one exists.
			View listItem = adapter.getView(i, listView.getChildAt(i),
					listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		// Dividers fall only between rows: five rows of 100 px with 2 px dividers give 500 + 4 × 2
		// = 508.
		totalHeight += listView.getDividerHeight() * (adapter.getCount() - 1);
		Log.d("PatternPopup", "totalHeight = " + totalHeight);

		return totalHeight;
	}

	public void setListViewHeightBasedOnChildren(ListView listViewSrc,
			ListView listViewDes) {
		int totalHeight = getListViewHeight(listViewSrc);

		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		/*获取宽和高的方法*/
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		int wmHeight=dm.heightPixels;
		Log.d("PatternPopup", "height = " + totalHeight);
		// With a 1920 px screen the cap is 1920 * 2 / 3 = 1280. A 1500 px category list is shrunk
		// to 1280 and the pattern list also gets 1280. A 900 px list is left as is and the pattern
		// list gets 900.
		if (totalHeight > (wmHeight * 2/ 3)) {
			totalHeight = wmHeight * 2 / 3;
			ViewGroup.LayoutParams params1 = listViewSrc.getLayoutParams();
			params1.height = totalHeight;
			listViewSrc.setLayoutParams(params1);
		}
		// The pattern column always takes the category column's possibly capped height, so both
		// columns line up.
		ViewGroup.LayoutParams params = listViewDes.getLayoutParams();
		params.height = totalHeight;
		listViewDes.setLayoutParams(params);
	}

	public void setInitData(String catListId, long pattern) {
		mCatListId = catListId;
		// Only the category id is restored; mCatListString and the category selection flags are
		// left unchanged.
		mCatListAdapter.notifyDataSetChanged();
		loadPatternData(mCatListId);
		// The first pattern whose id equals pattern is selected; passing 0 selects the "全部" row
		// when patterns exist.
		for (PatternItem item : mPatternItems) {
			item.setIsSelected(false);
			if (item.getId() == pattern) {
				item.setIsSelected(true);
				break;
			}
		}
		mPatternAdapter = new PatternAdapter(mContext,
				mPatternItems);
		lvPattern.setAdapter(mPatternAdapter);
		setListViewHeightBasedOnChildren(lvCatList, lvPattern);
	}

	public void setType(int type) {
		mType = type;
	}

	public int getType() {
		return mType;
	}

	// 自定义 item click 监听器(popwindow的item被点击时)
	public interface OnClickedListener {
		public void onCatListClick(String catid, String catname);
		public void onPatternClicked(String patternListItem, String catname, long patternid, String patternname); 
	}

	/**
	 * Receives both outcomes; both callbacks are skipped while it is null.
	 */
	private OnClickedListener onClickedListener;

	// 为外部提供添加 OnItemSelectedListener 的方法
	public void setOnItemSelectedListener(OnClickedListener listener) {
		this.onClickedListener = listener;
	}
}
