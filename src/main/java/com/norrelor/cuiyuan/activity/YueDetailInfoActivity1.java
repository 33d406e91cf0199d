/*
 * Shows one order's details with a swipeable image gallery, and lets the user approve, reject or
 * delete that order. The base activity's hooks do the setup: init reads the order id, findView
 * binds the views and the adapter, and initEvent attaches listeners to those views, so it needs
 * findView's results. operateData posts the order-info request, and every server reply comes back
 * through onMessageCallBack under a request code: 1 fills the screen, 2 is the approve/reject
 * result, and 3 is the delete result. All three requests send the same mOrderId. Tapping an image
 * fades the bars in or out, and paging updates the position counter.
 */
package com.norrelor.cuiyuan.activity;

import android.content.Intent;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvetix.ui.R;
import com.norrelor.cuiyuan.AppApplication;
import com.norrelor.cuiyuan.adapter.RemoteImgPagerAdapter;
import com.norrelor.cuiyuan.bean.CommonBean;
import com.norrelor.cuiyuan.bean.OrderInfo;
import com.norrelor.cuiyuan.bean.OrderInfoBean;
import com.norrelor.cuiyuan.bean.params.CheckYueParam;
import com.norrelor.cuiyuan.bean.params.DelOrderParam;
import com.norrelor.cuiyuan.bean.params.OrderInfoParam;
import com.norrelor.cuiyuan.common.utils.DateUtil;
import com.norrelor.cuiyuan.framework.base.ui.UIBaseActivity;
import com.norrelor.cuiyuan.framework.logic.HttpLogic;
import com.norrelor.cuiyuan.framework.utils.NetworkUtil;
import com.norrelor.cuiyuan.framework.utils.ToastUtil;
import com.norrelor.cuiyuan.framework.view.CYDialog;
import com.norrelor.cuiyuan.view.ActionBar;
import com.norrelor.cuiyuan.view.HackyViewPager;

import java.util.ArrayList;
import java.util.List;

public class YueDetailInfoActivity1 extends UIBaseActivity{

	/**
	 * The image URL list is shared by reference with mAdapter, so changing it and then calling
	 * notifyDataSetChanged is what refreshes the pager.
	 */
	private List<String> mDatas = new ArrayList<String>();
	
	private OrderInfo mOrderInfo;
	
	//Data
	private int mOrderId = -1;
	/**
	 * Defaults to 1 so the counter reads "1/1" before data arrives; it is reset to the image count
	 * after the order info loads.
	 */
	private int mTotal = 1;
	/**
	 * Zero-based index of the page shown, kept current by pageChangeListener.
	 */
	private int mCurrentPosition = 0;
	
	private ActionBar mActionBar;
	private HackyViewPager vpImages;
	private RelativeLayout rl_top;
	private TextView tv_orderSn;
	private TextView tv_createDate;
	private TextView tv_buserRegion;
	private TextView tv_goodsSn;
	private LinearLayout llBottom;
	private TextView tvGoodsInfo;
	private TextView tvPager;
	private Button btn_pass;
	private Button btn_notPass;
	private Button btn_delete;
	private RelativeLayout rl_notPass;
	
	
	private RemoteImgPagerAdapter mAdapter;
	
	/**
	 * Each animation instance is shared and started on three views at once, so all three fade in
	 * step.
	 */
	protected Animation alphaInAnimation;
	protected Animation alphaOutAnimation;
	
	@Override
	public int getMainLyaoutId() {
		return R.layout.activity_yue_detail_info;
	}

	@Override
	public void init(Intent intent) {
		// When the extra is missing, -1 is kept and sent to the server as the string "-1".
		mOrderId = intent.getIntExtra("order_id_int", -1);
	}

	@Override
	public void findView() {
		
		mActionBar = (ActionBar) getViewById(R.id.actionBar);
		vpImages = (HackyViewPager) getViewById(R.id.vpImages);
		rl_top = (RelativeLayout) getViewById(R.id.rl_top);
		rl_notPass = (RelativeLayout) getViewById(R.id.rl_notPass);
		tv_orderSn = (TextView) getViewById(R.id.tv_orderSn);
		tv_createDate = (TextView) getViewById(R.id.tv_createDate);
		tv_buserRegion = (TextView) getViewById(R.id.tv_buserRegion);
		tv_goodsSn = (TextView) getViewById(R.id.tv_goodsSn);
		llBottom = (LinearLayout) getViewById(R.id.llBottom); 
		tvGoodsInfo = (TextView) getViewById(R.id.tvGoodsInfo);
		tvPager = (TextView) getViewById(R.id.tvPager);
		btn_pass = (Button) getViewById(R.id.btn_pass);
		btn_notPass = (Button) getViewById(R.id.btn_notPass);
		btn_delete = (Button) getViewById(R.id.btn_delete);
		
		// Lets long goods text scroll inside its own TextView instead of growing the layout.
		tvGoodsInfo.setMovementMethod(ScrollingMovementMethod.getInstance() );
		
		mAdapter = new RemoteImgPagerAdapter(this,mDatas);
		vpImages.setAdapter(mAdapter);
		
		// Fades run between half and full opacity, not from fully hidden, over 500 ms each.
		alphaInAnimation = new AlphaAnimation(0.5f, 1);
		alphaInAnimation.setDuration(500);
		alphaOutAnimation = new AlphaAnimation(1, 0.5f);
		alphaOutAnimation.setDuration(500);
	}

