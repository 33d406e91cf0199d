/*
 * Tests the goods tab of MainActivity: the type buttons, the pattern, color, material and filter
 * popups, paging and pull to refresh, the detail screen's result, and follow toggles in grid
 * cells. Most tests add a new shop and goods through the inherited goods() helper so the rows they
 * look for are their own, open the tab and read rows back with ids() and rows(). Each filter pick
 * reloads the list, so awaitLoad() comes between a pick and the assertions on it. Follow state is
 * checked both in the row beans and on the server.
 */
package com.norrelor.cuiyuan.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norrelor.cuiyuan.activity.GoodsDetailInfoNewActivity;
import com.norrelor.cuiyuan.activity.MainActivity;
import com.norrelor.cuiyuan.bean.GoodsInfo;
import com.norrelor.cuiyuan.db.base.DBManager;
import com.norrelor.cuiyuan.db.base.DaoSession;
import com.ralvetix.ui.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.List;

/** The goods tab (types, filters, paging, the detail's result) and following goods from its grid. */
public class GoodsBrowseTest extends GoodsTestBase {

	@Test
	public void typesAndFiltersNarrowTheTabFromTheFirstStart() {
		// A new shop per test keeps these goods apart from other tests' goods.
		int shop = newShop();
		// 成品, 手镯 (1) 圆条 (101), 满绿 (1), 玻璃种 (1), 10万以上 (6), inlaid, certified; each other one differs in one field
		int match = goods(shop, "全中", 0, 1, 101, 1, 1, 6, 1, 1);
		int otherCate = goods(shop, "款式不同", 0, 2, 201, 1, 1, 6, 1, 1);
		int otherPattern = goods(shop, "形态不同", 0, 1, 102, 1, 1, 6, 1, 1);
		int otherColor = goods(shop, "颜色不同", 0, 1, 101, 2, 1, 6, 1, 1);
		int otherMaterial = goods(shop, "材质不同", 0, 1, 101, 1, 2, 6, 1, 1);
		int otherPrice = goods(shop, "价格不同", 0, 1, 101, 1, 1, 5, 1, 1);
		int noInlay = goods(shop, "未镶嵌", 0, 1, 101, 1, 1, 6, 0, 1);
		int noCert = goods(shop, "无证书", 0, 1, 101, 1, 1, 6, 1, 0);
		// The raw item uses type 6 and its own ids, so only the second type button shows it.
		int raw = goods(shop, "毛料", 6, 11, 1101, 11, 11, 6, 0, 0);

		MainActivity main = firstStart();
		View root = tab(main).getView();
		List<Integer> all = ids(root);
		// Before any type button, goods of both types appear.
		assertTrue(all.contains(match) && all.contains(raw));

		click(root, R.id.button1);
		assertRows(root, g -> g.getGoodsTypeId() == 0, match, otherCate, noCert);
		assertFalse(ids(root).contains(raw));

		click(root, R.id.ll_pattern);
		PopupWindow pattern = popup();
		clickItem(pattern, R.id.lv_catList, "手镯");
		clickItem(pattern, R.id.lv_pattern, "圆条");
		// Picking a pattern closes the popup and reloads, hence the wait before checking.
		awaitLoad();
		assertFalse(pattern.isShowing());
		// Filters add up: after the color pick the pattern still holds, so otherColor is dropped
		// while otherMaterial stays.
		assertRows(root, g -> g.getGoodsCateId() == 1 && g.getGoodPatternId() == 101, match, otherColor);
		assertFalse(ids(root).contains(otherCate) || ids(root).contains(otherPattern));
		assertTrue(textOf(root.findViewById(R.id.tv_pattern)).contains("圆条"));

		click(root, R.id.ll_color);
		clickItem(popup(), R.id.gvColor, "满绿");
		awaitLoad();
		assertRows(root, g -> g.getGoodsColorId() == 1 && g.getGoodPatternId() == 101, match, otherMaterial);
		assertFalse(ids(root).contains(otherColor));

		click(root, R.id.ll_material);
		clickItem(popup(), R.id.gvMaterial, "玻璃种");
		awaitLoad();
		assertRows(root, g -> g.getGoodsMaterialId() == 1 && g.getGoodsColorId() == 1, match, otherPrice);
		assertFalse(ids(root).contains(otherMaterial));

		click(root, R.id.ll_filter);
		PopupWindow filter = popup();
		clickItem(filter, R.id.gvPrice, "10万以上");
		filter.getContentView().findViewById(R.id.cb_inlay).performClick();
		filter.getContentView().findViewById(R.id.cb_cert).performClick();
		// Price, inlay and certificate take effect together only when OK is tapped.
		filter.getContentView().findViewById(R.id.tvOk).performClick();
		awaitLoad();
		assertRows(root, g -> g.getPriceRangeId() == 6 && g.getIsimplant() == 1 && g.getHas_cert() == 1
				&& g.getGoodsMaterialId() == 1, match);
		assertFalse(ids(root).contains(otherPrice) || ids(root).contains(noInlay) || ids(root).contains(noCert));

		// the clear button resets price, inlay and certificate; OK reloads
		click(root, R.id.ll_filter);
		filter = popup();
		assertTrue(((CheckBox) filter.getContentView().findViewById(R.id.cb_inlay)).isChecked());
		filter.getContentView().findViewById(R.id.tvClear).performClick();
		filter.getContentView().findViewById(R.id.tvOk).performClick();
		awaitLoad();
		// After clear, only the pattern, color and material picks still narrow the list, so the
		// three dropped variants come back.
		assertRows(root, g -> g.getGoodsMaterialId() == 1, match, otherPrice, noInlay, noCert);

		// another type resets every filter
		click(root, R.id.button2);
		assertRows(root, g -> g.getGoodsTypeId() == 6, raw);
		click(root, R.id.button1);
		assertRows(root, g -> g.getGoodsTypeId() == 0, match, otherCate, otherColor, otherMaterial, noCert);
		// The pattern label is back to its default text after the type switch.
		assertEquals("款式", textOf(root.findViewById(R.id.tv_pattern)).trim());
	}

