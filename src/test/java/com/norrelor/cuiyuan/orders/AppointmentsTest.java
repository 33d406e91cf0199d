package com.norrelor.cuiyuan.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.norrelor.cuiyuan.AppTestBase;
import com.norrelor.cuiyuan.activity.GoodsDetailInfoNewActivity;
import com.norrelor.cuiyuan.activity.LoginActivity;
import com.norrelor.cuiyuan.activity.MainActivity;
import com.norrelor.cuiyuan.activity.YueDetailInfoActivity;
import com.norrelor.cuiyuan.bean.CommonBean;
import com.norrelor.cuiyuan.bean.OrderInfo;
import com.norrelor.cuiyuan.bean.params.GoodYueParam;
import com.norrelor.cuiyuan.db.Notifi;
import com.norrelor.cuiyuan.db.dao.BasicDataManager;
import com.norrelor.cuiyuan.fragment.TabAppointmentContextFragment;
import com.norrelor.cuiyuan.fragment.TabAppointmentFragment;
import com.norrelor.cuiyuan.framework.logic.HttpLogic;
import com.ralvetix.ui.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 约货: the four status lists of MainActivity's 约货 tab, the factory's audit, delete, and the new-appointment counts
 * on the tab labels, against the stand-in server.
 */
public class AppointmentsTest extends AppTestBase {

	private static final String PWD = "123456";
	private static final Random RANDOM = new Random();

