/*
 * Shows a paged list of shops that the user can sort, filter by region, follow or unfollow, and
 * open for details. findView builds the sort and region choices from string arrays, and initEvent
 * wires pull-to-refresh, load-more, popup and item callbacks, most of which end in loadPageData.
 * Requests go through HttpLogic with mHandler, and replies come back to onMessageCallBack, keyed
 * by what: 1 for a list page and 2 for a follow toggle. PAGE, mIsRefresh and the sort and region
 * fields are shared between request and reply, so each reply is read using whatever loadPageData
 * stored last.
 */
package com.norrelor.cuiyuan.fragment;

import android.content.Intent;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.norrelor.cuiyuan.view.OrderActionBar;
import com.norrelor.cuiyuan.view.popwindow.AreaFilterPopupWin;
import com.norrelor.cuiyuan.view.popwindow.OrderPopupWindow;
import com.norrelor.cuiyuan.view.popwindow.entity.AreaFilterItem;
import com.norrelor.cuiyuan.view.popwindow.entity.OrderItem;

import java.util.ArrayList;
import java.util.List;

public class TabShopFragment1 extends UIBaseFragment
{
    private View emptyDataView;
    private View ll_emptyData;// 空数据

    private OrderActionBar orderActionBar;    
    private List<OrderItem> mOrderItems = new ArrayList<OrderItem>();    
    private List<AreaFilterItem> mAreaFilterItems = new ArrayList<AreaFilterItem>();
    /**
     * -1 means no region filter, so loadPageData sends no region parameter and the filter
     * indicator stays off.
     */
    private int mScreenRegionId = -1;
    
    /**
     * Default sort field and direction; loadOrderData preselects the order item whose key equals
     * mOrderValue.
     */
    private String mOrderValue = "sort_order";
    private String mOrderKeyword = "desc";
    
    private SwipeRefreshLayout swipeRefreshLayout;
    private CustomRefreshListView customRefreshListView;

    private List<ShopInfo> mDatas = new ArrayList<ShopInfo>();
    private ConcernShopListAdapter mAdapter;

    /**
     * Page to request next: loadPageData sets it to the requested page and a successful list reply
     * increments it, so load-more asks for the following page.
     */
    private int PAGE = 1;
    /**
     * Set on each loadPageData call; decides whether the list reply replaces mDatas or appends to
     * it.
     */
    private boolean mIsRefresh = true;
    /**
     * True only for swipe and load-more requests, which have their own indicators, so the loading
     * dialog is skipped; loadPageData resets it after reading it.
     */
    private boolean mIsListViewLoadData = false;
    
    /**
     * Shop and icon whose follow state is being toggled, kept until the reply with what 2 arrives.
     */
    private ShopInfo mConcernShopInfo;
    private ImageView mConcernImageView;
    
    
    @Override
    public int getMainLyaoutId()
    {
        return R.layout.fragment_tab_shop1;
    }
    
    @Override
    public void init(Intent intent)
    {
        super.init(intent);
    }
    
    @Override
    public void findView()
    {
        super.findView();
        
        orderActionBar = (OrderActionBar) getViewById(R.id.orderActionBar);

        swipeRefreshLayout = (SwipeRefreshLayout) getViewById(R.id.swipeRefreshLayout);        
        customRefreshListView = (CustomRefreshListView) getViewById(R.id.customRefreshListView);

        emptyDataView = getViewById(android.R.id.empty);

        // The adapter is given mDatas itself, so the list changes only when mDatas changes and
        // notifyDataSetChanged is called.
        mAdapter = new ConcernShopListAdapter(getActivity(), mDatas);

        customRefreshListView.setAdapter(mAdapter);
        customRefreshListView.setEmptyView(emptyDataView);
        emptyDataView.setVisibility(View.GONE);
        
        // Must run after orderActionBar is found, because loadOrderData writes the selected sort
        // text into it.
        orderActionBar.hideListGrid();
        // 获取排序数据
        loadOrderData();

        // 获取赛选数据
        loadAreaData();
    }

