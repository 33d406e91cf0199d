/*
 * Robolectric tests that drive the app's own-profile editor, another user's read-only profile,
 * notifications, the about screen, the version and factory-app prompts and the device record
 * against the test base's server. Each test gets its own account through account(), logs in,
 * clicks real views and feeds activity results by hand. It then checks toasts, the JSON kept in
 * SpConfig, AppApplication.userInfo and server state. Work finishes asynchronously, so checks go
 * through waitFor, settle or dialog, which poll or advance the paused main looper. The static
 * phone counter and the server outlive a single test, and the @After hook resets the server's
 * update settings.
 */
package com.norrelor.cuiyuan.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.norrelor.cuiyuan.AppApplication;
import com.norrelor.cuiyuan.AppTestBase;
import com.norrelor.cuiyuan.activity.AboutActivity;
import com.norrelor.cuiyuan.activity.LoginActivity;
import com.norrelor.cuiyuan.activity.MainActivity;
import com.norrelor.cuiyuan.activity.ShopDetailInfoActivity;
import com.norrelor.cuiyuan.activity.ShowNotifiActivity;
import com.norrelor.cuiyuan.activity.UserInfoActivity;
import com.norrelor.cuiyuan.activity.UserInfoUpdateActivity;
import com.norrelor.cuiyuan.bean.ShopInfo;
import com.norrelor.cuiyuan.bean.UserInfo;
import com.norrelor.cuiyuan.common.constants.SPConstant;
import com.norrelor.cuiyuan.common.utils.SpConfig;
import com.norrelor.cuiyuan.db.dao.BasicDataManager;
import com.norrelor.cuiyuan.easemob.activity.ChatActivity;
import com.norrelor.cuiyuan.fragment.TabShopNewFragment;
import com.ralvetix.ui.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.Permission;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Own and another user's profile, notifications, about, the version check and the device record. */
public class ProfileTest extends AppTestBase {

	/**
	 * Static, so phones stay unique across every test in the run; it starts at 1, so the first
	 * account is 17712000001.
	 */
	private static int next = 1;

	/**
	 * Clears the version and factory-app settings a test may have set, so the next test's login
	 * shows neither update dialog.
	 */
	@After
	public void noUpdate() {
		server.setCurrentVersion(null, false, null);
		server.setFactoryAppUrl(null);
	}

	/** A new account (password 123456) with a unique phone; returns its phone. */
	private static String account(int userType) {
		// %06d zero-pads the counter to six digits, e.g. next = 42 gives "17712000042"; user type
		// and the final 0 go to the server as given.
		String phone = String.format("17712%06d", next++);
		server.addAccount(phone, "123456", userType, 0);
		return phone;
	}

	/** Logs in again as another account: the saved session would otherwise send LoginActivity straight on. */
	private static MainActivity relogin(String phone) {
		LoginActivity.clearSession();
		return login(phone, "123456");
	}

