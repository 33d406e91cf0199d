/*
 * Shows a paged list of shops, either every shop or only followed ones depending on an intent
 * flag, and lets the user sort it, filter it by region, open a shop's detail page and follow or
 * unfollow shops. Each request goes through ShopsLogic with this fragment's handler and a "what"
 * code, and the reply arrives in onMessageCallBack. There, 3000 replaces the rows, 3001 appends a
 * page, and the follow codes update the follow set and show toasts. PAGE, mOrderValue,
 * mOrderKeyword and mScreenRegionId are shared state that findShopsList reads, so the popups and
 * the refresh paths set them before calling onRefresh.
 */
package com.norrelor.cuiyuan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvetix.ui.R;
import com.norrelor.cuiyuan.AppApplication;
import com.norrelor.cuiyuan.activity.ShopDetailActivity;
import com.norrelor.cuiyuan.adapter.ShopListAdapter;
import com.norrelor.cuiyuan.bean.CommonBean;
import com.norrelor.cuiyuan.bean.ShopInfo;
import com.norrelor.cuiyuan.bean.ShopListInfoBean;
import com.norrelor.cuiyuan.bean.params.ShopConcernParam;
import com.norrelor.cuiyuan.common.constants.MsgConstant;
import com.norrelor.cuiyuan.common.logic.ShopsLogic;
import com.norrelor.cuiyuan.common.utils.SpConfig;
import com.norrelor.cuiyuan.framework.base.ui.UIBaseFragment;
import com.norrelor.cuiyuan.framework.utils.NetworkUtil;
import com.norrelor.cuiyuan.framework.utils.ToastUtil;
import com.norrelor.cuiyuan.framework.view.CYDialog;
import com.norrelor.cuiyuan.framework.view.CustomRefreshListView;
import com.norrelor.cuiyuan.interfaces.ListViewItemClickListener;
import com.norrelor.cuiyuan.view.OrderActionBar;
import com.norrelor.cuiyuan.view.popwindow.CommonFilterPopupWindow;
import com.norrelor.cuiyuan.view.popwindow.OrderPopupWindow;
import com.norrelor.cuiyuan.view.popwindow.entity.CommonFilterItem;
import com.norrelor.cuiyuan.view.popwindow.entity.OrderItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 店铺列表
 *
 */
