/*
 * Runs a shop search that sends two list requests per search, one with search type "1" and one
 * with "2", and shows each reply in its own ListView with a header and a 更多结果 footer. The keyword
 * comes from the search button or the Enter key. The sort and region popups change mOrderValue,
 * mOrderKeyword and mScreenRegionId and then rerun loadPageData, so every request is built from
 * those shared fields by buildParams. Replies arrive through mHandler in onMessageCallBack, keyed
 * by the message code each request was sent with. Tapping a row's concern icon posts a follow
 * toggle, tapping a row opens the shop detail screen, and that screen's result updates the follow
 * state of matching rows.
 */
package com.norrelor.cuiyuan.activity;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvetix.ui.R;
import com.norrelor.cuiyuan.AppApplication;
import com.norrelor.cuiyuan.adapter.ConcernShopListAdapter;
import com.norrelor.cuiyuan.bean.CommonBean;
import com.norrelor.cuiyuan.bean.ShopInfo;
import com.norrelor.cuiyuan.bean.ShopListInfoBean;
import com.norrelor.cuiyuan.bean.params.ShopConcernParam;
import com.norrelor.cuiyuan.bean.params.ShopListParams;
import com.norrelor.cuiyuan.db.RegionList;
import com.norrelor.cuiyuan.db.dao.BasicDataManager;
import com.norrelor.cuiyuan.framework.base.ui.UIBaseActivity;
import com.norrelor.cuiyuan.framework.common.NToast;
import com.norrelor.cuiyuan.framework.logic.HttpLogic;
import com.norrelor.cuiyuan.framework.utils.CommonUtils;
import com.norrelor.cuiyuan.framework.utils.ToastUtil;
import com.norrelor.cuiyuan.view.NewOrderActionBar;
import com.norrelor.cuiyuan.view.popwindow.FilterPopWindowNew;
import com.norrelor.cuiyuan.view.popwindow.OrderPopupWindow;
import com.norrelor.cuiyuan.view.popwindow.entity.AreaFilterItem;
import com.norrelor.cuiyuan.view.popwindow.entity.OrderItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 工厂搜索
 * 
 */
public class ShopSearchActivity extends UIBaseActivity {

	/**
	 * Every list request asks for page 1; further results are reached through the footer's
	 * separate screen.
	 */
	private static final int PAGE = 1;
	/**
	 * The value 1 is both the message code of the search-type-"1" request and the
	 * shop_search_type_int extra of that list's footer.
	 */
	private static final int WATICITEM = 1;//等待商家列表同步
	private static final int WATICITEM_NAME = 2;//等待商家名列表同步
	/**
	 * Rows fetched per list. The footer checks in onMessageCallBack compare against it.
	 */
	private static final int SIZE = 3;
	/**
	 * Message code for the follow toggle reply; it only has to differ from the two list codes
	 * handled in the same switch.
	 */
	private static final int OPTCONCERN = 3;
	private LinearLayout llleft;
	private ImageButton btnOpt;
	private EditText etSearch;
	private RelativeLayout rl_search;
	private ConcernShopListAdapter mShopNameAdapter = null; 
	/**
	 * Backing list the first adapter is created with; onActivityResult scans it for the shop whose
	 * follow state changed.
	 */
	private List<ShopInfo> mShopNameDatas = new ArrayList<ShopInfo>();
	private ConcernShopListAdapter mShopMasterAdapter = null; 
	private List<ShopInfo> mShopNickNameDatas = new ArrayList<ShopInfo>();
	private ListView lvShopName;
	private ListView lvShopMaster;
	private NewOrderActionBar orderActionBar;
	private List<OrderItem> mOrderItems = new ArrayList<OrderItem>();
	private List<AreaFilterItem> mAreaFilterItems = new ArrayList<AreaFilterItem>();
	