	@Override
	public void initEvent() {
		btn_pass.setOnClickListener(this);
		btn_notPass.setOnClickListener(this);
		btn_delete.setOnClickListener(this);
		vpImages.setOnPageChangeListener(pageChangeListener);
		mAdapter.setOnItemTabListener(itemTabListener);
		mActionBar.setOnItemClickListener(new ActionBar.OnItemClickListener() {
			@Override
			public void onItemClicked(String itemText) {}
			
			@Override
			public void onBackClicked() {
				finish();
			}
		});
	}

	@Override
	public void operateData() {
		// The loading dialog is dismissed when case 1 of onMessageCallBack runs.
		showDialog(getString(R.string.cy_loading));
		
		// Request code 1 routes the reply to case 1 below; the order id goes out as a string.
		HttpLogic.getInstance(new OrderInfoBean()).postSynURL(mHandler, new OrderInfoParam(mOrderId + ""), 1);
	}
	
	@Override
	public void onMessageCallBack(Message msg) {
		switch (msg.what) {
		case 1:
			dismissDialog();
			
			// The cast relies on the reply object matching the bean passed to HttpLogic for this
			// code.
			OrderInfoBean bean = (OrderInfoBean) msg.obj;
			// Only code 200 counts as success. Any other code hides both info panels and shows a
			// timeout toast.
			if(bean.getCode() == 200) {
				mOrderInfo = bean.getOrderInfo();
				if(null == mOrderInfo) {
					ToastUtil.showErrorToast(getString(R.string.data_null));
					rl_top.setVisibility(View.GONE);
					llBottom.setVisibility(View.GONE);
					return;
				}else {
					rl_top.setVisibility(View.VISIBLE);
					llBottom.setVisibility(View.VISIBLE);
				}
				tv_orderSn.setText(getString(R.string.order_sn)+mOrderInfo.getOrderSn());
				// createDate is in seconds. Multiplying by 1000L widens it to long milliseconds,
				// so a value like 1,500,000,000 does not overflow int arithmetic.
				tv_createDate.setText(getString(R.string.create_order_date)+DateUtil.toDate(mOrderInfo.getCreateDate()*1000L, DateUtil.DATE_FORMAT));
				tv_buserRegion.setText(getString(R.string.buser_region)+mOrderInfo.getBuserRegion());
				tv_goodsSn.setText(getString(R.string.goods_sn)+mOrderInfo.getGoodsSn());
				tvGoodsInfo.setText(getString(R.string.goods_info)+mOrderInfo.getGoodsInfo());
				// The list is filled only while empty, so a repeated reply does not add the same
				// images twice.
				if(mDatas.size() < 1) {
					mDatas.addAll(mOrderInfo.getGoodsImgArray());
					mAdapter.notifyDataSetChanged();
				}
				mTotal = mDatas.size();
				updatePager();
				
				// Status 0 shows the approve and reject buttons. Any other status shows only
				// delete, and status 2 also reveals the not-pass panel.
				int orderStauts = mOrderInfo.getOrderStatus();
				
				if(orderStauts == 0) {
					btn_pass.setVisibility(View.VISIBLE);
					btn_notPass.setVisibility(View.VISIBLE);
					btn_delete.setVisibility(View.GONE);
				}else{
					btn_pass.setVisibility(View.GONE);
					btn_notPass.setVisibility(View.GONE);
					btn_delete.setVisibility(View.VISIBLE);
				}
				
				// Nothing here hides rl_notPass, so it stays in whatever state the layout gave it
				// for other statuses.
				if(orderStauts == 2) {
					rl_notPass.setVisibility(View.VISIBLE);
				}
			}else {
				ToastUtil.showErrorToast(getString(R.string.server_time_out));
				rl_top.setVisibility(View.GONE);
				llBottom.setVisibility(View.GONE);
			}
			break;
		case 2:
			dismissDialog();
			CommonBean checkCommonBean = (CommonBean) msg.obj;
			// On success both review buttons are disabled so the order cannot be reviewed again,
			// and result code 2345 tells the caller that something changed.
			if(checkCommonBean.getCode() == 200) {
				
				btn_notPass.setEnabled(false);
				btn_pass.setEnabled(false);
				
				ToastUtil.showInfoToast(getString(R.string.opt_success));
				setResult(2345);
			}else {
				// On failure the buttons are re-enabled so the user can retry.
				btn_notPass.setEnabled(true);
				btn_pass.setEnabled(true);
				ToastUtil.showWarnToast(getString(R.string.opt_failure));
			}
			break;
			
		case 3:
			dismissDialog();
			CommonBean delCommonBean = (CommonBean) msg.obj;
			// The delete reply follows the same pattern: disable on success and report 2345,
			// re-enable on failure.
			if(delCommonBean.getCode() == 200) {
				btn_delete.setEnabled(false);
				ToastUtil.showInfoToast(getString(R.string.opt_success));
				setResult(2345);
			}else {
				btn_delete.setEnabled(true);
				ToastUtil.showWarnToast(getString(R.string.opt_failure));
			}
			break;
		}
	}
	@Override
	public void onClick(View v) {
		// Connectivity is checked before any button starts a request; without a network nothing is
		// sent.
		if(!NetworkUtil.isNetworkAvailable()) {
			ToastUtil.showWarnToast(AppApplication.getInstance().getResources()
					.getString(R.string.network_connection_failed));
			hideLoadView();
			return;
		}
	    switch (v.getId()) {
		case R.id.btn_pass:
			checkOrder(true);
			break;
		case R.id.btn_notPass:
			checkOrder(false);
			break;
		case R.id.btn_delete:
			deleteOrder();
			break;
		}
	}
	
