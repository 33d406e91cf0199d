/*
 * Shows goods matching a typed keyword in a pull-to-refresh list that can switch between a list
 * adapter and a grid adapter, with popups for category/price filters and sort order. init reads
 * the page type, findView picks the adapter from the saved list/grid preference and builds the
 * filter and sort options from string arrays, and initEvent wires the listeners. Every request
 * goes through findGoodList, using code 3000 for a fresh first page and 3001 to append the next
 * page. onMessageCallBack then replaces or appends the data. PAGE is the shared page counter; it
 * is raised before a load-more and lowered again when that load fails or returns nothing.
 */
package com.norrelor.cuiyuan.activity;

import android.content.Intent;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvetix.ui.R;
import com.norrelor.cuiyuan.AppApplication;
import com.norrelor.cuiyuan.adapter.GoodGridAdapter;
import com.norrelor.cuiyuan.adapter.GoodListAdapter;
import com.norrelor.cuiyuan.bean.GoodsInfo;
import com.norrelor.cuiyuan.bean.GoodsListInfoBean;
import com.norrelor.cuiyuan.common.logic.GoodsLogic;
import com.norrelor.cuiyuan.common.utils.SpConfig;
import com.norrelor.cuiyuan.framework.base.ui.BaseListAdapter;
import com.norrelor.cuiyuan.framework.base.ui.UIBaseActivity;
import com.norrelor.cuiyuan.framework.utils.NetworkUtil;
import com.norrelor.cuiyuan.framework.utils.ToastUtil;
import com.norrelor.cuiyuan.framework.view.CustomRefreshListView;
import com.norrelor.cuiyuan.interfaces.OnListGridItemClickListener;
import com.norrelor.cuiyuan.view.OrderActionBar;
import com.norrelor.cuiyuan.view.SearchActionBar;
import com.norrelor.cuiyuan.view.popwindow.FilterPopupWindow;
import com.norrelor.cuiyuan.view.popwindow.OrderPopupWindow;
import com.norrelor.cuiyuan.view.popwindow.entity.CategoryFilterItem;
import com.norrelor.cuiyuan.view.popwindow.entity.OrderItem;
import com.norrelor.cuiyuan.view.popwindow.entity.PriceFilterItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索商品的详细结果列表
 */
