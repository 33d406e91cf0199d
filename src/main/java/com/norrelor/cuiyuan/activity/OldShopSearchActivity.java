/*
 * Runs a keyword search over shops and shows the results as two short stacked lists, one for
 * matches by shop name and one for matches by shop owner name, each limited to SIZE rows with a
 * footer that opens the full result screen. A keyword chosen in the search bar goes through
 * selectData to findList, which sends two requests whose replies come back to onMessageCallBack as
 * messages 3010 and 3011. The order and region popups change the shared state fields (order key,
 * direction and region id) and then call findList again. The flag field counts failed replies so
 * the empty view appears only when both searches fail. init must run before findView, because
 * findView reads mIsShopList.
 */
package com.norrelor.cuiyuan.activity;

import android.content.Intent;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvetix.ui.R;
import com.norrelor.cuiyuan.AppApplication;
import com.norrelor.cuiyuan.adapter.ShopListAdapter;
import com.norrelor.cuiyuan.bean.ShopInfo;
import com.norrelor.cuiyuan.bean.ShopListInfoBean;
import com.norrelor.cuiyuan.bean.params.ShopListParams;
import com.norrelor.cuiyuan.common.logic.ShopsLogic;
import com.norrelor.cuiyuan.framework.base.ui.UIBaseActivity;
import com.norrelor.cuiyuan.framework.utils.NetworkUtil;
import com.norrelor.cuiyuan.framework.utils.ToastUtil;
import com.norrelor.cuiyuan.view.OrderActionBar;
import com.norrelor.cuiyuan.view.SearchActionBar;
import com.norrelor.cuiyuan.view.popwindow.CommonFilterPopupWindow;
import com.norrelor.cuiyuan.view.popwindow.OrderPopupWindow;
import com.norrelor.cuiyuan.view.popwindow.entity.CommonFilterItem;
import com.norrelor.cuiyuan.view.popwindow.entity.OrderItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 关键字搜索首页
 */
public class OldShopSearchActivity extends UIBaseActivity {

	private SearchActionBar mActionBar;
	private OrderActionBar mOrderActionBar;
	private ListView lvShopName;
	private ListView lvShopMaster;
	private View includeEmptyView;
	private RelativeLayout rl_searchRange;
	private TextView tv_searchRange;
	private TextView tvShopNameHeaderTip, tvShopNameFooterTip;
	private TextView tvShopMasterHeaderTip, tvShopMasterFooterTip;
	private ShopListAdapter mShopNameAdapter = null;
	private List<ShopInfo> mShopNameDatas = new ArrayList<ShopInfo>();
	private ShopListAdapter mShopMasterAdapter = null;
	private List<ShopInfo> mShopNickNameDatas = new ArrayList<ShopInfo>();

	/**
	 * Read from the intent in init; it picks the order array and the default order key, and is
	 * passed to the search logic and to the "more results" screen.
	 */
	private boolean mIsShopList = true;
	private String mSearchKeyword = null;

	private static final int PAGE = 1;
	/**
	 * Page size sent with each request, and also the limit above which a list shows its "more
	 * results" footer.
	 */
	private static final int SIZE = 3;
	private String mOrderValue = "sort_order";//排序关键字
	/**
	 * -1 means no region filter: setSearchRange hides the range bar and findList leaves the region
	 * parameter unset.
	 */
	private int mScreenRegionId = -1;//地区的ID
	private String mAreaName = "";//地区名称
	/**
	 * Sort direction; selectData resets it to "desc" for each new keyword, while the order key and
	 * region are kept.
	 */
	private String mOrderKeyword = "desc";

	private List<OrderItem> mOrderItems = new ArrayList<OrderItem>();
	private List<CommonFilterItem> mCommonFilterItems = new ArrayList<CommonFilterItem>();

	@Override
	public int getMainLyaoutId() {
		return R.layout.activity_old_shop_search;
	}

	@Override
	public void init(Intent intent) {
		// Defaults to true when the extra is missing.
		this.mIsShopList = intent.getBooleanExtra("is_all_shop_list_boolean",
				true);
	}

