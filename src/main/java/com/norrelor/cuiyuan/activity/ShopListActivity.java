/*
 * Shows a paged list of shops, or only the followed shops when launched with
 * "is_all_shop_list_boolean" false. findShopsList sends the current page, a page size of 20, the
 * sort field, the sort direction and an optional region id to ShopsLogic. Replies come back to
 * onMessageCallBack keyed by what: 3000 replaces the list and 3001 appends a page.
 * Pull-to-refresh, the sort popup, the region popup and a successful unfollow all go through
 * onRefresh, which resets PAGE to 1. In followed mode, a long press unfollows a shop and onResume
 * reloads when a stored flag is set.
 */
package com.norrelor.cuiyuan.activity;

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
import com.norrelor.cuiyuan.adapter.ShopListAdapter;
import com.norrelor.cuiyuan.bean.CommonBean;
import com.norrelor.cuiyuan.bean.ShopInfo;
import com.norrelor.cuiyuan.bean.ShopListInfoBean;
import com.norrelor.cuiyuan.bean.params.ShopConcernParam;
import com.norrelor.cuiyuan.common.constants.MsgConstant;
import com.norrelor.cuiyuan.common.logic.ShopsLogic;
import com.norrelor.cuiyuan.common.utils.SpConfig;
import com.norrelor.cuiyuan.framework.base.ui.UIBaseActivity;
import com.norrelor.cuiyuan.framework.utils.NetworkUtil;
import com.norrelor.cuiyuan.framework.utils.ToastUtil;
import com.norrelor.cuiyuan.framework.view.CYDialog;
import com.norrelor.cuiyuan.framework.view.CustomRefreshListView;
import com.norrelor.cuiyuan.view.ActionBar;
import com.norrelor.cuiyuan.view.OrderActionBar;
import com.norrelor.cuiyuan.view.popwindow.CommonFilterPopupWindow;
import com.norrelor.cuiyuan.view.popwindow.OrderPopupWindow;
import com.norrelor.cuiyuan.view.popwindow.entity.CommonFilterItem;
import com.norrelor.cuiyuan.view.popwindow.entity.OrderItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 厂商列表，也用于显示关注的厂商
 */
public class ShopListActivity extends UIBaseActivity implements CustomRefreshListView.OnLoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener {
    @Override
    public int getMainLyaoutId() {
        return R.layout.activity_shop_list;
    }

    private ActionBar mActionBar;
    private OrderActionBar mOrderActionBar;
    private SwipeRefreshLayout swipeRefresh;
    private CustomRefreshListView mListView;
    private ShopListAdapter mAdapter;
    private RelativeLayout rl_searchRange;
    private TextView tv_searchRange;

    /**
     * Backing list handed to the adapter at construction; later updates go through the adapter's
     * setDatas and appendDataList.
     */
    private List<ShopInfo> messages = new ArrayList<>();

    /**
     * One-based page of the latest request; onLoadMore raises it before requesting and it is
     * stepped back when that page is empty or the device is offline, so a failed page 3 leaves it
     * at 2.
     */
    private int PAGE = 1;
    /**
     * Index of the highlighted row, or -1 for none; it is reset on every full reload because an
     * old index may point at a different shop afterwards.
     */
    private int mPosition = -1;

    private boolean mIsShopList = true;
    /**
     * Sort field sent to the server; loadOrderData also uses it to pick the preselected sort
     * option.
     */
    private String mOrderValue = "sort_order";//排序字段

    /**
     * -1 means no region filter, in which case an empty string is sent instead of an id.
     */
    private int mScreenRegionId = -1;//筛选地区
    private String mAreaName = "";//筛选地区名称
    private String mOrderKeyword = "desc";//排序关键字 正序为asc 倒序为desc

    private List<OrderItem> mOrderItems = new ArrayList<>();
    private List<CommonFilterItem> mCommonFilterItems = new ArrayList<>();

