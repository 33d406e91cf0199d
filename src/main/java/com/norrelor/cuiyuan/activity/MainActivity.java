/*
 * Hosts the main screen: three fragment tabs and a fourth "mine" tab that is a menu list, all
 * shown in place of one another. On start, operateData fires a token re-login, a version check, an
 * unread-notice fetch and a one-time device record. The first two reply through mHandler to
 * onMessageCallBack, which refreshes the stored session, logs into chat when needed, and runs the
 * update flow. If a forced update is declined or fails, the app exits. Session data goes through
 * LoginActivity's static helpers, so both screens read the same keys.
 */
package com.norrelor.cuiyuan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.ralvetix.ui.R;
import com.norrelor.cuiyuan.AppApplication;
import com.norrelor.cuiyuan.adapter.MenuAdapter;
import com.norrelor.cuiyuan.bean.CommonBean;
import com.norrelor.cuiyuan.bean.EasemobNameBean;
import com.norrelor.cuiyuan.bean.LoginBean;
import com.norrelor.cuiyuan.bean.PushUnreadMessageBean;
import com.norrelor.cuiyuan.bean.UpdateVersionBean;
import com.norrelor.cuiyuan.bean.params.PushUnreadMessageParams;
import com.norrelor.cuiyuan.bean.params.UpdateVersionParams;
import com.norrelor.cuiyuan.common.constants.MsgConstant;
import com.norrelor.cuiyuan.common.constants.SPConstant;
import com.norrelor.cuiyuan.common.constants.URLConstant;
import com.norrelor.cuiyuan.common.logic.EasemobLogic;
import com.norrelor.cuiyuan.common.logic.ProductLogic;
import com.norrelor.cuiyuan.common.utils.AppUtils;
import com.norrelor.cuiyuan.common.utils.SpConfig;
import com.norrelor.cuiyuan.db.dao.BasicDataManager;
import com.norrelor.cuiyuan.easemob.DemoHXSDKHelper;
import com.norrelor.cuiyuan.fragment.TabAppointmentContextFragment;
import com.norrelor.cuiyuan.fragment.TabAppointmentFragment;
import com.norrelor.cuiyuan.fragment.TabGoodsNewFragment;
import com.norrelor.cuiyuan.fragment.TabShopNewFragment;
import com.norrelor.cuiyuan.framework.base.ui.UIBaseActivity;
import com.norrelor.cuiyuan.framework.common.ActivityManager;
import com.norrelor.cuiyuan.framework.interfaces.HttpCallBack;
import com.norrelor.cuiyuan.framework.logic.HttpLogic;
import com.norrelor.cuiyuan.framework.net.HttpResultNet;
import com.norrelor.cuiyuan.framework.task.OnCheckChangedListener;
import com.norrelor.cuiyuan.framework.task.UpdateRealTask;
import com.norrelor.cuiyuan.framework.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面: 商品、厂商、约货三个 Fragment 标签和"我的"菜单。
 * 启动时用保存的 token 重新登录, 检查版本, 取未读通知, 首次安装时记录设备信息。
 */
public class MainActivity extends UIBaseActivity {

	/**
	 * Handled in onMessageCallBack alongside the MsgConstant codes, so its value must differ from
	 * theirs.
	 */
	private static final int MSG_EASEMOB_NAME = 3100;

	/**
	 * The first three values double as indexes into mFragments. TAB_MINE (3) has no fragment,
	 * which is why the array holds 3.
	 */
	private static final int TAB_GOODS = 0;
	private static final int TAB_SHOP = 1;
	private static final int TAB_APPOINTMENT = 2;
	private static final int TAB_MINE = 3;

	/**
	 * onMenuClicked matches items with equals on these labels, so each label text is also its
	 * dispatch key.
	 */
	private static final String MENU_LOGOUT = "退出登录";
	private static final String MENU_PWD = "修改密码";
	private static final String MENU_USER_INFO = "我的资料";
	private static final String MENU_CONCERN = "我的关注";
	private static final String MENU_MY_STORE = "我的店铺";
	private static final String MENU_SHOP_MANAGE = "店铺管理";
	private static final String MENU_NOTIFI = "翠源通知";
	private static final String MENU_ABOUT = "关于翠源";