	@Override
	public void findView() {
		mActionBar = (SearchActionBar) getViewById(R.id.actionBar);
		mActionBar.setSearchHint("输入商铺名、店主名");

		mOrderActionBar = (OrderActionBar) getViewById(R.id.orderActionBar);

		mOrderActionBar.hideListGrid();

		lvShopName = (ListView) getViewById(R.id.lvShopName);
		lvShopMaster = (ListView) getViewById(R.id.lvShopMaster);
		includeEmptyView = getViewById(R.id.includeEmptyView);
		rl_searchRange = (RelativeLayout) getViewById(R.id.rl_searchRange);
		tv_searchRange = (TextView) getViewById(R.id.tv_searchRange);

		// Must run before loadOrderData, which marks as selected the order item whose key equals
		// mOrderValue.
		if (!mIsShopList) {
			mOrderValue = "con_time";
		}

		loadOrderData();
		loadAreaData();

		mShopNameAdapter = new ShopListAdapter(this, mShopNameDatas);
		View shopNameHeaderView = createHeaderTip("商铺名");
		tvShopNameHeaderTip = (TextView) shopNameHeaderView
				.findViewById(R.id.tvHeaderTip);
		View shopNameFooterView = createFooterTip("更多结果", 1);
		tvShopNameFooterTip = (TextView) shopNameFooterView
				.findViewById(R.id.tvFooterMore);
		// The adapter is attached only after the header and footer are added. The header is added
		// as not selectable, so row clicks are offset by one.
		lvShopName.setAdapter(null);
		lvShopName.addHeaderView(shopNameHeaderView, null, false);
		lvShopName.addFooterView(shopNameFooterView);
		lvShopName.setAdapter(mShopNameAdapter);

		mShopMasterAdapter = new ShopListAdapter(this, mShopNickNameDatas);
		View shopNickNameHeaderView = createHeaderTip("店主名");
		tvShopMasterHeaderTip = (TextView) shopNickNameHeaderView
				.findViewById(R.id.tvHeaderTip);
		View shopNickNameFooterView = createFooterTip("更多结果", 2);
		tvShopMasterFooterTip = (TextView) shopNickNameFooterView
				.findViewById(R.id.tvFooterMore);
		lvShopMaster.setAdapter(null);
		lvShopMaster.addHeaderView(shopNickNameHeaderView, null, false);
		lvShopMaster.addFooterView(shopNickNameFooterView);
		lvShopMaster.setAdapter(mShopMasterAdapter);

		// Each list's height is fixed to the total height of its rows, so it has to be recomputed
		// whenever the data changes, as onMessageCallBack does.
		setListViewHeight(lvShopName);
		setListViewHeight(lvShopMaster);
	}

	private void setSearchRange() {
		// The range bar shows the region name only while a region filter is active.
		if (mScreenRegionId != -1) {
			rl_searchRange.setVisibility(View.VISIBLE);
			tv_searchRange.setText(mAreaName);
		} else {
			rl_searchRange.setVisibility(View.GONE);
		}
	}

