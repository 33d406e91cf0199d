/*
 * Shows a paged goods catalogue that can switch between a list adapter and a grid adapter, with
 * sorting, category/price/region filters, a recommended-goods mode and a follow toggle on each
 * item. init builds the order and filter item lists from string-array resources, findView creates
 * both adapters over the one shared mDatas list, and initEvent wires the tabs, action bar,
 * pull-to-refresh, load-more and item listeners. Every reload goes through loadPageData, which
 * builds request parameters from the shared sort and filter fields and posts them tagged 1.
 * onMessageCallBack handles that page response and the tag-2 follow response. loadPageData stores
 * PAGE and mIsRefresh before the request, and the callback reads them back when the response
 * arrives.
 */
package com.norrelor.cuiyuan.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ralvetix.ui.R;
import com.norrelor.cuiyuan.activity.GoodsDetailInfoNewActivity;
import com.norrelor.cuiyuan.activity.GoodsSearchActivity;
import com.norrelor.cuiyuan.adapter.DrawerAdapter;
import com.norrelor.cuiyuan.adapter.NewGoodGridAdapter;
import com.norrelor.cuiyuan.adapter.NewGoodListAdapter;
import com.norrelor.cuiyuan.bean.CommonBean;
import com.norrelor.cuiyuan.bean.DrawerListItem;
import com.norrelor.cuiyuan.bean.GoodsInfo;
import com.norrelor.cuiyuan.bean.GoodsListInfoBean;
import com.norrelor.cuiyuan.bean.RecommendGoodsBean;
import com.norrelor.cuiyuan.bean.params.GoodConcernParam;
import com.norrelor.cuiyuan.bean.params.NewGoodsListParams;
import com.norrelor.cuiyuan.common.db.SQLiteHelper;
import com.norrelor.cuiyuan.common.utils.DateUtil;
import com.norrelor.cuiyuan.common.utils.SpConfig;
import com.norrelor.cuiyuan.framework.base.ui.UIBaseFragment;
import com.norrelor.cuiyuan.framework.common.AppThreadPool;
import com.norrelor.cuiyuan.framework.common.XL;
import com.norrelor.cuiyuan.framework.logic.HttpLogic;
import com.norrelor.cuiyuan.framework.utils.ToastUtil;
import com.norrelor.cuiyuan.framework.view.CustomRefreshListView;
import com.norrelor.cuiyuan.framework.view.LoadingDialog;
import com.norrelor.cuiyuan.interfaces.OnListGridItemClickListener;
import com.norrelor.cuiyuan.view.OrderActionBar;
import com.norrelor.cuiyuan.view.popwindow.NewFilterPopupWindow;
import com.norrelor.cuiyuan.view.popwindow.OrderPopupWindow;
import com.norrelor.cuiyuan.view.popwindow.entity.AreaFilterItem;
import com.norrelor.cuiyuan.view.popwindow.entity.CategoryFilterItem;
import com.norrelor.cuiyuan.view.popwindow.entity.OrderItem;
import com.norrelor.cuiyuan.view.popwindow.entity.PriceFilterItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品视图
 */
public class TabGoodsFragment extends UIBaseFragment {
    /**
     * Opens GoodsSearchActivity when clicked.
     */
    private Button btnOpt;
	private RadioGroup group;
	/**
	 * mRadio1 clears the category and drawer id to -1; mRadio2 fixes both to 6 and hides the
	 * category filter.
	 */
	public RadioButton mRadio1, mRadio2;
	private OrderActionBar orderActionBar;
	private SwipeRefreshLayout swipeRefreshLayout;
	// 展现商品列表
	private CustomRefreshListView customRefreshListView;
	private LoadingDialog pd;
	private OnDrawerListener mOnDrawerListener;
	// 左侧菜单相关
	private List<DrawerListItem> mDrawerLeftDatas = new ArrayList<>();
	private DrawerAdapter mAdapter = null;

