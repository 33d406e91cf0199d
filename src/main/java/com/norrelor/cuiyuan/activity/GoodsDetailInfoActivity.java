/*
 * Shows one goods item as a swipeable image gallery with a position bar, its description, its
 * shooting device and action buttons for chat, booking, follow and opening the shop. init reads
 * the launch extras and stored preferences, and findView uses them to set up the initial buttons
 * and menu. onResume requests the goods details, and onMessageCallBack fills the views when the
 * reply arrives. Chat, booking and the booking-list menu item first need a user status of 1;
 * otherwise a status check is sent and its reply carries on with the action saved in
 * currentClickView. The result intent returned with code 900 collects the goods id plus any follow
 * or booking change.
 */
package com.norrelor.cuiyuan.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvetix.ui.R;
import com.norrelor.cuiyuan.AppApplication;
import com.norrelor.cuiyuan.adapter.RemoteImgPagerAdapter;
import com.norrelor.cuiyuan.bean.CommonBean;
import com.norrelor.cuiyuan.bean.GoodsImgInfo;
import com.norrelor.cuiyuan.bean.GoodsInfo;
import com.norrelor.cuiyuan.bean.GoodsInfoBean;
import com.norrelor.cuiyuan.bean.UserInfoBean;
import com.norrelor.cuiyuan.bean.params.GoodConcernParam;
import com.norrelor.cuiyuan.bean.params.GoodYueParam;
import com.norrelor.cuiyuan.common.constants.MsgConstant;
import com.norrelor.cuiyuan.common.db.SQLiteHelper;
import com.norrelor.cuiyuan.common.logic.GoodsLogic;
import com.norrelor.cuiyuan.common.logic.UserStatusLogic;
import com.norrelor.cuiyuan.common.utils.SpConfig;
import com.norrelor.cuiyuan.easemob.activity.ChatActivity;
import com.norrelor.cuiyuan.framework.base.ui.UIBaseActivity;
import com.norrelor.cuiyuan.framework.logic.HttpLogic;
import com.norrelor.cuiyuan.framework.utils.NetworkUtil;
import com.norrelor.cuiyuan.framework.utils.StringUtil;
import com.norrelor.cuiyuan.framework.utils.ToastUtil;
import com.norrelor.cuiyuan.framework.view.CYDialog;
import com.norrelor.cuiyuan.popup.MenuPopupWindow;
import com.norrelor.cuiyuan.view.HackyViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * The base activity's Handler delivers replies from the logic classes to onMessageCallBack, and
 * this activity also serves as the click listener for the bottom buttons.
 */
public class GoodsDetailInfoActivity extends UIBaseActivity {

	/**
	 * Passed to the adapter in findView; the detail callback fills it once and then calls
	 * notifyDataSetChanged.
	 */
	private List<String> mImgUrlDatas = new ArrayList<String>();// 图片集合

	/**
	 * Kept parallel to mImgUrlDatas, so a pager position indexes both lists.
	 */
	private List<String> mShootDevices = new ArrayList<String>();// 拍摄设备

	private RemoteImgPagerAdapter mAdapter;// 图片ViewPager适配器

	private int mCurrentPosition = 0;// 当前图片位置

	private int mGoodsId = -1;// 商品ID

	// 具体商品信息
	private GoodsInfo info;

	// 是否是我的店铺
	private boolean mIsMyShop = false;

	// 是否可以聊天
	private boolean mIsCanChart = true;

	// 店铺ID
	private int mShopId = -1;

	// 图片总数
	private int mTotal = 1;

	// 是否关注
	private boolean mIsConcern = false;

	// 商品查看类型
	private int mGoodsPageType = -1;

	private boolean isFromShopDetail = true;

	private int mUserType = 1;// 账号类型

	private List<String> menuItems = new ArrayList<String>();

	/**
	 * Created in init with the goods id; the follow and booking callbacks add flags to it before
	 * it is returned with result code 900.
	 */
	private Intent mResultIntent = null;

	// 选项卡宽度
	private int mBarLineWidth;

