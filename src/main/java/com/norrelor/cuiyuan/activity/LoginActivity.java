/*
 * Entry screen that routes the user. A first launch goes to the guide screen, a saved session goes
 * straight to the main screen, and otherwise the user logs in with a name and password. An arrival
 * after token expiry drops the saved token and shows the server notice inline, plus a dialog when
 * the error flag is also set. A successful login stores the session, requests the chat account and
 * opens the main screen. The static hasSession, saveSession and clearSession helpers are also used
 * by MainActivity, so both screens share one set of SpConfig keys.
 */
package com.norrelor.cuiyuan.activity;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralvetix.ui.R;
import com.norrelor.cuiyuan.AppApplication;
import com.norrelor.cuiyuan.bean.EasemobNameBean;
import com.norrelor.cuiyuan.bean.LoginBean;
import com.norrelor.cuiyuan.bean.params.LoginParams;
import com.norrelor.cuiyuan.common.logic.EasemobLogic;
import com.norrelor.cuiyuan.common.utils.SpConfig;
import com.norrelor.cuiyuan.easemob.DemoHXSDKHelper;
import com.norrelor.cuiyuan.framework.base.ui.UIBaseActivity;
import com.norrelor.cuiyuan.framework.logic.HttpLogic;
import com.norrelor.cuiyuan.framework.net.HttpResultNet;
import com.norrelor.cuiyuan.framework.utils.ToastUtil;
import com.norrelor.cuiyuan.framework.view.CYDialog;

/**
 * 登录页(启动页): 第一次使用打开引导页, 有保存的会话直接进入主界面, 否则用手机号/用户名和密码登录。
 * HttpLogic 在 token 失效(409)时带着服务器提示回到这里。
 */
public class LoginActivity extends UIBaseActivity {

	/**
	 * These codes tell apart the password-login reply and the chat-account reply, which both
	 * arrive on the shared mHandler.
	 */
	private static final int MSG_PWD_LOGIN = 1;
	private static final int MSG_EASEMOB_NAME = 2;

	private TextView tvTitle;
	private TextView tv_notice;
	private EditText et_phone, et_pwd;
	private Button btn_login;
	private TextView tv_register, tv_forget_pwd;

	/** HttpLogic 传来的 token 失效提示, 没有时为 null */
	private String mTokenErrorNotice;
	/**
	 * Set from is_token_error_http. Together with a non-empty notice, it triggers the offline
	 * dialog in operateData.
	 */
	private boolean mIsTokenError;
	/** 本次提交的登录名, 登录成功后存为 user_name_string */
	private String mLoginName;

	@Override
	public int getMainLyaoutId() {
		return R.layout.activity_login;
	}

	@Override
	public void init(Intent intent) {
		mTokenErrorNotice = intent.getStringExtra("token_error_notice_http");
		mIsTokenError = intent.getBooleanExtra("is_token_error_http", false);
		// The token-error check comes first so an expired session cannot route straight back to
		// the main screen. The first-use check precedes hasSession, so the guide screen still
		// shows even when a session is stored.
		if (mTokenErrorNotice != null || mIsTokenError) {
			// 被挤下线: 保存的 token 已失效, 下次启动不再直接进入主界面
			SpConfig.getInstance().removeData("token_string");
		} else if (SpConfig.getInstance().getBool("is_first_use_boolean", true)) {
			openActivity(SplashActivity.class);
			finish();
		} else if (hasSession()) {
			openActivity(MainActivity.class);
			finish();
		}
	}

	@Override
	public void findView() {
		tvTitle = getViewById(R.id.tvTitle);
		tv_notice = getViewById(R.id.tv_notice);
		et_phone = getViewById(R.id.et_phone);
		et_pwd = getViewById(R.id.et_pwd);
		btn_login = getViewById(R.id.btn_login);
		tv_register = getViewById(R.id.tv_register);
		tv_forget_pwd = getViewById(R.id.tv_forget_pwd);

		tvTitle.setText("登录");
		// 注册成功后回到这里时填入刚注册的手机号
		if (SpConfig.getInstance().getBool("isfromregister", false)) {
			et_phone.setText(SpConfig.getInstance().getString("user_name_string"));
			SpConfig.getInstance().putBool("isfromregister", false);
			et_pwd.requestFocus();
		}
		// The notice is shown inline whenever it is non-empty, whether or not the error flag is
		// set. The dialog needs both.
		if (!TextUtils.isEmpty(mTokenErrorNotice)) {
			tv_notice.setText(mTokenErrorNotice);
			tv_notice.setVisibility(View.VISIBLE);
		} else {
			tv_notice.setVisibility(View.GONE);
		}
	}

	@Override
	public void initEvent() {
		btn_login.setOnClickListener(this);
		tv_register.setOnClickListener(this);
		tv_forget_pwd.setOnClickListener(this);
	}

	@Override
	public void operateData() {
		// Requires both the flag and a non-empty notice. A notice without the flag only appears in
		// tv_notice.
		if (mIsTokenError && !TextUtils.isEmpty(mTokenErrorNotice)) {
			CYDialog dialog = new CYDialog("下线通知", "", mTokenErrorNotice, "确定", new CYDialog.OnBtnClickListener() {
				@Override
				public void onClick() {
				}
			});
			dialog.show(getSupportFragmentManager(), "token_error");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			login();
			break;
		case R.id.tv_register:
			openActivity(RegisterActivity.class);
			break;
		case R.id.tv_forget_pwd:
			openActivity(PasswordResetActivity.class);
			break;
		default:
			break;
		}
	}

