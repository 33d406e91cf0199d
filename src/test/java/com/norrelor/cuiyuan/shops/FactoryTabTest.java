/*
 * Tests the factory tab of the main screen: paging by 20 with load more and refresh, the sort and
 * region-filter popups, following from a row's icon, and opening a factory whose result updates
 * its row. openTab logs in, switches to the tab and stores the tab and list fields that indexOf,
 * countIn and the tests read, so it must run before them. The tests also use shop ids 1 to 3,
 * which this class never adds and takes as the server's seeded factories. Follow state is checked
 * both in the UI and on the server through isFollowing.
 */
package com.norrelor.cuiyuan.shops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrelor.cuiyuan.activity.MainActivity;
import com.norrelor.cuiyuan.activity.ShopDetailInfoActivity;
import com.norrelor.cuiyuan.bean.ShopInfo;
import com.norrelor.cuiyuan.fragment.TabShopNewFragment;
import com.norrelor.cuiyuan.view.popwindow.entity.AreaFilterItem;
import com.ralvetix.ui.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The 厂商 tab: shop/allShopList/ paged, sorted, filtered by region; follow from a row; a factory's result. */
public class FactoryTabTest extends ShopsTestBase {

	private static final String PREFIX = "1370801";

	private TabShopNewFragment tab;
	private ListView list;

	/**
	 * Waits for the first page to arrive so that row and indexOf work as soon as it returns.
	 */
	private MainActivity openTab(String phone) {
		MainActivity main = login(phone, "123456");
		main.findViewById(R.id.rb_shop).performClick();
		// Lets the tab switch run before the fragment is looked up.
		waitFor(() -> true);
		tab = fragment(main, TabShopNewFragment.class);
		list = (ListView) tab.getView().findViewById(R.id.newCustomRefreshListView);
		waitFor(() -> count(list) > 0);
		return main;
	}

