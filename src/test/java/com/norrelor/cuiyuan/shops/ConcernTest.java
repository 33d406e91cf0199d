/*
 * Tests the followed-goods and followed-factories lists of the follow screen against the test
 * server. Each test seeds a factory and a buyer with the base helpers, adds follows straight on
 * the server, logs in and opens the screen from the menu, then waits on list counts before
 * asserting ids and order. An unfollow is driven either from a row's icon and its confirmation
 * dialog, or from a detail screen whose result is passed back with handBack, and the list must
 * then drop the row. openConcern sets the concern field that later lookups read, so it runs first
 * in each test.
 */
package com.norrelor.cuiyuan.shops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norrelor.cuiyuan.activity.ConcernActivity;
import com.norrelor.cuiyuan.activity.GoodsDetailInfoNewActivity;
import com.norrelor.cuiyuan.activity.ShopDetailInfoActivity;
import com.norrelor.cuiyuan.bean.GoodsInfo;
import com.norrelor.cuiyuan.bean.ShopInfo;
import com.norrelor.cuiyuan.fragment.ConcerGoodsFragment;
import com.norrelor.cuiyuan.fragment.ConcerShopFragment;
import com.ralvetix.ui.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** 我的关注: followed goods (goods/concernGoodsList/) and followed factories (shop/concernShopList/). */
public class ConcernTest extends ShopsTestBase {

	/**
	 * phone appends a four-digit counter to this, so the first call in a run gives 13708050001;
	 * the counter is shared by every class on ShopsTestBase, so each call yields a new account.
	 */
	private static final String PREFIX = "1370805";

	private ConcernActivity concern;

	/**
	 * Uses the password that buyer and factory give every seeded account, and keeps the opened
	 * screen in concern.
	 */
	private ConcernActivity openConcern(String phone) {
		concern = menu(login(phone, "123456"), "我的关注", ConcernActivity.class);
		return concern;
	}

	/**
	 * The fragment's view must already exist, since getView is null before it is created.
	 */
	private ListView listOf(Fragment fragment) {
		return (ListView) fragment.getView().findViewById(R.id.customRefreshListView);
	}

	/**
	 * Reads the adapter's items in display order, each cast to GoodsInfo, so a shop list passed
	 * here would fail on the cast.
	 */
	private static List<Integer> goodsIds(ListView list) {
		List<Integer> ids = new ArrayList<Integer>();
		for (Object goods : items(list)) {
			ids.add(((GoodsInfo) goods).getGoodsId());
		}
		return ids;
	}

	private static List<Integer> shopIds(ListView list) {
		List<Integer> ids = new ArrayList<Integer>();
		for (Object shop : items(list)) {
			ids.add(((ShopInfo) shop).getShopId());
		}
		return ids;
	}

	@Test
	public void followedGoodsArePagedNewestFirstAndAnUnfollowRemovesTheRow() throws Exception {
		int shopId = factory(phone(PREFIX), 13);
		String phone = phone(PREFIX);
		int uid = buyer(phone);
		List<Integer> followed = new ArrayList<Integer>();
		// 22 follows are one full page of 20 plus two rows on a second page.
		for (int i = 0; i < 22; i++) {
			int goodsId = server.addGoods(shopId, "关注商品" + i, "");
			server.addFollow(uid, false, goodsId);
			// Inserting at the front builds the expected newest-first order, so index 0 ends up
			// holding the last goods followed.
			followed.add(0, goodsId);
		}
		openConcern(phone);
		ConcerGoodsFragment goods = fragment(concern, ConcerGoodsFragment.class);
		ListView list = listOf(goods);
		waitFor(() -> count(list) == 20);
		assertEquals(followed.subList(0, 20), goodsIds(list));
		// loadMore scrolls to the last data row and reports the list idle, which requests page
		// two.
		loadMore(list);
		waitFor(() -> count(list) == 22);
		assertEquals(followed, goodsIds(list));

		// the follow icon asks, then unfollows, and the row goes
		row(list, 0).findViewById(R.id.iv_leftConcern).performClick();
		// The question is looked up in the fragment's child fragment manager, not the activity's.
		confirm(goods.getChildFragmentManager());
		// The row goes locally: the count falls from 22 to 21 with no reload.
		waitFor(() -> count(list) == 21);
		assertFalse(server.isFollowing(uid, false, followed.get(0)));
		assertFalse(goodsIds(list).contains(followed.get(0)));

		// A refresh reloads only the first page: the newest 20 of the 21 follows left, which are
		// expected indices 1 to 20.
		pullToRefresh((SwipeRefreshLayout) goods.getView().findViewById(R.id.swipeRefreshLayout));
		waitFor(() -> count(list) == 20);
		assertEquals(followed.subList(1, 21), goodsIds(list));
	}

