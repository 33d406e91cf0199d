/*
 * Shows one goods item across two pager fragments, reloads it by id on every resume, and runs a
 * bottom bar for chat, booking, follow and opening the shop. Server replies from GoodsLogic,
 * HttpLogic and UserStatusLogic arrive as Messages on mHandler, and onMessageCallBack dispatches
 * them by their what code. currentClickView records which button started a user-status check, so
 * the reply can resume that action. mResultIntent gathers the goods id and any follow or booking
 * change, and is returned with result code 900. The share panel first requests a share URL; it
 * then shares through the Umeng service, copies the link, or downloads every image to external
 * storage and hands the files plus a caption from mesage() to a timeline activity in package
 * com.tencent.mm.
 */
package com.norrelor.cuiyuan.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvetix.ui.R;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.norrelor.cuiyuan.AppApplication;
import com.norrelor.cuiyuan.bean.ChatTextBean;
import com.norrelor.cuiyuan.bean.CommonBean;
import com.norrelor.cuiyuan.bean.GoodsImgInfo;
import com.norrelor.cuiyuan.bean.GoodsInfo;
import com.norrelor.cuiyuan.bean.GoodsInfoBean;
import com.norrelor.cuiyuan.bean.GoodsSpec;
import com.norrelor.cuiyuan.bean.ShareUrlBean;
import com.norrelor.cuiyuan.bean.UserInfoBean;
import com.norrelor.cuiyuan.bean.params.GoodConcernParam;
import com.norrelor.cuiyuan.bean.params.GoodYueParam;
import com.norrelor.cuiyuan.bean.params.ShareUrlParams;
import com.norrelor.cuiyuan.common.constants.MsgConstant;
import com.norrelor.cuiyuan.common.db.SQLiteHelper;
import com.norrelor.cuiyuan.common.logic.GoodsLogic;
import com.norrelor.cuiyuan.common.logic.UserStatusLogic;
import com.norrelor.cuiyuan.common.utils.SpConfig;
import com.norrelor.cuiyuan.common.utils.TaskUtils;
import com.norrelor.cuiyuan.easemob.DemoHXSDKHelper;
import com.norrelor.cuiyuan.easemob.activity.ChatActivity;
import com.norrelor.cuiyuan.fragment.GoodsInfoDetialFragment;
import com.norrelor.cuiyuan.fragment.GoodsInfoDetialImageFragment;
import com.norrelor.cuiyuan.framework.base.ui.UIBaseActivity;
import com.norrelor.cuiyuan.framework.interfaces.HttpCallBack;
import com.norrelor.cuiyuan.framework.logic.HttpLogic;
import com.norrelor.cuiyuan.framework.net.HttpResultNet;
import com.norrelor.cuiyuan.framework.utils.JsonParser;
import com.norrelor.cuiyuan.framework.utils.NetworkUtil;
import com.norrelor.cuiyuan.framework.utils.StringUtil;
import com.norrelor.cuiyuan.framework.utils.ToastUtil;
import com.norrelor.cuiyuan.framework.view.AlertWXDialog;
import com.norrelor.cuiyuan.framework.view.CYDialog;
import com.norrelor.cuiyuan.framework.view.LoadingDialog;
import com.norrelor.cuiyuan.view.popwindow.SharePopupWindow;
import com.norrelor.cuiyuan.view.pulltonextlayout.PullToNextAdapter;
import com.norrelor.cuiyuan.view.pulltonextlayout.PullToNextLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Besides the UIBaseActivity hooks, the activity is the click listener for the four bottom-bar
 * text views, and onClick handles their clicks.
 */
public class GoodsDetailInfoNewActivity extends UIBaseActivity {

	/**
	 * Values for currentClickView. The MSG_CHECK_USER_STATUS reply reads it to know which action
	 * to continue; CURRENT_CLICK_NULL means nothing is pending.
	 */
	private static final int CURRENT_CLICK_NULL = 0;
	private static final int CURRENT_CLICK_YUE = 1;
	private static final int CURRENT_CLICK_CHAT = 2;
	private static final int CURRENT_CLICK_YUE_LIST = 3;

	private LinearLayout llBottom;
	private LinearLayout llTop;
	private LinearLayout llLeft;
	private TextView tvLeft;
	private TextView tvTitle;
	private TextView tvOpt;
	private LinearLayout ll_chart;
	private TextView tvChart;
	private LinearLayout ll_goodsYue;
	private TextView tvGoodsYue;
	private LinearLayout ll_concern;
	private TextView tvConcern;
	private LinearLayout ll_goShop;
	private TextView tvGoShop;