	/**
	 * Header and footer text views are kept so each reply can show or hide its own list's tips.
	 */
	private TextView tvShopNameHeaderTip;
	private TextView tvShopMasterHeaderTip;
	private TextView tvShopNameFooterTip;
	private TextView tvShopMasterFooterTip;
	
	
	private String mSearchKeyword = "";
	/**
	 * 0 means no region filter (the 不限 item); any other value is a region id taken from the stored
	 * region list.
	 */
	private int mScreenRegionId = 0;
	private String mScreenRegionName;
	/**
	 * Default sort key; loadOrderData marks the order entry whose second field equals it as
	 * selected.
	 */
	private String mOrderValue = "sort_order";
	/**
	 * Sort direction sent with each request, replaced by the chosen order item's direction.
	 */
	private String mOrderKeyword = "desc";
	/**
	 * Icon and shop of the follow toggle in flight, set by onConcern before concernOrNot and read
	 * when the OPTCONCERN reply arrives; a second tap before that reply overwrites both.
	 */
	private ImageView mConcernImageView;
	private ShopInfo mConcernShopInfo;
	/**
	 * Non-200 list replies in the current round; at 2 the no-data toast is shown.
	 */
	private int mNoDataCount = 0;
	/**
	 * List replies received in the current round; reaching 2 resets both counters for the next
	 * search.
	 */
	private int mRequestCallbackCount = 0;
	private int mRequestCount = -1;
	
	@Override
	public int getMainLyaoutId() {
		return R.layout.activity_shop_search;
	}

	@Override
	public void findView() {
		llleft = (LinearLayout) getViewById(R.id.llLeft);
		btnOpt = (ImageButton) getViewById(R.id.btnOpt);
		rl_search = (RelativeLayout) getViewById(R.id.rl_search);
		etSearch = (EditText) getViewById(R.id.etSearch);
		etSearch.setHint("输入厂商名");
		orderActionBar = (NewOrderActionBar) getViewById(R.id.newOrderActionBar);
		orderActionBar.setVisibile(true, false, false, false, true);
		lvShopName = (ListView) getViewById(R.id.lvShopName);
		lvShopMaster = (ListView) getViewById(R.id.lvShopMaster);
		// 加载排序数据
		loadOrderData();
		// 加载筛选数据
		loadAreaData();
		mShopNameAdapter = new ConcernShopListAdapter(this, mShopNameDatas);
		View shopNameHeaderView = createHeaderTip("厂商名");
		tvShopNameHeaderTip = (TextView) shopNameHeaderView.findViewById(R.id.tvHeaderTip);
		View shopNameFooterView = createFooterTip("更多结果", WATICITEM);
		tvShopNameFooterTip = (TextView)shopNameFooterView.findViewById(R.id.tvFooterMore);
		// Headers and footers are added while no adapter is set, because ListView on older
		// platforms rejects addHeaderView after setAdapter.
		lvShopName.setAdapter(null);
		// The header is added as not selectable, so taps on it are ignored; the footer stays
		// selectable.
		lvShopName.addHeaderView(shopNameHeaderView, null, false);
		lvShopName.addFooterView(shopNameFooterView);
		lvShopName.setAdapter(mShopNameAdapter);
		mShopMasterAdapter = new ConcernShopListAdapter(this, mShopNickNameDatas);
		View shopNickNameHeaderView = createHeaderTip("厂商名");
		tvShopMasterHeaderTip = (TextView)shopNickNameHeaderView.findViewById(R.id.tvHeaderTip);
		View shopNickNameFooterView = createFooterTip("更多结果", WATICITEM_NAME);
		tvShopMasterFooterTip = (TextView)shopNickNameFooterView.findViewById(R.id.tvFooterMore);
		lvShopMaster.setAdapter(null);
		lvShopMaster.addHeaderView(shopNickNameHeaderView, null, false);
		lvShopMaster.addFooterView(shopNickNameFooterView);
		lvShopMaster.setAdapter(mShopMasterAdapter);
		// Sizes both lists to their full content; before any search this is only the header and
		// footer.
		setListViewHeight(lvShopName);
		setListViewHeight(lvShopMaster);
		
	}

