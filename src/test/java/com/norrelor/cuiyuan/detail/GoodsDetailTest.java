/*
 * Drives the goods detail screen through Robolectric against the inherited `server`, one scenario
 * per test: loading and paging its two fragments, following, booking, who sees which bottom-bar
 * buttons, sharing, chat and recreation. Most tests log in, then call open(), which builds the
 * activity from the same intent the goods tab uses and blocks until the screen has put the loaded
 * GoodsInfo on its own intent under "goods_detail_info"; that extra is the common "loaded" signal.
 * Assertions then read views, toasts, the latest popup or dialog fragments by tag. Tests that
 * change follow or booking records on the server log in a new buyer from newBuyer(), whose static
 * counter is shared across the class, so earlier tests leave no state behind.
 */
package com.norrelor.cuiyuan.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norrelor.cuiyuan.AppApplication;
import com.norrelor.cuiyuan.AppTestBase;
import com.norrelor.cuiyuan.activity.GoodsDetailInfoNewActivity;
import com.norrelor.cuiyuan.activity.ImagePagerActivity;
import com.norrelor.cuiyuan.activity.MainActivity;
import com.norrelor.cuiyuan.activity.ShopDetailInfoActivity;
import com.norrelor.cuiyuan.bean.ChatTextBean;
import com.norrelor.cuiyuan.bean.GoodsInfo;
import com.norrelor.cuiyuan.common.utils.SpConfig;
import com.norrelor.cuiyuan.easemob.DemoHXSDKHelper;
import com.norrelor.cuiyuan.easemob.activity.ChatActivity;
import com.norrelor.cuiyuan.fragment.GoodsInfoDetialFragment;
import com.norrelor.cuiyuan.fragment.GoodsInfoDetialImageFragment;
import com.norrelor.cuiyuan.framework.utils.JsonParser;
import com.norrelor.cuiyuan.view.HackyViewPager;
import com.ralvetix.ui.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import uk.co.senab.photoview.PhotoView;

/**
 * Goods detail (GoodsDetailInfoNewActivity) against the stand-in server. Seed goods used: 1 (shop 1, 168000.00, three
 * images, recommended + certificate), 2 (shop 1, price 0.00 in range 1万-5万), 6 (毛料, shop 2).
 */
public class GoodsDetailTest extends AppTestBase {

	/** Phones of the buyers this class makes: 1370707xxxx. */
	private static int nextPhone = 1;

	@Test
	public void viewGoodsFromTheGoodsTab() {
		MainActivity main = login("13800000001", "123456");
		ListView grid = main.findViewById(R.id.newCustomRefreshListView);
		// Waits for the adapter and for at least one inflated cell, because findById searches the
		// grid's children and returns null until a row has been laid out.
		waitFor(() -> grid.getAdapter() != null && findById(grid, R.id.llLeft) != null);
		findById(grid, R.id.llLeft).performClick();
		GoodsDetailInfoNewActivity detail = next(main, GoodsDetailInfoNewActivity.class);
		// The id is read from the intent the grid started, so the test works with whichever item
		// is first; the -1 default makes the next check fail if the extra is missing.
		int goodsId = detail.getIntent().getIntExtra("goods_id_int", -1);
		assertTrue(goodsId > 0);

		View images = fragment(detail, GoodsInfoDetialImageFragment.class).getView();
		View details = fragment(detail, GoodsInfoDetialFragment.class).getView();
		// tv_number is only filled once the detail answer is bound, so it serves as the load
		// signal for both fragments.
		waitFor(() -> ((TextView) details.findViewById(R.id.tv_number)).getText().length() > 0);
		HackyViewPager pager = images.findViewById(R.id.vpImages);
		// The image pager has one page per image URL the server holds for this goods item.
		assertEquals(server.goodsImageUrls(goodsId).size(), pager.getAdapter().getCount());
		assertTrue(images.findViewById(R.id.iv_lineBar).getVisibility() == View.VISIBLE);
		assertTrue(((TextView) images.findViewById(R.id.tv_title)).getText().length() > 0);
		assertTrue(images.isShown());
		assertFalse(details.isShown());

		// img_next and img_top swap which of the two fragments is shown; exactly one is visible at
		// a time.
		images.findViewById(R.id.img_next).performClick();
		assertTrue(details.isShown());
		assertFalse(images.isShown());
		details.findViewById(R.id.img_top).performClick();
		assertTrue(images.isShown());

		detail.findViewById(R.id.llLeft).performClick();
		// Leaving through the back arrow sets result code 900 with the goods id, which lets the
		// caller find the row to update.
		assertEquals(900, shadowOf(detail).getResultCode());
		assertEquals(goodsId, shadowOf(detail).getResultIntent().getIntExtra("goods_id_int", -1));
	}