public class OldGoodsSearchActivity extends UIBaseActivity implements CustomRefreshListView.OnLoadMoreListener,
		SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Search bar; choosing one of its items sets mSearchKeyword and starts a search.
	 */
	private SearchActionBar mActionBar;

	private OrderActionBar mOrderActionBar;

	private SwipeRefreshLayout swipeRefresh;

	private CustomRefreshListView mListView;

	/**
	 * Adapter currently attached to mListView, either a GoodListAdapter or mGoodGridAdapter;
	 * setFilterData replaces it on each list/grid switch.
	 */
	private BaseListAdapter<GoodsInfo> mAdapter;

	// 显示无搜索结果
	private View includeEmptyView;

	// 显示搜索范围
	private RelativeLayout rl_searchRange;

	// 返回查询的搜索范围
	private TextView tv_searchRange;

	//所有商品列表信息
	private List<GoodsInfo> messages = new ArrayList<GoodsInfo>();

	// 当前页
	private int PAGE = 1;

	// 记录上一次的position
	private int mPosition = -1;

	// 记录当前商品界面的类型，进行判断
	private int mGoodsPageType = 0;

	/**
	 * Null until a search bar item is clicked; while null or empty, findGoodList sends no request.
	 */
	private String mSearchKeyword;

	// 判断是列表显示还是网格显示
	private String mIsArrayShow = "0";

	/**
	 * Always created in findView, even in list mode, so initEvent can attach the grid click
	 * listener to it.
	 */
	private GoodGridAdapter mGoodGridAdapter;

	/**
	 * Sort options built by loadOrderData; OrderPopupWindow receives this same list, and its
	 * isSelected flags are read back after a choice.
	 */
	private List<OrderItem> mOrderItems = new ArrayList<OrderItem>();

	// 商品种类的选择列表
	private List<CategoryFilterItem> mCategoryFilterItems = new ArrayList<CategoryFilterItem>();

	// 商品价格的价格区间
	private List<PriceFilterItem> mPriceFilterItems = new ArrayList<PriceFilterItem>();

	// 商品的分类Id
	private int mScreenCateId = -1;

	// 商品种类的名字
	private String mCategroyName = "";

	// 商品的价格范围id
	private int mPriceRangeId = -1;

	// 商品种类的价格区间
	private String mPriceName = "";

	// 排序字段，默认是时间
	private String mOrderValue = "add_time";

	// 排序方式，默认是降序
	private String mOrderKeyword = "desc";

	// 商品的item点击事件
	private OnListGridItemClickListener onListGridItemClickListener = new OnListGridItemClickListener() {

		@Override
		public void onItemLongClick(int postion, GoodsInfo goodsInfo) {

		}

		@Override
		public void onItemClick(int postion, GoodsInfo goodsInfo) {
			// Grid clicks open GoodsDetailInfoActivity, while list clicks below open
			// GoodsDetailInfoNewActivity and also pass is_my_shop_boolean as false.
			Intent intent = new Intent();
			intent.putExtra("goods_id_int", goodsInfo.getGoodsId());
			intent.putExtra("shop_id_int", goodsInfo.getShopId());
			intent.putExtra("goods_page_type_int", mGoodsPageType);

			intent.setClass(mContext, GoodsDetailInfoActivity.class);
			openActivity(intent);
		}
	};

	// 商品的点击事件
	private CustomRefreshListView.OnItemClickListener onListItemClickListener = new CustomRefreshListView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// mPosition of -1 means nothing is highlighted; otherwise the previous item is cleared
			// so only one item stays selected.
			if (mPosition != -1)
				((GoodsInfo) mAdapter.getItem(mPosition)).setIsSelected(0);

			mPosition = position;
			((GoodsInfo) mAdapter.getItem(position)).setIsSelected(1);
			// Redraws the rows so the highlight change shows before the detail screen opens.
			mAdapter.notifyDataSetChanged();

			GoodsInfo goodsInfo = (GoodsInfo) mAdapter.getItem(position);
			Intent intent = new Intent(mContext,GoodsDetailInfoNewActivity.class);
			intent.putExtra("goods_id_int", goodsInfo.getGoodsId());
			intent.putExtra("shop_id_int", goodsInfo.getShopId());
			intent.putExtra("goods_page_type_int", mGoodsPageType);
			intent.putExtra("is_my_shop_boolean", false);
			openActivity(intent);
			
		}
	};

	@Override
	public int getMainLyaoutId() {
		return R.layout.activity_old_goods_search;
	}

	/**
	 * The page type defaults to 0 and later chooses the sort array, the adapters' mode, and
	 * whether the category is pinned.
	 */
	@Override
	public void init(Intent intent) {
		// 根据类型判断是哪个页面点击生产搜索，进行哪个页面的搜索
		mGoodsPageType = intent.getIntExtra("search_type_int", 0);
	}

	@Override
	public void findView() {
		mActionBar = (SearchActionBar) getViewById(R.id.actionBar);
		mOrderActionBar = (OrderActionBar) getViewById(R.id.orderActionBar);
		swipeRefresh = (SwipeRefreshLayout) getViewById(R.id.swipeRefresh_goods);
		mListView = (CustomRefreshListView) getViewById(R.id.lv_goods);
		includeEmptyView = getViewById(R.id.includeEmptyView);
		rl_searchRange = (RelativeLayout) getViewById(R.id.rl_searchRange);
		tv_searchRange = (TextView) getViewById(R.id.tv_searchRange);
		mListView = (CustomRefreshListView) getViewById(R.id.lv_goods);

		// The grid adapter shares the messages list with the list adapter, so the first results
		// fill whichever one is attached.
		mGoodGridAdapter = new GoodGridAdapter(mContext, mGoodsPageType,
				messages);

		// 根据保存的设置判断是网格显示还是列表显示
		mIsArrayShow = SpConfig.getInstance().getString("list_grid_string","0");
		// "0" means list mode; the icon tag passed is the opposite of the current mode.
		if (mIsArrayShow.equals("0")) {
			mOrderActionBar.setListGridTagIcon("1");
			mAdapter = new GoodListAdapter(mContext, mGoodsPageType, messages);

		} else {
			mOrderActionBar.setListGridTagIcon("0");
			mAdapter = mGoodGridAdapter;
		}
		mListView.setAdapter(mAdapter);

		// 默认是显示所有分类的
		loadCateData();
		// These option lists must be built after init has set mGoodsPageType, because
		// loadOrderData chooses its array and default sort field from it.
		loadPriceData();
		// 默认是显示时间降序的
		loadOrderData();

		// 类型为3时隐藏筛选，分类固定为6
		if (mGoodsPageType == 3) {
			// For page type 3 the category id is fixed at 6 and is sent with every search from
			// here on.
			mOrderActionBar.hideFilter(false);
			mScreenCateId = 6;
		}
	}

	// 给界面控件绑定监听器
	@Override
	public void initEvent() {
		swipeRefresh.setOnRefreshListener(this);
		mListView.setOnLoadMoreListener(this);
		mListView.setOnItemClickListener(onListItemClickListener);
		// Grid items report clicks through this listener rather than mListView's item click
		// listener.
		mGoodGridAdapter
				.setOnListGridItemClickListener(onListGridItemClickListener);
		// 搜索栏的监听器，选择关键字后进行搜索
		mActionBar.setOnItemClickListener(new SearchActionBar.OnItemClickListener() {
			@Override
			public void onTextChanged(String text) {
			}

			@Override
			public void onItemClicked(String text) {
				// A new keyword always searches as a refresh with the current filters and sort;
				// findGoodList resets PAGE to 1.
				mSearchKeyword = text;
				findGoodList(3000,
						mScreenCateId, mPriceRangeId);
				hideInputMode();
			}

			@Override
			public void onBackClicked() {
				finish();
			}
		});

		// 添加帅选和排序的监听器
		mOrderActionBar.setOnItemClickListener(new OrderActionBar.OnItemClickListener() {
			@Override
			public void onFilterListener(int type, String isArrayShow) {
				hideInputMode();
				setFilterData(type, isArrayShow);
			}

			@Override
			public void onFilterClicked() {
				hideInputMode();
				showFilterPopup();
			}

			@Override
			public void onOrderClicked() {
				hideInputMode();
				showOrderPopup();
			}
		});
	}

	/**
	 * 对需要筛选的条件进行赋值
	 */
	private void setSearchRange() {
		// 筛选条件文字说明
		StringBuilder sbSearchRange = new StringBuilder("");

		// 如果分类和帅选都沒有选择，那么就不显示関键字筛选说明
		if (mScreenCateId == -1 && mPriceRangeId == -1) {
			// With neither filter chosen there is nothing to describe, so the range bar is hidden.
			rl_searchRange.setVisibility(View.GONE);
		} else {
			rl_searchRange.setVisibility(View.VISIBLE);
			// 判断是否进行了价格区间的筛选
			if (mPriceRangeId != -1) {
				// Each chosen filter adds its name plus a comma, e.g. price name "A" and category
				// "B" give "A,B," and the trim below leaves "A,B". This branch adds at least one
				// name, so the substring end is never negative.
				sbSearchRange.append(mPriceName + ",");
			}
			// 如果选择了分类，还需要查询选择分类的名字
			if (mScreenCateId != -1) {
				sbSearchRange.append(mCategroyName + ",");
			}
			// 将最后的逗号去掉
			String rangeText = sbSearchRange.toString();
			tv_searchRange
					.setText(rangeText.substring(0, rangeText.length() - 1));
		}
	}

	@Override
	public void operateData() {

	}

	/**
	 * Handler回调
	 */
	@Override
	public void onMessageCallBack(Message msg) {
		// 服务器返回的结果集对象
		GoodsListInfoBean goodsListInfoBean = (GoodsListInfoBean) msg.obj;
		// The result object is cast before the switch, so every message handled here must carry a
		// GoodsListInfoBean.
		switch (msg.what) {
		// 刷新数据
		case 3000:
			// The old highlight index may not exist in the new data, so selection is forgotten on
			// every refresh.
			mPosition = -1;
			// 查询到了搜索值
			if (goodsListInfoBean.getCode() == 200) {
				// Code 200 replaces the list and 414 empties it and shows the empty view. Any
				// other code leaves the current data as it is and only stops the spinner.
				mAdapter.setDatas(goodsListInfoBean.getDatas());
				includeEmptyView.setVisibility(View.GONE);
			} else if (goodsListInfoBean.getCode() == 414) {
				mAdapter.setDatas(new ArrayList<GoodsInfo>());
				includeEmptyView.setVisibility(View.VISIBLE);
			}
			swipeRefresh.setRefreshing(false);
			break;
		// 加载更多数据
		case 3001:
			List<GoodsInfo> addDatas = goodsListInfoBean.getDatas();
			// A load-more appends only when it succeeds with at least one item. Otherwise PAGE is
			// lowered to undo onLoadMore's increment, e.g. 2 goes to 3 and back to 2, so the next
			// attempt asks for the same page.
			if (goodsListInfoBean.getCode() == 200 && addDatas.size() > 0) {
				mAdapter.appendDataList(goodsListInfoBean.getDatas());
			} else {
				PAGE--;
				ToastUtil.showInfoToast("没有更多数据...");
			}
			// Releases the list's load-more state whether or not data was added.
			mListView.onLoadComplete();
			break;
		}
		// Runs after both codes to close the loading view opened by findGoodList for a refresh.
		hideLoadView();
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * 加载更多数据
	 */
	@Override
	public void onLoadMore() {
		// Raised before the request; findGoodList and onMessageCallBack lower it again if the load
		// does not add data.
		PAGE++;
		findGoodList(3001, mScreenCateId,
				mPriceRangeId);
	}

	/**
	 * 下拉刷新数据
	 */
	@Override
	public void onRefresh() {
		PAGE = 1;
		findGoodList(3000, mScreenCateId,
				mPriceRangeId);
	}

	// 商品的筛选分类
	private void loadCateData() {
		// Each entry is split on "_" into a numeric id and a name; id -1 is the entry selected by
		// default. A non-numeric id makes parseInt throw.
		String filterArray[] = getResources().getStringArray(R.array.filterArray);
		for (String filterString : filterArray) {
			String idName[] = filterString.split("_");
			int id = Integer.parseInt(idName[0]);

			CategoryFilterItem categoryFilterItem = new CategoryFilterItem(id,
					idName[1], false);
			if (id == -1)
				categoryFilterItem.categoryIsSelected = true;
			mCategoryFilterItems.add(categoryFilterItem);
		}
	}

	// 添加商品的筛选价格区间
	private void loadPriceData() {
		// Same "id_name" format as the category array; the -1 entry is preselected, matching
		// mPriceRangeId's initial -1.
		String priceArray[] = getResources().getStringArray(R.array.priceArray);
		for (String priceString : priceArray) {
			String priceName[] = priceString.split("_");
			
			// 筛选的价格
			int priceNameIdInt = Integer.parseInt(priceName[0]);
			PriceFilterItem priceFilterItem = new PriceFilterItem(
					priceNameIdInt, priceName[1], false);
			// 如果是全部价格区间，则将该处设置为默认选择
			if (priceNameIdInt == -1)
				priceFilterItem.priceIsSelected = true;
			mPriceFilterItems.add(priceFilterItem);
		}
	}

	// 对于排序的数组，默认使用所有商品的排序数组
	private void loadOrderData() {
		// Entries are split on "~"; the second part is compared with mOrderValue to preselect the
		// default sort, so mOrderValue must be set before the loop.
		int id = R.array.allGoodsOrderArray;

		// 如果是全部关注的商品和商品推荐进来的需要改变它的id和数据
		if (mGoodsPageType == 1) {
			// Types 1 and 2 change both the default sort field and the array; any other type keeps
			// add_time and the all-goods array.
			mOrderValue = "con_time";
			id = R.array.concernGoodsOrderArray;
		} else if (mGoodsPageType == 2) {
			mOrderValue = "recommend_time";
			id = R.array.recommendGoodsOrderArray;
		}
		String orderArray[] = getResources().getStringArray(id);
		for (String value : orderArray) {
			String itemText[] = value.split("~");
			boolean isSelected = false;
			if (itemText[1].equals(mOrderValue))
				isSelected = true;
			OrderItem orderItem = new OrderItem(itemText[1], itemText[0],
					itemText[2], isSelected);
			mOrderItems.add(orderItem);
		}
	}

	// 商品的筛选PopupWindow
	private void showFilterPopup() {
		// The popup gets the same lists this activity keeps, so its selections are visible in
		// onOkClicked without copying.
		FilterPopupWindow filterPopupWindow = new FilterPopupWindow(
				OldGoodsSearchActivity.this, mCategoryFilterItems,
				mPriceFilterItems);

		filterPopupWindow.showPopupWindow(mOrderActionBar, Gravity.BOTTOM);
		// 对确定按钮的监听
		filterPopupWindow
				.setOnItemSelectedListener(new FilterPopupWindow.OnOkClickedListener() {

					@Override
					public void onOkClicked() {
						// 判断选择的是哪一种商品的分类
						for (CategoryFilterItem categoryFilterItem : mCategoryFilterItems) {
							if (categoryFilterItem.categoryIsSelected) {
								mScreenCateId = categoryFilterItem.categoryId;
								mCategroyName = categoryFilterItem.categroyName;
								break;
							}
						}

						// 判断选取的是哪一种价格区间
						for (PriceFilterItem priceFilterItem : mPriceFilterItems) {
							if (priceFilterItem.priceIsSelected) {
								mPriceRangeId = priceFilterItem.priceRangeId;
								mPriceName = priceFilterItem.priceName;
								break;
							}
						}
						// The range label is updated from the new values before the refreshed
						// search starts.
						setSearchRange();

						findGoodList(3000, mScreenCateId, mPriceRangeId);
					}
				});
	}

	// 用来设置关于列表和网格的结果
	private void setFilterData(int type, String isArrayShow) {
		// Only TYPE_LIST_GRID switches list/grid; other types are ignored. The new adapter takes
		// the current data, so loaded items survive the switch.
		if (type == OrderActionBar.TYPE_LIST_GRID) {
			mIsArrayShow = isArrayShow;
			if (mIsArrayShow.equals("0")) {
				mOrderActionBar.setListGridTagIcon("1");
				mAdapter = new GoodListAdapter(mContext, mGoodsPageType, mAdapter.getAllDatas());
			} else {
				mOrderActionBar.setListGridTagIcon("0");
				// A new grid adapter has no click listener yet, so it must be attached again here
				// or grid taps would do nothing.
				mGoodGridAdapter = new GoodGridAdapter(mContext, mGoodsPageType, mAdapter.getAllDatas());
				mGoodGridAdapter.setOnListGridItemClickListener(onListGridItemClickListener);
				mAdapter = mGoodGridAdapter;
			}

			mListView.setAdapter(mAdapter);

			// 记录用用户当前的界面是列表还是网格
			SpConfig.getInstance().putString("list_grid_string", mIsArrayShow);
		}

	}

	// 商品的排序OrderPopupWindow
	private void showOrderPopup() {
		// 显示排序的popup
		OrderPopupWindow orderPopupWindow = new OrderPopupWindow(
				OldGoodsSearchActivity.this, mOrderItems);
		orderPopupWindow.showPopupWindow(mOrderActionBar, Gravity.BOTTOM);
		// The listener is set after the popup is shown; the popup marks the chosen OrderItem
		// before this callback runs.
		orderPopupWindow
				.setOnOrderItemClickListener(new OrderPopupWindow.OnOrderItemClickListener() {

					@Override
					public void onItemClicked() {
						// The first selected item supplies the sort direction, sort field and
						// action bar text.
						for (OrderItem orderItem : mOrderItems) {
							if (orderItem.isSelected) {
								mOrderKeyword = orderItem.order;
								mOrderValue = orderItem.key;
								mOrderActionBar.setOrderText(orderItem.value);
								break;
							}
						}
						// A changed sort always reloads from page 1.
						findGoodList(3000, mScreenCateId, mPriceRangeId);
					}
				});
	}

	// 根据筛选条件去网络请求数据
	private void findGoodList(int msg, int screenCateId, int priceRangeId) {
		// 没有网络
		if (!NetworkUtil.isNetworkAvailable()) {
			// Without a network nothing is requested: the spinners stop, and a load-more also
			// undoes its page increment and releases the footer.
			ToastUtil.showWarnToast(AppApplication.getInstance().getResources().getString(R.string.network_connection_failed));
			hideLoadView();
			swipeRefresh.setRefreshing(false);
			if (msg == 3001) {
				PAGE--;
				mListView.onLoadComplete();
			}
		} else if (mSearchKeyword != null && !mSearchKeyword.equals("")) {
			// 刷新查询
			if (msg == 3000) {
				// Only a refresh resets the page and shows the full loading view; a load-more
				// relies on the list footer.
				PAGE = 1;
				showLoadView();
			}

			// An id of -1 means no filter and is sent as null.
			String screenCateId_String = null;
			String priceRangeId_String = null;
			if (screenCateId != -1) {
				screenCateId_String = String.valueOf(screenCateId);
			}

			if (priceRangeId != -1) {
				priceRangeId_String = String.valueOf(priceRangeId);
			}

			// Requests 20 items per page and passes msg, the same 3000/3001 code that
			// onMessageCallBack tells apart.
			GoodsLogic.getInstance().findGoodsListByKeyWord(mHandler, String.valueOf(PAGE), "20",
					screenCateId_String, priceRangeId_String, mOrderValue,
					mOrderKeyword, mSearchKeyword, mGoodsPageType, msg);
		} else {
			// No keyword yet: the pull-to-refresh spinner is stopped, and a load-more is rolled
			// back the same way as in the offline case.
			swipeRefresh.setRefreshing(false);
			if (msg == 3001) {
				PAGE--;
				mListView.onLoadComplete();
			}
		}
	}
}
