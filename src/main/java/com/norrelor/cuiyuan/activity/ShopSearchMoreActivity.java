/*
 * Shows shop search results for a keyword passed in the launching Intent. The list supports
 * pull-to-refresh and load-more, and a sort popup and a region filter popup sit above it. Every
 * search path (search button, Enter key, swipe, load-more, popup choices and first display) ends
 * in loadPageData, which builds ShopListParams from the current keyword, sort and region fields
 * and posts it. The reply comes back as message 1 to onMessageCallBack, which replaces or extends
 * mDatas and advances PAGE. Follow taps remember the tapped row and icon, send a message-2 request
 * and flip the row once the reply succeeds, and results returned from the detail screen copy its
 * follow state back into the list.
 */
package com.norrelor.cuiyuan.activity;

import android.content.Intent;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralvetix.ui.R;
import com.norrelor.cuiyuan.adapter.ConcernShopListAdapter;
import com.norrelor.cuiyuan.bean.CommonBean;
import com.norrelor.cuiyuan.bean.ShopInfo;
import com.norrelor.cuiyuan.bean.ShopListInfoBean;
import com.norrelor.cuiyuan.bean.params.ShopConcernParam;
import com.norrelor.cuiyuan.bean.params.ShopListParams;
import com.norrelor.cuiyuan.db.RegionList;
import com.norrelor.cuiyuan.db.dao.BasicDataManager;
import com.norrelor.cuiyuan.framework.base.ui.UIBaseActivity;
import com.norrelor.cuiyuan.framework.logic.HttpLogic;
import com.norrelor.cuiyuan.framework.utils.ToastUtil;
import com.norrelor.cuiyuan.framework.view.CustomRefreshListView;
import com.norrelor.cuiyuan.view.NewOrderActionBar;
import com.norrelor.cuiyuan.view.popwindow.FilterPopWindowNew;
import com.norrelor.cuiyuan.view.popwindow.OrderPopupWindow;
import com.norrelor.cuiyuan.view.popwindow.entity.AreaFilterItem;
import com.norrelor.cuiyuan.view.popwindow.entity.OrderItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @description: 工厂搜索结果
 */

public class ShopSearchMoreActivity extends UIBaseActivity{
	/**返回键*/
	private TextView tvLeft;
	/**搜索按钮*/
	private ImageButton btnOpt;
	/**搜索框*/
	private EditText etSearch;
	/**排序筛选*/
	private NewOrderActionBar orderActionBar;
	/**刷新视图*/
	private SwipeRefreshLayout swipeRefreshLayout;
	/**工厂列表*/
	private CustomRefreshListView customRefreshListView;
	/**排序筛选*/
	private List<OrderItem> mOrderItems = new ArrayList<OrderItem>();
	/**地区筛选*/
	private List<AreaFilterItem> mAreaFilterItems = new ArrayList<AreaFilterItem>();
	/**工厂列表适配器*/
	private ConcernShopListAdapter mAdapter = null;
	/**工厂列表数据*/
	private List<ShopInfo> mDatas = new ArrayList<ShopInfo>();
	/**搜索关键字*/
	private String mSearchKeyword = "";
	/**地区编号*/
	private int mScreenRegionId = 0;
	/**排序字段*/
	private String mOrderValue = "sort_order";
	/**排序方式*/
	private String mOrderKeyword = "desc";
	/**搜索类型*/
	private int mShopSearchType = -1;
	/**页码*/
	private int PAGE = 1;
	/**
	 * Set on each loadPageData call so that the message-1 reply knows whether to clear mDatas
	 * before adding the new page.
	 */
	private boolean mIsRefresh = true;
	/**判断列表是否为下拉加载数据*/
	private boolean mIsListViewLoadData = false;
	/**地区名称*/
	private String mScreenRegionName;
	
	@Override
	public int getMainLyaoutId() {
		return R.layout.activity_shop_search_more;
	}

