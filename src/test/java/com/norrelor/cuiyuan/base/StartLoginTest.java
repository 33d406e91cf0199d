/*
 * Covers start and login. The application restores a saved user, and the first-use guide stores
 * regions before opening login. Password login saves a session that lets a later start log in by
 * token. Empty fields are refused locally, a notice appears after the same account logs in
 * elsewhere, and logout works from 我的. Each test makes a fresh buyer or drives Robolectric-built
 * activities, then reads results from SpConfig, AppApplication.userInfo and the fake server.
 */
package com.norrelor.cuiyuan.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norrelor.cuiyuan.AppApplication;
import com.norrelor.cuiyuan.AppTestBase;
import com.norrelor.cuiyuan.activity.LoginActivity;
import com.norrelor.cuiyuan.activity.MainActivity;
import com.norrelor.cuiyuan.activity.SplashActivity;
import com.norrelor.cuiyuan.bean.RegionInfo;
import com.norrelor.cuiyuan.common.utils.SpConfig;
import com.norrelor.cuiyuan.db.dao.BasicDataManager;
import com.ralvetix.ui.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

/** The start, the first-use guide and basic data, login, 409, the home screen and logout. */
public class StartLoginTest extends AppTestBase {

	/**
	 * Phone suffix counter for this class's prefix; each newBuyer call increments it so no two
	 * tests share an account.
	 */
	private static int next = 1;

	/** A new buyer account (password 123456) with a phone of this class's own prefix. */
	private String newBuyer() {
		String phone = String.format("17701%06d", next++);
		server.addAccount(phone, "123456", 1, 0);
		return phone;
	}

	@Test
	public void startRestoresTheSavedUser() {
		String phone = newBuyer();
		login(phone, "123456");
		// Clearing the static user and running onCreate again shows the application rebuilds it
		// from what login saved.
		AppApplication.userInfo = null;
		RuntimeEnvironment.getApplication().onCreate();
		assertNotNull(AppApplication.userInfo);
		assertEquals(phone, AppApplication.userInfo.getUserMobile());
		assertEquals(server.userId(phone), AppApplication.userInfo.getUid());
		// onCreate also measures the screen, leaving a positive width.
		assertTrue(AppApplication.screenWidth > 0);
	}

	@Test
	public void firstUseShowsTheGuideStoresBasicDataThenLogin() {
		// An empty region table makes the guide fetch and store regions itself.
		BasicDataManager.getInstance(RuntimeEnvironment.getApplication()).insertRegionList(new ArrayList<RegionInfo>());
		LoginActivity launcher = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// While the first-use flag is unset, the login screen sends the user to the guide first.
		SplashActivity splash = next(launcher, SplashActivity.class);
		View go = splash.findViewById(R.id.btn_go);
		// Five swipes go from page 1 to page 6; the go button stays hidden on each page before the
		// last.
		for (int page = 2; page <= 6; page++) {
			assertEquals(View.GONE, go.getVisibility());
			swipeUp(splash);
		}
		assertEquals(View.VISIBLE, go.getVisibility());
		// both kinds of region are stored (the rows are written one by one on a pool thread)
		waitFor(() -> !BasicDataManager.getInstance(splash).loadRetailRegionList().isEmpty()
				&& !BasicDataManager.getInstance(splash).loadFactoryRegionList().isEmpty());
		go.performClick();
		// go finishes the guide, writes the first-use flag as false and starts login.
		assertTrue(splash.isFinishing());
		assertFalse(SpConfig.getInstance().getBool("is_first_use_boolean", true));
		LoginActivity login = next(splash, LoginActivity.class);
		assertFalse(login.isFinishing());
	}