public class TabStoreFragment extends UIBaseFragment implements CustomRefreshListView.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

	private List<ShopInfo> messages = new ArrayList<ShopInfo>();
	private ShopListAdapter mAdapter;
	private SwipeRefreshLayout swipeRefresh;
	private CustomRefreshListView mListView;
	/**
	 * One-based page number sent with each request. After an empty or failed load-more, the 3001
	 * callback or the offline branch steps it back, so it again names the last page shown.
	 */
	private int PAGE = 1;
	/**
	 * Index of the highlighted row, or -1 for none. It is reset to -1 whenever the rows are
	 * replaced, so an old index is never used to clear a row in new data.
	 */
	private int mPosition = -1;//点击选中的条目
	private boolean mIsShopList = true;//是否是全部工厂列表  true -- 全部列表   false -- 已关注列表
	private String mOrderValue = "sort_order";//排序字段
	/**
	 * -1 means no region filter. In that case findShopsList sends an empty regionId and
	 * setSearchRange hides the range bar.
	 */
	private int mScreenRegionId = -1;
	private String mAreaName = "";//地区名称
	private OrderActionBar mOrderActionBar;
    private RelativeLayout rl_searchRange;
    private TextView tv_searchRange;
	/**
	 * Sent together with mOrderValue as the sort direction. Both are copied from the OrderItem
	 * picked in the order popup.
	 */
	private String mOrderKeyword = "desc";//排序关键字  默认是降序
	private List<OrderItem> mOrderItems = new ArrayList<OrderItem>();//排序列表
	private List<CommonFilterItem> mCommonFilterItems = new ArrayList<CommonFilterItem>();//筛选列表

    private boolean mIsConcern = false;//是否关注了这个工厂
    /**
     * Holds only the shops followed through the row button since this fragment was created. It is
     * not filled from the server list, so a shop followed elsewhere starts out here as not
     * followed.
     */
    private Set<Integer> mConcernShopIds = new HashSet<Integer>();//已关注的工厂
    /**
     * Kept so the follow callback knows which id to add to or remove from mConcernShopIds.
     */
    private int mConcernShopId = -1;//正在关注/取消关注的工厂
    private boolean mIsMyShop = false;// 是否是我的店铺

	@Override
	public int getMainLyaoutId() {
		return R.layout.fragment_tab_store;
	}

	@Override
	public void init(Intent intent) {
        // The extra defaults to true, so a caller that leaves it out gets the full shop list.
        // findView and loadOrderData read this flag, so it has to be set first.
        mIsShopList = intent.getBooleanExtra("is_all_shop_list_boolean", true);
    }

	@Override
	public void findView() {
        mOrderActionBar = (OrderActionBar) getViewById(R.id.orderActionBar);
		swipeRefresh = (SwipeRefreshLayout) getViewById(R.id.swipeRefresh_shops);
		mListView = (CustomRefreshListView) getViewById(R.id.lv_shops);
        tv_searchRange = (TextView) getViewById(R.id.tv_searchRange);
        rl_searchRange = (RelativeLayout) getViewById(R.id.rl_searchRange);

		mAdapter = new ShopListAdapter(mContext, messages);
		mListView.setAdapter(mAdapter);

        if (!mIsShopList){//查询已关注列表 默认按照关注时间排序
            mOrderValue = "con_time";
        }

        //隐藏 列表/网格 图标
        mOrderActionBar.hideListGrid();

		// The button inside a row toggles follow for that row's shop. subPosition is not used.
		mAdapter.setListener(new ListViewItemClickListener() {
			@Override
			public void onItemClick(View view, Object obj, int subPosition) {
				ShopInfo message = (ShopInfo) obj;
				concernOrNot(message.getShopId());
                ToastUtil.showInfoToast("哈哈...");
			}
		});

        // loadOrderData runs after mOrderValue has its final default, because it marks the entry
        // whose key equals mOrderValue as selected.
        loadOrderData();
        loadAreaData();
	}

    /**
     * Shows the region bar with mAreaName only while a region filter is set, and hides it
     * otherwise.
     */
    private void setSearchRange(){
        if (mScreenRegionId != -1){
            rl_searchRange.setVisibility(View.VISIBLE);
            tv_searchRange.setText(mAreaName);
        } else {
            rl_searchRange.setVisibility(View.GONE);
        }
    }
	@Override
	public void initEvent() {
		swipeRefresh.setOnRefreshListener(this);
		mListView.setOnLoadMoreListener(this);
		mListView.setOnItemClickListener(onListItemClickListener);
		// Long-press unfollow is only wired up on the followed list.
		if (!mIsShopList)
			mListView.setOnItemLongClickListener(itemLongClickListener);
        mOrderActionBar.setOnItemClickListener(new OrderActionBar.OnItemClickListener() {
            @Override
            public void onOrderClicked() {
                showOrderPopup();
            }

            @Override
            public void onFilterClicked() {
                showFilterPopup();
            }

            @Override
            public void onFilterListener(int type, String key) {

            }
        });
	}

    @Override
    public void onResume() {
        super.onResume();
        // Set after an unfollow succeeds. Only the followed-list instance consumes it, removing it
        // and reloading, so each change causes one refresh there. The all-shops instance leaves it
        // in place.
        boolean hasUpdate = SpConfig.getInstance().getBool("shop_has_update_boolean");//关注商店的信息是否有更新
        if (hasUpdate && !mIsShopList){
            mPosition = -1;
            SpConfig.getInstance().removeData("shop_has_update_boolean");
            onRefresh();
        }
    }

    /**
	 * 点击事件
	 */
	private CustomRefreshListView.OnItemClickListener onListItemClickListener = new CustomRefreshListView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Clears the old highlight before marking the new row, so at most one row shows as
            // selected.
            if (mPosition != -1)
                ((ShopInfo) mAdapter.getItem(mPosition)).setIsSelected(0);
			mPosition = i;
			((ShopInfo) mAdapter.getItem(i)).setIsSelected(1);
			mAdapter.notifyDataSetChanged();
			SpConfig.getInstance().getString("user_name_string", "");

			Bundle bundle = new Bundle();
			// The detail page receives the shop id and a flag that is always false here.
			bundle.putInt("shop_id_int", ((ShopInfo) mAdapter.getItem(i)).getShopId());
			bundle.putBoolean("is_my_shop_boolean", false);
            openActivity(ShopDetailActivity.class, bundle);
		}
	};

    /**
     * Initial load. It shows the loading view and asks for page 1 with code 3000, so the reply
     * replaces the rows.
     */
    @Override
	public void operateData() {
		showLoadView();
		PAGE = 1;
		findShopsList(3000);
	}

    private void concernOrNot(int shopId){
        // Sends "0" to unfollow when mIsConcern is true, otherwise "1" to follow. mIsConcern is
        // taken from this shop's follow state, which only changes in the 3013 callback after a 200 response.
        mConcernShopId = shopId;
        // The follow state comes from mConcernShopIds, so a repeat tap on a shop sends the
        // opposite request.
        mIsConcern = mConcernShopIds.contains(shopId);
        ShopsLogic.getInstance().concernShop(mHandler, new ShopConcernParam(shopId + "", mIsConcern ? "0" : "1"), MsgConstant.MSG_CONCERN_SHOPDEATLINFOACTIVITY);
    }

    private void changeActionBar(boolean isShow, int commandId){
        if (!mIsMyShop){
            if (isShow) {
                if (commandId == MsgConstant.MSG_CONCERN_SHOPDEATLINFOACTIVITY)
                    ToastUtil.showInfoToast("关注成功");
            } else {
                if (commandId == MsgConstant.MSG_CONCERN_SHOPDEATLINFOACTIVITY)
                    ToastUtil.showInfoToast("取消关注成功");
            }
        }
    }

    @Override
    public void onMessageCallBack(Message msg) {
        ShopListInfoBean mShopListInfoBean;
        CommonBean mCommonBean;
        switch (msg.what) {
            case 3000://商店列表
                mShopListInfoBean = (ShopListInfoBean) msg.obj;
                // A 200 replaces the rows and a 414 empties them. Any other code keeps the current
                // rows. In every case the pull spinner stops and the highlight index resets.
                if (mShopListInfoBean.getCode() == 200){
                    mAdapter.setDatas(mShopListInfoBean.getDatas());
                }else
                if (mShopListInfoBean.getCode() == 414){//没有数据
                    mAdapter.setDatas(new ArrayList<ShopInfo>());
                }
                swipeRefresh.setRefreshing(false);
                mPosition = -1;
                break;
            case 3001://加载更多
                mShopListInfoBean = (ShopListInfoBean) msg.obj;
                // An empty 200 page is handled like a failure. For example, PAGE 3 goes to 4 in
                // onLoadMore, page 4 comes back empty, and PAGE drops back to 3 so the next
                // load-more asks for 4 again.
                if (mShopListInfoBean.getCode() == 200 && mShopListInfoBean.getDatas().size() > 0){
                    mAdapter.appendDataList(mShopListInfoBean.getDatas());
                }else{
                    ToastUtil.showInfoToast("没有更多数据...");
                    --PAGE;
                }
                // Runs for every 3001 reply, so the list footer leaves its loading state whatever
                // the result.
                mListView.onLoadComplete();
                break;
            case MsgConstant.MSG_CONCERN_SHOPDEATLINFOACTIVITY://关注/取消关注工厂
                mCommonBean = (CommonBean) msg.obj;
                if (mCommonBean.getCode() == 200) {
                    // mIsConcern is flipped only on success, then the set and the toast follow the
                    // new state.
                    mIsConcern = !mIsConcern;
                    if (mIsConcern) mConcernShopIds.add(mConcernShopId); else mConcernShopIds.remove(mConcernShopId);
                    changeActionBar(mIsConcern, MsgConstant.MSG_CONCERN_SHOPDEATLINFOACTIVITY);
                    // An unfollow sets the flag, so the followed-list instance reloads on its next
                    // resume.
                    if (mIsConcern == false) SpConfig.getInstance().putBool("shop_has_update_boolean", true);
                }
                break;
            // The dialog's OK button unfollows the shop. On success the list reloads at once and
            // the flag is set as well.
            case 3014://已关注列表长按取消关注
                mCommonBean = (CommonBean) msg.obj;
                if (mCommonBean.getCode() == 200) {
                    changeActionBar(false, MsgConstant.MSG_CONCERN_SHOPDEATLINFOACTIVITY);
                    SpConfig.getInstance().putBool("shop_has_update_boolean", true);
                    onRefresh();
                }
                break;
            default:
                break;
        }
        // Runs for every message, including unhandled codes, so the loading view opened by
        // operateData or the filter popup is closed.
        hideLoadView();
    }

    @Override
	public void onClick(View v) {

	}

	@Override
	public void onRefresh() {
		PAGE = 1;
		findShopsList(3000);
	}

	@Override
	public void onLoadMore() {
		// The page is advanced before the request. The 3001 handling or the offline branch undoes
		// it when nothing new arrives.
		++PAGE;
		findShopsList(3001);
	}

	/**
	 * 加载店铺
	 * @param what
	 */
	private void findShopsList(int what) {
		// Without a network no request is sent and no callback arrives, so the indicators are
		// stopped here.
		if (!NetworkUtil.isNetworkAvailable()) {
			ToastUtil.showWarnToast(AppApplication.getInstance().getResources().getString(R.string.network_connection_failed));
			hideLoadView();
			swipeRefresh.setRefreshing(false);
			// Only load-more rolls back PAGE and resets the footer; a refresh keeps page 1.
			if (what == 3001) {
				--PAGE;
				mListView.onLoadComplete();
			}
		} else {
			String regionId = "";
			if (mScreenRegionId != -1)
				regionId = mScreenRegionId + "";
			// The page size is fixed at 20 for both lists.
			if (mIsShopList)
				ShopsLogic.getInstance().findShopsList(mHandler, PAGE + "", "20", mOrderValue, mOrderKeyword, regionId, what);
			else
				ShopsLogic.getInstance().findConcernShopsList(mHandler, PAGE + "", "20", mOrderValue, mOrderKeyword, regionId, what);
		}
	}

	/**
	 * 长按
	 */
	private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The shop id is read at long-press time and captured by the OK listener, so it does
            // not depend on the list at the moment the dialog is confirmed.
            final int mShopId = ((ShopInfo) mAdapter.getItem(i)).getShopId();
            CYDialog cyDialog = new CYDialog(getString(R.string.title_tip), null, "你确定要取消关注该厂商吗？", getString(R.string.cancel), new CYDialog.OnBtnClickListener() {
                @Override
                public void onClick() {
                }
            }, getString(R.string.ok), new CYDialog.OnBtnClickListener() {
                @Override
                public void onClick() {
                    ShopsLogic.getInstance().concernShop(mHandler, new ShopConcernParam(mShopId + "", "0") , 3014);
                }
            });
            cyDialog.show(getActivity().getSupportFragmentManager(), "dialog");
            // Returning true marks the long press as handled.
            return true;
        }
	};

	/**
	 * 加载排序数据
	 */
	private void loadOrderData(){
		int orderArrayId = R.array.allShopOrderArray;
		if (!mIsShopList)
			orderArrayId = R.array.concernShopOrderArray;
		String[] mOrderArray = getResources().getStringArray(orderArrayId);
		String orderText = "";
		for (String string : mOrderArray) {
			// Each entry is split on "~" into display text, key and sort direction. For example,
			// "A~sort_order~desc" gives the text A, the key sort_order and the direction desc.
			String[] itemString = string.split("~");
			boolean isSelected = false;
			if (itemString[1].equals(mOrderValue)){
				isSelected = true;
				orderText = itemString[0];
			}
			OrderItem filterItem = new OrderItem(itemString[1], itemString[0], itemString[2], isSelected);
			mOrderItems.add(filterItem);
		}
		// If no entry's key matches mOrderValue, the bar gets empty text.
		mOrderActionBar.setOrderText(orderText);
	}

    /**
     * 加载地区数据
     */
    private void loadAreaData(){
        int areaArrayId = R.array.manufacturerAreaArray;
        String[] mAreaIdArray = getResources().getStringArray(areaArrayId);
        for (String string : mAreaIdArray) {
            // Each area entry is split on "_" into an id and a name. The id is compared as a
            // string with mScreenRegionId, which is -1 at first, so only an entry with id "-1"
            // would start out selected.
            String[] itemString = string.split("_");
            String key = itemString[0];
            CommonFilterItem filterItem = new CommonFilterItem(itemString[0], itemString[1],"", false);
            if (key.equals(mScreenRegionId+"")){
                filterItem.isSelected = true;
                mAreaName = itemString[1];
            }
            mCommonFilterItems.add(filterItem);
        }
    }

	/**
	 * 排序
	 */
	private void showOrderPopup(){
		OrderPopupWindow popupWindow = new OrderPopupWindow(getActivity(), mOrderItems);
		popupWindow.showPopupWindow(mOrderActionBar, Gravity.BOTTOM);
		popupWindow.setOnOrderItemClickListener(new OrderPopupWindow.OnOrderItemClickListener() {
			@Override
			public void onItemClicked() {
				// The popup marks its choice on the shared OrderItem objects, and the first
				// selected one is taken. The list then reloads from page 1 with the new sort.
				for (OrderItem mOrderItem : mOrderItems) {
					if (mOrderItem.isSelected){
						mOrderKeyword = mOrderItem.order;
						mOrderValue = mOrderItem.key;
						mOrderActionBar.setOrderText(mOrderItem.value);
						break;
					}
				}
				onRefresh();
			}
		});
	}

	/**
	 * 筛选
	 */
	private void showFilterPopup(){
		CommonFilterPopupWindow popupWindow = new CommonFilterPopupWindow(getActivity(), mCommonFilterItems);
		popupWindow.showPopupWindow(mOrderActionBar, Gravity.BOTTOM);
		popupWindow.setOnItemSelectedListener(new CommonFilterPopupWindow.OnOkClickedListener() {
			@Override
			public void onOkClicked() {
				for (CommonFilterItem mSelectedCommonFilterItem : mCommonFilterItems) {
					if (mSelectedCommonFilterItem.isSelected){
						// The selected key must be a decimal integer, or parseInt throws. If
						// nothing is selected, the previous region filter stays and the list still
						// reloads.
						mScreenRegionId = Integer.parseInt(mSelectedCommonFilterItem.key);
						mAreaName = mSelectedCommonFilterItem.value;
                        setSearchRange();
                        break;
					}
				}
                // The loading view is shown here and hidden in onMessageCallBack once the 3000
                // reply arrives.
                showLoadView();
				onRefresh();
			}
		});
	}
}
