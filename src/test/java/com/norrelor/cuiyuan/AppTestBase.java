package com.norrelor.cuiyuan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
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
import com.norrelor.cuiyuan.framework.common.AppThreadPool;

import org.junit.After;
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
import java.util.ArrayList;
import java.util.List;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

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
		DeviceImages.rows.clear();
		Robolectric.setupContentProvider(DeviceImages.class, MediaStore.AUTHORITY);
	}

	/** Lets the test's requests answer before the next test starts: a late 409 would open LoginActivity there. */
	@After
	public void awaitRequests() throws Exception {
		Field executor = AppThreadPool.class.getDeclaredField("mExecutor");
		executor.setAccessible(true);
		ThreadPoolExecutor pool = (ThreadPoolExecutor) executor.get(AppThreadPool.getInstance(AppThreadPool.ENUM_Thread_Level.TL_common));
		waitFor(() -> pool.getActiveCount() == 0);
	}

	/** The phone's MediaStore, which Robolectric lacks: its images (newest first, as ImgFetcher asks), without thumbnails. */
	public static class DeviceImages extends ContentProvider {

		public static final List<String[]> rows = new ArrayList<String[]>();

		public static void add(String path, String bucket) {
			rows.add(0, new String[] { String.valueOf(rows.size() + 1), path, bucket,
					String.valueOf(1700000000 + rows.size()) });
		}

		/**
		 * The media scan that a camera intent's file Uri goes through in an app targeting below 30 (this one targets
		 * 22): the file's content Uri, which here names the file by its path.
		 */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, new Uri.Builder().scheme("content").authority(MediaStore.AUTHORITY).path(arg).build());
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(projection);
			if (uri.getPath().contains("thumbnails")) {
				return cursor;
			}
			for (String[] row : rows) {
				Object[] values = new Object[projection.length];
				for (int i = 0; i < projection.length; i++) {
					String column = projection[i];
					values[i] = MediaStore.Images.Media._ID.equals(column) ? row[0]
							: MediaStore.Images.Media.DATA.equals(column) ? row[1]
									: MediaStore.Images.Media.BUCKET_DISPLAY_NAME.equals(column) ? row[2] : row[3];
				}
				cursor.addRow(values);
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/*";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Logs in through LoginActivity's form, as a user does after the guide, and returns the MainActivity it opens. */
	public static MainActivity login(String phone, String password) {
		return loggedIn(phone, password).get();
	}

	/** Like login(), but keeps MainActivity's controller (to recreate it). */
	public static ActivityController<MainActivity> loggedIn(String phone, String password) {
		SpConfig.getInstance().putBool("is_first_use_boolean", false);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_phone)).setText(phone);
		((EditText) login.findViewById(R.id.et_pwd)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		return started(login, MainActivity.class);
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

	/** Opens an item of MainActivity's 我的 tab and returns the screen it starts. */
	public static <T extends Activity> T menu(MainActivity main, String item, Class<T> type) {
		openMenu(main, item);
		return next(main, type);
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
			View item = list.getAdapter().getView(i, null, list);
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
