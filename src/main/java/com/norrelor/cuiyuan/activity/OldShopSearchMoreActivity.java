/*
 * Runs a paged shop search and shows the results in a pull-to-refresh list, which can be re-sorted
 * and filtered by region. Keyword, sort field, sort direction, search type and region start from
 * the launching intent, and the search bar and the two popups change them later. Every query goes
 * through findList, which builds ShopListParams from those fields and the shared PAGE counter.
 * ShopsLogic posts the reply to the handler with the same what code, and onMessageCallBack
 * receives it. Code 3000 replaces the list from page 1, and code 3001 appends the next page.
 */
package com.norrelor.cuiyuan.activity;

import android.content.Intent;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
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
import com.norrelor.cuiyuan.framework.view.CustomRefreshListView;
import com.norrelor.cuiyuan.view.OrderActionBar;
import com.norrelor.cuiyuan.view.SearchActionBar;
import com.norrelor.cuiyuan.view.popwindow.CommonFilterPopupWindow;
import com.norrelor.cuiyuan.view.popwindow.OrderPopupWindow;
import com.norrelor.cuiyuan.view.popwindow.entity.CommonFilterItem;
import com.norrelor.cuiyuan.view.popwindow.entity.OrderItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 商铺搜索界面<br>
 * 描述: 搜索商铺或搜索店主的功能类似，只是搜索方式不同。<br>
 * @Package com.norrelor.cuiyuan.activity
 * 
 */
