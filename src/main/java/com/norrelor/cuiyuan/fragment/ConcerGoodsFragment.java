/*
 * Shows the user's followed goods as a paged list of 20 per page, with pull-to-refresh, load-more
 * and unfollowing. Requests go through HttpLogic with this fragment's handler, and replies return
 * in onMessageCallBack keyed by message what: 1 for a list page, 2 for an unfollow. PAGE and
 * mIsRefresh are set before each list request and read when its reply arrives. Opening an item
 * returns follow and appointment changes through onActivityResult, which patches mDatas in place.
 */
package com.norrelor.cuiyuan.fragment;

import android.content.Intent;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;

import com.ralvetix.ui.R;
import com.norrelor.cuiyuan.activity.GoodsDetailInfoNewActivity;
import com.norrelor.cuiyuan.adapter.NewShopGoodListAdapter;
import com.norrelor.cuiyuan.bean.CommonBean;
import com.norrelor.cuiyuan.bean.GoodsInfo;
import com.norrelor.cuiyuan.bean.GoodsListInfoBean;
import com.norrelor.cuiyuan.bean.params.GoodConcernParam;
import com.norrelor.cuiyuan.bean.params.NewGoodsListParams;
import com.norrelor.cuiyuan.framework.base.ui.UIBaseFragment;
import com.norrelor.cuiyuan.framework.logic.HttpLogic;
import com.norrelor.cuiyuan.framework.utils.ToastUtil;
import com.norrelor.cuiyuan.framework.view.CYDialog;
import com.norrelor.cuiyuan.framework.view.CustomRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ConcerGoodsFragment extends UIBaseFragment {
	private SwipeRefreshLayout swipeRefreshLayout;
	private CustomRefreshListView customRefreshListView;
	/**
	 * Set by the swipe and load-more listeners so loadPageData skips the loading dialog;
	 * loadPageData clears it after reading it, so other loads show the dialog.
	 */
	private boolean mIsListViewLoadData = false;
	// 数据源
	private List<GoodsInfo> mDatas = new ArrayList<GoodsInfo>();
	private NewShopGoodListAdapter mAdapter = null;
	/**
	 * Page to request next; set to the requested page before each list request and advanced after
	 * each 200 reply.
	 */
	private int PAGE = 1;
	private boolean mIsRefresh = true;
	// 不关注商品
	private GoodsInfo mNotConcernGoodsInfo;

	@Override
	public int getMainLyaoutId() {
		return R.layout.fragment_concern;
	}

	@Override
	public void findView() {
		super.findView();
		swipeRefreshLayout = (SwipeRefreshLayout) getViewById(R.id.swipeRefreshLayout);
		customRefreshListView = (CustomRefreshListView) getViewById(R.id.customRefreshListView);
		mAdapter = new NewShopGoodListAdapter(getActivity(), mDatas);
		mAdapter.setIsMyShop(false);
		customRefreshListView.setAdapter(mAdapter);
	}

	@Override
	public void initEvent() {
		super.initEvent();
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				mIsListViewLoadData = true;
				// Refresh always restarts at page 1, and its reply clears the list before adding.
				loadPageData(true, 1, 20);
			}
		});

		customRefreshListView
				.setOnLoadMoreListener(new CustomRefreshListView.OnLoadMoreListener() {
					@Override
					public void onLoadMore() {
						mIsListViewLoadData = true;
						loadPageData(false, PAGE, 20);
					}
				});

		mAdapter.setOnItemOptListener(new NewShopGoodListAdapter.OnItemOptListener() {

			@Override
			public void onLongClick(View v, GoodsInfo info) {

			}

			// 关注或取消关注
			@Override
			public void onConcern(ImageView imageView, GoodsInfo info) {
				// Kept until the unfollow reply arrives so case 2 can remove this same item.
				mNotConcernGoodsInfo = info;
				shopTipOnNotConcern();
			}

			@Override
			public void onClick(GoodsInfo info) {
				Intent intent = new Intent(mContext,
						GoodsDetailInfoNewActivity.class);
				intent.putExtra("goods_id_int",
						info.getGoodsId());
				intent.putExtra("shop_id_int",
						info.getShopId());
				intent.putExtra("goods_page_type_int", 50);
				intent.putExtra("is_from_shop_detail_boolean",
						false);

				// The same 900 is checked as both request and result code in onActivityResult.
				startActivityForResult(intent, 900);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 900 && resultCode == 900) {

			int optGoodsId = data.getIntExtra("goods_id_int", -1);
			if (optGoodsId != -1) {
				int isAppointmented = data.getIntExtra(
						"is_appointmented_int", -1);
				int isConcern = data.getIntExtra("is_concern_int", -1);

				// Neither extra set means the detail screen changed nothing to apply here.
				if (isAppointmented == -1 && isConcern == -1) {
					return;
				}

				boolean flag = false;
				
				for (GoodsInfo goodsInfo : mDatas) {
					if (goodsInfo != null
							&& goodsInfo.getGoodsId() == optGoodsId) {

						// 0 表示已取消关注
						if (isConcern == 0) {
							// The break right after removing means the for-each never advances
							// over the changed list.
							mDatas.remove(goodsInfo);
							flag = true;
						} else {
							if (isAppointmented != -1) {
								goodsInfo.setIsAppointmented(isAppointmented);
							}
							flag = true;
						}

						break;
					}
				}
				
				if (flag) {
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void operateData() {
		super.operateData();
		// PAGE starts at 1, so the first call fetches page one as a refresh.
		loadPageData(true, PAGE, 20);
	}

	/**
	 * 请求数据
	 */
	private void loadPageData(boolean isRefresh, int page, int size) {
		mIsRefresh = isRefresh;
		PAGE = page;
		NewGoodsListParams params = new NewGoodsListParams();
		params.setUrl("http://cy.shop.example/index.php/goods/concernGoodsList/");
		params.setPage(page + "");
		params.setSize(size + "");
		if (!mIsListViewLoadData) {
			showDialog(getString(R.string.loading));
		}
		mIsListViewLoadData = false;
		HttpLogic.getInstance(new GoodsListInfoBean()).postSynURL(mHandler,
				params, 1);
	}

	/**
	 * 取消关注提示
	 */
	private void shopTipOnNotConcern() {
		// Only the confirm button sends the unfollow request; cancel does nothing.
		CYDialog cyDialog = new CYDialog(getString(R.string.title_tip), null, "你确定要取消关注该商品吗？",
				getString(R.string.cancel), new CYDialog.OnBtnClickListener() {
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

	/**
	 * 取消关注
	 */
	private void concernOrNot() {
		showDialog(getString(R.string.loading));
		// Sends the goods id with "0" as the follow flag; the reply arrives as message 2.
		HttpLogic.getInstance(new CommonBean())
				.postSynURL(
						mHandler,
						new GoodConcernParam(mNotConcernGoodsInfo.getGoodsId()
								+ "", "0"), 2);
	}

	@Override
	public void onMessageCallBack(Message msg) {
		super.onMessageCallBack(msg);
		// The loading dialog is dismissed for every reply, whichever request opened it.
		dismissDialog();
		switch (msg.what) {
		// 请求关注的商品列表
		case 1:
			GoodsListInfoBean goodsListInfoBean = (GoodsListInfoBean) msg.obj;
			int responseCode = goodsListInfoBean.getCode();
			boolean hasMoreData = false;

			// A refresh reply with code 200 or 414 empties the list and sets the adapter again, so
			// 414 on refresh leaves an empty list.
			if (responseCode == 200
					|| responseCode == 414) {
				if (mIsRefresh) {
					mDatas.clear();
					customRefreshListView.setAdapter(mAdapter);
				}
			}

			if (responseCode == 200) {
				hasMoreData = true;
				// With totalNum 45: page 1 gives 20 < 45 and page 2 gives 40 < 45, so more
				// remains; page 3 gives 60 >= 45, so loading stops.
				if ((PAGE * 20) >= goodsListInfoBean.getTotalNum()) {
					hasMoreData = false;
				}

				List<GoodsInfo> datas = goodsListInfoBean.getDatas();
				if (datas != null && datas.size() > 0) {
					mDatas.addAll(datas);
				}

				// Advances so the next load-more asks for the page after the one just received.
				PAGE++;
				mAdapter.notifyDataSetChanged();

				if (!hasMoreData) {
					ToastUtil.showInfoToast(getString(R.string.load_no_data));
					customRefreshListView
							.setLoadText(getString(R.string.load_no_data));
				} else {
					customRefreshListView.setLoadText("");
				}

			} else if (responseCode == 414) {
				ToastUtil.showInfoToast(getString(R.string.data_null));
				customRefreshListView
						.setLoadText(getString(R.string.load_no_data));
			} else {
				// Other codes keep the current list and PAGE, so a later load-more asks for the
				// same page again.
				ToastUtil.showInfoToast(getString(R.string.opt_failure));
				customRefreshListView.setLoadText("");
			}

			// Both indicators are stopped whatever the code, so neither keeps spinning after an
			// error.
			swipeRefreshLayout.setRefreshing(false);
			customRefreshListView.onLoadComplete();
			break;
		// 取消关注
		case 2:
			CommonBean mCommonBean = (CommonBean) msg.obj;
			if (mCommonBean.getCode() == 200) {
				ToastUtil.showInfoToast(getString(R.string.opt_success));
				boolean flag = false;

				for (GoodsInfo goodsInfo : mDatas) {
					// Matched by equals against the item the user confirmed, not by goods id.
					if (goodsInfo.equals(mNotConcernGoodsInfo)) {
						this.mDatas.remove(goodsInfo);
						flag = true;
						break;
					}
				}

				if (flag) {
					mAdapter.notifyDataSetChanged();
				}
			} else {
				ToastUtil.showInfoToast(getString(R.string.opt_failure));
			}
			break;

		default:
			break;
		}
	}

}