	@Override
	public void initEvent() {
		mActionBar
				.setOnItemClickListener(new SearchActionBar.OnItemClickListener() {
					@Override
					public void onTextChanged(String text) {

					}

					@Override
					public void onItemClicked(String text) {

						// The clicked search text becomes the keyword and starts a new search.
						selectData(text);
					}

					@Override
					public void onBackClicked() {

						finish();
					}

				});

		mOrderActionBar
				.setOnItemClickListener(new OrderActionBar.OnItemClickListener() {

					@Override
					public void onFilterListener(int viewId, String content) {

					}

					@Override
					public void onOrderClicked() {

						hideInputMode();
						showOrderPopup();
					}

					@Override
					public void onFilterClicked() {

						hideInputMode();
						showFilterPopup();
					}
				});
		lvShopName.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Subtracts one because the header occupies position 0. For example, the first
				// shop is at position 1 and maps to adapter item 0.
				ShopInfo shopInfo = (ShopInfo) mShopNameAdapter
						.getItem(position - 1);
				navShopDetail(shopInfo);
			}

		});

		lvShopMaster.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				ShopInfo shopInfo = (ShopInfo) mShopMasterAdapter
						.getItem(position - 1);
				navShopDetail(shopInfo);
			}

		});
	}

	@Override
	public void operateData() {

	}

	/**
	 * Counts failed responses across the two searches; it is reset when a search starts and once
	 * it exceeds 1.
	 */
	int flag = 0;

	@Override
	public void onMessageCallBack(Message msg) {

		switch (msg.what) {
		case 3010:
			ShopListInfoBean mShopMasterBean = (ShopListInfoBean) msg.obj;

			// 200 is treated as success; any other code hides this list and counts one failure in
			// flag.
			if (mShopMasterBean.getCode() == 200) {
				includeEmptyView.setVisibility(View.GONE);
				lvShopMaster.setVisibility(View.VISIBLE);
				tvShopMasterHeaderTip.setVisibility(View.VISIBLE);

				// The footer appears only when more matches exist than are shown. For example,
				// totalNum 5 > 3 shows it, and totalNum 3 hides it.
				if (mShopMasterBean.getTotalNum() > SIZE) {
					tvShopMasterFooterTip.setVisibility(View.VISIBLE);
				} else {
					tvShopMasterFooterTip.setVisibility(View.GONE);
				}

				// Passes the current keyword to the adapter, with 1 for this owner list and 0 for
				// the shop-name list.
				mShopMasterAdapter.setHotText(1, mSearchKeyword);
				mShopMasterAdapter.setDatas(mShopMasterBean.getDatas());
				setListViewHeight(lvShopMaster);
			} else {
				lvShopMaster.setVisibility(View.GONE);
				flag++;
			}
			break;
		case 3011:
			ShopListInfoBean mShopNameBeans = (ShopListInfoBean) msg.obj;

			if (mShopNameBeans.getCode() == 200) {
				includeEmptyView.setVisibility(View.GONE);
				lvShopName.setVisibility(View.VISIBLE);
				tvShopNameHeaderTip.setVisibility(View.VISIBLE);

				if (mShopNameBeans.getTotalNum() > SIZE) {
					tvShopNameFooterTip.setVisibility(View.VISIBLE);
				} else {
					tvShopNameFooterTip.setVisibility(View.GONE);
				}

				mShopNameAdapter.setHotText(0, mSearchKeyword);
				mShopNameAdapter.setDatas(mShopNameBeans.getDatas());
				setListViewHeight(lvShopName);
			} else {
				lvShopName.setVisibility(View.GONE);
				flag++;
			}

			break;

		default:
			break;
		}
		// Both searches failed in the same round. For example, 3010 fails (flag 1), then 3011
		// fails (flag 2 > 1), so the empty view is shown and the count restarts. A single failure
		// leaves flag at 1 until findList resets it.
		if (flag > 1) {
			includeEmptyView.setVisibility(View.VISIBLE);
			flag = 0;
		}
		// Runs for every message, so the loading view is hidden as soon as the first reply
		// arrives.
		hideLoadView();
	}

	@Override
	public void onClick(View v) {

	}

	private void navShopDetail(ShopInfo shopInfo) {
		Intent intent = new Intent(this, ShopDetailActivity.class);
		// The detail screen receives only the shop id.
		intent.putExtra("shop_id_int", shopInfo.getShopId());
		openActivity(intent);
	}

	private void selectData(String text) {
		mSearchKeyword = text;
		mOrderKeyword = "desc";
		findList();
		hideInputMode();

	}

	/**
	 * Each array entry is split on "~" into three parts. Part 1 is compared with mOrderValue, and
	 * when they match, part 0 becomes the order bar text. If no entry matches, the bar text stays
	 * empty.
	 */
	private void loadOrderData() {
		int resourceId = R.array.allShopOrderArray;
		if (!mIsShopList) {
			resourceId = R.array.concernShopOrderArray;
		}

		String[] orderArray = getResources().getStringArray(resourceId);

		boolean isSelected = false;
		String value = "";
		for (String text : orderArray) {
			isSelected = false;
			String[] filters = text.split("~");
			if (filters[1].equals(mOrderValue)) {
				isSelected = true;
				value = filters[0];
			}
			OrderItem filterItem = new OrderItem(filters[1], filters[0],
					filters[2], isSelected);
			mOrderItems.add(filterItem);
		}
		mOrderActionBar.setOrderText(value);
	}

	/**
	 * Each entry is split on "_" into an id and a name. With the starting region id of -1, an
	 * entry is marked selected only if its id is "-1", and its name is then kept as mAreaName.
	 */
	private void loadAreaData() {
		boolean isSelected = false;
		String[] cAreaArray = getResources().getStringArray(
				R.array.manufacturerAreaArray);
		for (String text : cAreaArray) {
			String[] arrays = text.split("_");
			String id = arrays[0];
			isSelected = false;
			CommonFilterItem commonFilterItem = new CommonFilterItem(arrays[0],
					arrays[1], "", isSelected);
			if (id.equals(mScreenRegionId + "")) {
				isSelected = true;
				commonFilterItem.isSelected = isSelected;
				mAreaName = arrays[1];
			}
			mCommonFilterItems.add(commonFilterItem);
		}
	}

	/**
	 * 排序
	 */
	private void showOrderPopup() {
		OrderPopupWindow popupWindow = new OrderPopupWindow(
				OldShopSearchActivity.this, mOrderItems);
		popupWindow.showPopupWindow(mOrderActionBar, Gravity.BOTTOM);
		popupWindow
				.setOnOrderItemClickListener(new OrderPopupWindow.OnOrderItemClickListener() {

					@Override
					public void onItemClicked() {

						// Takes the first item flagged as selected, copying its direction, key and
						// label, and then searches again. If none is flagged, the previous order
						// state is kept.
						for (OrderItem orderItem : mOrderItems) {
							if (orderItem.isSelected) {
								mOrderKeyword = orderItem.order;
								mOrderValue = orderItem.key;
								mOrderActionBar.setOrderText(orderItem.value);
								break;
							}
						}
						findList();
					}
				});
	}

	/**
	 * 筛选
	 */
	private void showFilterPopup() {
		CommonFilterPopupWindow popupWindow = new CommonFilterPopupWindow(
				this, mCommonFilterItems);
		popupWindow.showPopupWindow(mOrderActionBar, Gravity.BOTTOM);
		popupWindow
				.setOnItemSelectedListener(new CommonFilterPopupWindow.OnOkClickedListener() {

					@Override
					public void onOkClicked() {

						// Copies the first selected region into the filter state, and parseInt
						// throws if that key is not numeric. If no item is selected, the previous
						// region stays and the search still reruns.
						for (CommonFilterItem commonFilterItem : mCommonFilterItems) {
							if (commonFilterItem.isSelected) {
								mScreenRegionId = Integer
										.parseInt(commonFilterItem.key);
								mAreaName = commonFilterItem.value;
								setSearchRange();
								break;
							}
						}
						findList();
					}
				});
	}

	/**
	 * Measures each row with an unspecified size and adds up the heights. Since header and footer
	 * are attached, the adapter here wraps them, so they are counted as rows too.
	 */
	private void setListViewHeight(ListView listview) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listview.getAdapter();
		if (listAdapter != null) {
			int totalHeight = 0;
			for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
				// listAdapter.getCount()返回数据项的数目
				// listAdapter.getView用来获取每一个列表项的实例
				View listItem = listAdapter.getView(i, null, listview);
				if (null != listItem) {
					// 测量子 View 的宽高
					listItem.measure(0, 0);
					// 子项 View 在垂直方向上的所有的子项总和
					totalHeight += listItem.getMeasuredHeight();
				}
			}

			// params.height最后得到 总体的高度
			ViewGroup.LayoutParams params = listview.getLayoutParams();
			// Adds one divider between each pair of rows. For example, 3 shops plus header and
			// footer give 5 rows and 4 dividers.
			params.height = totalHeight
					+ (listview.getDividerHeight() * (listview.getCount() - 1));
			listview.setLayoutParams(params);
		}
	}

	private View createHeaderTip(String tip) {
		View view = LayoutInflater.from(this).inflate(R.layout.list_tip_header,
				null);
		TextView tvHeaderTip = (TextView) view.findViewById(R.id.tvHeaderTip);
		tvHeaderTip.setText(tip);
		return view;
	}

	/**
	 * searchType tells the "more results" screen which list to expand, and is 1 for the shop-name
	 * footer and 2 for the owner footer.
	 */
	private View createFooterTip(String tip, final int searchType) {
		View view = LayoutInflater.from(this).inflate(R.layout.list_tip_footer,
				null);
		TextView tvFooterMore = (TextView) view.findViewById(R.id.tvFooterMore);
		tvFooterMore.setText(tip);
		tvFooterMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(OldShopSearchActivity.this,
						ShopSearchMoreActivity.class);
				// The state is read when the footer is clicked, so order and region changes made
				// after the lists were built are passed on.
				intent.putExtra("is_all_shop_list_boolean", mIsShopList);
				intent.putExtra("search_key_string", mSearchKeyword);
				intent.putExtra("shop_search_type_int", searchType);
				intent.putExtra("order_keyword_string", mOrderKeyword);
				intent.putExtra("order_value_string", mOrderValue);
				intent.putExtra("screen_region_id_int", mScreenRegionId);
				startActivity(intent);
			}
		});
		return view;
	}

	@Override
	protected void onStop() {

		super.onStop();
		// Hides the soft keyboard whenever the screen stops.
		hideInputMode();
	}

	private void findList() {
		// Without a network, the code shows a warning and sends no request.
		if (!NetworkUtil.isNetworkAvailable()) {
			ToastUtil.showWarnToast(AppApplication.getInstance().getResources()
					.getString(R.string.network_connection_failed));
			hideLoadView();
		} else {
			// An empty or missing keyword ends the call before the loading view is shown, so
			// changing order or region before any search does nothing.
			if (mSearchKeyword == null || mSearchKeyword.equals("")) {
				return;
			}
			showLoadView();
			// Starts a new round of failure counting for the two replies that follow.
			flag = 0;
			ShopListParams param = new ShopListParams();
			param.setPage("1");
			param.setSize(SIZE + "");
			param.setSearchKeyword(mSearchKeyword);
			param.setOrderKeyword(mOrderKeyword);
			param.setOrderValue(mOrderValue);
			// The region parameter is set only when a region is selected.
			if (mScreenRegionId != -1) {
				param.setScreenRegionId(mScreenRegionId + "");
			}
			param.setSearchType("1");

			// 店主名
			ShopsLogic.getInstance().findShopsListByKeyWord(mHandler, param,
					mIsShopList, 3010);
			// The same params object is reused, and only the search type changes for the second
			// request, whose reply arrives as 3011 and fills the shop-name list.
			param.setSearchType("2");
			ShopsLogic.getInstance().findShopsListByKeyWord(mHandler, param,
					mIsShopList, 3011);
		}
	}

}
