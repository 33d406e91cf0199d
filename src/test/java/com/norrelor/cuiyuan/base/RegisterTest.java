/*
 * Walks the registration screen reached from the login screen through the area picker, the SMS
 * code and the success screen to a first login. It does this for a retail buyer and for a factory.
 * openRegister empties the local region table and skips the guide, so the area row must fetch
 * regions. pickArea waits for that load, then chooses an entry in the popup grid. fillAndGetCode
 * fills the form and types the code the fake server recorded, and submitAndLogIn submits and logs
 * in with the new password. Other tests check the order of the local form checks and the refusals
 * the server sends back for codes, phones and names.
 */
package com.norrelor.cuiyuan.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norrelor.cuiyuan.AppTestBase;
import com.norrelor.cuiyuan.activity.LoginActivity;
import com.norrelor.cuiyuan.activity.MainActivity;
import com.norrelor.cuiyuan.activity.RegisterActivity;
import com.norrelor.cuiyuan.activity.RegisterSuccessActivity;
import com.google.gson.Gson;
import com.norrelor.cuiyuan.bean.BasicDataBean;
import com.norrelor.cuiyuan.bean.RegionInfo;
import com.norrelor.cuiyuan.common.utils.SpConfig;
import com.norrelor.cuiyuan.db.dao.BasicDataManager;
import com.ralvetix.ui.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Register a retail buyer or a factory from the login screen, then log in; the checks and refusals. */
public class RegisterTest extends AppTestBase {

	/**
	 * Phone suffix counter; each newPhone call takes the next value, keeping every registration in
	 * a run distinct.
	 */
	private static int next = 1;

	private static String newPhone() {
		return String.format("17702%06d", next++);
	}

