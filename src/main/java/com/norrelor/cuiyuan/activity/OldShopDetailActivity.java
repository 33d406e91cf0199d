/*
 * Shows one shop as a header (logo and name) above a paged list of its goods, in one of two modes
 * chosen by an intent flag: the user's own shop, where an upload button appears, a click opens the
 * goods editor and a long press asks to delete, or another shop, where a concern button toggles
 * following and a click opens the goods detail page. Requests go out through ShopsLogic with
 * mHandler and a message id, and every reply comes back through onMessageCallBack, which switches
 * on that id to fill the adapter, header or action bar. PAGE and mPosition are shared between the
 * request, click and reply paths, so each reply handler keeps them consistent. findView and
 * initEvent read mIsMyShop, which init sets from the intent.
 */
package com.norrelor.cuiyuan.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvetix.ui.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norrelor.cuiyuan.AppApplication;
import com.norrelor.cuiyuan.adapter.NewShopGoodsAdapter;
import com.norrelor.cuiyuan.bean.CommonBean;
import com.norrelor.cuiyuan.bean.GoodsInfo;
import com.norrelor.cuiyuan.bean.ShopGoodsBean;
import com.norrelor.cuiyuan.bean.ShopInfo;
import com.norrelor.cuiyuan.bean.ShopInfoBean;
import com.norrelor.cuiyuan.bean.params.GoodInfoParams;
import com.norrelor.cuiyuan.bean.params.ShopConcernParam;
import com.norrelor.cuiyuan.common.constants.MsgConstant;
import com.norrelor.cuiyuan.common.logic.ImageLoderLogic;
import com.norrelor.cuiyuan.common.logic.ShopsLogic;
import com.norrelor.cuiyuan.common.utils.SpConfig;
import com.norrelor.cuiyuan.framework.base.ui.UIBaseActivity;
import com.norrelor.cuiyuan.framework.utils.NetworkUtil;
import com.norrelor.cuiyuan.framework.utils.ToastUtil;
import com.norrelor.cuiyuan.framework.view.CYDialog;
import com.norrelor.cuiyuan.framework.view.CustomRefreshListView;
import com.norrelor.cuiyuan.view.ActionBtnBar;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Swipe refresh and load-more both end in loadData, with true for a full reload and false for the
 * next page.
 */
public class OldShopDetailActivity extends UIBaseActivity implements CustomRefreshListView.OnLoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener {

    private CustomRefreshListView mListView;
    private NewShopGoodsAdapter mAdapter;
    private int mShopId;
    /**
     * One-based number of the last goods page requested; a full reload sets it to 1, load-more
     * raises it before asking, and an empty load-more reply lowers it again.
     */
    private int PAGE = 1;
    private ActionBtnBar actionBtnBar;

    /**
     * Current follow state; it flips only after a successful concern reply, and the next request
     * asks for the opposite of this value.
     */
    private boolean mIsConcern = false;
    /**
     * Follow state as last reported by a shop info reply.
     */
    private boolean mSourceConcernValue = false;

    private ShopInfo info;
    private ImageView ivShopLogo;
    private TextView tvShopName;
    private SwipeRefreshLayout swipeRefresh;
    private LinearLayout llNavTop;
    private View mHeaderView;
    /**
     * Set once in init; picks where the shop id comes from, which action bar buttons exist and
     * what item clicks do.
     */
    private boolean mIsMyShop = false;

    /**
     * Given to the adapter's constructor, cleared on each reload, and searched in onResume to mark
     * an appointment.
     */
    private List<GoodsInfo> goods = new ArrayList<GoodsInfo>();

    private int mGoodsPageType = 0;

    /**
     * Logo address from the shop info reply, or a local URI after a request 500 result;
     * mIsLocalUrl tells the zoom screen which kind it is.
     */
    private String mLogoUrl = null;
    private boolean mIsLocalUrl = false;

    /**
     * Item confirmed in the delete dialog; the delete reply removes it from the adapter.
     */
    private GoodsInfo mDelGoodsInfo = null;

    // Adapter index of the currently selected item (list position minus the header), -1 if none
    private int mPosition = -1;

