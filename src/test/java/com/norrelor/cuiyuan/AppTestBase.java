package com.norrelor.cuiyuan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
}
