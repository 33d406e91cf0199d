/*
 * Drives the goods search screen, opened from the goods tab, through its keyword, type selector,
 * colour filter, Enter key and paging. It checks the shown goods ids against goods seeded on the
 * server. Each keyword carries a fresh phone number, so only goods this test creates can match it.
 */
package com.norrelor.cuiyuan.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.norrelor.cuiyuan.activity.GoodsSearchActivity;
import com.norrelor.cuiyuan.activity.MainActivity;
import com.ralvetix.ui.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;

/** GoodsSearchActivity from the goods tab's search box. */
public class GoodsSearchTest extends GoodsTestBase {

	@Test
	public void keywordTypeSelectorAndFiltersFindTheGoods() {
		int shop = newShop();
		String key = "搜" + newPhone();
		// The goods under the first key differ in typeId and most other fields, and the type
		// selector below keeps only the bangle.
		int bangle = goods(shop, key + "手镯", 0, 1, 101, 1, 1, 6, 0, 0);
		int half = goods(shop, key + "毛货", 8, 21, 2101, 21, 21, 3, 0, 0);
		String key2 = "找" + newPhone();
		// Under the second key the two goods differ only in colorId, so the colour filter chosen
		// below decides which one the Enter search finds.
		int green = goods(shop, key2 + "阳绿", 0, 2, 201, 2, 1, 4, 0, 0);
		goods(shop, key2 + "满绿", 0, 2, 201, 1, 1, 4, 0, 0);

		MainActivity main = firstStart();
		View tabRoot = tab(main).getView();
		tabRoot.findViewById(R.id.btnOpt).performClick();
		GoodsSearchActivity search = next(main, GoodsSearchActivity.class);
		View root = search.getWindow().getDecorView();
		awaitLoad();
		// an empty keyword lists all goods, as the tab does
		assertEquals(ids(tabRoot), ids(root));

		((EditText) search.findViewById(R.id.etSearch)).setText(key);
		// Here btnOpt runs the search, and click waits for the loading dialog to close. The result
		// order is not checked, so ids are compared as sets.
		click(root, R.id.btnOpt);
		assertEquals(new HashSet<Integer>(Arrays.asList(bangle, half)), new HashSet<Integer>(ids(root)));

		search.findViewById(R.id.tv_action_select).performClick();
		clickItem(popup(), R.id.listView, "成品");
		awaitLoad();
		assertEquals(Arrays.asList(bangle), ids(root));
		assertEquals("成品", textOf(search.findViewById(R.id.tv_action_select)).trim());

		click(root, R.id.ll_color);
		clickItem(popup(), R.id.gvColor, "阳绿");
		awaitLoad();
		// No goods under the first key match the chosen colour, so the list is empty and the
		// footer shows the end text.
		assertTrue(rows(root).isEmpty());
		assertEquals("没有更多数据了", footer(root));

		// the Enter key searches the new keyword, with the type and colour kept
		((EditText) search.findViewById(R.id.etSearch)).setText(key2);
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		awaitLoad();
		assertEquals(Arrays.asList(green), ids(root));
	}

	@Test
	public void moreResultsLoadUpToTheLastPage() {
		int shop = newShop();
		String key = "页" + newPhone();
		// This creates 21 goods, one more than the 20 a page holds, so exactly one load-more is
		// needed.
		for (int i = 0; i < 21; i++) {
			goods(shop, key + "-" + i, 0, 1, 101, 1, 1, 6, 0, 0);
		}
		MainActivity main = buyer();
		tab(main).getView().findViewById(R.id.btnOpt).performClick();
		GoodsSearchActivity search = next(main, GoodsSearchActivity.class);
		View root = search.getWindow().getDecorView();
		awaitLoad();
		((EditText) search.findViewById(R.id.etSearch)).setText(key);
		click(root, R.id.btnOpt);
		assertEquals(20, rows(root).size());
		// After a full first page the footer shows no end text yet.
		assertEquals("", footer(root));

		loadMore(root);
		// loadMore only asks for the next page and its answer arrives later, so the test waits for
		// the 21st row.
		waitFor(() -> rows(root).size() == 21);
		assertEquals("没有更多数据了", footer(root));
		assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
	}
}