	@Override
	public void init(Intent intent) {
		// These extras replace the field defaults above, so the caller's keyword, sort and region
		// drive the first load in operateData.
		mSearchKeyword = intent.getStringExtra("search_key_string");
		mShopSearchType = intent.getIntExtra("shop_search_type_int", -1);
		mOrderKeyword = intent.getStringExtra("order_keyword_string");
		mOrderValue = intent.getStringExtra("order_value_string");
		mScreenRegionId = intent.getIntExtra("screen_region_id_int", 0);
	}

	@Override
	public void findView() {
		tvLeft = (TextView)getViewById(R.id.tvLeft);
		btnOpt = (ImageButton)getViewById(R.id.btnOpt);
		etSearch = (EditText) getViewById(R.id.etSearch);
		orderActionBar = (NewOrderActionBar) getViewById(R.id.newOrderActionBar);
		orderActionBar.setVisibile(true, false, false, false, true);
		swipeRefreshLayout = (SwipeRefreshLayout) getViewById(R.id.swipeRefreshLayout);
		customRefreshListView = (CustomRefreshListView) getViewById(R.id.customRefreshListView);
		// mDatas is handed to the adapter, and every later change to the rows is made on mDatas
		// followed by notifyDataSetChanged.
		mAdapter = new ConcernShopListAdapter(this, mDatas);
		customRefreshListView.setAdapter(mAdapter);
		etSearch.setText(mSearchKeyword);
		// Types 1 and 2 set the same hint; any other value keeps the hint from the layout.
		if(mShopSearchType == 1){
			etSearch.setHint("输入厂商名");
		}else if(mShopSearchType == 2){
			etSearch.setHint("输入厂商名");
		}
		// These must run after init, because the sort items are matched against mOrderValue and
		// the region items against mScreenRegionId; both calls also set the bar's labels.
		loadOrderData();
		loadAreaData();
	}