	/**
	 * These lists are built once in init and handed by reference to the popups; after a popup
	 * reports a click, the fragment reads the selection flags back from these same objects.
	 */
	private List<OrderItem> mOrderItems = new ArrayList<>();
	private List<PriceFilterItem> mPriceFilterItems = new ArrayList<>();
	private List<CategoryFilterItem> mCategoryFilterItems = new ArrayList<>();
	private List<AreaFilterItem> mAreaFilterItems = new ArrayList<>();
	/**
	 * 分类索引id
	 */
	private int mScreenCateId = -1;
	/**
	 * A value of -1 means the filter is off, and loadPageData then leaves the matching parameter
	 * out of the request.
	 */
	private int mPriceRangeId = -1;
	private int mRegionId = -1;
	/**
	 * The sort field and direction are sent with every request; the defaults select the add_time
	 * order entry when loadOrderData runs.
	 */
	private String mOrderValue = "add_time";
	private String mOrderKeyword = "desc";
	/**
	 * 0:列表视图;1:网格视图
	 */
	private String mIsArrayShow = "1";
	/**
	 * False on the second tab, where the filter popup is told to hide categories and onOkClicked
	 * skips reading them.
	 */
	private boolean mIsShowCategory = true;
	// 菜单状态
	private int mDrawerSelectedId = -1;
	// 当前关注操作的商品
	private GoodsInfo mConcernGoodsInfo;
	/**
	 * The page to request next: loadPageData sets it, and a 200 response increments it, so
	 * load-more asks for the following page.
	 */
	private int PAGE = 1;
	/**
	 * Records whether the pending request should replace mDatas (true) or append to it.
	 */
	private boolean mIsRefresh = true;

	/**
	 * Both adapters are built on this one list, so switching between list and grid keeps the
	 * loaded items without another request.
	 */
	private List<GoodsInfo> mDatas = new ArrayList<>();
	private NewGoodListAdapter mListAdapter = null;
	private NewGoodGridAdapter mListGridAdapter = null;

	/**
	 * 推荐商品列表数据库缓存跟踪
	 */
	private List<RecommendGoodsBean> recommendGoodsBeans = new ArrayList<>();

	/**
	 * 关注图标
	 */
	private ImageView mConcernImageView;

	/*
	 * 加载sqlite数据
	 */
	private static final int MSG_LOAD_SQLITE_RECOMMEND_DATA = 100;

	/**
	 * Runs on the main thread, so recommendData can hand over results that were read on a pool
	 * thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_LOAD_SQLITE_RECOMMEND_DATA:
				// Runs on the main thread after recommendData has loaded the read records, sets
				// them on both adapters, and refreshes the first page.
				recommendGoodsBeans = (List<RecommendGoodsBean>) msg.obj;
				mListAdapter.setRecommendGoodsBeans(recommendGoodsBeans);
				mListGridAdapter.setRecommendGoodsBeans(recommendGoodsBeans);
				loadPageData(true, 1, 20);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * True when the swipe or load-more indicator already shows progress, so loadPageData skips the
	 * modal dialog; it is cleared on every call.
	 */
	private boolean mIsListViewLoadData = false;// 是否是 Listview 加载的数据

	@Override
	public int getMainLyaoutId() {
		return R.layout.fragment_tab_goods;
	}

	@Override
	public void init(Intent intent) {
		super.init(intent);
		// The order and filter lists must exist before the popups or resetSelectParam use them; at
		// this point every filter field is still -1.
		loadDrawerLeftDatas();
		loadOrderData();
		loadCateData();
		loadPriceData();
		loadAreaData();

	}

	@Override
	public void findView() {
		super.findView();
        btnOpt = getViewById(R.id.btnOpt);
		group = getViewById(R.id.group);
		mRadio1 = getViewById(R.id.button1);
		mRadio2 = getViewById(R.id.button2);
		orderActionBar = getViewById(R.id.orderActionBar);
		swipeRefreshLayout = getViewById(R.id.swipeRefreshLayout);
		customRefreshListView = getViewById(R.id.customRefreshListView);

		// Both adapters start with drawer id -1. The grid adapter is attached first to match the
		// default mIsArrayShow of "1".
		mAdapter = new DrawerAdapter(getActivity(), mDrawerLeftDatas);
		mListAdapter = new NewGoodListAdapter(getActivity(), mDrawerSelectedId,
				mDatas);
		mListGridAdapter = new NewGoodGridAdapter(getActivity(),
				mDrawerSelectedId, mDatas);
		customRefreshListView.setAdapter(mListGridAdapter);
		mRadio1.setChecked(true);
	}

