/*
 * Tests a factory owner's own store: the my-store list with its audit states and paging, uploading
 * goods through the image picker, editing and deleting goods from shop management, and editing the
 * factory's info. Screens opened for a result are built by hand from the started intent with
 * ActivityController, and results come back through receiveResult or callOnActivityResult. Picked
 * images return to the upload screen as a new intent, so each pick ends with newIntent on the same
 * controller. Images the server stores are downloaded and decoded for bounds only to check their
 * type and size. Static state, the phone counter and the image directory, carries across tests in
 * one run.
 */
package com.norrelor.cuiyuan.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norrelor.cuiyuan.AppTestBase;
import com.norrelor.cuiyuan.activity.GoodsUploadNewUIActivity;
import com.norrelor.cuiyuan.activity.MainActivity;
import com.norrelor.cuiyuan.activity.MyStoreActivity;
import com.norrelor.cuiyuan.activity.ShopDetailInfoActivity;
import com.norrelor.cuiyuan.activity.ShopInfoEditActivity;
import com.norrelor.cuiyuan.adapter.MyStoreAdapter;
import com.norrelor.cuiyuan.bean.GoodsInfo;
import com.norrelor.cuiyuan.framework.base.ui.BaseListAdapter;
import com.norrelor.cuiyuan.framework.view.CustomRefreshListView;
import com.norrelor.cuiyuan.framework.view.imgpicker.activity.ImgBucketChooseActivity;
import com.norrelor.cuiyuan.framework.view.imgpicker.activity.ImgListZoomActivity;
import com.norrelor.cuiyuan.framework.view.imgpicker.activity.ImgListZoomDelActivity;
import com.norrelor.cuiyuan.framework.view.imgpicker.activity.ImgOneZoomActivity;
import com.norrelor.cuiyuan.framework.view.imgpicker.entity.ImgMixItem;
import com.ralvetix.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * A factory's own store: 我的店铺, uploading goods with the image picker, editing and deleting them from
 * 店铺管理, and editing the factory's info. Each test makes its own factory (phones 1361010xxxx). The device's images
 * are files this class writes and lists in AppTestBase's MediaStore.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StoreTest extends AppTestBase {

	/**
	 * Static, so every test in a run gets a new factory number.
	 */
	private static int nextPhone = 1;
	private static File imageDir;

	/**
	 * A new temporary directory for each test holds that test's device images.
	 */
	@Before
	public void emptyDevice() throws Exception {
		imageDir = Files.createTempDirectory("store-images").toFile();
	}

	// ---------------------------------------------------------------- tests

	@Test
	public void myStoreListsOwnGoodsWithAuditStateAndPages() {
		String phone = newFactory();
		int shop = server.shopId(server.userId(phone));
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < 25; i++) {
			// The third argument is the goods description, which the list shows as 商品描述:货品23 for
			// the 24th item.
			ids.add(server.addGoods(shop, "", "货品" + i));
		}
		// The newest two goods get audit states 1 and 3; since the list is newest first, they are
		// rows 0 and 1.
		server.setGoodsAudit(ids.get(24), 1, "");
		server.setGoodsAudit(ids.get(23), 3, "图片不清晰");

		MyStoreActivity store = menu(login(phone, "123456"), "我的店铺", MyStoreActivity.class);
		ListView list = store.findViewById(R.id.lv_shopinfo);
		MyStoreAdapter adapter = storeAdapter(list);
		TextView shopName = store.findViewById(R.id.tvShopName);
		// Waits for the first page of 20 and for the header's shop name.
		waitFor(() -> adapter.getCount() == 20 && shopName.length() > 0);
		assertEquals("店铺" + phone, ((TextView) store.findViewById(R.id.tvShopName)).getText().toString());
		assertEquals((int) ids.get(24), adapter.getItem(0).getGoodsId());
		View checking = adapter.getView(0, null, list);
		assertEquals(View.VISIBLE, checking.findViewById(R.id.iv_check).getVisibility());
		View failed = adapter.getView(1, null, list);
		assertEquals(View.VISIBLE, failed.findViewById(R.id.ll_checkNotPass).getVisibility());
		assertEquals("原因:图片不清晰", ((TextView) failed.findViewById(R.id.tv_notPassReason)).getText().toString());
		assertTrue(textOf(failed).contains("商品描述:货品23"));
		// Rebinding row 0 into the failed row's view must hide the failure block again, so a
		// recycled view shows no stale state.
		assertEquals(View.GONE, adapter.getView(0, failed, list).findViewById(R.id.ll_checkNotPass).getVisibility());
		View passed = adapter.getView(2, null, list);
		assertEquals(View.GONE, passed.findViewById(R.id.iv_check).getVisibility());
		assertEquals(View.GONE, passed.findViewById(R.id.ll_checkNotPass).getVisibility());

		// the last page, shorter than 10 rows, says there is no more
		scrollToEnd(list);
		// 25 goods make a page of 20 and a last page of 5.
		waitFor(() -> adapter.getCount() == 25);
		assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());

		int newest = server.addGoods(shop, "", "刚上架");
		store.onRefresh();
		// onRefresh reloads only the first page, headed by the goods just added.
		waitFor(() -> adapter.getCount() == 20 && adapter.getItem(0).getGoodsId() == newest);

		store.findViewById(R.id.btnOpt).performClick();
		GoodsUploadNewUIActivity upload = next(store, GoodsUploadNewUIActivity.class);
		assertEquals("上传商品", ((TextView) upload.findViewById(R.id.tvTitle)).getText().toString());
	}

	@Test
	public void uploadedGoodsShowInTheStoreAndForBuyers() throws Exception {
		deviceImage("Camera", 2000, 1500);
		deviceImage("Camera", 600, 800);
		deviceImage("Screenshots", 300, 300);
		String phone = newFactory();
		MyStoreActivity store = menu(login(phone, "123456"), "我的店铺", MyStoreActivity.class);
		store.findViewById(R.id.btnOpt).performClick();
		// The start may be posted, so the test waits for it and then builds the upload screen from
		// the requested intent.
		waitFor(() -> shadowOf(store).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult request = shadowOf(store).getNextStartedActivityForResult();
		ActivityController<GoodsUploadNewUIActivity> upload =
				Robolectric.buildActivity(GoodsUploadNewUIActivity.class, request.intent).setup();

		ImgBucketChooseActivity picker = openPicker(upload.get());
		GridView images = picker.findViewById(R.id.gvImages);
		// Four cells: the camera cell at position 0 and the three device images.
		waitFor(() -> images.getAdapter() != null && images.getAdapter().getCount() == 4);
		check(images, 2);
		check(images, 3);
		// The button counts picked images against the limit of nine.
		assertEquals("完成(2/9)", ((TextView) picker.findViewById(R.id.btnOpt)).getText().toString());
		picker.findViewById(R.id.btnOpt).performClick();
		// The picker returns by starting the upload screen again, and newIntent delivers that to
		// the existing activity.
		upload.newIntent(shadowOf(picker).getNextStartedActivity());
		GridView goodsImages = upload.get().findViewById(R.id.gvGoodsImg);
		// Two picked images plus the add cell.
		assertEquals(3, goodsImages.getAdapter().getCount());

		((EditText) upload.get().findViewById(R.id.etGoodsInfo)).setText("冰种飘花手镯");
		pick(upload.get(), R.id.llGoodsCate, R.id.cate_grid, "手镯");
		pick(upload.get(), R.id.llPriceRange, R.id.price_grid, "1万-5万");
		submit(upload.get(), R.id.tvOk_upload);
		waitFor(() -> upload.get().isFinishing());
		assertEquals(200, shadowOf(upload.get()).getResultCode());

		int shop = server.shopId(server.userId(phone));
		assertEquals(1, server.shopGoodsIds(shop).size());
		int goodsId = server.shopGoodsIds(shop).get(0);
		List<String> urls = server.goodsImageUrls(goodsId);
		assertEquals(2, urls.size());
		int widest = 0;
		for (String url : urls) {
			BitmapFactory.Options bounds = served(url);
			assertEquals("image/jpeg", bounds.outMimeType);
			// Each stored image is a JPEG whose longer side is at most 1200.
			assertTrue(Math.max(bounds.outWidth, bounds.outHeight) <= 1200);
			widest = Math.max(widest, bounds.outWidth);
		}
		// One stored image is exactly 1200 wide, so a larger picked image was scaled down: a 2000
		// by 1500 image fits the bound only as 1200 wide.
		assertEquals(1200, widest);

		ListView list = store.findViewById(R.id.lv_shopinfo);
		// The upload screen was built by hand, so its result is passed to the store with the
		// original request code.
		shadowOf(store).callOnActivityResult(request.requestCode, shadowOf(upload.get()).getResultCode(), null);
		waitFor(() -> storeAdapter(list).getCount() == 1);
		GoodsInfo shown = storeAdapter(list).getItem(0);
		assertEquals("冰种飘花手镯", shown.getGoodsInfo());
		assertEquals("手镯", shown.getGoodsCateName());
		assertEquals("1万-5万", shown.getPriceRangeName());

		// A buyer account that the server already holds, and not one made here; the new goods'
		// number must show in its home list.
		MainActivity buyer = login("13800000001", "123456");
		ListView grid = buyer.findViewById(R.id.newCustomRefreshListView);
		waitFor(() -> textOf(grid).contains(shown.getGoodsSn()));
	}

	@Test
	public void editFromShopManagementKeepsSomeImagesAndAddsOthers() throws Exception {
		deviceImage("Camera", 800, 600);
		String phone = newFactory();
		int shop = server.shopId(server.userId(phone));
		int goodsId = server.addGoods(shop, "", "旧描述");
		server.setGoodsCategory(goodsId, 1, 4);
		// The goods starts with one server image and gets a second, so the edit grid shows two
		// images and the add cell.
		String kept = server.goodsImageUrls(goodsId).get(0);
		String dropped = server.addGoodsImage(goodsId);

		ShopDetailInfoActivity manage = menu(login(phone, "123456"), "店铺管理", ShopDetailInfoActivity.class);
		ListView list = manage.findViewById(R.id.customRefreshListView);
		waitFor(() -> findById(list, R.id.llLeft) != null);
		findById(list, R.id.llLeft).performClick();
		ActivityController<GoodsUploadNewUIActivity> edit = started(manage, GoodsUploadNewUIActivity.class);
		GoodsUploadNewUIActivity screen = edit.get();
		assertEquals("编辑商品", ((TextView) screen.findViewById(R.id.tvTitle)).getText().toString());
		assertEquals("旧描述", ((TextView) screen.findViewById(R.id.etGoodsInfo)).getText().toString());
		assertEquals("手镯", ((TextView) screen.findViewById(R.id.tvGoodsCateName)).getText().toString());
		assertEquals("1万-5万", ((TextView) screen.findViewById(R.id.tvPriceRangeName)).getText().toString());
		assertTrue(screen.findViewById(R.id.tvDelete).isShown());
		GridView goodsImages = screen.findViewById(R.id.gvGoodsImg);
		assertEquals(3, goodsImages.getAdapter().getCount());

		// nothing changed yet: refused
		screen.findViewById(R.id.tvOk_edit).performClick();
		// With nothing changed, save is refused with a toast and the screen stays.
		waitFor(() -> "内容没有修改".equals(ShadowToast.getTextOfLatestToast()));

		// drop the second server image in the preview, add one from the device
		goodsImages.performItemClick(null, 1, 1);
		Intent toDelete = shadowOf(screen).getNextStartedActivity();
		ImgListZoomDelActivity del = Robolectric.buildActivity(ImgListZoomDelActivity.class, toDelete).setup().get();
		// btnOpt deletes the image shown, tvLeft closes the preview, and the result returns the
		// remaining list to the edit screen.
		del.findViewById(R.id.btnOpt).performClick();
		del.findViewById(R.id.tvLeft).performClick();
		shadowOf(screen).receiveResult(toDelete, Activity.RESULT_OK, shadowOf(del).getResultIntent());
		// One server image plus the add cell.
		assertEquals(2, goodsImages.getAdapter().getCount());

		ImgBucketChooseActivity picker = openPicker(screen);
		GridView images = picker.findViewById(R.id.gvImages);
		// The camera cell and the single device image.
		waitFor(() -> images.getAdapter() != null && images.getAdapter().getCount() == 2);
		check(images, 1);
		picker.findViewById(R.id.btnOpt).performClick();
		edit.newIntent(shadowOf(picker).getNextStartedActivity());
		((EditText) screen.findViewById(R.id.etGoodsInfo)).setText("新描述");
		submit(screen, R.id.tvOk_edit);
		waitFor(() -> screen.isFinishing());
		assertEquals(200, shadowOf(screen).getResultCode());

		List<String> urls = server.goodsImageUrls(goodsId);
		// The kept image stays first, the dropped one is gone, and the new device image is stored
		// after it as a JPEG though it was written as a PNG.
		assertEquals(2, urls.size());
		assertEquals(kept, urls.get(0));
		assertFalse(urls.contains(dropped));
		assertEquals("image/jpeg", served(urls.get(1)).outMimeType);

		// the request code navGoodsEdit used (the picker's own start of the same screen hides it from receiveResult)
		shadowOf(manage).callOnActivityResult(200, 200, null);
		List<GoodsInfo> rows = ((BaseListAdapter<GoodsInfo>) unwrap(list)).getAllDatas();
		// Waits for the reloaded row to show the new description.
		waitFor(() -> rows.size() == 1 && "新描述".equals(rows.get(0).getGoodsInfo()));
		// The category set before the edit survives it.
		assertEquals("手镯", rows.get(0).getGoodsCateName());
	}

	@Test
	public void deleteByLongPressAndFromTheEditScreen() {
		String phone = newFactory();
		int shop = server.shopId(server.userId(phone));
		int first = server.addGoods(shop, "", "第一件");
		int second = server.addGoods(shop, "", "第二件");
		// Of the two goods, second is newer, so it is the left item and first the right.
		server.setGoodsCategory(first, 2, 1);

		ShopDetailInfoActivity manage = menu(login(phone, "123456"), "店铺管理", ShopDetailInfoActivity.class);
		ListView list = manage.findViewById(R.id.customRefreshListView);
		// A shown right cell means both goods share the one row.
		waitFor(() -> findById(list, R.id.llRight) != null && findById(list, R.id.llRight).isShown());
		findById(list, R.id.llLeft).performLongClick();
		// A long press asks first; the question is confirmed in the activity's fragment manager.
		confirm(manage.getSupportFragmentManager());
		waitFor(() -> !server.shopGoodsIds(shop).contains(second));
		// With one goods left, the row's right cell is hidden.
		waitFor(() -> !findById(list, R.id.llRight).isShown());

		findById(list, R.id.llLeft).performClick();
		GoodsUploadNewUIActivity edit = next(manage, GoodsUploadNewUIActivity.class);
		edit.findViewById(R.id.tvDelete).performClick();
		confirm(edit.getSupportFragmentManager());
		waitFor(() -> edit.isFinishing());
		// Deleting from the edit screen also finishes it with 200, and the shop is left with no
		// goods.
		assertEquals(200, shadowOf(edit).getResultCode());
		assertTrue(server.shopGoodsIds(shop).isEmpty());
	}

	@Test
	public void editTheFactoryInfoFromShopManagement() throws Exception {
		String phone = newFactory();
		int shop = server.shopId(server.userId(phone));
		ShopDetailInfoActivity manage = menu(login(phone, "123456"), "店铺管理", ShopDetailInfoActivity.class);
		TextView control = manage.findViewById(R.id.tv_save);
		TextView name = manage.findViewById(R.id.tv_shopname);
		waitFor(() -> name.getText().length() > 0);
		// On the owner's page the follow control reads 编辑资料 and opens the info form.
		assertEquals("编辑资料", control.getText().toString());

		control.performClick();
		ShopInfoEditActivity form = next(manage, ShopInfoEditActivity.class);
		EditText info = form.findViewById(R.id.et_shop_info);
		EditText shopName = form.findViewById(R.id.et_shop_name);
		EditText addr = form.findViewById(R.id.et_shop_address);
		assertEquals("店铺" + phone, shopName.getText().toString());
		View save = form.findViewById(R.id.btnOpt);

		info.setText("");
		shopName.setText("");
		addr.setText("");
		// The checks run in order, intro, name, then address, and each toast appears only once the
		// fields before it are filled.
		save.performClick();
		waitFor(() -> "请输入厂商介绍!".equals(ShadowToast.getTextOfLatestToast()));
		info.setText("三十年老店");
		save.performClick();
		waitFor(() -> "请输入厂商名称!".equals(ShadowToast.getTextOfLatestToast()));
		shopName.setText("店铺" + phone);
		save.performClick();
		waitFor(() -> "请输入厂商地址!".equals(ShadowToast.getTextOfLatestToast()));

		info.setText("三十年老店");
		shopName.setText("翠玉坊" + phone);
		addr.setText("揭阳阳美");
		save.performClick();
		waitFor(() -> form.isFinishing());
		// The form finishes with 1100, and the page updates its header as soon as that result
		// arrives.
		assertEquals(1100, shadowOf(form).getResultCode());
		shadowOf(manage).receiveResult(form.getIntent(), 1100, shadowOf(form).getResultIntent());
		assertEquals("翠玉坊" + phone, name.getText().toString());
		String answer = post("shop/getShopInfo/", "shopId=" + shop);
		// The saved name, address and intro are all on the server.
		assertTrue(answer, answer.contains("翠玉坊" + phone) && answer.contains("揭阳阳美") && answer.contains("三十年老店"));

		// the form opened again with what was saved, unchanged: refused
		control.performClick();
		ShopInfoEditActivity again = next(manage, ShopInfoEditActivity.class);
		assertEquals("揭阳阳美", ((TextView) again.findViewById(R.id.et_shop_address)).getText().toString());
		again.findViewById(R.id.btnOpt).performClick();
		waitFor(() -> "请修改厂商信息！".equals(ShadowToast.getTextOfLatestToast()));
		// A refused save leaves the form open.
		assertFalse(again.isFinishing());
	}

	// ---------------------------------------------------------------- rules

	/** The picker: buckets, the nine-image limit, the preview, the camera cell; and removing a picked image. */
	@Test
	public void pickerBucketsNineLimitPreviewCameraAndRemove() throws Exception {
		for (int i = 0; i < 7; i++) {
			deviceImage("Camera", 400, 300);
		}
		for (int i = 0; i < 3; i++) {
			deviceImage("WeiXin", 300, 400);
		}
		MyStoreActivity store = menu(login(newFactory(), "123456"), "我的店铺", MyStoreActivity.class);
		store.findViewById(R.id.btnOpt).performClick();
		ActivityController<GoodsUploadNewUIActivity> upload = started(store, GoodsUploadNewUIActivity.class);
		GridView goodsImages = upload.get().findViewById(R.id.gvGoodsImg);

		ImgBucketChooseActivity picker = openPicker(upload.get());
		GridView images = picker.findViewById(R.id.gvImages);
		// Ten device images in two buckets plus the camera cell make 11.
		waitFor(() -> images.getAdapter() != null && images.getAdapter().getCount() == 11);
		picker.findViewById(R.id.tvBucket).performClick();
		bucket("WeiXin");
		assertEquals(3, images.getAdapter().getCount());
		assertEquals("WeiXin", ((TextView) picker.findViewById(R.id.tvBucket)).getText().toString());
		picker.findViewById(R.id.tvBucket).performClick();
		bucket("所有相册");
		assertEquals(11, images.getAdapter().getCount());

		// Ten checks against a limit of nine: the tenth is refused with a toast.
		for (int position = 1; position <= 10; position++) {
			check(images, position);
		}
		assertEquals("你最多只能选择9张照片", ShadowToast.getTextOfLatestToast());
		assertEquals("完成(9/9)", ((TextView) picker.findViewById(R.id.btnOpt)).getText().toString());

		picker.findViewById(R.id.tvPreview).performClick();
		ImgListZoomActivity preview = next(picker, ImgListZoomActivity.class);
		assertEquals("1/9", ((TextView) preview.findViewById(R.id.tvTitle)).getText().toString());
		// llSelect unchecks the image shown, leaving 8 of 9.
		preview.findViewById(R.id.llSelect).performClick();
		assertEquals("完成(8/9)", ((TextView) preview.findViewById(R.id.btnOpt)).getText().toString());
		preview.findViewById(R.id.btnOpt).performClick();
		upload.newIntent(shadowOf(preview).getNextStartedActivity());
		// Eight images plus the add cell make nine cells.
		assertEquals(9, goodsImages.getAdapter().getCount());

		// one more from the camera fills the nine: the add cell goes
		picker = openPicker(upload.get());
		// extra_image_num_int is the room left: nine minus eight is one.
		assertEquals(1, picker.getIntent().getIntExtra("extra_image_num_int", 0));
		GridView cameraGrid = picker.findViewById(R.id.gvImages);
		waitFor(() -> cameraGrid.getAdapter() != null && cameraGrid.getAdapter().getCount() == 11);
		// The camera cell asks for ACTION_IMAGE_CAPTURE with an output URI, and the test writes
		// the photo to that file before returning RESULT_OK.
		cameraGrid.performItemClick(null, 0, 0);
		Intent capture = shadowOf(picker).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		writeImage(new File(output.getPath()), 640, 480);
		shadowOf(picker).receiveResult(capture, Activity.RESULT_OK, null);
		ImgOneZoomActivity photo = next(picker, ImgOneZoomActivity.class);
		photo.findViewById(R.id.btnOpt).performClick();
		upload.newIntent(shadowOf(photo).getNextStartedActivity());
		// Nine images and no add cell still make nine cells, so position 8 is now an image and
		// opens the preview that deletes, with all nine.
		assertEquals(9, goodsImages.getAdapter().getCount());
		goodsImages.performItemClick(null, 8, 8);
		Intent last = shadowOf(upload.get()).getNextStartedActivity();
		assertEquals(ImgListZoomDelActivity.class.getName(), last.getComponent().getClassName());
		assertEquals(9, ((List<?>) last.getSerializableExtra("extra_image_list")).size());

		// remove the first in the preview that deletes
		goodsImages.performItemClick(null, 0, 0);
		Intent toDelete = shadowOf(upload.get()).getNextStartedActivity();
		assertEquals(ImgListZoomDelActivity.class.getName(), toDelete.getComponent().getClassName());
		ImgListZoomDelActivity del = Robolectric.buildActivity(ImgListZoomDelActivity.class, toDelete).setup().get();
		assertEquals("1/9", ((TextView) del.findViewById(R.id.tvTitle)).getText().toString());
		del.findViewById(R.id.btnOpt).performClick();
		assertEquals("1/8", ((TextView) del.findViewById(R.id.tvTitle)).getText().toString());
		del.findViewById(R.id.tvLeft).performClick();
		shadowOf(upload.get()).receiveResult(toDelete, Activity.RESULT_OK, shadowOf(del).getResultIntent());
		// Eight images and the add cell back again make nine cells, and the picker once more
		// allows one image.
		assertEquals(9, goodsImages.getAdapter().getCount());
		assertEquals(1, openPicker(upload.get()).getIntent().getIntExtra("extra_image_num_int", 0));
	}

	/** The upload's checks, in the code's order: images, category, price range. */
	@Test
	public void uploadRefusesMissingImagesCategoryOrPrice() throws Exception {
		deviceImage("Camera", 400, 300);
		MyStoreActivity store = menu(login(newFactory(), "123456"), "我的店铺", MyStoreActivity.class);
		store.findViewById(R.id.btnOpt).performClick();
		ActivityController<GoodsUploadNewUIActivity> upload = started(store, GoodsUploadNewUIActivity.class);
		GoodsUploadNewUIActivity screen = upload.get();
		View ok = screen.findViewById(R.id.tvOk_upload);

		ok.performClick();
		// Checks run in order: images, then category, then price range.
		waitFor(() -> "请选择商品图片".equals(ShadowToast.getTextOfLatestToast()));
		pickAll(upload, 1);
		ok.performClick();
		waitFor(() -> "请选择商品分类".equals(ShadowToast.getTextOfLatestToast()));
		pick(screen, R.id.llGoodsCate, R.id.cate_grid, "挂件");
		ok.performClick();
		waitFor(() -> "请选择价格区间".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(screen.isFinishing());
	}

	/**
	 * An image that can't be compressed fails its upload: with some images saved, the screen shows those the server
	 * has; with none saved, the new goods item is deleted again.
	 */
	@Test
	public void failedImageUploads() throws Exception {
		deviceImage("Camera", 400, 300);
		File broken = new File(imageDir, "broken.jpg");
		// Bytes that no decoder can read, listed as a Camera image so that pickAll picks it with
		// the good one.
		Files.write(broken.toPath(), "not an image".getBytes(StandardCharsets.UTF_8));
		DeviceImages.add(broken.getPath(), "Camera");
		String phone = newFactory();
		int shop = server.shopId(server.userId(phone));
		MyStoreActivity store = menu(login(phone, "123456"), "我的店铺", MyStoreActivity.class);

		store.findViewById(R.id.btnOpt).performClick();
		ActivityController<GoodsUploadNewUIActivity> upload = started(store, GoodsUploadNewUIActivity.class);
		pickAll(upload, 2);
		pick(upload.get(), R.id.llGoodsCate, R.id.cate_grid, "戒面");
		pick(upload.get(), R.id.llPriceRange, R.id.price_grid, "1000以下");
		submit(upload.get(), R.id.tvOk_upload);
		GridView goodsImages = upload.get().findViewById(R.id.gvGoodsImg);
		// Waits until the grid holds one image and the add cell after the failed upload.
		waitFor(() -> goodsImages.getAdapter().getCount() == 2
				&& ((ImgMixItem) goodsImages.getAdapter().getItem(0)).getIsLocalImage() == 1);
		assertFalse(upload.get().isFinishing());
		// The goods was created once, with the one image that uploaded.
		assertEquals(1, server.shopGoodsIds(shop).size());
		assertEquals(1, server.goodsImageUrls(server.shopGoodsIds(shop).get(0)).size());

		// Removes a listed device row so that the picker offers a single image for the second
		// upload.
		DeviceImages.rows.remove(1);
		store.findViewById(R.id.btnOpt).performClick();
		ActivityController<GoodsUploadNewUIActivity> second = started(store, GoodsUploadNewUIActivity.class);
		pickAll(second, 1);
		pick(second.get(), R.id.llGoodsCate, R.id.cate_grid, "戒面");
		pick(second.get(), R.id.llPriceRange, R.id.price_grid, "1000以下");
		submit(second.get(), R.id.tvOk_upload);
		waitFor(() -> second.get().isFinishing());
		assertEquals(200, shadowOf(second.get()).getResultCode());
		// The second upload leaves the shop with one goods.
		assertEquals(1, server.shopGoodsIds(shop).size());
	}

	// ---------------------------------------------------------------- helpers

	/** A new factory account (password 123456) with its shop 店铺<phone>. */
	private static String newFactory() {
		// The fixed prefix plus four digits, so nextPhone 1 gives 13610100001.
		String phone = String.format("1361010%04d", nextPhone++);
		// Account type 2 in region 1, the type ShopsTestBase.factory also uses.
		server.addAccount(phone, "123456", 2, 1);
		return phone;
	}

	/** Taps the upload grid's add cell. */
	private static ImgBucketChooseActivity openPicker(GoodsUploadNewUIActivity upload) {
		GridView grid = upload.findViewById(R.id.gvGoodsImg);
		// While fewer than nine images are picked, the last cell is the add cell.
		grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
		return next(upload, ImgBucketChooseActivity.class);
	}

	/** Picks the first n device images (after the camera cell) and hands them to the upload screen. */
	private static void pickAll(ActivityController<GoodsUploadNewUIActivity> upload, int n) {
		ImgBucketChooseActivity picker = openPicker(upload.get());
		GridView images = picker.findViewById(R.id.gvImages);
		// The count includes the camera cell, so the picker must list exactly n device images
		// before anything is checked.
		waitFor(() -> images.getAdapter() != null && images.getAdapter().getCount() == n + 1);
		for (int i = 1; i <= n; i++) {
			// Positions start at 1 to skip the camera cell.
			check(images, i);
		}
		picker.findViewById(R.id.btnOpt).performClick();
		upload.newIntent(shadowOf(picker).getNextStartedActivity());
	}

	/** Taps the check box of a picker grid cell. */
	private static void check(GridView grid, int position) {
		// Builds a new cell view for the position and clicks its check box.
		grid.getAdapter().getView(position, null, grid).findViewById(R.id.ivSelected).performClick();
	}

	/** Chooses a bucket in the picker's bucket popup. */
	private static void bucket(String name) {
		// The bucket list is the latest popup window the application has shown.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView buckets = popup.getContentView().findViewById(R.id.views_lvBucket);
		for (int i = 0; i < buckets.getAdapter().getCount(); i++) {
			View row = buckets.getAdapter().getView(i, null, buckets);
			if (name.equals(((TextView) row.findViewById(R.id.tvBucketName)).getText().toString())) {
				buckets.performItemClick(row, i, i);
				// Choosing a bucket must close the popup.
				assertFalse(popup.isShowing());
				return;
			}
		}
		throw new AssertionError("no bucket " + name);
	}

	/** Opens a picker popup (FilterSingleShowPopup) by its row and taps the entry with that name. */
	private static void pick(GoodsUploadNewUIActivity upload, int row, int gridId, String name) {
		upload.findViewById(row).performClick();
		PopupWindow popup = popup();
		GridView grid = popup.getContentView().findViewById(gridId);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Entries are matched on their trimmed text.
			if (textOf(grid.getAdapter().getView(i, null, grid)).trim().equals(name)) {
				grid.performItemClick(null, i, i);
				assertFalse(popup.isShowing());
				return;
			}
		}
		throw new AssertionError("no entry " + name);
	}

	/** Submits the upload screen; CommonUtils.isFastDoubleClick ignores a second save within 800 ms of the last. */
	private static void submit(GoodsUploadNewUIActivity upload, int button) throws InterruptedException {
		// Waiting 850 ms, longer than the 800 ms window, keeps a save after an earlier one from
		// being ignored.
		Thread.sleep(850);
		upload.findViewById(button).performClick();
	}

	private static MyStoreAdapter storeAdapter(ListView list) {
		return (MyStoreAdapter) unwrap(list);
	}

	/** Scrolls the list to its end, which asks for the next page. */
	private static void scrollToEnd(ListView list) {
		// Selects the last position, lets the main looper lay the list out, then reports idle to
		// ask for the next page.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		((CustomRefreshListView) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Writes a PNG of that size and lists it in the device's MediaStore under the bucket. */
	private static String deviceImage(String bucket, int width, int height) throws Exception {
		// Named after the number of listed rows, so successive images get new file names.
		File file = new File(imageDir, "IMG_" + DeviceImages.rows.size() + ".png");
		writeImage(file, width, height);
		DeviceImages.add(file.getPath(), bucket);
		return file.getPath();
	}

	private static void writeImage(File file, int width, int height) throws Exception {
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// A solid colour fill, saved as PNG; the quality argument does not affect PNG, which is
		// lossless.
		bitmap.eraseColor(0xFF3C8D5A);
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** The type and size of an image the server serves. */
	private static BitmapFactory.Options served(String url) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (InputStream in = new URL(url).openStream()) {
			byte[] buffer = new byte[8192];
			// Reads until read returns -1 at the end of the stream.
			for (int n; (n = in.read(buffer)) > 0;) {
				bytes.write(buffer, 0, n);
			}
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decodes only the header, filling outWidth, outHeight and outMimeType without allocating
		// pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(bytes.toByteArray(), 0, bytes.size(), options);
		return options;
	}
}