	@Override
	public void initEvent() {
		tvLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideInputMode();
				ShopSearchMoreActivity.this.finish();
			}
		});
		btnOpt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSearchKeyword = etSearch.getText().toString();
				if(TextUtils.isEmpty(mSearchKeyword)){
					ToastUtil.showErrorToast(getString(R.string.must_input_search_text));
					return;
				}
				// Starts a fresh first-page search; the loading dialog shows because
				// mIsListViewLoadData is false on this path.
				loadPageData(true, 1, 20);
			}
		});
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
				// Marking this as a list-driven load stops loadPageData from showing the loading
				// dialog, since the swipe spinner already shows progress.
				mIsListViewLoadData = true;
				loadPageData(true, 1, 20);
			}
		});
		customRefreshListView.setOnLoadMoreListener(new CustomRefreshListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				mIsListViewLoadData = true;
				// PAGE already holds the next page number because each successful reply increments
				// it; passing false keeps the existing rows.
				loadPageData(false, PAGE, 20);
			}
		});
		mAdapter.setOnItemOptListener(new ConcernShopListAdapter.OnItemOptListener() {
			@Override
			public void onLongClick(View v, ShopInfo shopInfo) {
			}
			
			@Override
			public void onConcern(ImageView concernImageView,ShopInfo shopInfo) {
				// The tapped row and its icon are kept in fields so the message-2 reply can update
				// them; a second tap before that reply replaces them.
				mConcernImageView = concernImageView;
				mConcernShopInfo = shopInfo;
				concernOrNot();
			}

			@Override
			public void onClick(ShopInfo shopInfo) {
				Intent intent = new Intent();
				intent.putExtra("shop_id_int", shopInfo.getShopId());
				intent.putExtra("is_my_shop_boolean", false);
				intent.setClass(ShopSearchMoreActivity.this, ShopDetailInfoActivity.class);
				// Request code 1000 lets onActivityResult pick up a changed follow state for this
				// shop when the detail screen returns.
				startActivityForResult(intent, 1000);
			}
		});
	}

	@Override
	public void operateData() {
		// PAGE is still 1 on first display, so this is the initial search with the values read in
		// init.
		loadPageData(true,PAGE,20);
	}

	@Override
	public void onClick(View v) {
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Changes happen only for a 1000/1000 result carrying a valid shop id and follow flag. The
		// first row with that id is updated, and the list is redrawn only if a match was found.
		if(requestCode == 1000 && resultCode == 1000){
			int shopId = data.getIntExtra("shop_id_int", -1);
			if(shopId != -1){
				int isConcern = data.getIntExtra("is_concern_int", -1);
				if(isConcern != -1){
					boolean isRefreshData = false;
					for(ShopInfo shopInfo:mDatas){
						if(shopInfo!=null&&shopInfo.getShopId()==shopId){
							if(isConcern != -1){
								shopInfo.setIsConcern(isConcern);
							}
							isRefreshData = true;
							break;
						}
					}
					if(isRefreshData){
						mAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}
	
	/**
	 * 加载排序数据
	 */
	private void loadOrderData(){
		// Each entry is split on '~'. Part 0 is the label shown on the bar, part 1 is the sort
		// field compared with mOrderValue, and part 2 is the third OrderItem argument. For
		// example, 'A~sort_order~desc' is marked selected when mOrderValue is sort_order and sets
		// the bar text to A. If no entry matches, the bar text stays empty.
		String [] shopOrderArray = getResources().getStringArray(R.array.allShopOrderArray);
		String orderText = "";
		for(String text:shopOrderArray){
			String [] itemTexts = text.split("~");
			boolean isSelected = false;
			if(itemTexts[1].equals(mOrderValue)){
				isSelected = true;
				orderText = itemTexts[0];
			}
			OrderItem filterItem = new OrderItem(itemTexts[1], itemTexts[0].toString(), itemTexts[2].toString(), isSelected);
			mOrderItems.add(filterItem);
		}
		orderActionBar.setOrderText(orderText);
	}
	
	/**
	 * 加载地区筛选数据
	 */
	private void loadAreaData(){
		List<RegionList> regionLists = BasicDataManager.getInstance(mContext).loadFactoryRegionList();
		// Region id 0 is the no-limit entry. loadPageData sends 0 when no region is chosen, and
		// onClearClicked resets the selection to this item.
		AreaFilterItem item_default = new AreaFilterItem(0, "不限",true);
		mAreaFilterItems.add(item_default);
		for(RegionList list: regionLists){
			// The region id is converted to int through a string. When it equals mScreenRegionId
			// from the Intent, its name becomes the filter label on the bar.
			AreaFilterItem filterItem = new AreaFilterItem(Integer.parseInt(list.getRegionId()+""), list.getRegionName(),false);
			mAreaFilterItems.add(filterItem);
			if(mScreenRegionId == list.getRegionId().intValue()){
				mScreenRegionName = list.getRegionName();
			}
		}
		if(mScreenRegionId == 0){
			orderActionBar.setFilterText(getString(R.string.order_filter));
		}else{
			orderActionBar.setFilterText(mScreenRegionName);
		}
	}
	
	/**
	 * 加载数据
	 * @param isRefresh 是否刷新数据
	 * @param page		页码
	 * @param size		每页条数
	 */
	private void loadPageData(boolean isRefresh,int page,int size){
		// An empty keyword stops here but still ends both the swipe spinner and the load-more
		// footer, so neither is left running.
		if(TextUtils.isEmpty(mSearchKeyword)){
			ToastUtil.showErrorToast(getString(R.string.must_input_search_text));
			mIsListViewLoadData = false;
			swipeRefreshLayout.setRefreshing(false);
			customRefreshListView.onLoadComplete();
			return;
		}
		// Recorded for the reply. A refresh also resets PAGE, so the reply's paging check and
		// increment start from page 1.
		mIsRefresh = isRefresh;
		if(isRefresh){
			PAGE = 1;
		}
		// Puts the keyword that is actually searched back into the box.
		etSearch.setText(mSearchKeyword);
		ShopListParams params = new ShopListParams();
		params.setPage(page+"");
		params.setSize(size+"");
		params.setOrderValue(mOrderValue);
		params.setOrderKeyword(mOrderKeyword);
		params.setSearchKeyword(mSearchKeyword);
		params.setScreenRegionId(mScreenRegionId+"");
		// The dialog shows only for loads not started by the list itself. The flag is cleared
		// straight after, so the next button or popup search shows the dialog again.
		if(!mIsListViewLoadData){
			showDialog(getString(R.string.loading));
		}
		mIsListViewLoadData = false;
		params.setSearchType(mShopSearchType+"");
		// The final argument 1 is the message what that onMessageCallBack uses to treat the reply
		// as a ShopListInfoBean.
		HttpLogic.getInstance(new ShopListInfoBean()).postSynURL(mHandler, params, 1);
	}
	
	/**
	 * 筛选 弹窗
	 */
	private void showFilterPopup(){
		// The popup receives the shared mAreaFilterItems, and the chosen region is read back from
		// the isSelected flags of those same items.
		final FilterPopWindowNew popupWindow = new FilterPopWindowNew(ShopSearchMoreActivity.this, null, null, mAreaFilterItems, null, "热门城市", false,false);
		popupWindow.showPopupWindow(orderActionBar, Gravity.BOTTOM);
		popupWindow.setOnItemSelectedListener(new FilterPopWindowNew.OnOptClickedListener() {

			@Override
			public void onInlayCheckChange(int state) {
			}

			@Override
			public void onCertCheckChange(int state) {
			}

			@Override
			public void onOkClicked() {
				// The first selected item wins; if none is selected, the previous region stays. A
				// region id of 0 restores the default filter label.
				for(AreaFilterItem filterItem:mAreaFilterItems){
					if(filterItem.isSelected){
						mScreenRegionId = filterItem.areaId;
						mScreenRegionName = filterItem.areaName;
						break;
					}
				}
				loadPageData(true, 1, 20);
				if(mScreenRegionId != 0){
					orderActionBar.setFilterText(mScreenRegionName);
				}else{
					orderActionBar.setFilterText(getString(R.string.order_filter));
				}
			}
			
			@Override
			public void onClearClicked() {
				// Clearing resets mScreenRegionId and the flags at once but does not reload, so
				// the next OK or any other search uses region 0.
				for(AreaFilterItem filterItem:mAreaFilterItems){
					if(filterItem.areaId == 0){
						mScreenRegionId = 0;
						filterItem.isSelected = true;
					}else{
						filterItem.isSelected = false;
					}
				}
				popupWindow.notifyDateChanged();
			}
		});
	}
	
	/**排序弹窗*/
	private void showOrderPopup(){
		final OrderPopupWindow popupWindow = new OrderPopupWindow(ShopSearchMoreActivity.this, mOrderItems);
		popupWindow.showPopupWindow(orderActionBar, Gravity.BOTTOM);
		popupWindow.setOnOrderItemClickListener(new OrderPopupWindow.OnOrderItemClickListener() {
			@Override
			public void onItemClicked() {
				// The first selected item supplies the sort direction, sort field and bar label
				// before a fresh first-page search starts.
				for(OrderItem filterItem:mOrderItems){
					if(filterItem.isSelected){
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
	
	private ImageView mConcernImageView;	//关注按钮用于改变图片
	/**
	 * The row whose follow state is being changed; it is set in onConcern and read by concernOrNot
	 * and by the message-2 reply.
	 */
	private ShopInfo mConcernShopInfo;
	/**
	 * 关注工厂与取消关注
	 */
	private void concernOrNot(){
		// The request asks for the opposite of the row's current state: isConcern 0 sends "1" and
		// any other value sends "0". The row itself is not changed until the reply succeeds.
		showDialog(getString(R.string.loading));
		HttpLogic.getInstance(new CommonBean()).postSynURL(mHandler, new ShopConcernParam(mConcernShopInfo.getShopId()+"", mConcernShopInfo.getIsConcern()==0?"1":"0"), 2);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only an Enter key-down starts a search. Returning false on an empty box reports the
		// event as unhandled, and every other event goes to the default dispatch.
		boolean isDispatch = true;
		if(event.getKeyCode() == KeyEvent.KEYCODE_ENTER &&
				event.getAction() == KeyEvent.ACTION_DOWN){
			mSearchKeyword = etSearch.getText().toString();
			if(TextUtils.isEmpty(mSearchKeyword)){
				ToastUtil.showErrorToast(getString(R.string.must_input_search_text));
				isDispatch = false;
				return isDispatch;
			}
			loadPageData(true, 1, 20);
		}else{
			isDispatch = super.dispatchKeyEvent(event);
		}
		return isDispatch;
	}
	
	@Override
	public void onMessageCallBack(Message msg) {
		super.onMessageCallBack(msg);
		// Dismissing here covers both request types; list-driven loads never showed a dialog.
		dismissDialog();
		CommonBean mCommonBean;
		switch (msg.what) {
		case 1:
			ShopListInfoBean shopListInfoBean = (ShopListInfoBean) msg.obj;
			// Code 200 carries a page of results, 414 means no results, and any other code is a
			// failure. All three cases end the swipe spinner and the load-more footer below.
			if(shopListInfoBean.getCode() == 200){
				if(mIsRefresh){
					mDatas.clear();
					customRefreshListView.setAdapter(mAdapter);
				}
				boolean more = true;
				// The check uses PAGE before its increment. With totalNum 45, page 1 gives 20<45
				// (more), page 2 gives 40<45 (more), and page 3 gives 60<45, which is false, so
				// the no-more text appears after the third page.
				if(PAGE*20<shopListInfoBean.getTotalNum()){
					more = true;
				}else{
					more = false;
				}
				List<ShopInfo> datas = shopListInfoBean.getDatas();
				if(datas!= null && datas.size()>0){
					mDatas.addAll(datas);
				}
				// PAGE advances on every 200 reply, even when datas is empty, and it is the page
				// that load-more asks for next.
				PAGE++;
				mAdapter.notifyDataSetChanged();
				if(!more){
					ToastUtil.showInfoToast(getString(R.string.load_no_data));
					customRefreshListView.setLoadText(getString(R.string.load_no_data));
				} else {
					customRefreshListView.setLoadText("");
				}
			}else if(shopListInfoBean.getCode() == 414){
				if(mIsRefresh){
					mDatas.clear();
					customRefreshListView.setAdapter(mAdapter);
				}
				ToastUtil.showInfoToast(getString(R.string.data_null));
				customRefreshListView.setLoadText(getString(R.string.load_no_data));
			}else{
				ToastUtil.showInfoToast(getString(R.string.opt_failure));
				customRefreshListView.setLoadText("");
			}
			swipeRefreshLayout.setRefreshing(false);
			customRefreshListView.onLoadComplete();
			break;
		case 2:
			mCommonBean = (CommonBean) msg.obj;
			if(mCommonBean.getCode()==200){
				ToastUtil.showInfoToast(getString(R.string.opt_success));
				// Flips the local state and icon to match what concernOrNot requested.
				if(mConcernShopInfo.getIsConcern() == 0){
					mConcernShopInfo.setIsConcern(1);
					mConcernImageView.setImageResource(R.drawable.concern1);
				}else{
					mConcernShopInfo.setIsConcern(0);
					mConcernImageView.setImageResource(R.drawable.concern0);
				}
			}else {
				ToastUtil.showInfoToast(getString(R.string.opt_failure));
			}
			break;
		default:
			break;
		}
	}
	
}