	@Test
	public void unfollowingInTheGoodsDetailRemovesTheRowOnReturn() {
		int shopId = factory(phone(PREFIX), 13);
		String phone = phone(PREFIX);
		int uid = buyer(phone);
		int kept = server.addGoods(shopId, "满绿戒面", "");
		// Followed second, so it is the newer of the two follows and the first item the list
		// shows.
		int dropped = server.addGoods(shopId, "飘花手镯", "");
		server.addFollow(uid, false, kept);
		server.addFollow(uid, false, dropped);
		openConcern(phone);
		ConcerGoodsFragment goods = fragment(concern, ConcerGoodsFragment.class);
		ListView list = listOf(goods);
		// count counts goods, not rows, so both goods sit in the single row shown.
		waitFor(() -> count(list) == 2);

		// the newest follow is the row's left item
		row(list, 0).findViewById(R.id.llLeft).performClick();
		GoodsDetailInfoNewActivity detail = next(concern, GoodsDetailInfoNewActivity.class);
		assertEquals(50, detail.getIntent().getIntExtra("goods_page_type_int", -1));
		assertEquals(dropped, detail.getIntent().getIntExtra("goods_id_int", -1));
		waitFor(() -> detail.findViewById(R.id.tvConcern).isShown());
		// the bar shows before the goods info arrives; the follow state is known once it reads 已关注
		waitFor(() -> "已关注".equals(((TextView) detail.findViewById(R.id.tvConcern)).getText().toString()));
		detail.findViewById(R.id.tvConcern).performClick();
		// page type 50 closes itself once the follow changed
		waitFor(() -> detail.isFinishing());
		// The server already records the unfollow before the list is updated.
		assertFalse(server.isFollowing(uid, false, dropped));

		// handBack fails unless the detail has finished, then passes its result code and intent to
		// the follow screen.
		handBack(detail, concern);
		// Checked straight after handBack with no wait of its own, so the row must go while the
		// result is handled.
		assertEquals(1, count(list));
		assertEquals(kept, (int) goodsIds(list).get(0));
	}

	@Test
	public void followedFactoriesUnfollowInTheListAndInTheFactoryPage() {
		String phone = phone(PREFIX);
		int uid = buyer(phone);
		// Followed in the order first, second, third, so the list, newest first, shows third at
		// index 0 and first at index 2.
		int first = factory(phone(PREFIX), 12);
		int second = factory(phone(PREFIX), 13);
		int third = factory(phone(PREFIX), 13);
		server.addFollow(uid, true, first);
		server.addFollow(uid, true, second);
		server.addFollow(uid, true, third);
		openConcern(phone);
		// waitFor(() -> true) lets the tab switch run before the shop fragment is looked up.
		concern.findViewById(R.id.rb_concernShop).performClick();
		waitFor(() -> true);
		ConcerShopFragment shops = fragment(concern, ConcerShopFragment.class);
		ListView list = listOf(shops);
		waitFor(() -> count(list) == 3);
		assertEquals(third, (int) shopIds(list).get(0));
		assertEquals(first, (int) shopIds(list).get(2));

		// the follow icon asks, then unfollows, and the row goes
		row(list, 0).findViewById(R.id.iv_concern).performClick();
		confirm(shops.getChildFragmentManager());
		waitFor(() -> count(list) == 2);
		assertFalse(server.isFollowing(uid, true, third));

		// unfollowed in the factory's page: its result 1000 removes the row
		row(list, 0).findViewById(R.id.ll_container).performClick();
		ShopDetailInfoActivity detail = next(concern, ShopDetailInfoActivity.class);
		assertEquals(second, detail.getIntent().getIntExtra("shop_id_int", -1));
		// A selected tv_save means the page has loaded the follow state as followed.
		waitFor(() -> detail.findViewById(R.id.tv_save).isSelected());
		detail.findViewById(R.id.tv_save).performClick();
		// Only this buyer followed second, so its fans count falls from 1 to 0.
		waitFor(() -> "0".equals(((TextView) detail.findViewById(R.id.tv_fans_num)).getText().toString()));
		assertFalse(server.isFollowing(uid, true, second));
		detail.findViewById(R.id.llLeft).performClick();
		handBack(detail, concern);
		assertEquals(1, count(list));
		// The other follow is untouched, and first moves up to the only row.
		assertTrue(server.isFollowing(uid, true, first));
		assertEquals(first, (int) shopIds(list).get(0));
	}
}
