/*
 * Keeps the app's chat account state for the Easemob SDK in one process-wide instance. login
 * checks the server reply, stores the account through AppApplication and logs in to the chat
 * server with this helper's id and password; logout ends it. Both success paths drop the contact
 * cache under the helper's lock, and getContactList reloads it from UserDao on the next call while
 * logged in. onInit must run first, because without appContext the cache is never loaded.
 */
package com.norrelor.cuiyuan.easemob;

import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.norrelor.cuiyuan.AppApplication;
import com.norrelor.cuiyuan.activity.LoginActivity;
import com.norrelor.cuiyuan.bean.EasemobNameBean;
import com.norrelor.cuiyuan.easemob.db.UserDao;
import com.norrelor.cuiyuan.easemob.domain.User;

import java.util.Map;

/**
 * 环信帮助类: 环信账号、登录登出、联系人缓存
 */
public class DemoHXSDKHelper {

	/** Easemob/getEasemobName/ 的返回码不是 200 时交给 onError 的错误码 */
	public static final int ERROR_NO_EASEMOB_NAME = -1;

	/**
	 * AppApplication 建的那一个实例
	 */
	private static DemoHXSDKHelper me;

	/**
	 * Set by onInit; getContactList loads nothing while it is null.
	 */
	private Context appContext;

	private String hxId;

	private String password;

	/**
	 * 联系人缓存(用户名 -> 昵称头像), 登录后从 UserDao 读出; 未登录时为 null
	 */
	private Map<String, User> contactList;

	public DemoHXSDKHelper() {
		// Each construction replaces the instance getInstance returns; before any construction
		// getInstance returns null.
		me = this;
	}

	public static DemoHXSDKHelper getInstance() {
		return me;
	}

	/**
	 * Only records the context; the true result carries no check.
	 */
	public synchronized boolean onInit(Context context) {
		appContext = context;
		return true;
	}

	public boolean isLogined() {
		return EMChatManager.getInstance().isLoggedIn();
	}

	/**
	 * 用 Easemob/getEasemobName/ 的返回(自己的环信用户名与密码)登录聊天服务器。
	 * 用户名、密码经 AppApplication.setUserName/setPassword 保存; callback 可为 null。
	 */
	public void login(EasemobNameBean bean, final EMCallBack callback) {
		// 已退出登录时, 迟到的回复不再登录聊天
		if (bean.getCode() != 200 || !LoginActivity.hasSession()) {
			// The bean's prompt is passed as the message with ERROR_NO_EASEMOB_NAME, both when the
			// code is not 200 and when the session has ended.
			if (callback != null) {
				callback.onError(ERROR_NO_EASEMOB_NAME, bean.getPrompt());
			}
			return;
		}
		// EMChatManager.login below reads the id and password through getHXId and getPassword of
		// this helper, not from the bean.
		AppApplication.getInstance().setUserName(bean.getEasemobName());
		AppApplication.getInstance().setPassword(bean.getEasemobPwd());
		EMChatManager.getInstance().login(getHXId(), getPassword(), new EMCallBack() {

			@Override
			public void onSuccess() {
				synchronized (DemoHXSDKHelper.this) {
					// The cache may hold the previous account's contacts; clearing it makes the
					// next getContactList read the database again.
					contactList = null;
				}
				if (callback != null) {
					callback.onSuccess();
				}
			}

			@Override
			public void onError(int code, String message) {
				if (callback != null) {
					callback.onError(code, message);
				}
			}
		});
	}

	/**
	 * 登出聊天服务器, 清掉密码和联系人缓存; callback 可为 null
	 */
	public void logout(final EMCallBack callback) {
		EMChatManager.getInstance().logout(new EMCallBack() {

			@Override
			public void onSuccess() {
				synchronized (DemoHXSDKHelper.this) {
					// Only the password is cleared; hxId keeps the last account name.
					password = null;
					contactList = null;
				}
				if (callback != null) {
					callback.onSuccess();
				}
			}

			@Override
			public void onError(int code, String message) {
				if (callback != null) {
					callback.onError(code, message);
				}
			}
		});
	}

	/**
	 * 联系人缓存; 登录后第一次取时从数据库读出, 未登录时为 null
	 */
	public synchronized Map<String, User> getContactList() {
		// Loads once per login: a non-null map, even an empty one, is returned as is until login,
		// logout or setContactList replaces it.
		if (contactList == null && appContext != null && isLogined()) {
			contactList = new UserDao(appContext).getContactList();
		}
		return contactList;
	}

	public synchronized void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
	}

	/**
	 * The getters and setters lock the helper, the same lock the SDK callbacks take when they
	 * clear fields.
	 */
	public synchronized String getHXId() {
		return hxId;
	}

	public synchronized void setHXId(String hxId) {
		this.hxId = hxId;
	}

	public synchronized String getPassword() {
		return password;
	}

	public synchronized void setPassword(String password) {
		this.password = password;
	}
}
