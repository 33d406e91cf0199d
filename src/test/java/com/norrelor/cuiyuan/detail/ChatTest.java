package com.norrelor.cuiyuan.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norrelor.cuiyuan.AppApplication;
import com.norrelor.cuiyuan.AppTestBase;
import com.norrelor.cuiyuan.activity.GoodsDetailInfoNewActivity;
import com.norrelor.cuiyuan.activity.LoginActivity;
import com.norrelor.cuiyuan.activity.MainActivity;
import com.norrelor.cuiyuan.easemob.DemoHXSDKHelper;
import com.norrelor.cuiyuan.easemob.activity.ChatActivity;
import com.ralvetix.ui.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The IM login after the app's login, ChatActivity, and the goods detail's chat button (the factory detail's is in
 * ShopDetailTest). Each test logs in a buyer of its own (1370404xxxx);
 * seed data used: goods 10 of factory 1003 (陈师傅, shop 3).
 */
public class ChatTest extends AppTestBase {

	@Test
	public void imLoginFollowsTheAppLoginAndLogoutEndsIt() {
		String phone = newBuyer();
		// the IM client outlives a test: start from logged out
		AppApplication.getInstance().logout(null);
		MainActivity main = login(phone, "123456");
		waitFor(() -> DemoHXSDKHelper.getInstance().isLogined());
		assertEquals(String.valueOf(server.userId(phone)), DemoHXSDKHelper.getInstance().getHXId());

		main.findViewById(R.id.rb_mine).performClick();
		ListView menu = main.findViewById(R.id.lv_menu);
		menu.performItemClick(null, 0, 0);
		next(main, LoginActivity.class);
		assertFalse(DemoHXSDKHelper.getInstance().isLogined());
	}

	@Test
	public void chatFromTheGoodsDetailSendsTheCardThenMessages() {
		loginToIm();
		GoodsDetailInfoNewActivity detail = openGoods(10);
		detail.findViewById(R.id.tvChart).performClick();
		ChatActivity chat = next(detail, ChatActivity.class);
		TextView title = chat.findViewById(R.id.tvTitle);
		waitFor(() -> "陈师傅".equals(title.getText().toString()));
		ListView list = chat.findViewById(R.id.lv_chat_msg);
		int before = list.getAdapter().getCount();
		String card = textOf(row(list, before - 1));
		assertTrue(card, card.contains("糯种飘花山水摆件") && card.contains("价格：86000.00") && card.contains("商品编号："));
		assertTrue(row(list, before - 1).findViewById(R.id.ll_chat_item_goods).isShown());

		TextView input = chat.findViewById(R.id.et_chat_msg);
		input.setText("还有货吗");
		chat.findViewById(R.id.btn_chat_send).performClick();
		assertEquals(before + 1, list.getAdapter().getCount());
		assertEquals("", input.getText().toString());
		assertTrue(textOf(row(list, before)).contains("还有货吗"));

		// an empty or blank message is not sent
		input.setText("   ");
		chat.findViewById(R.id.btn_chat_send).performClick();
		assertEquals(before + 1, list.getAdapter().getCount());

		// the conversation is kept, and the other side's nick now comes from the contact cache
		Intent again = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("userId",
				String.valueOf(server.userId("13900000003")));
		ChatActivity reopened = Robolectric.buildActivity(ChatActivity.class, again).setup().get();
		assertEquals("陈师傅", ((TextView) reopened.findViewById(R.id.tvTitle)).getText().toString());
		assertEquals(before + 1, ((ListView) reopened.findViewById(R.id.lv_chat_msg)).getAdapter().getCount());
		assertTrue(AppApplication.getInstance().getContactList().get(again.getStringExtra("userId")).getAvatar()
				.endsWith("/img/seed_head_1003.png"));
	}

	@Test
	public void withoutTheImLoginThereIsNoChat() {
		loginToIm();
		AppApplication.getInstance().logout(null);
		GoodsDetailInfoNewActivity detail = openGoods(10);
		detail.findViewById(R.id.tvChart).performClick();
		assertTrue(ShadowToast.showedToast("聊天服务器连接失败"));
		assertNull(shadowOf(detail).peekNextStartedActivity());

		// the factory detail starts it without asking: the chat screen closes itself
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("userId", "1002");
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
		assertTrue(chat.isFinishing());
	}

	// ---------------------------------------------------------------- helpers

	private static int next = 1;

	/** A new buyer of this class (password 123456), with no session saved that would skip the login form. */
	private static String newBuyer() {
		String phone = String.format("1370404%04d", next++);
		server.addAccount(phone, "123456", 1, 1);
		LoginActivity.clearSession();
		return phone;
	}

	/** Logs in; the IM client outlives a test, so it is logged out first and waited for. */
	private static void loginToIm() {
		String phone = newBuyer();
		AppApplication.getInstance().logout(null);
		login(phone, "123456");
		waitFor(() -> DemoHXSDKHelper.getInstance().isLogined());
		// MainActivity's token login may have asked for the IM name as well: let that answer land too
		long settled = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > settled);
	}

	/** Opens the detail of a goods item as the goods tab does, and waits for its answer. */
	private static GoodsDetailInfoNewActivity openGoods(int goodsId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailInfoNewActivity.class);
		intent.putExtra("goods_id_int", goodsId);
		intent.putExtra("is_from_shop_detail_boolean", false);
		GoodsDetailInfoNewActivity detail = Robolectric.buildActivity(GoodsDetailInfoNewActivity.class, intent).setup()
				.get();
		waitFor(() -> detail.getIntent().hasExtra("goods_detail_info"));
		return detail;
	}

	/** The list row at a position (the list shows all rows of a short conversation). */
	private static View row(ListView list, int position) {
		waitFor(() -> list.getChildCount() > position - list.getFirstVisiblePosition());
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}
}