    @Override
    protected void onResume() {
        super.onResume();
        // An appointment made on another screen leaves a goods id under this key; any value other
        // than -1 means there is one to apply.
        int id = SpConfig.getInstance().getInt("goods_yue_id_int");
        if (id != -1) {
            boolean isAdd = false;
            for (GoodsInfo info : goods) {
                if (info != null && info.getGoodsId() == id) {
                    info.setIsAppointmented(1);
                    isAdd = true;
                    break;
                }
            }
            // The key is removed whether or not a match was found, so the same id is applied at
            // most once.
            SpConfig.getInstance().removeData("goods_yue_id_int");
            // The adapter is redrawn only when an item actually changed.
            if (isAdd) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getMainLyaoutId() {
        return R.layout.activity_shop_detail;
    }

    @Override
    public void init(Intent intent) {
        // For the own shop the id comes from preferences and the intent id is ignored; otherwise
        // an absent extra gives -1.
        mIsMyShop = intent.getBooleanExtra("is_my_shop_boolean", false);

        if (mIsMyShop) {
            mShopId = SpConfig.getInstance().getInt("shop_id_int");
        } else {
            mShopId = intent.getIntExtra("shop_id_int", -1);
        }

    }

    @SuppressLint("InflateParams")
    @Override
    public void findView() {
        actionBtnBar = (ActionBtnBar) getViewById(R.id.actionBtnBar);
        swipeRefresh = (SwipeRefreshLayout) getViewById(R.id.swipeRefresh_shopinfo);

        mHeaderView = LayoutInflater.from(this).inflate(R.layout.shop_detail_header, null);
        mListView = (CustomRefreshListView) getViewById(R.id.lv_shopinfo);
        // The header is added as not selectable, so list position 0 is the header and adapter
        // index equals list position minus one.
        mListView.addHeaderView(mHeaderView, null, false);
        mListView.setFreshStatusByData(true);
        mAdapter = new NewShopGoodsAdapter(mContext, goods);
        mListView.setAdapter(mAdapter);

        ivShopLogo = (ImageView) getViewById(R.id.ivShopLogo);
        tvShopName = (TextView) getViewById(R.id.tvShopName);
        llNavTop = (LinearLayout) getViewById(R.id.llNavTop);

        // Only the own shop gets an upload button here; for other shops the concern button is
        // placed later by changeActionBar once shop info arrives.
        if (mIsMyShop) {
            ActionBtnBar.ActionBtnBarItem upLoadItem = actionBtnBar.createItem(getString(R.string.upload), "upload",
                    R.drawable.action_bar_btn_bg);
            actionBtnBar.addItem(upLoadItem);
            actionBtnBar.buildActionBar();
        }
    }

    @Override
    public void initEvent() {
        swipeRefresh.setOnRefreshListener(this);
        mListView.setOnLoadMoreListener(this);
        if (mIsMyShop) {
            mListView.setOnItemClickListener(new CustomRefreshListView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The old highlight is cleared before the new one is set, so at most one item
                    // has isSelected 1; tapping list position 3 selects adapter index 2.
                    if (mPosition != -1) {
                        ((GoodsInfo) mAdapter.getItem(mPosition)).setIsSelected(0);
                    }
                    mPosition = position - 1;
                    ((GoodsInfo) mAdapter.getItem(mPosition)).setIsSelected(1);
                    mAdapter.notifyDataSetChanged();

                    Intent intent = new Intent(OldShopDetailActivity.this, GoodsUploadActivity.class);
                    GoodsInfo goodsInfo = (GoodsInfo) mAdapter.getItem(position - 1);
                    intent.putExtra("goods_id_int", goodsInfo.getGoodsId());
                    intent.putExtra("goods_cate_name_string", goodsInfo.getGoodsCateName());
                    intent.putExtra("price_range_name_string", goodsInfo.getPriceRangeName());
                    intent.putExtra("goods_info_string", goodsInfo.getGoodsInfo());

                    intent.putStringArrayListExtra("goods_small_image_array_string", goodsInfo.getGoodsImg());

                    // Request code 200 is matched in onActivityResult, which reloads when the
                    // editor also returns 200.
                    startActivityForResult(intent, 200);
                }
            });

            mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 is the header view
                    if (position != 0) {
                        GoodsInfo goodsInfo = (GoodsInfo) mAdapter.getItem(position - 1);

                        delGoods(goodsInfo);
                    }

                    // Returning true consumes the long press so the normal click handler does not
                    // also open the editor.
                    return true;
                }
            });
        } else {
            mListView.setOnItemClickListener(onListItemClickListener);
        }

        // The nav area's click only warns when offline; onClick does nothing else.
        llNavTop.setOnClickListener(this);

        ivShopLogo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Zoom opens only once a logo address is known, either from shop info or from a
                // picked local image.
                if (mLogoUrl != null) {
                    Intent intent = new Intent(OldShopDetailActivity.this, ImageZoomActivity.class);
                    intent.putExtra("url_string", mLogoUrl);
                    intent.putExtra("is_local_data_boolean", mIsLocalUrl);
                    startActivity(intent);
                }
            }
        });

        actionBtnBar.setOnItemClickListener(new ActionBtnBar.OnItemClickListener() {
            @Override
            public void onItemClicked(String tag) {

                // Both buttons need the network; when offline the spinners are stopped so none
                // stays visible.
                if (!NetworkUtil.isNetworkAvailable()) {
                    ToastUtil.showWarnToast(AppApplication.getInstance().getResources()
                            .getString(R.string.network_connection_failed));
                    hideLoadView();
                    swipeRefresh.setRefreshing(false);
                    return;
                }

                // These tags match the ones given to createItem: "upload" in findView and
                // "concern" in changeActionBar.
                if (tag.equals("upload")) {
                    Intent intent = new Intent(mContext, GoodsUploadActivity.class);
                    startActivityForResult(intent, 200);
                } else if (tag.equals("concern")) {
                    concernOrNot();
                }
            }

            @Override
            public void onBackClicked() {
                finish();
            }
        });

    }

    /**
     * Click handler for another shop's list: highlights the tapped item the same way, then opens
     * the detail page with the item's own shop id and the mode flag.
     */
    private CustomRefreshListView.OnItemClickListener onListItemClickListener = new CustomRefreshListView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (mPosition != -1) {
                ((GoodsInfo) mAdapter.getItem(mPosition)).setIsSelected(0);
            }
            mPosition = position - 1;
            ((GoodsInfo) mAdapter.getItem(mPosition)).setIsSelected(1);
            mAdapter.notifyDataSetChanged();

            GoodsInfo goodsInfo = (GoodsInfo) mAdapter.getItem(mPosition);
            Intent intent = new Intent(mContext, GoodsDetailInfoNewActivity.class);
            intent.putExtra("goods_id_int", goodsInfo.getGoodsId());
            intent.putExtra("shop_id_int", goodsInfo.getShopId());
            intent.putExtra("is_my_shop_boolean", mIsMyShop);
            openActivity(intent);
        }
    };

    @Override
    public void operateData() {
        // Initial load: when offline it warns and stops, otherwise it shows the loading view and
        // starts a full reload from page 1.
        if (!NetworkUtil.isNetworkAvailable()) {
            ToastUtil.showWarnToast(AppApplication.getInstance().getResources()
                    .getString(R.string.network_connection_failed));
            hideLoadView();
            swipeRefresh.setRefreshing(false);
            return;
        }
        showLoadView();
        PAGE = 1;
        goods.clear();
        loadData(true);
    }

    @Override
    public void onMessageCallBack(Message msg) {
        switch (msg.what) {
        // Reply to the first-page request sent by a full reload; the list is replaced, so the old
        // selection index no longer applies and is reset.
        case 3000:
            mPosition = -1;
            ShopGoodsBean goodsBeans = (ShopGoodsBean) msg.obj;
            // A failed or empty reply leaves the adapter as it was; fewer than 10 items sets the
            // footer text to say there is no more data.
            if (goodsBeans.getCode() == 200 && goodsBeans.getDatas().size() > 0) {
                mAdapter.setDatas(goodsBeans.getDatas());
                if (goodsBeans.getDatas().size() < 10) {
                    mListView.setLoadText(getString(R.string.no_more_data));
                }
            }
            break;
        case MsgConstant.MSG_GETSHOPINFO_SHOPDEATLACTIVITY:
            ShopInfoBean infoBean = (ShopInfoBean) msg.obj;
            if (infoBean.getCode() == 200) {
                info = infoBean.getShopInfo();
                mLogoUrl = info.getShopLogo();
                ImageLoader.getInstance().displayImage(mLogoUrl, ivShopLogo, ImageLoderLogic.options);
                tvShopName.setText(info.getShopName());
                // Only the value 1 counts as followed; every other value shows the follow button.
                mIsConcern = info.getIsConcern() == 1 ? true : false;
                mSourceConcernValue = mIsConcern;
                // Passing the shop info id makes changeActionBar update the button without a
                // toast.
                changeActionBar(mSourceConcernValue, MsgConstant.MSG_GETSHOPINFO_SHOPDEATLACTIVITY);
            }
            break;
        case MsgConstant.MSG_GETSHOPGOODLIST_SHOPDEATLACTIVITY:
            ShopGoodsBean goodsBean = (ShopGoodsBean) msg.obj;
            // Load-more reply: items are appended, and fewer than 10 items warns that there is no
            // more data.
            if (goodsBean.getCode() == 200 && goodsBean.getDatas().size() > 0) {
                mAdapter.appendDataList(goodsBean.getDatas());
                if (goodsBean.getDatas().size() < 10) {
                    ToastUtil.showInfoToast(getString(R.string.no_more_data));
                }
            } else {
                // An empty or failed page is retried on the next scroll: with PAGE 3 empty, it
                // drops to 2 and the next load-more asks for 3 again.
                PAGE--;
                ToastUtil.showInfoToast(getString(R.string.no_more_data));
            }
            // The footer is released after every load-more reply, success or not, so load-more can
            // trigger again.
            mListView.onLoadComplete();
            break;
        case MsgConstant.MSG_CONCERN_SHOPDEATLINFOACTIVITY:
            CommonBean mCommonBean = (CommonBean) msg.obj;
            if (mCommonBean.getCode() == 200) {
                // The local state changes only on a 200 reply, so a failed request leaves the
                // button unchanged.
                mIsConcern = !mIsConcern;
                changeActionBar(mIsConcern, MsgConstant.MSG_CONCERN_SHOPDEATLINFOACTIVITY);
                if (!mIsConcern) {
                    // Unfollowing sets this preference flag to true.
                    SpConfig.getInstance().putBool("shop_has_update_boolean", true);
                }
            }
            break;
        case MsgConstant.MSG_DELETEGOODINSHOP_SHOPINFODEATLACTIVITY:

            CommonBean mDelCommonBean = (CommonBean) msg.obj;
            if (mDelCommonBean.getCode() == 200) {
                // The selection is cleared before removal because the stored index may point
                // elsewhere once the list shrinks.
                if (mPosition != -1) {
                    ((GoodsInfo) mAdapter.getItem(mPosition)).setIsSelected(0);
                    mPosition = -1;
                }
                Collection<GoodsInfo> goodsInfos = new ArrayList<GoodsInfo>();
                goodsInfos.add(mDelGoodsInfo);
                mAdapter.removeDatas(goodsInfos);
                ToastUtil.showInfoToast("删除成功");
            } else {
                ToastUtil.showInfoToast("删除失败");
            }

            break;
        default:
            break;
        }
        // Every reply, including unknown ids, stops the swipe spinner and the loading view.
        swipeRefresh.setRefreshing(false);
        hideLoadView();
    }

    @Override
    public void onClick(View v) {
        if (!NetworkUtil.isNetworkAvailable()) {
            ToastUtil.showWarnToast(AppApplication.getInstance().getResources()
                    .getString(R.string.network_connection_failed));
            hideLoadView();
            swipeRefresh.setRefreshing(false);
            return;
        }

    }

    @Override
    public void onRefresh() {
        // Swipe refresh skips the loading view; loadData still does the offline check.
        PAGE = 1;
        goods.clear();
        loadData(true);
    }

    @Override
    public void onLoadMore() {
        // loadData(false) raises PAGE itself before requesting.
        loadData(false);
    }

    /**
     * Other shops only: the concern button is replaced with the label for the opposite action, and
     * a toast appears only when msg is the concern reply id.
     */
    private void changeActionBar(boolean isConcern, int msg) {
        if (!mIsMyShop) {
            if (isConcern) {
                ActionBtnBar.ActionBtnBarItem shareItem = actionBtnBar.createItem("取消关注", "concern", R.drawable.action_bar_btn_bg);
                actionBtnBar.setItemByTag("concern", shareItem, true);
                if (msg == MsgConstant.MSG_CONCERN_SHOPDEATLINFOACTIVITY) {
                    ToastUtil.showInfoToast("关注成功");
                }
            } else {
                ActionBtnBar.ActionBtnBarItem concernItem = actionBtnBar.createItem("关注", "concern", R.drawable.action_bar_btn_bg);
                actionBtnBar.setItemByTag("concern", concernItem, true);
                if (msg == MsgConstant.MSG_CONCERN_SHOPDEATLINFOACTIVITY) {
                    ToastUtil.showInfoToast("取消关注成功");
                }
            }
        }
    }

    private void concernOrNot() {
        // "0" removes the concern, "1" adds it
        ShopsLogic.getInstance().concernShop(
                mHandler,
                new ShopConcernParam(mShopId + "", mIsConcern ? "0" : "1"), MsgConstant.MSG_CONCERN_SHOPDEATLINFOACTIVITY);
    }

    /**
     * Full reload sends two requests, shop info and page 1 with reply id 3000; load-more asks for
     * the next page with its own id so the reply appends instead of replacing.
     */
    private void loadData(boolean isRefresh) {
        if (!NetworkUtil.isNetworkAvailable()) {
            ToastUtil.showWarnToast(AppApplication.getInstance().getResources()
                    .getString(R.string.network_connection_failed));
            hideLoadView();
            swipeRefresh.setRefreshing(false);
            // When offline during load-more, the footer is released too, otherwise it would stay
            // in its loading state.
            if (!isRefresh) {
                mListView.onLoadComplete();
            }
            return;
        }
        if (isRefresh) {
            ShopsLogic.getInstance().getShopInfoById(mHandler, mShopId + "", MsgConstant.MSG_GETSHOPINFO_SHOPDEATLACTIVITY);

            PAGE = 1;
            // Each request asks for 20 items per page.
            ShopsLogic.getInstance().findShopGoodsList(mHandler, mShopId + "", PAGE + "", "20", 3000);
        } else {
            PAGE++;
            ShopsLogic.getInstance().findShopGoodsList(mHandler, mShopId + "", PAGE + "", "20", MsgConstant.MSG_GETSHOPGOODLIST_SHOPDEATLACTIVITY);
        }
    }

    private void delGoods(final GoodsInfo goodsInfo) {
        // Cancel does nothing; only the confirm button sends the delete request.
        CYDialog cyDialog = new CYDialog(getString(R.string.title_tip), "", "确认要删除该商品吗？",
                getString(R.string.cancel), new CYDialog.OnBtnClickListener() {
                    @Override
                    public void onClick() {

                    }
                }, getString(R.string.ok), new CYDialog.OnBtnClickListener() {

                    @Override
                    public void onClick() {
                        // Remembered on confirm because the 3010 reply carries only a status code,
                        // not which item was deleted.
                        mDelGoodsInfo = goodsInfo;
                        Map<String, String> paramMap = new HashMap<String, String>();
                        paramMap.put("goodsId", goodsInfo.getGoodsId() + "");
                        GoodInfoParams mGoodInfoParams = new GoodInfoParams(goodsInfo.getGoodsId() + "");
                        mGoodInfoParams.setUrl("http://cy.shop.example/index.php/goods/delGoods/");
                        // The reply arrives as the delete message id and is handled in
                        // onMessageCallBack.
                        ShopsLogic.getInstance().deleteGoodInShop(mHandler, mGoodInfoParams, MsgConstant.MSG_DELETEGOODINSHOP_SHOPINFODEATLACTIVITY);
                    }
                });
        cyDialog.show(getSupportFragmentManager(), "dialog");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A 200 result from the upload or edit screen reloads shop info and the first page.
        if (requestCode == 200) {
            if (resultCode == 200) {
                loadData(true);
            }
        }

        // A returned local logo URI is shown directly and flagged as local, so the zoom screen
        // opens it as local data.
        if (requestCode == 500) {
            if (resultCode == 500) {
                String url = (String) data.getStringExtra("shop_logo_local_uri");
                ivShopLogo.setImageURI(Uri.parse(url));
                mLogoUrl = url;
                mIsLocalUrl = true;
            }
        }
    }

}
