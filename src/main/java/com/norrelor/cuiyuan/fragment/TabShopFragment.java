/*
 * Shows a paged list of shops with a sort popup and an area filter popup, and lets the user follow
 * or unfollow a shop from a list row. loadPageData builds a request from the current sort and area
 * fields and posts it through HttpLogic with mHandler and tag 1; the follow toggle posts with tag
 * 2. Responses come back to onMessageCallBack, which switches on those same tags. The fields PAGE,
 * mIsRefresh and mConcernShopInfo/mConcernImageView carry state from each request to its response.
 * Returning from the detail screen patches the matching list item in place.
 */
package com.norrelor.cuiyuan.fragment;

import android.content.Intent;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.ralvetix.ui.R;
import com.norrelor.cuiyuan.activity.ShopDetailInfoActivity;
import com.norrelor.cuiyuan.adapter.ConcernShopListAdapter;
import com.norrelor.cuiyuan.bean.CommonBean;
import com.norrelor.cuiyuan.bean.ShopInfo;
import com.norrelor.cuiyuan.bean.ShopListInfoBean;
import com.norrelor.cuiyuan.bean.params.ShopConcernParam;
import com.norrelor.cuiyuan.bean.params.ShopListParams;
import com.norrelor.cuiyuan.framework.base.ui.UIBaseFragment;
import com.norrelor.cuiyuan.framework.logic.HttpLogic;
import com.norrelor.cuiyuan.framework.utils.ToastUtil;
import com.norrelor.cuiyuan.framework.view.CustomRefreshListView;
import com.norrelor.cuiyuan.framework.view.LoadingDialog;
import com.norrelor.cuiyuan.view.OrderActionBar;
import com.norrelor.cuiyuan.view.popwindow.NewFilterPopupWindow;
import com.norrelor.cuiyuan.view.popwindow.OrderPopupWindow;
import com.norrelor.cuiyuan.view.popwindow.entity.AreaFilterItem;
import com.norrelor.cuiyuan.view.popwindow.entity.CategoryFilterItem;
import com.norrelor.cuiyuan.view.popwindow.entity.OrderItem;
import com.norrelor.cuiyuan.view.popwindow.entity.PriceFilterItem;

import java.util.ArrayList;
import java.util.List;

public class TabShopFragment extends UIBaseFragment {

	private OrderActionBar orderActionBar;
	private List<OrderItem> mOrderItems = new ArrayList<OrderItem>();
	private List<PriceFilterItem> mPriceFilterItems = new ArrayList<PriceFilterItem>();
	private List<CategoryFilterItem> mCategoryFilterItems = new ArrayList<CategoryFilterItem>();
	private List<AreaFilterItem> mAreaFilterItems = new ArrayList<AreaFilterItem>();
	/**
	 * -1 means no area filter: loadPageData then leaves the region parameter out, and the filter
	 * button is shown inactive.
	 */
	private int mScreenRegionId = -1;
	/**
	 * Sort key, compared with the second "~" field of each allShopOrderArray entry; mOrderKeyword
	 * is the sort direction sent with it.
	 */
	private String mOrderValue = "sort_order";
	private String mOrderKeyword = "desc";
	private int mPriceRangeId = -1;
	private int mScreenCateId = -1;

	private SwipeRefreshLayout swipeRefreshLayout;
	private CustomRefreshListView customRefreshListView;

	private ConcernShopListAdapter mAdapter;
	private List<ShopInfo> mDatas = new ArrayList<ShopInfo>();

	/**
	 * Next page to request: loadPageData sets it to the page asked for, and a successful response
	 * increments it, so the next load-more asks for the following page.
	 */
	private int PAGE = 1;
	/**
	 * Whether the pending list response replaces the list (true) or is appended to it.
	 */
	private boolean mIsRefresh = true;
	/**
	 * Set by the swipe and load-more listeners so that loadPageData skips the loading dialog; it
	 * is reset on every call.
	 */
	private boolean mIsListViewLoadData = false;

	@Override
	public int getMainLyaoutId() {
		return R.layout.fragment_tab_shop;
	}

	@Override
	public void init(Intent bundle) {
		super.init(bundle);
	}