	@Test
	public void filtersWhoseListsWereNotStoredOpenOnceFetched() {
		// Emptying the stored color and category lists forces the tab to fetch them on the first
		// tap.
		DaoSession stored = DBManager.getInstance(RuntimeEnvironment.getApplication()).getDaoSession();
		stored.getGoodsColorDao().deleteAll();
		stored.getCatListDao().deleteAll();
		View root = tab(buyer()).getView();
		click(root, R.id.button1);
		// the first tap fetches the list, the next one opens it
		root.findViewById(R.id.ll_color).performClick();
		// The first tap only toasts and starts the fetch; the wait ends once rows are stored
		// locally.
		assertEquals("正在装载信息,请稍后点击", ShadowToast.getTextOfLatestToast());
		waitFor(() -> stored.getGoodsColorDao().count() > 0);
		root.findViewById(R.id.ll_color).performClick();
		clickItem(popup(), R.id.gvColor, "满绿");
		awaitLoad();
		// Reset so the next assertion sees a new toast, not the one from the color tap.
		ShadowToast.reset();
		root.findViewById(R.id.ll_pattern).performClick();
		assertEquals("正在装载信息,请稍后点击", ShadowToast.getTextOfLatestToast());
		waitFor(() -> stored.getCatListDao().count() > 0);
		root.findViewById(R.id.ll_pattern).performClick();
		clickItem(popup(), R.id.lv_catList, "手镯");
	}

	@Test
	public void anOpenedRecommendedGoodsLosesItsBubble() {
		int item = goods(newShop(), "推荐", 0, 1, 101, 1, 1, 6, 0, 0);
		// The recommended item comes first and shows its bubble until it has been opened.
		server.setGoodsRecommended(item, true);
		View root = tab(buyer()).getView();
		click(root, R.id.button1);
		assertEquals(item, rows(root).get(0).getGoodsId());
		assertEquals(View.VISIBLE, cell(root, 0).findViewById(R.id.msg_item_paopao).getVisibility());
		cell(root, 0).findViewById(R.id.llLeft).performClick();
		assertEquals(View.GONE, cell(root, 0).findViewById(R.id.msg_item_paopao).getVisibility());
	}

	@Test
	public void aFilterNothingMatchesEmptiesTheListWith414() {
		MainActivity main = firstStart();
		View root = tab(main).getView();
		click(root, R.id.button1);
		assertFalse(rows(root).isEmpty());
		click(root, R.id.ll_pattern);
		PopupWindow pattern = popup();
		clickItem(pattern, R.id.lv_catList, "手镯");
		clickItem(pattern, R.id.lv_pattern, "贵妃");
		awaitLoad();
		assertTrue(rows(root).isEmpty());
		// An empty result shows a toast and sets the footer to its end text.
		assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
		assertEquals("没有更多数据了", footer(root));
	}