	private String mTitle;

	/**
	 * 控件ID
	 */
	private LinearLayout llTop;// 顶部控件

	private TextView tvLeft;// 左边操作

	private TextView tvTitle;// 标题

	private ImageView ivOpt;// 右边操作

	private TextView tv_goodsSn;// 商品编号

	private TextView tv_shootDevices;// 拍摄设备

	// viewpager
	private HackyViewPager vpImages;

	// 商品信息
	private TextView tvGoodsInfo;

	// 聊天
	private LinearLayout ll_chart;
	private TextView tvChart;

	// 约货
	private LinearLayout ll_goodsYue;
	private TextView tvGoodsYue;

	// 关注
	private LinearLayout ll_concern;
	private TextView tvConcern;

	// 进入店铺
	private LinearLayout ll_goShop;
	private TextView tvGoShop;

	private int userId;

	private LinearLayout llBottom;

	private static final int CURRENT_CLICK_NULL = 0;

	private static final int CURRENT_CLICK_YUE = 1;

	/**
	 * Records which gated action is waiting for the MSG_CHECK_USER_STATUS reply, so that reply
	 * knows what to continue with.
	 */
	private int currentClickView = CURRENT_CLICK_NULL;

	/**
	 * Read once in init; the status-check callback writes the new value to SpConfig but not to
	 * this field.
	 */
	private int user_status = 0;

	private static final int CURRENT_CLICK_CHAT = 2;

	// 选项卡
	private LinearLayout ll_lineBar;
	private ImageView iv_lineBar;

	private static final int mGovUserId = 1582;

	/**
	 * 约货列表
	 */
	private static final int CURRENT_CLICK_YUE_LIST = 3;


	/**
	 * @Description: 初始化进度条
	 */
	private void initBarLine() {
		// With no images, the bar is hidden and mBarLineWidth stays unchanged.
		if (mTotal == 0) {
			iv_lineBar.setVisibility(View.GONE);
			return;
		}
		int lineBarWidth = ll_lineBar.getMeasuredWidth();
		// Splits the bar container evenly among the images, e.g. 720 px measured and 4 images
		// gives a 180 px bar.
		mBarLineWidth = (int) (lineBarWidth * 1.0 / mTotal);
		iv_lineBar.setLayoutParams(new LinearLayout.LayoutParams(mBarLineWidth, -2));
		iv_lineBar.setVisibility(View.VISIBLE);
	}

	/**
	 * 图片切换监听
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// 设置偏转
			Animation animation = new TranslateAnimation(mCurrentPosition * mBarLineWidth, mBarLineWidth * position, 0, 0);
			animation.setDuration(300);
			animation.setFillAfter(true);
			iv_lineBar.startAnimation(animation);

			// Updated after the animation is built, because the start offset needs the previous
			// position.
			mCurrentPosition = position;
			updatePager();
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	/**
	 * 图片点击事件
	 */
	private RemoteImgPagerAdapter.OnItemTabListener itemTabListener = new RemoteImgPagerAdapter.OnItemTabListener() {
		@Override
		public void onItemTab(View view, float x, float y) {
			// The top bar's visibility alone decides the toggle, so both bars always fade out or
			// fade in together.
			final boolean isVisible = llTop.getVisibility() == View.VISIBLE;
			if (isVisible) {
				llTop.startAnimation(alphaOutAnimation);
				llBottom.startAnimation(alphaOutAnimation);
				llBottom.setVisibility(View.GONE);
				llTop.setVisibility(View.GONE);
			} else {
				llBottom.startAnimation(alphaInAnimation);
				llTop.startAnimation(alphaInAnimation);
				llBottom.setVisibility(View.VISIBLE);
				llTop.setVisibility(View.VISIBLE);
			}
		}
	};

	@Override
	public int getMainLyaoutId() {
		return R.layout.activity_goods_detail_info;
	}