	/**
	 * A linear scan of the loaded items; it gives -1 when the shop is not on the pages loaded so
	 * far.
	 */
	private int indexOf(int shopId) {
		List<ShopInfo> shops = items(list);
		for (int i = 0; i < shops.size(); i++) {
			if (shops.get(i).getShopId() == shopId) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void tabPagesLoadsMoreAndRefreshes() throws Exception {
		// With at least 21 factories there is more than one page of 20.
		for (int i = 0; i < 21; i++) {
			factory(phone(PREFIX), 13);
		}
		String phone = phone(PREFIX);
		buyer(phone);
		openTab(phone);
		// the default sort (sort_order desc) puts the highest seeded factory first, 20 a page
		assertEquals(20, count(list));
		assertEquals(1, ((ShopInfo) items(list).get(0)).getShopId());

		loadMore(list);
		// Other tests' factories may also be on the server, so only growth past the first page is
		// checked, not an exact total.
		waitFor(() -> count(list) > 20);
		Set<Integer> ids = new HashSet<Integer>();
		for (Object shop : items(list)) {
			// HashSet.add returns false on a repeated id, so a second page overlapping the first
			// fails here.
			assertTrue("no row twice", ids.add(((ShopInfo) shop).getShopId()));
		}

		pullToRefresh((SwipeRefreshLayout) tab.getView().findViewById(R.id.newSwipeRefreshLayout));
		// A refresh drops the loaded pages back to the first 20.
		waitFor(() -> count(list) == 20);
	}

	@Test
	public void sortAndRegionFilterReloadTheList() {
		// With the regions table empty, the first tap on the filter finds nothing to show and
		// starts the load.
		forgetRegions();
		String phone = phone(PREFIX);
		buyer(phone);
		openTab(phone);
		// Added after the tab loaded, so only a reload with the new sort can bring it to the top.
		int newest = factory(phone(PREFIX), 12);

		// 最新入驻: add_time desc, the factory just added comes first
		tab.getView().findViewById(R.id.ll_order).performClick();
		ListView orders = (ListView) popup().getContentView().findViewById(R.id.listView);
		// Position 1 is the second sort entry, whose label is asserted below.
		tapItem(orders, 1);
		waitFor(() -> ((ShopInfo) items(list).get(0)).getShopId() == newest);
		assertEquals("最新入驻", ((TextView) tab.getView().findViewById(R.id.tv_order)).getText().toString());

		// 热门城市: the first tap loads the regions, the next one shows them with 不限
		tab.getView().findViewById(R.id.ll_filter).performClick();
		assertEquals("正在装载信息,请稍后点击", ShadowToast.getTextOfLatestToast());
		// Waits until the database holds as many factory regions as the server's basic data flags.
		waitForFactoryRegions();
		tab.getView().findViewById(R.id.ll_filter).performClick();
		View content = popup().getContentView();
		AdapterView<?> areas = (AdapterView<?>) content.findViewById(R.id.gvArea);
		assertEquals("不限", ((AreaFilterItem) areas.getAdapter().getItem(0)).areaName);
		// Stays -1 if no area has that name.
		int pingzhou = -1;
		for (int i = 0; i < areas.getAdapter().getCount(); i++) {
			if ("平洲".equals(((AreaFilterItem) areas.getAdapter().getItem(i)).areaName)) {
				pingzhou = i;
			}
		}
		tapItem(areas, pingzhou);
		content.findViewById(R.id.tvOk).performClick();
		// Waits until every loaded row belongs to the region, that is, until the row count equals
		// the number of rows named with it.
		waitFor(() -> count(list) > 0 && items(list).size() == countIn("平洲"));
		// The add-time sort picked earlier still holds after the filter reload.
		assertEquals(0, indexOf(newest));
		assertEquals("平洲", ((TextView) tab.getView().findViewById(R.id.tv_filter)).getText().toString());
	}

	private int countIn(String region) {
		int n = 0;
		for (Object shop : items(list)) {
			if (region.equals(((ShopInfo) shop).getRegionName())) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void followAndUnfollowFromARow() {
		String phone = phone(PREFIX);
		int uid = buyer(phone);
		openTab(phone);
		// Shop 2 must be on the first page for its row to be built.
		int index = indexOf(2);
		ImageView icon = (ImageView) row(list, index).findViewById(R.id.iv_concern);
		icon.performClick();
		// Compares the resource id the icon's drawable was created from, through the Robolectric
		// shadow.
		waitFor(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.concern1);
		assertTrue(server.isFollowing(uid, true, 2));

		icon.performClick();
		waitFor(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.concern0_grey);
		assertFalse(server.isFollowing(uid, true, 2));
	}

	@Test
	public void aTapOpensTheFactoryAndItsResultUpdatesTheRow() {
		String phone = phone(PREFIX);
		int uid = buyer(phone);
		MainActivity main = openTab(phone);
		int index = indexOf(3);
		row(list, index).findViewById(R.id.ll_container).performClick();
		ShopDetailInfoActivity detail = next(main, ShopDetailInfoActivity.class);
		assertEquals(3, detail.getIntent().getIntExtra("shop_id_int", -1));
		TextView fans = (TextView) detail.findViewById(R.id.tv_fans_num);
		waitFor(() -> fans.getText().length() > 0);
		// The fans text must be a plain integer, or parseInt throws.
		int before = Integer.parseInt(fans.getText().toString());
		detail.findViewById(R.id.tv_save).performClick();
		// A follow raises the count by exactly one, for example from 4 to 5.
		waitFor(() -> fans.getText().toString().equals(String.valueOf(before + 1)));
		assertTrue(server.isFollowing(uid, true, 3));
		detail.findViewById(R.id.llLeft).performClick();

		handBack(detail, main);
		// getIsConcern of 1 marks the row as followed; the row's data changed from the returned
		// result alone.
		assertEquals(1, ((ShopInfo) items(list).get(index)).getIsConcern());
	}
}