	@Override
	public void initEvent() {
		super.initEvent();

		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any tab change first clears category, price and region back to their -1 entries
				// and turns off the filter icon.
				resetSelectParam();
				if (checkedId == mRadio1.getId()) {
					mScreenCateId = -1;
					mDrawerSelectedId = -1;
					mListAdapter.setDrawerSelectedId(mDrawerSelectedId);
					mListGridAdapter.setTypeId(mDrawerSelectedId);
					loadPageData(true, 1, 20);
					mIsShowCategory = true;
					// 重置列表位置
					SpConfig.getInstance().putInt("list_position", -1);
				} else if (checkedId == mRadio2.getId()) {
					mIsShowCategory = false;
					// The second tab fixes category and drawer id to 6 and forces the add_time
					// order, keeping that entry's direction. The recommend order is left out of
					// this tab's sort popup.
					mScreenCateId = 6;
					mDrawerSelectedId = 6;
					for (OrderItem filterItem : mOrderItems) {
						if (filterItem.key.equals("add_time")) {
							mOrderKeyword = filterItem.order;
							mOrderValue = "add_time";
							filterItem.isSelected = true;
							orderActionBar.setOrderText(filterItem.value);
						} else {
							filterItem.isSelected = false;
						}
					}
					mListAdapter.setDrawerSelectedId(mDrawerSelectedId);
					mListGridAdapter.setTypeId(mDrawerSelectedId);
					loadPageData(true, 1, 20);
					// 重置列表位置
					SpConfig.getInstance().putInt("list_position", -1);
				}
			}
		});
		orderActionBar
				.setOnItemClickListener(new OrderActionBar.OnItemClickListener() {
					@Override
					public void onFilterListener(int filterType,
							String selectCondition) {
						setFilterData(filterType, selectCondition);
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

		swipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// The swipe spinner is already visible, so the loading dialog is skipped.
						mIsListViewLoadData = true;
						loadPageData(true, 1, 20);
						// 重置列表位置
						SpConfig.getInstance().putInt("list_position", -1);
					}
				});
		customRefreshListView
				.setOnLoadMoreListener(new CustomRefreshListView.OnLoadMoreListener() {
					@Override
					public void onLoadMore() {
						mIsListViewLoadData = true;
						// PAGE was already advanced by the previous successful response, so this
						// appends the next page.
						loadPageData(false, PAGE, 20);
					}
				});
		btnOpt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),GoodsSearchActivity.class);
				getActivity().startActivity(intent);
			}
		});
		// Attaches the item listeners for the current display mode; setFilterData calls it again
		// after each mode switch.
		setListViewListener();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 重置列表位置
		SpConfig.getInstance().putInt("list_position", -1);
	}

	@Override
	public void operateData() {
		super.operateData();
		// PAGE is still 1 here, so the first load is a refresh of page one.
		loadPageData(true, PAGE, 20);
	}

	private void setListViewListener() {
		// 列表视图
		if (mIsArrayShow.equals("0")) {
			mListGridAdapter.setOnListGridItemClickListener(null);
			mListGridAdapter.setOnItemOptListener(null);
			mListAdapter
					.setOnItemOptListener(new NewGoodListAdapter.OnItemOptListener() {
						@Override
						public void onConcern(ImageView imageView,
								GoodsInfo goodsInfo) {
							mConcernImageView = imageView;
							mConcernGoodsInfo = goodsInfo;
							concernOrNot();
						}
					});
			customRefreshListView
					.setOnItemClickListener(new CustomRefreshListView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							GoodsInfo goodsInfo = (GoodsInfo) mListAdapter
									.getItem(position);
							// Tapping a recommended item swaps the item icon to the read state,
							// hides its bubble and appends a read record (id 0, current time) to
							// recommendGoodsBeans before opening the detail screen.
							if (goodsInfo.getIsRecommended() == 1) {
								ImageView iv_recommend = getViewById(view,
										R.id.iv_recommend);
								ImageView iv_msg_item_paopao = getViewById(
										view, R.id.msg_item_paopao);
								iv_recommend
										.setImageResource(R.drawable.recommend_readed);
								iv_msg_item_paopao.setVisibility(View.GONE);

								RecommendGoodsBean bean = new RecommendGoodsBean();
								bean.set_id(0);
								bean.setGoods_id(goodsInfo.getGoodsId());

								bean.setRead_time(DateUtil
										.toDate(System.currentTimeMillis(),
												DateUtil.DATE_FORMAT));
								recommendGoodsBeans.add(bean);
							}
							navGoodsDetail(goodsInfo);
						}
					});
		} else {
			// 网格视图
			mListAdapter.setOnItemOptListener(null);
			mListGridAdapter
					.setOnItemOptListener(new NewGoodGridAdapter.OnListGridItemOptListener() {
						@Override
						public void onConcern(ImageView imageView,
								GoodsInfo goodsInfo) {
							mConcernImageView = imageView;
							mConcernGoodsInfo = goodsInfo;
							concernOrNot();
						}
					});
			mListGridAdapter
					.setOnListGridItemClickListener(new OnListGridItemClickListener() {
						@Override
						public void onItemLongClick(int postion,
								GoodsInfo goodsInfo) {
						}

						@Override
						public void onItemClick(int postion,
								GoodsInfo goodsInfo) {
							// 推荐商品标记为已读
							if (goodsInfo.getIsRecommended() == 1) {
								// 左边——0， 右边——1 ,所以postion/2
								int clickItemViewPostion = postion / 2;
								// 减去 position 的偏移量，对应 view 相对布局中的 childView 下标
								int selectedPosition = clickItemViewPostion
										- customRefreshListView
												.getFirstVisiblePosition();
								// getChildCount()获取可见区域元素个，限制 selectedPosition
								// 范围
								int visibleItemCount = customRefreshListView
										.getChildCount();

								XL.d(TAG,
										TAG
												+ "==>onListItemClickListener,点击item位置和总item数目:"
												+ selectedPosition + ","
												+ visibleItemCount);
								ImageView iv_recommend = null, iv_msg_item_paopao = null;
								// 区分点击的是左侧图片还是右侧图片
								if (postion % 2 == 0) {
									// getChildAt only covers rows currently on screen, so this
									// range check keeps clicks on rows outside that range from
									// reading a missing child.
									if (0 <= selectedPosition
											&& selectedPosition < visibleItemCount) {
										iv_recommend = (ImageView) customRefreshListView
												.getChildAt(selectedPosition)
												.findViewById(
														R.id.iv_leftRecommend);
										iv_msg_item_paopao = (ImageView) customRefreshListView
												.getChildAt(selectedPosition)
												.findViewById(
														R.id.msg_item_paopao);
									}

								} else {
									if (0 <= selectedPosition
											&& selectedPosition < visibleItemCount) {
										iv_recommend = (ImageView) customRefreshListView
												.getChildAt(selectedPosition)
												.findViewById(
														R.id.iv_rightRecommend);
										iv_msg_item_paopao = (ImageView) customRefreshListView
												.getChildAt(selectedPosition)
												.findViewById(
														R.id.msg_rightitem_paopao);
									}
								}
								// If the row was outside the visible range, no icon is changed,
								// but the read record below is still added.
								if (iv_recommend != null) {
									iv_recommend
											.setImageResource(R.drawable.recommend_readed);
									iv_msg_item_paopao.setVisibility(View.GONE);
								}
								RecommendGoodsBean bean = new RecommendGoodsBean();
								bean.set_id(0);
								bean.setGoods_id(goodsInfo.getGoodsId());

								bean.setRead_time(DateUtil
										.toDate(System.currentTimeMillis(),
												DateUtil.DATE_FORMAT));
								recommendGoodsBeans.add(bean);
							}

							navGoodsDetail(goodsInfo);
						}
					});
		}
	}

	/**
	 * 加载推荐统计数据
	 */
	private void recommendData() {
		// Reads every stored recommend-read record on a pool thread and posts the list to handler,
		// which sets it on both adapters and then reloads page one.
		AppThreadPool
				.getInstance(AppThreadPool.ENUM_Thread_Level.TL_common)
				.submit(new Runnable() {

					@Override
					public void run() {
						SQLiteHelper sqLiteHelper = new SQLiteHelper(
								getActivity());
						List<RecommendGoodsBean> beans = sqLiteHelper
								.getAllRecommendGoodsInfo();

						// The SQLite read runs on a pool thread, and the handler sets the records
						// on both adapters and runs loadPageData on the main thread.
						handler.obtainMessage(MSG_LOAD_SQLITE_RECOMMEND_DATA, beans)
								.sendToTarget();
					}
				});
	}

	private void navGoodsDetail(GoodsInfo goodsInfo) {
		// Opens the detail screen with request code 900, which onActivityResult matches on.
		Intent intent = new Intent(mContext, GoodsDetailInfoNewActivity.class);
		intent.putExtra("goods_id_int", goodsInfo.getGoodsId());
		intent.putExtra("shop_id_int", goodsInfo.getShopId());
		intent.putExtra("goods_page_type_int", mDrawerSelectedId);
		intent.putExtra("is_from_shop_detail_boolean", false);
		startActivityForResult(intent, 900);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The detail screen reports back with result code 900, the goods id and optional
		// appointment and follow values. A value of -1 means the field was not sent, and if both
		// are missing nothing changes.
		if (requestCode == 900) {
			if (resultCode == 900) {
				int optGoodsId = data.getIntExtra("goods_id_int", -1);
				if (optGoodsId == -1) {
					return;
				}
				int isAppointmented = data.getIntExtra(
						"is_appointmented_int", -1);
				int isConcern = data.getIntExtra("is_concern_int", -1);
				if (isAppointmented == -1 && isConcern == -1) {
					return;
				}
				boolean flag = false;
				// Only the first item with a matching id is updated; both adapters are notified
				// because they share mDatas.
				for (GoodsInfo goodsInfo : mDatas) {
					if (goodsInfo != null
							&& goodsInfo.getGoodsId() == optGoodsId) {
						if (isAppointmented != -1) {
							goodsInfo.setIsAppointmented(isAppointmented);
						}
						if (isConcern != -1) {
							goodsInfo.setIsConcern(isConcern);
						}
						flag = true;
						break;
					}
				}
				if (flag) {
					mListAdapter.notifyDataSetChanged();
					mListGridAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	public void setOnDrawerListener(OnDrawerListener onDrawerListener) {
		mOnDrawerListener = onDrawerListener;
	}

	/**
	 * 左侧菜单接口
	 */
	public interface OnDrawerListener {

		void onDrawerOpened(String string);

		void onDrawerClosed(String string);
	}

	private void loadDrawerLeftDatas() {
		String[] drawerLeftArray = getResources().getStringArray(
				R.array.drawerLeftArray);
		for (String item : drawerLeftArray) {
			DrawerListItem drawerListItem = new DrawerListItem();
			// Each entry must contain "_", with the id before it and the name after it; an entry
			// without it makes idNames[1] throw.
			String[] idNames = item.split("_");
			drawerListItem.setItemId(idNames[0]);
			drawerListItem.setItemName(idNames[1]);
			mDrawerLeftDatas.add(drawerListItem);
		}
	}

	private void loadCateData() {
		String[] filterArray = getResources().getStringArray(
				R.array.filterArray);
		for (String s : filterArray) {
			int id;
			String name;
			String[] idNames = s.split("_");
			id = Integer.parseInt(idNames[0]);
			// Category id 6 is never added to the category filter list.
			if (id != 6) {
				name = idNames[1];
				CategoryFilterItem categoryFilterItem = new CategoryFilterItem(
						id, name, false);
				// mScreenCateId is still -1 during init, so only an entry with id -1 starts
				// selected.
				if (id == mScreenCateId) {
					categoryFilterItem.categoryIsSelected = true;
				}
				mCategoryFilterItems.add(categoryFilterItem);
			}
		}
	}

	private void loadPriceData() {
		String[] priceArray = getResources().getStringArray(R.array.priceArray);
		for (String s : priceArray) {
			int id;
			String name;
			String[] idNames = s.split("_");
			id = Integer.parseInt(idNames[0]);
			name = idNames[1];
			PriceFilterItem priceFilterItem = new PriceFilterItem(id, name,
					false);
			if (id == mPriceRangeId) {
				priceFilterItem.priceIsSelected = true;
			}
			mPriceFilterItems.add(priceFilterItem);
		}
	}

	private void loadAreaData() {
		String[] manufacturerAreaArray = getResources().getStringArray(
				R.array.manufacturerAreaArray);
		for (String s : manufacturerAreaArray) {
			int id;
			String name;
			String[] idNames = s.split("_");
			id = Integer.parseInt(idNames[0]);
			name = idNames[1];
			AreaFilterItem filterItem = new AreaFilterItem(id, name, false);
			// Compares the id as text against the current region id, so "-1" matches the initial
			// value.
			if (idNames[0].equals(mRegionId + "")) {
				filterItem.isSelected = true;
			}
			mAreaFilterItems.add(filterItem);
		}
	}

	private void loadOrderData() {
		int resId = R.array.allGoodsOrderArray;
		String[] orderArray = getResources().getStringArray(resId);
		for (String s : orderArray) {
			// Entries are split on "~". The second field is compared with mOrderValue as the sort
			// key, so the entry whose key is add_time starts selected.
			String[] itemTexts = s.split("~");
			boolean isSelected = false;
			if (itemTexts[1].equals(mOrderValue)) {
				isSelected = true;
			}
			OrderItem filterItem = new OrderItem(itemTexts[1], itemTexts[0],
					itemTexts[2], isSelected);
			mOrderItems.add(filterItem);
		}
	}

	/**
	 * 重置选择条件
	 */
	private void resetSelectParam() {
		// Each list's entry with id -1 becomes the selected one. A field is set back to -1 only
		// when its list has such an entry.
		for (CategoryFilterItem item : mCategoryFilterItems) {
			if (item.categoryId == -1) {
				mScreenCateId = -1;
				item.categoryIsSelected = true;
			} else {
				item.categoryIsSelected = false;
			}
		}
		for (AreaFilterItem item : mAreaFilterItems) {
			if (item.areaId == -1) {
				mRegionId = -1;
				item.isSelected = true;
			} else {
				item.isSelected = false;
			}
		}
		for (PriceFilterItem item : mPriceFilterItems) {
			if (item.priceRangeId == -1) {
				mPriceRangeId = -1;
				item.priceIsSelected = true;
			} else {
				item.priceIsSelected = false;
			}
		}
		orderActionBar.setFilterState(false);
	}

	private void showOrderPopup() {
		orderActionBar.setOrderState(true);
		OrderPopupWindow popupWindow = null;
		// On the second tab, a copy of the list is shown without the recommend entry, but only
		// when recommend is the last element. The copy holds the same OrderItem objects, so
		// selections still land in mOrderItems.
		if (mScreenCateId == 6) {
			List<OrderItem> tempItems = new ArrayList<>();
			tempItems.addAll(mOrderItems);
			if (mOrderItems.get(tempItems.size() - 1).key
					.equals("recommend")) {
				tempItems.remove(tempItems.size() - 1);
			}
			popupWindow = new OrderPopupWindow(getActivity(), tempItems);
		} else {
			popupWindow = new OrderPopupWindow(getActivity(), mOrderItems);
		}
		popupWindow.showPopupWindow(orderActionBar, Gravity.BOTTOM);
		popupWindow
				.setOnOrderItemClickListener(new OrderPopupWindow.OnOrderItemClickListener() {
					@Override
					public void onItemClicked() {
						// Takes the first selected entry as the new sort field, direction and
						// action-bar label.
						for (OrderItem filterItem : mOrderItems) {
							if (filterItem.isSelected) {
								mOrderKeyword = filterItem.order;
								mOrderValue = filterItem.key;
								orderActionBar.setOrderText(filterItem.value);
								break;
							}
						}
						resetSelectParam();
						// Choosing recommend sends add_time as the sort field and sets drawer id
						// 0, so the request asks for recommended goods. The page load waits until
						// recommendData has read the SQLite records.
						if (mOrderValue.contains("recommend")) {
							mOrderValue = "add_time";
							mDrawerSelectedId = 0;
							mListAdapter.setDrawerSelectedId(mDrawerSelectedId);
							mListGridAdapter.setTypeId(mDrawerSelectedId);
							recommendData();
						} else {
							mDrawerSelectedId = -1;
							mListAdapter.setDrawerSelectedId(mDrawerSelectedId);
							mListGridAdapter.setTypeId(mDrawerSelectedId);
							// Re-sorting reloads the first page with the usual page size.
							loadPageData(true, 1, 20);
						}
					}
				});
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				orderActionBar.setOrderState(false);
			}
		});
	}

	private void showFilterPopup() {
		final NewFilterPopupWindow popupWindow = new NewFilterPopupWindow(
				getActivity(), mCategoryFilterItems, mPriceFilterItems,
				mAreaFilterItems, mIsShowCategory, true, true);
		popupWindow.showPopupWindow(orderActionBar, Gravity.BOTTOM);
		popupWindow
				.setOnItemSelectedListener(new NewFilterPopupWindow.OnOptClickedListener() {
					@Override
					public void onOkClicked() {
						// In each list the first selected entry wins; categories are read only
						// when the popup shows them.
						if (mIsShowCategory) {
							for (CategoryFilterItem filterItem : mCategoryFilterItems) {
								if (filterItem.categoryIsSelected) {
									mScreenCateId = filterItem.categoryId;
									break;
								}
							}
						}
						for (PriceFilterItem filterItem : mPriceFilterItems) {
							if (filterItem.priceIsSelected) {
								mPriceRangeId = filterItem.priceRangeId;
								break;
							}
						}
						for (AreaFilterItem filterItem : mAreaFilterItems) {
							if (filterItem.isSelected) {
								mRegionId = filterItem.areaId;
								break;
							}
						}
						// The filter icon is lit only when at least one of the three filters
						// differs from -1.
						if (mScreenCateId == -1 && mPriceRangeId == -1
								&& mRegionId == -1) {
							orderActionBar.setFilterState(false);
						} else {
							orderActionBar.setFilterState(true);
						}
						loadPageData(true, 1, 20);
					}

					@Override
					public void onClearClicked() {
						// Clear resets the selections and redraws the popup without closing it or
						// reloading data.
						resetSelectParam();
						popupWindow.notifyDateChanged();
					}
				});
	}

	private void setFilterData(int filterType, String selectCondition) {
		// Only filterType 1, the list/grid switch, is handled; other types are ignored.
		if (filterType == 1) {
			// 列表、网格
			mIsArrayShow = selectCondition;
			if (mIsArrayShow.equals("0")) {
				orderActionBar
						.setListGridTagIcon("1");
				customRefreshListView.setAdapter(mListAdapter);
				// The stored position is scaled between the two modes: for example a stored 6
				// becomes row 3 in the grid. In list mode it is doubled to 12 when the list is
				// still at the top, and used as is otherwise.
				if (SpConfig.getInstance().getInt("list_position") > -1) {
					if (customRefreshListView.getFirstVisiblePosition() != SpConfig
							.getInstance().getInt("list_position")) {
						if (customRefreshListView.getFirstVisiblePosition() == 0) {
							customRefreshListView.setSelection(SpConfig
									.getInstance().getInt("list_position") * 2);
						} else {
							customRefreshListView.setSelection(SpConfig
									.getInstance().getInt("list_position"));
						}
					} else {
						customRefreshListView.setSelection(SpConfig
								.getInstance().getInt("list_position"));
					}
				} else {
					customRefreshListView.setSelection(0);
				}
			} else {
				orderActionBar
						.setListGridTagIcon("0");
				customRefreshListView.setAdapter(mListGridAdapter);
				if (SpConfig.getInstance().getInt("list_position") > -1) {
					customRefreshListView.setSelection(SpConfig.getInstance()
							.getInt("list_position") / 2);
				} else {
					customRefreshListView.setSelection(0);
				}
			}

			// Listeners must be swapped to match the adapter that was just attached.
			setListViewListener();
		}
	}

	private void loadPageData(final boolean isRefresh, final int page,
			final int pageSize) {
		// Both values are kept in fields because onMessageCallBack reads them when the response
		// arrives.
		mIsRefresh = isRefresh;
		PAGE = page;

		NewGoodsListParams params = new NewGoodsListParams();
		params.setPage(page + "");
		params.setSize(pageSize + "");
		params.setOrderKeyword(mOrderKeyword);
		params.setOrderValue(mOrderValue);
		params.setIsArrayShow(mIsArrayShow);
		// Recommend mode is keyed on drawer id 0, set only by the sort popup's recommend choice.
		if (mDrawerSelectedId == 0) {
			params.setIsRecommend("1");
		} else {
			params.setIsRecommend("0");
		}
		if (mScreenCateId != -1) {
			params.setScreenCateId(mScreenCateId + "");
		}
		if (mPriceRangeId != -1) {
			params.setPriceRangeId(mPriceRangeId + "");
		}
		if (mRegionId != -1) {
			params.setRegionId(mRegionId + "");
		}
		if (!mIsListViewLoadData) {
			showDialog(getString(R.string.loading));
		}
		mIsListViewLoadData = false;
		// The request is tagged 1, which onMessageCallBack handles as a goods list page.
		HttpLogic.getInstance(new GoodsListInfoBean()).postSynURL(mHandler,
				params, 1);
	}

	/**
	 * Sends the opposite of the item's current follow state ("1" when it is 0, otherwise "0"),
	 * tagged 2. The local item and icon change only after the server answers 200.
	 */
	private void concernOrNot() {
		showDialog(getString(R.string.loading));
		HttpLogic
				.getInstance(new CommonBean())
				.postSynURL(
						mHandler,
						new GoodConcernParam(
								mConcernGoodsInfo.getGoodsId() + "",
								mConcernGoodsInfo.getIsConcern() == 0 ? "1"
										: "0"), 2);
	}

	@Override
	public void showDialog(String desc) {
		// Each call creates a new dialog, and pd keeps only the latest, which is the one
		// dismissDialog closes.
		pd = new LoadingDialog(getActivity());
		pd.setMessage(desc);
		pd.show();
	}

	@Override
	public void dismissDialog() {
		if (pd != null) {
			pd.dismiss();
		}
	}

	@Override
	public void onMessageCallBack(Message msg) {
		super.onMessageCallBack(msg);
		switch (msg.what) {
		case 1:
			GoodsListInfoBean goodsListInfoBean = (GoodsListInfoBean) msg.obj;
			int responseCode = goodsListInfoBean.getCode();
			// 200 and 414 both clear mDatas on a refresh and reattach the adapter for the current
			// mode; any other code leaves the existing items in place.
			if (responseCode == 200
					|| responseCode == 414) {
				if (mIsRefresh) {
					mDatas.clear();
					if (mIsArrayShow.equals("1")) {
						customRefreshListView.setAdapter(mListGridAdapter);
					} else {
						customRefreshListView.setAdapter(mListAdapter);
					}
				}
			}
			boolean hasMoreData = true;
			if (responseCode == 200) {
				// The page size is fixed at 20 here: with PAGE 3 and a total of 55, 60 is at least
				// 55, so no more pages are offered.
				if (PAGE * 20 >= goodsListInfoBean.getTotalNum()) {
					hasMoreData = false;
				}
				List<GoodsInfo> datas = goodsListInfoBean.getDatas();
				if (datas != null && datas.size() > 0) {
					mDatas.addAll(datas);
				}
				// PAGE advances only on a 200 response, so a failed load-more retries the same
				// page.
				PAGE++;
				if (mIsArrayShow.equals("1")) {
					mListGridAdapter.notifyDataSetChanged();
				} else {
					mListAdapter.notifyDataSetChanged();
				}
				if (!hasMoreData) {
					ToastUtil.showInfoToast(getString(R.string.load_no_data));
					customRefreshListView
							.setLoadText(getString(R.string.load_no_data));
				} else {
					customRefreshListView.setLoadText("");
				}
			} else if (responseCode == 414) {
				ToastUtil.showInfoToast(getString(R.string.data_null));
				customRefreshListView
						.setLoadText(getString(R.string.load_no_data));
			} else {
				ToastUtil.showInfoToast(getString(R.string.opt_failure));
				customRefreshListView.setLoadText("");
			}
			// Runs for every response code, stopping both progress indicators and the dialog.
			swipeRefreshLayout.setRefreshing(false);
			customRefreshListView.onLoadComplete();
			dismissDialog();
			break;
		case 2:
			CommonBean mCommonBean = (CommonBean) msg.obj;
			if(mCommonBean.getCode() == 200){
				ToastUtil.showInfoToast(getString(R.string.opt_success));

				// Flips the local follow flag to match the request concernOrNot sent. The
				// unfollowed icon differs between list mode (grey) and grid mode.
				if (mConcernGoodsInfo.getIsConcern() == 0) {
					mConcernGoodsInfo.setIsConcern(1);
					mConcernImageView.setImageResource(R.drawable.concern1);
				} else {
					mConcernGoodsInfo.setIsConcern(0);
					if (mIsArrayShow.equals("0")) {
						mConcernImageView
								.setImageResource(R.drawable.concern0_grey);
					} else {
						mConcernImageView
								.setImageResource(R.drawable.concern0);
					}

				}
			}else{
				ToastUtil.showInfoToast(getString(R.string.opt_failure));
			}
			dismissDialog();
			break;
		}
	}
}
