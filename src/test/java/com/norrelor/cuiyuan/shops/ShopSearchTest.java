/*
 * Tests factory search: ShopSearchActivity runs a keyword into two short result lists, by shop
 * name and by owner, each capped at three rows with a footer leading to ShopSearchMoreActivity.
 * The search helper types into etSearch and presses btnOpt, and byName and byOwner read the search
 * field that openSearch sets. The more screen is checked for carrying the keyword and region,
 * paging by 20, and clearing its rows when a keyword finds nothing. Sorting and region filtering
 * reuse the same popups as the factory tab.
 */
package com.norrelor.cuiyuan.shops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norrelor.cuiyuan.activity.MainActivity;
import com.norrelor.cuiyuan.activity.ShopSearchActivity;
import com.norrelor.cuiyuan.activity.ShopSearchMoreActivity;
import com.norrelor.cuiyuan.bean.ShopInfo;
import com.norrelor.cuiyuan.view.popwindow.entity.AreaFilterItem;
import com.ralvetix.ui.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Factory search: ShopSearchActivity's two lists (searchType 1 by shop name, 2 by owner), ShopSearchMoreActivity. */
public class ShopSearchTest extends ShopsTestBase {

	private ShopSearchActivity search;

	/**
	 * The search button lives on the factory tab, so that tab is opened first.
	 */
	private ShopSearchActivity openSearch() {
		String phone = phone("1370803");
		buyer(phone);
		MainActivity main = login(phone, "123456");
		main.findViewById(R.id.rb_shop).performClick();
		main.findViewById(R.id.rl_search).performClick();
		search = next(main, ShopSearchActivity.class);
		return search;
	}

	private void search(String keyword) {
		((EditText) search.findViewById(R.id.etSearch)).setText(keyword);
		search.findViewById(R.id.btnOpt).performClick();
	}

	private ListView byName() {
		return (ListView) search.findViewById(R.id.lvShopName);
	}

	private ListView byOwner() {
		return (ListView) search.findViewById(R.id.lvShopMaster);
	}

	/**
	 * Finds the footer as a child view of the list.
	 */
	private static View footer(ListView list) {
		return list.findViewById(R.id.tvFooterMore);
	}

	/**
	 * A linear scan of one list's items; it gives -1 when the shop is absent.
	 */
	private static int indexOf(ListView list, int shopId) {
		List<ShopInfo> shops = items(list);
		for (int i = 0; i < shops.size(); i++) {
			if (shops.get(i).getShopId() == shopId) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void theKeywordIsRequiredAndFindsFactoriesByNameAndByOwner() {
		// A prefix of its own, so the shop and owner names built from it match only the four
		// factories below.
		String prefix = "1370813";
		for (int i = 0; i < 4; i++) {
			factory(phone(prefix), 13);
		}
		openSearch();
		search("");
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		// An empty keyword is refused before any request, so both lists stay empty.
		assertEquals(0, count(byName()) + count(byOwner()));

		// by shop name (店铺<phone>): three rows and 更多结果; nobody's name holds it
		search("店铺" + prefix);
		// Four factories match but the list stops at three, and the owner list is hidden because
		// no owner's name holds this keyword.
		waitFor(() -> count(byName()) == 3 && byOwner().getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, footer(byName()).getVisibility());
		for (Object shop : items(byName())) {
			assertTrue(((ShopInfo) shop).getShopName().startsWith("店铺" + prefix));
		}

		// by owner (u<phone>)
		search("u" + prefix);
		waitFor(() -> count(byOwner()) == 3 && byName().getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, footer(byOwner()).getVisibility());
		for (Object shop : items(byOwner())) {
			assertTrue(((ShopInfo) shop).getShopMaster().startsWith("u" + prefix));
		}

		// the sort re-runs the search: 最新入驻 puts the later of two seeded factories first
		search("翠");
		waitFor(() -> byName().getVisibility() == View.VISIBLE && indexOf(byName(), 1) >= 0);
		// The default sort lists seeded factory 1 before 2.
		assertTrue(indexOf(byName(), 1) < indexOf(byName(), 2));
		search.findViewById(R.id.ll_order).performClick();
		// Position 1 picks the second sort entry, and the search runs again with it.
		tapItem((ListView) popup().getContentView().findViewById(R.id.listView), 1);
		waitFor(() -> indexOf(byName(), 2) >= 0 && indexOf(byName(), 2) < indexOf(byName(), 1));
	}

	@Test
	public void moreResultsArePagedAndKeepTheKeywordSortAndRegion() {
		String prefix = "1370823";
		// Half the factories fall in each of two regions, so whichever region the filter keeps
		// holds 22 of them: a page of 20 plus two.
		for (int i = 0; i < 44; i++) {
			factory(phone(prefix), i % 2 == 0 ? 12 : 13);
		}
		// Empties the regions table so that the first filter tap starts the load.
		forgetRegions();
		openSearch();
		search("店铺" + prefix);
		waitFor(() -> count(byName()) == 3);

		// 热门城市 平洲 (the first tap loads the regions)
		search.findViewById(R.id.ll_filter).performClick();
		waitForFactoryRegions();
		search.findViewById(R.id.ll_filter).performClick();
		View content = popup().getContentView();
		AdapterView<?> areas = (AdapterView<?>) content.findViewById(R.id.gvArea);
		for (int i = 0; i < areas.getAdapter().getCount(); i++) {
			if ("平洲".equals(((AreaFilterItem) areas.getAdapter().getItem(i)).areaName)) {
				tapItem(areas, i);
			}
		}
		content.findViewById(R.id.tvOk).performClick();
		// The name list still shows three rows, now from the chosen region.
		waitFor(() -> count(byName()) == 3 && "平洲".equals(((ShopInfo) items(byName()).get(0)).getRegionName()));

		footer(byName()).performClick();
		ShopSearchMoreActivity more = next(search, ShopSearchMoreActivity.class);
		ListView list = (ListView) more.findViewById(R.id.customRefreshListView);
		waitFor(() -> count(list) == 20);
		// The more screen opens with the keyword and region from the search screen.
		assertEquals("店铺" + prefix, ((TextView) more.findViewById(R.id.etSearch)).getText().toString());
		assertEquals("平洲", ((TextView) more.findViewById(R.id.tv_filter)).getText().toString());
		loadMore(list);
		waitFor(() -> count(list) == 22);
		for (Object shop : items(list)) {
			assertEquals("平洲", ((ShopInfo) shop).getRegionName());
			assertTrue(((ShopInfo) shop).getShopName().startsWith("店铺" + prefix));
		}

		// a keyword that finds nothing clears the previous keyword's rows
		((EditText) more.findViewById(R.id.etSearch)).setText("无此厂商" + prefix);
		more.findViewById(R.id.btnOpt).performClick();
		// A search that finds nothing must empty the list, not leave the 22 earlier rows.
		waitFor(() -> count(list) == 0);
	}
}
