/*
 * Drives the logged-in main screen for a buyer account (type 1) and a factory account (type 2). It
 * clicks each bottom tab, then each 我的 entry, and builds and runs every activity those clicks
 * start. openAll creates the account and walks the screens. It hands each started intent to start,
 * which launches the activity and checks that it stays open. settle gives answers from background
 * threads time to arrive and lets the main looper run them.
 */
package com.norrelor.cuiyuan.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.norrelor.cuiyuan.AppTestBase;
import com.norrelor.cuiyuan.activity.LoginActivity;
import com.norrelor.cuiyuan.activity.MainActivity;
import com.norrelor.cuiyuan.activity.ShopSearchActivity;
import com.norrelor.cuiyuan.fragment.TabGoodsNewFragment;
import com.ralvetix.ui.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Every MainActivity tab and every 我的 entry opens, for a buyer and for a factory, without a crash; a recreation keeps one tab. */
public class MainScreensTest extends AppTestBase {

	/**
	 * Phone suffix shared by every test here; each new account takes one and increments it, so no
	 * two accounts in a run share a number.
	 */
	private static int next = 1;

	/** Lets the screen's first requests be answered and shown. */
	private static void settle() {
		// The real wall-clock wait lets off-thread answers arrive; the looper idle then runs what
		// they posted.
		long end = System.currentTimeMillis() + 300;
		waitFor(() -> System.currentTimeMillis() > end);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** Opens every tab and every 我的 entry but 退出登录; returns the names of the screens the entries opened. */
	private static List<String> openAll(int userType) {
		String phone = String.format("17704%06d", next++);
		server.addAccount(phone, "123456", userType, 0);
		LoginActivity.clearSession();
		MainActivity main = login(phone, "123456");
		int[] tabs = {R.id.rb_goods, R.id.rb_shop, R.id.rb_appointment, R.id.rb_mine};
		for (int tab : tabs) {
			main.findViewById(tab).performClick();
			settle();
		}
		main.findViewById(R.id.rb_shop).performClick();
		main.findViewById(R.id.rl_search).performClick();
		start(main, ShopSearchActivity.class.getName());

		main.findViewById(R.id.rb_mine).performClick();
		ListView menu = main.findViewById(R.id.lv_menu);
		assertEquals(View.VISIBLE, menu.getVisibility());
		List<String> opened = new ArrayList<String>();
		// Starts at 1 because entry 0 is logout, which would end the session; pairing each click
		// with start drains the started intents one at a time.
		for (int i = 1; i < menu.getAdapter().getCount(); i++) {
			menu.performItemClick(null, i, i);
			opened.add(start(main, null));
		}
		assertTrue(!main.isFinishing());
		return opened;
	}

	/** Runs the activity the main screen started and lets it load; returns its simple name. */
	private static String start(MainActivity main, String expected) {
		// Waits until an intent is queued, then removes it, so the next call sees only its own.
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent intent = shadowOf(main).getNextStartedActivity();
		String name = intent.getComponent().getClassName();
		if (expected != null) {
			assertEquals(expected, name);
		}
		try {
			Activity screen = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup()
					.get();
			settle();
			assertTrue(name, !screen.isFinishing());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
		// For example, com.norrelor.cuiyuan.activity.PwdActivity becomes PwdActivity, matching the
		// expected lists.
		return name.substring(name.lastIndexOf('.') + 1);
	}

	@Test
	public void aRecreatedMainScreenShowsOnlyTheNewTab() {
		String phone = String.format("17704%06d", next++);
		server.addAccount(phone, "123456", 1, 0);
		ActivityController<MainActivity> main = loggedIn(phone, "123456");
		main.get().findViewById(R.id.rb_appointment).performClick();
		settle();
		main.recreate();
		settle();
		List<Fragment> shown = new ArrayList<Fragment>();
		for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
			if (f.getId() == R.id.fl_content && !f.isHidden()) {
				shown.add(f);
			}
		}
		// After recreation, the fragment of the tab chosen before must not stay visible beside the
		// restored one: exactly one non-hidden fragment in fl_content is expected.
		assertEquals(1, shown.size());
		assertTrue(shown.get(0) instanceof TabGoodsNewFragment);
	}

	@Test
	public void buyerAndFactoryOpenEveryTabAndEntry() {
		assertEquals("[PwdActivity, UserInfoActivity, ConcernActivity, ShowNotifiActivity, AboutActivity]",
				openAll(1).toString());
		// The factory list has two entries more than the buyer's, so the 我的 menu depends on the
		// user type.
		assertEquals("[PwdActivity, UserInfoActivity, ConcernActivity, MyStoreActivity, ShopDetailInfoActivity,"
				+ " ShowNotifiActivity, AboutActivity]", openAll(2).toString());
	}
}
