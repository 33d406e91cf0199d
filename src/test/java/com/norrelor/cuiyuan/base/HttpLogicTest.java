/*
 * Drives HttpLogic against the test server that AppTestBase starts, and records both delivery
 * routes: handler messages are copied into messages, and HttpCallBack calls are appended to
 * callbacks. Each test fires requests, then uses waitFor to run the main looper until the expected
 * number of results has arrived. It then checks the message codes, the beans passed back, and what
 * LoginActivity shows or starts. Failure cases move the test_url setting to a closed port or
 * remove the active network; the 409 case logs the same account in a second time through a direct
 * post.
 */
package com.norrelor.cuiyuan.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;

import com.google.gson.Gson;
import com.norrelor.cuiyuan.AppTestBase;
import com.norrelor.cuiyuan.activity.LoginActivity;
import com.norrelor.cuiyuan.activity.PwdActivity;
import com.norrelor.cuiyuan.bean.BasicDataBean;
import com.norrelor.cuiyuan.bean.CommonBean;
import com.norrelor.cuiyuan.bean.LoginBean;
import com.norrelor.cuiyuan.bean.params.BasicDataParams;
import com.norrelor.cuiyuan.bean.params.LoginParams;
import com.norrelor.cuiyuan.common.constants.SPConstant;
import com.norrelor.cuiyuan.common.constants.URLConstant;
import com.norrelor.cuiyuan.common.logic.RegisterLogic;
import com.norrelor.cuiyuan.common.utils.SpConfig;
import com.norrelor.cuiyuan.framework.interfaces.HttpCallBack;
import com.norrelor.cuiyuan.framework.logic.HttpLogic;
import com.norrelor.cuiyuan.framework.net.HttpResultNet;
import com.ralvetix.ui.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/** HttpLogic's success, failure, no-network and 409 paths, which every screen's requests rest on. */
public class HttpLogicTest extends AppTestBase {