	@Test
	public void pagesShowTheItemOrItsPriceRangeAndAnImageOpensThePagerAtIt() {
		login("13800000001", "123456");
		GoodsDetailInfoNewActivity detail = open(1);
		View images = fragment(detail, GoodsInfoDetialImageFragment.class).getView();
		View details = fragment(detail, GoodsInfoDetialFragment.class).getView();
		waitFor(() -> ((TextView) details.findViewById(R.id.tv_number)).getText().length() > 0);

		assertEquals("满绿玻璃种圆条手镯", text(images, R.id.tv_title));
		assertEquals("168000.00", text(images, R.id.tvPriceRangeName));
		assertEquals("168000.00", text(details, R.id.tvPriceRangeName));
		assertEquals("1", text(details, R.id.tv_quantity));
		assertEquals("成品", text(details, R.id.tv_category));
		assertEquals("Canon EOS 5D拍摄", text(details, R.id.tv_shootDevices));
		String shown = textOf(details);
		assertTrue(shown, shown.contains("满绿玻璃种圆条手镯，水头足，无纹无裂。"));
		assertTrue(shown, shown.contains("圈口") && shown.contains("56mm") && shown.contains("条厚"));
		assertTrue(shown, shown.contains("推荐") && shown.contains("证书"));

		HackyViewPager pager = images.findViewById(R.id.vpImages);
		// Switches without animation, then waits until all three pages exist and the middle image
		// has a click listener, since clicking before that would start nothing.
		pager.setCurrentItem(1, false);
		waitFor(() -> pager.getChildCount() == 3 && pager.getChildAt(1).findViewById(R.id.iv_goodsImg).hasOnClickListeners());
		pager.getChildAt(1).findViewById(R.id.iv_goodsImg).performClick();
		ImagePagerActivity big = next(detail, ImagePagerActivity.class);
		// The indicator is position + 1 over the count: the tapped index 1 gives "2/3", and moving
		// to index 2 gives "3/3".
		assertEquals("2/3", text(big.getWindow().getDecorView(), R.id.tv_indicator));
		HackyViewPager bigPager = big.findViewById(R.id.vp_images);
		assertEquals(1, bigPager.getCurrentItem());
		assertTrue(bigPager.getChildAt(0).findViewById(R.id.photoView) instanceof PhotoView);
		bigPager.setCurrentItem(2);
		assertEquals("3/3", text(big.getWindow().getDecorView(), R.id.tv_indicator));

		// a price of 0.00 shows the price range
		GoodsDetailInfoNewActivity ranged = open(2);
		View images2 = fragment(ranged, GoodsInfoDetialImageFragment.class).getView();
		View details2 = fragment(ranged, GoodsInfoDetialFragment.class).getView();
		// Both labels are awaited so neither assertion reads a price label that has not been
		// filled yet.
		waitFor(() -> ((TextView) details2.findViewById(R.id.tv_number)).getText().length() > 0
				&& text(images2, R.id.tvPriceRangeName).length() > 0);
		assertEquals("1万-5万", text(images2, R.id.tvPriceRangeName));
		assertEquals("1万-5万", text(details2, R.id.tvPriceRangeName));
	}

	@Test
	public void followAndUnfollowFromTheBottomBar() {
		// A new buyer starts with no follow on goods 3, so the first tap always follows.
		String phone = newBuyer();
		login(phone, "123456");
		GoodsDetailInfoNewActivity detail = open(3);
		TextView concern = detail.findViewById(R.id.tvConcern);
		concern.performClick();
		waitFor(() -> "已关注".equals(concern.getText().toString()));
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		detail.findViewById(R.id.llLeft).performClick();
		// The result intent reports the new follow state as is_concern_int 1.
		assertEquals(1, shadowOf(detail).getResultIntent().getIntExtra("is_concern_int", -1));

		// A newly opened screen reads the follow state from the server, so it already shows
		// followed; the tap unfollows and a third screen confirms the server kept that.
		GoodsDetailInfoNewActivity again = open(3);
		TextView concernAgain = again.findViewById(R.id.tvConcern);
		assertEquals("已关注", concernAgain.getText().toString());
		concernAgain.performClick();
		waitFor(() -> "关注".equals(concernAgain.getText().toString()));
		assertEquals("关注", open(3).<TextView>findViewById(R.id.tvConcern).getText().toString());
	}