	/**
	 * 两项都填了才发请求
	 */
	private void login() {
		// Only the name is trimmed, so leading or trailing spaces in the password are sent as
		// typed.
		String name = et_phone.getText().toString().trim();
		String pwd = et_pwd.getText().toString();
		if (TextUtils.isEmpty(name)) {
			ToastUtil.showErrorToast("请输入手机号/用户名");
		} else if (TextUtils.isEmpty(pwd)) {
			ToastUtil.showErrorToast("请输入密码");
		} else {
			hideInputMode();
			// Stored before sending so the success branch saves exactly the name that was
			// submitted. The reply comes back as MSG_PWD_LOGIN.
			mLoginName = name;
			showDialog("正在登录…");
			HttpLogic.getInstance(new LoginBean()).postSynURL(mHandler, new LoginParams(name, pwd), MSG_PWD_LOGIN);
		}
	}

	@Override
	public void onStartCallback(HttpResultNet httpResult) {
		// Here a failed request only clears the progress dialog and shows the network-failure
		// toast.
		dismissDialog();
		ToastUtil.showErrorToast(getString(R.string.network_connection_failed));
	}

	@Override
	public void onMessageCallBack(Message msg) {
		switch (msg.what) {
		case MSG_PWD_LOGIN:
			dismissDialog();
			LoginBean bean = (LoginBean) msg.obj;
			// There are four outcomes: 200 saves the session, 0 is the unfilled sample, a
			// non-empty server prompt is shown as-is, and anything else gets a generic failure
			// toast.
			if (bean.getCode() == 200) {
				saveSession(bean);
				SpConfig.getInstance().putString("user_name_string", mLoginName);
				// A fresh password login resets the other-device marker to 0.
				SpConfig.getInstance().putInt("login_on_other_device", 0);
				// 聊天账号登录, 结果回到 MSG_EASEMOB_NAME
				EasemobLogic.getInstance().getEasemobName(mHandler, MSG_EASEMOB_NAME);
				// The main screen opens without waiting for the chat-account reply requested just
				// above.
				openActivity(MainActivity.class);
				finish();
			} else if (bean.getCode() == 0) {
				// 请求失败时 HttpLogic 送回的是未填的样本对象
				ToastUtil.showErrorToast(getString(R.string.server_time_out));
			} else if (!TextUtils.isEmpty(bean.getPrompt())) {
				ToastUtil.showErrorToast(bean.getPrompt());
			} else {
				ToastUtil.showErrorToast("登录失败");
			}
			break;
		case MSG_EASEMOB_NAME:
			// Logs into chat with the account name and password returned by the server. No
			// completion callback is passed.
			DemoHXSDKHelper.getInstance().login((EasemobNameBean) msg.obj, null);
			break;
		default:
			break;
		}
	}

	/**
	 * 有保存的 token 和用户 id 即为已登录
	 */
	public static boolean hasSession() {
		// Both conditions must hold. A stored token with uId_int of 0 still counts as logged out.
		return !TextUtils.isEmpty(SpConfig.getInstance().getString("token_string"))
				&& SpConfig.getInstance().getInt("uId_int") > 0;
	}

	/**
	 * 保存登录返回的会话: 其余页面从 SpConfig 和 AppApplication.userInfo 读这些值
	 */
	public static void saveSession(LoginBean bean) {
		SpConfig sp = SpConfig.getInstance();
		// An empty token in the reply keeps the previously stored one, while every numeric field
		// is always overwritten.
		if (!TextUtils.isEmpty(bean.getToken())) {
			sp.putString("token_string", bean.getToken());
		}
		sp.putInt("uId_int", bean.getUid());
		sp.putInt("user_type_int", bean.getUserType());
		sp.putInt("user_status_int", bean.getUserstatus());
		sp.putInt("shop_id_int", bean.getShopId());
		// Derived from userType: 2 stores true and 1 stores false.
		sp.putBool("isfactory", bean.getUserType() == 2);
		// User info is replaced only when the reply includes it. Otherwise the previous in-memory
		// object and stored JSON stay as they were.
		if (bean.getUserInfo() != null) {
			AppApplication.userInfo = bean.getUserInfo();
			sp.putString("userInfo_json_string", new Gson().toJson(bean.getUserInfo()));
		}
	}

	/**
	 * 退出登录时清掉会话(保留 user_name_string 以便再次登录)
	 */
	public static void clearSession() {
		SpConfig sp = SpConfig.getInstance();
		// Removing the token alone is enough to make hasSession return false. The other keys are
		// the ones saveSession writes.
		sp.removeData("token_string");
		sp.removeData("uId_int");
		sp.removeData("user_type_int");
		sp.removeData("user_status_int");
		sp.removeData("shop_id_int");
		sp.removeData("isfactory");
		sp.removeData("userInfo_json_string");
		// 各约货标签上次看到的第一条id(TabAppointmentContextFragment), 下一个账号不沿用
		sp.removeData("FRAGMENT_READY");
		sp.removeData("FRAGMENT_SUCCESS");
		sp.removeData("FRAGMENT_FAILED");
		sp.removeData("FRAGMENT_DONE");
		// The in-memory copy is cleared as well, so no screen keeps showing the previous user.
		AppApplication.userInfo = null;
	}
}
