/*
 * Shows one shop's header details and a paged list of its goods under three filter tabs. A visitor
 * can follow the shop or single goods, call or chat, and the owner can edit the shop and edit or
 * delete goods. Every server request goes through HttpLogic with a message code (1 and 7 for goods
 * pages, 2 for shop info, 3 for goods follow, 4 for delete, 5 for shop follow, plus a logo result
 * and a user-status check), and every reply comes back through onMessageCallBack, which updates
 * mDatas, the adapter and the header views. Paging and tab state live in PAGE, mIsRefresh,
 * mIsRecomment, mIsGoodsnew and mMsgWhat, which loadPageData writes and pull-to-refresh and
 * load-more reuse, while mRequestCallbackCount decides when the loading dialog closes. The code
 * relies on init running before findView and initEvent, because those read mIsMyShop and
 * mPopupWindow, which init sets.
 */
package com.norrelor.cuiyuan.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvetix.ui.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norrelor.cuiyuan.adapter.NewShopGoodListAdapter;
import com.norrelor.cuiyuan.bean.CommonBean;
import com.norrelor.cuiyuan.bean.EditShopBean;
import com.norrelor.cuiyuan.bean.GoodsInfo;
import com.norrelor.cuiyuan.bean.ShopGoodsBean;
import com.norrelor.cuiyuan.bean.ShopInfo;
import com.norrelor.cuiyuan.bean.ShopInfoBean;
import com.norrelor.cuiyuan.bean.UserInfoBean;
import com.norrelor.cuiyuan.bean.params.DeleteGoodsParams;
import com.norrelor.cuiyuan.bean.params.GoodConcernParam;
import com.norrelor.cuiyuan.bean.params.ShopConcernParam;
import com.norrelor.cuiyuan.bean.params.ShopGoodsListParams;
import com.norrelor.cuiyuan.bean.params.ShopInfoParams;
import com.norrelor.cuiyuan.common.constants.MsgConstant;
import com.norrelor.cuiyuan.common.constants.GlobalConstants;
import com.norrelor.cuiyuan.common.constants.IntentConstant;
import com.norrelor.cuiyuan.common.logic.ImageLoderLogic;
import com.norrelor.cuiyuan.common.logic.UserStatusLogic;
import com.norrelor.cuiyuan.common.utils.RegexUtils;
import com.norrelor.cuiyuan.common.utils.SpConfig;
import com.norrelor.cuiyuan.easemob.activity.ChatActivity;
import com.norrelor.cuiyuan.framework.base.ui.UIBaseActivity;
import com.norrelor.cuiyuan.framework.common.XL;
import com.norrelor.cuiyuan.framework.logic.HttpLogic;
import com.norrelor.cuiyuan.framework.utils.ToastUtil;
import com.norrelor.cuiyuan.framework.view.CYDialog;
import com.norrelor.cuiyuan.framework.view.CustomRefreshListView;
import com.norrelor.cuiyuan.framework.view.SelectPopupWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 厂商详情界面
 */
public class ShopDetailInfoActivity extends UIBaseActivity {

    /**
     * Follow state of the shop for the current user. It is set from shop info and flipped by each
     * successful message 5, and concernOrNotShop sends its opposite.
     */
    private boolean mIsConcern = false;
    /**
     * Follow value from the first shop-info load. -1 marks that none has been stored yet, so later
     * reloads never overwrite it.
     */
    private int mSourceConcernValue = -1;
    /**
     * Shop shown here, from the shop_id_int extra, or -1 when the extra is missing. Every request
     * on this screen sends it as a string.
     */
    private int mShopId = -1;
    /**
     * True when the caller opened the user's own shop. It turns the header button into edit, item
     * taps into editing and long press into delete, and it hides phone and chat in
     * setShopDetailInfo.
     */
    private boolean mIsMyShop = false;

    private View titleBar;
    private LinearLayout llLeft;
    private TextView tvTitle;
    private TextView all_goods;
    private TextView recomment_goods;
    private TextView new_goods;

    private SwipeRefreshLayout swipeRefreshLayout;
    private CustomRefreshListView customRefreshListView;
    private NewShopGoodListAdapter mAdapter;

    /**
     * Follow icon of the goods item last toggled. Message 3 swaps its drawable on success.
     */
    private ImageView mConcernImageView;

    private List<GoodsInfo> mDatas = new ArrayList<GoodsInfo>();

    private String mShopLogoUrl = null;
    private boolean mIsLocalUrl = false;
    /**
     * Page number sent by the next goods request. loadPageData stores the requested page and a
     * successful reply increments it, so after page 1 arrives, load-more asks for page 2.
     */
    private int PAGE = 1;
    /**
     * Tab filter flags and reply code of the last goods request: 0,0,1 for all goods, 1,0,7 for
     * recommended and 0,1,7 for new goods.
     */
    private int mIsRecomment;
    private int mIsGoodsnew;
    private int mMsgWhat;
    /**
     * When true, the next 200 or 414 goods reply clears mDatas first, so refreshes and tab
     * switches replace the list. Load-more passes false and appends.
     */
    private boolean mIsRefresh = true;
    //用来标识是否是从LISTVIEW加载数据的标志位
    private boolean mIsListViewLoadData = false;
    /**
     * Goods item whose follow state is being toggled. concernOrNotGoods reads its current flag,
     * and message 3 flips it.
     */
    private GoodsInfo mConcernGoodsInfo = null;
    /**
     * Replies still expected before the trailing decrement in onMessageCallBack closes the dialog:
     * 2 for a shop-info plus goods reload, 1 for single actions. With 2, message 2 leaves 1 and
     * the goods reply brings it to 0.
     */
    private int mRequestCallbackCount = 2;
    /**
     * Goods item confirmed for deletion. Message 4 removes the list entry equal to it and then
     * clears it.
     */
    private GoodsInfo mDelGoodsInfo = null;
    /**
     * Goods count from shop info. Each successful delete decrements it locally so the header
     * follows without a reload.
     */
    private int mShopTotalGoods = 0;
    /**
     * Result handed to the caller when back is pressed. It always carries the shop id, and after
     * follow or logo changes it also carries is_concern_int and shop_logo_remote_url.
     */
    private Intent mResultIntent = null;

