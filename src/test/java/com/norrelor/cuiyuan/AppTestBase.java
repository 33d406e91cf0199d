package com.norrelor.cuiyuan;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrelor.cuiyuan.common.constants.SPConstant;
import com.norrelor.cuiyuan.common.utils.SpConfig;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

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