	private final List<Message> messages = new ArrayList<Message>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// The message is copied because the looper recycles the original once handleMessage
			// returns.
			messages.add(Message.obtain(msg));
		}
	};
	private final List<Object> callbacks = new ArrayList<Object>();

	/**
	 * Each callback adds one entry: "pre" plus the code from onPreRequest, the bean itself on
	 * success, or "failure" plus the code on failure. Tests count entries to know when results
	 * have arrived.
	 */
	private <T> HttpCallBack<T> recorder() {
		return new HttpCallBack<T>() {
			@Override
			public void onPreRequest(HttpResultNet result) {
				super.onPreRequest(result);
				callbacks.add("pre " + result.getCode());
			}

			@Override
			public void onSuccess(T t) {
				callbacks.add(t);
			}

			@Override
			public void onFailure(HttpResultNet result) {
				callbacks.add("failure " + result.getCode());
			}
		};
	}

	/** Points the app at a port where nothing listens. */
	private static void pointAtNothing() throws Exception {
		int port;
		// Port 0 gets a free port from the system; the socket closes at once, so nothing listens
		// there when the app's requests go out.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		SpConfig.getInstance().putString(SPConstant.URL_TEST_PREFERENCE, "http://127.0.0.1:" + port + "/index.php/");
	}

	@Test
	public void successAndFailureReachTheHandlerAndTheCallback() throws Exception {
		HttpLogic.getInstance(new BasicDataBean()).postSynURL(handler, new BasicDataParams());
		HttpLogic.getInstance(new BasicDataBean()).postSynURL(new BasicDataParams(), this.<BasicDataBean>recorder());
		// The same request goes by both routes; the asserts wait for one message and one callback.
		waitFor(() -> messages.size() == 1 && callbacks.size() == 1);
		assertEquals(2000, messages.get(0).what);
		BasicDataBean bean = (BasicDataBean) messages.get(0).obj;
		assertEquals(200, bean.getCode());
		assertFalse(bean.getRegionList().isEmpty());
		assertEquals(200, ((BasicDataBean) callbacks.get(0)).getCode());

		pointAtNothing();
		messages.clear();
		callbacks.clear();
		LoginBean sample = new LoginBean();
		HttpLogic.getInstance(sample).postSynURL(handler, new LoginParams("13800000001", "123456"));
		// With the trailing 7, the failed request comes back as a message whose what is 7, as
		// asserted below.
		HttpLogic.getInstance(new LoginBean()).postSynURL(handler, new LoginParams("13800000001", "123456"), 7);
		HttpLogic.getInstance(new LoginBean()).postSynURL(new LoginParams("13800000001", "123456"),
				this.<LoginBean>recorder());
		waitFor(() -> messages.size() == 2 && callbacks.size() == 1);
		// The handler requests finish on pool threads, so their messages can arrive in either
		// order; the failure is picked out by its what value.
		Message failure = messages.get(0).what == 4000 ? messages.get(0) : messages.get(1);
		assertEquals(4000, failure.what);
		// The failure message carries the very bean instance that was passed to getInstance.
		assertSame(sample, failure.obj);
		assertEquals(7, (messages.get(0) == failure ? messages.get(1) : messages.get(0)).what);
		assertEquals("failure 999", callbacks.get(0));

		SpConfig.getInstance().putBool("is_first_use_boolean", false);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_phone)).setText("13800000001");
		((EditText) login.findViewById(R.id.et_pwd)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		// Through the login form, the same connection failure becomes a toast, and no activity is
		// started.
		waitFor(() -> "服务器连接超时，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void noNetworkSendsNothingAndSaysSo() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Without an active network, both routes report code -2: the handler as a message with
		// what -10001, the callback through onPreRequest.
		shadowOf(cm).setActiveNetworkInfo(null);
		String phone = "17705000001";
		RegisterLogic.getInstance().getVrfCodeByTelno(handler, phone, 9, "http://x.example/index.php/user/getVrfcode/");
		HttpLogic.getInstance(new CommonBean()).postSynURL(new BasicDataParams(), this.<CommonBean>recorder());
		waitFor(() -> messages.size() == 1 && callbacks.size() == 1);
		assertEquals(-10001, messages.get(0).what);
		assertEquals(-2, ((HttpResultNet) messages.get(0).obj).getCode());
		assertEquals("pre -2", callbacks.get(0));
		// No SMS code was recorded for the phone, so the verification request never reached the
		// server.
		assertNull(server.lastSmsCode(phone));

		SpConfig.getInstance().putBool("is_first_use_boolean", false);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_phone)).setText("13800000001");
		((EditText) login.findViewById(R.id.et_pwd)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		waitFor(() -> "网络连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void a409EndsTheSessionOpensLoginAndFlagsOnlyTheFirst() {
		String phone = "17705000002";
		server.addAccount(phone, "123456", 1, 0);
		LoginBean session = new Gson().fromJson(
				post("user/pwdLogin/", "uTelno=" + phone + "&uPassword=123456"), LoginBean.class);
		// Stores the session from the direct post, so the app holds a token without going through
		// the form.
		LoginActivity.saveSession(session);
		// The screen in front, from which the 409 handling starts LoginActivity and which it
		// finishes.
		PwdActivity screen = Robolectric.buildActivity(PwdActivity.class).setup().get();
		// After this second login the saved session is out of date, which is the 409 case this
		// test drives.
		post("user/pwdLogin/", "uTelno=" + phone + "&uPassword=123456"); // another device

		HttpLogic.getInstance(new LoginBean()).postSynURL(handler, URLConstant.TOKEN_LOGIN, 5);
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent first = shadowOf(screen).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), first.getComponent().getClassName());
		assertEquals("同一帐号已在其他设备登录，请重新登录", first.getStringExtra("token_error_notice_http"));
		assertTrue(first.getBooleanExtra("is_token_error_http", false));
		assertTrue(screen.isFinishing());

		// A second 409 still opens LoginActivity with the notice but without the
		// is_token_error_http extra.
		HttpLogic.getInstance(new LoginBean()).postSynURL(handler, URLConstant.TOKEN_LOGIN, 5);
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent second = shadowOf(screen).getNextStartedActivity();
		assertNotNull(second.getStringExtra("token_error_notice_http"));
		assertFalse(second.hasExtra("is_token_error_http"));
		// Neither 409 request delivers a message to the handler.
		assertTrue(messages.isEmpty());

		// LoginActivity built from the first intent shows the fragment tagged token_error, and the
		// saved session has been cleared.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, first).setup().get();
		assertNotNull(login.getSupportFragmentManager().findFragmentByTag("token_error"));
		assertFalse(LoginActivity.hasSession());
	}
}