	@Test
	public void tabPagesRefreshesAndTheDetailResultUpdatesTheRow() {
		int shop = newShop();
		// 21 items make one full page of 20 plus one left for the next page.
		for (int i = 0; i < 21; i++) {
			goods(shop, "分页" + i, 8, 21, 2101, 21, 21, 3, 0, 0);
		}
		MainActivity main = buyer();
		View root = tab(main).getView();
		assertEquals(20, ids(root).size());
		int first = ids(root).get(0);

		loadMore(root);
		waitFor(() -> ids(root).size() > 20);
		List<Integer> two = ids(root);
		// Comparing with a HashSet shows no id is repeated across the two pages.
		assertEquals(two.size(), new HashSet<Integer>(two).size());
		server.addGoods(shop, "后加", "后加");

		pullToRefresh((SwipeRefreshLayout) root.findViewById(R.id.newSwipeRefreshLayout));
		waitFor(() -> ids(root).size() == 20);
		// Refresh goes back to a single page of 20, and the earlier first item is now at index 1
		// with the newly added one ahead of it.
		assertEquals(1, ids(root).indexOf(first));

		// a tap opens the goods detail; following there and going back updates the row
		GoodsInfo row = rows(root).get(1);
		cell(root, 0).findViewById(R.id.llRight).performClick();
		// The tab starts the detail for a result; the test builds that detail from the same
		// intent.
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(GoodsDetailInfoNewActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(row.getGoodsId(), started.intent.getIntExtra("goods_id_int", 0));
		GoodsDetailInfoNewActivity detail = Robolectric.buildActivity(GoodsDetailInfoNewActivity.class, started.intent)
				.setup().get();
		awaitLoad();
		// the goods info comes without a loading dialog: the screen keeps it on its intent when it arrives
		waitFor(() -> detail.getIntent().hasExtra("goods_detail_info"));
		TextView concern = detail.findViewById(R.id.tvConcern);
		concern.performClick();
		// The server records the follow before the screen handles its answer, so the label is
		// awaited separately.
		waitFor(() -> server.isFollowing(server.userId(phoneOf(main)), false, row.getGoodsId()));
		awaitLoad();
		// the server follows before the screen takes its answer (which sets the result it hands back)
		waitFor(() -> "已关注".equals(concern.getText().toString()));
		detail.findViewById(R.id.llLeft).performClick();
		assertTrue(detail.isFinishing());
		// The result is handed back to MainActivity by hand; the row bean from before is updated
		// in place to isConcern 1.
		shadowOf(main).receiveResult(started.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		assertEquals(1, row.getIsConcern());
	}

	@Test
	public void followFromTheGridStaysOnReload() {
		int shop = newShop();
		int item = goods(shop, "关注", 8, 21, 2101, 21, 21, 3, 0, 0);
		MainActivity main = buyer();
		int me = server.userId(phoneOf(main));
		View root = tab(main).getView();
		assertEquals(item, rows(root).get(0).getGoodsId());
		assertEquals(0, rows(root).get(0).getIsConcern());

		// iv_leftConcern toggles the follow of the cell's left item.
		cell(root, 0).findViewById(R.id.iv_leftConcern).performClick();
		awaitLoad();
		assertTrue(server.isFollowing(me, false, item));
		assertEquals(1, rows(root).get(0).getIsConcern());

		pullToRefresh((SwipeRefreshLayout) root.findViewById(R.id.newSwipeRefreshLayout));
		// Waiting for the refresh to end ensures the row read afterwards comes from the reload,
		// which keeps the follow state from the server.
		waitFor(() -> !((SwipeRefreshLayout) root.findViewById(R.id.newSwipeRefreshLayout)).isRefreshing());
		assertEquals(1, rows(root).get(0).getIsConcern());

		cell(root, 0).findViewById(R.id.iv_leftConcern).performClick();
		awaitLoad();
		assertFalse(server.isFollowing(me, false, item));
		pullToRefresh((SwipeRefreshLayout) root.findViewById(R.id.newSwipeRefreshLayout));
		waitFor(() -> !((SwipeRefreshLayout) root.findViewById(R.id.newSwipeRefreshLayout)).isRefreshing());
		assertEquals(0, rows(root).get(0).getIsConcern());
	}
}
