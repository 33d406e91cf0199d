/*
 * Shows a paged list of goods as either a list or a two-column grid, with category and price
 * filters and a chosen sort order. mGoodsPageType, read from the launching intent, picks the
 * title, the default sort key, the order menu and which GoodsLogic query findGoodsList calls. A
 * load is started by operateData, onRefresh or onLoadMore with code 3000 (replace) or 3001
 * (append). The result comes back through onMessageCallBack, which fills whichever adapter is on
 * screen. PAGE is shared state: it is raised before a load-more and lowered again when that load
 * fails or returns nothing.
 */
package com.norrelor.cuiyuan.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvetix.ui.R;
import com.norrelor.cuiyuan.AppApplication;
import com.norrelor.cuiyuan.adapter.GoodGridAdapter;
import com.norrelor.cuiyuan.adapter.GoodListAdapter;
import com.norrelor.cuiyuan.bean.CommonBean;
import com.norrelor.cuiyuan.bean.GoodsInfo;
import com.norrelor.cuiyuan.bean.GoodsListInfoBean;
import com.norrelor.cuiyuan.bean.RecommendGoodsBean;
import com.norrelor.cuiyuan.bean.params.GoodConcernParam;
import com.norrelor.cuiyuan.common.constants.MsgConstant;
import com.norrelor.cuiyuan.common.db.SQLiteHelper;
import com.norrelor.cuiyuan.common.logic.GoodsLogic;
import com.norrelor.cuiyuan.common.utils.DateUtil;
import com.norrelor.cuiyuan.common.utils.SpConfig;
import com.norrelor.cuiyuan.framework.base.ui.UIBaseActivity;
import com.norrelor.cuiyuan.framework.common.AppThreadPool;
import com.norrelor.cuiyuan.framework.common.XL;
import com.norrelor.cuiyuan.framework.utils.NetworkUtil;
import com.norrelor.cuiyuan.framework.utils.ToastUtil;
import com.norrelor.cuiyuan.framework.view.CYDialog;
import com.norrelor.cuiyuan.framework.view.CustomRefreshListView;
import com.norrelor.cuiyuan.interfaces.OnListGridItemClickListener;
import com.norrelor.cuiyuan.view.ActionBar;
import com.norrelor.cuiyuan.view.OrderActionBar;
import com.norrelor.cuiyuan.view.popwindow.FilterPopupWindow;
import com.norrelor.cuiyuan.view.popwindow.OrderPopupWindow;
import com.norrelor.cuiyuan.view.popwindow.entity.CategoryFilterItem;
import com.norrelor.cuiyuan.view.popwindow.entity.OrderItem;
import com.norrelor.cuiyuan.view.popwindow.entity.PriceFilterItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GoodsListActivity extends UIBaseActivity implements
		CustomRefreshListView.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Initial backing list handed to both adapters; after a mode switch each new adapter is built
	 * from the other adapter's getAllDatas instead.
	 */
	private List<GoodsInfo> messages = new ArrayList<GoodsInfo>();

	private GoodListAdapter mGoodListAdapter;
	private GoodGridAdapter mGoodGridAdapter;
	private SwipeRefreshLayout swipeRefresh;
	private CustomRefreshListView mListView;
	private RelativeLayout rl_searchRange;
	private TextView tv_searchRange;

	/**
	 * 1-based page number sent as a string with page size "20"; reset to 1 on every full reload.
	 */
	private int PAGE = 1;

	/**
	 * Index of the list item last flagged with setIsSelected(1), or -1 for none; cleared on each
	 * full reload so an old index is not used against new data.
	 */
	private int mPosition = -1;

	private ActionBar mActionBar;
	/**
	 * "0" selects the list adapter and any other value the grid adapter; persisted under
	 * "list_grid_string".
	 */
	private String mIsArrayShow = "0";
	private OrderActionBar mOrderActionBar;

	// 排序参数
	private List<OrderItem> mOrderItems = new ArrayList<OrderItem>();

	// 下拉查询条件
	private List<CategoryFilterItem> mCategoryFilterItems = new ArrayList<CategoryFilterItem>();
	private List<PriceFilterItem> mPriceFilterItems = new ArrayList<PriceFilterItem>();
	/**
	 * Both ids use -1 for "no filter", which findGoodsList sends as null; each name feeds the
	 * search-range text.
	 */
	private int mScreenCateId = -1;
	private String mCategroyName = "";
	private int mPriceRangeId = -1;
	private String mPriceName = "";
	/**
	 * Default sort key; findView replaces it for page types 1 and 2 before loadOrderData
	 * preselects the order entry whose key matches it.
	 */
	private String mOrderValue = "add_time";
	private String mOrderKeyword = "desc";

	/**
	 * 0 to 3 from the intent; 1 queries findConcernGoodsList, 2 findRecommendGoodsList, 0 and 3
	 * findGoodsList, and 3 also fixes the category to 6.
	 */
	private int mGoodsPageType = 0;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		// Only code 100 is handled: it carries the read records loaded from SQLite, which replace
		// the field and go to both adapters before the first page is requested.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			case 100:
				recommendGoodsBeans = (List<RecommendGoodsBean>) msg.obj;
				mGoodListAdapter.setRecommendGoodsBeans(recommendGoodsBeans);
				mGoodGridAdapter.setRecommendGoodsBeans(recommendGoodsBeans);
				findGoodsList(3000, mScreenCateId,
						mPriceRangeId);
				break;
			}
		}
	};

	/**
	 * Read records for page type 2; item clicks on that page type append a bean with _id 0, the
	 * goods id and the current time.
	 */
	private List<RecommendGoodsBean> recommendGoodsBeans = new ArrayList<RecommendGoodsBean>();

	/**
	 * Adapter position of the last tapped list row, so the next tap can hide that row's ivSelected
	 * marker; -1 before any tap.
	 */
	private int mListCurrentSelectedPosition = -1;

	@Override
	public int getMainLyaoutId() {
		return R.layout.activity_goods_list;
	}

	@Override
	public void init(Intent intent) {
		// Falls back to 0 when the extra is missing.
		mGoodsPageType = intent.getIntExtra(
				"goods_page_type_int",
				0);
	}

	@Override
	public void findView() {
		mActionBar = (ActionBar) getViewById(R.id.actionBar);
		ActionBar.ActionBarItem item = mActionBar.createItem(
				getString(R.string.goodsSearch), R.drawable.action_search);
		mActionBar.addItem(item);
		// setTitle uses resource titles for types 0 to 2; the branches below overwrite the title
		// again for types 1, 2 and 3.
		setTitle();

		mOrderActionBar = (OrderActionBar) getViewById(R.id.orderActionBar);
		swipeRefresh = (SwipeRefreshLayout) getViewById(R.id.swipeRefresh_goods);
		mListView = (CustomRefreshListView) getViewById(R.id.lv_goods);

		rl_searchRange = (RelativeLayout) getViewById(R.id.rl_searchRange);
		tv_searchRange = (TextView) getViewById(R.id.tv_searchRange);

		// Read before the adapters are built, because initEvent's setAdapterAndEvent decides the
		// adapter from it.
		mIsArrayShow = SpConfig.getInstance().getString(
				"list_grid_string", "0");
		mGoodListAdapter = new GoodListAdapter(mContext, mGoodsPageType,
				messages);
		mGoodGridAdapter = new GoodGridAdapter(mContext, mGoodsPageType,
				messages);

		// Sort keys must be set here, before loadOrderData runs at the end of this method.
		if (mGoodsPageType == 1) {
			mActionBar.setTitle("关注商品");
			mOrderValue = "con_time";
		} else if (mGoodsPageType == 2) {
			mActionBar.setTitle("推荐商品");
			mOrderValue = "recommend_time";
		} else if (mGoodsPageType == 3) {
			mActionBar.setTitle(getString(R.string.mao_liao));
			mOrderActionBar.hideFilter(false);
			// This category is sent with every query; loadCateData leaves id 6 out of the filter
			// menu for every type except 1.
			mScreenCateId = 6;
		}
		loadCateData();
		loadPriceData();
		loadOrderData();
	}

	/**
	 * Builds "price,category," from the selected names and cuts the final comma. For example,
	 * price "P" and category "C" give "P,C". The row is shown only when an id is not -1, so at
	 * least one name is appended and the substring never runs on an empty string.
	 */
	private void setSearchRange() {
		StringBuilder sbSearchRange = new StringBuilder("");
		if (mScreenCateId == -1 && mPriceRangeId == -1) {
			rl_searchRange.setVisibility(View.GONE);
		} else {
			rl_searchRange.setVisibility(View.VISIBLE);
			if (mPriceRangeId != -1) {
				sbSearchRange.append(mPriceName + ",");
			}
			if(mScreenCateId != -1){
				sbSearchRange.append(mCategroyName + ",");
			}
			String rangeText = sbSearchRange.toString();
			tv_searchRange.setText(rangeText.substring(0, rangeText.length() - 1));
		}
	}

	@Override
	public void initEvent() {
		swipeRefresh.setOnRefreshListener(this);
		mListView.setOnLoadMoreListener(this);
		// Installs the list or grid adapter according to the saved display mode.
		setAdapterAndEvent();

		mActionBar.setOnItemClickListener(new ActionBar.OnItemClickListener() {
			@Override
			public void onItemClicked(String itemText) {
				// The action bar reports items by their text, so the click is matched against the
				// same string resource used to create the item.
				if (itemText.equals(getString(R.string.goodsSearch))) {
					Intent intent = new Intent(GoodsListActivity.this,
							GoodsSearchActivity.class);
					intent.putExtra("search_type_int",
							mGoodsPageType);
					openActivity(intent);
				}
			}

			@Override
			public void onBackClicked() {
				finish();
			}
		});

		mOrderActionBar.setOnItemClickListener(new OrderActionBar.OnItemClickListener() {
			@Override
			public void onFilterListener(int type, String condition) {
				setFilterData(type, condition);
			}

			@Override
			public void onFilterClicked() {
				showFilterPopup();
			}

			@Override
			public void onOrderClicked() {
				showOrderPopup();
			}
		});
	}

	@Override
	public void operateData() {
		// The loading view is hidden in onMessageCallBack, or in findGoodsList when there is no
		// network.
		showLoadView();
		PAGE = 1;
		// Recommend pages first load the read records from SQLite on a pool thread. They are then
		// posted back as message 100, so they are set on both adapters and findGoodsList, which
		// touches views, runs on the main thread.
		if (this.mGoodsPageType == 2) {
			AppThreadPool.getInstance(AppThreadPool.ENUM_Thread_Level.TL_common).submit(new Runnable() {

				@Override
				public void run() {
					List<RecommendGoodsBean> beans = new SQLiteHelper(GoodsListActivity.this).getAllRecommendGoodsInfo();
					handler.obtainMessage(100, beans).sendToTarget();
				}
			});
		} else {
			findGoodsList(3000, mScreenCateId,
					mPriceRangeId);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// For types 1 and 3 a stored update flag causes one full refresh and is removed so it
		// fires once. Otherwise a stored goods id other than -1 marks that goods with
		// setIsAppointmented(1) in the loaded data.
		boolean isUpdated = SpConfig.getInstance().getBool(
				"goods_has_update_boolean");
		int yueGoodsId = SpConfig.getInstance().getInt(
				"goods_yue_id_int");
		if (isUpdated
				&& (this.mGoodsPageType == 1 || this.mGoodsPageType == 3)) {
			mPosition = -1;
			SpConfig.getInstance().removeData("goods_has_update_boolean");
			onRefresh();
		} else if (yueGoodsId != -1) {
			boolean flag = false;
			// Stops at the first goods whose id matches.
			for (Iterator<GoodsInfo> iterator = messages.iterator(); iterator
					.hasNext();) {
				GoodsInfo goodsInfo = iterator.next();
				if (goodsInfo != null && goodsInfo.getGoodsId() == yueGoodsId) {
					goodsInfo.setIsAppointmented(1);
					flag = true;
					break;
				}
			}
			// Removed even when no goods matched, so the id is not applied again on a later
			// resume.
			SpConfig.getInstance().removeData("goods_yue_id_int");
			if (flag) {
				// Both adapters are notified because either one may be on screen.
				mGoodListAdapter.notifyDataSetChanged();
				mGoodGridAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onMessageCallBack(Message msg) {
		switch (msg.what) {
		case 3000:
			// A full reload replaces the items, so the old selection index no longer applies.
			mPosition = -1;
			GoodsListInfoBean goodsListInfoBean = (GoodsListInfoBean) msg.obj;
			// Any code other than 200 shows an empty list rather than keeping the old items.
			if (goodsListInfoBean.getCode() == 200) {
				setDataSource(goodsListInfoBean.getDatas());
			} else {
				setDataSource(new ArrayList<GoodsInfo>());
			}

			swipeRefresh.setRefreshing(false);
			break;
		case 3001:
			GoodsListInfoBean goodsListInfoBeans = (GoodsListInfoBean) msg.obj;
			// An error or an empty page undoes the PAGE++ from onLoadMore. For example, if PAGE 3
			// returns nothing, PAGE goes back to 2 and the next load-more asks for page 3 again.
			if (goodsListInfoBeans.getCode() == 200
					&& goodsListInfoBeans.getDatas().size() > 0) {
				appendDataSource(goodsListInfoBeans.getDatas());
			} else {
				PAGE--;
				ToastUtil.showInfoToast("没有更多数据...");
			}

			mListView.onLoadComplete();
			break;
		case MsgConstant.MSG_CONCERN_GOODDEATLINFOACTIVITY:
			CommonBean mCommonBean = (CommonBean) msg.obj;
			// After a successful unfollow the first page is reloaded so the removed goods leaves
			// the list.
			if (mCommonBean.getCode() == 200) {
				onRefresh();
			}
			break;
		}

		// Runs for every message code, including ones not handled above.
		hideLoadView();
	}

	@Override
	public void onClick(View v) {

	}

	/*------------------------------ LoadMore ---------------------------*/

	@Override
	public void onLoadMore() {
		// Raised before the request; findGoodsList or onMessageCallBack lower it again on failure.
		PAGE++;
		findGoodsList(3001, mScreenCateId,
				mPriceRangeId);
	}

	/*----------------------------下拉刷新-----------------------------*/

	@Override
	public void onRefresh() {
		PAGE = 1;
		findGoodsList(3000, mScreenCateId, mPriceRangeId);
	}

	/*----------------------------以下是数据查询条件以及菜单-----------------*/

	/**
	 * 商品筛选按弹层
	 * 
	 */
	private void showFilterPopup() {
		// The popup toggles the selected flags on the shared filter item lists; the OK handler
		// reads them back.
		FilterPopupWindow popupWindow = new FilterPopupWindow(this,
				mCategoryFilterItems, mPriceFilterItems);
		popupWindow.showPopupWindow(mOrderActionBar, Gravity.BOTTOM);
		popupWindow
				.setOnItemSelectedListener(new FilterPopupWindow.OnOkClickedListener() {
					@Override
					public void onOkClicked() {
						// Takes the first selected category; if none is selected, the previous id
						// and name stay.
						for (CategoryFilterItem filterItem : mCategoryFilterItems) {
							if (filterItem.categoryIsSelected) {
								mScreenCateId = filterItem.categoryId;
								mCategroyName = filterItem.categroyName;
								break;
							}
						}

						for (PriceFilterItem filterItem : mPriceFilterItems) {
							if (filterItem.priceIsSelected) {
								mPriceRangeId = filterItem.priceRangeId;
								mPriceName = filterItem.priceName;
								break;
							}
						}

						// Refreshes the search-range text, then operateData reloads from page 1,
						// re-reading SQLite first on page type 2.
						setSearchRange();
						operateData();
					}
				});
	}

	private void setFilterData(int type, String condition) {
		// Only the list/grid toggle is handled; other types are ignored.
		if (type == OrderActionBar.TYPE_LIST_GRID) {
			mIsArrayShow = condition;
			setAdapterAndEvent();
			// Saved so the next time this screen opens it uses the same display mode.
			SpConfig.getInstance().putString("list_grid_string",
					mIsArrayShow);
		}
	}

	/**
	 * 商品排序弹层
	 * 
	 */
	private void showOrderPopup() {
		OrderPopupWindow popupWindow = new OrderPopupWindow(this, mOrderItems);
		popupWindow.showPopupWindow(mOrderActionBar, Gravity.BOTTOM);
		popupWindow
				.setOnOrderItemClickListener(new OrderPopupWindow.OnOrderItemClickListener() {
					@Override
					public void onItemClicked() {
						// Copies the first selected entry's order, key and display value into the
						// query state and the bar label.
						for (OrderItem filterItem : mOrderItems) {
							if (filterItem.isSelected) {
								mOrderKeyword = filterItem.order;
								mOrderValue = filterItem.key;
								mOrderActionBar.setOrderText(filterItem.value);
								break;
							}
						}

						// Reloads with code 3000, so onMessageCallBack replaces the shown items
						// with the newly sorted ones.
						showLoadView();
						findGoodsList(3000,
								mScreenCateId, mPriceRangeId);
					}
				});
	}

	private void loadCateData() {
		// Each entry is "id_name" split on "_", so "3_X" gives id 3 and name "X". The id -1 entry
		// starts selected and its name becomes the current category name.
		String[] filterArray = getResources().getStringArray(R.array.filterArray);
		for (String s : filterArray) {
			String[] idNames = s.split("_");
			int id = Integer.parseInt(idNames[0]);
			if (mGoodsPageType != 1 && id == 6) {
				continue;
			}

			CategoryFilterItem categoryFilterItem = new CategoryFilterItem(id, idNames[1], false);
			if(id == -1) {
				categoryFilterItem.categoryIsSelected = true;
				mCategroyName = idNames[1];
			}
			mCategoryFilterItems.add(categoryFilterItem);
		}
	}

	private void loadPriceData() {
		// Same "id_name" format as categories; the id -1 entry starts selected and supplies
		// mPriceName.
		String[] priceArray = getResources().getStringArray(R.array.priceArray);
		for (String s : priceArray) {
			String[] idNames = s.split("_");
			int id = Integer.parseInt(idNames[0]);
			PriceFilterItem priceFilterItem = new PriceFilterItem(id, idNames[1], false);
			if(id == -1) {
				priceFilterItem.priceIsSelected = true;
				mPriceName = idNames[1];
			}
			mPriceFilterItems.add(priceFilterItem);
		}
	}

	private void loadOrderData() {
		// Page types 1 and 2 have their own order menus; all other types use the all-goods menu.
		int resId = R.array.allGoodsOrderArray;
		if (mGoodsPageType == 1) {
			resId = R.array.concernGoodsOrderArray;
		} else if (mGoodsPageType == 2) {
			resId = R.array.recommendGoodsOrderArray;
		}

		String[] orderArray = getResources().getStringArray(resId);
		for (String s : orderArray) {
			// Entries are split on "~" into three parts; the part at index 1 is the sort key
			// compared with mOrderValue to preselect one entry.
			String[] itemTexts = s.split("~");
			boolean isSelected = false;
			if (itemTexts[1].equals(mOrderValue)) {
				isSelected = true;
			}
			OrderItem filterItem = new OrderItem(itemTexts[1], itemTexts[0],itemTexts[2], isSelected);
			mOrderItems.add(filterItem);
		}
	}

	/**
	 * The parameters shadow the fields of the same names. Without a network it only shows a toast,
	 * stops both loading indicators and undoes a load-more's page step. Otherwise -1 ids become
	 * null and the request for the current page goes out with msg as the reply code.
	 */
	private void findGoodsList(int msg, int mScreenCateId, int mPriceRangeId) {
		if (!NetworkUtil.isNetworkAvailable()) {
			ToastUtil.showWarnToast(AppApplication.getInstance().getResources()
					.getString(R.string.network_connection_failed));
			hideLoadView();

			swipeRefresh.setRefreshing(false);
			mListView.onLoadComplete();
			// Only load-more requests have raised PAGE, so only they are undone.
			if (msg == 3001) {
				PAGE--;
			}
		} else {
			String screenCateId = null;
			String priceRangeId = null;
			if (mScreenCateId != -1) {
				screenCateId = String.valueOf(mScreenCateId);
			}

			if (mPriceRangeId != -1) {
				priceRangeId = String.valueOf(mPriceRangeId);
			}

			// Types 0 and 3 use the same query; any other type sends no request.
			switch (mGoodsPageType) {
			case 0:
				GoodsLogic.getInstance().findGoodsList(
						mHandler,
						PAGE + "",
						"20",
						screenCateId, priceRangeId, mOrderValue, mOrderKeyword,
						msg);
				break;
			case 1:
				GoodsLogic.getInstance().findConcernGoodsList(
						mHandler,
						PAGE + "",
						"20",
						screenCateId, priceRangeId, mOrderValue, mOrderKeyword,
						msg);
				break;
			case 2:
				GoodsLogic.getInstance().findRecommendGoodsList(
						mHandler,
						PAGE + "",
						"20",
						screenCateId, priceRangeId, mOrderValue, mOrderKeyword,
						msg);
				break;
			case 3:
				GoodsLogic.getInstance().findGoodsList(
						mHandler,
						PAGE + "",
						"20",
						screenCateId, priceRangeId, mOrderValue, mOrderKeyword,
						msg);
				break;
			default:
				break;
			}
		}
	}

	private void setTitle() {
		switch (mGoodsPageType) {
		case 0:
			mActionBar.setTitle(R.string.goodsList);
			break;
		case 1:
			mActionBar.setTitle(R.string.attentionGoodsList);
			break;
		case 2:
			mActionBar.setTitle(R.string.recommendGoodsList);
			break;
		default:
			break;
		}
	}

	/**
	 * Installed only on the grid adapter by setAdapterAndEvent.
	 */
	private OnListGridItemClickListener onGridItemClickListener = new OnListGridItemClickListener() {

		@Override
		public void onItemLongClick(int position, final GoodsInfo goodsInfo) {
			// Long press acts only on page type 1; network is checked before the dialog opens and
			// again when OK is pressed.
			if (mGoodsPageType == 1) {
				if (!NetworkUtil.isNetworkAvailable()) {
					ToastUtil
							.showWarnToast(AppApplication.getInstance()
									.getResources()
									.getString(
											R.string.network_connection_failed));
				} else {
					CYDialog cyDialog = new CYDialog(getString(R.string.title_tip), 
							null, 
							"你确定要取消关注该商品吗？", 
							getString(R.string.cancel),
							
							new CYDialog.OnBtnClickListener() {

								@Override
								public void onClick() {

								}
							}, 
							
							getString(R.string.ok),
							
							new CYDialog.OnBtnClickListener() {
						
								@Override
								public void onClick() {
									if (!NetworkUtil.isNetworkAvailable()) {
										ToastUtil
												.showWarnToast(AppApplication
														.getInstance()
														.getResources()
														.getString(
																R.string.network_connection_failed));
									} else {
										// Sends "0" with the goods id; the reply arrives as
										// MSG_CONCERN_GOODDEATLINFOACTIVITY and refreshes the list
										// on code 200.
										GoodsLogic.getInstance().concernGood(
												mHandler,
												new GoodConcernParam(goodsInfo
														.getGoodsId() + "", "0"),
												MsgConstant.MSG_CONCERN_GOODDEATLINFOACTIVITY);
										
									}
								}
							});
					cyDialog.show(getSupportFragmentManager(), "dialog");
				}
			}
		}

		@Override
		public void onItemClick(int position, GoodsInfo goodsInfo) {
			if (mGoodsPageType == 2) {
				// Each grid row holds two goods, so position / 2 is the row, even positions are
				// the left cell and odd positions the right. For example, position 5 with first
				// visible row 1 gives child index 1, right cell.
				int clickItemViewPostion = position / 2;
				int selectedPosition = clickItemViewPostion
						- mListView.getFirstVisiblePosition();
				int visibleItemCount = mListView.getChildCount();
				XL.d(TAG, TAG + "==>onListItemClickListener,点击item位置和总item数目:"
						+ selectedPosition + "," + visibleItemCount);
				View view = null;
				if (position % 2 == 0) {
					// getChildAt counts only visible rows, so rows outside that range are skipped.
					if (selectedPosition >= 0
							&& selectedPosition < visibleItemCount) {
						view = mListView.getChildAt(selectedPosition)
								.findViewById(R.id.llLeft);
					}
				} else {
					if (selectedPosition >= 0
							&& selectedPosition < visibleItemCount) {
						view = mListView.getChildAt(selectedPosition)
								.findViewById(R.id.llRight);
					}
				}
				if (null != view) {
					view.setBackgroundResource(R.drawable.item_bg);
				}

				// Records the read goods with _id 0 and the current time in DateUtil.DATE_FORMAT.
				RecommendGoodsBean bean = new RecommendGoodsBean();
				bean.set_id(0);
				bean.setGoods_id(goodsInfo.getGoodsId());
				bean.setRead_time(DateUtil.toDate(System.currentTimeMillis(),
						DateUtil.DATE_FORMAT));
				recommendGoodsBeans.add(bean);
			}

			// Opens the detail screen with goods id, shop id and page type.
			Intent intent = new Intent();
			intent.putExtra("goods_id_int", goodsInfo.getGoodsId());
			intent.putExtra("shop_id_int", goodsInfo.getShopId());
			intent.putExtra("goods_page_type_int", mGoodsPageType);
			intent.setClass(mContext, GoodsDetailInfoNewActivity.class);
			openActivity(intent);
		}
	};

	private CustomRefreshListView.OnItemClickListener onListItemClickListener = new CustomRefreshListView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Clears the flag on the goods selected earlier before the new one is flagged.
			if (mPosition != -1) {
				((GoodsInfo) mGoodListAdapter.getItem(mPosition)).setIsSelected(0);
			}

			ImageView ivSelected = (ImageView) getViewById(view, R.id.ivSelected);
			ivSelected.setVisibility(View.VISIBLE);

			// The previous row's marker is hidden only while that row is among the visible
			// children.
			if (mListCurrentSelectedPosition != -1) {
				int itemViewPosition = mListCurrentSelectedPosition
						- mListView.getFirstVisiblePosition();
				int visibleItemCount = mListView.getChildCount();
				XL.d(TAG, TAG + "==>onListItemClickListener,点击item位置和总item数目:"
						+ itemViewPosition + "," + visibleItemCount);
				if (itemViewPosition >= 0
						&& itemViewPosition < visibleItemCount) {
					View preSelectedView = mListView.getChildAt(itemViewPosition);
					ImageView ivPreSelected = (ImageView) getViewById(preSelectedView, R.id.ivSelected);
					ivPreSelected.setVisibility(View.INVISIBLE);
				}
			}
			
			mListCurrentSelectedPosition = position;
			GoodsInfo info = (GoodsInfo) mGoodListAdapter.getItem(position);
			// On page type 2 the tapped row gets the item_bg background and a read record is
			// added, as in the grid listener.
			if (mGoodsPageType == 2){
				LinearLayout ll_container = (LinearLayout) getViewById(view, R.id.ll_container);
				ll_container.setBackgroundResource(R.drawable.item_bg);

				RecommendGoodsBean bean = new RecommendGoodsBean();
				bean.set_id(0);
				bean.setGoods_id(info.getGoodsId());
				bean.setRead_time(DateUtil.toDate(System.currentTimeMillis(), DateUtil.DATE_FORMAT));
				recommendGoodsBeans.add(bean);
			}

			mPosition = position;
			((GoodsInfo) mGoodListAdapter.getItem(position)).setIsSelected(1);
			Intent intent = new Intent(mContext, GoodsDetailInfoNewActivity.class);
			intent.putExtra("goods_id_int", info.getGoodsId());
			intent.putExtra("shop_id_int", info.getShopId());
			intent.putExtra("goods_page_type_int", mGoodsPageType);
			intent.putExtra("is_my_shop_boolean", false);
			openActivity(intent);
		}
	};

	/**
	 * Registered only in list mode and only for page type 1; OK sends the unfollow request for the
	 * long-pressed goods.
	 */
	private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			final int mGoodId = ((GoodsInfo) mGoodListAdapter.getItem(position))
					.getGoodsId();
			CYDialog cyDialog = new CYDialog(getString(R.string.title_tip), 
					null, 
					"你确定要取消关注该商品吗？", 
					getString(R.string.cancel),
					
					new CYDialog.OnBtnClickListener() {

						@Override
						public void onClick() {

						}
					}, 
					
					getString(R.string.ok),
					
					new CYDialog.OnBtnClickListener() {
				
						@Override
						public void onClick() {
							GoodsLogic.getInstance().concernGood(
									mHandler,
									new GoodConcernParam(mGoodId
											+ "", "0"),
									MsgConstant.MSG_CONCERN_GOODDEATLINFOACTIVITY);
							
						}
					});
			cyDialog.show(getSupportFragmentManager(), "dialog");
			return true;
		}
	};

	/**
	 * Rebuilds the adapter for the chosen mode from the other adapter's getAllDatas, so pages
	 * already loaded carry over after a switch. List mode removes the grid click listener and sets
	 * list click handlers. Grid mode routes taps through onGridItemClickListener.
	 */
	private void setAdapterAndEvent() {
		if (mIsArrayShow.equals("0")) {
			mGoodGridAdapter.setOnListGridItemClickListener(null);
			mGoodListAdapter = new GoodListAdapter(mContext, mGoodsPageType,
					mGoodGridAdapter.getAllDatas());
			mGoodListAdapter.setRecommendGoodsBeans(recommendGoodsBeans);
			mOrderActionBar.setListGridTagIcon("1");
			mListView.setOnItemClickListener(onListItemClickListener);
			// The unfollow long-press is set only for page type 1.
			if (mGoodsPageType == 1) {
				mListView.setOnItemLongClickListener(itemLongClickListener);
			}
			mListView.setAdapter(mGoodListAdapter);
		} else {
			mOrderActionBar.setListGridTagIcon("0");
			mGoodGridAdapter = new GoodGridAdapter(mContext, mGoodsPageType,
					mGoodListAdapter.getAllDatas());
			mGoodGridAdapter.setRecommendGoodsBeans(recommendGoodsBeans);
			mGoodGridAdapter
					.setOnListGridItemClickListener(onGridItemClickListener);
			mListView.setAdapter(mGoodGridAdapter);
		}
	}

	/**
	 * Only the adapter on screen receives the data; the other picks it up through getAllDatas when
	 * the mode is switched.
	 */
	private void setDataSource(List<GoodsInfo> messages) {
		if (mIsArrayShow.equals("0")) {
			mGoodListAdapter.setDatas(messages);
		} else {
			mGoodGridAdapter.setDatas(messages);
		}
	}

	/**
	 * Adds a further page to the adapter on screen, like setDataSource.
	 */
	private void appendDataSource(List<GoodsInfo> messages) {
		if (mIsArrayShow.equals("0")) {
			mGoodListAdapter.appendDataList(messages);
		} else {
			mGoodGridAdapter.appendDataList(messages);
		}
	}
}