    /**
     * Local URI of a newly chosen logo. Message 6 shows it and clears it once the server accepts
     * the upload.
     */
    private String mLocalShopLogoUrl;
    /**
     * Marks which button started a user-status check, so the MSG_CHECK_USER_STATUS reply can
     * resume that action: phone dialog, chat or goods upload.
     */
    private static final int CURRENT_CLICK_NULL = 0;
    private static final int CURRENT_CLICK_MOBILE = 1;
    private static final int CURRENT_CLICK_CHAT = 2;
    private static final int CURRENT_CLICK_UPLOAD = 3;
    /**
     * Last button waiting on a status check. With CURRENT_CLICK_NULL, the reply resumes nothing.
     */
    private int currentClickView = CURRENT_CLICK_NULL;
    /**
     * Cached user status from SpConfig. Only 1 lets phone and chat run directly; any other value
     * first asks the server for a fresh status.
     */
    private int user_status = 0;

    /**
     * False when the logged-in user's stored shop id equals the shown shop id. Phone and chat are
     * then hidden or refused, and goods detail opens as the user's own shop.
     */
    private boolean canPhoneMsg = true;
    @Override
    public int getMainLyaoutId() {
        return R.layout.activity_shop_detail_info;
    }

    /**
     * Reads the launch extras and the cached user data that later setup depends on. For example, a
     * stored shop_id_int of 15 and an extra of 15 give canPhoneMsg false. The result intent is
     * built here so it always carries the shop id, and the popup is created before initEvent binds
     * its buttons.
     */
    @Override
    public void init(Intent intent) {
        mIsMyShop = intent.getBooleanExtra("is_my_shop_boolean", false);

        int userShopId=SpConfig.getInstance().getInt("shop_id_int");
        mShopId = intent.getIntExtra("shop_id_int", -1);
        if(userShopId==mShopId){
            canPhoneMsg=false;
        }else{
            canPhoneMsg=true;
        }
        user_status = SpConfig.getInstance().getInt(
                "user_status_int");
        mResultIntent = new Intent();
        mResultIntent.putExtra("shop_id_int", mShopId);

        mPopupWindow = new SelectPopupWindow(this);
    }

    private TextView tv_shopTotalGoods;
    private TextView tv_shopTotalConcern;
    private TextView tv_shopName;
    private ImageView iv_shopLogo;

    private View mHeaderView;
    private RelativeLayout tv_chart;
    private RelativeLayout tv_userMobile;
    private LinearLayout ll_userInfo;
    private TextView tv_save;
    private TextView tv_shopinfo;

    private TextView tv_userinfo;
    private TextView recommendedNo;
    private TextView goodsNewNo;
    /**
     * Inflates the list header holding the logo, name, counts, tabs and action buttons, and adds
     * it to the list as a non-selectable header before the adapter is set. The all-goods tab
     * starts green to match the first load in operateData.
     */
    @SuppressLint("InflateParams")
    @Override
    public void findView() {
        super.findView();
        titleBar = (View) getViewById(R.id.titleBar);
        llLeft = (LinearLayout) getViewById(R.id.llLeft);
        tvTitle = (TextView) getViewById(R.id.tvTitle);
        swipeRefreshLayout = (SwipeRefreshLayout) getViewById(R.id.swipeRefreshLayout);
        customRefreshListView = (CustomRefreshListView) getViewById(R.id.customRefreshListView);
        mHeaderView = LayoutInflater.from(this).inflate(
                R.layout.new_layout_shop_detail_list_header, null);
        iv_shopLogo = (ImageView) getViewById(mHeaderView, R.id.iv_shopLogo);

        tv_shopName = (TextView) getViewById(mHeaderView, R.id.tv_shopname);
        tv_shopTotalGoods = (TextView) getViewById(mHeaderView, R.id.tv_shopTotalGoods);
        all_goods = (TextView) getViewById(mHeaderView, R.id.all_goods);
        all_goods.setTextColor(getResources().getColor(R.color.green));
        recommendedNo = (TextView) getViewById(mHeaderView, R.id.recommendedNo);
        recomment_goods = (TextView) getViewById(mHeaderView, R.id.recomment_goods);
        goodsNewNo = (TextView) getViewById(mHeaderView, R.id.goodsNewNo);
        new_goods = (TextView) getViewById(mHeaderView, R.id.new_goods);
        tv_shopTotalConcern = (TextView) getViewById(mHeaderView, R.id.tv_fans_num);
        tv_userMobile = (RelativeLayout) getViewById(mHeaderView, R.id.rl_phone);
        tv_chart = (RelativeLayout) getViewById(mHeaderView, R.id.rl_chat);
        tv_save = (TextView) getViewById(mHeaderView, R.id.tv_save);
        ll_userInfo = (LinearLayout) getViewById(mHeaderView, R.id.ll_userInfo);
        if (mIsMyShop) {
            tv_save.setText("编辑资料");
        }
        customRefreshListView.addHeaderView(mHeaderView, null, false);
        mAdapter = new NewShopGoodListAdapter(this, mDatas);
        mAdapter.setIsMyShop(mIsMyShop);
        customRefreshListView.setAdapter(mAdapter);

        tvTitle.setText("厂商详情");
    }