    @Override
    public void init(Intent intent) {
        mIsShopList = intent.getBooleanExtra("is_all_shop_list_boolean", true);
    }

    @Override
    public void findView() {
        mActionBar = (ActionBar) getViewById(R.id.actionBar);
        ActionBar.ActionBarItem item = mActionBar.createItem(getString(R.string.goodsSearch), R.drawable.action_search);
        mActionBar.addItem(item);
        mActionBar.buildActionBar();

        mOrderActionBar = (OrderActionBar) getViewById(R.id.orderActionBar);
        swipeRefresh = (SwipeRefreshLayout) getViewById(R.id.swipeRefresh_shops);
        mListView = (CustomRefreshListView) getViewById(R.id.lv_shops);

        rl_searchRange = (RelativeLayout) getViewById(R.id.rl_searchRange);
        tv_searchRange = (TextView) getViewById(R.id.tv_searchRange);

        mAdapter = new ShopListAdapter(mContext, messages);
        mListView.setAdapter(mAdapter);

        // Must run before loadOrderData below, since that marks the selected sort option by
        // comparing against mOrderValue.
        if (!mIsShopList) {//查看关注商家列表
            mActionBar.setTitle("关注厂商");
            mOrderValue = "con_time";//按照关注时间排序
        }

        mOrderActionBar.hideListGrid();//隐藏导航栏右边显示列表 显示网格布局图标
        loadOrderData();
        loadAreaData();
    }