	@Override
	public void initEvent() {
		llleft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideInputMode();
				finish();
			}
		});
		
		btnOpt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The keyword is stored in the shared field because loadPageData, the footers and
				// later sort or filter reruns all read mSearchKeyword, not the EditText.
				mSearchKeyword = etSearch.getText().toString();
				if (TextUtils.isEmpty(mSearchKeyword)) {
					ToastUtil.showErrorToast(getString(R.string.must_input_search_text));
				} else {
					loadPageData();
				}
			}
		});
		
		// 排序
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
				// 筛选
				showFilterPopup();
			}

			@Override
			public void onColorClicked() {

			}
		});
		mShopNameAdapter.setOnItemOptListener(new OnListItemOptListener());
		mShopMasterAdapter.setOnItemOptListener(new OnListItemOptListener());
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Request code 1000 pairs with onActivityResult, which acts only on request code and result
	 * code 1000.
	 */
	private void navShopDetail(ShopInfo shopInfo) {
		Intent intent = new Intent();
		intent.putExtra("shop_id_int", shopInfo.getShopId());
		intent.putExtra("is_my_shop_boolean", false);
		intent.setClass(this, ShopDetailInfoActivity.class);
		startActivityForResult(intent, 1000);
	}
	
	// 加载排序数据
	private void loadOrderData() {
		// Each entry is split on "~": field 0 is the text shown on the action bar, field 1 is
		// compared with mOrderValue, and field 2 is the third constructor argument. If no entry
		// matches, the bar gets an empty string.
		String[] shopOrderArray = getResources().getStringArray(R.array.allShopOrderArray);
		String orderText = "";
		for (String shopContext : shopOrderArray) {
			String[] itemTexts = shopContext.split("~");
			boolean isSelected = false;
			if (itemTexts[1].equals(mOrderValue)) {
				isSelected = true;
				orderText = itemTexts[0];
			}
			OrderItem filterItem = new OrderItem(itemTexts[1], itemTexts[0], itemTexts[2], isSelected);
			mOrderItems.add(filterItem);
		}
		orderActionBar.setOrderText(orderText);
	}
	
	/**
	 * 接收返回值
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This path reads extras from data directly, so it relies on the detail screen returning
		// an Intent with result code 1000.
		if (requestCode == 1000 && resultCode == 1000) {
			int optShopId = data.getIntExtra("shop_id_int", -1);
			if (optShopId != -1) {
				int isConcern = data.getIntExtra("is_concern_int", -1);
				// -1 on either extra means there is nothing to apply. Each list is searched for
				// the first row with the shop id, because the same shop can appear in both lists,
				// and an adapter is refreshed only if its list held that shop.
				if (isConcern != -1) {
					boolean flag_shopName = false;
					boolean flag_shopNickName = false;
					for (ShopInfo shopInfo : mShopNameDatas) {
						if (shopInfo != null) {
							if (shopInfo.getShopId() == optShopId) {
								if (isConcern != -1) {
									shopInfo.setIsConcern(isConcern);
								}
								
								flag_shopName = true;
								break;
							}
						}
					}
					for (ShopInfo shopInfo : mShopNickNameDatas) {
						if (shopInfo != null) {
							if (shopInfo.getShopId() == optShopId) {
								if (isConcern != -1) {
									shopInfo.setIsConcern(isConcern);
								}
								
								flag_shopNickName = true;
								break;
							}
						}
					}
					if (flag_shopName) {
						mShopNameAdapter.notifyDataSetChanged();
					}
					if (flag_shopNickName) {
						mShopMasterAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}
	
	private void loadAreaData() {
		// Clearing first means that with no stored regions the list stays empty, which
		// showFilterPopup reads as not yet loaded. Otherwise the list is 不限 (id 0, selected)
		// followed by one unselected item per stored region, in stored order.
		mAreaFilterItems.clear();
		//加载厂商热门筛选城市
		List<RegionList> regionLists = BasicDataManager.getInstance(AppApplication.getInstance()).loadFactoryRegionList();
		if (regionLists.size() > 0) {
			AreaFilterItem item_default = new AreaFilterItem(0, "不限", true);
			mAreaFilterItems.add(item_default);
			for (RegionList list : regionLists) {
				// The id is concatenated into a string and parsed back to an int; a non-numeric
				// value would throw NumberFormatException.
				AreaFilterItem filterItem = new AreaFilterItem(Integer.parseInt(""+list.getRegionId()), list.getRegionName(), false);
				mAreaFilterItems.add(filterItem);
			}
		} else {
			return;
		}

	}
		
	// 显示筛选弹窗
	private void showFilterPopup() {
		// The region data is requested here, and the user must tap again once it has loaded.
		// loadAreaData rebuilds the items, so every opening starts with 不限 selected rather
		// than the last choice.
		loadAreaData();
		if (mAreaFilterItems.size() == 0) {
			NToast.shortToast(mContext, "正在装载信息,请稍后点击");
			// 加载厂商热门筛选城市
			CommonUtils.getBasicDataInsertRegionList(AppApplication.getInstance());
		} else {
			// The popup receives the shared mAreaFilterItems, and onOkClicked reads the selection
			// straight from those items.
			final FilterPopWindowNew popupWindow = new FilterPopWindowNew(this, null, null, mAreaFilterItems, null, "热门城市", false, false);
			popupWindow.showPopupWindow(orderActionBar, Gravity.BOTTOM);
			popupWindow.setOnItemSelectedListener(new FilterPopWindowNew.OnOptClickedListener() {

				@Override
				public void onOkClicked() {
					// 筛选地区
					for (AreaFilterItem filterItem : mAreaFilterItems) {
						if (filterItem.isSelected) {
							mScreenRegionId = filterItem.areaId;
							mScreenRegionName = filterItem.areaName;
							break;
						}
					}
					// The reload uses the new region; id 0 puts the default filter label back on
					// the action bar.
					loadPageData();
					if (mScreenRegionId != 0) {
						orderActionBar.setFilterText(mScreenRegionName);
					} else {
						orderActionBar.setFilterText(getString(R.string.order_filter));
					}
				}

				@Override
				public void onInlayCheckChange(int inlayState) {

				}

				@Override
				public void onClearClicked() {
					// Clear resets the selection to 不限 and the region id at once, but
					// mScreenRegionName and the action bar text keep their old values until OK is
					// pressed.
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

				@Override
				public void onCertCheckChange(int certState) {

				}
			});
		}
	}
	
	// 显示排序弹窗
	private void showOrderPopup() {
		// The popup gets the persistent mOrderItems, so the chosen sort carries over between
		// openings, unlike the area filter.
		OrderPopupWindow popupWindow = new OrderPopupWindow(this, mOrderItems);
		popupWindow.showPopupWindow(orderActionBar, Gravity.BOTTOM);
		popupWindow.setOnOrderItemClickListener(new OrderPopupWindow.OnOrderItemClickListener() {
			
			@Override
			public void onItemClicked() {
				// Applies the first selected item's direction, key and label, then reruns both
				// searches with them.
				for (OrderItem filterItem : mOrderItems) {
					if (filterItem.isSelected) {
						mOrderKeyword = filterItem.order;
						mOrderValue = filterItem.key;
						orderActionBar.setOrderText(filterItem.value);
						break;
					}
				}
				loadPageData();
			}
		});
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				
			}
		});
	}

	// 动态设置ListView的高度
	private  void setListViewHeight(ListView listview) {
		// Once headers are added, getAdapter returns the adapter wrapped with its header and
		// footer, so the count and the measured rows include both.
		ListAdapter adapter = listview.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++){
			View listItem = adapter.getView(i, null, listview);
			if (listItem != null) {
				listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				totalHeight += listItem.getMeasuredHeight();
			}
		}
		
		ViewGroup.LayoutParams params = listview.getLayoutParams();
		// Adds one divider per gap between rows: for example 3 shops plus header and footer give a
		// count of 5 and 4 dividers.
		params.height = totalHeight + (listview.getDividerHeight() * (listview.getCount() - 1));
		listview.setLayoutParams(params);
	}

	private View createHeaderTip(String tip) {
		View view = LayoutInflater.from(this).inflate(R.layout.list_tip_header, null);
		TextView tvHeaderTip = (TextView)view.findViewById(R.id.tvHeaderTip);
		tvHeaderTip.setText(tip);
		return view;
	}
	
	/**
	 * The listener reads the fields at tap time, so the more-results screen gets the current
	 * keyword, sort and region, plus the searchType (1 or 2) of the list this footer belongs to.
	 */
	private View createFooterTip(String tip, final int searchType) {
		View view = LayoutInflater.from(this).inflate(R.layout.list_tip_footer, null);
		TextView tvFooterMore = (TextView)view.findViewById(R.id.tvFooterMore);
		tvFooterMore.setText(tip);
		
		tvFooterMore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ShopSearchActivity.this, ShopSearchMoreActivity.class);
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
	
	/**
	 * 关注或取消关注
	 */
	private void concernOrNot() {
		showDialog(getString(R.string.loading));
		
		mRequestCount = 1;
		// Sends the opposite of the current state, "1" when getIsConcern is 0 and "0" otherwise;
		// the cached state and icon change only after a 200 reply.
		HttpLogic.getInstance(new CommonBean()).postSynURL(mHandler, new ShopConcernParam(mConcernShopInfo.getShopId() + "", (mConcernShopInfo.getIsConcern() == 0) ? "1" : "0"), OPTCONCERN);
	}
	
	/**
	 * 载入页面数据
	 */
	private void loadPageData() {
		
		if (TextUtils.isEmpty(mSearchKeyword)) {
			ToastUtil.showErrorToast(getString(R.string.must_input_search_text));
		} else {
			// Writing the keyword back keeps the field in step with what is searched when a sort
			// or filter reruns the query.
			etSearch.setText(mSearchKeyword);
			showDialog(getString(R.string.loading));
			
			mRequestCount = 2;
			
			ShopListParams shopNameParams = new ShopListParams();
			buildParams(shopNameParams);
			// Both requests carry the same sort, region and keyword and differ only in search
			// type, "1" for the first list and "2" for the second; each reply is routed by its
			// message code.
			shopNameParams.setSearchType("1");
			HttpLogic.getInstance(new ShopListInfoBean()).postSynURL(mHandler, shopNameParams, WATICITEM);
			
			ShopListParams shopMasterParams = new ShopListParams();
			buildParams(shopMasterParams);
			shopMasterParams.setSearchType("2");
			HttpLogic.getInstance(new ShopListInfoBean()).postSynURL(mHandler, shopMasterParams, WATICITEM_NAME);
		}
		
	}
	
	private void buildParams(ShopListParams params) {
		// All values are sent as strings, for example page "1", size "3", and region "0" when
		// there is no filter.
		params.setPage(PAGE + "");
		params.setSize(SIZE + "");
		params.setOrderValue(mOrderValue);
		params.setOrderKeyword(mOrderKeyword);
		params.setSearchKeyword(mSearchKeyword);
		params.setScreenRegionId(mScreenRegionId + "");
	}
	
	/**
	 * 回车键事件处理
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		
		// Enter key-down with text is consumed. Enter key-down with an empty field shows the error
		// and returns false without reaching super, and every other event, Enter key-up included,
		// goes to the default dispatch.
		boolean flag = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER &&
				event.getAction() == KeyEvent.ACTION_DOWN) {
			mSearchKeyword = etSearch.getText().toString();
			if (TextUtils.isEmpty(mSearchKeyword)) {
				ToastUtil.showErrorToast(getString(R.string.must_input_search_text));
			} else {
				// 载入页面数据
				loadPageData();
				flag = true;
			}
		} else {
			flag = super.dispatchKeyEvent(event);
		}
		return flag;
	}
	
	/**
	 * Result buffers that each reply clears, refills and passes to setDatas.
	 */
	List<ShopInfo> shopMasters = new ArrayList<ShopInfo>();
	List<ShopInfo> shopNames = new ArrayList<ShopInfo>();
	
	@Override
	public void onMessageCallBack(Message msg) {
		switch (msg.what) {
		
		case OPTCONCERN:
			
			dismissDialog();
			CommonBean mCommonBean = (CommonBean) msg.obj;
			
			if (mCommonBean.getCode() == 200) {
				
				ToastUtil.showInfoToast(getString(R.string.opt_success));
				
				// Flips the cached shop and its icon to match the request, which was built from
				// the same getIsConcern value.
				if (mConcernShopInfo.getIsConcern() == 0) {
					
					mConcernShopInfo.setIsConcern(1);
					mConcernImageView.setImageResource(R.drawable.concern1);
					
				} else {
					
					mConcernShopInfo.setIsConcern(0);
					mConcernImageView.setImageResource(R.drawable.concern0);
				}
			} else {
				ToastUtil.showInfoToast(getString(R.string.opt_failure));
			}
			break;
			
		case WATICITEM:
			// A 200 reply shows the footer only when the total exceeds SIZE: a total of 5 shows
			// 更多结果, a total of 3 hides it. Any other code hides the list and gives the adapter the
			// empty buffer.
			mRequestCallbackCount++;
			shopNames.clear();
			ShopListInfoBean mShopNameBeans = (ShopListInfoBean) msg.obj;
			if (mShopNameBeans.getCode() == 200) {
				lvShopName.setVisibility(View.VISIBLE);
				tvShopNameHeaderTip.setVisibility(View.VISIBLE);
				if(mShopNameBeans.getTotalNum() > SIZE){
					tvShopNameFooterTip.setVisibility(View.VISIBLE);
				}else{
					tvShopNameFooterTip.setVisibility(View.GONE);
				}
				mShopNameAdapter.setHotText(0, mSearchKeyword);
				if(mShopNameBeans.getDatas().size() > 0){
					shopNames.addAll(mShopNameBeans.getDatas());
				}
				mShopNameAdapter.setDatas(shopNames);
				setListViewHeight(lvShopName);
				
			} else {
				// 没有找到数据
				mNoDataCount++;
				lvShopName.setVisibility(View.GONE);
				tvShopNameFooterTip.setVisibility(View.GONE);
				mShopNameAdapter.setDatas(shopNames);
			}
			break;
		case WATICITEM_NAME:
			mRequestCallbackCount++;
			// The loading dialog is dismissed only here, when the type-"2" reply arrives; the
			// type-"1" case leaves it showing.
			dismissDialog();
			shopMasters.clear();
			ShopListInfoBean mShopMasterBean = (ShopListInfoBean) msg.obj;
			if (mShopMasterBean.getCode() == 200) {
				lvShopMaster.setVisibility(View.VISIBLE);
				tvShopMasterHeaderTip.setVisibility(View.VISIBLE);
				if(mShopMasterBean.getTotalNum() > SIZE){
					tvShopMasterFooterTip.setVisibility(View.VISIBLE);
				}else{
					tvShopMasterFooterTip.setVisibility(View.GONE);
				}
				mShopMasterAdapter.setHotText(1, mSearchKeyword);
				if(mShopMasterBean.getDatas().size() > 0){
					shopMasters.addAll(mShopMasterBean.getDatas());
				}
				mShopMasterAdapter.setDatas(shopMasters);
				setListViewHeight(lvShopMaster);
			} else {
				// 没有找到数据
				lvShopMaster.setVisibility(View.GONE);
				mShopMasterAdapter.setDatas(shopMasters);
				tvShopMasterFooterTip.setVisibility(View.GONE);
				mNoDataCount++;
			}
			break;
		default:
			break;
		}
		// 2个请求都没数据
		if (mNoDataCount == 2) {
			ToastUtil.showInfoToast(getString(R.string.data_null));
		}
		// 请求返回2个
		if(mRequestCallbackCount == 2) {
			// 初始化请求数量
			mRequestCallbackCount = 0;
			mNoDataCount = 0;
		}
	}
	
	
	/**
	 * Each adapter gets its own instance; follow taps go to concernOrNot, row taps open the detail
	 * screen, and long clicks do nothing.
	 */
	private final class OnListItemOptListener implements ConcernShopListAdapter.OnItemOptListener {

		@Override
		public void onConcern(ImageView imageView, ShopInfo mCurShopInfo) {
			
			mConcernImageView = imageView;
			mConcernShopInfo = mCurShopInfo;
			concernOrNot();
		}

		@Override
		public void onLongClick(View view, ShopInfo shopInfo) {

		}

		@Override
		public void onClick(ShopInfo shopInfo) {
			navShopDetail(shopInfo);
		}
	}
}
