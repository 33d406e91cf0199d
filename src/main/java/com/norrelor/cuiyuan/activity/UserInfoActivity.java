/*
 * Shows a user's profile: either the signed-in user's own, which can be edited, or another shop
 * user's, which offers chat and call actions. init picks the mode from intent extras and the saved
 * shop id, and findView shapes the layout to match. onResume picks the data source. A first look
 * at one's own profile uses the in-memory AppApplication.userInfo; otherwise a request is sent,
 * its reply arrives in onMessageCallBack with what 1, and setUserInfo draws it. Chat and call need
 * a user status of 1; without it a status check runs first, and its reply resumes the action
 * recorded in currentClickView.
 */
package com.norrelor.cuiyuan.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvetix.ui.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norrelor.cuiyuan.AppApplication;
import com.norrelor.cuiyuan.bean.UserInfo;
import com.norrelor.cuiyuan.bean.UserInfoBean;
import com.norrelor.cuiyuan.bean.params.UserInfoParams;
import com.norrelor.cuiyuan.common.constants.MsgConstant;
import com.norrelor.cuiyuan.common.constants.IntentConstant;
import com.norrelor.cuiyuan.common.logic.ImageLoderLogic;
import com.norrelor.cuiyuan.common.logic.UserStatusLogic;
import com.norrelor.cuiyuan.common.utils.RegexUtils;
import com.norrelor.cuiyuan.common.utils.SpConfig;
import com.norrelor.cuiyuan.easemob.activity.ChatActivity;
import com.norrelor.cuiyuan.easemob.db.UserDao;
import com.norrelor.cuiyuan.easemob.domain.User;
import com.norrelor.cuiyuan.framework.base.ui.UIBaseActivity;
import com.norrelor.cuiyuan.framework.logic.HttpLogic;
import com.norrelor.cuiyuan.framework.utils.ToastUtil;
import com.norrelor.cuiyuan.framework.view.CYDialog;
import com.norrelor.cuiyuan.framework.view.RoundImageView;

import java.util.Map;

public class UserInfoActivity extends UIBaseActivity {

	private TextView tvLeft,tvTitle;
	private ImageView ivOpt;
	
	private RoundImageView iv_headImg;
	private ImageView iv_userMobile;
	private TextView tv_nickName,tv_userMobileLabel, tv_userName, tv_userMobile,tv_userAddr,tv_userProfile;
	private Button btn_sendMsg;

	private boolean mIsCanUpdate    = false;         //是否是能够更新用户信息
	private boolean mIsCanChart     = true;         //是否能够打开聊天

	/**
	 * Shop id of the profile being shown; it stays -1 when the intent opens the editable own
	 * profile.
	 */
	private int mShopId             = -1;
	private int userId             = -1;
	private boolean mIsFirstLoad 	= true;
	/**
	 * Uid from the last loaded profile; ChatActivity receives it as a string, and a negative value
	 * hides the send button.
	 */
	private int mChartUserId		= -1;
	private String mChartNickName	= "";
	/**
	 * Records which action started a pending status check, as one of the CURRENT_CLICK_ constants,
	 * so the check's reply knows what to continue.
	 */
	private int  currentClickView =0;
	private final static int CURRENT_CLICK_NULL= 0;
	private final static int CURRENT_CLICK_CHAT = 1;
	private final static int CURRENT_CLICK_PHONE= 2;
	/**
	 * User status read from preferences in init; a value of 1 lets chat and call start at once.
	 */
	private int user_status =0;
	
	/**
	 * Static, so every instance shares it. It holds the value of
	 * AppApplication.mUserInfoRefreshFlag at the last own-profile fetch, and onResume compares
	 * against it to decide whether to reload.
	 */
	private static int mUserInfoRefreshFlag = 0;
	@Override
	public int getMainLyaoutId() {
		return R.layout.activity_userinfo;
	}

	@Override
	public void init(Intent intent) {
		mIsCanUpdate = intent.getBooleanExtra("user_info_is_can_updata_boolean", false);
		mIsCanChart  = intent.getBooleanExtra("is_can_chart_boolean", true);
		if(!mIsCanUpdate) {
			// Another user's shop id is only read when the screen is not in editable mode.
			mShopId  = intent.getIntExtra("shop_id_int", -1);
		}

		//如果是当前的登录者查看自己的
		int shop_id = SpConfig.getInstance().getInt("shop_id_int");
		userId = intent.getIntExtra(IntentConstant.USER_ID, -1);
		
		// A shop id equal to the signed-in one means the viewer is looking at their own profile,
		// which turns chat off and editing on whatever the extras said.
		if(shop_id == mShopId) {          //查看自己的，不显示
			mIsCanChart   = false;
			mIsCanUpdate    = true;
		}
		user_status = SpConfig.getInstance().getInt("user_status_int");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A first visit to one's own profile draws cached data with no request. Later resumes, or
		// a first visit to someone else's profile, go to initData; for example, with the stored
		// flag at 2 and the application flag at 3, a resume refetches.
		if(mIsFirstLoad && mIsCanUpdate) {
			mIsFirstLoad = false;
			loadLocalData();
		}else if((mIsFirstLoad && !mIsCanUpdate)|| mUserInfoRefreshFlag != AppApplication.mUserInfoRefreshFlag) {
			mIsFirstLoad = false;
			initData();
		}
	}