	/** Lets the screen's requests be answered and shown. */
	private static void settle() {
		// Lets 600 ms of wall-clock time pass so background requests can reach the server and
		// return before idling the looper. Idling first would run the UI callbacks before any
		// response had arrived.
		long end = System.currentTimeMillis() + 600;
		waitFor(() -> System.currentTimeMillis() > end);
		// Advances the paused main looper so posted and delayed UI work (toasts, list updates)
		// runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** The view of the CYDialog shown under a tag, once shown. */
	private static View dialog(FragmentActivity activity, String tag) {
		// Waits for the view as well as the fragment, because a dialog fragment found before
		// onCreateView has a null view and the lookup below would fail.
		waitFor(() -> {
			Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
			return f != null && f.getView() != null;
		});
		return activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
	}

	private static String text(View root, int id) {
		// Trimmed so padding spaces in the layout's text do not break equality checks.
		return textOf(root.findViewById(id)).trim();
	}

	private static File picture(String name) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
		// A small solid-colour PNG gives the avatar upload a real image; the same name overwrites
		// the earlier file in the app's files directory.
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFF2E8B57);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality argument of 100 has no effect on the bytes.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	private static byte[] fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// Copies the whole stream in 4 KB chunks; read returns -1 at end of stream, which ends
			// the loop.
			while ((n = in.read(buf)) > 0) {
				bytes.write(buf, 0, n);
			}
			return bytes.toByteArray();
		}
	}

	/**
	 * Overwrites all five form fields at once, so a field given as "" leaves it empty for the
	 * validation cases.
	 */
	private static void fill(Activity edit, String nick, String name, String mobile, String addr, String profile) {
		((EditText) edit.findViewById(R.id.et_nickName)).setText(nick);
		((EditText) edit.findViewById(R.id.et_userName)).setText(name);
		((EditText) edit.findViewById(R.id.et_userMobile)).setText(mobile);
		((EditText) edit.findViewById(R.id.et_userAddr)).setText(addr);
		((EditText) edit.findViewById(R.id.et_userProfile)).setText(profile);
	}

	@Test
	public void ownProfileEditedWithAGalleryAvatarShowsAndIsKept() throws Exception {
		String phone = account(1);
		MainActivity main = login(phone, "123456");
		openMenu(main, "我的资料");
		ActivityController<UserInfoActivity> infoCtl = started(main, UserInfoActivity.class);
		UserInfoActivity info = infoCtl.get();
		assertEquals("u" + phone, text(info.getWindow().getDecorView(), R.id.tv_nickName));
		assertEquals(phone, text(info.getWindow().getDecorView(), R.id.tv_userMobile));
		// Saved before editing so the later wait can tell when the refreshed profile carries a new
		// avatar URL.
		String oldHead = AppApplication.userInfo.getHeadImg();

		info.findViewById(R.id.ivOpt).performClick();
		// Pausing the profile screen now lets the resume below run its refresh after the edit
		// screen finishes.
		infoCtl.pause();
		UserInfoUpdateActivity edit = started(info, UserInfoUpdateActivity.class).get();
		assertEquals("u" + phone, ((EditText) edit.findViewById(R.id.et_nickName)).getText().toString());
		fill(edit, "翠友", "张三", "13512345678", "广州市荔湾区", "喜欢翡翠");

		edit.findViewById(R.id.ll_headImg).performClick();
		// The bottom item of the avatar popup chooses the gallery; the test then answers the pick
		// intent itself.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvBottom)
				.performClick();
		Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File source = picture("gallery.png");
		// A file URI stands in the gallery's reply as the chosen image.
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(source)));

		edit.findViewById(R.id.btn_save).performClick();
		waitFor(edit::isFinishing);
		// The saved profile is read back from the preference key as JSON, proving the edit was
		// kept on the device and not only shown.
		UserInfo kept = new Gson().fromJson(SpConfig.getInstance().getString("userInfo_json_string"), UserInfo.class);
		assertEquals(Arrays.asList("翠友", "张三", "13512345678", "广州市荔湾区", "喜欢翡翠"), Arrays.asList(kept.getNickName(),
				kept.getUserName(), kept.getUserMobile(), kept.getUserAddr(), kept.getUserProfile()));
		assertTrue(new File(kept.getLocalHeadImg()).isFile());

		// back on the profile: fetched again (the refresh flag changed), the server's new avatar is the uploaded one
		infoCtl.resume();
		waitFor(() -> !oldHead.equals(AppApplication.userInfo.getHeadImg()));
		settle();
		View root = info.getWindow().getDecorView();
		assertEquals("翠友", text(root, R.id.tv_nickName));
		assertEquals("张三", text(root, R.id.tv_userName));
		assertEquals("13512345678", text(root, R.id.tv_userMobile));
		assertEquals("广州市荔湾区", text(root, R.id.tv_userAddr));
		assertEquals("喜欢翡翠", text(root, R.id.tv_userProfile));
		// Byte equality between the local avatar file and the one the server now serves shows the
		// upload arrived unchanged.
		assertTrue(Arrays.equals(Files.readAllBytes(new File(kept.getLocalHeadImg()).toPath()),
				fetch(AppApplication.userInfo.getHeadImg())));
	}

	@Test
	public void profileFormRefusesEmptyFieldsAndABadMobileAndServerSays445WhenUnchanged() {
		MainActivity main = login(account(1), "123456");
		openMenu(main, "我的资料");
		ActivityController<UserInfoActivity> info = started(main, UserInfoActivity.class);
		info.get().findViewById(R.id.ivOpt).performClick();
		UserInfoUpdateActivity edit = started(info.get(), UserInfoUpdateActivity.class).get();
		// Each row breaks one rule (an empty field, or a mobile starting with 2) and names the
		// toast it must produce; the sixth column is that message.
		String[][] cases = {
				{"", "张三", "13512345678", "地址", "简介", edit.getString(R.string.nick_name_null)},
				{"昵称", "", "13512345678", "地址", "简介", edit.getString(R.string.user_name_null)},
				{"昵称", "张三", "", "地址", "简介", edit.getString(R.string.user_mobile_null)},
				{"昵称", "张三", "23512345678", "地址", "简介", edit.getString(R.string.user_mobile_not_correct)},
				{"昵称", "张三", "13512345678", "", "简介", edit.getString(R.string.user_addr_null)},
				{"昵称", "张三", "13512345678", "地址", "", edit.getString(R.string.user_profile_null)}};
		for (String[] c : cases) {
			fill(edit, c[0], c[1], c[2], c[3], c[4]);
			edit.findViewById(R.id.btn_save).performClick();
			// Lets the validation toast be posted before it is read.
			settle();
			assertEquals(c[5], ShadowToast.getTextOfLatestToast());
			// A refused save must keep the form open, so the next case reuses the same screen.
			assertFalse(edit.isFinishing());
		}
		fill(edit, "昵称", "张三", "13512345678", "地址", "简介");
		edit.findViewById(R.id.btn_save).performClick();
		waitFor(edit::isFinishing);

		// opened again with the saved values and sent unchanged (no new avatar): 445, the screen stays
		info.get().findViewById(R.id.ivOpt).performClick();
		UserInfoUpdateActivity again = started(info.get(), UserInfoUpdateActivity.class).get();
		assertEquals("简介", ((EditText) again.findViewById(R.id.et_userProfile)).getText().toString());
		again.findViewById(R.id.btn_save).performClick();
		// Polled rather than settled, since the unchanged-data toast appears only after the
		// server's reply.
		waitFor(() -> again.getString(R.string.data_not_modify).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(again.isFinishing());
	}

	/**
	 * Grants or takes back CAMERA as PackageManager.checkPermission sees it (Robolectric grants the app every permission
	 * its manifest requests, so taking it back renames the request).
	 */
	private static void camera(Application app, boolean granted) {
		// Works on the requested-permission array in place. The value being swapped must be
		// present: indexOf gives -1 otherwise, so calls must start by taking the permission back.
		String[] requested = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.requestedPermissions;
		String from = granted ? "denied.CAMERA" : android.Manifest.permission.CAMERA;
		requested[Arrays.asList(requested).indexOf(from)] = granted ? android.Manifest.permission.CAMERA : "denied.CAMERA";
	}

	@Test
	public void cameraAvatarNeedsThePermissionThenIsUploaded() throws Exception {
		MainActivity main = login(account(1), "123456");
		openMenu(main, "我的资料");
		ActivityController<UserInfoActivity> info = started(main, UserInfoActivity.class);
		info.get().findViewById(R.id.ivOpt).performClick();
		info.pause();
		UserInfoUpdateActivity edit = started(info.get(), UserInfoUpdateActivity.class).get();
		fill(edit, "相机", "李四", "13612345678", "揭阳", "玉器");
		Application app = RuntimeEnvironment.getApplication();

		// Empties the queue of started-for-result intents, so the null check below sees only what
		// the refused camera click started.
		while (shadowOf(edit).getNextStartedActivityForResult() != null) {
		}
		camera(app, false);
		edit.findViewById(R.id.ll_headImg).performClick();
		// The popup's top item chooses the camera.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvTop).performClick();
		assertEquals("请开启拍照权限!", ShadowToast.getTextOfLatestToast());
		// Without the permission no capture intent may be started.
		assertNull(shadowOf(edit).getNextStartedActivityForResult());

		camera(app, true);
		edit.findViewById(R.id.ll_headImg).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvTop).performClick();
		Intent shot = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
		// The app names where the photo must go through EXTRA_OUTPUT; the test writes a picture
		// there, as a camera would, and returns no data.
		File out = new File(((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		Files.copy(picture("shot.png").toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
		shadowOf(edit).receiveResult(shot, Activity.RESULT_OK, null);

		String oldHead = AppApplication.userInfo.getHeadImg();
		edit.findViewById(R.id.btn_save).performClick();
		waitFor(edit::isFinishing);
		// Read after the save finishes, since the saved local avatar path is what gets compared
		// with the uploaded file.
		String local = AppApplication.userInfo.getLocalHeadImg();
		info.resume();
		waitFor(() -> !oldHead.equals(AppApplication.userInfo.getHeadImg()));
		assertTrue(Arrays.equals(Files.readAllBytes(new File(local).toPath()), fetch(AppApplication.userInfo.getHeadImg())));
	}

	@Test
	public void anotherUsersProfileIsReadOnlyWithChatAndACallOnlyForAMobile() {
		// User type 2 makes this account the factory whose shop appears in the 厂商 tab.
		String factory = account(2);
		int factoryId = server.userId(factory);
		int shopId = server.shopId(factoryId);
		MainActivity main = login(account(1), "123456");

		// 厂商 tab → the factory's row → its page → the owner row
		main.findViewById(R.id.rb_shop).performClick();
		waitFor(() -> tab(main, TabShopNewFragment.class) != null);
		ListView shops = tab(main, TabShopNewFragment.class).getView().findViewById(R.id.newCustomRefreshListView);
		waitFor(() -> rowOf(shops, shopId) >= 0);
		// The adapter builds a fresh row view for the shop's position (null convertView) and its
		// container is clicked as a tap on that row would be.
		shops.getAdapter().getView(rowOf(shops, shopId), null, shops).findViewById(R.id.ll_container).performClick();
		ShopDetailInfoActivity detail = next(main, ShopDetailInfoActivity.class);
		waitFor(() -> text(detail.getWindow().getDecorView(), R.id.tv_shopname).length() > 0);
		detail.findViewById(R.id.ll_userInfo).performClick();
		UserInfoActivity info = next(detail, UserInfoActivity.class);
		View root = info.getWindow().getDecorView();
		waitFor(() -> text(root, R.id.tv_nickName).equals("u" + factory));
		// On someone else's profile the number text is hidden and only the call icon shows.
		assertEquals(View.GONE, info.findViewById(R.id.tv_userMobile).getVisibility());
		assertEquals(View.VISIBLE, info.findViewById(R.id.iv_userMobile).getVisibility());
		assertEquals(View.VISIBLE, info.findViewById(R.id.btn_sendMsg).getVisibility());

		info.findViewById(R.id.iv_userMobile).performClick();
		View call = dialog(info, "dialog");
		assertTrue(textOf(call).contains(factory));
		// The right button confirms the call; the started intent must dial exactly the factory's
		// phone.
		call.findViewById(R.id.btn_right).performClick();
		Intent dial = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:" + factory, dial.getDataString());

		info.findViewById(R.id.btn_sendMsg).performClick();
		ChatActivity chat = started(info, ChatActivity.class).get();
		// The chat screen receives the factory's numeric user id as a string extra.
		assertEquals(String.valueOf(factoryId), chat.getIntent().getStringExtra("userId"));

		// a mobile that is a landline (posted to the server directly: the app's form would refuse it): no call icon
		post("user/pwdLogin/", "uTelno=" + factory + "&uPassword=123456");
		post("user/editUserInfo/", "uId=" + factoryId + "&token=" + server.token(factoryId) + "&userMobile=020-88888888");
		// A new activity from the same intent loads the edited profile from scratch.
		UserInfoActivity landline = Robolectric.buildActivity(UserInfoActivity.class, info.getIntent()).setup().get();
		waitFor(() -> text(landline.getWindow().getDecorView(), R.id.tv_nickName).equals("u" + factory));
		assertEquals(View.GONE, landline.findViewById(R.id.iv_userMobile).getVisibility());
		assertEquals(View.VISIBLE, landline.findViewById(R.id.btn_sendMsg).getVisibility());
	}

	/**
	 * Only a fragment whose view exists counts, so a tab not yet created returns null and the
	 * waitFor above keeps polling.
	 */
	private static Fragment tab(FragmentActivity main, Class<? extends Fragment> type) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f) && f.getView() != null) {
				return f;
			}
		}
		return null;
	}

	/** The position (headers counted) of a factory's row in the 厂商 tab's list, or -1. */
	private static int rowOf(ListView list, int shopId) {
		// The adapter is checked on every pass; while the list has none yet the result is -1.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Header and footer items are not ShopInfo, so they are skipped but still counted in
			// the position.
			if (item instanceof ShopInfo && ((ShopInfo) item).getShopId() == shopId) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void unreadNotificationsAreStoredAtStartListedAndReportedRead() {
		String phone = account(1);
		int uid = server.userId(phone);
		int first = server.addMessage(uid, "新品上架: 冰种手镯");
		int second = server.addMessage(uid, "您的约货已通过");
		// the database outlives a test, and other tests' bookings leave notices in it
		BasicDataManager.getInstance(RuntimeEnvironment.getApplication()).deleAllNotifi();
		MainActivity main = login(phone, "123456");
		// Logging in fetches the two unread messages from the server and stores them locally.
		waitFor(() -> BasicDataManager.getInstance(main).queryUnRead().size() == 2);

		openMenu(main, "翠源通知");
		ShowNotifiActivity notifi = started(main, ShowNotifiActivity.class).get();
		settle();
		String shown = textOf(notifi.findViewById(R.id.lv_msg));
		assertTrue(shown, shown.contains("新品上架: 冰种手镯") && shown.contains("您的约货已通过"));
		// Opening the list marks them read locally straight away; the server side is reported
		// asynchronously, so it is polled.
		assertEquals(0, BasicDataManager.getInstance(main).queryUnRead().size());
		waitFor(() -> server.isMessageRead(uid, first) && server.isMessageRead(uid, second));

		// Back finishes the notification screen and starts MainActivity.
		notifi.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(notifi.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(notifi).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aboutCallsEitherHotline() {
		MainActivity main = login(account(1), "123456");
		openMenu(main, "关于翠源");
		AboutActivity about = started(main, AboutActivity.class).get();
		for (int id : new int[] {R.id.tv_Tel_1, R.id.tv_Tel_2}) {
			// The number shown in the view is both what the dialog must show and what the call
			// must dial.
			String tel = text(about.getWindow().getDecorView(), id);
			about.findViewById(id).performClick();
			View dialog = dialog(about, "dialog");
			assertTrue(textOf(dialog).contains(tel));
			dialog.findViewById(R.id.btn_right).performClick();
			// Lets the call intent be started before it is read from the shadow.
			settle();
			Intent dial = shadowOf(about).getNextStartedActivity();
			assertEquals(Intent.ACTION_CALL, dial.getAction());
			assertEquals("tel:" + tel, dial.getDataString());
		}
	}

	@Test
	public void aHotlineDialogOutlivesARecreation() {
		MainActivity main = login(account(1), "123456");
		openMenu(main, "关于翠源");
		ActivityController<AboutActivity> about = started(main, AboutActivity.class);
		String tel = text(about.get().getWindow().getDecorView(), R.id.tv_Tel_1);
		about.get().findViewById(R.id.tv_Tel_1).performClick();
		dialog(about.get(), "dialog");
		// Recreation destroys and rebuilds the activity; the dialog must come back under the same
		// tag, still showing the number.
		about.recreate();
		assertTrue(textOf(dialog(about.get(), "dialog")).contains(tel));
	}

	@Test
	public void anOptionalUpdateCanWaitAndAForcedOneExits() {
		// Version 9.9 is newer than the installed build, and false makes the update optional.
		server.setCurrentVersion("9.9", false, "修复了若干问题");
		MainActivity main = login(account(1), "123456");
		View dialog = dialog(main, "dialog");
		assertEquals("版本更新", text(dialog, R.id.tv_title));
		assertEquals("修复了若干问题", text(dialog, R.id.tv_message));
		assertEquals("以后再说", text(dialog, R.id.btn_left));
		assertEquals("马上升级", text(dialog, R.id.btn_right));
		// The left button ("以后再说") only dismisses, so the main screen keeps running.
		dialog.findViewById(R.id.btn_left).performClick();
		settle();
		assertFalse(main.isFinishing());

		server.setCurrentVersion("9.9", true, "重要更新");
		// A fresh account and cleared session make the next login show the forced variant.
		MainActivity forced = relogin(account(1));
		View must = dialog(forced, "dialog");
		assertEquals("程序有重大更新", text(must, R.id.tv_title));
		assertEquals("退出程序", text(must, R.id.btn_left));
		// On a forced update the left button exits, finishing the main screen.
		must.findViewById(R.id.btn_left).performClick();
		assertTrue(forced.isFinishing());

		// the installed version is the current one: no dialog
		server.setCurrentVersion("1.0", true, "");
		MainActivity current = relogin(account(1));
		settle();
		assertNull(current.getSupportFragmentManager().findFragmentByTag("dialog"));
	}

	@Test
	public void upgradeNowDownloadsTheServersFileAndInstallsIt() throws Exception {
		server.setCurrentVersion("9.9", false, "新版本");
		// The download needs mounted external storage to write the package.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity main = login(account(1), "123456");
		ExitGuard guard = new ExitGuard();
		// Installed only around the upgrade so the exit that follows the install intent is caught;
		// the finally block removes it even if an assertion fails.
		System.setSecurityManager(guard);
		try {
			dialog(main, "dialog").findViewById(R.id.btn_right).performClick();
			Application app = RuntimeEnvironment.getApplication();
			// The exit attempt marks the end of the install path, so the intent is read only
			// afterwards.
			waitFor(() -> guard.exited);
			Intent install = shadowOf(app).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			// started from the application context, which has no task of its own
			assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, install.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
			// The download URL is the server base with "index.php/" swapped for
			// "download/cuiyuan_9.9.apk"; the saved file must match it byte for byte.
			assertEquals(new String(fetch(server.baseUrl().replace("index.php/", "download/cuiyuan_9.9.apk")), "UTF-8"),
					new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), "UTF-8"));
		} finally {
			System.setSecurityManager(null);
		}
	}

	@Test
	public void aFactoryWithoutTheFactoryAppIsOfferedIt() {
		server.setFactoryAppUrl(server.baseUrl().replace("index.php/", "download/factory.apk"));
		MainActivity buyer = login(account(1), "123456");
		settle();
		// A buyer (type 1) never gets the factory-app offer.
		assertNull(buyer.getSupportFragmentManager().findFragmentByTag("dialog2"));

		MainActivity factory = relogin(account(2));
		View offer = dialog(factory, "dialog2");
		assertEquals("温馨提示", text(offer, R.id.tv_title));
		assertEquals("立即安装", text(offer, R.id.btn_right));
		// The left button dismisses the offer and removes its fragment.
		offer.findViewById(R.id.btn_left).performClick();
		settle();
		assertNull(factory.getSupportFragmentManager().findFragmentByTag("dialog2"));
	}

	@Test
	public void theDeviceIsRecordedOncePerInstall() {
		String phone = account(1);
		String uid = String.valueOf(server.userId(phone));
		MainActivity main = login(phone, "123456");
		// The flag in SpConfig is set once the device record is sent, so its presence is the
		// signal to read the server.
		waitFor(() -> SpConfig.getInstance().getBool(SPConstant.IS_RECORDED_HARDWARE_BOOLEAN, false));
		List<Map<String, String>> mine = records(uid);
		assertEquals(1, mine.size());
		// The record carries the device's model and brand from android.os.Build.
		assertEquals(android.os.Build.MODEL, mine.get(0).get("phoneType"));
		assertEquals(android.os.Build.BRAND, mine.get(0).get("brand"));

		// A second main screen in the same install finds the flag set, so the count must stay at
		// one.
		Robolectric.buildActivity(MainActivity.class).setup();
		settle();
		assertEquals(1, records(uid).size());
	}

	private static List<Map<String, String>> records(String uid) {
		List<Map<String, String>> list = server.hardwareRecords();
		// Keeps only this user's records; a record without a uId never matches, since the
		// comparison starts from uid.
		list.removeIf(r -> !uid.equals(r.get("uId")));
		return list;
	}

	/** Stops System.exit (the installer's end of the process) so the test run goes on, and notes that it was called. */
	private static class ExitGuard extends SecurityManager {
		/**
		 * Volatile because waitFor reads it on the test thread while exit may be called from
		 * another thread.
		 */
		volatile boolean exited;

		@Override
		public void checkPermission(Permission perm) {
		}

		@Override
		public void checkExit(int status) {
			exited = true;
			// Throwing refuses the exit, so the JVM keeps running and the caller sees a
			// SecurityException.
			throw new SecurityException("exit " + status);
		}
	}
}