    @Override
    public void initEvent()
    {
        super.initEvent();
        emptyDataView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Tapping the empty view reloads page 1 and shows the loading dialog, since the
                // flag is not set here.
                loadPageData(true, 1, 20);
            }
        });
        
        orderActionBar.setOnItemClickListener(new com.norrelor.cuiyuan.view.OrderActionBar.OnItemClickListener()
        {
            
            @Override
            public void onOrderClicked()
            {
                showOrderPopup();
            }
            
            @Override
            public void onFilterClicked()
            {
                showFilterPopup();                
            }

            @Override
            public void onFilterListener(int filterId, String filterText)
            {
             
            }
        });

       
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {

            @Override
            public void onRefresh()
            {
                // Set before the call so no dialog covers the swipe indicator.
                mIsListViewLoadData = true;
                loadPageData(true, 1, 20);
            }
        });

        customRefreshListView.setOnLoadMoreListener(new CustomRefreshListView.OnLoadMoreListener()
        {

            @Override
            public void onLoadMore()
            {
                mIsListViewLoadData = true;
                // isRefresh false makes the reply append to mDatas; PAGE already points past the
                // last loaded page.
                loadPageData(false, PAGE, 20);
            }
        });

        mAdapter.setOnItemOptListener(new ConcernShopListAdapter.OnItemOptListener() {
            
            @Override
            public void onLongClick(View view, ShopInfo shopInfo)
            {

                
            }
            
            @Override
            public void onConcern(ImageView imageView, ShopInfo shopInfo) {
                
                mConcernImageView = imageView;
                mConcernShopInfo = shopInfo;
                concernOrNot();
            }

            @Override
            public void onClick(ShopInfo shopInfo) {

                // 打开商铺详细信息界面
                Intent intent = new Intent(getActivity(), ShopDetailInfoActivity.class);
                intent.putExtra("shop_id_int", shopInfo.getShopId());
                intent.putExtra("is_my_shop_boolean", false);
                // Request code 1000 is matched in onActivityResult.
                startActivityForResult(intent, 1000);
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The detail screen must return result code 1000 with both extras present; -1 in either
        // extra means nothing is applied.
        if (requestCode == 1000 && resultCode == 1000)
        {
            int mRetShopId = data.getIntExtra("shop_id_int", -1);
            if (mRetShopId != -1)
            {
                int retIsConcern = data.getIntExtra("is_concern_int", -1);
                if (retIsConcern != -1)
                {
                    boolean isCurentChange = false;
                    // Updates only the first shop with the returned id, e.g. id 42 with
                    // is_concern_int 1 sets that item to followed and refreshes the list; no match
                    // means no refresh.
                    for (ShopInfo ret: mDatas)
                    {
                        if(ret != null && ret.getShopId() == mRetShopId){
                            isCurentChange = true;
                            ret.setIsConcern(retIsConcern);
                            break;
                        }
                    }
                    
                    if(isCurentChange){
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
            
        }
    }
    @Override
    public void operateData()
    {
        super.operateData();
        // The first load uses PAGE, still 1 at this point, and shows the dialog because
        // mIsListViewLoadData is false.
        loadPageData(true, PAGE, 20);
    }
    
    private void loadOrderData()
    {
        // Each entry has three parts; the one whose field equals mOrderValue supplies the action
        // bar text, and if none matches the text stays empty.
        String[] shopOrderArray = getResources().getStringArray(R.array.allShopOrderArray);
        String first = "";
        for (String order : shopOrderArray)
        {
            // 格式: 显示文本~排序字段~排序方向
            String[] fs = order.split("~");
            boolean isSelected = false;
            if (fs[1].equals(mOrderValue))
            {
                isSelected = true;
                first = fs[0];
            }
            // Arguments are sort field, display text and direction; showOrderPopup reads them back
            // as key, value and order.
            OrderItem filterItem = new OrderItem(fs[1], fs[0], fs[2], isSelected);
            mOrderItems.add(filterItem);
        }
        orderActionBar.setOrderText(first);
        
        
    }
    private void loadAreaData()
    {
        String[] manufacturerAreaArray = getResources().getStringArray(R.array.manufacturerAreaArray);
        for (String areaStr : manufacturerAreaArray)
        {
            // Entries are "id_name"; a non-numeric id makes Integer.parseInt throw. With
            // mScreenRegionId at -1, only an entry with id -1 is preselected.
            String[] split = areaStr.split("_");
            String areaIdStr = split[0];
            int areaId = Integer.parseInt(areaIdStr);
            AreaFilterItem areaItem = new AreaFilterItem(areaId, split[1], false);

            if (areaIdStr.equals(mScreenRegionId + ""))
            {
                areaItem.isSelected = true;
            }
            mAreaFilterItems.add(areaItem);
        }
    }
    private void showFilterPopup()
    {
        // The popup gets mAreaFilterItems itself, and onOkClicked reads the selection flags left
        // on it.
        AreaFilterPopupWin popupWindow = new AreaFilterPopupWin(getActivity(), mAreaFilterItems);
        popupWindow.showPopupWindow(orderActionBar, Gravity.BOTTOM);
        popupWindow.setOnItemSelectedListener(new AreaFilterPopupWin.OnOkClickedListener()
        {
            @Override
            public void onOkClicked()
            {
                // The first selected item wins; if none is selected, mScreenRegionId keeps its
                // previous value.
                for(AreaFilterItem afItem : mAreaFilterItems){
                    if(afItem.isSelected){
                        mScreenRegionId = afItem.areaId;
                        break;
                    }
                }
                // The filter indicator shows whenever a region id is set.
                if(mScreenRegionId == -1){
                    orderActionBar.setFilterState(false);
                }else{
                    orderActionBar.setFilterState(true);
                }
                
                loadPageData(true, 1, 20);                
            }
        });
    }

    private void showOrderPopup()
    {
        // The active state is set on opening and cleared by the dismiss listener below.
        orderActionBar.setOrderState(true);
        OrderPopupWindow popupWindow = new OrderPopupWindow(getActivity(), mOrderItems);
        popupWindow.showPopupWindow(orderActionBar, Gravity.BOTTOM);
        popupWindow.setOnOrderItemClickListener(new OrderPopupWindow.OnOrderItemClickListener()
        {
            @Override
            public void onItemClicked()
            {
                for (OrderItem oItem : mOrderItems)
                {
                    if (oItem.isSelected)
                    {
                        // order holds the direction and key the sort field, matching the
                        // constructor order in loadOrderData.
                        mOrderKeyword = oItem.order;
                        mOrderValue = oItem.key;
                        orderActionBar.setOrderText(oItem.value);
                        break;
                    }
                }
                // The list reloads from page 1 in the new order with the usual page size.
                loadPageData(true, 1, 20);
            }
        });
        
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {   
            @Override
            public void onDismiss()
            {
                orderActionBar.setOrderState(false);    
            }
        });
    }
        
    private void loadPageData(boolean isRefresh, int page, int pageSize)
    {
        mIsRefresh = isRefresh;
        // Stored before the request because the reply uses PAGE to decide whether more data
        // exists.
        PAGE = page;
        
        ShopListParams mParams = new ShopListParams();
        mParams.setPage(page + "");
        mParams.setSize(pageSize + "");
        mParams.setOrderValue(mOrderValue);
        mParams.setOrderKeyword(mOrderKeyword);
        
        if(mScreenRegionId != -1){
            mParams.setScreenRegionId(mScreenRegionId + "");
        }
        
        if (!mIsListViewLoadData)
        {
            showDialog(getString(R.string.loading));
        }
        mIsListViewLoadData = false;
        // what 1 routes the reply to the list case in onMessageCallBack.
        HttpLogic.getInstance(new ShopListInfoBean()).postSynURL(mHandler, mParams, 1);
    }

    private void concernOrNot() {

        showDialog(getString(R.string.loading));
        // Sends "1" to follow when getIsConcern is 0, otherwise "0" to unfollow; the reply arrives
        // with what 2.
        HttpLogic.getInstance(new CommonBean()).postSynURL(mHandler,
                new ShopConcernParam(mConcernShopInfo.getShopId()+"", mConcernShopInfo.getIsConcern() == 0 ? "1" : "0"),
                2);
    }
    @Override
    public void onMessageCallBack(Message msg)
    {
        super.onMessageCallBack(msg);
        // Runs for every reply, including load-more and swipe replies that showed no dialog.
        dismissDialog();
        switch (msg.what)
        {
            case 1:
                ShopListInfoBean mShopListInfoBean = (ShopListInfoBean) msg.obj;
                if (mIsRefresh)
                {
                    // Cleared before the code check, so a failed refresh still empties the list.
                    mDatas.clear();
                }
                if (mShopListInfoBean.getCode() == 200)
                {
                    // Uses a fixed size of 20: with total 55, PAGE 2 gives 40 < 55 so more data
                    // exists, while PAGE 3 gives 60 >= 55 so the no-more toast shows.
                    boolean hasMoreData = PAGE * 20 >= mShopListInfoBean.getTotalNum() ? false : true;
                    List<ShopInfo> datas = mShopListInfoBean.getDatas();
                    if (datas != null && datas.size() > 0)
                    {
                        mDatas.addAll(datas);
                    }
                    
                    // Incremented on any 200 reply, even one with no items.
                    PAGE++;
                    if (!hasMoreData)
                    {
                        ToastUtil.showInfoToast(getString(R.string.load_no_data));
                    }
                }
                else if (mShopListInfoBean.getCode() == 414)
                {
                    ToastUtil.showInfoToast(getString(R.string.data_null));
                }
                else
                {
                    ToastUtil.showInfoToast(getString(R.string.opt_failure));
                }
                // Both indicators are stopped whatever the result code, so a failure does not
                // leave a spinner running.
                mAdapter.notifyDataSetChanged();
                swipeRefreshLayout.setRefreshing(false);
                customRefreshListView.onLoadComplete();
                break;

            case 2:
            {
                CommonBean mCommonBean = (CommonBean)msg.obj;
                if (mCommonBean.getCode() == 200)
                {
                    ToastUtil.showInfoToast(getString(R.string.opt_success));
                    // The local flag and icon flip only after the server confirms: concern1 for
                    // followed, concern0 for not followed.
                    if(mConcernShopInfo.getIsConcern() == 0){
                        mConcernShopInfo.setIsConcern(1);
                        mConcernImageView.setImageResource(R.drawable.concern1);
                    }
                    else{
                        mConcernShopInfo.setIsConcern(0);
                        mConcernImageView.setImageResource(R.drawable.concern0);
                    }
                }
                else
                {
                    ToastUtil.showInfoToast(getString(R.string.opt_failure));
                }
                
                break;
            }
        }
    }
}