	@Test
	public void bookAnItemThenItIsBooked() {
		String phone = newBuyer();
		login(phone, "123456");
		// Both screens are opened before booking, so the second still offers booking from the
		// state it loaded.
		GoodsDetailInfoNewActivity first = open(5);
		GoodsDetailInfoNewActivity second = open(5);
		TextView yue = first.findViewById(R.id.tvGoodsYue);
		assertTrue(yue.isShown());

		yue.performClick();
		confirm(first.getSupportFragmentManager());
		waitFor(() -> first.getString(R.string.goods_has_yue).equals(yue.getText().toString()));
		assertEquals(first.getString(R.string.yue_success), ShadowToast.getTextOfLatestToast());
		// Exactly one order exists for this buyer after the first booking.
		assertEquals(1, server.orderIds(server.userId(phone)).size());

		// the other screen still offers it: the server answers 470
		second.findViewById(R.id.tvGoodsYue).performClick();
		// The second screen's attempt is rejected: its toast appears and the order count stays at
		// one.
		confirm(second.getSupportFragmentManager());
		waitFor(() -> second.getString(R.string.goods_has_yue_tip).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, server.orderIds(server.userId(phone)).size());

		// reopened, the item is marked booked and no dialog is offered
		GoodsDetailInfoNewActivity third = open(5);
		TextView yue3 = third.findViewById(R.id.tvGoodsYue);
		assertEquals(third.getString(R.string.goods_has_yue), yue3.getText().toString());
		yue3.performClick();
		// A booked item shows the booked label and a tap opens no dialog under the "dialog" tag.
		assertNull(third.getSupportFragmentManager().findFragmentByTag("dialog"));
	}