	/** The login screen (after the guide) with an empty region table, and the register screen it links to. */
	private static RegisterActivity openRegister() {
		// With the table empty, the first tap on the area row starts a load instead of opening the
		// picker.
		BasicDataManager.getInstance(RuntimeEnvironment.getApplication()).insertRegionList(new ArrayList<RegionInfo>());
		SpConfig.getInstance().putBool("is_first_use_boolean", false);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_register).performClick();
		return next(login, RegisterActivity.class);
	}

	/** Taps the area row (the first tap loads the regions), picks the entry at position; returns the grid's size. */
	private static int pickArea(RegisterActivity reg, int position) {
		reg.findViewById(R.id.rl_belong_area).performClick();
		// The toast is shown at once by the first tap, before any rows exist.
		assertEquals("正在装载信息,请稍后点击", ShadowToast.getTextOfLatestToast());
		// The expected row count comes from the server's own basic-data answer, so the wait below
		// ends exactly when every region has been stored.
		int regions = new Gson().fromJson(post("user/getBasicData/", ""), BasicDataBean.class)
				.getRegionList().size();
		// The rows are written one by one on a pool thread.
		waitFor(() -> BasicDataManager.getInstance(reg).loadRegionList().size() == regions);
		reg.findViewById(R.id.rl_belong_area).performClick();
		// The picker is a popup window, so it is found through the application shadow rather than
		// the activity's views.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		GridView grid = popup.getContentView().findViewById(R.id.area_grid);
		// Position 0 is 其他 and position 1 the first region of the list for the selected user type.
		assertEquals("其他", textAt(grid, 0));
		grid.performItemClick(null, position, position);
		// Choosing an entry must dismiss the popup.
		assertTrue(!popup.isShowing());
		return grid.getAdapter().getCount();
	}

	private static String textAt(GridView grid, int position) {
		// Passing no recycled view makes the adapter build a fresh cell; trim drops padding around
		// its text.
		return textOf(grid.getAdapter().getView(position, null, grid)).trim();
	}

	private static void set(RegisterActivity reg, int id, String text) {
		((TextView) reg.findViewById(id)).setText(text);
	}

	/** Fills every field but the code, asks for the code and types the one the server "sent". */
	private static void fillAndGetCode(RegisterActivity reg, String phone) {
		set(reg, R.id.et_your_name, "base" + phone);
		set(reg, R.id.et_detailed_address, "翠源路1号");
		set(reg, R.id.et_telephonenum, phone);
		set(reg, R.id.et_set_password, "abc123");
		set(reg, R.id.et_comfirm_password, "abc123");
		reg.findViewById(R.id.btn_get_verification_code).performClick();
		// The code row shows on the click itself, before the server answers.
		assertEquals(View.VISIBLE, reg.findViewById(R.id.rl_vrfcode).getVisibility());
		waitFor(() -> server.lastSmsCode(phone) != null);
		// The countdown label proves the send was accepted; its suffix differs from the reset
		// screen's.
		waitFor(() -> ((Button) reg.findViewById(R.id.btn_get_verification_code)).getText().toString().endsWith("s后重新获取"));
		set(reg, R.id.et_vrfcode, server.lastSmsCode(phone));
	}

	/** Submits; RegisterSuccessActivity's button opens login with the phone filled in; the new password logs in. */
	private static MainActivity submitAndLogIn(RegisterActivity reg, String phone) {
		reg.findViewById(R.id.btn_submit).performClick();
		RegisterSuccessActivity success = next(reg, RegisterSuccessActivity.class);
		success.findViewById(R.id.submit_register).performClick();
		LoginActivity login = next(success, LoginActivity.class);
		// Login opens with the registered phone already filled, so only the password is typed.
		assertEquals(phone, ((EditText) login.findViewById(R.id.et_phone)).getText().toString());
		((EditText) login.findViewById(R.id.et_pwd)).setText("abc123");
		login.findViewById(R.id.btn_login).performClick();
		return next(login, MainActivity.class);
	}

	@Test
	public void registerRetailBuyerThenLogIn() {
		String phone = newPhone();
		RegisterActivity reg = openRegister();
		// A new register screen starts with the buyer option selected and the shop fields hidden.
		assertTrue(reg.findViewById(R.id.btn_b).isSelected());
		assertEquals(View.GONE, reg.findViewById(R.id.ll_shop_name).getVisibility());
		int count = pickArea(reg, 1);
		// The grid holds 其他 plus the retail regions; for example, 30 stored retail regions give a
		// count of 31.
		assertEquals(1 + BasicDataManager.getInstance(reg).loadRetailRegionList().size(), count);
		assertEquals("北京", ((TextView) reg.findViewById(R.id.et_belong_area)).getText().toString());
		fillAndGetCode(reg, phone);
		submitAndLogIn(reg, phone);

		assertEquals(1, SpConfig.getInstance().getInt("user_type_int"));
		assertEquals(1, server.regionId(SpConfig.getInstance().getInt("uId_int")));
	}

	@Test
	public void registerFactoryGetsItsShopThenLogIn() {
		String phone = newPhone();
		RegisterActivity reg = openRegister();
		// Tapping the factory row moves the selection off the buyer option and reveals the shop
		// name and description fields.
		reg.findViewById(R.id.rl_c).performClick();
		assertTrue(reg.findViewById(R.id.btn_c).isSelected());
		assertTrue(!reg.findViewById(R.id.btn_b).isSelected());
		assertEquals(View.VISIBLE, reg.findViewById(R.id.ll_shop_name).getVisibility());
		assertEquals(View.VISIBLE, reg.findViewById(R.id.ll_shop_detail).getVisibility());
		int count = pickArea(reg, 1);
		// Here the grid is built from the factory regions instead, still after the one 其他 entry.
		assertEquals(1 + BasicDataManager.getInstance(reg).loadFactoryRegionList().size(), count);
		assertEquals("广州", ((TextView) reg.findViewById(R.id.et_belong_area)).getText().toString());
		fillAndGetCode(reg, phone);
		set(reg, R.id.et_shop_name, "翠源" + phone);
		set(reg, R.id.et_shop_detail, "专营翡翠");
		submitAndLogIn(reg, phone);

		int uid = server.userId(phone);
		assertEquals(2, SpConfig.getInstance().getInt("user_type_int"));
		assertTrue(server.shopId(uid) > 0);
		assertEquals(server.shopId(uid), SpConfig.getInstance().getInt("shop_id_int"));
		assertEquals(3, server.regionId(SpConfig.getInstance().getInt("uId_int")));
	}

	@Test
	public void checksComeInOrderAndSendNothing() {
		RegisterActivity reg = openRegister();
		reg.findViewById(R.id.rl_c).performClick();
		// Each row sets one field (view id as a string, or null for none), submits, and expects
		// the toast of the next failing check. The local checks stop at the first failure, in this
		// order: name, area, address, password, code, confirmation, match, shop name and shop
		// description. abc124 makes the two passwords differ; the next row repairs it.
		String[][] steps = {
				{"请输入您的姓名", null, null},
				{"请选择您的厂商所属区域", String.valueOf(R.id.et_your_name), "张三"},
				{"请输入您的详细地址", String.valueOf(R.id.et_belong_area), "其他"},
				{"请输入您的登陆密码", String.valueOf(R.id.et_detailed_address), "翠源路1号"},
				{"请输入手机验证码", String.valueOf(R.id.et_set_password), "abc123"},
				{"请设置确认密码", String.valueOf(R.id.et_vrfcode), "123456"},
				{"两次设置的密码不一样", String.valueOf(R.id.et_comfirm_password), "abc124"},
				{"请输入您的厂商名称", String.valueOf(R.id.et_comfirm_password), "abc123"},
				{"请输入您的厂商介绍", String.valueOf(R.id.et_shop_name), "翠源"},
		};
		for (String[] step : steps) {
			if (step[1] != null) {
				((TextView) reg.findViewById(Integer.parseInt(step[1]))).setText(step[2]);
			}
			reg.findViewById(R.id.btn_submit).performClick();
			assertEquals(step[0], ShadowToast.getTextOfLatestToast());
		}
		// 300 ms of real time gives any request that went out the chance to answer and replace the
		// toast; the last local check must still be showing.
		long end = System.currentTimeMillis() + 300;
		waitFor(() -> System.currentTimeMillis() > end);
		assertEquals("请输入您的厂商介绍", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(reg).getNextStartedActivity());
	}

	@Test
	public void codeRefusalsStopTheCountdown() {
		RegisterActivity reg = openRegister();
		Button get = reg.findViewById(R.id.btn_get_verification_code);
		set(reg, R.id.et_telephonenum, "1380000");
		get.performClick();
		assertEquals("请输入正确的手机号码！", ShadowToast.getTextOfLatestToast());

		// Each server refusal must show its toast and reset the button to 重新获取验证码, ending the
		// countdown.
		String[][] cases = {
				{"13800000001", "该手机号已注册"}, // 412: a seed account's phone
				{"1380000000x", "验证码发送失败"}, // 411
				{newPhone(), "今天获取验证码次数已超过限制"}, // 410: the fourth code for a phone
		};
		for (String[] c : cases) {
			// Only the limit case is primed: three direct requests make the screen's request the
			// fourth for that fresh phone.
			if (c[1].startsWith("今天")) {
				for (int i = 0; i < 3; i++) {
					post("user/getVrfcode/", "uTelno=" + c[0]);
				}
			}
			set(reg, R.id.et_telephonenum, c[0]);
			get.performClick();
			waitFor(() -> c[1].equals(ShadowToast.getTextOfLatestToast()));
			assertEquals("重新获取验证码", get.getText().toString());
		}
	}

	@Test
	public void serverRefusesAWrongCodeATakenPhoneAndATakenName() {
		String taken = newPhone();
		server.addAccount(taken, "123456", 1, 0);
		String phone = newPhone();
		RegisterActivity reg = openRegister();
		fillAndGetCode(reg, phone);
		set(reg, R.id.et_belong_area, "其他");
		String code = server.lastSmsCode(phone);

		set(reg, R.id.et_vrfcode, code.equals("000000") ? "111111" : "000000");
		reg.findViewById(R.id.btn_submit).performClick();
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

		set(reg, R.id.et_vrfcode, code);
		set(reg, R.id.et_your_name, "u" + taken);
		reg.findViewById(R.id.btn_submit).performClick();
		waitFor(() -> "用户名已存在".equals(ShadowToast.getTextOfLatestToast()));

		set(reg, R.id.et_telephonenum, taken);
		reg.findViewById(R.id.btn_submit).performClick();
		waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
		// After three refusals no account exists for the phone: userId gives -1, and no screen was
		// started.
		assertEquals(-1, server.userId(phone));
		assertNull(shadowOf(reg).getNextStartedActivity());
	}
}