    /**
     * Wires every listener. Each tab click recolours the three labels and reloads page 1 of that
     * tab. The adapter callbacks split into owner actions (edit, delete) and visitor actions
     * (detail, follow).
     */
    @Override
    public void initEvent() {
        super.initEvent();

        all_goods.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                all_goods.setTextColor(getResources().getColor(R.color.green));
                recomment_goods.setTextColor(getResources().getColor(R.color.favorite_text_color));
                new_goods.setTextColor(getResources().getColor(R.color.favorite_text_color));
                loadPageData(true, 1, 20, 0, 0, 1);
            }
        });
        recomment_goods.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                recomment_goods.setTextColor(getResources().getColor(R.color.green));
                all_goods.setTextColor(getResources().getColor(R.color.favorite_text_color));
                new_goods.setTextColor(getResources().getColor(R.color.favorite_text_color));
                // The recommended and new tabs share reply code 7, which is handled like code 1
                // but also shows a data_null toast on 414.
                loadPageData(true, 1, 20, 1, 0, 7);
            }
        });
        new_goods.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                new_goods.setTextColor(getResources().getColor(R.color.green));
                recomment_goods.setTextColor(getResources().getColor(R.color.favorite_text_color));
                all_goods.setTextColor(getResources().getColor(R.color.favorite_text_color));
                loadPageData(true, 1, 20, 0, 1, 7);
            }
        });
        tv_save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 自己的店铺: 此按钮用于编辑厂商信息, 结果 1100 在 onActivityResult 里处理
                if (mIsMyShop) {
                    if (mShopInfo == null) {
                        return;
                    }
                    Intent intent = new Intent(mContext, ShopInfoEditActivity.class);
                    intent.putExtra("shop_id_int", mShopId);
                    intent.putExtra("shop_info_string", mShopInfo.getShopInfo());
                    intent.putExtra(IntentConstant.SHOP_NAME, mShopInfo.getShopName());
                    intent.putExtra(IntentConstant.SHOP_ADDRESS, mShopInfo.getShopAddr());
                    startActivityForResult(intent, 1000);
                    return;
                }
                // For visitors, the selected state flips before the request so the button reacts
                // at once. Message 5 sets it back to mIsConcern if the server refuses.
                tv_save.setSelected(!tv_save.isSelected());
                concernOrNotShop();
            }
        });

        llLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Back returns result code 1000 with mResultIntent, so the caller sees follow and
                // logo changes.
                setResult(1000, mResultIntent);
                finish();
            }
        });

        mAdapter.setOnItemOptListener(new NewShopGoodListAdapter.OnItemOptListener() {

            @Override
            public void onLongClick(View v, GoodsInfo goodsInfo) {
                // Long press deletes only on the user's own shop; visitors get no action.
                if (mIsMyShop) {
                    showDelGoodsTip(goodsInfo);
                }
            }

            @Override
            public void onConcern(ImageView view, GoodsInfo goodsInfo) {
                mConcernImageView = view;
                mConcernGoodsInfo = goodsInfo;
                concernOrNotGoods();
            }

            @Override
            public void onClick(GoodsInfo goodsInfo) {
                if (mIsMyShop) {
                    navGoodsEdit(goodsInfo);
                } else {
                    navGoodsDetail(goodsInfo);
                }
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Marks the load as list-driven so loadPageData skips the blocking dialog, and
                // counts two replies for the shop-info and goods requests that follow.
                mIsListViewLoadData = true;
                mRequestCallbackCount = 2;
                loadShopData();
                // Pull to refresh reloads the highlighted tab's list.
                loadPageData(true, 1, 20, mIsRecomment, mIsGoodsnew, mMsgWhat);
            }
        });

        customRefreshListView.setOnLoadMoreListener(new CustomRefreshListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // Suppresses the blocking dialog for this load; loadPageData clears the flag
                // again.
                mIsListViewLoadData = true;
                // Load-more asks the highlighted tab for the page stored in PAGE, which was
                // advanced after its last successful response.
                loadPageData(false, PAGE, 20, mIsRecomment, mIsGoodsnew, mMsgWhat);
            }
        });

        /**
         * 弹出框
         */
        mPopupWindow.setTitle(getString(R.string.select_title))// 设置title
                .setTopButton(getString(R.string.take_photo), new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        takePhoto();
                    }
                }).setBottomButton(getString(R.string.select_from_pics), new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // A gallery pick returns with request code 1400, which onActivityResult
                        // hands to dealSelectedPicture.
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intent, 1400);
                    }
                });

        /**
         * 厂商LOGO
         */
        iv_shopLogo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Nothing opens until mShopInfo has been loaded by message 2.
                if (mShopInfo == null) {
                    return;
                }
                Bundle pBundle = new Bundle();
                pBundle.putString("tele", mShopInfo.getShopMobile());
                pBundle.putString("shoplogo", mShopInfo.getShopLogo());
                pBundle.putString("shopaddr", mShopInfo.getShopAddr());
                pBundle.putString("shopinfo", mShopInfo.getShopInfo());
                pBundle.putString("shopmaster", mShopInfo.getShopMaster());
                pBundle.putString("shopname", mShopInfo.getShopName());
                pBundle.putString("shopRegion", mShopInfo.getRegionName());
                openActivity(ShopIntroduceActivity.class,pBundle);
            }
        });

        ll_userInfo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle pBundle = new Bundle();
                pBundle.putInt("shop_id_int", mShopId);
                openActivity(UserInfoActivity.class, pBundle);
            }
        });

        /**
         * 电话、聊天点击监听
         */
        tv_userMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pressed button is recorded first so that, when the cached status is not 1,
                // the status reply can reopen the phone dialog after the check.
                currentClickView = CURRENT_CLICK_MOBILE;
                if (user_status != 1) {
                    currentClickView = CURRENT_CLICK_MOBILE;
                    UserStatusLogic.getInstance().checkUserStatus(mHandler,
                            MsgConstant.MSG_CHECK_USER_STATUS);
                } else {
                    // On the user's own shop, a warning toast shows instead of the dialog.
                    if(canPhoneMsg){
                        showMobileDialog();
                    }else{
                        showDialog(R.string.loading);
                        ToastUtil.showWarnToast("不能与自己通话");
                    }


                }
            }
        });
        tv_chart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as phone: a status other than 1 triggers a server check that later
                // calls entryChat, and an own shop only shows a warning.
                if (user_status != 1) {
                    currentClickView = CURRENT_CLICK_CHAT;
                    UserStatusLogic.getInstance().checkUserStatus(mHandler,
                            MsgConstant.MSG_CHECK_USER_STATUS);
                } else {
                   if(canPhoneMsg){
                       entryChat();
                   }else{
                       ToastUtil.showWarnToast("不能与自己聊天");
                   }

                }
            }
        });
    }

    /**
     * 进入上传信息页面
     */
    private void entryUploadActivity() {
        // Opened with request code 200, so returning with result 200 reloads shop info and the
        // current tab.
        Intent intent = new Intent(mContext, GoodsUploadNewUIActivity.class);
        startActivityForResult(intent, 200);
    }

    /**
     * 进入聊天页面
     */
    private void entryChat() {
        // Chat needs the shop owner's uid from shop info, so nothing opens before message 2 has
        // filled mShopInfo. The uid is passed as a string userId extra.
        if (mShopInfo == null) {
            return;
        }
        int uid = mShopInfo.getUid();
        startActivity(new Intent(this, ChatActivity.class).putExtra(
                "userId", uid + ""));
    }

    /**
     * 拨打电话
     */
    private void showMobileDialog() {
        // The number comes from the tag that setShopDetailInfo sets only for a valid mobile number
        // on another user's shop. Without it no dialog opens.
        if (tv_userMobile.getTag() == null) {
            return;
        }
        final String tel = tv_userMobile.getTag().toString().trim();
        CYDialog cyDialog = new CYDialog(getString(R.string.title_tip), null,
                "电话:" + tel,
                getString(R.string.cancel), new com.norrelor.cuiyuan.framework.view.CYDialog.OnBtnClickListener() {
            @Override
            public void onClick() {

            }
        }, "联系Ta", new com.norrelor.cuiyuan.framework.view.CYDialog.OnBtnClickListener() {
            @Override
            public void onClick() {
                // ACTION_CALL places the call directly instead of opening the dialer, and Android
                // requires the CALL_PHONE permission for it.
                Uri uri = Uri.parse("tel:" + tel);
                Intent intent = new Intent(Intent.ACTION_CALL, uri);
                startActivity(intent);
            }
        });
        cyDialog.show(getSupportFragmentManager(), "dialog");
    }

    /**
     * Dispatches on request code: 1000 for shop edit, 900 for goods detail, 200 for goods upload
     * or edit, and 1400 for a gallery pick.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000) {
            // Result 1100 carries the edited description, name and address. They are copied into
            // mShopInfo so a later edit or intro screen starts from the new values, while only the
            // name label is redrawn.
            if (resultCode == 1100) {
                String shopInfoDesc = data.getStringExtra("shop_info_string");
                String shopName = data.getStringExtra(IntentConstant.SHOP_NAME);
                String shopAddress = data.getStringExtra(IntentConstant.SHOP_ADDRESS);
                mShopInfo.setShopInfo(shopInfoDesc);
                mShopInfo.setShopName(shopName);
                mShopInfo.setShopAddr(shopAddress);
                tv_shopName.setText(shopName);
            } else if (resultCode == 1200) {
                String headImgUrl = data.getStringExtra("user_head_img_url");
                if (!TextUtils.isEmpty(headImgUrl)) {
                    data.getBooleanExtra("is_local_data_boolean", false);
                }
            }
        } else if (requestCode == 900) {
            // The goods detail screen reports a goods id and its follow flag. The first matching
            // item in mDatas takes the new flag, and the adapter refreshes only when a match was
            // found; either extra at -1 means nothing is applied.
            if (resultCode == 900) {
                int optGoodsId = data.getIntExtra("goods_id_int", -1);
                if (optGoodsId != -1) {
                    int isConcern = data.getIntExtra("is_concern_int", -1);
                    if (isConcern != -1) {
                        boolean flag = false;
                        for (GoodsInfo goodsInfo : mDatas) {
                            if (goodsInfo == null) {
                                continue;
                            }

                            if (goodsInfo.getGoodsId() == optGoodsId) {
                                if (isConcern != -1) {
                                    goodsInfo.setIsConcern(isConcern);
                                }
                                flag = true;
                                break;
                            }
                        }

                        if (flag) {
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        } else if (requestCode == 200) {
            if (resultCode == 200) {
                // An upload or edit returned 200, so shop info and page 1 of the current tab are
                // reloaded, counting two replies for the dialog.
                mRequestCallbackCount = 2;
                loadShopData();
                loadPageData(true, 1, 20, mIsRecomment, mIsGoodsnew, mMsgWhat);
            }
        } else if (requestCode == 1300) {
        } else if (requestCode == 1400) {
            // A cancelled pick returns no data, so the path is resolved only when a URI came back.
            if (data != null && data.getData() != null) {
                dealSelectedPicture(data);
            }
        }
    }

    /**
     * Initial load: shop info with message 2, and the first page of all goods with message 1,
     * since PAGE is still 1 here. mRequestCallbackCount starts at 2, matching these two replies.
     */
    @Override
    public void operateData() {
        super.operateData();
        loadShopData();
        loadPageData(true, PAGE, 20, 0, 0, 1);
    }

    /**
     * 生成消息并发送
     */
    @SuppressWarnings("unused")
    private void createAndSendMessage() {
        // 接受人的id
        int receiverId = Integer.parseInt(tv_chart.getTag().toString().trim());
        // 接受人的用户名
        String receiverUserName = tv_shopName.getText().toString().trim();
    }

    /**
     * 进入商品详情
     */
    private void navGoodsDetail(GoodsInfo goodsInfo) {
        // goods_page_type_int is -1, and is_my_shop_boolean is the negation of canPhoneMsg, so it
        // is true whenever the stored shop id matches, even if mIsMyShop is false. Request code
        // 900 brings the follow state back.
        Intent intent = new Intent(this, GoodsDetailInfoNewActivity.class);
        intent.putExtra("goods_id_int", goodsInfo.getGoodsId());
        intent.putExtra("shop_id_int", goodsInfo.getShopId());
        intent.putExtra("goods_page_type_int", -1);
        intent.putExtra("is_my_shop_boolean", !canPhoneMsg);
        startActivityForResult(intent, 900);
    }

    /**
     * 进入商品编辑
     */
    private void navGoodsEdit(GoodsInfo goodsInfo) {
        // Prefills the upload screen with the item's id, category, price range, description and
        // image list. Request code 200 triggers a reload when it returns 200.
        Intent intent = new Intent(this, GoodsUploadNewUIActivity.class);
        intent.putExtra("goods_id_int", goodsInfo.getGoodsId());
        intent.putExtra("goods_cate_name_string", goodsInfo.getGoodsCateName());
        intent.putExtra("price_range_name_string", goodsInfo.getPriceRangeName());
        intent.putExtra("goods_info_string", goodsInfo.getGoodsInfo());
        intent.putStringArrayListExtra("goods_small_image_array_string", goodsInfo.getGoodsImg());
        startActivityForResult(intent, 200);
    }

    /**
     * Asks for confirmation before deleting. The item is stored in mDelGoodsInfo before the
     * request so message 4 knows which entry to remove; cancel sends nothing.
     */
    private void showDelGoodsTip(final GoodsInfo goodsInfo) {
        CYDialog cyDialog = new CYDialog(getString(R.string.title_tip), "",
                "确认要删除该商品吗？", getString(R.string.cancel), new com.norrelor.cuiyuan.framework.view.CYDialog.OnBtnClickListener() {
            @Override
            public void onClick() {

            }
        }, getString(R.string.ok), new com.norrelor.cuiyuan.framework.view.CYDialog.OnBtnClickListener() {
            @Override
            public void onClick() {
                mDelGoodsInfo = goodsInfo;
                delGoods(goodsInfo);
            }
        });
        cyDialog.show(getSupportFragmentManager(), "dialog");
    }

    /**
     * 处理用户选择的图片
     */
    private void dealSelectedPicture(Intent data) {
        // Resolves the picked image to a file path in mPath. A URI whose path is an existing file
        // is used as is; otherwise the MediaStore DATA column is queried. An empty cursor or
        // missing column throws, and the catch shows the failure toast.
        try {
            Uri originalUri = data.getData(); // 获得图片的uri
            mPath = originalUri.getPath();
            File file = new File(mPath);
            if (file.exists()) {
                XL.d(TAG, TAG + "==>onActivityResult:" + "选择图片返回的是图片路径,有可能是云相册");
            } else {
                String[] proj = {MediaStore.Images.Media.DATA};
                @SuppressWarnings("deprecation")
                Cursor cursor = managedQuery(originalUri, proj, null, null, null); // 该方法已过期
                if (cursor == null) {
                    ToastUtil.showErrorToast(getString(R.string.select_img_failure));
                    return;
                }
                // 获得用户选择的图片的索引值
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                // 将光标移至开头
                cursor.moveToFirst();
                // 最后根据索引值获取图片路径
                mPath = cursor.getString(column_index);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showErrorToast(getString(R.string.select_img_failure));
        }
    }

    /**
     * 拍照获取图片
     */
    private void takePhoto() {
        // Names the capture file after the current time in milliseconds under
        // CACHE_SHOPTEMP_IMGAGE. It creates the folder when the file is new, deletes an existing
        // file of that name, and stores the path in mPath before launching so the result can find
        // it. The camera returns with request code 1300.
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File vFile = new File(GlobalConstants.CACHE_SHOPTEMP_IMGAGE + String.valueOf(System.currentTimeMillis()) + ".png");
        if (!vFile.exists()) {
            File vDirPath = vFile.getParentFile();
            vDirPath.mkdirs();
        } else {
            if (vFile.exists()) {
                vFile.delete();
            }
        }
        // 赋值全局变量，从相机返回后要使用
        mPath = vFile.getPath();

        Uri photoUri = Uri.fromFile(vFile);
        // MediaStore.EXTRA_OUTPUT这个参数指定从相机返回时的存放路径
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(openCameraIntent, 1300);
    }

    // 记录图片真实路径
    private String mPath;
    /**
     * Photo source chooser created in init; initEvent binds its two buttons.
     */
    private SelectPopupWindow mPopupWindow;

    /**
     * 载入各个布局数据
     */
    private void loadPageData(boolean isRefresh, int page, int size, int isRecomment, int isGoodsnew, int msgwhat) {
        // 是否清空原有数据后重新加载
        mIsRefresh = isRefresh;
        // 当前请求的页码
        PAGE = page;
        // 当前标签, 下拉刷新和加载更多沿用
        mIsRecomment = isRecomment;
        mIsGoodsnew = isGoodsnew;
        mMsgWhat = msgwhat;
        // List-driven loads skip the dialog. The flag is cleared right away, so the next tab click
        // or other load shows it again.
        if (!mIsListViewLoadData) {
            showDialog(getString(R.string.loading));
        }
        mIsListViewLoadData = false;
        // Every parameter goes as a string. The filters come from the arguments, and the page
        // comes from PAGE, which was just set.
        ShopGoodsListParams params = new ShopGoodsListParams(String.valueOf(mShopId), String.valueOf(isRecomment), String.valueOf(isGoodsnew), String.valueOf(PAGE), String.valueOf(size));
        // The reply arrives in onMessageCallBack under msgwhat: 1 for all goods, 7 for the
        // filtered tabs.
        HttpLogic.getInstance(new ShopGoodsBean()).postSynURL(mHandler, params, msgwhat);
    }

    /**
     * 载入顶部厂商信息
     */
    private void loadShopData() {
        // Shop header data always replies with message 2.
        ShopInfoParams params = new ShopInfoParams(String.valueOf(mShopId));
        HttpLogic.getInstance(new ShopInfoBean()).postSynURL(mHandler, params,
                2);
    }

    /**
     * Sends the opposite of the item's follow flag (0 sends 1, anything else sends 0) and replies
     * with message 3. The count of 1 lets that single reply close the dialog.
     */
    private void concernOrNotGoods() {
        showDialog(getString(R.string.loading));
        mRequestCallbackCount = 1;
        HttpLogic.getInstance(new CommonBean()).postSynURL(mHandler, new GoodConcernParam(String.valueOf(mConcernGoodsInfo.getGoodsId()), mConcernGoodsInfo.getIsConcern() == 0 ? "1" : "0"), 3);
    }

    /**
     * Follows or unfollows the shop by sending the opposite of mIsConcern, with reply message 5.
     */
    private void concernOrNotShop() {
        showDialog(getString(R.string.loading));
        mRequestCallbackCount = 1;
        HttpLogic.getInstance(new CommonBean())
                .postSynURL(
                        mHandler,
                        new ShopConcernParam(String.valueOf(mShopId), mIsConcern ? "0"
                                : "1"), 5);
    }

    /**
     * Deletes a goods item by its id, replying with message 4.
     */
    private void delGoods(GoodsInfo goodsInfo) {
        showDialog(getString(R.string.loading));
        mRequestCallbackCount = 1;
        DeleteGoodsParams params = new DeleteGoodsParams(String.valueOf(goodsInfo.getGoodsId()));
        HttpLogic.getInstance(new CommonBean()).postSynURL(mHandler, params, 4);
    }

    /**
     * 设置顶部厂商信息数据
     */
    private void setShopDetailInfo() {
        // Copies shop info into the header; nothing happens until message 2 has set mShopInfo.
        if (mShopInfo != null) {
            // A logo from the server replaces any locally chosen one, so the local flag is
            // cleared.
            mIsLocalUrl = false;
            mShopLogoUrl = mShopInfo.getShopLogo();
            ImageLoader.getInstance().displayImage(mShopLogoUrl, iv_shopLogo,
                    ImageLoderLogic.options);
            tv_shopName.setText(mShopInfo.getShopName());
            mShopTotalGoods = mShopInfo.getShopTotalGoods();
            tv_shopTotalGoods.setText("" + mShopTotalGoods);
            tv_shopTotalConcern.setText("" + mShopInfo.getShopTotalConcern());
            String mobile = mShopInfo.getShopMobile();
            // The follow button's selected state mirrors the server flag, where 1 means followed.
            tv_save.setSelected(mShopInfo.getIsConcern() == 1);
            // The number is kept as the phone button's tag only for a valid mobile on another
            // shop, and showMobileDialog reads it back.
            if (RegexUtils.isMobileNumber(mobile)) {
                if (mIsMyShop) {
                    tv_userMobile.setVisibility(View.GONE);
                } else {
                    tv_userMobile.setTag(mobile);
                    tv_userMobile.setVisibility(View.VISIBLE);
                }
            } else {
                tv_userMobile.setVisibility(View.GONE);
            }
            int userId = mShopInfo.getUid();
            if (!mIsMyShop) {
                // The owner's uid is kept as the chat button's tag.
                tv_chart.setTag(userId);
                tv_chart.setVisibility(View.VISIBLE);
            } else {
                tv_chart.setVisibility(View.GONE);
            }
            // This check overrides the visibility chosen above: on the user's own shop both
            // buttons are hidden, and on any other shop chat is shown, with the phone button shown
            // when its number tag is set.
            if(canPhoneMsg){
                if(tv_userMobile != null && tv_userMobile.getTag() != null){
                    tv_userMobile.setVisibility(View.VISIBLE);
                }
                if(tv_chart!=null){
                    tv_chart.setVisibility(View.VISIBLE);
                }
            }else{
                if(tv_userMobile != null){
                    tv_userMobile.setVisibility(View.GONE);
                }
                if(tv_chart!=null){
                    tv_chart.setVisibility(View.GONE);
                }
            }

            // mSourceConcernValue keeps only the flag from the first load.
            mIsConcern = mShopInfo.getIsConcern() == 1 ? true : false;
            if (mSourceConcernValue == -1) {
                mSourceConcernValue = mShopInfo.getIsConcern();
            }
            if (!mIsMyShop) {
                changeTitleBtnText();
            } 
            // Counts shown beside the recommended and new tabs.
            recommendedNo.setText(mShopInfo.getRecommendedNo()+"");
            goodsNewNo.setText(mShopInfo.getGoodsNewNo()+"");
        }
    }

    private void changeTitleBtnText() {
    }

    /**
     * Latest shop info from message 2. It is null until then, and several click handlers return
     * early while it is null.
     */
    private ShopInfo mShopInfo;

    /**
     * Handles every reply by message code. Afterwards it always decrements mRequestCallbackCount
     * and closes the dialog when the count reaches zero.
     */
    @Override
    public void onMessageCallBack(Message msg) {
        super.onMessageCallBack(msg);
        switch (msg.what) {
            case 1:
                ShopGoodsBean shopGoodsBean = (ShopGoodsBean) msg.obj;
                int responseCode = shopGoodsBean.getCode();
                // Codes 200 and 414 both replace the list on a refresh, so a tab with no goods
                // shows an empty list rather than the previous tab's items.
                if ((responseCode == 200 || responseCode == 414)
                        && mIsRefresh) {
                    mDatas.clear();
                    customRefreshListView.setAdapter(mAdapter);
                }

                if (responseCode == 200) {
                    boolean hasMoreData = true;
                    // Example: with a total of 35, page 1 gives 20 < 35, so more remain; page 2
                    // gives 40 >= 35, so the end text shows. PAGE is incremented only after this
                    // check.
                    if ((PAGE * 20) >= shopGoodsBean.getTotalNum()) {
                        hasMoreData = false;
                    }

                    List<GoodsInfo> datas = shopGoodsBean.getDatas();
                    if (datas != null && datas.size() > 0) {
                        mDatas.addAll(datas);
                    }
                    PAGE++;

                    mAdapter.notifyDataSetChanged();
                    if (!hasMoreData) {
                        ToastUtil.showInfoToast(getString(R.string.load_no_data));
                        customRefreshListView.setLoadText(getString(R.string.load_no_data));
                    } else {
                        customRefreshListView.setLoadText("");
                    }
                } else if (responseCode == 414) {
                    // 414 is treated as no more goods: only the end text changes, with no toast.
                    customRefreshListView.setLoadText(getString(R.string.load_no_data));
                } else {
                    ToastUtil.showInfoToast(getString(R.string.opt_failure));
                    customRefreshListView.setLoadText("");
                }

                // Both refresh indicators stop whatever the code, so neither keeps spinning after
                // an error.
                swipeRefreshLayout.setRefreshing(false);
                customRefreshListView.onLoadComplete();
                dismissDialog();
                break;
            case 2:
                ShopInfoBean shopInfoBean = (ShopInfoBean) msg.obj;
                if (shopInfoBean.getCode() == 200) {
                    // On success the header is filled. On failure, phone and chat are hidden,
                    // because both depend on shop info.
                    mShopInfo = shopInfoBean.getShopInfo();
                    setShopDetailInfo();
                } else {
                    ToastUtil.showInfoToast(getString(R.string.shop_info_get_null));
                    tv_userMobile.setVisibility(View.GONE);
                    tv_chart.setVisibility(View.GONE);
                }
                break;
            case 3:
                CommonBean goodsCommonBean = (CommonBean) msg.obj;
                if (goodsCommonBean.getCode() == 200) {
                    ToastUtil.showInfoToast(getString(R.string.opt_success));
                    // The flag flips only after the server accepts, matching the value
                    // concernOrNotGoods sent, and the icon drawable follows it.
                    if (mConcernGoodsInfo.getIsConcern() == 0) {
                        mConcernGoodsInfo.setIsConcern(1);
                        mConcernImageView.setImageResource(R.drawable.concern1);
                    } else {
                        mConcernGoodsInfo.setIsConcern(0);
                        mConcernImageView.setImageResource(R.drawable.concern0);
                    }
                } else {
                    ToastUtil.showInfoToast(getString(R.string.opt_failure));
                }
                break;
            case 4:
                CommonBean delGoodsCommonBean = (CommonBean) msg.obj;
                if (delGoodsCommonBean.getCode() == 200) {
                    ToastUtil.showInfoToast(getString(R.string.opt_success));
                    boolean flag = false;
                    // The loop breaks right after remove, so the iterator is never advanced over
                    // the changed list.
                    for (GoodsInfo goodsInfo : mDatas) {
                        if (goodsInfo != null && goodsInfo.equals(mDelGoodsInfo)) {
                            flag = true;
                            mDatas.remove(goodsInfo);
                            mDelGoodsInfo = null;
                            break;
                        }
                    }

                    if (flag) {
                        mAdapter.notifyDataSetChanged();
                        // The header count is decremented locally rather than reloaded.
                        tv_shopTotalGoods.setText(getString(R.string.goods_count)
                                + (--mShopTotalGoods));
                    }

                } else {
                    ToastUtil.showInfoToast(getString(R.string.opt_failure));
                }
                break;
            case 5:
                CommonBean shopCommonBean = (CommonBean) msg.obj;
                if (shopCommonBean.getCode() == 200) {
                    ToastUtil.showInfoToast(getString(R.string.opt_success));
                    // On success the follow flag flips, and the fan count is adjusted from the
                    // shown number: 12 becomes 13 on follow or 11 on unfollow. The new state goes
                    // into the result intent.
                    mIsConcern = !mIsConcern;
                    if (mIsConcern) {
                        mResultIntent.putExtra("is_concern_int", 1);
                        tv_shopTotalConcern.setText(Integer.parseInt(tv_shopTotalConcern
                                .getText().toString()) + 1 + "");
                    } else if (!mIsConcern) {
                        mResultIntent.putExtra("is_concern_int", 0);
                        tv_shopTotalConcern.setText(Integer.parseInt(tv_shopTotalConcern
                                .getText().toString()) - 1 + "");
                    } else {
                        mResultIntent.putExtra("is_concern_int", -1);
                    }
                } else {
                    ToastUtil.showInfoToast(getString(R.string.opt_failure));
                    // On failure, the button's selection goes back to the unchanged flag.
                    tv_save.setSelected(mIsConcern);
                }

                break;
            case 6:
                EditShopBean editShopBean = (EditShopBean) msg.obj;
                // A null bean is reported as a timeout, and a code other than 200 as a failure.
                if (editShopBean != null) {
                    if (editShopBean.getCode() == 200) {
                        // On success the local URI becomes the shown logo, and the server's URL is
                        // passed back to the caller.
                        mShopLogoUrl = mLocalShopLogoUrl;
                        mIsLocalUrl = true;
                        mLocalShopLogoUrl = null;
                        XL.d("suxi", "mShopLogoUrl = " + mShopLogoUrl);
                        // 设置厂商LOGO
                        iv_shopLogo.setImageURI(Uri.parse(mShopLogoUrl));
                        String remoteUrl = editShopBean.getShopLogo();
                        mResultIntent.putExtra("shop_logo_remote_url", remoteUrl);
                    } else {
                        ToastUtil.showErrorToast(getString(R.string.opt_failure));
                    }
                } else {
                    ToastUtil.showErrorToast(getString(R.string.server_time_out));
                }
                break;
            // Message 7 carries the recommended and new tab results and is handled like message 1.
            case 7:
                ShopGoodsBean bean = (ShopGoodsBean) msg.obj;
                int code = bean.getCode();
                if ((code == 200 || code == 414)
                        && mIsRefresh) {
                    mDatas.clear();
                    customRefreshListView.setAdapter(mAdapter);
                }

                if (code == 200) {
                    boolean hasMoreData = true;
                    if ((PAGE * 20) >= bean.getTotalNum()) {
                        hasMoreData = false;
                    }

                    List<GoodsInfo> datas = bean.getDatas();
                    if (datas != null && datas.size() > 0) {
                        mDatas.addAll(datas);
                    }
                    PAGE++;

                    mAdapter.notifyDataSetChanged();
                    if (!hasMoreData) {
                        ToastUtil.showInfoToast(getString(R.string.load_no_data));
                        customRefreshListView.setLoadText(getString(R.string.load_no_data));
                    } else {
                        customRefreshListView.setLoadText("");
                    }
                } else if (code == 414) {
                    if (mIsRefresh) {
                        mDatas.clear();
                        customRefreshListView.setAdapter(mAdapter);
                    }
                    // Unlike message 1, an empty filtered tab also shows a data_null toast.
                    ToastUtil.showInfoToast(getString(R.string.data_null));
                    customRefreshListView.setLoadText(getString(R.string.load_no_data));
                } else {
                    ToastUtil.showInfoToast(getString(R.string.opt_failure));
                    customRefreshListView.setLoadText("");
                }

                swipeRefreshLayout.setRefreshing(false);
                customRefreshListView.onLoadComplete();
                dismissDialog();
                break;
            case MsgConstant.MSG_CHECK_USER_STATUS:
                // The fresh status is cached in SpConfig so later clicks skip the check. With
                // status 1 the action recorded in currentClickView runs; otherwise a visitor
                // warning shows.
                UserInfoBean userBean = (UserInfoBean) msg.obj;
                if (userBean.getCode() == 200) {
                    user_status = userBean.getUserInfo().getUserstatus();
                    SpConfig.getInstance().putInt(
                            "user_status_int", user_status);
                    if (user_status == 1) {
                        if (CURRENT_CLICK_MOBILE == currentClickView) {
                            // 拨打电话
                            showMobileDialog();
                        } else if (CURRENT_CLICK_CHAT == currentClickView) {
                            // 进入聊天页面
                            entryChat();
                        } else if (CURRENT_CLICK_UPLOAD == currentClickView) {
                            // 进入上传信息
                            entryUploadActivity();
                        }
                    } else {
                        ToastUtil.showWarnToast(getString(R.string.user_visitor_warning));
                    }
                } else {
                    ToastUtil.showWarnToast(getString(R.string.user_visitor_warning));
                }
                break;
        }
        // Runs for every message, counted or not, so a count of 1 closes the dialog after
        // whichever reply arrives first.
        if ((--mRequestCallbackCount) == 0) {
            dismissDialog();
        }
    }

}