	/**
	 * When the app holds no cached user info, nothing is drawn and the layout defaults stay.
	 */
	private void loadLocalData() {
		UserInfo userInfo = AppApplication.userInfo;
		if(userInfo != null) {
			setUserInfo(userInfo);
		}
	}

	@Override
	public void findView() {
		tvLeft         = (TextView) getViewById(R.id.tvLeft);
		tvTitle 	   = (TextView) getViewById(R.id.tvTitle);
		ivOpt  		   = (ImageView) getViewById(R.id.ivOpt);
		iv_headImg     = (RoundImageView) getViewById(R.id.iv_headImg);
		tv_nickName    = (TextView) getViewById(R.id.tv_nickName);
		tv_userName    = (TextView) getViewById(R.id.tv_userName);
		tv_userMobile  = (TextView) getViewById(R.id.tv_userMobile);
		iv_userMobile   = (ImageView) getViewById(R.id.iv_userMobile);
		tv_userMobileLabel  = (TextView) getViewById(R.id.tv_userMobileLabel);
		tv_userAddr  = (TextView) getViewById(R.id.tv_userAddr);
		tv_userProfile  = (TextView) getViewById(R.id.tv_userProfile);
		btn_sendMsg    = (Button) getViewById(R.id.btn_sendMsg);

		// Own profile: edit icon in the title bar and the number shown as text. Someone else's:
		// the number text is hidden, and setUserInfo later decides on the call icon and label.
		if(mIsCanUpdate) {
			ivOpt.setImageResource(R.drawable.content_edit);
			tv_userMobile.setVisibility(View.VISIBLE);
			tv_userMobileLabel.setVisibility(View.GONE);
		}else {
			if(mIsCanChart) {
				btn_sendMsg.setVisibility(View.VISIBLE);
			}
			tv_userMobile.setVisibility(View.GONE);
		}
		tvTitle.setText("个人信息");
	}

