/*
 * Tests a factory's page for a buyer and for its owner: the header counts, the all, recommended
 * and new goods tabs, following with its fans count and returned result, and the screens that a
 * goods row, the logo, chat and the phone row open. open builds the page from an Intent as the
 * factory tab would and stores the detail and list fields, and text reads detail, so text works
 * only after open or after detail is set. Every test seeds its accounts and goods on the server
 * and logs in before the page is opened, so the page loads as that user.
 */
package com.norrelor.cuiyuan.shops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norrelor.cuiyuan.activity.GoodsDetailInfoNewActivity;
import com.norrelor.cuiyuan.activity.GoodsUploadNewUIActivity;
import com.norrelor.cuiyuan.activity.ShopDetailInfoActivity;
import com.norrelor.cuiyuan.activity.ShopIntroduceActivity;
import com.norrelor.cuiyuan.bean.GoodsInfo;
import com.norrelor.cuiyuan.easemob.activity.ChatActivity;
import com.norrelor.cuiyuan.framework.view.CYDialog;
import com.ralvetix.ui.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A factory's page: shop/getShopInfo/ and shop/shopGoodsList_new/, its tabs, follow, goods, logo, chat, call. */
public class ShopDetailTest extends ShopsTestBase {

	private static final String PREFIX = "1370802";

	private ShopDetailInfoActivity detail;
	private ListView list;

	/** Opens a factory's page as the 厂商 tab does, for the user logged in. */
	private ShopDetailInfoActivity open(int shopId) {
		// setup takes the activity through create, start and resume, so its first loads begin
		// here.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopDetailInfoActivity.class);
		intent.putExtra("shop_id_int", shopId);
		intent.putExtra("is_my_shop_boolean", false);
		detail = Robolectric.buildActivity(ShopDetailInfoActivity.class, intent).setup().get();
		list = (ListView) detail.findViewById(R.id.customRefreshListView);
		// Waits for both the header's shop name and the first goods page.
		waitFor(() -> text(R.id.tv_shopname).length() > 0 && count(list) > 0);
		return detail;
	}

