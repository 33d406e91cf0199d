/*
 * Tests the older screens with Robolectric against the server that AppTestBase holds. Each test
 * makes its own accounts, goods and follows on that server, logs in, and starts a screen directly
 * or through the one that leads to it. It then waits with waitFor until lists show what the server
 * answered. Lists are compared as ordered id lists read from their adapters, so each expected
 * order also checks the server's sort. Popups are driven by item text through clickItem, and
 * started screens are followed with next or read from the shadow's next started intent.
 */
package com.norrelor.cuiyuan.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norrelor.cuiyuan.AppTestBase;
import com.norrelor.cuiyuan.activity.ConcernActivity;
import com.norrelor.cuiyuan.activity.ConcernGridActivity;
import com.norrelor.cuiyuan.activity.CuiYuanTestLoginActivity;
import com.norrelor.cuiyuan.activity.GoodsDetailInfoActivity;
import com.norrelor.cuiyuan.activity.GoodsListActivity;
import com.norrelor.cuiyuan.activity.GoodsUploadActivity;
import com.norrelor.cuiyuan.activity.ImageZoomActivity;
import com.norrelor.cuiyuan.activity.LoginActivity;
import com.norrelor.cuiyuan.activity.OldConcernActivity;
import com.norrelor.cuiyuan.activity.OldGoodsSearchActivity;
import com.norrelor.cuiyuan.activity.OldGoodsUploadActivity;
import com.norrelor.cuiyuan.activity.OldShopDetailActivity;
import com.norrelor.cuiyuan.activity.OldShopSearchActivity;
import com.norrelor.cuiyuan.activity.OldShopSearchMoreActivity;
import com.norrelor.cuiyuan.activity.OldUserInfoUpdateActivity;
import com.norrelor.cuiyuan.activity.ShopDetailActivity;
import com.norrelor.cuiyuan.activity.ShopListActivity;
import com.norrelor.cuiyuan.activity.YueDetailInfoActivity1;
import com.norrelor.cuiyuan.adapter.GoodGridAdapter;
import com.norrelor.cuiyuan.adapter.GoodListAdapter;
import com.norrelor.cuiyuan.bean.GoodsInfo;
import com.norrelor.cuiyuan.bean.ShopInfo;
import com.norrelor.cuiyuan.common.utils.SpConfig;
import com.norrelor.cuiyuan.framework.base.ui.BaseListAdapter;
import com.norrelor.cuiyuan.fragment.TabGoodsFragment;
import com.norrelor.cuiyuan.fragment.TabShopFragment;
import com.norrelor.cuiyuan.fragment.TabShopFragment1;
import com.norrelor.cuiyuan.fragment.TabStoreFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.ralvetix.ui.R;

/**
 * What the older screens do, where ConcernGridActivity (the old follows menu, which nothing in the app starts)
 * and the old search screen lead: the followed goods list with its list/grid toggle, sorts, filters and long-press
 * unfollow; the followed factories with the region filter, the factory and its logo; the old goods detail's
 * overflow menu; the old upload screen's wheel picker; the hidden test screens.
 */
public class OldScreensTest extends AppTestBase {

	/**
	 * Counts the phones that account hands out for this class. It only grows, so each call tries a
	 * number not tried before in this run.
	 */
	private static int phones = 0;

	/** A fresh account (phone prefix 1366 for this class): userType 1 buyer, 2 factory with its own shop. */
	private static String account(int userType, int regionId) {
		String phone;
		do {
			// The pre-increment makes the first try 13660000001: the prefix 1366 plus seven
			// zero-padded digits, eleven in all.
			phone = "1366" + String.format("%07d", ++phones);
		} while (server.userId(phone) != -1);
		server.addAccount(phone, "123456", userType, regionId);
		return phone;
	}

	/** A factory's goods item with the 款式 and price range the old filters pick by. */
	private static int goods(int shopId, String info, int cateId, int priceRangeId) {
		int id = server.addGoods(shopId, info, info);
		// Only the category and the price range are set and every other field is zero, so the old
		// filters have just these two to match.
		server.setGoodsFields(id, 0, cateId, 0, 0, 0, priceRangeId, 0, 0);
		return id;
	}