	private static void swipeUp(SplashActivity splash) {
		long t = SystemClock.uptimeMillis();
		// A drag from y=500 to y=200 within 100 ms is an upward swipe of 300 pixels; the 600 ms
		// idle then runs what the swipe posted.
		splash.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 500, 0));
		splash.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
		splash.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 200, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
	}

	@Test
	public void loginSavesTheSessionAndTheLauncherThenOpensHome() {
		String phone = newBuyer();
		MainActivity main = login(phone, "123456");
		SpConfig sp = SpConfig.getInstance();
		assertEquals(server.userId(phone), sp.getInt("uId_int"));
		assertEquals(server.token(server.userId(phone)), sp.getString("token_string"));
		assertEquals(1, sp.getInt("user_type_int"));
		assertEquals(1, sp.getInt("user_status_int"));
		assertEquals(phone, sp.getString("user_name_string"));
		// The default passed is true, so false proves the flag was written as false for a buyer.
		assertFalse(sp.getBool("isfactory", true));
		assertTrue(sp.getString("userInfo_json_string").contains(phone));
		assertEquals(phone, AppApplication.userInfo.getUserMobile());
		assertNotNull(main);

		// Started again with the saved session: straight to home, which logs in by token and saves the answer.
		server.setUserStatus(server.userId(phone), 2);
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		next(again, MainActivity.class);
		waitFor(() -> sp.getInt("user_status_int") == 2);
		assertEquals(server.token(server.userId(phone)), sp.getString("token_string"));
	}

	@Test
	public void wrongPasswordShowsTheServersPromptAndAnEmptyFieldSendsNothing() {
		String phone = newBuyer();
		SpConfig.getInstance().putBool("is_first_use_boolean", false);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		EditText et_phone = login.findViewById(R.id.et_phone);
		EditText et_pwd = login.findViewById(R.id.et_pwd);

		et_phone.setText(phone);
		et_pwd.setText("654321");
		login.findViewById(R.id.btn_login).performClick();
		waitFor(() -> "密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

		// Empty fields are refused on the device, so each toast is checked at once.
		et_pwd.setText("");
		login.findViewById(R.id.btn_login).performClick();
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		et_phone.setText("");
		et_pwd.setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		assertEquals("请输入手机号/用户名", ShadowToast.getTextOfLatestToast());
		// Had either gone out, the server's answer would replace the toast.
		long end = System.currentTimeMillis() + 500;
		waitFor(() -> System.currentTimeMillis() > end);
		assertEquals("请输入手机号/用户名", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals("", SpConfig.getInstance().getString("token_string"));
	}

	@Test
	public void loggedInElsewhereReturnsToLoginWithTheNotice() {
		String phone = newBuyer();
		MainActivity main = login(phone, "123456");
		// A second password login for the same phone gives the server a new token, so the main
		// screen's saved one is stale and its next request gets the 409 answer.
		post("user/pwdLogin/", "uTelno=" + phone + "&uPassword=123456");
		main.findViewById(R.id.rb_appointment).performClick();
		// That answer finishes the main screen, clears the session and opens login with the notice
		// as an intent extra shown in tv_notice.
		LoginActivity login = next(main, LoginActivity.class);
		String notice = login.getIntent().getStringExtra("token_error_notice_http");
		assertEquals("同一帐号已在其他设备登录，请重新登录", notice);
		TextView tv_notice = login.findViewById(R.id.tv_notice);
		assertEquals(View.VISIBLE, tv_notice.getVisibility());
		assertEquals(notice, tv_notice.getText().toString());
		assertTrue(main.isFinishing());
		assertFalse(LoginActivity.hasSession());
	}

	@Test
	public void homeHasItsTabsAndLogoutComesFirstInMine() {
		String phone = newBuyer();
		MainActivity main = login(phone, "123456");
		TextView title = main.findViewById(R.id.tvTitle);
		assertEquals("商品", title.getText().toString());
		main.findViewById(R.id.rb_shop).performClick();
		assertEquals("厂商", title.getText().toString());
		main.findViewById(R.id.rb_mine).performClick();
		assertEquals("我的", title.getText().toString());
		ListView menu = main.findViewById(R.id.lv_menu);
		assertEquals(View.VISIBLE, menu.getVisibility());
		// Logout is entry 0, which is why the other tests start their menu walks at 1.
		assertEquals("退出登录", menu.getAdapter().getItem(0));

		// The click clears the session, the static user and the saved user JSON, then starts
		// login.
		menu.performItemClick(null, 0, 0);
		assertFalse(LoginActivity.hasSession());
		assertNull(AppApplication.userInfo);
		assertEquals("", SpConfig.getInstance().getString("userInfo_json_string"));
		LoginActivity login = next(main, LoginActivity.class);
		assertFalse(login.isFinishing());
	}
}