	@Override
	public void init(Intent intent) {
		// Falls back to -1 when the extra is absent, and that value is still sent as the goods id
		// in requests.
		mGoodsId = intent.getIntExtra("goods_id_int", -1);
		userId = SpConfig.getInstance().getInt("uId_int");
		mIsMyShop = intent.getBooleanExtra("is_my_shop_boolean", false);
		mGoodsPageType = intent.getIntExtra("goods_page_type_int", -1);
		mIsCanChart = intent.getBooleanExtra("is_can_chart_boolean", true);
		isFromShopDetail = intent.getBooleanExtra("is_from_shop_detail_boolean", true);
		mUserType = SpConfig.getInstance().getInt("user_type_int", 1);

		mResultIntent = new Intent();

		mResultIntent.putExtra("goods_id_int", mGoodsId);
		// Cached here so the click handlers can skip the server status check when it is already 1.
		user_status = SpConfig.getInstance().getInt("user_status_int");
	}

	@Override
	public void findView() {
		llTop = (LinearLayout) getViewById(R.id.llTop);
		tvLeft = (TextView) getViewById(R.id.tvLeft);
		tvTitle = (TextView) getViewById(R.id.tvTitle);
		ivOpt = (ImageView) getViewById(R.id.ivOpt);
		tv_goodsSn = (TextView) getViewById(R.id.tv_goodsSn);
		vpImages = (HackyViewPager) getViewById(R.id.vpImages);
		llBottom = (LinearLayout) getViewById(R.id.llBottom);
		tv_shootDevices = (TextView) getViewById(R.id.tv_shootDevices);
		tvGoodsInfo = (TextView) getViewById(R.id.tvGoodsInfo);

		ll_chart = (LinearLayout) getViewById(R.id.ll_chart);
		tvChart = (TextView) getViewById(R.id.tvChart);
		ll_goodsYue = (LinearLayout) getViewById(R.id.ll_goodsYue);
		tvGoodsYue = (TextView) getViewById(R.id.tvGoodsYue);
		ll_concern = (LinearLayout) getViewById(R.id.ll_concern);
		tvConcern = (TextView) getViewById(R.id.tvConcern);
		ll_goShop = (LinearLayout) getViewById(R.id.ll_goShop);
		tvGoShop = (TextView) getViewById(R.id.tvGoShop);
		ll_lineBar = (LinearLayout) getViewById(R.id.ll_lineBar);
		iv_lineBar = (ImageView) getViewById(R.id.iv_lineBar);
		tvTitle.setText(R.string.goodsDetail);
		ivOpt.setImageResource(R.drawable.menu_overflow_heng);

		// The detail callback later sets the chat button's visibility from the seller id, which
		// replaces this choice.
		if (!mIsCanChart) { // 不可聊天时隐藏聊天按钮
			ll_chart.setVisibility(View.GONE);
		}
		// Page type 6 never shows the shop button here; the detail callback sets it again from the
		// goods category.
		if (!isFromShopDetail && (mGoodsPageType != 6)) { // 非店铺详情进入时显示进入店铺按钮
			ll_goShop.setVisibility(View.VISIBLE);
		}
		// Page types 50 and 51 leave out the list they were opened from, so the menu can have one
		// or two entries.
		if (mGoodsPageType != 50) {
			menuItems.add("关注列表");
		}
		if (mGoodsPageType != 51) {
			menuItems.add("约货列表");
		}
		tvGoodsInfo.setMovementMethod(ScrollingMovementMethod.getInstance());

		mAdapter = new RemoteImgPagerAdapter(this, mImgUrlDatas);
		vpImages.setAdapter(mAdapter);

		// The fades go between half and full opacity; visibility is set right after each fade
		// starts, so the fades are not stored as the final state.
		alphaInAnimation = new AlphaAnimation(0.5f, 1.0f);
		alphaInAnimation.setDuration(500);

		alphaOutAnimation = new AlphaAnimation(1.0f, 0.5f);
		alphaOutAnimation.setDuration(500);
	}