	/** A buyer books a factory's goods in the goods detail; the 约货 tab lists it; a tap opens the goods again. */
	@Test
	public void buyerBooksInGoodsDetailAndFindsItInPendingList() {
		String buyer = account(1, 1);
		int goodsId = server.addGoods(server.shopId(server.userId(account(2, 0))), "翡翠手镯", "冰种");
		MainActivity main = signIn(buyer);

		Intent intent = new Intent(main, GoodsDetailInfoNewActivity.class).putExtra("goods_id_int", goodsId);
		GoodsDetailInfoNewActivity detail = Robolectric.buildActivity(GoodsDetailInfoNewActivity.class, intent).setup().get();
		TextView yue = detail.findViewById(R.id.tvGoodsYue);
		waitFor(() -> yue.isShown());
		yue.performClick();
		confirm(detail.getSupportFragmentManager());
		waitFor(() -> "已预约".equals(yue.getText().toString()));

		ListView list = list(openTab(main));
		waitFor(() -> rows(list).size() == 1 && textOf(list).contains("商品编号"));
		String row = textOf(list);
		assertTrue(row, row.contains("买家地区：北京") && row.contains("商品编号：" + rows(list).get(0).getGoodsSn()));

		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(GoodsDetailInfoNewActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(goodsId, started.getIntExtra("goods_id_int", -1));
		assertEquals(51, started.getIntExtra("goods_page_type_int", -1));
	}

	/** Each side sees its own: a buyer its appointments, a factory those made on its goods. */
	@Test
	public void buyerSeesOwnAppointmentsFactoryTheReceivedOnes() {
		String factory = account(2, 0);
		String other = account(2, 0);
		int goodsId = server.addGoods(server.shopId(server.userId(factory)), "挂件", "");
		int otherGoods = server.addGoods(server.shopId(server.userId(other)), "戒面", "");
		String first = account(1, 1);
		String second = account(1, 2);
		signIn(second);
		book(goodsId);
		book(otherGoods);
		signIn(first);
		book(goodsId);

		ListView list = list(openTab(signIn(first)));
		waitFor(() -> rows(list).size() == 1);
		ListView received = list(openTab(signIn(factory)));
		waitFor(() -> rows(received).size() == 2 && textOf(received).contains("商品编号"));
		String text = textOf(received);
		assertTrue(text, text.contains("买家地区：北京") && text.contains("买家地区：上海"));
	}

	/** 20 a page, the next page on load more; rows grouped by day, each day's first row with its date. */
	@Test
	public void listPagesByTwentyAndGroupsRowsByDay() {
		String buyer = account(1, 1);
		int shopId = server.shopId(server.userId(account(2, 0)));
		signIn(buyer);
		for (int i = 0; i < 21; i++) {
			book(server.addGoods(shopId, "件" + i, ""));
		}
		int oldest = server.orderIds(server.userId(buyer)).get(0);
		server.setOrderDate(oldest, System.currentTimeMillis() / 1000 - 3 * 86400);

		ListView list = list(openTab(signIn(buyer)));
		waitFor(() -> rows(list).size() == 20);
		for (int i = 0; i < 20 && list.getLastVisiblePosition() < 20; i++) {
			list.scrollListBy(list.getHeight());
		}
		((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> rows(list).size() == 21);

		List<OrderInfo> rows = rows(list);
		assertEquals(oldest, rows.get(20).getOrderId());
		for (int i = 0; i < rows.size(); i++) {
			assertEquals("row " + i, i == 0 || i == 20, rows.get(i).isNewDate());
		}
	}

	/** A factory passes one appointment and rejects another (after the dialog); each moves to its tab. */
	@Test
	public void factoryPassesAndRejectsInDetail() {
		String factory = account(2, 0);
		int shopId = server.shopId(server.userId(factory));
		String buyer = account(1, 1);
		signIn(buyer);
		book(server.addGoods(shopId, "A", ""));
		book(server.addGoods(shopId, "B", ""));
		List<Integer> ids = server.orderIds(server.userId(buyer));

		MainActivity main = signIn(factory);
		TabAppointmentFragment tab = openTab(main);
		waitFor(() -> rows(list(tab)).size() == 2);

		YueDetailInfoActivity detail = openDetail(main, list(tab), 0);
		String text = textOf(detail.getWindow().getDecorView());
		assertTrue(text, text.contains("买家地区：北京") && text.contains("预约编号：YH"));
		// the booking left the factory a notice with its number, stored at MainActivity's start
		String passed = sn(detail);
		waitFor(() -> noticed(passed));
		assertFalse(detail.findViewById(R.id.btn_delete).isShown());
		View pass = detail.findViewById(R.id.btn_pass);
		pass.performClick();
		waitFor(() -> server.orderStatus(ids.get(1)) == 1);
		// the screen has taken the answer (it disables the buttons and marks the list for reload)
		waitFor(() -> !pass.isEnabled());
		backTo(main, detail);
		waitFor(() -> rows(list(tab)).size() == 1);

		detail = openDetail(main, list(tab), 0);
		String rejected = sn(detail);
		View notPass = detail.findViewById(R.id.btn_notPass);
		notPass.performClick();
		confirm(detail.getSupportFragmentManager());
		waitFor(() -> server.orderStatus(ids.get(0)) == 2);
		waitFor(() -> !notPass.isEnabled());
		backTo(main, detail);
		waitFor(() -> rows(list(tab)).isEmpty());

		tab.getView().findViewById(R.id.rb_success).performClick();
		waitFor(() -> ids(list(tab)).equals(ids.subList(1, 2)));
		tab.getView().findViewById(R.id.rb_failed).performClick();
		waitFor(() -> ids(list(tab)).equals(ids.subList(0, 1)));

		// each answer leaves the buyer a notice
		signIn(buyer);
		waitFor(() -> noticed(passed + "已审核通过") && noticed(rejected + "审核失败"));
	}

	/** Swipe left and 删除: the row goes, the same day's other row stays, also after load more and a reload. */
	@Test
	public void swipeDeleteRemovesOnlyThatRow() {
		int shopId = server.shopId(server.userId(account(2, 0)));
		String buyer = account(1, 1);
		signIn(buyer);
		book(server.addGoods(shopId, "A", ""));
		book(server.addGoods(shopId, "B", ""));
		List<Integer> ids = server.orderIds(server.userId(buyer));

		TabAppointmentFragment tab = openTab(signIn(buyer));
		ListView list = list(tab);
		waitFor(() -> rows(list).size() == 2 && list.getChildCount() >= 2);
		View row = list.getChildAt(1);
		int y = row.getTop() + row.getHeight() / 2;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, list.getWidth() - 20, y, 0));
		for (int x = list.getWidth() - 40; x > list.getWidth() / 3; x -= 40) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, list.getWidth() / 3, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		View delete = find((ViewGroup) row, "删除");
		assertTrue("menu not opened", ((View) delete.getParent()).getLeft() < row.getWidth());
		delete.performClick();
		confirm(childFragment(tab).getChildFragmentManager());

		waitFor(() -> ids(list).equals(ids.subList(1, 2)));
		assertTrue(rows(list).get(0).isNewDate());
		((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		idleAWhile();
		assertEquals(ids.subList(1, 2), ids(list));
		tab.getView().findViewById(R.id.rb_done).performClick();
		tab.getView().findViewById(R.id.rb_ready).performClick();
		waitFor(() -> ids(list).equals(ids.subList(1, 2)));
	}

	/** 删除 in the detail of an appointment already handled; the list no longer holds it on return. */
	@Test
	public void factoryDeletesHandledAppointmentInDetail() {
		String factory = account(2, 0);
		String buyer = account(1, 1);
		signIn(buyer);
		book(server.addGoods(server.shopId(server.userId(factory)), "A", ""));
		int orderId = server.orderIds(server.userId(buyer)).get(0);
		server.setOrderStatus(orderId, 1);

		MainActivity main = signIn(factory);
		TabAppointmentFragment tab = openTab(main);
		tab.getView().findViewById(R.id.rb_success).performClick();
		waitFor(() -> rows(list(tab)).size() == 1);
		YueDetailInfoActivity detail = openDetail(main, list(tab), 0);
		assertFalse(detail.findViewById(R.id.btn_pass).isShown());
		detail.findViewById(R.id.btn_delete).performClick();
		confirm(detail.getSupportFragmentManager());
		waitFor(() -> !detail.findViewById(R.id.btn_delete).isEnabled());
		backTo(main, detail);
		waitFor(() -> rows(list(tab)).isEmpty());
	}

	/** The labels count each other tab's appointments newer than the last first row seen there. */
	@Test
	public void tabLabelsCountNewAppointments() {
		String factory = account(2, 0);
		int shopId = server.shopId(server.userId(factory));
		String buyer = account(1, 1);
		signIn(buyer);
		for (int i = 0; i < 3; i++) {
			book(server.addGoods(shopId, "件" + i, ""));
		}
		List<Integer> ids = server.orderIds(server.userId(buyer));

		MainActivity main = signIn(buyer);
		TabAppointmentFragment tab = openTab(main);
		waitFor(() -> rows(list(tab)).size() == 3);
		server.setOrderStatus(ids.get(0), 1);
		server.setOrderStatus(ids.get(1), 1);
		server.setOrderStatus(ids.get(2), 2);
		tab.getView().findViewById(R.id.rb_done).performClick();
		waitFor(() -> labels(tab).equals("待审核 审核通过(2) 审核失败(1) 已完成"));

		tab.getView().findViewById(R.id.rb_success).performClick();
		waitFor(() -> rows(list(tab)).size() == 2);
		tab.getView().findViewById(R.id.rb_done).performClick();
		waitFor(() -> labels(tab).equals("待审核 审核通过 审核失败(1) 已完成"));

		// 退出登录 forgets the ids seen: the factory, next on the same phone, counts both passed ones
		openMenu(main, "退出登录");
		next(main, LoginActivity.class);
		TabAppointmentFragment shop = openTab(login(factory, PWD));
		waitFor(() -> labels(shop).equals("待审核 审核通过(2) 审核失败(1) 已完成"));
	}

	// ---------------------------------------------------------------- helpers

	/** A new account with a unique phone (userType 1 buyer, 2 factory; region 1 北京, 2 上海); returns the phone. */
	private static String account(int userType, int regionId) {
		String phone;
		do {
			phone = "1366" + String.format("%07d", RANDOM.nextInt(10000000));
		} while (server.userId(phone) != -1);
		server.addAccount(phone, PWD, userType, regionId);
		return phone;
	}

	/** Logs in through LoginActivity's form after the previous account's session is cleared, as 退出登录 does. */
	private static MainActivity signIn(String phone) {
		LoginActivity.clearSession();
		return login(phone, PWD);
	}

	/** Books a goods item as the logged-in buyer, through the app's own request (order/createOrder/). */
	private static void book(int goodsId) {
		Object[] answer = new Object[1];
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				answer[0] = msg.obj;
			}
		};
		HttpLogic.getInstance(new CommonBean()).postSynURL(handler, new GoodYueParam(goodsId + ""), 1);
		waitFor(() -> answer[0] != null);
		assertEquals(200, ((CommonBean) answer[0]).getCode());
	}