	/**
	 * Created in init with the goods id. It later gains is_concern_int and is_appointmented_int,
	 * and goes back with result code 900 on back press, or after a follow toggle when the page
	 * type is 50.
	 */
	private Intent mResultIntent = null;
	/**
	 * Stays -1 when the launching intent has no goods_id_int, and is then sent to the server as
	 * the string "-1".
	 */
	private int mGoodsId = -1;
	private boolean mIsMyShop = false;
	private boolean mIsCanChart = true;
	/**
	 * A value of 0 records the goods in recommend_goods_readed. A value of 50 closes the page
	 * after a successful follow toggle.
	 */
	private int mGoodsPageType = -1;
	private boolean isFromShopDetail = true;
	private int mUserType = 1;
	/**
	 * A status of 1 lets chat and booking proceed at once; any other value checks with the server
	 * first. The reply writes the fresh status to SpConfig only, so this field keeps the value
	 * read in init.
	 */
	private int user_status = 0;
	private ArrayList<Fragment> list = new ArrayList<Fragment>();
	private RelativeLayout bar_title;

	/**
	 * Static, so it holds the layout of the most recently created instance and can be reached
	 * without an activity reference.
	 */
	public static PullToNextLayout pullToNextLayout;
	/**
	 * Null until a 3000 reply with code 200 carries goods data. Chat, the share panel, captions
	 * and the shop button all read it.
	 */
	private GoodsInfo info;

	private boolean mIsConcern = false;

	private int userId;

	private int currentClickView = CURRENT_CLICK_NULL;
	/**
	 * Umeng share service, obtained under the descriptor "com.umeng.share". Share content is set
	 * on it before each postShare.
	 */
	private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

	private SHARE_MEDIA mPlatform = SHARE_MEDIA.SINA;

	/**
	 * Image-download counters. The worker increments successCount once per saved file;
	 * onPostExecute compares it with localImageCount to choose between the full and partial
	 * message, then resets it to 0 when the result is non-null.
	 */
	int successCount = 0;
	int localImageCount = 0;

	/**
	 * Supplies the link line of the caption built by mesage(). Only the reply to a type 1 share
	 * request sets its URL.
	 */
	private ShareUrlBean urlBean = new ShareUrlBean();

	private GoodsInfoDetialFragment detialFragment;

	private GoodsInfoDetialImageFragment detialImageFragment;
	private SharePopupWindow popupWindow;

	@Override
	public int getMainLyaoutId() {
		return R.layout.activity_goods_detail_info_new;
	}

	@Override
	public void init(Intent intent) {

		mGoodsId = intent.getIntExtra("goods_id_int", -1);

		userId = SpConfig.getInstance().getInt("uId_int");

		// 是否是自己店铺的点击
		mIsMyShop = intent.getBooleanExtra("is_my_shop_boolean", false);

		// 类型，推荐或者 关注，或者收藏
		mGoodsPageType = intent.getIntExtra("goods_page_type_int", -1);

		// 是否可以聊天
		mIsCanChart = intent.getBooleanExtra("is_can_chart_boolean", true);

		isFromShopDetail = intent.getBooleanExtra("is_from_shop_detail_boolean", true);

		// 用户的类型
		mUserType = SpConfig.getInstance().getInt("user_type_int", 1);

		// Built here so every exit path returns at least the goods id, even when nothing changed.
		mResultIntent = new Intent();
		mResultIntent.putExtra("goods_id_int", mGoodsId);

		user_status = SpConfig.getInstance().getInt("user_status_int");

		// 配置需要分享的相关平台
		configPlatforms();
	}

	/**
	 * Registers share platforms once, during init, before any share panel can open.
	 */
	private void configPlatforms() {
		// 添加微信、微信朋友圈平台
		addWXPlatform();
	}

	private void shareMultiplePictureToTimeLine(List<File> list, String pMessage) {
		Intent intent = new Intent();

		ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
		intent.setComponent(comp);
		intent.setAction(Intent.ACTION_SEND_MULTIPLE);
		intent.setType("image/*");
		intent.putExtra("Kdescription", pMessage);
		ArrayList<Uri> imageUris = new ArrayList<Uri>();
		if (list != null) {
			for (File f : list) {
				imageUris.add(Uri.fromFile(f));
			}
		}
		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
		startActivity(intent);
		// The Uris were copied into imageUris first, so clearing the shared list here leaves the
		// intent intact and gives the next download an empty list.
		list_file.clear();
	}

