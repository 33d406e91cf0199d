package com.norrelor.cuiyuan.shops;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.norrelor.cuiyuan.AppTestBase;
import com.norrelor.cuiyuan.activity.MainActivity;
import com.norrelor.cuiyuan.db.base.DBManager;
import com.norrelor.cuiyuan.framework.base.ui.BaseListAdapter;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Helpers shared by the factory and follow tests: seeded accounts, list rows, popups, results. */
abstract class ShopsTestBase extends AppTestBase {

	private static int counter = 0;

	/** A phone number no other account in this run has: the class's 7-digit prefix and a counter. */
	static String phone(String prefix) {
		return prefix + String.format("%04d", ++counter);
	}

	/** Adds a factory account (password 123456) in a region and returns its shop id. */
	static int factory(String phone, int regionId) {
		return server.shopId(server.addAccount(phone, "123456", 2, regionId));
	}

	/** Adds a buyer account (password 123456) and returns its user id. */
	static int buyer(String phone) {
		return server.addAccount(phone, "123456", 1, 1);
	}

	/** Empties the regions table, as on an install whose regions aren't loaded yet (the database outlives a test). */
	static void forgetRegions() {
		DBManager.getInstance(RuntimeEnvironment.getApplication()).getDaoSession().getRegionListDao().deleteAll();
	}

	/** The fragment of the given class that the activity holds. */
	static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	/** The list's own adapter (inside its header/footer wrapper). */
	static ListAdapter rowsOf(ListView list) {
		ListAdapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** The items the list's adapter holds (goods lists show two to a row). */
	@SuppressWarnings("unchecked")
	static <T> List<T> items(ListView list) {
		return new ArrayList<T>(((BaseListAdapter<T>) rowsOf(list)).getAllDatas());
	}

	static int count(ListView list) {
		return items(list).size();
	}

	/** The view the list's adapter makes for a data row, as the list shows it. */
	static View row(ListView list, int position) {
		return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
	}

	/** Scrolls to the end of the list and stops there, which asks for the next page. */
	static void loadMore(ListView list) {
		// the last row (the footer below it can't be selected)
		list.setSelection(list.getAdapter().getCount() - list.getFooterViewsCount() - 1);
		waitFor(() -> list.getLastVisiblePosition() >= list.getAdapter().getCount() - 1);
		((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Pulls the list down: the refresh listener the screen set on the layout runs. */
	static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
		Field field = SwipeRefreshLayout.class.getDeclaredField("mListener");
		field.setAccessible(true);
		layout.setRefreshing(true);
		((SwipeRefreshLayout.OnRefreshListener) field.get(layout)).onRefresh();
	}

	static PopupWindow popup() {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		if (popup == null || !popup.isShowing()) {
			throw new AssertionError("no popup shown");
		}
		return popup;
	}

	/** Taps an item of an adapter view (a popup's list or grid, a menu). */
	static void tapItem(AdapterView<?> view, int position) {
		View item = view.getAdapter().getView(position, null, view);
		view.performItemClick(item, position, view.getAdapter().getItemId(position));
	}

	/** Opens a 我的 menu entry of MainActivity. */
	static void openMenu(MainActivity main, String entry) {
		main.findViewById(com.ralvetix.ui.R.id.rb_mine).performClick();
		ListView menu = (ListView) main.findViewById(com.ralvetix.ui.R.id.lv_menu);
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			if (entry.equals(menu.getAdapter().getItem(i))) {
				tapItem(menu, i);
				return;
			}
		}
		throw new AssertionError("no menu entry " + entry);
	}

	/** Hands what a finished screen set as its result back to the one that started it. */
	static void handBack(Activity from, Activity to) {
		if (!from.isFinishing()) {
			throw new AssertionError(from.getClass().getSimpleName() + " did not finish");
		}
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		waitFor(() -> true);
	}
}
