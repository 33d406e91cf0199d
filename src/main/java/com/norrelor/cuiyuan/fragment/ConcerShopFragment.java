/*
 * Shows a paged list of shops the user follows and lets the user unfollow one after confirming.
 * Page requests go through HttpLogic with message code 1 and unfollow requests with code 2. Both
 * replies come back to onMessageCallBack, which replaces or extends mDatas and refreshes the
 * adapter. PAGE and mIsRefresh carry state from a request to its reply, so each reply is read
 * against the most recent loadPageData call. Opening a shop's detail screen for a result lets an
 * unfollow made there remove the shop from this list too.
 */
package com.norrelor.cuiyuan.fragment;

import android.content.Intent;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;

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
import com.norrelor.cuiyuan.framework.view.CYDialog;
import com.norrelor.cuiyuan.framework.view.CustomRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ConcerShopFragment extends UIBaseFragment {
	
	private SwipeRefreshLayout swipeRefreshLayout;
	private CustomRefreshListView customRefreshListView;
	
	/**
	 * Set to true just before a swipe or load-more request so that loadPageData skips the blocking
	 * loading dialog. loadPageData resets it to false once it has checked it.
	 */
	private boolean mIsListViewLoadData = false;
	
	private List<ShopInfo> mDatas = new ArrayList<ShopInfo>() ;
	private ConcernShopListAdapter mAdapter = null;
	/**
	 * Next page to request, starting at 1. loadPageData overwrites it with the requested page and
	 * a successful reply increments it, so after page 1 loads, load-more asks for page 2.
	 */
	private int PAGE = 1;
	
	/**
	 * Whether the pending page reply should replace the list instead of appending to it. It is
	 * read when the code-1 reply arrives.
	 */
	private boolean mIsRefresh = true;
	
	/**
	 * Shop picked for unfollowing. It is kept here because both the confirm dialog and the later
	 * code-2 reply need it after the adapter callback has returned.
	 */
	private ShopInfo mNotConcernShopInfo;
	
	
	@Override
	public int getMainLyaoutId() {
		return R.layout.fragment_concern;
	}
	
	@Override
	public void findView() {
		super.findView();
		swipeRefreshLayout = (SwipeRefreshLayout) getViewById(R.id.swipeRefreshLayout);
		customRefreshListView = (CustomRefreshListView)getViewById(R.id.customRefreshListView);
		
		mAdapter = new ConcernShopListAdapter(getActivity(), mDatas);
		customRefreshListView.setAdapter(mAdapter);
	}
	
	@Override
	public void initEvent() {
		super.initEvent();
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				mIsListViewLoadData = true;
				// Pull-to-refresh always restarts at page 1 with 20 items and replaces the list.
				loadPageData(true, 1, 20);
			}
		});
		
		customRefreshListView.setOnLoadMoreListener(new CustomRefreshListView.OnLoadMoreListener() {
			
			@Override
			public void onLoadMore() {
				mIsListViewLoadData = true;
				// Load-more appends the page stored in PAGE.
				loadPageData(false, PAGE, 20);	
			}
		});
		
		mAdapter.setOnItemOptListener(new ConcernShopListAdapter.OnItemOptListener() {
			
			@Override
			public void onConcern(ImageView iv, ShopInfo shopInfo) {
				mNotConcernShopInfo = shopInfo;
				shopTipOnNotConcern();
			}

			@Override
			public void onLongClick(View v, ShopInfo shopInfo) {
				mNotConcernShopInfo = shopInfo;
				shopTipOnNotConcern();
			}

			@Override
			public void onClick(ShopInfo shopInfo) {
				Intent intent=new Intent(getActivity(), ShopDetailInfoActivity.class);
				intent.putExtra("shop_id_int", shopInfo.getShopId());
				intent.putExtra("is_my_shop_boolean", false);
				// Request code 1000 must match the check in onActivityResult.
				startActivityForResult(intent, 1000);
			}
		});
	}
	
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1000 for request 1000 is handled. Data without a shop id (the -1
		// default) is ignored.
		if(requestCode==1000&&resultCode==1000){
			int optShopId = data.getIntExtra("shop_id_int", -1);
			if (optShopId == -1) {
				return;
			}
			
			int isConcern = data.getIntExtra("is_concern_int", -1);
			// Only a value of 0 removes the matching shop. Any other value, including the -1
			// default, leaves the list unchanged.
			if (isConcern == 0) {
				boolean flag = false;
				for(ShopInfo shopInfo : mDatas){
					if(shopInfo != null && shopInfo.getShopId() == optShopId){
						// Removing during the for-each loop works only because the loop breaks
						// right after. Only the first shop with that id is removed.
						mDatas.remove(shopInfo);
						flag = true;
						break;
					}
				}
				if(flag){
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	}



	@Override
	public void operateData() {
		super.operateData();
		// The first load uses the current PAGE and shows the loading dialog, because
		// mIsListViewLoadData is still false at this point.
		loadPageData(true, PAGE, 20);	
	}
	
	private void loadPageData(boolean isRefresh, int page, int size){
		mIsRefresh = isRefresh;
		// Stored so the reply handler can work out whether more pages remain and then advance the
		// page.
		PAGE = page;
		ShopListParams params = new ShopListParams();
		params.setUrl("http://api.jewelry-app.example/index.php/shop/concernShopList/");
		params.setPage(page+"");
		params.setSize(size+"");
		if(!mIsListViewLoadData){
			showDialog(getString(R.string.loading));
		}
		mIsListViewLoadData = false;
		// The reply arrives through mHandler as message code 1.
		HttpLogic.getInstance(new ShopListInfoBean()).postSynURL(mHandler, params, 1);
	}
	
	private void shopTipOnNotConcern() {
		CYDialog cyDialog = new CYDialog(getString(R.string.title_tip), null, "你确定要取消关注该商铺吗？", getString(R.string.cancel), new CYDialog.OnBtnClickListener() {
			
			@Override
			public void onClick() {
				
			}
		}, getString(R.string.ok), new CYDialog.OnBtnClickListener() {
			
			@Override
			public void onClick() {
				concernOrNot();
			}
		});
		cyDialog.show(getChildFragmentManager(), "dialog");
	}

	private void concernOrNot() {
		showDialog(getString(R.string.loading));
		// Sends the shop id with "0" as the concern value. The reply arrives as message code 2.
		HttpLogic.getInstance(new CommonBean()).postSynURL(mHandler, new ShopConcernParam(mNotConcernShopInfo.getShopId()+"", "0"), 2);
	}
	
	@Override
	public void onMessageCallBack(Message msg) {
		super.onMessageCallBack(msg);
		dismissDialog();
		switch (msg.what) {
		case 1:
			ShopListInfoBean shopListInfoBean = (ShopListInfoBean) msg.obj;
			int responseCode = shopListInfoBean.getCode();
			// A 414 reply to a refresh also clears the list, so an empty result empties the
			// screen.
			if ((responseCode == 200 || responseCode == 414) && mIsRefresh) {
				mDatas.clear();
				customRefreshListView.setAdapter(mAdapter);
			}

			if (responseCode == 200) {
				boolean hasMoreData = true;
				// Example: on page 2 with totalNum 35, 2*20=40 is at least 35, so there is no more
				// data. On page 1, 20 is below 35, so more remains. The 20 here must match the
				// size sent in the request.
				if (PAGE * 20 >= shopListInfoBean.getTotalNum()) {
					hasMoreData = false;
				}
				List<ShopInfo> datas = shopListInfoBean.getDatas();
				if (datas != null && datas.size() > 0) {
					mDatas.addAll(datas);
				}
				// PAGE advances even when the page came back empty or was the last one.
				PAGE++;
				mAdapter.notifyDataSetChanged();
				if(!hasMoreData){
					ToastUtil.showInfoToast(getString(R.string.load_no_data));
					customRefreshListView.setLoadText(getString(R.string.load_no_data));
				} else {
					customRefreshListView.setLoadText("");
				}
			} else if (responseCode == 414) {
				ToastUtil.showInfoToast(getString(R.string.data_null));
				customRefreshListView.setLoadText(getString(R.string.load_no_data));
			} else {
				ToastUtil.showInfoToast(getString(R.string.opt_failure));
				customRefreshListView.setLoadText("");
			}
			// Both loading indicators are stopped on every code-1 reply, whatever the response
			// code.
			swipeRefreshLayout.setRefreshing(false);
			customRefreshListView.onLoadComplete();
			break;
			
		case 2:
			CommonBean mCommonBean = (CommonBean) msg.obj;
			if (mCommonBean.getCode() == 200) {// 成功
				ToastUtil.showInfoToast(getString(R.string.opt_success));
				boolean flag = false;
				for(ShopInfo shopInfo : mDatas){
					// The shop is matched with equals against the stored instance, not by shop id.
					if(shopInfo.equals(mNotConcernShopInfo)){
						mDatas.remove(shopInfo);
						flag = true;
						break;
					}
				}
				
				
				if(flag){
					mAdapter.notifyDataSetChanged();
				}
			} else {// 失败
				ToastUtil.showInfoToast(getString(R.string.opt_failure));
			}
			break;	

		default:
			break;
		}
	}

}