	@Override
	public void findView() {
		bar_title = getViewById(R.id.title_content);
		llTop = getViewById(R.id.llTop);

		llLeft = getViewById(R.id.llLeft);
		tvLeft = getViewById(R.id.tvLeft);

		tvTitle = getViewById(R.id.tvTitle);
		tvOpt = getViewById(R.id.tvOpt);
		tvOpt.setVisibility(View.VISIBLE);

		llBottom = getViewById(R.id.llBottom);

		ll_chart = getViewById(R.id.ll_chart);
		tvChart = getViewById(R.id.tvChart);

		ll_goodsYue = getViewById(R.id.ll_goodsYue);
		tvGoodsYue = getViewById(R.id.tvGoodsYue);

		ll_concern = getViewById(R.id.ll_concern);
		tvConcern = getViewById(R.id.tvConcern);

		ll_goShop = getViewById(R.id.ll_goShop);
		tvGoShop = getViewById(R.id.tvGoShop);

		tvTitle.setText(R.string.goodsDetail);

		// Pager order follows list order: images first, then details. Both fragments are new, so
		// isAdded() is false and both are added.
		pullToNextLayout = getViewById(R.id.pullToNextLayout);
		detialImageFragment = new GoodsInfoDetialImageFragment();
		detialFragment = new GoodsInfoDetialFragment();
		list.clear();
		if (!detialImageFragment.isAdded())
			list.add(detialImageFragment);
		if (!detialFragment.isAdded())
			list.add(detialFragment);
		pullToNextLayout.setAdapter(new PullToNextAdapter(getSupportFragmentManager(), list));

		// Puts mGoodsId back into the activity's own intent, where getIntent() can read it. The
		// 3000 handler stores the loaded goods info the same way.
		getIntent().putExtra("goods_id_int", mGoodsId);
	}