	/**
	 * Rejecting needs confirmation in a dialog, where cancel does nothing and OK submits.
	 * Approving submits at once.
	 */
	private void checkOrder(boolean isPass) {
		if(!isPass) {
			CYDialog cyDialog = new CYDialog(getString(R.string.not_pass_reason)+getString(R.string.goods_has_yue_deal), getString(R.string.cancel), new CYDialog.OnBtnClickListener() {
				@Override
				public void onClick() {}
			}, getString(R.string.ok), new CYDialog.OnBtnClickListener() {
				@Override
				public void onClick() {
					submitCheckOrderInfo(isPass);
				}
			});
			cyDialog.show(getSupportFragmentManager(), "dialog");
		}else {
			submitCheckOrderInfo(isPass);
		}
	}
	
	private void submitCheckOrderInfo(boolean isPass) {
		// The reply arrives under request code 2, where this dialog is dismissed.
		showDialog(getString(R.string.cy_submit));
		// "1" = pass, "2" = not pass
		HttpLogic.getInstance(new CommonBean()).postSynURL(mHandler, new CheckYueParam(mOrderId + "",isPass ? "1" : "2"), 2);
	}
	
	private void deleteOrder() {
		
		// Deletion always asks first. Only the delete button of the dialog sends the request,
		// which replies under request code 3.
		CYDialog cyDialog = new CYDialog(getString(R.string.del_order_info_tip), getString(R.string.not_delete), new CYDialog.OnBtnClickListener() {
			@Override
			public void onClick() {}
		}, getString(R.string.delete), new CYDialog.OnBtnClickListener() {
			@Override
			public void onClick() {
				showDialog(getString(R.string.cy_submit));
				HttpLogic.getInstance(new CommonBean()).postSynURL(mHandler, new DelOrderParam(mOrderId + ""), 3);
			}
		});
		cyDialog.show(getSupportFragmentManager(), "dialog");
		
	}
	
	private void updatePager() {
		// The counter is one-based: position 0 of 3 images reads "1/3".
		tvPager.setText((mCurrentPosition + 1)+"/"+mTotal);
	}
	
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			mCurrentPosition = position;
			updatePager();
		}
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
		@Override
		public void onPageScrollStateChanged(int state) {}
		
	};
	
	private RemoteImgPagerAdapter.OnItemTabListener itemTabListener = new RemoteImgPagerAdapter.OnItemTabListener() {
	
		@Override
		public void onItemTab(View view, float x, float y) {
			// The action bar's visibility decides the toggle for all three views, so they are
			// shown and hidden together.
			boolean isVisible = mActionBar.getVisibility() == View.VISIBLE ? true : false;
			if (isVisible) {
				mActionBar.startAnimation(alphaOutAnimation);
				rl_top.startAnimation(alphaOutAnimation);
				llBottom.startAnimation(alphaOutAnimation);
				llBottom.setVisibility(View.GONE);
				rl_top.setVisibility(View.GONE);
				mActionBar.setVisibility(View.GONE);
			} else {
				llBottom.startAnimation(alphaInAnimation);
				mActionBar.startAnimation(alphaInAnimation);
				rl_top.startAnimation(alphaInAnimation);
				llBottom.setVisibility(View.VISIBLE);
				mActionBar.setVisibility(View.VISIBLE);
				rl_top.setVisibility(View.VISIBLE);
			}
		}

	};
}