	@Test
	public void aVisitorIsCheckedBeforeBookingOrChatting() {
		String phone = newBuyer();
		// Status 0 on the server makes this account a visitor before it logs in.
		server.setUserStatus(server.userId(phone), 0);
		login(phone, "123456");
		GoodsDetailInfoNewActivity detail = open(5);
		detail.findViewById(R.id.tvGoodsYue).performClick();
		waitFor(() -> detail.getString(R.string.user_visitor_warning).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(detail.getSupportFragmentManager().findFragmentByTag("dialog"));
		detail.findViewById(R.id.tvChart).performClick();
		// Resetting first keeps the wait from matching the identical toast left by the booking
		// tap.
		ShadowToast.reset();
		waitFor(() -> detail.getString(R.string.user_visitor_warning).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(detail).peekNextStartedActivity());

		// once the server has the account verified, the same tap checks again and goes on
		server.setUserStatus(server.userId(phone), 1);
		detail.findViewById(R.id.tvGoodsYue).performClick();
		waitFor(() -> detail.getSupportFragmentManager().findFragmentByTag("dialog") != null);
	}

	@Test
	public void whoSeesBookingChatAndShop() {
		// a factory on its own goods: neither 约货 nor 聊天
		login("13900000001", "123456");
		GoodsDetailInfoNewActivity own = open(1);
		assertFalse(own.findViewById(R.id.ll_goodsYue).isShown());
		assertFalse(own.findViewById(R.id.ll_chart).isShown());
		assertTrue(own.findViewById(R.id.ll_concern).isShown());
		// a factory on another factory's goods: 聊天 but no 约货
		GoodsDetailInfoNewActivity other = open(10);
		assertFalse(other.findViewById(R.id.ll_goodsYue).isShown());
		assertTrue(other.findViewById(R.id.ll_chart).isShown());

		// a buyer: 约货 and 聊天; 毛料 goods have no 进店
		SpConfig.getInstance().removeData("token_string");
		login("13800000001", "123456");
		GoodsDetailInfoNewActivity goods = open(10);
		assertTrue(goods.findViewById(R.id.ll_goodsYue).isShown());
		assertTrue(goods.findViewById(R.id.ll_chart).isShown());
		assertTrue(goods.findViewById(R.id.ll_goShop).isShown());
		assertFalse(open(6).findViewById(R.id.ll_goShop).isShown());
	}

	@Test
	public void goToTheFactory() {
		login("13800000001", "123456");
		GoodsDetailInfoNewActivity detail = open(10);
		detail.findViewById(R.id.tvGoShop).performClick();
		ShopDetailInfoActivity shop = next(detail, ShopDetailInfoActivity.class);
		// The shop id handed to the shop screen is the goods item's shop, 3 for goods 10.
		assertEquals(3, shop.getIntent().getIntExtra("shop_id_int", -1));
		waitFor(() -> textOf(shop.getWindow().getDecorView()).contains("四会玉雕坊"));
	}

	@Test
	public void shareCopiesTheLinkAndWeChatIsNotThere() {
		login("13800000001", "123456");
		GoodsDetailInfoNewActivity detail = open(1);
		detail.findViewById(R.id.tvOpt).performClick();
		// shareWindow waits for the latest popup to be showing before its content is read.
		View pop = shareWindow();
		assertEquals("￥168000.00", text(pop, R.id.tv_price));

		// Counting records first keeps the check independent of shares made by earlier tests.
		int before = server.shareRecords().size();
		pop.findViewById(R.id.iv_copylink).performClick();
		waitFor(() -> "复制成功".equals(ShadowToast.getTextOfLatestToast()));
		ClipboardManager clip = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
		String link = clip.getText().toString();
		assertEquals(before + 1, server.shareRecords().size());
		// The link's base is the server base URL with "index.php/" replaced by "share/".
		assertTrue(link, link.startsWith(server.baseUrl().replace("index.php/", "share/")));
		// The recorded price is the plain double text, 168000.0, not the two-decimal text shown in
		// the popup.
		assertEquals("168000.0", server.shareRecords().get(before).get("price"));

		// The popup is opened again for each option tried.
		detail.findViewById(R.id.tvOpt).performClick();
		shareWindow().findViewById(R.id.iv_wxfriend).performClick();
		waitFor(() -> "没有安装微信,无法分享".equals(ShadowToast.getTextOfLatestToast()));

		detail.findViewById(R.id.tvOpt).performClick();
		shareWindow().findViewById(R.id.iv_wxlink).performClick();
		assertEquals("没有安装微信,请先安装", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareOpensOnlyOnceTheGoodsInfoHasLoaded() {
		login("13800000001", "123456");
		GoodsDetailInfoNewActivity detail = Robolectric.buildActivity(GoodsDetailInfoNewActivity.class, intent(9999))
				.setup().get();
		waitFor(() -> "没有数据".equals(ShadowToast.getTextOfLatestToast()));
		detail.findViewById(R.id.tvOpt).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop == null || !pop.isShowing());
	}

	@Test
	public void withWeChatTheImagesAreSavedAndAlertWXDialogOffersIt() {
		// Registering a package with this name in the shadow package manager makes the app find
		// the messaging app installed, which the previous test relied on being absent.
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
		login("13800000001", "123456");
		GoodsDetailInfoNewActivity detail = open(2);
		detail.findViewById(R.id.tvOpt).performClick();
		View pop = shareWindow();
		// a price of 0.00 leaves the retail price to the user, who must fill it in
		assertEquals("￥1万-5万", text(pop, R.id.tv_price));
		pop.findViewById(R.id.iv_wxlink).performClick();
		// The first tap with an empty price field is refused with a toast and saves nothing.
		assertEquals("请输入零售价格", ShadowToast.getTextOfLatestToast());
		((TextView) pop.findViewById(R.id.et_price)).setText("20000");
		pop.findViewById(R.id.iv_wxlink).performClick();
		waitFor(() -> detail.getSupportFragmentManager().findFragmentByTag("dialog_wx") != null);
		View dialog = ((android.support.v4.app.DialogFragment) detail.getSupportFragmentManager()
				.findFragmentByTag("dialog_wx")).getView();
		String shown = textOf(dialog);
		// The entered 20000 reaches the dialog as the double text 20000.0.
		assertTrue(shown, shown.contains("推广到朋友圈") && shown.contains("[价格]:20000.0"));
		ClipboardManager clip = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
		assertTrue(clip.getText().toString().contains("[编号]:"));
		// cancelled, then saved again: only the new save's files are shared
		Object first = detail.getSupportFragmentManager().findFragmentByTag("dialog_wx");
		findButton(dialog, "取消").performClick();
		detail.findViewById(R.id.tvOpt).performClick();
		shareWindow().findViewById(R.id.iv_wxlink).performClick();
		waitFor(() -> detail.getSupportFragmentManager().findFragmentByTag("dialog_wx") != null
				&& detail.getSupportFragmentManager().findFragmentByTag("dialog_wx") != first);
		dialog = ((android.support.v4.app.DialogFragment) detail.getSupportFragmentManager()
				.findFragmentByTag("dialog_wx")).getView();
		Button start = findButton(dialog, "启动微信");
		start.performClick();
		Intent sent = shadowOf(detail).getNextStartedActivity();
		assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
		// The send intent targets the registered package and carries two stream entries.
		assertEquals(2, sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
	}

	@Test
	public void rawStoneGoodsChatWithTheHousekeeperAboutTheItem() {
		// the IM client outlives a test: start from logged out
		AppApplication.getInstance().logout(null);
		login("13800000001", "123456");
		// The chat button needs the IM login, so the test waits for it before opening the goods
		// item.
		waitFor(() -> DemoHXSDKHelper.getInstance().isLogined());
		GoodsDetailInfoNewActivity detail = open(6);
		detail.findViewById(R.id.tvChart).performClick();
		ChatActivity chat = next(detail, ChatActivity.class);
		Intent intent = chat.getIntent();
		// For goods 6 the chat goes to account "1582", whose title on the chat screen is "商城管家".
		assertEquals("1582", intent.getStringExtra("userId"));
		assertTrue(intent.getBooleanExtra("isFormGoodsOrShop", false));
		// The card travels as JSON in the "goodsInfo" extra; its price is the range text and its
		// image is the item's first image URL.
		ChatTextBean card = JsonParser.parse(intent.getStringExtra("goodsInfo"), ChatTextBean.class);
		assertEquals("莫西沙明料切片", card.getGoodsInfo());
		assertEquals("5万-10万", card.getGoodsPrice());
		assertEquals(server.goodsImageUrls(6).get(0), card.getGoodsImg());
		assertNotNull(card.getGoodsSn());
		assertEquals("商城管家", ((TextView) chat.findViewById(R.id.tvTitle)).getText().toString());
	}

	@Test
	public void aRecreatedDetailListsEachSpecOnce() {
		login("13800000001", "123456");
		ActivityController<GoodsDetailInfoNewActivity> detail = Robolectric
				.buildActivity(GoodsDetailInfoNewActivity.class, intent(1)).setup();
		// The info must be loaded before recreate, so the new instance sees "goods_detail_info" on
		// its intent.
		waitFor(() -> detail.get().getIntent().hasExtra("goods_detail_info"));
		detail.recreate();
		LinearLayout specs = fragment(detail.get(), GoodsInfoDetialFragment.class).getView().findViewById(R.id.linearlist);
		int count = ((GoodsInfo) detail.get().getIntent().getSerializableExtra("goods_detail_info")).getGoodsSpec().size();
		// Waiting a full second gives any second binding time to add rows, so the count check
		// would catch specs listed twice.
		long end = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > end);
		assertEquals(count, specs.getChildCount());
	}

	// ---------------------------------------------------------------- helpers

	/** A new retail buyer (password 123456). */
	private static String newBuyer() {
		// The counter is padded to four digits: the first call gives "13707070001", the next
		// "13707070002".
		String phone = String.format("1370707%04d", nextPhone++);
		server.addAccount(phone, "123456", 1, 1);
		return phone;
	}

	/** Opens the detail of a goods item as the goods tab does, and waits for its answer. */
	private static GoodsDetailInfoNewActivity open(int goodsId) {
		GoodsDetailInfoNewActivity detail = Robolectric.buildActivity(GoodsDetailInfoNewActivity.class, intent(goodsId))
				.setup().get();
		// Blocks until the screen has stored the loaded GoodsInfo on its intent.
		waitFor(() -> detail.getIntent().hasExtra("goods_detail_info"));
		return detail;
	}

	/** The intent the goods tab opens a goods item's detail with. */
	private static Intent intent(int goodsId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailInfoNewActivity.class);
		intent.putExtra("goods_id_int", goodsId);
		intent.putExtra("goods_page_type_int", -1);
		intent.putExtra("is_from_shop_detail_boolean", false);
		return intent;
	}

	/** The content of the share popup the screen shows. */
	private static View shareWindow() {
		// The latest popup may be an older, dismissed one, so it must also be showing.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
				&& shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Depth-first search that returns the first shown Button whose text equals label, or null if
	 * none matches; the isShown check skips hidden buttons with the same label.
	 */
	private static Button findButton(View view, String label) {
		if (view instanceof Button && label.equals(((Button) view).getText().toString()) && view.isShown()) {
			return (Button) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				Button b = findButton(((ViewGroup) view).getChildAt(i), label);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}
}