	@Override
	public void initEvent() {
		tvChart.setOnClickListener(this);
		tvConcern.setOnClickListener(this);
		tvGoShop.setOnClickListener(this);
		tvGoodsYue.setOnClickListener(this);
		// Back press returns mResultIntent with code 900, so the caller learns of follow or
		// booking changes.
		llLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideInputMode();
				setResult(900, mResultIntent);
				finish();
			}
		});

		tvOpt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Every share option reads the goods info, so the panel opens only once it has loaded.
				if (info == null) {
					return;
				}
				// Limits the Umeng platforms to the two WEIXIN variants before the panel opens.
				mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE);
				showSharePop();
			}
		});
	}

	/**
	 * Adds two handlers with the same credentials; the second is flagged with setToCircle(true)
	 * for the timeline platform.
	 */
	private void addWXPlatform() {
		// 添加微信、微信朋友圈平台
		String appID = "YOUR_WX_APP_ID";
		String appSecret = "YOUR_WX_APP_SECRET";
		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(this, appID, appSecret);
		wxHandler.addToSocialSDK();

		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(this, appID, appSecret);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
	}

	/**
	 * 跳转的点单列表
	 */
	private void entryOrderList() {
		Intent intent = new Intent(mContext, OrderListActivity.class);
		openActivity(intent);
	}

	@Override
	public void operateData() {
		// Only records the item as read; the goods data itself loads in onResume.
		recordRecommendGoodsInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, so state changed on another screen, such as chat or the shop,
		// shows up on return. Without a network the old data stays and only a warning appears.
		if (!NetworkUtil.isNetworkAvailable()) {
			ToastUtil.showWarnToast(AppApplication.getInstance().getResources().getString(R.string.network_connection_failed));
		} else {
			// The reply comes back as message 3000. Any download dialog still open from an earlier
			// visit is closed.
			GoodsLogic.getInstance().getGoodInfoById(mHandler, mGoodsId + "", 3000);
			dismissDialog1();
		}
	}

	/**
	 * 保存推荐商品的信息
	 */
	private void recordRecommendGoodsInfo() {
		// Runs only for page type 0. The insert-if-not-exists keeps at most one row per goods id,
		// so reopening the same item adds nothing; with id 42, a second visit finds the row and
		// inserts none.
		if (mGoodsPageType == 0) {
			SQLiteHelper sqLiteHelper = new SQLiteHelper(this);
			String sql = "insert into recommend_goods_readed(goods_Id) select " + mGoodsId
					+ " where not exists (select _id from recommend_goods_readed where goods_Id=" + mGoodsId + ")";
			sqLiteHelper.insertRecommendDataByGoodsId(sql);
		}
	}

	@Override
	public void onMessageCallBack(Message msg) {
		// Each case matches the what code passed with its request: 3000 is the goods load, 1 is
		// the booking submission, and the MsgConstant values are the follow toggle and the status
		// check.
		switch (msg.what) {
		case 3000:
			GoodsInfoBean goodsInfoBean = (GoodsInfoBean) msg.obj;
			// Any code other than 200, or an empty goods object, hides the whole bottom bar and
			// shows a no-data toast.
			if (goodsInfoBean.getCode() == 200) {
				info = goodsInfoBean.getGoodsInfo();
				if (info == null) {
					ToastUtil.showErrorToast("没有数据");
					llBottom.setVisibility(View.GONE);
				} else {
					getIntent().putExtra("goods_detail_info", info);

					llBottom.setVisibility(View.VISIBLE);

					// Chat is hidden when the goods belong to the logged-in user.
					if (userId == info.getUserId()) {
						ll_chart.setVisibility(View.GONE);
					} else {
						ll_chart.setVisibility(View.VISIBLE);
					}

					mIsConcern = info.getIsConcern() == 1 ? true : false;
					changeConcern();
					if (info.getGoodsCateId() == 6) {
						ll_goShop.setVisibility(View.GONE);
					} else {
						ll_goShop.setVisibility(View.VISIBLE);
					}

					// This goods-type check runs after the category check, so it sets the final
					// visibility of ll_goShop.
					if (info.getGoodsTypeId() == 6) {
						ll_goShop.setVisibility(View.GONE);
					} else {
						ll_goShop.setVisibility(View.VISIBLE);
					}

					// Booking appears only for user type 1, when the page was not opened from the
					// user's own shop and the goods' shop id differs from the stored shop_id_int.
					// With a stored id of 12 and goods from shop 12, it stays hidden.
					if (mUserType == 1
							&& (!mIsMyShop && (info.getShopId() != SpConfig.getInstance().getInt("shop_id_int")))) {
						ll_goodsYue.setVisibility(View.VISIBLE);
					} else {
						ll_goodsYue.setVisibility(View.GONE);
					}

					// The booked state is recognised later by this text: optYue compares the
					// button label with goods_has_yue.
					if (info.getIsAppointmented() == 1) {
						tvGoodsYue.setText(getString(R.string.goods_has_yue));

						setTextViewLeftImg(tvGoodsYue, R.drawable.yue1);
					}
				}
			} else {
				ToastUtil.showErrorToast("没有数据");
				llBottom.setVisibility(View.GONE);
			}
			break;
		case MsgConstant.MSG_CONCERN_GOODDEATLINFOACTIVITY:// 点击关注后
			CommonBean mCommonBean = (CommonBean) msg.obj;
			if (mCommonBean.getCode() == 200) {
				// The local flag flips only after the server confirms with 200; on failure the
				// icon and the result extra keep their old values.
				mIsConcern = !mIsConcern;
				changeConcern();

				if (mIsConcern) {
					ToastUtil.showInfoToast("关注成功");
					mResultIntent.putExtra("is_concern_int", 1);
				} else {
					ToastUtil.showInfoToast("取消关注成功");
					mResultIntent.putExtra("is_concern_int", 0);
				}

				if (mGoodsPageType == 50) {
					setResult(900, mResultIntent);
					finish();
				}
			}
			break;
		// On success the label switches to the booked text, which makes any later press of the
		// button show the warning without a request. Code 470 shows the goods_has_yue_tip warning;
		// any other code shows the failure text.
		case 1:// 点击预约后，并预约成功后
			dismissDialog();
			CommonBean commonBean = (CommonBean) msg.obj;
			if (commonBean.getCode() == 200) {
				tvGoodsYue.setText(getString(R.string.goods_has_yue));
				ToastUtil.showInfoToast(getString(R.string.yue_success));
				setTextViewLeftImg(tvGoodsYue, R.drawable.yue1);
				mResultIntent.putExtra("is_appointmented_int", 1);
			} else if (commonBean.getCode() == 470) {
				ToastUtil.showWarnToast(getString(R.string.goods_has_yue_tip));
			} else {
				ToastUtil.showWarnToast(getString(R.string.yue_failure));
			}
			break;
		// Stores the fresh status. A status of 1 resumes whichever action currentClickView
		// recorded; anything else, or a non-200 reply, shows the visitor warning.
		case MsgConstant.MSG_CHECK_USER_STATUS:// 检测用户有效性
			dismissDialog();
			UserInfoBean userBean = (UserInfoBean) msg.obj;
			if (userBean.getCode() == 200) {
				int userstatus = userBean.getUserInfo().getUserstatus();
				SpConfig.getInstance().putInt("user_status_int", userstatus);
				if (userstatus == 1) {
					if (CURRENT_CLICK_CHAT == currentClickView) {
						entryChat();
					} else if (CURRENT_CLICK_YUE == currentClickView) {
						// 预约
						optYue();
					} else if (CURRENT_CLICK_YUE_LIST == currentClickView) {
						// 入口 点单
						entryOrderList();
					}
				} else {
					ToastUtil.showWarnToast(getString(R.string.user_visitor_warning));
				}
			} else {
				ToastUtil.showWarnToast(getString(R.string.user_visitor_warning));
			}
			break;
		}
		// Runs after every message, which hides the load view that concernOrNot shows.
		hideLoadView();
	}

	@Override
	public void onClick(View v) {
		// No button in the bar works offline. The check comes before the switch, so no request or
		// dialog starts.
		if (!NetworkUtil.isNetworkAvailable()) {
			ToastUtil.showWarnToast(AppApplication.getInstance().getResources().getString(R.string.network_connection_failed));
			hideLoadView();
			return;
		}
		switch (v.getId()) {
		case R.id.tvChart:
			// Recorded before any check, so the status reply knows to open chat once the user
			// turns out to be valid.
			currentClickView = CURRENT_CLICK_CHAT;
			if (user_status == 1) {
				entryChat();
			} else {
				showDialog(R.string.loading);
				UserStatusLogic.getInstance().checkUserStatus(mHandler, MsgConstant.MSG_CHECK_USER_STATUS);
			}

			break;

		case R.id.tvGoodsYue:
			currentClickView = CURRENT_CLICK_YUE;

			if (user_status == 1) {
				// 预约
				optYue();
			} else {
				showDialog(R.string.loading);
				UserStatusLogic.getInstance().checkUserStatus(mHandler, MsgConstant.MSG_CHECK_USER_STATUS);
			}
			break;
		case R.id.tvConcern:// 关注事件
			concernOrNot();
			break;
		case R.id.tvGoShop:
			toShopDetail();
			break;
		default:
			break;
		}
	}

	/**
	 * The booked state comes from the button label, not from a flag. A confirm dialog must be
	 * accepted before anything is submitted.
	 */
	private void optYue() {
		String goodsHasYue = getString(R.string.goods_has_yue);
		String btnText = tvGoodsYue.getText().toString();
		if (goodsHasYue.equals(btnText)) {
			ToastUtil.showWarnToast(getString(R.string.goods_has_yue_tip));
		} else {
			CYDialog cyDialog = new CYDialog(getString(R.string.submit_yue), getString(R.string.cancel_yue), new CYDialog.OnBtnClickListener() {

				@Override
				public void onClick() {
					// 取消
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
	 * 提交预约
	 */
	private void submitYue() {
		// The reply arrives as message 1, whose handler closes this dialog.
		showDialog(getString(R.string.cy_submit));
		HttpLogic.getInstance(new CommonBean()).postSynURL(mHandler, new GoodYueParam(mGoodsId + ""), 1);
	}

	/**
	 * 是否关注该商品
	 */
	private void concernOrNot() {
		showLoadView();
		// Sends the target state: "0" when currently followed and "1" when not. The reply toggles
		// mIsConcern.
		GoodsLogic.getInstance().concernGood(mHandler, new GoodConcernParam(mGoodsId + "", mIsConcern ? "0" : "1"), MsgConstant.MSG_CONCERN_GOODDEATLINFOACTIVITY);
	}

	/**
	 * 关注图标更改图标
	 */
	private void changeConcern() {

		int drawableResId = R.drawable.concern_0;
		if (mIsConcern) {
			tvConcern.setText("已关注");
			drawableResId = R.drawable.concern_1;
		} else {
			tvConcern.setText("关注");
		}

		setTextViewLeftImg(tvConcern, drawableResId);
	}

	private void setTextViewLeftImg(TextView textView, int drawableResId) {
		// Bounds must be set because setCompoundDrawables draws a drawable using its own bounds;
		// here they are the drawable's minimum size.
		Drawable leftImg = mContext.getResources().getDrawable(drawableResId);
		leftImg.setBounds(0, 0, leftImg.getMinimumWidth(), leftImg.getMinimumHeight());
		textView.setCompoundDrawables(null, leftImg, null, null); // 设置上方图标
	}

	/**
	 * 跳转到聊天界面
	 */
	private void entryChat() {
		// Does nothing until the goods have loaded. A chat session also requires DemoHXSDKHelper
		// to report a login.
		if (info == null) {
			return;
		}

		if (DemoHXSDKHelper.getInstance().isLogined()) {
			String userId = info.getUserId() + "";

			// Goods of type 6 route the chat to the fixed id "1582" instead of the goods owner.
			if (info.getGoodsTypeId() == 6) {
				userId = "1582";
			}
			String goodsSn = info.getGoodsSn();
			String goodsInfo = info.getGoodsInfo();

			String titleStr = info.getTitle();
			// An empty title falls back to the goods text. A price of "0.00" or "" falls back to
			// the price-range name; for example, "0.00" with range "1k-2k" sends "1k-2k".
			if ("".equals(titleStr)) {
				titleStr = goodsInfo;
			}

			String price = info.getPrice();
			if ("0.00".equals(price) || "".equals(price)) {
				price = info.getPriceRangeName();
			}

			int goodsId = info.getGoodsId();
			List<GoodsImgInfo> imgArr = info.getGoodsImgArr();
			// Uses the first image URL, or an empty string when there are no images.
			String goodsImg = (imgArr == null || imgArr.isEmpty()) ? "" : imgArr.get(0).getImgUrl();

			ChatTextBean cc = new ChatTextBean();
			cc.setGoodsId(goodsId + "");
			cc.setGoodsSn(goodsSn);
			cc.setGoodsInfo(titleStr);
			cc.setGoodsImg(goodsImg);
			cc.setGoodsPrice(price);
			// The goods summary travels to ChatActivity as a JSON string of a ChatTextBean.
			String goodsInfoJson = JsonParser.toJson(cc);

			startActivity(new Intent(this, ChatActivity.class).putExtra("userId", userId).putExtra("goodsInfo", goodsInfoJson)
					.putExtra("isFormGoodsOrShop", true));

		} else {
			ToastUtil.showErrorToast("聊天服务器连接失败");
		}

	}

	/**
	 * 跳转到 店铺详情界面
	 */
	private void toShopDetail() {
		Bundle bundle = new Bundle();
		// Reads info directly, so the goods must have loaded.
		bundle.putInt("shop_id_int", info.getShopId());
		bundle.putBoolean("is_my_shop_boolean", false);
		openActivity(ShopDetailInfoActivity.class, bundle);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/** SSO授权回调 */
		UMSsoHandler ssoHandler = SocializeConfig.getSocializeConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/*
	 * 保存文件，文件名为当前时间
	 */
	List<File> list_file = new ArrayList<File>();

	/**
	 * Downloads every image off the main thread into list_file, updating the progress dialog per
	 * file. When done, it copies the caption to the clipboard and offers the timeline share.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void saveImageToSdCard(final Context context, final List<GoodsImgInfo> imgInfo) {
		showDialog1("开始下载图文");
		// Files of an earlier save whose dialog was cancelled are not shared again.
		list_file.clear();
		TaskUtils.executeAsyncTask(new AsyncTask<Object, Integer, List<File>>() {
			@Override
			protected List<File> doInBackground(Object... params) {

				// bmp keeps the last decoded image. If the first download fails, it stays null and
				// the task returns null. If a later download fails, the files saved so far are
				// returned; for example, a failure on image 3 of 3 returns 2 files, and
				// successCount 2 against localImageCount 3 gives the partial message.
				Bitmap bmp = null;
				try {
					for (GoodsImgInfo goodsImgInfo : imgInfo) {

						// Picasso's get() loads synchronously, which is why it runs in
						// doInBackground.
						bmp = Picasso.with(context).load(goodsImgInfo.getImgUrl()).get();
						// 存储
						File appDir = new File(Environment.getExternalStorageDirectory(), "cuiyuan");
						if (!appDir.exists()) {
							appDir.mkdir();
						}
						// The file is named after the current time in milliseconds, with a .jpg
						// suffix.
						String fileName = System.currentTimeMillis() + ("").replace('/', '-') + ".jpg";
						File file = new File(appDir, fileName);
						try {
							FileOutputStream fos = new FileOutputStream(file);
							bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
							fos.flush();
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
							// A write failure ends the task with null, so no dialog is offered
							// even if earlier files were saved.
							return null;
						}

						// 通知图库更新
						Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath()));
						context.sendBroadcast(scannerIntent);
						successCount++;
						publishProgress(successCount);
						list_file.add(file);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}

				if (bmp != null) {
					return list_file;
				}

				return null;
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				// Sets progress from the field rather than from values; both hold the same count.
				pd.setProgress(successCount);
				super.onProgressUpdate(values);
			}

			@Override
			protected void onPostExecute(List<File> result) {
				super.onPostExecute(result);
				if (result != null) {
					File appDir = new File(Environment.getExternalStorageDirectory(), "cuiyuan");
					if (!appDir.exists()) {
						appDir.mkdir();
					}
					// The two branches differ only in the partial-success toast.
					if (successCount == localImageCount) {
						showAlertWXDialog(result);
						ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
						cmb.setText(mesage());
						dismissDialog1();
						successCount = 0;
					} else {
						ToastUtil.showErrorToast("部分图片保存成功");
						showAlertWXDialog(result);
						ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
						cmb.setText(mesage());
						dismissDialog1();
						successCount = 0;
					}
				} else {
					dismissDialog1();
				}
				dismissDialog1();
			}

		});
	}

	/**
	 * Text taken from the share panel when an option is clicked. It becomes the first caption line
	 * and the fallback share title.
	 */
	private String newGoodsInfo = "";

	/**
	 * Builds the caption line by line, separated by \r\n, reading both info and popupWindow, which
	 * must already exist. A non-zero panel price wins over the goods price; a goods price of
	 * "0.00" gives the price-range name.
	 */
	private String mesage() {
		StringBuilder sb = new StringBuilder();
		sb.append(newGoodsInfo + "\r\n");
		if (info.getGoodsSn() != null && !TextUtils.isEmpty(info.getGoodsSn())) {
			sb.append("[编号]:" + info.getGoodsSn() + "\r\n");
		}

		if (popupWindow.getPrice() != 0) {
			sb.append("[价格]:" + popupWindow.getPrice() + "\r\n");
		} else {
			if (info.getPrice().equals("0.00")) {
				sb.append("[价格]:" + info.getPriceRangeName() + "\r\n");
			} else {
				sb.append("[价格]:" + info.getPrice() + "\r\n");
			}
		}

		if (info.getGoodsCateName() != null) {
			sb.append("[款式]:" + info.getGoodsCateName() + "\r\n");
		}
		if (info.getGoodsColor() != null) {
			sb.append("[颜色]:" + info.getGoodsColor() + "\r\n");
		}
		if (info.getGoodsMaterial() != null) {
			sb.append("[种地]:" + info.getGoodsMaterial() + "\r\n");
		}
		if (info.getGoodPattern() != null) {
			sb.append("[形态]:" + info.getGoodPattern() + "\r\n");
		}
		List<GoodsSpec> sGoodsSpecs = info.getGoodsSpec();
		StringBuilder sb2 = new StringBuilder();
		if (sGoodsSpecs != null && (sGoodsSpecs.size() > 0)) {
			// Each spec is written as info + detail + ";  ". The last separator is cut at the
			// final ';', so specs (A,1) and (B,2) give "A1;  B2".
			for (int i = 0; i < sGoodsSpecs.size(); i++) {

				sb2.append(sGoodsSpecs.get(i).getSpecInfo());
				sb2.append(sGoodsSpecs.get(i).getSpecDetail());
				sb2.append(";  ");
			}
			if (!StringUtil.empty(sb2.toString())) {
				String goodsSpec = sb2.toString().substring(0, sb2.toString().lastIndexOf(";"));
				sb.append("[规格]:" + goodsSpec + "\r\n");
			}
		}
		// The link comes from urlBean, which only a type 1 share reply sets.
		sb.append("[链接]:" + urlBean.getUrl());

		return sb.toString();
	}

	private void toSharePage(final SHARE_MEDIA media) {
		// Posts whatever share media getData set just before. Only code 200 shows a success toast.
		mController.postShare(mContext, media, new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {
				// 可以在此提示正在分享
			}

			@Override
			public void onComplete(SHARE_MEDIA arg0, int eCode, SocializeEntity arg2) {
				if (eCode == 200) {
					Toast.makeText(mContext, "分享成功.", Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	/**
	 * A single progress dialog. Each showDialog1 replaces the reference, and dismissDialog1
	 * tolerates null.
	 */
	private LoadingDialog pd;

	public void showDialog1(final String message) {

		pd = new LoadingDialog(this, message);
		pd.show();
	}

	public void dismissDialog1() {
		if (pd != null) {
			pd.dismiss();
		}
	}

	/**
	 * The share option last clicked: 1 saves images, 2 shares to the timeline, 3 shares to a
	 * friend, 4 copies the link. The share-URL callback reads it when the reply arrives, not when
	 * the request was sent.
	 */
	protected int type;

	private void showSharePop() {

		// The panel is created once and reused; listeners and prices are reassigned on each open.
		if (popupWindow == null) {
			popupWindow = new SharePopupWindow(mContext);
		}
		popupWindow.setWxLink(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 保存图片后通过微信发到朋友圈
				newGoodsInfo = popupWindow.getGoodsInfo();
				type = 1;
				// The URL request and the image download run side by side. The caption, built when
				// the download ends, takes its link from urlBean, which this request's reply sets.
				getData();

				if (checkInstallation("com.tencent.mm")) {
					if (info != null) {
						List<GoodsImgInfo> imgInfo = info.getGoodsImgArr();
						// Recorded so onPostExecute can tell whether every image was saved.
						localImageCount = imgInfo.size();
						saveImageToSdCard(getApplicationContext(), imgInfo);
					}
				} else {
					ToastUtil.showErrorToast("没有安装微信,请先安装");
				}
			}
		});
		popupWindow.setWxCircle(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 微信朋友圈
				newGoodsInfo = popupWindow.getGoodsInfo();
				type = 2;
				getData();
			}
		});
		popupWindow.setWxFriend(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 微信好友
				newGoodsInfo = popupWindow.getGoodsInfo();
				type = 3;
				getData();
			}
		});
		popupWindow.setCopyLine(new View.OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// 复制链接
				newGoodsInfo = popupWindow.getGoodsInfo();
				type = 4;
				getData();
			}
		});

		if (info != null) {
			// A price of "0.00" shows the range name and leaves the panel's numeric price unset,
			// so mesage() falls back to the goods price fields.
			if (info.getPrice().equals("0.00")) {
				popupWindow.setPFPrice(info.getPriceRangeName() == null ? "" : info.getPriceRangeName());
			} else {
				popupWindow.setPFPrice(info.getPrice());
				popupWindow.setPrice(info.getPrice());
			}
			popupWindow.setGoodsInfo(info.getGoodsInfo());
		}

		// Anchored to the bottom of the title bar.
		popupWindow.showPopupWindow(bar_title, Gravity.BOTTOM);
	}

	private void getData() {
		// Sends the goods id with the panel's price and text; the reply is a ShareUrlBean handled
		// according to type.
		HttpLogic.getInstance(new ShareUrlBean())
				.postSynURL(
						new ShareUrlParams(mGoodsId + "", popupWindow.getPrice() + "", popupWindow.getGoodsInfo()),
						new HttpCallBack<ShareUrlBean>() {
							@SuppressLint("NewApi")
							@Override
							public void onSuccess(ShareUrlBean bean) {
								String title = info.getTitle();
								String goodsInfo = newGoodsInfo;
								// A null or empty title falls back to the panel text.
								if (title == null || "".equals(title)) {
									title = goodsInfo;
								}
								if (type == 1) {
									urlBean.setUrl(bean.getUrl());// 设置链接
								} else if (type == 2) {// 分享到微信朋友圈
									CircleShareContent circleMedia = new CircleShareContent();
									circleMedia.setShareContent(mesage());
									// The share image is the first image of the image fragment.
									circleMedia.setShareImage(new UMImage(mContext, detialImageFragment.getFirstImg()));
									circleMedia.setTitle(title);
									circleMedia.setTargetUrl(bean.getUrl());
									mController.setShareMedia(circleMedia);
									toSharePage(SHARE_MEDIA.WEIXIN_CIRCLE);
								} else if (type == 3) {// 分享给微信好友
									WeiXinShareContent content = new WeiXinShareContent();
									content.setShareContent(mesage());
									content.setShareImage(new UMImage(mContext, detialImageFragment.getFirstImg()));
									content.setTargetUrl(bean.getUrl());
									content.setTitle(title);
									mController.setShareMedia(content);
									toSharePage(SHARE_MEDIA.WEIXIN);
								} else {
									// Any other type copies only the URL. The toast appears only
									// for a non-empty URL.
									ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
									cmb.setText(bean.getUrl());
									if (bean.getUrl() != null && !"".equals(bean.getUrl())) {
										Toast.makeText(mContext, "复制成功", Toast.LENGTH_SHORT).show();
									}
								}
								super.onSuccess(bean);
							}

							@Override
							public void onFailure(HttpResultNet result) {
								super.onFailure(result);
							}

						});

	}

	public void showAlertWXDialog(final List<File> result) {

		// Shows the caption and, on confirm, starts the timeline share. mesage() runs again at
		// click time, so the shared text reflects urlBean then.
		AlertWXDialog dialog = new AlertWXDialog("推广到朋友圈", mesage(), "启动微信一键把宝贝发到朋友圈,告别手工转图", "启动微信", new AlertWXDialog.OnBtnClickListener() {

			@Override
			public void onClick() {

				shareMultiplePictureToTimeLine(result, mesage());

			}
		}, "取消", new AlertWXDialog.OnBtnClickListener() {

			@Override
			public void onClick() {
				// 取消

			}
		});
		dialog.show(getSupportFragmentManager(), "dialog_wx");
	}

	// 是否安装了指定应用
	public boolean checkInstallation(String packageName) {
		boolean bHasInstalled = false;
		try {

			// getPackageInfo throws NameNotFoundException for a package that isn't installed,
			// which this method turns into false.
			getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);

			bHasInstalled = true;

		} catch (PackageManager.NameNotFoundException e) {

			bHasInstalled = false;

		}
		return bHasInstalled;

	}
}