	@Test
	public void followedGoodsListTogglesListAndGridAndUnfollowsOnLongPress() {
		String factory = account(2, 11);
		int shop = server.shopId(server.userId(factory));
		int a = goods(shop, "旧列表甲", 1, 6);
		int b = goods(shop, "旧列表乙", 2, 4);
		String buyer = account(1, 1);
		// b is followed before a, and the list shows the newest follow first, so the expected
		// order is a, b.
		server.addFollow(server.userId(buyer), false, b);
		server.addFollow(server.userId(buyer), false, a);
		login(buyer, "123456");

		GoodsListActivity list = openFollowedGoods();
		ListView lv = list.findViewById(R.id.lv_goods);
		// The list fills asynchronously from the server, so the test waits for the expected order
		// instead of asserting at once.
		waitFor(() -> ids(lv).equals(Arrays.asList(a, b)));
		assertTrue(unwrap(lv) instanceof GoodListAdapter);

		// The toggle swaps the list's adapter for the grid one and keeps the same goods in the
		// same order.
		list.findViewById(R.id.llListGrid).performClick();
		assertTrue(unwrap(lv) instanceof GoodGridAdapter);
		assertEquals(Arrays.asList(a, b), ids(lv));
		// The default passed is the opposite of the expected value, so this passes only if the
		// toggle wrote the setting. The check after the second toggle uses the same trick the
		// other way.
		assertEquals("1", SpConfig.getInstance().getString("list_grid_string", "0"));
		list.findViewById(R.id.llListGrid).performClick();
		assertTrue(unwrap(lv) instanceof GoodListAdapter);
		assertEquals("0", SpConfig.getInstance().getString("list_grid_string", "1"));

		// The long-press is simulated by calling the listener directly, with a row view built
		// through the adapter for position 0, which is a.
		View row = unwrap(lv).getView(0, null, lv);
		lv.getOnItemLongClickListener().onItemLongClick(lv, row, 0, 0);
		// The unfollow waits on a confirmation dialog, which is answered here.
		confirm(list.getSupportFragmentManager());
		waitFor(() -> ids(lv).equals(Arrays.asList(b)));
		// The server side is checked too, so a list that only hid the row would fail.
		assertFalse(server.isFollowing(server.userId(buyer), false, a));
	}

	@Test
	public void followedGoodsSortAndFilterByTheServersIds() {
		String factory = account(2, 11);
		int shop = server.shopId(server.userId(factory));
		// Goods are created bangle, earring, carving, so carving is the newest on sale. Follows
		// are added in the reverse order, so the two sorts give opposite lists.
		int bangle = goods(shop, "旧筛选手镯", 1, 6);
		int earring = goods(shop, "旧筛选耳饰", 5, 2);
		int carving = goods(shop, "旧筛选摆件", 7, 5);
		String buyer = account(1, 1);
		int uid = server.userId(buyer);
		server.addFollow(uid, false, carving);
		server.addFollow(uid, false, earring);
		server.addFollow(uid, false, bangle);
		login(buyer, "123456");

		GoodsListActivity list = openFollowedGoods();
		ListView lv = list.findViewById(R.id.lv_goods);
		// newest follow first, then by the time on sale (newest goods first)
		waitFor(() -> ids(lv).equals(Arrays.asList(bangle, earring, carving)));
		list.findViewById(R.id.llOrder).performClick();
		// Choosing this sort reorders the list to carving, earring, bangle, the reverse of the
		// follow order here.
		clickItem(popup(), R.id.listView, "上架时间");
		waitFor(() -> ids(lv).equals(Arrays.asList(carving, earring, bangle)));

		// the filter's 款式 and price ids are the server's: 摆件 is 7, 耳饰 5, 10万以上 6
		filter(list, "摆件", null);
		waitFor(() -> ids(lv).equals(Arrays.asList(carving)));
		// A second filter replaces the first rather than narrowing it, so the earring remains
		// instead of an empty list.
		filter(list, "耳饰", null);
		waitFor(() -> ids(lv).equals(Arrays.asList(earring)));
		// 全部 lifts the category filter while the price range applies, so of the three goods only
		// the bangle, with range id 6, is left.
		filter(list, "全部", "10万以上");
		waitFor(() -> ids(lv).equals(Arrays.asList(bangle)));
		// The chosen range is echoed in the header label.
		assertEquals("10万以上", ((TextView) list.findViewById(R.id.tv_searchRange)).getText().toString());
	}