	private static TabAppointmentFragment openTab(MainActivity main) {
		main.findViewById(R.id.rb_appointment).performClick();
		TabAppointmentFragment[] tab = new TabAppointmentFragment[1];
		waitFor(() -> {
			for (Fragment f : main.getSupportFragmentManager().getFragments()) {
				if (f instanceof TabAppointmentFragment && f.getView() != null) {
					tab[0] = (TabAppointmentFragment) f;
				}
			}
			return tab[0] != null;
		});
		return tab[0];
	}

	private static TabAppointmentContextFragment childFragment(TabAppointmentFragment tab) {
		for (Fragment f : tab.getChildFragmentManager().getFragments()) {
			if (f instanceof TabAppointmentContextFragment && !f.isHidden()) {
				return (TabAppointmentContextFragment) f;
			}
		}
		throw new AssertionError("no status list shown");
	}

	private static ListView list(TabAppointmentFragment tab) {
		return childFragment(tab).getView().findViewById(R.id.sl_listview);
	}

	private static List<OrderInfo> rows(ListView list) {
		List<OrderInfo> rows = new ArrayList<OrderInfo>();
		for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++) {
			rows.add((OrderInfo) list.getItemAtPosition(i));
		}
		return rows;
	}

	private static List<Integer> ids(ListView list) {
		List<Integer> ids = new ArrayList<Integer>();
		for (OrderInfo info : rows(list)) {
			ids.add(0, info.getOrderId());
		}
		return ids;
	}

	private static String labels(TabAppointmentFragment tab) {
		View v = tab.getView();
		return ((TextView) v.findViewById(R.id.rb_ready)).getText() + " " + ((TextView) v.findViewById(R.id.rb_success)).getText()
				+ " " + ((TextView) v.findViewById(R.id.rb_failed)).getText() + " " + ((TextView) v.findViewById(R.id.rb_done)).getText();
	}

	/** Taps a row as a factory and runs the appointment detail it opens, once its answer is shown. */
	private static YueDetailInfoActivity openDetail(MainActivity main, ListView list, int position) {
		waitFor(() -> list.getChildCount() > position);
		list.performItemClick(list.getChildAt(position), position, position);
		YueDetailInfoActivity detail = next(main, YueDetailInfoActivity.class);
		waitFor(() -> detail.findViewById(R.id.llBottom).isShown());
		// the layout shows the buttons before the answer; the order's number comes with it
		waitFor(() -> !textOf(detail.findViewById(R.id.tv_orderSn)).isEmpty());
		return detail;
	}

	/** Leaves a screen the way back does: it finishes and MainActivity resumes. */
	private static void backTo(MainActivity main, YueDetailInfoActivity detail) {
		detail.finish();
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
		idleAWhile();
	}

	private static View find(ViewGroup group, String text) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) {
				return child;
			}
			if (child instanceof ViewGroup && find((ViewGroup) child, text) != null) {
				return find((ViewGroup) child, text);
			}
		}
		return null;
	}

	/** The appointment number the detail shows. */
	private static String sn(YueDetailInfoActivity detail) {
		return ((TextView) detail.findViewById(R.id.tv_orderSn)).getText().toString().replace("预约编号：", "");
	}

	/** Whether an unread notice stored on this phone holds the text. */
	private static boolean noticed(String text) {
		for (Notifi notice : BasicDataManager.getInstance(RuntimeEnvironment.getApplication()).queryUnRead()) {
			if (notice.getContent().contains(text)) {
				return true;
			}
		}
		return false;
	}

	private static void idleAWhile() {
		long end = System.currentTimeMillis() + 500;
		waitFor(() -> System.currentTimeMillis() > end);
	}
}
