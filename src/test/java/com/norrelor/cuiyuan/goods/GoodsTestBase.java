package com.norrelor.cuiyuan.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norrelor.cuiyuan.AppTestBase;
import com.norrelor.cuiyuan.activity.LoginActivity;
import com.norrelor.cuiyuan.activity.MainActivity;
import com.norrelor.cuiyuan.activity.SplashActivity;
import com.norrelor.cuiyuan.adapter.NewGoodGridAdapter;
import com.norrelor.cuiyuan.bean.GoodsInfo;
import com.norrelor.cuiyuan.db.dao.BasicDataManager;
import com.norrelor.cuiyuan.fragment.TabGoodsNewFragment;
import com.ralvetix.ui.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** What the goods tests share: accounts and goods of their own, the first start, and reading the goods grid. */
abstract class GoodsTestBase extends AppTestBase {

	private static int next = 1;

	/** A phone no account has yet (this package's prefix 17706). */
	static String newPhone() {
		String phone;
		do {
			phone = String.format("17706%06d", next++);
		} while (server.userId(phone) >= 0);
		return phone;
	}

	/** A new buyer, logged in through the app's form (a returning user: the guide is not shown). */
	static MainActivity buyer() {
		String phone = newPhone();
		server.addAccount(phone, "123456", 1, 0);
		return login(phone, "123456");
	}

	/** A new factory's shop id. */
	static int newShop() {
		return server.shopId(server.addAccount(newPhone(), "123456", 2, 0));
	}

	/** A goods item of the shop with these fields; returns its id. */
	static int goods(int shopId, String title, int typeId, int cateId, int patternId, int colorId, int materialId,
			int priceRangeId, int inlay, int cert) {
		int id = server.addGoods(shopId, title, title);
		server.setGoodsFields(id, typeId, cateId, patternId, colorId, materialId, priceRangeId, inlay, cert);
		return id;
	}

	/** A first start: the launcher opens the guide, which stores the basic data; then login. */
	static MainActivity firstStart() {
		String phone = newPhone();
		server.addAccount(phone, "123456", 1, 0);
		LoginActivity launcher = Robolectric.buildActivity(LoginActivity.class).setup().get();
		SplashActivity splash = next(launcher, SplashActivity.class);
		// the guide writes the tables one after another on a pool thread, the specs last
		waitFor(() -> BasicDataManager.getInstance(splash).loadSpecList().size() > 0);
		splash.findViewById(R.id.btn_go).performClick();
		LoginActivity login = next(splash, LoginActivity.class);
		((EditText) login.findViewById(R.id.et_phone)).setText(phone);
		((EditText) login.findViewById(R.id.et_pwd)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		MainActivity main = next(login, MainActivity.class);
		awaitLoad();
		return main;
	}

	static String phoneOf(MainActivity main) {
		return com.norrelor.cuiyuan.common.utils.SpConfig.getInstance().getString("user_name_string");
	}

	static TabGoodsNewFragment tab(MainActivity main) {
		waitFor(() -> main.getSupportFragmentManager().getFragments().size() > 0);
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof TabGoodsNewFragment) {
				TabGoodsNewFragment tab = (TabGoodsNewFragment) f;
				waitFor(() -> tab.getView() != null && rows(tab.getView()).size() > 0);
				awaitLoad();
				return tab;
			}
		}
		throw new AssertionError("no goods tab");
	}

	/** Waits until the latest loading dialog is closed (the answer arrived). */
	static void awaitLoad() {
		waitFor(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d == null || !d.isShowing();
		});
	}

	static void click(View root, int id) {
		root.findViewById(id).performClick();
		awaitLoad();
	}

	static NewGoodGridAdapter adapter(View root) {
		return (NewGoodGridAdapter) unwrap((ListView) root.findViewById(R.id.newCustomRefreshListView));
	}

	static List<GoodsInfo> rows(View root) {
		return adapter(root).getAllDatas();
	}

	static List<Integer> ids(View root) {
		List<Integer> ids = new ArrayList<Integer>();
		for (GoodsInfo g : rows(root)) {
			ids.add(g.getGoodsId());
		}
		return ids;
	}

	interface Rule {
		boolean holds(GoodsInfo g);
	}

	/** Every row keeps the rule, and the given goods are among them. */
	static void assertRows(View root, Rule rule, int... present) {
		List<GoodsInfo> rows = rows(root);
		assertFalse(rows.isEmpty());
		for (GoodsInfo g : rows) {
			assertTrue("row " + g.getGoodsId() + " " + g.getGoodsSn(), rule.holds(g));
		}
		for (int id : present) {
			assertTrue("missing " + id, ids(root).contains(id));
		}
	}

	/** A grid row's view (two cells), bound by the adapter as the list does. */
	static View cell(View root, int row) {
		ListView list = (ListView) root.findViewById(R.id.newCustomRefreshListView);
		return adapter(root).getView(row, null, list);
	}

	/** Scrolls to the list's end, where it asks for more. */
	static void loadMore(View root) {
		ListView list = (ListView) root.findViewById(R.id.newCustomRefreshListView);
		list.setSelection(list.getCount() - 2);
		list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
		assertEquals(list.getCount() - 1, list.getLastVisiblePosition());
		((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	static String footer(View root) {
		return ((TextView) root.findViewById(R.id.framework_tv_load_more)).getText().toString();
	}
}
