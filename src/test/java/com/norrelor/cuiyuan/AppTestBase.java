package com.norrelor.cuiyuan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norrelor.cuiyuan.activity.LoginActivity;
import com.norrelor.cuiyuan.activity.MainActivity;

import com.norrelor.cuiyuan.common.constants.SPConstant;
import com.norrelor.cuiyuan.common.utils.SpConfig;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import com.ralvetix.ui.R;

import standin.StandInServer;

/**
 * Runs the app under Robolectric against the stand-in server: the server starts once, and before each test the app's
 * test_url setting points at it, as the start command does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected static StandInServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		if (server == null) {
			server = StandInServer.start(0);
		}
	}

	@Before
	public void pointAtServer() {
		SpConfig.getInstance().putString(SPConstant.URL_TEST_PREFERENCE, server.baseUrl());
	}

	/** Logs in through LoginActivity's form, as a user does after the guide, and returns the MainActivity it opens. */
	public static MainActivity login(String phone, String password) {
		SpConfig.getInstance().putBool("is_first_use_boolean", false);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_phone)).setText(phone);
		((EditText) login.findViewById(R.id.et_pwd)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		return next(login, MainActivity.class);
	}

	/** Waits until the activity starts another one, and runs that one (built from the intent it was given). */
	public static <T extends Activity> T next(Activity from, Class<T> expected) {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (!expected.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("started " + intent.getComponent().getClassName() + ", not " + expected.getName());
		}
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** Runs the main looper until the condition holds: HttpLogic answers on a pool thread and posts to it. */
	public static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 15000;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out waiting");
				}
				Thread.sleep(20);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** The text of every shown TextView (buttons and edit boxes included) under the view, one per line. */
	public static String textOf(View view) {
		StringBuilder sb = new StringBuilder();
		collectText(view, sb);
		return sb.toString();
	}

	private static void collectText(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.length() > 0) {
				sb.append(text).append('\n');
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectText(group.getChildAt(i), sb);
			}
		}
	}

	/** Like next(), but keeps the controller (to pause, resume or hand a new intent to the screen). */
	public static <T extends Activity> ActivityController<T> started(Activity from, Class<T> type) {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (!type.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("started " + intent.getComponent().getClassName() + ", not " + type.getName());
		}
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** Taps the entry of MainActivity's 我的 tab that reads so. */
	public static void openMenu(MainActivity main, String entry) {
		main.findViewById(R.id.rb_mine).performClick();
		ListView menu = main.findViewById(R.id.lv_menu);
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			if (entry.equals(menu.getAdapter().getItem(i))) {
				menu.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no menu entry " + entry);
	}

	/** The fragment of the given class that the activity holds. */
	public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	/** Taps the confirm button of the CYDialog (tag "dialog") that the fragment manager shows. */
	public static void confirm(FragmentManager fm) {
		waitFor(() -> fm.findFragmentByTag("dialog") != null && fm.findFragmentByTag("dialog").getView() != null);
		((DialogFragment) fm.findFragmentByTag("dialog")).getView().findViewById(R.id.btn_right).performClick();
	}

	/** The popup window shown last, which must be showing. */
	public static PopupWindow popup() {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		if (popup == null || !popup.isShowing()) {
			throw new AssertionError("no popup shown");
		}
		return popup;
	}

	/** Taps the entry of a popup's list or grid that shows this text. */
	public static void clickItem(PopupWindow popup, int listId, String text) {
		AdapterView<?> list = (AdapterView<?>) popup.getContentView().findViewById(listId);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View item = list.getAdapter().getView(i, null, (ViewGroup) list);
			if (textOf(item).trim().equals(text)) {
				list.performItemClick(item, i, i);
				return;
			}
		}
		throw new AssertionError("no entry " + text + " in " + listId);
	}

	/** The list's own adapter (inside its header/footer wrapper). */
	public static ListAdapter unwrap(ListView list) {
		ListAdapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** Pulls the list down: the refresh listener the screen set on the layout runs. */
	public static void pullToRefresh(SwipeRefreshLayout layout) {
		try {
			Field field = SwipeRefreshLayout.class.getDeclaredField("mListener");
			field.setAccessible(true);
			layout.setRefreshing(true);
			((SwipeRefreshLayout.OnRefreshListener) field.get(layout)).onRefresh();
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/** The first view with that id among the group's children (the rows a list shows). */
	public static View findById(ViewGroup group, int id) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View found = group.getChildAt(i).findViewById(id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Posts a form body to the server directly (to set up what a test needs) and returns its JSON answer. */
	public static String post(String action, String form) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(server.baseUrl() + action).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
			try (InputStream in = conn.getInputStream()) {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) > 0;) {
					bytes.write(buf, 0, n);
				}
				return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