	@Test
	public void followedFactoriesFilterByRegionAndOpenTheFactoryAndItsLogo() {
		String pingzhou = account(2, 12);
		String ruili = account(2, 14);
		int pzShop = server.shopId(server.userId(pingzhou));
		int rlShop = server.shopId(server.userId(ruili));
		String buyer = account(1, 1);
		// The pingzhou shop is followed first, so the list opens with the ruili shop on top.
		server.addFollow(server.userId(buyer), true, pzShop);
		server.addFollow(server.userId(buyer), true, rlShop);
		login(buyer, "123456");

		ConcernGridActivity grid = Robolectric.buildActivity(ConcernGridActivity.class).setup().get();
		// Tile 1 of the grid leads to the followed factories list.
		tapTile(grid, 1);
		ShopListActivity shops = next(grid, ShopListActivity.class);
		ListView lv = shops.findViewById(R.id.lv_shops);
		waitFor(() -> shopIds(lv).equals(Arrays.asList(rlShop, pzShop)));

		shops.findViewById(R.id.llFilter).performClick();
		PopupWindow popup = popup();
		clickItem(popup, R.id.lvDatas, "平洲");
		// The region is chosen in the popup and applied with tvOk.
		popup.getContentView().findViewById(R.id.tvOk).performClick();
		waitFor(() -> shopIds(lv).equals(Arrays.asList(pzShop)));
		assertEquals("平洲", ((TextView) shops.findViewById(R.id.tv_searchRange)).getText().toString());

		lv.performItemClick(unwrap(lv).getView(0, null, lv), 0, 0);
		ShopDetailActivity detail = next(shops, ShopDetailActivity.class);
		// The shop name is 店铺 followed by the owner's phone, so the wait confirms that the right
		// shop's detail loaded.
		waitFor(() -> ("店铺" + pingzhou).equals(((TextView) detail.findViewById(R.id.tv_shopname)).getText().toString()));
		detail.findViewById(R.id.iv_bgImg).performClick();
		Intent zoom = shadowOf(detail).getNextStartedActivity();
		assertEquals(ImageZoomActivity.class.getName(), zoom.getComponent().getClassName());
		// The zoom intent carries the logo url, which ends in seed_logo_ plus the shop id, and a
		// false local-data flag. The default of true makes that flag check meaningful.
		assertTrue(zoom.getStringExtra("url_string").endsWith("seed_logo_" + pzShop + ".png"));
		assertFalse(zoom.getBooleanExtra("is_local_data_boolean", true));
		// Starting the zoom screen with that intent checks that it sets up without throwing.
		Robolectric.buildActivity(ImageZoomActivity.class, zoom).setup();
	}