	private TextView tvTitle;
	private RelativeLayout rl_search;
	private FrameLayout fl_content;
	private ListView lv_menu;
	private RadioButton rb_goods, rb_shop, rb_appointment, rb_mine;

	private MenuAdapter mMenuAdapter;

	/**
	 * Fragments are created lazily per tab, and mCurrentFragment is the one currently visible.
	 * mCurrentTab starts at -1 so the first switchTab(TAB_GOODS) is not skipped as a repeat.
	 */
	private Fragment[] mFragments = new Fragment[3];
	private Fragment mCurrentFragment;
	private int mCurrentTab = -1;

	@Override
	public int getMainLyaoutId() {
		return R.layout.activity_main;
	}

	@Override
	public void findView() {
		tvTitle = getViewById(R.id.tvTitle);
		rl_search = getViewById(R.id.rl_search);
		fl_content = getViewById(R.id.fl_content);
		lv_menu = getViewById(R.id.lv_menu);
		rb_goods = getViewById(R.id.rb_goods);
		rb_shop = getViewById(R.id.rb_shop);
		rb_appointment = getViewById(R.id.rb_appointment);
		rb_mine = getViewById(R.id.rb_mine);

		// The menu is built once here from the stored user type. A type change after this point
		// only shows up after the activity is recreated.
		mMenuAdapter = new MenuAdapter(mContext, getMenuItems());
		lv_menu.setAdapter(mMenuAdapter);

		switchTab(TAB_GOODS);
	}

	/**
	 * 工厂账号(user_type_int 2)多出店铺两项
	 */
	private List<String> getMenuItems() {
		List<String> items = new ArrayList<String>();
		items.add(MENU_LOGOUT);
		items.add(MENU_PWD);
		items.add(MENU_USER_INFO);
		items.add(MENU_CONCERN);
		// A missing key defaults to 1, giving the shorter menu. Type 2 yields 8 entries, and any
		// other type yields 6.
		if (SpConfig.getInstance().getInt("user_type_int", 1) == 2) {
			items.add(MENU_MY_STORE);
			items.add(MENU_SHOP_MANAGE);
		}
		items.add(MENU_NOTIFI);
		items.add(MENU_ABOUT);
		return items;
	}