	@Override
	public void initEvent() {
		btn_sendMsg.setOnClickListener(this);
		iv_userMobile.setOnClickListener(this);

		tvLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ivOpt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openActivity(UserInfoUpdateActivity.class);
			}
		});
	}

	@Override
	public void operateData() {
		
	}

	private void initData() {
		// Own profile is requested by a fixed URL and records the refresh flag it loaded. Another
		// user's profile is requested with the shop id as a string. Both replies use what 1.
		if(mIsCanUpdate) {
			mUserInfoRefreshFlag = AppApplication.mUserInfoRefreshFlag;
			showDialog(getString(R.string.loading));
			HttpLogic.getInstance(new UserInfoBean()).postSynURL(mHandler, "http://shop.example/index.php/user/getUserInfo/",1);
		} else {
			showDialog(getString(R.string.loading));
			HttpLogic.getInstance(new UserInfoBean()).postSynURL(mHandler, new UserInfoParams(mShopId+""), 1);
		}
	}

	@Override
	public void onMessageCallBack(Message msg) {
		switch (msg.what) {
		case 1:
			dismissDialog();
			UserInfoBean objType = (UserInfoBean)msg.obj;
			if(objType.getCode() == 200) {
				UserInfo userInfo = objType.getUserInfo();
				// A 200 reply without user info counts as a failure; the break leaves the switch,
				// so nothing below runs.
				if(userInfo == null) {
					ToastUtil.showErrorToast(getString(R.string.userinfo_get_failure));
					iv_userMobile.setVisibility(View.GONE);
					tv_userMobileLabel.setVisibility(View.GONE);
					btn_sendMsg.setVisibility(View.INVISIBLE);
					break;
				}
				setUserInfo(userInfo);
				UserDao dao= new UserDao(UserInfoActivity.this.mContext);
				// For one's own profile, the new avatar URL is passed back through setResult code
				// 1200 and also synced into the chat contact list and its database.
				if(mIsCanUpdate) {
					Intent intent = new Intent();
					intent.putExtra("user_head_img_url", userInfo.getHeadImg());
					intent.putExtra("is_local_data_boolean", false);
					Map<String, User> map= AppApplication.getInstance().getContactList();
					// If the signed-in user has no contact entry yet, one is built from the
					// profile and added to the map under the profile's user name. Any old row for
					// that name is deleted before saveContact. Otherwise only the avatar changes.
					User user = map.get(AppApplication.getInstance().getUserName());
					if(user==null){
						user =new User();
						user.setUsername(userInfo.getUserName());
						user.setNick(userInfo.getNickName());
						user.setAvatar(userInfo.getHeadImg());
						map.put(userInfo.getUserName(), user);
						AppApplication.getInstance().setContactList(map);
						dao.deleteContact(userInfo.getUserName());
					}else{
						user.setAvatar(userInfo.getHeadImg());
					}
					dao.saveContact(user);
					setResult(1200, intent);
				}
			}else {
				iv_userMobile.setVisibility(View.GONE);
				tv_userMobileLabel.setVisibility(View.GONE);
				btn_sendMsg.setVisibility(View.INVISIBLE);
				ToastUtil.showErrorToast(getString(R.string.userinfo_get_failure));
			}
			break;
		case MsgConstant.MSG_CHECK_USER_STATUS:
			dismissDialog();
			//用户状态查询结果
			UserInfoBean userBean = (UserInfoBean)msg.obj;
			if(userBean.getCode() == 200) {
				// The new status is saved to preferences, but the user_status field keeps the
				// value read in init, so each later tap on this screen runs the check again.
				int userstatus = userBean.getUserInfo().getUserstatus();
				SpConfig.getInstance().putInt("user_status_int",userstatus);
				// Status 1 continues whichever action was tapped; any other status, or a failed
				// reply, shows the visitor warning.
				if(userstatus ==1){
					if(CURRENT_CLICK_CHAT == currentClickView){
						createChat();
					}else if(CURRENT_CLICK_PHONE == currentClickView){
						createPhoneDialog();
					}
				}else{
					ToastUtil.showWarnToast(getString(R.string.user_visitor_warning));
				}
			}else{
				ToastUtil.showWarnToast(getString(R.string.user_visitor_warning));
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_userMobile://打电话
			// The action is recorded before the possibly asynchronous check so that the reply can
			// resume it.
			currentClickView = CURRENT_CLICK_PHONE;
			if(user_status ==1){
				createPhoneDialog();
			}else{
				showDialog(R.string.loading);
				UserStatusLogic.getInstance().checkUserStatus(mHandler, MsgConstant.MSG_CHECK_USER_STATUS);
			}
			break;
		case R.id.btn_sendMsg://打开聊天界面
			currentClickView = CURRENT_CLICK_CHAT;
			if(user_status ==1){
				createChat();
			}else{
				showDialog(R.string.loading);
				UserStatusLogic.getInstance().checkUserStatus(mHandler, MsgConstant.MSG_CHECK_USER_STATUS);
			}

			break;
			
		default:
			break;
		}
	}

	private void createPhoneDialog(){
		// Dials whatever text tv_userMobile holds, as set by setUserInfo, even though that view is
		// hidden for other users.
		showCallDialog(tv_userMobile.getText().toString());
	}
	private void createChat(){
		startActivity(new Intent(this, ChatActivity.class).putExtra("userId", mChartUserId + ""));
	}

	private void createAndSendMessage() {
	}

	private void setUserInfo(UserInfo userInfo) {
		// On one's own profile, the cached user takes the server's avatar URL and hands its local
		// image path back, so a locally chosen picture is shown rather than the remote one.
		if(mIsCanUpdate) {
			UserInfo localUserInfo = AppApplication.userInfo;
			if(localUserInfo != null) {
				localUserInfo.setHeadImg(userInfo.getHeadImg());
				userInfo.setLocalHeadImg(localUserInfo.getLocalHeadImg());
			}
		}
		// A local path is shown directly; otherwise the URL goes to ImageLoader with the default
		// head-image options.
		if(userInfo.getLocalHeadImg() != null) {
			iv_headImg.setImageURI(Uri.parse(userInfo.getLocalHeadImg()));
		}else {
			ImageLoader.getInstance().displayImage(userInfo.getHeadImg(), iv_headImg, ImageLoderLogic.getDefHeadOptions());
		}
		tv_nickName.setText(userInfo.getNickName());
		tv_userName.setText(userInfo.getUserName());
		tv_userMobile.setText(userInfo.getUserMobile());
		tv_userAddr.setText(userInfo.getUserAddr());
		tv_userProfile.setText(userInfo.getUserProfile());

		mChartUserId   = userInfo.getUid();
		mChartNickName = userInfo.getNickName();

		if(mChartUserId < 0) {
			btn_sendMsg.setVisibility(View.INVISIBLE);
		}

		// The call icon appears only for another user whose number passes
		// RegexUtils.isMobileNumber; in every other case the label is hidden.
		if(mIsCanUpdate || !RegexUtils.isMobileNumber(userInfo.getUserMobile())) {
			tv_userMobileLabel.setVisibility(View.GONE);
		}else {
			iv_userMobile.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Asks for confirmation before calling. OK starts ACTION_CALL with a tel: URI, which places
	 * the call directly and needs the CALL_PHONE permission; cancel does nothing.
	 */
	private void showCallDialog(final String tel) {
		CYDialog cyDialog = new CYDialog(
				getString(R.string.title_tip), 
				"",
				getString(R.string.tel)+":"+tel, 
				getString(R.string.cancel), new CYDialog.OnBtnClickListener() {
					@Override
					public void onClick() {
					}
				}, 
				getString(R.string.ok), 
				new CYDialog.OnBtnClickListener() {
					@Override
					public void onClick() {
						Uri uri = Uri.parse("tel:"+tel);
						Intent it = new Intent(Intent.ACTION_CALL, uri);
						startActivity(it);
					}
				});
		cyDialog.show(getSupportFragmentManager(), "dialog");	
	}
	
}