    /**
     * 设置搜索范围
     */
    private void setSearchRange() {
        // The range bar is shown only while a region filter is active, labelled with the chosen
        // area name.
        if (mScreenRegionId != -1) {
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

        // Long-press unfollow is attached only in followed-shops mode.
        if (!mIsShopList) {
            mListView.setOnItemLongClickListener(itemLongClickListener);
        }

        mActionBar.setOnItemClickListener(new ActionBar.OnItemClickListener() {
            @Override
            public void onItemClicked(String itemText) {
                if (itemText.equals(getString(R.string.goodsSearch))) {
                    Intent intent = new Intent(ShopListActivity.this, ShopSearchActivity.class);
                    // Passes the current mode on, so the search covers the same kind of list.
                    intent.putExtra("is_all_shop_list_boolean", mIsShopList);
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
            public void onOrderClicked() {
                showOrderPopup();
            }

            @Override
            public void onFilterListener(int lastId, String value) {
            }

            @Override
            public void onFilterClicked() {
                showFilterPopup();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only followed-shops mode reacts; the flag is removed before refreshing, so one set flag
        // triggers one reload.
        boolean isUpdated = SpConfig.getInstance().getBool("shop_has_update_boolean");
        if (isUpdated && !mIsShopList) {
            mPosition = -1;
            SpConfig.getInstance().removeData("shop_has_update_boolean");
            onRefresh();
        }
    }

    @Override
    public void operateData() {
        showLoadView();
        // The first load always starts at page 1 and uses message 3000, the replace path.
        PAGE = 1;
        findShopsList(3000);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onMessageCallBack(Message msg) {
        CommonBean mCommonBean;
        switch (msg.what) {
            // Code 200 replaces the rows and 414 clears them to an empty list; any other code
            // leaves the current rows. In every case the refresh spinner stops and the highlight
            // index is cleared.
            case 3000: {
                ShopListInfoBean shopListInfoBean = (ShopListInfoBean) msg.obj;
                if (shopListInfoBean.getCode() == 200) {
                    mAdapter.setDatas(shopListInfoBean.getDatas());
                } else if (shopListInfoBean.getCode() == 414) {//无数据
                    mAdapter.setDatas(new ArrayList<ShopInfo>());
                }
                swipeRefresh.setRefreshing(false);
                mPosition = -1;
                break;
            }
            case 3001: {
                ShopListInfoBean shopListInfoBeans = (ShopListInfoBean) msg.obj;
                // A non-200 reply or an empty page rolls PAGE back, so the next load-more asks for
                // the same page again; if page 3 comes back empty, PAGE returns to 2 and the next
                // request is again for 3.
                if (shopListInfoBeans.getCode() == 200 && shopListInfoBeans.getDatas().size() > 0) {
                    mAdapter.appendDataList(shopListInfoBeans.getDatas());
                } else {
                    ToastUtil.showInfoToast("没有更多数据...");
                    PAGE--;
                }
                mListView.onLoadComplete();
                break;
            }
            // A successful unfollow reloads the list from page 1, so the removed shop disappears.
            case MsgConstant.MSG_CONCERN_SHOPDEATLINFOACTIVITY: {
                mCommonBean = (CommonBean) msg.obj;
                if (mCommonBean.getCode() == 200) {
                    onRefresh();
                }
                break;
            }
            default:
                break;
        }
        // Runs for every message, including unrecognised codes, so the loading view is always
        // dismissed.
        hideLoadView();
    }

    @Override
    public void onRefresh() {
        PAGE = 1;
        findShopsList(3000);
    }

    @Override
    public void onLoadMore() {
        PAGE++;
        findShopsList(3001);
    }

    /**
     * 获取厂商列表
     */
    private void findShopsList(int msg) {
        if (!NetworkUtil.isNetworkAvailable()) {
            ToastUtil.showWarnToast(AppApplication.getInstance().getResources().getString(R.string.network_connection_failed));
            hideLoadView();
            swipeRefresh.setRefreshing(false);
            // Only a load-more moved PAGE forward, so only that path rolls it back and ends the
            // footer loading state.
            if (msg == 3001) {
                PAGE--;
                mListView.onLoadComplete();
            }
            return;
        }

        // The region id is sent as text, e.g. 12 becomes "12", and as "" when no filter is set.
        String screenRegionId = "";
        if (mScreenRegionId != -1) {
            screenRegionId = mScreenRegionId + "";
        }
        if (mIsShopList) {
            // The page size is fixed at "20"; the two branches differ only in which list
            // ShopsLogic fetches.
            ShopsLogic.getInstance().findShopsList(mHandler, PAGE + "", "20", mOrderValue, mOrderKeyword, screenRegionId,
                    msg);
        } else {
            ShopsLogic.getInstance().findConcernShopsList(mHandler, PAGE + "", "20", mOrderValue, mOrderKeyword,
                    screenRegionId, msg);
        }
    }

    /**
     * Followed mode uses its own option array.
     */
    private void loadOrderData() {
        int resId = R.array.allShopOrderArray;
        if (!mIsShopList) {
            resId = R.array.concernShopOrderArray;
        }
        String mOrderContent = "";
        String[] shopOrderArray = getResources().getStringArray(resId);
        for (String s : shopOrderArray) {
            // Each entry splits on "~" into label, key and direction; the entry whose key equals
            // mOrderValue is marked selected and its label is shown on the bar.
            String value[] = s.split("~");
            boolean flag = false;
            if (value[1].equals(mOrderValue)) {
                flag = true;
                mOrderContent = value[0];
            }
            OrderItem filterItem = new OrderItem(value[1], value[0], value[2], flag);
            mOrderItems.add(filterItem);
        }
        mOrderActionBar.setOrderText(mOrderContent);
    }

    private void loadAreaData() {
        String[] manufacturerAreaArray = getResources().getStringArray(R.array.manufacturerAreaArray);
        for (String s : manufacturerAreaArray) {
            // Each entry splits on "_" into a key and a display name.
            String value[] = s.split("_");
            String type = value[0];
            CommonFilterItem commonFilterItem = new CommonFilterItem(value[0], value[1], "", false);

            // The key is compared with the region id as text, so with no filter set the comparison
            // is against "-1".
            if (type.equals(mScreenRegionId + "")) {
                commonFilterItem.isSelected = true;
                mAreaName = value[1];
            }

            mCommonFilterItems.add(commonFilterItem);
        }
    }

    /**
     * 显示排序菜单
     */
    private void showOrderPopup() {
        OrderPopupWindow popupWindow = new OrderPopupWindow(this, mOrderItems);
        popupWindow.showPopupWindow(mOrderActionBar, Gravity.BOTTOM);
        popupWindow.setOnOrderItemClickListener(new OrderPopupWindow.OnOrderItemClickListener() {
            @Override
            public void onItemClicked() {
                // The popup marks the chosen item; the first selected item's direction, key and
                // label are copied, and the list reloads even if no item is marked.
                for (OrderItem filterItem : mOrderItems) {
                    if (filterItem.isSelected) {
                        mOrderKeyword = filterItem.order;
                        mOrderValue = filterItem.key;
                        mOrderActionBar.setOrderText(filterItem.value);
                        break;
                    }
                }
                onRefresh();
            }
        });
    }

    /**
     * 商家区域的搜索
     */
    private void showFilterPopup() {
        CommonFilterPopupWindow popupWindow = new CommonFilterPopupWindow(this, mCommonFilterItems);
        popupWindow.showPopupWindow(mOrderActionBar, Gravity.BOTTOM);
        popupWindow.setOnItemSelectedListener(new CommonFilterPopupWindow.OnOkClickedListener() {
            @Override
            public void onOkClicked() {
                for (CommonFilterItem filterItem : mCommonFilterItems) {
                    if (filterItem.isSelected) {
                        // The key must be numeric text for parseInt, since it becomes the region
                        // id sent in requests.
                        mScreenRegionId = Integer.parseInt(filterItem.key);
                        mAreaName = filterItem.value;
                        setSearchRange();
                        break;
                    }
                }
                // Unlike a sort change, a region change shows the loading view before reloading.
                showLoadView();
                onRefresh();
            }
        });
    }

    /**
     * 取消关注商家
     */
    private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Captured as final so the confirm callback can read the shop id after this method
            // returns.
            final int mShopId = ((ShopInfo) mAdapter.getItem(position)).getShopId();
            CYDialog cyDialog = new CYDialog(getString(R.string.title_tip), null, "你确定要取消关注该厂商吗？", getString(R.string.cancel),
                    new CYDialog.OnBtnClickListener() {
                        @Override
                        public void onClick() {
                        }
                    }, getString(R.string.ok), new CYDialog.OnBtnClickListener() {

                @Override
                public void onClick() {

                    // Sends the shop id with "0" on this unfollow path; the reply is handled under
                    // MSG_CONCERN_SHOPDEATLINFOACTIVITY, which reloads on success.
                    ShopsLogic.getInstance().concernShop(mHandler, new ShopConcernParam(mShopId + "", "0"),
                            MsgConstant.MSG_CONCERN_SHOPDEATLINFOACTIVITY);
                }
            });
            cyDialog.show(getSupportFragmentManager(), "dialog");
            // Returning true consumes the long press, so the item click does not also fire and
            // open the detail page.
            return true;
        }
    };

    /**
     * 列表点击的监听
     */
    private CustomRefreshListView.OnItemClickListener onListItemClickListener = new CustomRefreshListView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Clears the previous highlight first, so only one row is highlighted at a time.
            if (mPosition != -1) {
                ((ShopInfo) mAdapter.getItem(mPosition)).setIsSelected(0);
            }
            mPosition = position;
            ((ShopInfo) mAdapter.getItem(position)).setIsSelected(1);
            mAdapter.notifyDataSetChanged();
            // 跳转到厂商详情页
            Bundle bundle = new Bundle();
            // Opens the detail page for the tapped shop with "is_my_shop_boolean" set to false.
            bundle.putInt("shop_id_int", ((ShopInfo) mAdapter.getItem(position)).getShopId());
            bundle.putBoolean("is_my_shop_boolean", false);
            openActivity(ShopDetailActivity.class, bundle);
        }
    };
}
