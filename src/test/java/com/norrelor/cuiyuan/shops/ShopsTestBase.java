package com.norrelor.cuiyuan.shops;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.norrelor.cuiyuan.AppTestBase;
import com.norrelor.cuiyuan.bean.BasicDataBean;
import com.norrelor.cuiyuan.bean.RegionInfo;
import com.norrelor.cuiyuan.db.base.DBManager;
import com.norrelor.cuiyuan.db.dao.BasicDataManager;
import com.norrelor.cuiyuan.framework.base.ui.BaseListAdapter;

import org.robolectric.RuntimeEnvironment;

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

	/** The items the list's adapter holds (goods lists show two to a row). */
	@SuppressWarnings("unchecked")
	static <T> List<T> items(ListView list) {
		return new ArrayList<T>(((BaseListAdapter<T>) unwrap(list)).getAllDatas());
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

	/** Waits until every factory region of the server's basic data is stored: the rows are written one by one on a pool thread. */
	static void waitForFactoryRegions() {
		int regions = 0;
		for (RegionInfo region : new Gson().fromJson(post("user/getBasicData/", ""), BasicDataBean.class).getRegionList()) {
			regions += region.getIsFactoryregion();
		}
		final int stored = regions;
		waitFor(() -> BasicDataManager.getInstance(RuntimeEnvironment.getApplication()).loadFactoryRegionList().size() == stored);
	}

	/** Taps an item of an adapter view (a popup's list or grid, a menu). */
	static void tapItem(AdapterView<?> view, int position) {
		View item = view.getAdapter().getView(position, null, view);
		view.performItemClick(item, position, view.getAdapter().getItemId(position));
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
