/*
 * Shows a paged list of shops that can be sorted, filtered by region and followed. Setup fills the
 * sort and region choice lists and attaches the adapter. The first load, pull-to-refresh,
 * load-more and both popups all go through loadPageData, which posts a request tagged 1 to
 * mHandler; follow taps post a request tagged 2. Replies arrive in onMessageCallBack, which
 * replaces or extends mDatas, advances PAGE and closes the progress UI. Sort key, sort direction
 * and region id are fields read on every request, so a popup choice only sets them and reloads
 * page 1.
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
import com.norrelor.cuiyuan.AppApplication;
import com.norrelor.cuiyuan.activity.ShopDetailInfoActivity;
import com.norrelor.cuiyuan.adapter.ConcernShopListAdapter;
import com.norrelor.cuiyuan.bean.CommonBean;
import com.norrelor.cuiyuan.bean.ShopInfo;
import com.norrelor.cuiyuan.bean.ShopListInfoBean;
import com.norrelor.cuiyuan.bean.params.ShopConcernParam;
import com.norrelor.cuiyuan.bean.params.ShopListParams;
import com.norrelor.cuiyuan.db.RegionList;
import com.norrelor.cuiyuan.db.dao.BasicDataManager;
import com.norrelor.cuiyuan.framework.base.ui.UIBaseFragment;
import com.norrelor.cuiyuan.framework.common.NToast;
import com.norrelor.cuiyuan.framework.logic.HttpLogic;
import com.norrelor.cuiyuan.framework.utils.CommonUtils;
import com.norrelor.cuiyuan.framework.utils.ToastUtil;
import com.norrelor.cuiyuan.framework.view.CustomRefreshListView;
import com.norrelor.cuiyuan.framework.view.LoadingDialog;
import com.norrelor.cuiyuan.view.NewOrderActionBar;
import com.norrelor.cuiyuan.view.popwindow.FilterPopWindowNew;
import com.norrelor.cuiyuan.view.popwindow.OrderPopupWindow;
import com.norrelor.cuiyuan.view.popwindow.entity.AreaFilterItem;
import com.norrelor.cuiyuan.view.popwindow.entity.OrderItem;

import java.util.ArrayList;
import java.util.List;

public class TabShopNewFragment extends UIBaseFragment {

	private NewOrderActionBar orderActionBar;
	private List<OrderItem> mOrderItems = new ArrayList<OrderItem>();
	private List<AreaFilterItem> mAreaFilterItems = new ArrayList<AreaFilterItem>();
	private String mScreenRegionName;
	/**
	 * Region id sent with every list request; 0 is the default entry that applies no region
	 * filter.
	 */
	private long mScreenRegionId = 0;//不限
	/**
	 * Sort key and direction sent with every list request; loadOrderData marks the sort entry
	 * whose key equals this initial value as selected.
	 */
	private String mOrderValue = "sort_order";
	private String mOrderKeyword = "desc";

	private SwipeRefreshLayout swipeRefreshLayout;
	private CustomRefreshListView customRefreshListView;

	private ConcernShopListAdapter mAdapter;
	private List<ShopInfo> mDatas = new ArrayList<ShopInfo>();
	/**
	 * Page number of the request in flight; a reply with code 200 increments it so the next
	 * load-more asks for the following page.
	 */
	private int PAGE = 1;
	/**
	 * Set by loadPageData and read when the list reply arrives: true means the reply replaces
	 * mDatas instead of being appended.
	 */
	private boolean mIsRefresh = true;
	/**
	 * True only for swipe and load-more requests, which show their own progress, so loadPageData
	 * skips the blocking dialog for them.
	 */
	private boolean mIsListViewLoadData = false;
	private ImageView mConcernImageView;
	/**
	 * Holds the row being followed or unfollowed between the request and its reply, so a reply
	 * always applies to the shop tapped last.
	 */
	private ShopInfo mConcernShopInfo;

	@Override
	public int getMainLyaoutId() {
		return R.layout.fragment_tab_shop_new;
	}

	@Override
	public void init(Intent intent) {
		super.init(intent);
	}

	@Override
	public void findView() {
		super.findView();
		orderActionBar = (NewOrderActionBar) getViewById(R.id.newOrderActionBar);
		orderActionBar.setVisibile(true, false, false, false, true);
		swipeRefreshLayout = (SwipeRefreshLayout) getViewById(R.id.newSwipeRefreshLayout);
		customRefreshListView = (CustomRefreshListView) getViewById(R.id.newCustomRefreshListView);
		mAdapter = new ConcernShopListAdapter(getActivity(), mDatas);
		customRefreshListView.setAdapter(mAdapter);

		// Both choice lists are built here, before any popup can open.
		loadOrderData();
		loadAreaData();
	}

	@Override
	public void initEvent() {
		super.initEvent();
		orderActionBar.setOnItemClickListener(new NewOrderActionBar.OnItemClickListener() {

			@Override
			public void onPatternClicked() {
			}

			@Override
			public void onOrderClicked() {
				showOrderPopup();
			}

			@Override
			public void onMaterialClicked() {
			}

			@Override
			public void onFilterClicked() {
				showFilterPopup();
			}

			@Override
			public void onColorClicked() {
			}
		});

		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				mIsListViewLoadData = true;
				// A refresh always restarts at page 1 with 20 rows, and the reply replaces the
				// current list.
				loadPageData(true, 1, 20);
			}
		});

		customRefreshListView.setOnLoadMoreListener(new CustomRefreshListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				mIsListViewLoadData = true;
				// PAGE already points at the next page because the previous successful reply
				// incremented it.
				loadPageData(false, PAGE, 20);
			}
		});

		mAdapter.setOnItemOptListener(new ConcernShopListAdapter.OnItemOptListener() {

			@Override
			public void onConcern(ImageView imageView, ShopInfo shopInfo) {
				mConcernImageView = imageView;
				mConcernShopInfo = shopInfo;
				concernOrNot();
			}

			@Override
			public void onLongClick(View view, ShopInfo shopInfo) {
			}

			@Override
			public void onClick(ShopInfo shopInfo) {
				Intent intent = new Intent(getActivity(), ShopDetailInfoActivity.class);
				intent.putExtra("shop_id_int", shopInfo.getShopId());
				intent.putExtra("is_my_shop_boolean", false);
				// Request code 1000 is matched in onActivityResult to patch this shop's row when
				// the detail screen returns.
				startActivityForResult(intent, 1000);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The detail screen must also return result code 1000; -1 is the fallback when an extra is
		// absent, and such a value leaves that field unchanged.
		if (requestCode == 1000 && resultCode == 1000) {
			int shopId = data.getIntExtra("shop_id_int", -1);
			if (shopId != -1) {
				int isConcern = data.getIntExtra("is_concern_int", -1);
				String shopLogoUrlRemote = data.getStringExtra("shop_logo_remote_url");
				if (isConcern != -1 || !TextUtils.isEmpty(shopLogoUrlRemote)) {
					boolean isFindShop = false;
					// Only the first row with a matching shop id is updated, and the adapter is
					// refreshed only if a row was found.
					for (ShopInfo shopInfo : mDatas) {
						if (shopInfo != null && shopInfo.getShopId() == shopId) {
							if (isConcern != -1) {
								shopInfo.setIsConcern(isConcern);
							}
							if (!TextUtils.isEmpty(shopLogoUrlRemote)) {
								shopInfo.setShopLogo(shopLogoUrlRemote);
							}
							isFindShop = true;
							break;
						}
					}
					if (isFindShop) {
						// 刷新数据
						mAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	@Override
	public void operateData() {
		super.operateData();

		// PAGE is 1 here and mIsListViewLoadData is false, so the first load shows the blocking
		// dialog.
		loadPageData(true, PAGE, 20);
	}

	/**
	 * 从资源文件中加载排序数据
	 */
	private void loadOrderData() {
		String[] shopOrderArray = getResources().getStringArray(R.array.allShopOrderArray);
		String filterText = "";
		for (String tempArray : shopOrderArray) {
			// Each array entry is split on "~": part 0 is the display text, part 1 the sort key
			// and part 2 the direction; an entry with fewer than three parts throws here.
			String[] tempStrArray = tempArray.split("~");
			boolean isSelected = false;
			if (tempStrArray[1].equals(mOrderValue)) {
				isSelected = true;
				filterText = tempStrArray[0];
			}
			OrderItem filterItem = new OrderItem(tempStrArray[1], tempStrArray[0], tempStrArray[2], isSelected);
			mOrderItems.add(filterItem);
		}
		// If no entry matches mOrderValue, the action bar text is set to an empty string.
		orderActionBar.setOrderText(filterText);
	}

	private void loadAreaData() {
		mAreaFilterItems.clear();
		List<RegionList> regionLists = BasicDataManager.getInstance(AppApplication.getInstance()).loadFactoryRegionList();
		// With no stored regions the list stays empty, which showFilterPopup treats as "not loaded
		// yet".
		if (regionLists.size() > 0) {
			// 添加不限
			AreaFilterItem item_default = new AreaFilterItem(0, "不限", true);
			mAreaFilterItems.add(item_default);
		} else {
			return;
		}
		for (RegionList regionList : regionLists) {
			// The region id is converted to int by way of its string form, so an id outside the
			// int range throws NumberFormatException.
			AreaFilterItem filterItem = new AreaFilterItem(Integer.parseInt("" + regionList.getRegionId()), regionList.getRegionName(), false);
			mAreaFilterItems.add(filterItem);
		}
	}

	private void showFilterPopup() {
		// This starts loading the regions and returns. The user has to tap again once they are
		// stored. The list is rebuilt on every open, so the earlier choice is dropped and "不限"
		// (id 0) is selected again.
		loadAreaData();
		if (mAreaFilterItems.size() == 0) {
			NToast.shortToast(mContext, "正在装载信息,请稍后点击");
			CommonUtils.getBasicDataInsertRegionList(AppApplication.getInstance());
			return;
		}
		final FilterPopWindowNew popupWindow = new FilterPopWindowNew(getActivity(), null, null, mAreaFilterItems, null, "热门城市", false, false);
		popupWindow.showPopupWindow(orderActionBar, Gravity.BOTTOM);
		popupWindow.setOnItemSelectedListener(new FilterPopWindowNew.OnOptClickedListener() {

			@Override
			public void onOkClicked() {
				// Reads the selection flags on the shared mAreaFilterItems list; if no item is
				// selected, the previous region id and name are kept.
				for (AreaFilterItem filterItem : mAreaFilterItems) {
					if (filterItem.isSelected) {
						mScreenRegionId = filterItem.areaId;
						mScreenRegionName = filterItem.areaName;
						break;
					}
				}
				loadPageData(true, 1, 20);
				// Id 0 puts the default filter label back instead of a region name.
				if (mScreenRegionId != 0) {
					orderActionBar.setFilterText(mScreenRegionName);
				} else {
					orderActionBar.setFilterText(getString(R.string.order_filter));
				}
			}

			@Override
			public void onInlayCheckChange(int checkedId) {
			}

			@Override
			public void onCertCheckChange(int checkedId) {
			}

			@Override
			public void onClearClicked() {
				// Only resets the selection and mScreenRegionId; the list is reloaded and the
				// label updated only when OK is pressed.
				for (AreaFilterItem filterItem : mAreaFilterItems) {
					if (filterItem.areaId == 0) {
						mScreenRegionId = 0;
						filterItem.isSelected = true;
					} else {
						filterItem.isSelected = false;
					}
				}
				popupWindow.notifyDateChanged();
			}
		});
	}

	private void showOrderPopup() {
		final OrderPopupWindow popupWindow = new OrderPopupWindow(getActivity(), mOrderItems);
		popupWindow.showPopupWindow(orderActionBar, Gravity.BOTTOM);
		popupWindow.setOnOrderItemClickListener(new OrderPopupWindow.OnOrderItemClickListener() {

			@Override
			public void onItemClicked() {
				// The first selected item supplies the direction, the key and the action bar text,
				// and every sort choice reloads from page 1.
				for (OrderItem filterItem : mOrderItems) {
					if (filterItem.isSelected) {
						mOrderKeyword = filterItem.order;
						mOrderValue = filterItem.key;
						orderActionBar.setOrderText(filterItem.value);
						break;
					}
				}
				loadPageData(true, 1, 20);
			}
		});

		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
	}

	private void loadPageData(boolean isRefresh, int pageIndex, int pageSize) {
		mIsRefresh = isRefresh;
		PAGE = pageIndex;

		ShopListParams params = new ShopListParams();
		params.setPage(pageIndex + "");
		params.setSize(pageSize + "");
		params.setOrderValue(mOrderValue);
		params.setOrderKeyword(mOrderKeyword);
		params.setScreenRegionId(mScreenRegionId + "");

		// The flag is cleared after every call, so a later call that does not set it shows the
		// dialog again.
		if (!mIsListViewLoadData) {
			showDialog(getString(R.string.loading));
		}
		mIsListViewLoadData = false;

		// Tag 1 routes the reply to the shop-list branch of onMessageCallBack.
		HttpLogic.getInstance(new ShopListInfoBean()).postSynURL(mHandler, params, 1);
	}

	private void concernOrNot() {
		showDialog(getString(R.string.loading));
		// Sends "1" to follow when the shop's concern flag is 0 and "0" otherwise; tag 2 routes
		// the reply to the follow branch.
		HttpLogic.getInstance(new CommonBean()).postSynURL(mHandler, new ShopConcernParam(mConcernShopInfo.getShopId() + "", mConcernShopInfo.getIsConcern() == 0 ? "1" : "0"), 2);
	}

	private LoadingDialog pd;

	@Override
	public void showDialog(String msg) {
		// Each call creates a new dialog and keeps only the latest in pd, which is the one
		// dismissDialog closes.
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
				// Code 414 counts as an empty but valid result, so on a refresh the old rows are
				// cleared for it as well as for 200.
				if (code == 200 || code == 414) {
					//成功获取数据刷新，清除原来的数据
					if (mIsRefresh) {
						mDatas.clear();
						customRefreshListView.setAdapter(mAdapter);
					}
				}
				if (code == 200) {
					// With PAGE 1 and a total of 35, 20 < 35 gives more to load; with PAGE 2, 40
					// >= 35 ends paging. The 20 must match the page size passed to loadPageData.
					boolean hasMore = PAGE * 20 >= shopListInfoBean.getTotalNum() ? false : true;
					List<ShopInfo> tempDatas = shopListInfoBean.getDatas();
					if (tempDatas != null && tempDatas.size() > 0) {
						mDatas.addAll(tempDatas);
					}
					PAGE++;
					mAdapter.notifyDataSetChanged();
					//服务器上没有足够的数据
					if (!hasMore) {
						ToastUtil.showInfoToast(getString(R.string.load_no_data));
						customRefreshListView.setLoadText(getString(R.string.load_no_data));
					} else {
						customRefreshListView.setLoadText("");
					}
				} else if (code == 414) {
					ToastUtil.showInfoToast(getString(R.string.data_null));
					customRefreshListView.setLoadText(getString(R.string.load_no_data));
				} else {
					ToastUtil.showInfoToast(getString(R.string.opt_failure));
					customRefreshListView.setLoadText("");
				}
				// Runs for every outcome, so the swipe spinner, the load-more footer and the
				// dialog always close.
				swipeRefreshLayout.setRefreshing(false);
				customRefreshListView.onLoadComplete();
				dismissDialog();
				break;
			case 2:
				CommonBean mCommonBean = (CommonBean) msg.obj;
				if (mCommonBean.getCode() == 200) {
					ToastUtil.showInfoToast(getString(R.string.opt_success));
					// On success the local flag and icon are flipped to match the state that was
					// sent, without reloading the list.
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
		}
	}

}
