/*
 * Exercises the password reset reached from the login screen and the change screen under 我的. It
 * checks toasts, button labels and the password the fake server holds. newBuyer adds a fresh buyer
 * whose password is 123456, and openReset skips the first-use guide and opens the reset screen.
 * set and waitForToast wrap field entry and polling for a toast. Each test ends by checking which
 * password the server keeps or accepts.
 */
package com.norrelor.cuiyuan.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.norrelor.cuiyuan.AppTestBase;
import com.norrelor.cuiyuan.activity.LoginActivity;
import com.norrelor.cuiyuan.activity.MainActivity;
import com.norrelor.cuiyuan.activity.PasswordResetActivity;
import com.norrelor.cuiyuan.activity.PwdActivity;
import com.norrelor.cuiyuan.common.utils.SpConfig;
import com.ralvetix.ui.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Reset a forgotten password from the login screen, change it from 我的 → 修改密码. */
public class PasswordTest extends AppTestBase {

	/**
	 * Suffix counter for phones of this class's prefix; incremented per buyer so no test reuses an
	 * account.
	 */
	private static int next = 1;

	private static String newBuyer() {
		String phone = String.format("17703%06d", next++);
		server.addAccount(phone, "123456", 1, 0);
		return phone;
	}

	private static PasswordResetActivity openReset() {
		// Clearing the first-use flag makes the login screen open directly instead of the guide,
		// so its forgot-password link can be clicked.
		SpConfig.getInstance().putBool("is_first_use_boolean", false);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_forget_pwd).performClick();
		return next(login, PasswordResetActivity.class);
	}

	private static void set(android.app.Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void waitForToast(String text) {
		// String.valueOf turns a missing toast into "null", so the check stays false instead of
		// throwing before any toast appears.
		waitFor(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void resetAForgottenPasswordThenOnlyTheNewOneLogsIn() {
		String phone = newBuyer();
		PasswordResetActivity reset = openReset();
		set(reset, R.id.et_tele, phone);
		Button get = reset.findViewById(R.id.btn_getvrf);
		get.performClick();
		// Both are needed: the server must have recorded a code, and the button's countdown label
		// shows the screen took the send as accepted.
		waitFor(() -> server.lastSmsCode(phone) != null && get.getText().toString().endsWith("秒后重新获取"));
		set(reset, R.id.et_vrf, server.lastSmsCode(phone));

		EditText pwd = reset.findViewById(R.id.et_password);
		Button show = reset.findViewById(R.id.btn_showpassword);
		show.performClick();
		assertEquals("隐藏", show.getText().toString());
		// The mask is applied because the input type also holds class bits; showing must switch
		// only the variation to visible and keep TYPE_CLASS_TEXT.
		assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, pwd.getInputType() & InputType.TYPE_MASK_VARIATION);
		assertEquals(InputType.TYPE_CLASS_TEXT, pwd.getInputType() & InputType.TYPE_MASK_CLASS);
		show.performClick();
		assertEquals("显示", show.getText().toString());
		assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD, pwd.getInputType() & InputType.TYPE_MASK_VARIATION);

		pwd.setText("new789");
		reset.findViewById(R.id.btn_ok).performClick();
		// Waiting for the screen to finish also waits for the server to answer the reset.
		waitFor(reset::isFinishing);
		assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		set(login, R.id.et_phone, phone);
		set(login, R.id.et_pwd, "123456");
		login.findViewById(R.id.btn_login).performClick();
		waitForToast("密码错误");
		// The old password is refused and nothing is started, so only the new one opens the main
		// screen on the next line.
		assertNull(shadowOf(login).getNextStartedActivity());
		login("" + phone, "new789");
	}

	@Test
	public void resetCodeRules() {
		String phone = newBuyer();
		PasswordResetActivity reset = openReset();
		Button get = reset.findViewById(R.id.btn_getvrf);
		set(reset, R.id.et_tele, "23800000001");
		get.performClick();
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		// A malformed number is refused on the device: the toast is there at once and the button
		// keeps its first label, with no countdown.
		assertEquals("获取验证码", get.getText().toString());

		set(reset, R.id.et_tele, "17703999999"); // 412: no such user
		get.performClick();
		waitForToast("用户不存在");
		assertEquals("重新获取验证码", get.getText().toString());

		// Twenty direct requests use up the day's allowance for this phone, so the screen's own
		// request is the twenty-first.
		for (int i = 0; i < 20; i++) {
			post("user/getSmsCode/", "uTelno=" + phone);
		}
		set(reset, R.id.et_tele, phone); // 413: the 21st code
		get.performClick();
		waitForToast("今天发送验证码已超过20次");
		assertEquals("重新获取验证码", get.getText().toString());
	}

	@Test
	public void resetRefusesAWrongCodeAndAnUnknownUser() {
		String phone = newBuyer();
		post("user/getSmsCode/", "uTelno=" + phone);
		String code = server.lastSmsCode(phone);
		PasswordResetActivity reset = openReset();
		set(reset, R.id.et_tele, phone);
		set(reset, R.id.et_password, "new789");
		reset.findViewById(R.id.btn_ok).performClick();
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

		set(reset, R.id.et_vrf, code.equals("000000") ? "111111" : "000000");
		reset.findViewById(R.id.btn_ok).performClick();
		waitForToast("验证码错误");

		set(reset, R.id.et_tele, "17703999998");
		set(reset, R.id.et_vrf, code);
		reset.findViewById(R.id.btn_ok).performClick();
		waitForToast("用户不存在");
		assertFalse(reset.isFinishing());
		// None of the three refusals changed the stored password.
		assertEquals("123456", server.password(server.userId(phone)));
	}

	@Test
	public void changeThePasswordFromMine() {
		String phone = newBuyer();
		MainActivity main = login(phone, "123456");
		main.findViewById(R.id.rb_mine).performClick();
		ListView menu = main.findViewById(R.id.lv_menu);
		assertEquals("修改密码", menu.getAdapter().getItem(1));
		menu.performItemClick(null, 1, 1);
		PwdActivity pwd = next(main, PwdActivity.class);

		set(pwd, R.id.et_oldPwd, "123456");
		set(pwd, R.id.et_newPwd, "123456");
		pwd.findViewById(R.id.btn_update).performClick();
		// Identical old and new passwords are refused locally, so the toast is checked without
		// waiting.
		assertEquals("新密码不能与原密码相同", ShadowToast.getTextOfLatestToast());

		set(pwd, R.id.et_oldPwd, "000000");
		set(pwd, R.id.et_newPwd, "new789");
		pwd.findViewById(R.id.btn_update).performClick();
		waitForToast("原密码不正确");
		// The server refused the wrong old password and kept the stored one.
		assertEquals("123456", server.password(server.userId(phone)));

		set(pwd, R.id.et_oldPwd, "123456");
		pwd.findViewById(R.id.btn_update).performClick();
		waitForToast("密码修改成功");
		assertEquals("new789", server.password(server.userId(phone)));
		assertFalse(pwd.isFinishing());
		// The screen closes from a delayed post after success; advancing the main looper 2000 ms
		// runs it, which is why it was still open a line before.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertTrue(pwd.isFinishing());
		login(phone, "new789");
	}
}