	@Override
	public void initEvent() {
		rb_goods.setOnClickListener(this);
		rb_shop.setOnClickListener(this);
		rb_appointment.setOnClickListener(this);
		rb_mine.setOnClickListener(this);
		rl_search.setOnClickListener(this);

		lv_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The label at the tapped position selects the action.
				onMenuClicked(mMenuAdapter.getItem(position));
			}
		});
	}

	@Override
	public void operateData() {
		// The token re-login is only sent when a session is stored. The version check below runs
		// on every start with the current version name.
		if (LoginActivity.hasSession()) {
			// 包内token登陆
			HttpLogic.getInstance(new LoginBean()).postSynURL(mHandler, URLConstant.TOKEN_LOGIN,
					MsgConstant.MSG_TOKENLOGIN_INDEXACTIVITY);
		}
		HttpLogic.getInstance(new UpdateVersionBean()).postSynURL(mHandler,
				new UpdateVersionParams(AppUtils.getVersionName(mContext)), MsgConstant.MSG_CHECKVERSON_INDEXACTIVITY);
		loadUnreadNotifi();
		// The device is recorded only once. The flag is set only on code 200, so a failed attempt
		// is retried on the next launch.
		if (!SpConfig.getInstance().getBool(SPConstant.IS_RECORDED_HARDWARE_BOOLEAN, false)) {
			ProductLogic.getInstance().recordHardWareInfo(new HttpCallBack<CommonBean>() {
				@Override
				public void onPreRequest(HttpResultNet result) {
				}

				@Override
				public void onSuccess(CommonBean bean) {
					if (bean.getCode() == 200) {
						SpConfig.getInstance().putBool(SPConstant.IS_RECORDED_HARDWARE_BOOLEAN, true);
					}
				}
			});
		}
	}

	/**
	 * 未读的推送消息存入通知表, 翠源通知页从表里读
	 */
	private void loadUnreadNotifi() {
		HttpLogic.getInstance(new PushUnreadMessageBean()).postSynURL(new PushUnreadMessageParams(),
				new HttpCallBack<PushUnreadMessageBean>() {
					@Override
					public void onPreRequest(HttpResultNet result) {
					}

					@Override
					public void onSuccess(PushUnreadMessageBean bean) {
						// Only a successful reply with a non-empty list is written to the notice
						// table.
						if (bean.getCode() == 200 && bean.getDatas() != null && bean.getDatas().size() > 0) {
							BasicDataManager.getInstance(mContext).insertNotifi(bean.getDatas());
						}
					}
				});
	}

	@Override
	public void onMessageCallBack(Message msg) {
		switch (msg.what) {
		case MsgConstant.MSG_TOKENLOGIN_INDEXACTIVITY:
			LoginBean loginBean = (LoginBean) msg.obj;
			// 已退出登录时不再恢复会话
			if (loginBean.getCode() == 200 && !isFinishing()) {
				// The session is saved only when the reply carries a user id. This keeps a reply
				// without one from overwriting the stored id with 0.
				if (loginBean.getUid() > 0) {
					LoginActivity.saveSession(loginBean);
				}
				// The chat account is requested only when chat is not already logged in, which
				// avoids a second login.
				if (!DemoHXSDKHelper.getInstance().isLogined()) {
					EasemobLogic.getInstance().getEasemobName(mHandler, MSG_EASEMOB_NAME);
				}
			}
			break;
		case MsgConstant.MSG_CHECKVERSON_INDEXACTIVITY:
			final UpdateVersionBean versionBean = (UpdateVersionBean) msg.obj;
			// The update task is created only for code 200 while this screen is still open.
			if (versionBean.getCode() == 200 && !isFinishing()) {
				UpdateRealTask task = new UpdateRealTask(getSupportFragmentManager(), versionBean);
				task.setOnCheckChangedListener(new OnCheckChangedListener() {
					@Override
					public void updateSuccess() {
					}

					@Override
					public void updateFailure() {
						ToastUtil.showErrorToast("更新失败");
						// Both a failed update and a declined update go through exitIfForced,
						// while a successful update needs no action here.
						exitIfForced(versionBean);
					}

					@Override
					public void NotUpdate() {
						exitIfForced(versionBean);
					}
				});
				task.updateVersion(true);
			}
			break;
		case MSG_EASEMOB_NAME:
			DemoHXSDKHelper.getInstance().login((EasemobNameBean) msg.obj, null);
			break;
		default:
			break;
		}
	}

	/**
	 * 强制更新被拒绝时退出程序
	 */
	private void exitIfForced(UpdateVersionBean versionBean) {
		// Any value other than 1 keeps the app running. For 1, every activity tracked by
		// ActivityManager is closed, and then this one.
		if (versionBean.getIsForced() == 1) {
			ActivityManager.popAll();
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rb_goods:
			switchTab(TAB_GOODS);
			break;
		case R.id.rb_shop:
			switchTab(TAB_SHOP);
			break;
		case R.id.rb_appointment:
			switchTab(TAB_APPOINTMENT);
			break;
		case R.id.rb_mine:
			switchTab(TAB_MINE);
			break;
		case R.id.rl_search:
			openActivity(ShopSearchActivity.class);
			break;
		default:
			break;
		}
	}

	/**
	 * 前三个标签是 Fragment(第一次选中时加入, 之后只 hide/show 保留状态), "我的"是菜单列表
	 */
	private void switchTab(int tab) {
		// Re-tapping the current tab does nothing, so no repeat transaction is committed.
		if (tab == mCurrentTab) {
			return;
		}
		mCurrentTab = tab;
		switch (tab) {
		case TAB_GOODS:
			rb_goods.setChecked(true);
			tvTitle.setText("商品");
			break;
		case TAB_SHOP:
			rb_shop.setChecked(true);
			tvTitle.setText("厂商");
			break;
		case TAB_APPOINTMENT:
			rb_appointment.setChecked(true);
			tvTitle.setText("约货");
			break;
		case TAB_MINE:
			rb_mine.setChecked(true);
			tvTitle.setText("我的");
			break;
		default:
			break;
		}
		// The search bar appears only on the shop tab.
		rl_search.setVisibility(tab == TAB_SHOP ? View.VISIBLE : View.GONE);

		// The "mine" tab leaves the fragments and mCurrentFragment untouched and only swaps which
		// container is visible. Returning to a fragment tab therefore still hides the right
		// fragment.
		if (tab == TAB_MINE) {
			fl_content.setVisibility(View.GONE);
			lv_menu.setVisibility(View.VISIBLE);
			return;
		}
		lv_menu.setVisibility(View.GONE);
		fl_content.setVisibility(View.VISIBLE);

		Fragment fragment = mFragments[tab];
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// The previous fragment is hidden so only one is visible. When nothing has been shown yet
		// in this instance, old restored copies are removed instead.
		if (mCurrentFragment != null) {
			transaction.hide(mCurrentFragment);
		} else {
			// Tabs restored after a recreation are removed, so only the new one shows.
			for (Fragment restored : getSupportFragmentManager().getFragments()) {
				// Only fragments in fl_content are removed, and anything the manager holds in
				// other containers stays.
				if (restored.getId() == R.id.fl_content) {
					transaction.remove(restored);
				}
			}
		}
		// A tab's first selection creates, caches and adds its fragment. Later selections just
		// show the cached instance, which keeps its scroll and list state.
		if (fragment == null) {
			fragment = createFragment(tab);
			mFragments[tab] = fragment;
			transaction.add(R.id.fl_content, fragment);
		} else {
			transaction.show(fragment);
		}
		// Allowing state loss means a switch after onSaveInstanceState does not throw, though such
		// a change may not survive recreation.
		transaction.commitAllowingStateLoss();
		mCurrentFragment = fragment;
	}

	/**
	 * The default branch covers TAB_GOODS and any unknown value.
	 */
	private Fragment createFragment(int tab) {
		switch (tab) {
		case TAB_SHOP:
			return new TabShopNewFragment();
		case TAB_APPOINTMENT:
			// 与 OrderListActivity 一样, 加入前把选中的状态标签设为第一个
			TabAppointmentFragment.type = TabAppointmentContextFragment.TAB_TYPE_READY;
			return new TabAppointmentFragment();
		default:
			return new TabGoodsNewFragment();
		}
	}

	private void onMenuClicked(String item) {
		if (MENU_LOGOUT.equals(item)) {
			logout();
		} else if (MENU_PWD.equals(item)) {
			openActivity(PwdActivity.class);
		} else if (MENU_USER_INFO.equals(item)) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("user_info_is_can_updata_boolean", true);
			openActivity(UserInfoActivity.class, bundle);
		} else if (MENU_CONCERN.equals(item)) {
			openActivity(ConcernActivity.class);
		} else if (MENU_MY_STORE.equals(item)) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("is_my_shop_boolean", true);
			openActivity(MyStoreActivity.class, bundle);
		} else if (MENU_SHOP_MANAGE.equals(item)) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("is_my_shop_boolean", true);
			// The shop id comes from the session stored by LoginActivity.saveSession.
			bundle.putInt("shop_id_int", SpConfig.getInstance().getInt("shop_id_int"));
			openActivity(ShopDetailInfoActivity.class, bundle);
		} else if (MENU_NOTIFI.equals(item)) {
			openActivity(ShowNotifiActivity.class);
		} else if (MENU_ABOUT.equals(item)) {
			openActivity(AboutActivity.class);
		}
	}

	/**
	 * 清掉会话, 登出聊天, 回到登录页
	 */
	private void logout() {
		// The session is cleared before the chat logout. Both callbacks ignore the result, so
		// returning to login never waits on chat.
		LoginActivity.clearSession();
		AppApplication.getInstance().logout(new EMCallBack() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onError(int code, String message) {
			}
		});
		Intent intent = new Intent(this, LoginActivity.class);
		// CLEAR_TOP plus popAll leaves the login screen as the only one, and finish closes this
		// screen.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		ActivityManager.popAll();
		startActivity(intent);
		finish();
	}
}