	@Test
	public void oldSearchGridOpensTheOldDetailWhoseMenuLeadsToTheFollowsList() {
		String factory = account(2, 11);
		// The search key below is a prefix of this title, and the wait expects this goods item
		// alone.
		int id = goods(server.shopId(server.userId(factory)), "旧详情菜单翡翠", 1, 3);
		login(account(1, 1), "123456");

		OldGoodsSearchActivity search = Robolectric.buildActivity(OldGoodsSearchActivity.class).setup().get();
		// The screen may open in either mode, so the toggle is clicked only when the grid adapter
		// is not already shown, since a click would flip it back.
		if (!(unwrap(search.findViewById(R.id.lv_goods)) instanceof GoodGridAdapter)) {
			search.findViewById(R.id.llListGrid).performClick();
		}
		((EditText) search.findViewById(R.id.etSearch)).setText("旧详情菜单");
		search.findViewById(R.id.tvSearch).performClick();
		ListView lv = search.findViewById(R.id.lv_goods);
		waitFor(() -> ids(lv).equals(Arrays.asList(id)));
		// In the grid the first result sits in row 0's left cell, and a click there opens the
		// detail.
		unwrap(lv).getView(0, null, lv).findViewById(R.id.llLeft).performClick();

		GoodsDetailInfoActivity detail = next(search, GoodsDetailInfoActivity.class);
		waitFor(() -> textOf(detail.getWindow().getDecorView()).contains("旧详情菜单翡翠"));
		detail.findViewById(R.id.ivOpt).performClick();
		PopupWindow menu = popup();
		ListView items = menu.getContentView().findViewById(R.id.views_lvMenu);
		// The overflow menu has exactly two entries, checked by count and by text.
		assertEquals(2, items.getAdapter().getCount());
		assertEquals(Arrays.asList("关注列表", "约货列表"), Arrays.asList(items.getAdapter().getItem(0), items.getAdapter().getItem(1)));
		clickItem(menu, R.id.views_lvMenu, "关注列表");
		// Picking an entry dismisses the menu and starts ConcernActivity.
		assertFalse(menu.isShowing());
		assertEquals(ConcernActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void uploadScreensWheelPickerSetsTheCategoryAndPrice() {
		login(account(2, 11), "123456");
		GoodsUploadActivity upload = Robolectric.buildActivity(GoodsUploadActivity.class).setup().get();

		upload.findViewById(R.id.rlGoodsCate).performClick();
		PopupWindow wheel = popup();
		// Touching a wheel item shows it in the field at once, before OK.
		clickItem(wheel, R.id.views_lvWheel, "摆件");
		assertEquals("摆件", text(upload, R.id.tvGoodsCateName));
		clickItem(wheel, R.id.views_lvWheel, "挂件");
		// OK keeps the last item touched and closes the wheel.
		wheel.getContentView().findViewById(R.id.views_tvWheelOk).performClick();
		assertFalse(wheel.isShowing());
		assertEquals("挂件", text(upload, R.id.tvGoodsCateName));

		// opened again, the wheel starts at what was chosen; 取消 keeps it
		upload.findViewById(R.id.rlGoodsCate).performClick();
		ListView lv = popup().getContentView().findViewById(R.id.views_lvWheel);
		// Reopened, the wheel's checked position holds the chosen item.
		assertEquals("挂件", lv.getAdapter().getItem(lv.getCheckedItemPosition()));
		popup().getContentView().findViewById(R.id.views_tvWheelCancel).performClick();
		// Cancel closes the wheel without changing the field.
		assertEquals("挂件", text(upload, R.id.tvGoodsCateName));

		upload.findViewById(R.id.rlPriceRange).performClick();
		wheel = popup();
		// The price wheel works the same way.
		clickItem(wheel, R.id.views_lvWheel, "5万-10万");
		wheel.getContentView().findViewById(R.id.views_tvWheelOk).performClick();
		assertEquals("5万-10万", text(upload, R.id.tvPriceRangeName));
	}

	@Test
	public void hiddenTestLoginKeepsItsCheck() {
		CuiYuanTestLoginActivity gate = Robolectric.buildActivity(CuiYuanTestLoginActivity.class).setup().get();
		((EditText) gate.findViewById(R.id.test_username)).setText("demo_support");
		((EditText) gate.findViewById(R.id.test_password)).setText("123456");
		gate.findViewById(R.id.test_login).performClick();
		// With these credentials the click starts no screen and does not finish it, and only the
		// password field is emptied.
		assertNull(shadowOf(gate).getNextStartedActivity());
		assertFalse(gate.isFinishing());
		assertEquals("", text(gate, R.id.test_password));
	}

	@Test
	public void screensNothingStartsOpenAsTheirCallersWouldStartThem() {
		String factory = account(2, 13);
		int shop = server.shopId(server.userId(factory));
		goods(shop, "旧店铺商品", 2, 3);
		String buyer = account(1, 1);
		server.addFollow(server.userId(buyer), true, shop);
		login(factory, "123456");

		// As the factory, own-shop screens open with is_my_shop_boolean set and no shop id. Each
		// wait checks that this shop's goods or name loaded.
		Activity ownOld = open(OldShopDetailActivity.class, new Intent().putExtra("is_my_shop_boolean", true));
		waitFor(() -> textOf(ownOld.getWindow().getDecorView()).contains("旧店铺商品"));
		Activity own = open(ShopDetailActivity.class, new Intent().putExtra("is_my_shop_boolean", true));
		waitFor(() -> text(own, R.id.tv_shopname).equals("店铺" + factory));
		Activity update = open(OldUserInfoUpdateActivity.class, new Intent());
		// The profile editor shows the logged-in phone.
		waitFor(() -> text(update, R.id.et_userMobile).equals(factory));
		// These three screens only need to set up without throwing.
		open(OldGoodsUploadActivity.class, new Intent());
		open(YueDetailInfoActivity1.class, new Intent().putExtra("order_id_int", 1));
		open(OldConcernActivity.class, new Intent());

		// The factory's session is cleared before the buyer logs in, so the screens that follow
		// load as the buyer.
		LoginActivity.clearSession();
		login(buyer, "123456");
		// Another owner's shop opens by shop_id_int rather than by the own-shop flag.
		Activity other = open(OldShopDetailActivity.class, new Intent().putExtra("shop_id_int", shop));
		waitFor(() -> textOf(other.getWindow().getDecorView()).contains("旧店铺商品"));
		// Each of these list types only has to set up.
		for (int type : new int[] { 0, 2, 3 }) {
			open(GoodsListActivity.class, new Intent().putExtra("goods_page_type_int", type));
		}
		open(ShopListActivity.class, new Intent());
		Activity shopSearch = open(OldShopSearchActivity.class, new Intent());
		((EditText) shopSearch.findViewById(R.id.etSearch)).setText("店铺" + factory);
		shopSearch.findViewById(R.id.tvSearch).performClick();
		waitFor(() -> textOf(shopSearch.getWindow().getDecorView()).contains("店铺" + factory));
		// The more-results screen gets the keyword, search type, sort keyword and order, and the
		// all-shops flag, as a caller would pass them.
		Activity more = open(OldShopSearchMoreActivity.class, new Intent().putExtra("search_key_string", "店铺" + factory)
				.putExtra("shop_search_type_int", 1).putExtra("order_keyword_string", "desc")
				.putExtra("order_value_string", "sort_order").putExtra("is_all_shop_list_boolean", true));
		waitFor(() -> textOf(more.getWindow().getDecorView()).contains("店铺" + factory));

		// Fragments no screen hosts are added to a plain FragmentActivity, and each only has to
		// start.
		for (Fragment tab : new Fragment[] { new TabGoodsFragment(), new TabShopFragment(), new TabShopFragment1() }) {
			host(tab, new Intent());
		}
		// TabStoreFragment lists the followed factories when its host says so
		FragmentActivity store = host(new TabStoreFragment(), new Intent().putExtra("is_all_shop_list_boolean", false));
		ListView stores = store.findViewById(R.id.lv_shops);
		waitFor(() -> shopIds(stores).equals(Arrays.asList(shop)));
	}

	// ------------------------------------------------------------------ helpers

	private static Activity open(Class<? extends Activity> type, Intent intent) {
		// setClass points the caller's intent at the screen, so the extras already put on it are
		// kept.
		intent.setClass(RuntimeEnvironment.getApplication(), type);
		// setup runs the activity through create, start and resume before get returns it.
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		waitFor(() -> true);
		return activity;
	}

	/** Runs a fragment nothing hosts in a plain host started with this intent. */
	private static FragmentActivity host(Fragment fragment, Intent intent) {
		// The plain FragmentActivity gets the intent, so a fragment that reads its host's extras
		// sees them.
		intent.setClass(RuntimeEnvironment.getApplication(), FragmentActivity.class);
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class, intent).setup().get();
		// commitNow adds the fragment at once under the activity's content root, so its view
		// exists before host returns.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		waitFor(() -> true);
		return host;
	}

	private static GoodsListActivity openFollowedGoods() {
		// Resetting list_grid_string to 0 makes the list open with the list adapter, as the first
		// test expects.
		SpConfig.getInstance().putString("list_grid_string", "0");
		ConcernGridActivity grid = Robolectric.buildActivity(ConcernGridActivity.class).setup().get();
		// Tile 0 is the followed goods list.
		tapTile(grid, 0);
		return next(grid, GoodsListActivity.class);
	}

	private static void tapTile(ConcernGridActivity grid, int position) {
		GridView gv = grid.findViewById(R.id.gv_nav);
		// The tile's view is built from the adapter and passed with the position as both position
		// and id.
		gv.performItemClick(gv.getAdapter().getView(position, null, gv), position, position);
	}

	/** Picks a 款式 and (or null) a price range in the goods filter popup, then 确定. */
	private static void filter(Activity list, String category, String price) {
		list.findViewById(R.id.llFilter).performClick();
		PopupWindow popup = popup();
		clickItem(popup, R.id.lvCategory, category);
		// A null price leaves the price list untouched, so only the category changes.
		if (price != null) {
			clickItem(popup, R.id.lvPrice, price);
		}
		// The filter applies only when tvOk is clicked.
		popup.getContentView().findViewById(R.id.tvOk).performClick();
	}

	@SuppressWarnings("unchecked")
	private static List<Integer> ids(ListView lv) {
		List<Integer> ids = new ArrayList<Integer>();
		for (GoodsInfo g : ((BaseListAdapter<GoodsInfo>) unwrap(lv)).getAllDatas()) {
			ids.add(g.getGoodsId());
		}
		return ids;
	}

	/**
	 * Shop rows are read one by one through getItem, in adapter order, and an empty list gives an
	 * empty id list.
	 */
	private static List<Integer> shopIds(ListView lv) {
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < unwrap(lv).getCount(); i++) {
			ids.add(((ShopInfo) unwrap(lv).getItem(i)).getShopId());
		}
		return ids;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