	@Override
	public void findView() {
		super.findView();
		orderActionBar = (OrderActionBar) getViewById(R.id.orderActionBar);
		swipeRefreshLayout = (SwipeRefreshLayout) getViewById(R.id.swipeRefreshLayout);
		customRefreshListView = (CustomRefreshListView) getViewById(R.id.customRefreshListView);

		mAdapter = new ConcernShopListAdapter(getActivity(), mDatas);
		customRefreshListView.setAdapter(mAdapter);
		// The sort and area lists are built here because loadOrderData writes to orderActionBar,
		// which must already be looked up.
		orderActionBar.hideListGrid();
		loadOrderData();
		loadAreaData();
	}

	@Override
	public void initEvent() {
		super.initEvent();
		orderActionBar.setOnItemClickListener(new OrderActionBar.OnItemClickListener() {

			@Override
			public void onOrderClicked() {
				showOrderPopup();
			}

			@Override
			public void onFilterClicked() {
				showFilterPopup();
			}

			@Override
			public void onFilterListener(int style, String orderKeyValue) {
			}
		});
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Pull-to-refresh always restarts at page 1 and replaces the list.
				mIsListViewLoadData = true;
				loadPageData(true, 1, 20);
			}
		});
		customRefreshListView.setOnLoadMoreListener(new CustomRefreshListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				mIsListViewLoadData = true;
				// Asks for PAGE, which the previous successful response already advanced.
				loadPageData(false, PAGE, 20);
			}
		});
		mAdapter.setOnItemOptListener(new ConcernShopListAdapter.OnItemOptListener() {

			@Override
			public void onLongClick(View longClick, ShopInfo shopInfo) {
			}

			@Override
			public void onClick(ShopInfo shopInfo) {
				Intent shopDetailInfoActivityIntent = new Intent(getActivity(), ShopDetailInfoActivity.class);
				shopDetailInfoActivityIntent.putExtra("shop_id_int", shopInfo.getShopId());
				shopDetailInfoActivityIntent.putExtra("is_my_shop_boolean", false);
				startActivityForResult(shopDetailInfoActivityIntent, 1000);
			}

			@Override
			public void onConcern(ImageView concernImageView, ShopInfo shopInfo) {
				// Kept in fields because the follow result arrives later in onMessageCallBack case
				// 2, which must update this row's icon and data.
				mConcernImageView = concernImageView;
				mConcernShopInfo = shopInfo;

				concernOrNot();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The detail screen is started with request code 1000 and is expected to answer with
		// result code 1000.
		if (requestCode == 1000 && resultCode == 1000) {
			int shopId = data.getIntExtra("shop_id_int", -1);

			if (shopId == -1) {
				return;
			}

			int concernState = data.getIntExtra("is_concern_int", -1);
			String shopLogo = data.getStringExtra("shop_logo_remote_url");

			// Nothing to patch when neither the follow state nor a logo was returned.
			if (concernState == -1 && TextUtils.isEmpty(shopLogo)) {
				return;
			}

			// Only the first shop with a matching id is updated, and the adapter is refreshed only
			// when one was found.
			boolean isExist = false;
			for (ShopInfo shopInfo : mDatas) {
				if (shopInfo != null && shopInfo.getShopId() == shopId) {
					isExist = true;
					if (concernState != -1) {
						shopInfo.setIsConcern(concernState);
					}

					if (!TextUtils.isEmpty(shopLogo)) {
						shopInfo.setShopLogo(shopLogo);
					}
					break;
				}
			}

			if (isExist) {
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void operateData() {
		super.operateData();
		// First load uses PAGE, which starts at 1, and shows the loading dialog.
		loadPageData(true, PAGE, 20);
	}

	private void loadOrderData() {
		// Each entry is split on "~": field 1 is matched against mOrderValue, field 0 becomes the
		// bar text when matched, and field 2 is passed along. For example, "A~sort_order~desc"
		// would start selected and show "A".
		String ordersArray[] = getResources().getStringArray(R.array.allShopOrderArray);

		// Stays empty, so the bar shows no text, when no entry matches mOrderValue.
		String orderValue = "";
		for (String order : ordersArray) {
			String[] result = order.split("~");
			boolean orderIsSelected = false;
			if (result[1].equals(mOrderValue)) {
				orderIsSelected = true;
				orderValue = result[0];
			}
			OrderItem orderItem = new OrderItem(result[1], result[0], result[2], orderIsSelected);
			mOrderItems.add(orderItem);
		}

		orderActionBar.setOrderText(orderValue);
	}

	private void loadCateData() {
		String categorysArray[] = getResources().getStringArray(R.array.filterArray);

		for (String category : categorysArray) {
			// Entries have the form "id_label"; a non-numeric id makes Integer.parseInt throw.
			String[] result = category.split("_");
			int categoryId = Integer.parseInt(result[0]);
			// category 6 is not offered as a filter option
			if (categoryId == 6) {
				continue;
			}

			CategoryFilterItem catFilterItem = new CategoryFilterItem(categoryId, result[1], false);
			if (categoryId == mScreenCateId) {
				catFilterItem.categoryIsSelected = true;
			}
			mCategoryFilterItems.add(catFilterItem);
		}
	}

	private void loadPriceData() {
		String pricesArray[] = getResources().getStringArray(R.array.priceArray);
		for (String category : pricesArray) {
			String[] result = category.split("_");
			int priceId = Integer.parseInt(result[0]);

			PriceFilterItem priceFilterItem = new PriceFilterItem(priceId, result[1], false);
			if (priceId == mPriceRangeId) {
				priceFilterItem.priceIsSelected = true;
			}
			mPriceFilterItems.add(priceFilterItem);
		}
	}

	private void loadAreaData() {
		String areasArray[] = getResources().getStringArray(R.array.manufacturerAreaArray);
		for (String category : areasArray) {
			String[] result = category.split("_");
			String areaId = result[0];
			AreaFilterItem areaFilterItem = new AreaFilterItem(Integer.parseInt(result[0]), result[1], false);
			// Compared as strings, so with no filter set an entry whose id is "-1" starts
			// selected.
			if (areaId.equals("" + mScreenRegionId)) {
				areaFilterItem.isSelected = true;
			}
			mAreaFilterItems.add(areaFilterItem);
		}
	}

	private void showFilterPopup() {
		// Only the area section of the filter popup is shown.
		boolean isHaveArea = true;
		boolean isHaveCategory = false;
		boolean isHavePrice = false;
		NewFilterPopupWindow orderSortPopupWindow = new NewFilterPopupWindow(getActivity(), mCategoryFilterItems, mPriceFilterItems, mAreaFilterItems, isHaveCategory, isHavePrice,
				isHaveArea);
		orderSortPopupWindow.showPopupWindow(orderActionBar, Gravity.BOTTOM);

		orderSortPopupWindow.setOnItemSelectedListener(new NewFilterPopupWindow.OnOptClickedListener() {

			@Override
			public void onOkClicked() {
				// The popup edits isSelected on the shared list directly; the first selected item
				// wins, and if none is selected the previous region id is kept.
				for (AreaFilterItem item : mAreaFilterItems) {
					if (item.isSelected) {
						mScreenRegionId = item.areaId;
						break;
					}
				}

				if (mScreenRegionId == -1) {
					orderActionBar.setFilterState(false);
				} else {
					orderActionBar.setFilterState(true);
				}

				// A new filter restarts at page 1 and replaces the list.
				loadPageData(true, 1, 20);
			}

			@Override
			public void onClearClicked() {
				// Selects the item with id -1 and clears the rest; the region id is reset only if
				// such an item exists, and no reload happens until OK is pressed.
				for (AreaFilterItem item : mAreaFilterItems) {
					if (item.areaId == -1) {
						mScreenRegionId = -1;
						item.isSelected = true;
					} else {
						item.isSelected = false;
					}
				}

				orderSortPopupWindow.notifyDateChanged();
				orderActionBar.setFilterState(false);
			}
		});
	}

	private void showOrderPopup() {
		// Marks the sort button active while the popup is open; the dismiss listener clears it.
		orderActionBar.setOrderState(true);
		OrderPopupWindow orderSortPopupWindow = new OrderPopupWindow(getActivity(), mOrderItems);
		orderSortPopupWindow.showPopupWindow(orderActionBar, Gravity.BOTTOM);
		orderSortPopupWindow.setOnOrderItemClickListener(new OrderPopupWindow.OnOrderItemClickListener() {

			@Override
			public void onItemClicked() {
				// The popup marks the chosen item; its direction, key and label are copied into
				// the fields used by the next request.
				for (OrderItem item : mOrderItems) {
					if (item.isSelected) {
						mOrderKeyword = item.order;
						mOrderValue = item.key;
						orderActionBar.setOrderText(item.value);
						break;
					}
				}

				loadPageData(true, 1, 20);
			}
		});
		orderSortPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				orderActionBar.setOrderState(false);
			}
		});
	}

	/**
	 * Page and size are sent as strings. Every caller passes a size of 20, which the paging check
	 * in onMessageCallBack also assumes.
	 */
	private void loadPageData(boolean isRefresh, int page, int size) {
		mIsRefresh = isRefresh;
		PAGE = page;

		ShopListParams param = new ShopListParams();
		param.setPage(page + "");
		param.setSize(size + "");
		param.setOrderValue(mOrderValue);
		param.setOrderKeyword(mOrderKeyword);

		if (mScreenRegionId != -1) {
			param.setScreenRegionId(mScreenRegionId + "");
		}

		if (!mIsListViewLoadData) {
			showDialog(getString(R.string.loading));
		}
		mIsListViewLoadData = false;

		HttpLogic.getInstance(new ShopListInfoBean()).postSynURL(mHandler, param, 1);
	}

	private ImageView mConcernImageView;
	private ShopInfo mConcernShopInfo;

	private void concernOrNot() {
		showDialog(getString(R.string.loading));
		// Sends the opposite of the current follow flag: "1" when it is 0, otherwise "0".
		HttpLogic.getInstance(new CommonBean()).postSynURL(mHandler, new ShopConcernParam("" + mConcernShopInfo.getShopId(),
				mConcernShopInfo.getIsConcern() == 0 ? "1" : "0"), 2);
	}

	private LoadingDialog pd;

	@Override
	public void showDialog(String msg) {
		pd = new LoadingDialog(getActivity());
		pd.setMessage(msg);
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
			ShopListInfoBean shopListInfoBean = (ShopListInfoBean) msg.obj;

			int code = shopListInfoBean.getCode();

			// Codes 200 and 414 both clear the list on a refresh, and the adapter is set again on
			// the list view.
			if (code == 200) {
				if (mIsRefresh) {
					mDatas.clear();
					customRefreshListView.setAdapter(mAdapter);
				}
			} else if (code == 414) {
				if (mIsRefresh) {
					mDatas.clear();
					customRefreshListView.setAdapter(mAdapter);
				}
			}

			boolean hasMoreData = true;
			if (code == 200) {
				int totalNum = shopListInfoBean.getTotalNum();
				// PAGE is still the page just requested here. For example, page 2 with totalNum 35
				// gives 40 >= 35, so no more data is reported.
				if (PAGE * 20 >= totalNum) {
					hasMoreData = false;
				}

				List<ShopInfo> datas = shopListInfoBean.getDatas();
				if (datas != null && datas.size() > 0) {
					mDatas.addAll(datas);
				}

				// Advances to the next page only after a successful response, so a failed
				// load-more retries the same page.
				PAGE++;
				mAdapter.notifyDataSetChanged();

				if (!hasMoreData) {
					customRefreshListView.setLoadText(getString(R.string.load_no_data));
				} else {
					customRefreshListView.setLoadText("");
				}
			} else if (code == 414) {
				// 414 is handled as an empty result: the no-data text is shown and PAGE is
				// unchanged.
				customRefreshListView.setLoadText(getString(R.string.load_no_data));
			} else {
				// Any other code leaves the list as it was and only shows a failure toast.
				ToastUtil.showInfoToast(getString(R.string.opt_failure));
				customRefreshListView.setLoadText("");
			}

			// All three progress indicators are reset whatever the outcome, since any of them may
			// have started this request.
			swipeRefreshLayout.setRefreshing(false);
			customRefreshListView.onLoadComplete();
			dismissDialog();
			break;
		case 2:
			CommonBean mCommonBean = (CommonBean) msg.obj;
			if (mCommonBean.getCode() == 200) {
				ToastUtil.showInfoToast(getString(R.string.opt_success));
				// Uses the same test as concernOrNot on the unchanged flag, so the local state
				// flips to the value that was sent.
				if (mConcernShopInfo.getIsConcern() == 0) {
					mConcernShopInfo.setIsConcern(1);
					mConcernImageView.setImageResource(R.drawable.concern1);
				} else {
					mConcernShopInfo.setIsConcern(0);
					mConcernImageView.setImageResource(R.drawable.concern0_grey);
				}
			} else {
				ToastUtil.showInfoToast(getString(R.string.opt_failure));
			}
			dismissDialog();

			break;

		default:
			break;
		}
	}
}
