/*
 * Shows the user's own shop: a header with the shop logo and name above a paging list of the
 * shop's goods. init reads the stored user and shop id from SpConfig. operateData or a pull-down
 * refresh then calls loadData(true), which asks ShopsLogic for the shop info and the first page of
 * goods, while a load-more gesture calls loadData(false) for the next page. Replies arrive through
 * mHandler in onMessageCallBack, which fills the header or the adapter by message code and always
 * stops the refresh spinner and the load view. A result of 200 from the upload screen reloads
 * everything through onRefresh.
 */
package com.norrelor.cuiyuan.activity;

import android.content.Intent;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvetix.ui.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norrelor.cuiyuan.AppApplication;
import com.norrelor.cuiyuan.adapter.MyStoreAdapter;
import com.norrelor.cuiyuan.bean.GoodsInfo;
import com.norrelor.cuiyuan.bean.ShopGoodsBean;
import com.norrelor.cuiyuan.bean.ShopInfo;
import com.norrelor.cuiyuan.bean.ShopInfoBean;
import com.norrelor.cuiyuan.common.constants.MsgConstant;
import com.norrelor.cuiyuan.common.logic.ImageLoderLogic;
import com.norrelor.cuiyuan.common.logic.ShopsLogic;
import com.norrelor.cuiyuan.common.utils.SpConfig;
import com.norrelor.cuiyuan.framework.base.ui.UIBaseActivity;
import com.norrelor.cuiyuan.framework.utils.NetworkUtil;
import com.norrelor.cuiyuan.framework.utils.ToastUtil;
import com.norrelor.cuiyuan.framework.view.CustomRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MyStoreActivity extends UIBaseActivity implements CustomRefreshListView.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    private LinearLayout mTextViewBack ;

    private TextView mTitleView;

    private Button mUploadBtn;////按钮

    private SwipeRefreshLayout swipeRefresh; //下拉刷新控件

    private CustomRefreshListView mListView;

    private View mHeaderView;

    private int uid;

    private String token;

    private int mShopId;

    /**
     * Last page number requested; it is reset to 1 on each refresh, raised before each load-more
     * request and lowered again when that page brings nothing.
     */
    private int PAGE=1;

    private boolean mIsConcern = false; //是否共商过

    /**
     * Copied from mIsConcern each time a shop info reply arrives.
     */
    private boolean mSourceConcernValue = false; //是否共商过

    private ImageView ivShopLogo; //LOGO

    private TextView tvShopName;//商店名称

    private LinearLayout llNavTop;

    private ShopInfo info;

    private boolean mIsMyShop = false;

    private MyStoreAdapter mAdapter;

    private List<GoodsInfo> goods = new ArrayList<>();

    private String mLogoUrl = null;

    private boolean mIsLocalUrl = false;

    private GoodsInfo mDelGoodsInfo = null;

    /**
     * Reset to -1 whenever a first-page reply arrives.
     */
    private int mPosition = -1;

    @Override
    public int getMainLyaoutId() {
        return R.layout.activity_mystore;
    }

    @Override
    public void findView() {
        mTextViewBack = (LinearLayout)findViewById(R.id.llLeft);

        mTitleView=(TextView)findViewById(R.id.tvTitle);
        mTitleView.setText(getString(R.string.store));

        mUploadBtn = (Button)findViewById(R.id.btnOpt);

        swipeRefresh = (SwipeRefreshLayout)getViewById(R.id.swipeRefresh_shopinfo);

        mHeaderView = LayoutInflater.from(this).inflate(R.layout.shop_detail_header, null);

        mListView = (CustomRefreshListView)getViewById(R.id.lv_shopinfo);
        // The header is added as not selectable, so it scrolls with the goods rows.
        mListView.addHeaderView(mHeaderView, null, false);
        mListView.setFreshStatusByData(true);

        mAdapter = new MyStoreAdapter(mContext,goods);
        mListView.setAdapter(mAdapter);

        ivShopLogo = (ImageView)getViewById(R.id.ivShopLogo);
        tvShopName = (TextView)getViewById(R.id.tvShopName);

    }

    @Override
    public void initEvent() {
        super.initEvent();

        swipeRefresh.setOnRefreshListener(this);

        mListView.setOnLoadMoreListener(this);
        mListView.setOnItemClickListener(onListItemClickListener);

        mTextViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Result code 100 is handed back to the starting activity before this screen
                // closes.
                setResult(100);
                finish();
            }
        });

        mUploadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, GoodsUploadNewUIActivity.class);
                // Request code 200 is matched in onActivityResult, where a result code of 200
                // reloads the shop.
                startActivityForResult(intent,200);
            }
        });
    }

    @Override
    public void init(Intent intent) {
        uid = SpConfig.getInstance().getInt("uId_int");
        token = SpConfig.getInstance().getString("token_string");
        // mShopId decides which shop's info and goods every request below asks for.
        mShopId = SpConfig.getInstance().getInt("shop_id_int");
        mIsMyShop = intent.getBooleanExtra("is_my_shop_boolean",false);
    }

    @Override
    protected void onResume(){
        super.onResume();
        // A stored goods id other than -1 marks the first loaded goods item with that id as
        // appointed. For example, stored id 57 over items with ids 12 and 57 flags the second
        // item. The key is then removed, so the mark is applied only once.
        int yueGoodsId = SpConfig.getInstance().getInt("goods_yue_id_int");
        if (yueGoodsId != -1){
            for (GoodsInfo goodsInfo : goods){
                if (goodsInfo != null && goodsInfo.getGoodsId() == yueGoodsId){
                    goodsInfo.setIsAppointmented(1);
                    break;
                }
            }
            SpConfig.getInstance().removeData("goods_yue_id_int");
        }

    }

    @Override
    public void operateData() {
        // Without network, only the warning is shown and the spinners are stopped; goods and PAGE
        // keep their values.
        if (!NetworkUtil.isNetworkAvailable()) {
            ToastUtil.showWarnToast(AppApplication.getInstance().getResources().getString(R.string.network_connection_failed));
            this.hideLoadView();
            swipeRefresh.setRefreshing(false);
        } else {
            showLoadView();
            // PAGE is reset and goods cleared before loadData(true), so the list starts over from
            // page 1.
            PAGE = 1;
            goods.clear();
            loadData(true);
        }
    }

    @Override
    public void onMessageCallBack(Message msg) {
        switch (msg.what) {

            // Reply to the first-page request. setDatas replaces the adapter rows only on code 200
            // with at least one row; a failed or empty reply leaves the old rows. Fewer than 10
            // rows sets the list's load text to the no-more-data message.
            case 3000: {
                mPosition = -1;
                ShopGoodsBean goodsBeans = (ShopGoodsBean)msg.obj;
                if (goodsBeans.getCode() == 200  && goodsBeans.getDatas().size() > 0) {
                    mAdapter.setDatas(goodsBeans.getDatas());
                    if (goodsBeans.getDatas().size() < 10) {
                        mListView.setLoadText(getString(R.string.no_more_data));
                    }

                }
            }
            break;

            case MsgConstant.MSG_GETSHOPINFO_SHOPDEATLACTIVITY: {
                ShopInfoBean infoBean =(ShopInfoBean)msg.obj;
                if (infoBean.getCode() == 200){
                    // The header shows the shop logo and name; isConcern 1 means true and any
                    // other value false.
                    info = infoBean.getShopInfo();
                    mLogoUrl = info.getShopLogo();
                    ImageLoader.getInstance().displayImage(mLogoUrl, ivShopLogo, ImageLoderLogic.options);
                    tvShopName.setText(info.getShopName());
                    mIsConcern = (info.getIsConcern() == 1) ? true : false;
                    mSourceConcernValue = mIsConcern;
                }
            }
            break;

            case MsgConstant.MSG_GETSHOPGOODLIST_SHOPDEATLACTIVITY: {
                ShopGoodsBean goodsBean =  (ShopGoodsBean)msg.obj;;
                // A later page is appended. For example, 4 rows are appended and the no-more-data
                // toast is shown, while 10 or more rows are only appended.
                if (goodsBean.getCode() == 200 && goodsBean.getDatas().size() > 0) {
                    mAdapter.appendDataList(goodsBean.getDatas());
                    if (goodsBean.getDatas().size() < 10) {
                        ToastUtil.showInfoToast(getString(R.string.no_more_data));

                    }
                } else {
                    // A failed or empty later page shows the no-more-data notice and is asked for
                    // again by the next load more.
                    PAGE--;
                    ToastUtil.showInfoToast(getString(R.string.no_more_data));
                }
                // Called for every load-more reply, whether or not rows came back.
                mListView.onLoadComplete();
            }
            break;


        }
        // Runs for every message. Since a refresh sends two requests, the first reply to arrive
        // already stops the spinner and hides the load view.
        swipeRefresh.setRefreshing(false);
        this.hideLoadView();
    }

    private CustomRefreshListView.OnItemClickListener onListItemClickListener = new CustomRefreshListView.OnItemClickListener(){

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Every row, whatever its position, opens the upload screen without data about the
            // tapped goods and without a request code.
            openActivity(GoodsUploadNewUIActivity.class);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 上传页以 200 返回: 重新加载店铺商品
        if (requestCode == 200 && resultCode == 200) {
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        // Resets the same state as operateData but does not show the load view; the network check
        // happens in loadData.
        PAGE = 1;
        goods.clear();
        loadData(true);
    }

    @Override
    public void onLoadMore() {
        loadData(false);
    }

    /**
     * With isRefresh true it sends two requests: shop info, and page 1 with page size "20" and
     * reply code 3000. With false it sends only the next page, using the list message code. With
     * no network it warns and stops the spinners, ends the load-more state for a load more, and
     * leaves PAGE unchanged.
     */
    private void loadData(boolean isRefresh) {
        if (!NetworkUtil.isNetworkAvailable()) {
            ToastUtil.showWarnToast(AppApplication.getInstance().getResources().getString(R.string.network_connection_failed));
            this.hideLoadView();
            swipeRefresh.setRefreshing(false);
            if (!isRefresh) {
                mListView.onLoadComplete();
            }
        } else {
            if (isRefresh) {
                ShopsLogic.getInstance().getShopInfoById(mHandler, mShopId + "", MsgConstant.MSG_GETSHOPINFO_SHOPDEATLACTIVITY);
                PAGE = 1;
                ShopsLogic.getInstance().findShopGoodsList(mHandler, mShopId + "", PAGE + "", "20",3000);
            } else {
                // Raised before sending, so starting from 1 the first load more asks for page "2".
                PAGE++;
                ShopsLogic.getInstance().findShopGoodsList(mHandler, mShopId + "", PAGE + "", "20",MsgConstant.MSG_GETSHOPGOODLIST_SHOPDEATLACTIVITY);
            }
        }
    }
}