public class OldShopSearchMoreActivity extends UIBaseActivity implements CustomRefreshListView.OnLoadMoreListener,
		SwipeRefreshLayout.OnRefreshListener {

	private SearchActionBar mActionBar;
	private OrderActionBar mOrderActionBar;
	private SwipeRefreshLayout swipeRefresh;
	private CustomRefreshListView mListView;
	private RelativeLayout rl_searchRange;
	private TextView tv_searchRange;
	private ShopListAdapter mAdapter;
	/**
	 * The adapter gets this list in findView, and later updates go through setDatas and
	 * appendDataList.
	 */
	private List<ShopInfo> messages = new ArrayList<ShopInfo>();
	/**
	 * The page number starts at 1. onLoadMore raises it before it sends a request, and every path
	 * that returns no page lowers it again, so it always names the last page actually shown.
	 */
	private int PAGE = 1;
	
	/** 是店铺列表还是关注的店铺列表 **/
	private boolean mIsShopList = true;
	
	private String mSearchKeyword;
	
	/** 店铺搜索类型,1.商铺名,0.店主名 **/
	private int mShopSearchType = 1;

	// ----关于排序的参数--begin-----
	/** 默认排序字段 **/
	private String mOrderValue = "sort_order";
	/** 默认降序 **/
	private String mOrderKeyword = "desc";
	/** 排序的选项列表 **/
	private List<OrderItem> mOrderItems = new ArrayList<OrderItem>();
	// ----关于排序-------------end------

	// ----关于筛选的参数--begin------
	/** 筛选选项ID **/
	private int mScreenRegionId = -1;
	/** 筛选区域名称,用来显示在界面上 **/
	private String mAreaName = "";
	
	/** 标签的内容列表,目前只有地区 **/
	private List<CommonFilterItem> mCommonFilterItems = new ArrayList<CommonFilterItem>();
	// ----关于筛选的参数--end---------

	@Override
	public int getMainLyaoutId() {
		return R.layout.activity_old_shop_search_more;
	}

	@Override
	public void init(Intent intent) {
		// These extras overwrite the field defaults declared above, and a missing int extra falls
		// back to -1. A followed-shops list always sorts by con_time, whatever the intent carried.
		mIsShopList = intent.getBooleanExtra("is_all_shop_list_boolean", true);
		mSearchKeyword = intent.getStringExtra("search_key_string");
		mShopSearchType = intent.getIntExtra("shop_search_type_int", -1);
		mOrderKeyword = intent.getStringExtra("order_keyword_string");
		mOrderValue = intent.getStringExtra("order_value_string");
		mScreenRegionId = intent.getIntExtra("screen_region_id_int", -1);
		if (!mIsShopList) {
			mOrderValue = "con_time";
		}
	}

	@Override
	public void findView() {
		this.mActionBar = (SearchActionBar) getViewById(R.id.actionBar);
		this.mOrderActionBar = (OrderActionBar) getViewById(R.id.orderActionBar);
		this.swipeRefresh = (SwipeRefreshLayout) getViewById(R.id.swipeRefresh_shops);
		this.mListView = (CustomRefreshListView) getViewById(R.id.lv_shops);
		this.rl_searchRange = (RelativeLayout) getViewById(R.id.rl_searchRange);
		this.tv_searchRange = (TextView) getViewById(R.id.tv_searchRange);

		// The adapter holds the messages list, so the list must exist before any reply arrives.
		mAdapter = new ShopListAdapter(mContext, messages);
		mListView.setAdapter(mAdapter);

		mOrderActionBar.hideListGrid();
		mActionBar.setSearchText(mSearchKeyword);
		// Search type 1 gets the shop-name hint and 0 gets the owner-name hint. Any other value,
		// such as the -1 fallback, keeps the layout's hint.
		if (mShopSearchType == 1) {
			mActionBar.setSearchHint("输入商铺名");
		} else if (mShopSearchType == 0) {
			mActionBar.setSearchHint("输入店主名");
		}
		this.hideLoadView();
		
		// Order matters here. loadOrderData needs mOrderValue from init, and loadAreaData fills
		// mAreaName before setSearchRange displays it.
		loadOrderData();
		loadAreaData();
		setSearchRange();
	}

	@Override
	public void initEvent() {
		swipeRefresh.setOnRefreshListener(this);
		mListView.setOnLoadMoreListener(this);
		this.mActionBar.setOnItemClickListener(new SearchActionBar.OnItemClickListener() {
			
			@Override
			public void onTextChanged(String text) {
				
			}
			
			@Override
			public void onItemClicked(String text) {
				selectData(text);
			}
			
			@Override
			public void onBackClicked() {
				finish();
			}
		});
		
		mOrderActionBar.setOnItemClickListener(new OrderActionBar.OnItemClickListener() {
			
			@Override
			public void onFilterListener(int type, String text) {
				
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
		
		mListView.setOnItemClickListener(new CustomRefreshListView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The clicked row's ShopInfo is read from the adapter by position, and its shop id
				// becomes the detail screen's extra.
				int shopId = ((ShopInfo) mAdapter.getItem(position)).getShopId();
				Intent intent = new Intent();
				intent.putExtra("shop_id_int", shopId);
				intent.putExtra("is_my_shop_boolean", false);
				intent.setClass(OldShopSearchMoreActivity.this, ShopDetailActivity.class);
				openActivity(intent);
			}
		});
	}

	/** 设置搜索范围 **/
	private void setSearchRange() {
		// A region id of -1 means no region filter, so the range bar stays hidden.
		if (mScreenRegionId != -1) {
			rl_searchRange.setVisibility(View.VISIBLE);
			tv_searchRange.setText(mAreaName);
		} else {
			rl_searchRange.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void operateData() {
		showLoadView();
		// The first load uses code 3000, which replaces the list and resets the page to 1.
		findList(3000);
	}

	@Override
	public void onMessageCallBack(Message msg) {
		// Both codes carry a ShopListInfoBean, so the cast is done once before the switch.
		ShopListInfoBean shopListInfoBean = (ShopListInfoBean) msg.obj;
		switch (msg.what) {
		case 3000:
			if (shopListInfoBean.getCode() == 200) {
				mAdapter.setDatas(shopListInfoBean.getDatas());
			} else if (shopListInfoBean.getCode() == 414) {
				mAdapter.setDatas(new ArrayList<ShopInfo>());
			}
			swipeRefresh.setRefreshing(false);
			break;
		case 3001:
			// Message 3001 appends the next page. An empty page or a non-200 code shows the
			// no-more-data toast and steps the page back.
			if (shopListInfoBean.getCode() == 200 && shopListInfoBean.getDatas().size() > 0) {
				mAdapter.appendDataList(shopListInfoBean.getDatas());
			} else {
				PAGE = PAGE - 1;
				ToastUtil.showInfoToast("没有更多数据...");
			}
			mListView.onLoadComplete();
			break;
		}
		// The loading view is hidden for every reply, including unknown what codes.
		this.hideLoadView();
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onRefresh() {
		findList(3000);
	}

	@Override
	public void onLoadMore() {
		// For example, from page 2 this requests page 3. If page 3 comes back empty, the 3001
		// branch steps PAGE back to 2.
		PAGE = PAGE + 1;
		findList(3001);
	}

	@Override
	protected void onStop() {
		super.onStop();
		this.hideInputMode();
	}

	/** 重新发起搜索 **/
	private void selectData(String keyword) {
		// A new keyword resets the direction to desc and the page to 1, but it keeps the chosen
		// sort field and region.
		mSearchKeyword = keyword;
		mOrderKeyword = "desc";
		PAGE = 1;
		findList(3000);
		hideInputMode();
	}

	/** 加载排序数据,如果页面是店铺列表,则排序多选项按照店铺列表的多选项来
	 * 如果页面是关注的商铺列表,则排序多选项按照我的关注里面的多选项来 */
	private void loadOrderData() {
		// The all-shops list and the followed list each read their own sort options.
		int resId = R.array.allShopOrderArray;
		if (!mIsShopList) {
			resId = R.array.concernShopOrderArray;
		}
		String[] shopOrderArray = getResources().getStringArray(resId);
		String orderText = "";
		for (String shopOrder : shopOrderArray) {
			// Each entry splits on '~' into at least three parts. Part 1 is matched against
			// mOrderValue, and part 0 is the text shown in the order bar.
			String[] itemTexts = shopOrder.split("~");
			boolean isSelected = false;
			if (itemTexts[1].equals(mOrderValue)) {
				isSelected = true;
				orderText = itemTexts[0];
			}

			OrderItem filterItem = new OrderItem(itemTexts[1], itemTexts[0], itemTexts[2], isSelected);
			mOrderItems.add(filterItem);
		}
		// If no entry matches mOrderValue, the order bar text stays empty.
		mOrderActionBar.setOrderText(orderText);
	}
	
	/** 加载地区选项数据 */
	private void loadAreaData() {
		String[] manufacturerAreaArray = getResources().getStringArray(R.array.manufacturerAreaArray);
		for (String areaMsg : manufacturerAreaArray) {
			// Each area entry splits on '_' into an id and a display name.
			String[] keyValues = areaMsg.split("_");
			String key = keyValues[0];
			CommonFilterItem commonFilterItem = new CommonFilterItem(keyValues[0], keyValues[1], "", false);
			// The int id is compared as a string, so a -1 region selects only an entry whose id
			// reads "-1".
			if (key.equals(mScreenRegionId + "")) {
				commonFilterItem.isSelected = true;
				mAreaName = keyValues[1];
			}
			mCommonFilterItems.add(commonFilterItem);
		}
	}
	
	/**显示排序的popup窗口 */
	private void showOrderPopup() {
		hideInputMode();
		OrderPopupWindow popupWindow = new OrderPopupWindow(this, mOrderItems);
		popupWindow.showPopupWindow(mOrderActionBar, Gravity.BOTTOM);
		popupWindow.setOnOrderItemClickListener(new OrderPopupWindow.OnOrderItemClickListener() {
			
			@Override
			public void onItemClicked() {
				// The first item marked as selected supplies the direction, the sort field and the
				// label, and then a fresh page-1 search runs.
				for (OrderItem filterItem : mOrderItems) {
					if (filterItem.isSelected) {
						mOrderKeyword = filterItem.order;
						mOrderValue = filterItem.key;
						mOrderActionBar.setOrderText(filterItem.value);
						break;
					}
				}
				findList(3000);
			}
		});
	}
	
	/**显示公用选项的popup窗口 */
	private void showFilterPopup() {
		hideInputMode();
		CommonFilterPopupWindow popupWindow = new CommonFilterPopupWindow(this, mCommonFilterItems);
		popupWindow.showPopupWindow(mOrderActionBar, Gravity.BOTTOM);
		popupWindow.setOnItemSelectedListener(new CommonFilterPopupWindow.OnOkClickedListener() {
			
			@Override
			public void onOkClicked() {
				for (CommonFilterItem filterItem : mCommonFilterItems) {
					if (filterItem.isSelected) {
						// The selected key is parsed as an int, so a non-numeric key throws here.
						mScreenRegionId = Integer.parseInt(filterItem.key);
						mAreaName = filterItem.value;
						setSearchRange();
						break;
					}
				}
				// A fresh page-1 search runs even when nothing is selected, and then the previous
				// region stays in effect.
				findList(3000);
			}
		});
	}

	/** 开始查询列表 **/
	private void findList(int messageWhat) {
		// With no network, no request is sent. The refresh spinner stops, and a load-more is
		// rolled back so the next attempt asks for the same page.
		if (!NetworkUtil.isNetworkAvailable()) {
			ToastUtil.showWarnToast(AppApplication.getInstance().getResources()
					.getString(R.string.network_connection_failed));
			this.hideLoadView();
			swipeRefresh.setRefreshing(false);
			if (messageWhat == 3001) {
				PAGE = PAGE - 1;
				mListView.onLoadComplete();
			}
			return;
		}
		// An empty or null keyword sends no request and is unwound the same way as the offline
		// case.
		if (TextUtils.isEmpty(mSearchKeyword)) {
			this.hideLoadView();
			swipeRefresh.setRefreshing(false);
			if (messageWhat == 3001) {
				PAGE = PAGE - 1;
				mListView.onLoadComplete();
			}
			return;
		}
		hideInputMode();
		// Code 3000 always restarts at page 1. For example, after scrolling to page 4, a refresh
		// asks for page 1 again.
		if (messageWhat == 3000) {
			PAGE = 1;
		}
		ShopListParams param = new ShopListParams();
		param.setPage(PAGE+"");
		// Pages hold 20 items each.
		param.setSize("20");
		param.setSearchKeyword(mSearchKeyword);
		param.setOrderKeyword(mOrderKeyword);
		param.setOrderValue(mOrderValue);
		// The region parameter is sent only when a region is chosen.
		if (mScreenRegionId != -1) {
			param.setScreenRegionId(mScreenRegionId+"");
		}
		param.setSearchType(mShopSearchType+"");
		
		// The what code passes through so the reply reaches the matching branch in
		// onMessageCallBack.
		ShopsLogic.getInstance().findShopsListByKeyWord(mHandler, param, mIsShopList, messageWhat);
	}

}
