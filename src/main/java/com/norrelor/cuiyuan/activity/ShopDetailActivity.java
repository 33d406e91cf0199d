/*
 * Shows one shop's header details and a paged list of its goods, and for the user's own shop also
 * lets them upload, edit and delete goods. The base activity calls init, findView, initEvent and
 * operateData; loadData then sends requests through ShopsLogic with mHandler, and each reply comes
 * back to onMessageCallBack keyed by msg.what. A refresh asks for the shop info and page 1 at
 * once, while load-more asks for the next page; both draw on the PAGE counter that the replies may
 * roll back. The mIsMyShop flag, set in init, picks which buttons, listeners and labels are wired
 * up, so init must run before findView and initEvent.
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
import android.widget.Button;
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
import com.norrelor.cuiyuan.framework.view.RoundImageView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopDetailActivity extends UIBaseActivity implements CustomRefreshListView.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {



	private LinearLayout			mTextViewBack;
	private Button					mUploadBtn;	
	/**
	 * Number of the last goods page requested; 1 after a refresh, raised before each load-more
	 * request and lowered again when that page comes back empty or failed.
	 */
	private int						PAGE					= 1;
	/**
	 * Whether the user follows this shop; set from the shop info reply and flipped on each
	 * successful follow reply, and it decides which value concernOrNot sends.
	 */
	private boolean					mIsConcern				= false;
	private boolean					mSourceConcernValue		= false;
	private boolean					mIsMyShop				= false;
	private int						mShopId;
	private ImageView				iv_bgImg;
	private RoundImageView			iv_headImg;
	private TextView				tv_nickName;
	private TextView				tv_goodsCount;
	private TextView				tv_concernCount;
	private CustomRefreshListView	mListView;
	private ShopInfo				info;
	private TextView				tv_shopname;
	private View					mHeaderView;
	private SwipeRefreshLayout		swipeRefresh;
	private List<GoodsInfo>			goods					= new ArrayList<GoodsInfo>();
	private NewShopGoodsAdapter			mAdapter;
	private int						mGoodsPageType			= 0;
	private LinearLayout ll_jianjie;
	private TextView tv_jianjie;
	private TextView tv_address;
	/**
	 * Image shown when the background is tapped; null until shop info arrives, so a tap before
	 * then does nothing.
	 */
	private String mLogoUrl = null;
	/**
	 * True once mLogoUrl holds a local picked URI instead of the server logo, passed to the zoom
	 * screen with it.
	 */
	private boolean mIsLocalUrl = false;
	/**
	 * Goods item the delete reply removes from the adapter; set only when the delete dialog is
	 * confirmed.
	 */
	private GoodsInfo	mDelGoodsInfo	= null;
	private int mPosition = -1;
	private ImageView	iv_canEdit;
	/**
	 * Item listener for other people's shops: opens the goods detail screen and passes mIsMyShop
	 * along.
	 */
	private CustomRefreshListView.OnItemClickListener onListItemClickListener = new CustomRefreshListView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position 0 is the header view
			GoodsInfo info = (GoodsInfo) mAdapter.getItem(position - 1);
			Intent mIntent = new Intent(mContext, GoodsDetailInfoNewActivity.class);
			mIntent.putExtra("goods_id_int", info.getGoodsId());
			mIntent.putExtra("shop_id_int", info.getShopId());
			mIntent.putExtra("is_my_shop_boolean", mIsMyShop);
			openActivity(mIntent);
		}
		
	};



	@Override
	public int getMainLyaoutId() {
		return R.layout.activity_shop_detail;
	}

	@Override
	public void init(Intent intent) {
		// Own shop reads its id from stored config and ignores the intent; otherwise the id comes
		// from the caller, with -1 when absent.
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
		mTextViewBack = (LinearLayout) findViewById(R.id.llLeft);
		mUploadBtn = (Button) findViewById(R.id.btnOpt);

		swipeRefresh = (SwipeRefreshLayout)getViewById(R.id.swipeRefresh_shopinfo);

		// Header is inflated with no parent and added to the list, so it sits at adapter position
		// 0 and every goods row is offset by one.
		mHeaderView = LayoutInflater.from(this).inflate(R.layout.shop_detail_header, null);
		iv_headImg = (RoundImageView)mHeaderView.findViewById(R.id.iv_headImg);
		tv_nickName = (TextView)mHeaderView.findViewById(R.id.tv_nickName);
		iv_bgImg = (ImageView)mHeaderView.findViewById(R.id.iv_bgImg);
		tv_goodsCount = (TextView)mHeaderView.findViewById(R.id.tv_goodsCount);
		tv_concernCount = (TextView)mHeaderView.findViewById(R.id.tv_concernCount);
		
		mListView = (CustomRefreshListView) getViewById(R.id.lv_shopinfo);
		// The false makes the header not selectable, so item clicks on it are not meant to reach
		// the goods handlers.
		mListView.addHeaderView(mHeaderView, null, false);
		mListView.setFreshStatusByData(true);
		
		tv_shopname = (TextView)getViewById(R.id.tv_shopname);
		tv_address = (TextView)getViewById(R.id.tv_address);
		tv_jianjie = (TextView)getViewById(R.id.tv_jianjie);
		iv_canEdit = (ImageView)getViewById(R.id.iv_canEdit);
		
		// The intro row only gets a click listener for the owner's shop.
		if (mIsMyShop) {
			iv_canEdit.setVisibility(View.VISIBLE);
			ll_jianjie = (LinearLayout)getViewById(R.id.ll_jianjie);
			ll_jianjie.setOnClickListener(this);
		}
		
		mAdapter = new NewShopGoodsAdapter(mContext, goods);
		mListView.setAdapter(mAdapter);

		if (mIsMyShop) {
			// For the owner the top button uploads goods; for others its label is set by
			// changeActionBar after shop info loads.
			mUploadBtn.setText(R.string.upload);
		}
	}

	@Override
	public void initEvent() {
		mTextViewBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mUploadBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same button, two roles: owner opens the upload screen with request 200, whose
				// 200 result reloads the page; visitors toggle follow.
				if (mIsMyShop) {
					Intent intent = new Intent(mContext, GoodsUploadNewUIActivity.class);
					startActivityForResult(intent, 200);
				} else {
					concernOrNot();
				}
			}
		});

		swipeRefresh.setOnRefreshListener(this);
		mListView.setOnLoadMoreListener(this);
		
		// Owner's rows open the upload screen prefilled with the item for editing, and a long
		// press asks to delete it.
		if (mIsMyShop) {
			mListView.setOnItemClickListener(new CustomRefreshListView.OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent(ShopDetailActivity.this, GoodsUploadNewUIActivity.class);
					GoodsInfo goodsInfo = (GoodsInfo) mAdapter.getItem(position - 1);
					intent.putExtra("goods_id_int", goodsInfo.getGoodsId());
					intent.putExtra("goods_cate_name_string", goodsInfo.getGoodsCateName());
					intent.putExtra("price_range_name_string", goodsInfo.getPriceRangeName());
					intent.putExtra("goods_info_string", goodsInfo.getGoodsInfo());
					intent.putStringArrayListExtra("goods_small_image_array_string", goodsInfo.getGoodsImg());
					startActivityForResult(intent, 200);
				}
			});
			
			mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					// Long press on the header is consumed without doing anything.
					if (position == 0) {
						return true;
					}
					GoodsInfo goodsInfo = (GoodsInfo) mAdapter.getItem(position - 1);
					delGoods(goodsInfo);
					return true;
				}
			});
		} else {
			mListView.setOnItemClickListener(onListItemClickListener);
		}
		
		iv_bgImg.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				if (mLogoUrl != null) {
					Intent intent = new Intent(ShopDetailActivity.this, ImageZoomActivity.class);
					intent.putExtra("url_string", mLogoUrl);
					intent.putExtra("is_local_data_boolean", mIsLocalUrl);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void operateData() {
		// Without network only the loading views are reset; with network the list restarts from
		// page 1.
		if (!NetworkUtil.isNetworkAvailable()) {
			ToastUtil.showWarnToast(AppApplication.getInstance().getResources().getString(R.string.network_connection_failed));
			hideLoadView();
			swipeRefresh.setRefreshing(false);
			return;
		} else {
			showLoadView();
			PAGE = 1;
			goods.clear();
			loadData(true);
		}
	}

	@Override
	public void onMessageCallBack(Message msg) {
		switch (msg.what) {
			case 3000 :
			{
				// Page-1 reply: replaces the adapter's data rather than appending, so a refresh
				// does not keep stale rows.
				mPosition = -1;
				ShopGoodsBean goodsBeans = (ShopGoodsBean)msg.obj;
				if (goodsBeans.getCode() == 200 && goodsBeans.getDatas().size() > 0) {
					mAdapter.setDatas(goodsBeans.getDatas());
					if (goodsBeans.getDatas().size() < 10) {
						mListView.setLoadText(getString(R.string.no_more_data));
					}
				}
				break;
			}
			case MsgConstant.MSG_GETSHOPGOODLIST_SHOPDEATLACTIVITY :
			{
				ShopGoodsBean goodsBean = (ShopGoodsBean) msg.obj;
				// Load-more reply: rows are appended; an empty or failed page undoes the PAGE++
				// from loadData, e.g. PAGE 2 becomes 1 again so the next load-more asks for page 2
				// once more.
				if (goodsBean.getCode() == 200 && goodsBean.getDatas().size() > 0) {
					mAdapter.appendDataList(goodsBean.getDatas());
					if (goodsBean.getDatas().size() < 20) {
						ToastUtil.showInfoToast(getString(R.string.no_more_data));
					}
				} else {
					PAGE--;
					ToastUtil.showInfoToast(getString(R.string.no_more_data));
				}
				// Ends the list footer's loading state whatever the outcome.
				mListView.onLoadComplete();
				break;
			}
			case MsgConstant.MSG_CONCERN_SHOPDEATLINFOACTIVITY :
			{
				CommonBean mCommonBean = (CommonBean) msg.obj;
				if (mCommonBean.getCode() == 200) {
					// Flips the flag because the request sent the opposite of the old state; e.g.
					// false sent "1", and success makes it true.
					mIsConcern = mIsConcern != true;
					changeActionBar(mIsConcern, MsgConstant.MSG_CONCERN_SHOPDEATLINFOACTIVITY);
					if (mIsConcern == false) {
						// After unfollowing, a shared flag is set so other screens can tell the
						// followed shops changed.
						SpConfig.getInstance().putBool("shop_has_update_boolean", true);
					}
				}
				break;
			}
			case MsgConstant.MSG_GETSHOPINFO_SHOPDEATLACTIVITY : {
				ShopInfoBean infoBean = (ShopInfoBean)msg.obj;
				if (infoBean.getCode() == 200) {
					info = infoBean.getShopInfo();
					mLogoUrl = info.getShopLogo();
					ImageLoader.getInstance().displayImage(mLogoUrl, iv_bgImg, ImageLoderLogic.options);
					ImageLoader.getInstance().displayImage(info.getHeadImg(), iv_headImg, ImageLoderLogic.options);
					tv_nickName.setText(info.getShopMaster());
					tv_goodsCount.setText(new StringBuilder().append(getString(R.string.goods_count)).append(info.getShopTotalGoods()).toString());
					tv_concernCount.setText(new StringBuilder().append(getString(R.string.concern_count)).append(info.getShopTotalConcern()).toString());
					tv_shopname.setText(info.getShopName());
					tv_address.setText(info.getShopAddr());
					tv_jianjie.setText(info.getShopInfo());
					// Server gives 1 for followed; any other value counts as not followed.
					mIsConcern = info.getIsConcern() == 1 ? true : false;
					mSourceConcernValue = mIsConcern;
					// Passing the shop-info id keeps changeActionBar from showing a follow toast
					// on first load.
					changeActionBar(mSourceConcernValue, MsgConstant.MSG_GETSHOPINFO_SHOPDEATLACTIVITY);
				}
				break;
			}
			case MsgConstant.MSG_DELETEGOODINSHOP_SHOPINFODEATLACTIVITY : {
				CommonBean mDelCommonBean = (CommonBean) msg.obj;
				if (mDelCommonBean.getCode() == 200) {
					Collection<GoodsInfo> goodsInfos = new ArrayList<GoodsInfo>();
					// Removes whichever item was last confirmed in delGoods, not necessarily the one
					// this reply belongs to.
					goodsInfos.add(mDelGoodsInfo);
					mAdapter.removeDatas(goodsInfos);
					ToastUtil.showInfoToast("删除成功");
				} else {
					ToastUtil.showInfoToast("删除失败");
				}
				break;
			}

			default :
				break;
		}
		// Runs after every message, so both the pull-to-refresh spinner and the loading view stop
		// on any reply.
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
		} else {
			v.getId();
		}
	}

	@Override
	public void onRefresh() {
		// Same reset as operateData but without the network check there; loadData does that check.
		PAGE = 1;
		goods.clear();
		loadData(true);
	}

	@Override
	public void onLoadMore() {
		loadData(false);
	}
	
	/**
	 * Sets the visitor button label from the follow state and toasts only when msg is the follow
	 * reply; does nothing for the owner's shop.
	 */
	private void changeActionBar(boolean isConcern, int msg){
		if(mIsMyShop){
		}else{
			if(isConcern){
				mUploadBtn.setText("取消关注");
				if (msg == MsgConstant.MSG_CONCERN_SHOPDEATLINFOACTIVITY) {
					ToastUtil.showInfoToast("关注成功");
				}
			}else{
				mUploadBtn.setText("关注");
				if (msg == MsgConstant.MSG_CONCERN_SHOPDEATLINFOACTIVITY) {
					ToastUtil.showInfoToast("取消关注成功");
				}
			}
		}
	}
	
	private void concernOrNot() {
		// Sends "0" to unfollow when already following and "1" to follow otherwise; the reply
		// toggles mIsConcern.
		ShopsLogic.getInstance().concernShop(mHandler,new ShopConcernParam(new StringBuilder().append(mShopId).toString(), mIsConcern ? "0" : "1"), MsgConstant.MSG_CONCERN_SHOPDEATLINFOACTIVITY);
	}
	
	/**
	 * Refresh sends two requests whose replies may come in either order, since each case in
	 * onMessageCallBack works on its own fields.
	 */
	private void loadData(boolean isRefresh) {
		if (!NetworkUtil.isNetworkAvailable()) {
			ToastUtil.showWarnToast(AppApplication.getInstance().getResources().getString(R.string.network_connection_failed));
			hideLoadView();
			swipeRefresh.setRefreshing(false);
			// Load-more must end the footer state here too, or it would stay loading with no reply
			// coming.
			if (!isRefresh) {
				mListView.onLoadComplete();
			}
			return;
		} else {
			if (isRefresh) {
				ShopsLogic.getInstance().getShopInfoById(mHandler, new StringBuilder().append(mShopId).toString(), MsgConstant.MSG_GETSHOPINFO_SHOPDEATLACTIVITY);
				PAGE = 1;
				ShopsLogic.getInstance().findShopGoodsList(mHandler, new StringBuilder().append(mShopId).toString(), new StringBuilder().append(PAGE).toString(), "20", 3000);
			} else {
				// Page is raised before the request; onMessageCallBack rolls it back if the page
				// is empty or fails. Each page is asked for 20 items.
				PAGE++;
				ShopsLogic.getInstance().findShopGoodsList(mHandler, new StringBuilder().append(mShopId).toString(), new StringBuilder().append(PAGE).toString(), "20", MsgConstant.MSG_GETSHOPGOODLIST_SHOPDEATLACTIVITY);
			}
		}
	}
	
	private void delGoods(final GoodsInfo goodsInfo){
		// Stored on confirm so the 3010 reply knows which item to remove.
		CYDialog cyDialog = new CYDialog(getString(R.string.title_tip), "", "确认要删除该商品吗？", getString(R.string.cancel), new CYDialog.OnBtnClickListener() {
			
			// Cancel closes the dialog with nothing changed.
			@Override
			public void onClick() {
			}
		}, getString(R.string.ok), new CYDialog.OnBtnClickListener() {
			
			@Override
			public void onClick() {
				// Saved before the request so the delete reply can find the row.
				mDelGoodsInfo = goodsInfo;
				Map<String, String> paramMap = new HashMap<String, String>();
				paramMap.put("goodsId",new StringBuilder().append(goodsInfo.getGoodsId()).toString());
				
				GoodInfoParams mGoodInfoParams = new GoodInfoParams(new StringBuilder().append(goodsInfo.getGoodsId()).toString());
				mGoodInfoParams.setUrl("http://shop.example/index.php/goods/delGoods/");
				ShopsLogic.getInstance().deleteGoodInShop(mHandler, mGoodInfoParams, MsgConstant.MSG_DELETEGOODINSHOP_SHOPINFODEATLACTIVITY);

			}
		});
		cyDialog.show(getSupportFragmentManager(), "dialog");
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Upload or edit screen returned with result 200: the shop info and first page are loaded
		// again.
		if (requestCode == 200 && resultCode == 200) {
			loadData(true);
		}
		if (requestCode == 500 && resultCode == 500) {
			// Shows the picked logo at once from its local URI and remembers it for the zoom
			// screen.
			String url = data.getStringExtra("shop_logo_local_uri");
			iv_bgImg.setImageURI(Uri.parse(url));
			mLogoUrl = url;
			mIsLocalUrl = true;
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Goods id another screen stored after an appointment; -1 means there is none.
		int yueGoodsId = SpConfig.getInstance().getInt("goods_yue_id_int");
		if (yueGoodsId != -1) {
			boolean needRefresh = false;
			// Marks only the first matching item as booked, then the stored id is removed so this
			// runs once per change.
			for (GoodsInfo goodsInfo:goods) {
				if (goodsInfo != null && goodsInfo.getGoodsId() == yueGoodsId) {
					goodsInfo.setIsAppointmented(1);
					needRefresh = true;
					break;
				}
			}
			SpConfig.getInstance().removeData("goods_yue_id_int");
			if (needRefresh) {
				mAdapter.notifyDataSetChanged();
			}
		}
	}
	
}