	@Override
	public void initEvent() {
		tvChart.setOnClickListener(this);

		tvConcern.setOnClickListener(this);
		tvGoShop.setOnClickListener(this);
		tvGoodsYue.setOnClickListener(this);
		// 设置监听事件
		vpImages.setOnPageChangeListener(pageChangeListener);
		// 大图点击事件
		mAdapter.setOnItemTabListener(itemTabListener);

		// 返回
		tvLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideInputMode();
				// The result intent is returned even when nothing changed, so the caller always
				// gets at least the goods id.
				setResult(900, mResultIntent);
				finish();
			}
		});

		ivOpt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MenuPopupWindow menuPopupWindow = new MenuPopupWindow(GoodsDetailInfoActivity.this, menuItems);
				menuPopupWindow.showPopupWindow(ivOpt, Gravity.TOP | Gravity.RIGHT);
				menuPopupWindow.setOnMenuItemClickListener(new MenuPopupWindow.OnMenuItemClickListener() {
					@Override
					public void onItemClick(String text) {
						// Any menu choice is ignored, with only a warning shown, when the network
						// is down.
						if (!NetworkUtil.isNetworkAvailable()) {
							ToastUtil.showWarnToast(AppApplication.getInstance().getResources()
									.getString(R.string.network_connection_failed));
						} else {
							if (text.equals("关注列表")) {
								Intent intent = new Intent(mContext, ConcernActivity.class);
								openActivity(intent);
							} else if (text.equals("约货列表")) {
								currentClickView = CURRENT_CLICK_YUE_LIST;
								// A cached status of 1 opens the list directly; otherwise the
								// status reply opens it, using CURRENT_CLICK_YUE_LIST.
								if (user_status == 1) {
									entryOrderList();
								} else {
									showDialog(R.string.loading);
									UserStatusLogic.getInstance().checkUserStatus(mHandler, MsgConstant.MSG_CHECK_USER_STATUS);
								}
							}
						}
					}
				});
			}
		});
	}

	/**
	 * 进入订单列表
	 */
	private void entryOrderList() {
		Intent intent = new Intent(mContext, OrderListActivity.class);
		openActivity(intent);
	}

	@Override
	public void operateData() {
		// 记录推荐商品信息
		recordRecommendGoodsInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume, so the details are requested again after returning from chat, shop
		// or list screens.
		if (!NetworkUtil.isNetworkAvailable()) {
			ToastUtil.showWarnToast(AppApplication.getInstance().getResources().getString(R.string.network_connection_failed));
		} else {

			showLoadView();
			// Uses 3000 as the reply code that onMessageCallBack handles as the goods detail
			// reply.
			GoodsLogic.getInstance().getGoodInfoById(mHandler, mGoodsId + "",
					3000);
		}
	}

	/**
	 * 记录已查看的推荐商品
	 */
	private void recordRecommendGoodsInfo() {
		// Only page type 0 is recorded as read.
		if (mGoodsPageType == 0) {
			SQLiteHelper sqLiteHelper = new SQLiteHelper(this);
			// Inserts the goods id only if no row has it yet, so opening the same goods again
			// keeps a single row.
			String sql = "insert into recommend_goods_readed(goods_Id) select " + mGoodsId + " where not exists (select _id from recommend_goods_readed where goods_Id=" + mGoodsId + ")";
			sqLiteHelper.insertRecommendDataByGoodsId(sql);
		}
	}

	@Override
	public void onMessageCallBack(Message msg) {
		switch (msg.what) {
			case 3000:// 商品详情回调
				GoodsInfoBean bean = (GoodsInfoBean) msg.obj;
				// Any code other than 200 hides the bottom bar and shows the no-data toast.
				if (bean.getCode() == 200) {
					info = bean.getGoodsInfo();
					if (info == null) {
						ToastUtil.showErrorToast("没有数据");
						llBottom.setVisibility(View.GONE);
						tv_goodsSn.setVisibility(View.GONE);
					} else {
						llBottom.setVisibility(View.VISIBLE);
						tv_goodsSn.setVisibility(View.VISIBLE);
						// 商品信息
						tvGoodsInfo.setText(info.getGoodsInfo());
						mTitle = "商品编号:" + info.getGoodsSn();
						tv_goodsSn.setText("商品编号:" + info.getGoodsSn());

						// Chat is shown for goods of other users even when the launch extra asked
						// to hide it, and hidden for the current user's own goods.
						if (userId == info.getUserId()) {// 如果是自己，则不显示聊天按钮
							ll_chart.setVisibility(View.GONE);
						} else {
							ll_chart.setVisibility(View.VISIBLE);
						}

						// 商品图片轮播
						List<GoodsImgInfo> goodsImgInfos = info.getGoodsImgArr();
						// Images are added only while the list is empty, so repeated detail
						// replies on later resumes do not add the same images again.
						if (goodsImgInfos != null && goodsImgInfos.size() > 0 && mImgUrlDatas.size() < 1) {
							for (GoodsImgInfo goodsImgInfo : goodsImgInfos) {
								mImgUrlDatas.add(goodsImgInfo.getImgUrl());
								mShootDevices.add(goodsImgInfo.getShootDevices());
							}
							mAdapter.notifyDataSetChanged();
						}
						// Worked out from the list rather than the reply, so the bar width and
						// count match what the pager shows.
						mTotal = mImgUrlDatas.size();
						// 初始化选项卡
						initBarLine();
						// Refreshes the device label for the current position, which keeps its
						// value across resumes.
						updatePager();
						mIsConcern = info.getIsConcern() == 1 ? true : false;// 0未关注
						// 1已关注
						changeConcern();

						// Replaces the shop button choice made in findView: category 6 hides it
						// and every other category shows it.
						if (info.getGoodsCateId() == 6) {// 分类为6时不显示进入店铺
							ll_goShop.setVisibility(View.GONE);
						} else {
							ll_goShop.setVisibility(View.VISIBLE);
						}
						if (mUserType == 1 && !mIsMyShop) { // 会员且非自己店铺可以约货
							ll_goodsYue.setVisibility(View.VISIBLE);
						} else {
							ll_goodsYue.setVisibility(View.GONE);
						}
						// Only the label and icon change; optYue later reads this label to decide
						// whether a booking is still possible.
						if (info.getIsAppointmented() == 1) { // 商品已经约货
							tvGoodsYue.setText(getString(R.string.goods_has_yue));
							setTextViewLeftImg(tvGoodsYue, R.drawable.yue1);
						}
					}

				} else {
					ToastUtil.showErrorToast("没有数据");
					llBottom.setVisibility(View.GONE);
				}
				break;
			case MsgConstant.MSG_CONCERN_GOODDEATLINFOACTIVITY:// 关注商品回调
				CommonBean mCommonBean = (CommonBean) msg.obj;
				if (mCommonBean.getCode() == 200) {// 关注/取消关注成功
					// The local flag flips only after the server accepts the change, which matches
					// the value concernOrNot sent.
					mIsConcern = !mIsConcern;
					changeConcern();
					if (mIsConcern) {
						ToastUtil.showInfoToast("关注成功");
						mResultIntent.putExtra("is_concern_int", 1);
					} else {
						ToastUtil.showInfoToast("取消关注成功");
						mResultIntent.putExtra("is_concern_int", 0);
					}
					// Opened from the follow list, the screen closes at once so that list can act
					// on is_concern_int.
					if (mGoodsPageType == 50) { // 从关注列表进入
						setResult(900, mResultIntent);
						finish();
					}
				}
				break;
			case MsgConstant.MSG_CHECK_USER_STATUS:// 用户状态回调
				dismissDialog();
				UserInfoBean userBean = (UserInfoBean) msg.obj;
				if (userBean.getCode() == 200) {
					// The fresh status is saved for later screens; only a status of 1 continues
					// the action held in currentClickView.
					int userstatus = userBean.getUserInfo().getUserstatus();
					SpConfig.getInstance().putInt("user_status_int", userstatus);
					if (userstatus == 1) {
						if (CURRENT_CLICK_CHAT == currentClickView) {
							entryChat();
						} else if (CURRENT_CLICK_YUE == currentClickView) {
							optYue();
						} else if (CURRENT_CLICK_YUE_LIST == currentClickView) {// 进入约货列表
							entryOrderList();
						}
					} else {
						ToastUtil.showWarnToast(getString(R.string.user_visitor_warning));
					}
				} else {
					ToastUtil.showWarnToast(getString(R.string.user_visitor_warning));
				}
				break;
			// Reply code 1 is the one submitYue uses for the booking request.
			case 1:// 约货回调
				dismissDialog();
				CommonBean commonBean = (CommonBean) msg.obj;
				if (commonBean.getCode() == 200) { // 约货成功
					tvGoodsYue.setText(getString(R.string.goods_has_yue));
					ToastUtil.showInfoToast(getString(R.string.yue_success));
					setTextViewLeftImg(tvGoodsYue, R.drawable.yue1);
					// 在返回结果中记录已约货
					mResultIntent.putExtra("is_appointmented_int", 1);
				} else { // 约货失败
					// Code 470 means the goods is already booked and gets its own warning; any
					// other failure shows the general one.
					if (commonBean.getCode() == 470) { // 已经约货
						ToastUtil.showWarnToast(getString(R.string.goods_has_yue_tip));
					} else {
						ToastUtil.showWarnToast(getString(R.string.yue_failure));
					}
				}
				break;
			default:
				break;
		}
		// Runs after every message, including the status and booking replies that also close a
		// dialog.
		hideLoadView();
	}

	/*
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// With no network, no button does anything beyond the warning.
		if (!NetworkUtil.isNetworkAvailable()) {
			ToastUtil.showWarnToast(AppApplication.getInstance().getResources().getString(R.string.network_connection_failed));
			hideLoadView();
		} else {
			switch (v.getId()) {
				case R.id.tvChart:
					currentClickView = CURRENT_CLICK_CHAT;
					// Same gate as the booking-list menu item: a cached status of 1 goes straight
					// on, otherwise the status reply picks up the action.
					if (user_status == 1) {
						entryChat();
					} else {
						showDialog(R.string.loading);
						UserStatusLogic.getInstance().checkUserStatus(mHandler, MsgConstant.MSG_CHECK_USER_STATUS);
					}
					break;
				case R.id.tvGoodsYue: // 约货
					currentClickView = CURRENT_CLICK_YUE;
					if (user_status == 1) {
						optYue();
					} else {
						showDialog(R.string.loading);
						UserStatusLogic.getInstance().checkUserStatus(mHandler, MsgConstant.MSG_CHECK_USER_STATUS);
					}
					break;
				case R.id.tvConcern:// 关注商品
					concernOrNot();
					break;
				case R.id.tvGoShop:// 进入店铺
					toShopDetail();
					break;
				default:
					break;
			}
		}
	}

	/**
	 * 进入聊天
	 */
	private void entryChat() {
		StringBuffer sb = new StringBuffer();
		// Relies on info set by a successful detail reply; the chat button can only be pressed
		// after that reply made the bottom bar visible.
		String userIdText = info.getUserId() + "";
		String goodsSn = info.getGoodsSn();
		String goodsInfo = info.getGoodsInfo();
		int goodsId = info.getGoodsId();
		List<GoodsImgInfo> imgArr = info.getGoodsImgArr();
		// An empty string is used when the goods has no images, so the message never holds a null
		// image entry.
		String imgUrl = (imgArr == null || imgArr.isEmpty()) ? "" : imgArr.get(0).getImgUrl();
		// Builds one text summary of the goods that the chat screen receives as its goodsInfo
		// extra.
		sb.append("商品编号：").append(goodsSn).append("，商品详情：").append(goodsInfo)
				.append("，图片：").append(imgUrl).append("，商品id：").append(goodsId);
		startActivity(new Intent(this, ChatActivity.class)
				.putExtra("userId", userIdText)
				.putExtra("goodsInfo", sb.toString())
				.putExtra("isFormGoodsOrShop", true));
	}

	/**
	 * @Description: 约货
	 */
	private void optYue() {
		// 已经约货，就不再约了
		String goodsHasYue = getString(R.string.goods_has_yue);
		String btnText = tvGoodsYue.getText().toString();
		// Whether the goods is booked is read from the button label, which the detail reply and
		// the booking reply both set.
		if ((goodsHasYue.equals(btnText))) {
			ToastUtil.showWarnToast(getString(R.string.goods_has_yue_tip));
		} else {
			// Asks for confirmation first: the cancel action does nothing, and only the confirm
			// action sends the booking.
			CYDialog cyDialog = new CYDialog(getString(R.string.submit_yue), getString(R.string.cancel_yue), new CYDialog.OnBtnClickListener() {
				@Override
				public void onClick() {

				}
			}, getString(R.string.ok_yue), new CYDialog.OnBtnClickListener() {
				@Override
				public void onClick() {
					submitYue();
				}
			}, R.drawable.u1f60a);
			cyDialog.show(getSupportFragmentManager(), "dialog");
		}
	}

	/**
	 * 提交约货
	 */
	private void submitYue() {
		showDialog(getString(R.string.cy_submit));
		// Posts the booking with reply code 1, so the outcome reaches the case 1 branch of
		// onMessageCallBack.
		HttpLogic.getInstance(new CommonBean()).postSynURL(mHandler, new GoodYueParam(mGoodsId + ""), 1);
	}

	/**
	 * 显示当前轮播图片参信息
	 */
	private void updatePager() {

		// Does nothing before the images load; afterwards mCurrentPosition picks the matching
		// entry in the parallel list.
		if (!StringUtil.listIsNullOrEmpty(mShootDevices)) {
			String shootDevice = mShootDevices.get(mCurrentPosition);
			if (TextUtils.isEmpty(shootDevice)) {
				// A missing device shows a fixed fallback label; otherwise the device name gets a
				// suffix added.
				shootDevice = "其他拍摄";
			} else {
				shootDevice = shootDevice + "拍摄";
			}
			tv_shootDevices.setText(shootDevice);
		}
	}

	/**
	 * 去店铺详情
	 */
	private void toShopDetail() {
		Bundle bundle = new Bundle();

		// The shop id comes from the loaded details, not from the launch extras.
		bundle.putInt("shop_id_int", info.getShopId());
		bundle.putBoolean("is_my_shop_boolean", false);

		openActivity(ShopDetailInfoActivity.class, bundle);
	}

	/**
	 * 关注或者取消关注
	 */
	private void concernOrNot() {

		showLoadView();
		// Sends the opposite of the current state, "0" to unfollow when followed and "1" to follow
		// otherwise; the flag changes only in the reply.
		GoodsLogic.getInstance().concernGood(mHandler,
				new GoodConcernParam(mGoodsId + "", mIsConcern ? "0" : "1"),
				MsgConstant.MSG_CONCERN_GOODDEATLINFOACTIVITY);
	}

	/**
	 * 改变关注
	 */
	private void changeConcern() {
		// Starts with the unfollowed icon and switches to the followed one only when mIsConcern is
		// set.
		int drawableResId = R.drawable.concern_0;
		if (mIsConcern) {
			tvConcern.setText("已关注");
			drawableResId = R.drawable.concern_1;
		} else {
			tvConcern.setText("关注");
		}
		// 设置左侧图片
		setTextViewLeftImg(tvConcern, drawableResId);
	}

	private void setTextViewLeftImg(TextView textView, int drawableResId) {
		Drawable leftImg = mContext.getResources().getDrawable(drawableResId);
		// setCompoundDrawables draws a drawable with the bounds it already has, so the bounds are
		// set to the drawable's minimum size first or the icon would not show properly.
		leftImg.setBounds(0, 0, leftImg.getMinimumWidth(), leftImg.getMinimumHeight());
		textView.setCompoundDrawables(leftImg, null, null, null);
	}

	/**
	 * Both fades are created in findView and shared by the top and bottom bars in the tap
	 * listener.
	 */
	protected Animation alphaInAnimation;
	protected Animation alphaOutAnimation;
}