	/**
	 * Reads from the detail field, so it throws until detail is set.
	 */
	private String text(int id) {
		return ((TextView) detail.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheFactoryAndItsAllRecommendedAndNewGoods() {
		String owner = phone(PREFIX);
		int shopId = factory(owner, 13);
		server.addGoods(shopId, "糯冰平安扣", "");
		int recommended = server.addGoods(shopId, "冰种手镯", "");
		server.addGoods(shopId, "晴水挂件", "");
		// Of three goods only one is recommended, so the tabs should list 3, 1 and 3.
		server.setGoodsRecommended(recommended, true);
		String phone = phone(PREFIX);
		buyer(phone);
		login(phone, "123456");

		open(shopId);
		// A seeded factory's shop is named 店铺 followed by its owner's phone.
		assertEquals("店铺" + owner, text(R.id.tv_shopname));
		assertEquals("3", text(R.id.tv_shopTotalGoods));
		assertEquals("0", text(R.id.tv_fans_num));
		assertEquals("1", text(R.id.recommendedNo));
		assertEquals("3", text(R.id.goodsNewNo));
		assertEquals(3, count(list));

		// The recommended tab reloads the list with its single goods.
		detail.findViewById(R.id.recomment_goods).performClick();
		waitFor(() -> count(list) == 1);
		assertEquals(recommended, ((GoodsInfo) items(list).get(0)).getGoodsId());
		// load more (the tab's own next page) and refresh keep to the highlighted tab
		ShadowToast.reset();
		loadMore(list);
		waitFor(() -> ShadowToast.shownToastCount() > 0);
		assertEquals(1, count(list));
		SwipeRefreshLayout refresh = (SwipeRefreshLayout) detail.findViewById(R.id.swipeRefreshLayout);
		pullToRefresh(refresh);
		// Waits for the refresh to end, then checks it reloaded the recommended tab and not all
		// goods.
		waitFor(() -> !refresh.isRefreshing());
		assertEquals(recommended, ((GoodsInfo) items(list).get(0)).getGoodsId());
		assertEquals(1, count(list));
		detail.findViewById(R.id.new_goods).performClick();
		waitFor(() -> count(list) == 3);
		detail.findViewById(R.id.recomment_goods).performClick();
		waitFor(() -> count(list) == 1);
		detail.findViewById(R.id.all_goods).performClick();
		waitFor(() -> count(list) == 3);
	}

	@Test
	public void anEditReturnedWhileRecommendedIsHighlightedReloadsThatTab() {
		String owner = phone(PREFIX);
		int shopId = factory(owner, 13);
		int recommended = server.addGoods(shopId, "冰种手镯", "");
		server.addGoods(shopId, "晴水挂件", "");
		server.setGoodsRecommended(recommended, true);
		// The owner reaches their own page from the menu, so a row opens the edit screen rather
		// than the goods page.
		detail = menu(login(owner, "123456"), "店铺管理", ShopDetailInfoActivity.class);
		list = (ListView) detail.findViewById(R.id.customRefreshListView);
		waitFor(() -> count(list) == 2);

		detail.findViewById(R.id.recomment_goods).performClick();
		waitFor(() -> count(list) == 1);
		row(list, 0).findViewById(R.id.llLeft).performClick();
		// Reads the started intent without building the edit screen.
		Intent edit = shadowOf(detail).getNextStartedActivity();
		assertEquals(GoodsUploadNewUIActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(recommended, edit.getIntExtra("goods_id_int", -1));
		// the edit is saved (its category) and the screen returns 200
		server.setGoodsCategory(recommended, 1, 4);
		// Delivers result 200 for the edit intent to the page's onActivityResult.
		shadowOf(detail).receiveResult(edit, 200, null);
		// Waits for the reload to show the new category name; a count still at 1 shows that the
		// recommended tab reloaded and not all goods.
		waitFor(() -> items(list).stream().anyMatch(g -> "手镯".equals(((GoodsInfo) g).getGoodsCateName())));
		assertEquals(1, count(list));
	}

	@Test
	public void followAndUnfollowKeepTheFansCount() {
		int shopId = factory(phone(PREFIX), 13);
		server.addGoods(shopId, "翡翠戒面", "");
		// Another buyer already follows, so the fans count starts at 1.
		server.addFollow(buyer(phone(PREFIX)), true, shopId);
		String phone = phone(PREFIX);
		int uid = buyer(phone);
		login(phone, "123456");

		open(shopId);
		assertEquals("1", text(R.id.tv_fans_num));
		detail.findViewById(R.id.tv_save).performClick();
		waitFor(() -> "2".equals(text(R.id.tv_fans_num)));
		assertEquals(true, server.isFollowing(uid, true, shopId));
		// tv_save's selected state mirrors the follow.
		assertEquals(true, detail.findViewById(R.id.tv_save).isSelected());

		detail.findViewById(R.id.tv_save).performClick();
		waitFor(() -> "1".equals(text(R.id.tv_fans_num)));
		assertFalse(server.isFollowing(uid, true, shopId));
		detail.findViewById(R.id.llLeft).performClick();
		// The page's result is 1000, with is_concern_int 0 telling the caller the follow is now
		// off.
		assertEquals(1000, shadowOf(detail).getResultCode());
		assertEquals(0, shadowOf(detail).getResultIntent().getIntExtra("is_concern_int", -1));
	}

	@Test
	public void aGoodsRowTheLogoChatAndThePhoneRowOpenTheirScreens() {
		String owner = phone(PREFIX);
		int shopId = factory(owner, 13);
		int goodsId = server.addGoods(shopId, "紫罗兰手镯", "");
		String phone = phone(PREFIX);
		buyer(phone);
		login(phone, "123456");
		open(shopId);

		// The only goods is the left item of row 0.
		row(list, 0).findViewById(R.id.llLeft).performClick();
		Intent goods = shadowOf(detail).getNextStartedActivity();
		assertEquals(GoodsDetailInfoNewActivity.class.getName(), goods.getComponent().getClassName());
		assertEquals(goodsId, goods.getIntExtra("goods_id_int", -1));

		detail.findViewById(R.id.iv_shopLogo).performClick();
		ShopIntroduceActivity intro = next(detail, ShopIntroduceActivity.class);
		assertEquals("店铺" + owner, ((TextView) intro.findViewById(R.id.tv_shopname)).getText().toString());

		detail.findViewById(R.id.rl_chat).performClick();
		ChatActivity chat = next(detail, ChatActivity.class);
		// The chat is opened with the owner's user id as a string.
		assertEquals(String.valueOf(server.userId(owner)), chat.getIntent().getStringExtra("userId"));

		detail.findViewById(R.id.rl_phone).performClick();
		// The phone dialog is shown through a fragment transaction, so the test waits for the tag
		// "dialog".
		waitFor(() -> detail.getSupportFragmentManager().findFragmentByTag("dialog") != null);
		CYDialog dialog = (CYDialog) detail.getSupportFragmentManager().findFragmentByTag("dialog");
		assertEquals("电话:" + owner, ((TextView) dialog.getView().findViewById(R.id.tv_message)).getText().toString());
		// The right button confirms and starts ACTION_CALL with a tel: URI holding the owner's
		// number.
		dialog.getView().findViewById(R.id.btn_right).performClick();
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + owner, call.getDataString());
	}

	@Test
	public void aFactoryWhoseNumberIsNoMobileShowsNoPhoneRow() {
		// Puts 020 in place of the first three digits of a fresh phone, so the number still
		// differs from every other account's: 13708020005 becomes 02008020005.
		int shopId = factory("020" + phone(PREFIX).substring(3), 13);
		server.addGoods(shopId, "黄翡挂件", "");
		String phone = phone(PREFIX);
		buyer(phone);
		login(phone, "123456");
		open(shopId);
		assertEquals(View.GONE, detail.findViewById(R.id.rl_phone).getVisibility());
	}

	@Test
	public void theOwnFactoryCannotBeFollowedCalledOrChattedWith() {
		String owner = phone(PREFIX);
		int shopId = factory(owner, 13);
		server.addGoods(shopId, "白底青挂件", "");
		login(owner, "123456");

		open(shopId);
		assertEquals(View.GONE, detail.findViewById(R.id.rl_phone).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.rl_chat).getVisibility());
		detail.findViewById(R.id.tv_save).performClick();
		waitFor(() -> "操作失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(detail.findViewById(R.id.tv_save).isSelected());
		assertEquals("0", text(R.id.tv_fans_num));
		assertFalse(server.isFollowing(server.userId(owner), true, shopId));
	}
}
