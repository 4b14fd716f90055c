/*
 * Drives the shop-profile screen for a set-up store and for a new one. It covers editing the
 * phone, hours, scope and photos, a province without cities, deleting a new photo, a first-time
 * save that goes on to the home screen, and failing requests. open sets the account key and the
 * shop-set flag before opening and waits for the store data. addPhoto and image supply photos
 * through the photo screen's result, and save presses the header button and confirms the success
 * popup. Each check reads the store, seller and upload rows from the stub server afterwards.
 */
package com.syvotix.chemishop.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TimePicker;

import com.syvotix.chemishop.R;
import com.syvotix.chemishop.TestUtil;
import com.syvotix.chemishop.common.setting.UserSettings;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** The shop profile of store 1 (seller 1, set up) and store 2 (seller 2, new) of stubs/server/data.txt. */
@RunWith(RobolectricTestRunner.class)
public class ShopManagerUITest {

	/**
	 * Set by open or by a test itself; the helpers text, addPhoto and save act on it.
	 */
	private ShopManagerUI ui;
	/**
	 * The photo strip: after open its children are the slide thumbnails plus one more child, so a
	 * store with two slides shows three.
	 */
	private LinearLayout photos;

	/**
	 * No account key is given here; each test sets one itself through open or UserSettings.
	 */
	@Rule
	public final TestRule server = TestUtil.server(null);

	/** Opens the screen for the seller (as the home grid's 店铺管理 or the login chooser does) and waits for the store's data. */
	private void open(String key, boolean shopSet, final String phone, final int slides) throws Exception {
		UserSettings.setAccountKey(key);
		UserSettings.setSettingShopInfo(shopSet);
		ui = TestUtil.open(ShopManagerUI.class);
		photos = (LinearLayout) ui.findViewById(R.id.hs_id_figure_container);
		// Waiting for both the phone text and the photo count means the store's details have been
		// loaded and drawn before the test edits anything.
		TestUtil.waitFor(() -> text(R.id.shop_phone).equals(phone) && photos.getChildCount() == slides + 1);
	}

	@Test
	public void editedPhoneHoursAndPhotoAreSaved() throws Exception {
		open(TestUtil.KEY1, true, "020-88886666", 2);
		((EditText) ui.findViewById(R.id.shop_phone)).setText("020-12345678");
		ui.findViewById(R.id.merchant_time_container).performClick();
		// TestUtil.popup finds the open popup by the id of a view it holds; the hours are then set
		// on its two pickers.
		View hours = TestUtil.popup(R.id.confirm_select_time).getContentView();
		((TimePicker) hours.findViewById(R.id.time_picker_start)).setHour(9);
		((TimePicker) hours.findViewById(R.id.time_picker_start)).setMinute(0);
		((TimePicker) hours.findViewById(R.id.time_picker_end)).setHour(21);
		((TimePicker) hours.findViewById(R.id.time_picker_end)).setMinute(30);
		hours.findViewById(R.id.confirm_select_time).performClick();
		// the scope 洗车,美容 the shop has, with 保养 ticked too
		ui.findViewById(R.id.rl_id_business_scope_container).performClick();
		View scopes = TestUtil.popup(R.id.popup_window_bottom_lv).getContentView();
		ListView scopeList = (ListView) scopes.findViewById(R.id.popup_window_bottom_lv);
		// The third scope row is clicked, adding 保养 to the two scopes the store already has.
		scopeList.performItemClick(scopeList.getChildAt(2), 2, 0);
		scopes.findViewById(R.id.confrim).performClick();
		String photo = addPhoto();

		save();
		assertTrue(ui.isFinishing());
		Map<String, String> store = TestUtil.row("store", "store_id", "1");
		assertEquals("1,2,3|洗车,美容,保养", store.get("store_class_ids") + "|" + store.get("store_class_names"));
		assertEquals("020-12345678", store.get("store_phone"));
		// The hour is zero-padded in the saved value, so 9:00 is stored as 09:00.
		assertEquals("09:00-21:30", store.get("store_workingtime"));
		// The new photo's address is added after the two slides that were already there.
		assertEquals("http://api.example/pic/slide1.png,http://api.example/pic/slide2.png," + photo, store.get("store_slide"));
	}

	@Test
	public void aProvinceWithoutCitiesTakesNoCityOfTheOneBefore() throws Exception {
		// Adds a third top-level province (parent 0) that has no city rows under it.
		Map<String, String> hainan = new LinkedHashMap<String, String>();
		hainan.put("area_id", "3");
		hainan.put("area_name", "海南");
		hainan.put("area_parent_id", "0");
		StubServer.rows("area").add(hainan);
		open(TestUtil.KEY1, true, "020-88886666", 2);
		// 广东 广州市 天河区 at first, then the third province
		ui.findViewById(R.id.store_area_container).performClick();
		View picker = TestUtil.popup(R.id.select_city_loopview).getContentView();
		// Two rows below the middle of the first wheel moves from the first province to the third.
		Pickers.tapRow(picker.findViewById(R.id.loopView_one), 2);
		picker.findViewById(R.id.confrim).performClick();
		assertEquals("海南省", text(R.id.shop_area));
		save();
		Map<String, String> store = TestUtil.row("store", "store_id", "1");
		// City and area are saved empty, so nothing is carried over from the province picked
		// before.
		assertEquals("3||", store.get("province_id") + "|" + store.get("city_id") + "|" + store.get("area_id"));
	}

	@Test
	public void aPhotoAddedThenDeletedIsNotSaved() throws Exception {
		open(TestUtil.KEY1, true, "020-88886666", 2);
		final String photo = addPhoto();
		// a long press on the new thumbnail, then 确定
		photos.getChildAt(2).findViewById(R.id.iv).performLongClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.dialog_confirm_but).performClick();
		// Back to three children: the two slides plus the extra child.
		TestUtil.waitFor(() -> photos.getChildCount() == 3);
		assertEquals("删除成功", TestUtil.toast());
		// The upload row made by addPhoto is gone from the server after the delete.
		assertTrue(StubServer.rows("upload").isEmpty());

		save();
		assertEquals("http://api.example/pic/slide1.png,http://api.example/pic/slide2.png",
				TestUtil.row("store", "store_id", "1").get("store_slide"));
	}

	@Test
	public void aNewShopWithAvatarAndPhotoReachesHome() throws Exception {
		// Store 2 is new: the shop-set flag is false, and the store has no slides.
		open(TestUtil.KEY2, false, "0571-86660000", 0);
		ui.findViewById(R.id.fl_add_store_head_view).performClick();
		Intent toPhoto = shadowOf(ui).getNextStartedActivity();
		// Toasts are reset so the wait below sees only the toast from this upload.
		ShadowToast.reset();
		shadowOf(ui).receiveResult(toPhoto, 0, new Intent().putExtra("path", image("avatar.jpg")));
		TestUtil.waitFor(() -> "上传成功".equals(TestUtil.toast()));
		String photo = addPhoto();

		save();
		// For a new shop, saving starts the home screen and the flag is then set.
		assertEquals(FrameworkUI.class.getName(), shadowOf(ui).getNextStartedActivity().getComponent().getClassName());
		assertTrue(UserSettings.isSettingShopInfo());
		assertEquals("1", TestUtil.row("seller", "seller_id", "2").get("is_pic"));
		Map<String, String> store = TestUtil.row("store", "store_id", "2");
		// The avatar is the first upload of this test, made before addPhoto.
		assertEquals(StubServer.rows("upload").get(0).get("pic_address"), store.get("store_avatar"));
		assertEquals(photo, store.get("store_slide"));
	}

	@Test
	public void aFailedRequestClosesTheWaitingDialogWithAMessage() throws Exception {
		open(TestUtil.KEY1, true, "020-88886666", 2);
		// With the server stopped, the area picker, the save button and a newly opened screen each
		// end with their own error toast and with the waiting dialog closed.
		StubServer.stop();
		ShadowToast.reset();
		ui.findViewById(R.id.store_area_container).performClick();
		TestUtil.waitFor(() -> "网络异常".equals(TestUtil.toast()) && !ShadowDialog.getLatestDialog().isShowing());
		ui.findViewById(R.id.common_header_right_text_btn).performClick();
		TestUtil.waitFor(() -> "编辑失败".equals(TestUtil.toast()) && !ShadowDialog.getLatestDialog().isShowing());
		// the details of a screen opened now
		TestUtil.open(ShopManagerUI.class);
		TestUtil.waitFor(() -> "网络错误".equals(TestUtil.toast()) && !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void scopePickerOpensWhenTheDetailsDidNotLoad() throws Exception {
		// An unknown key makes the details request fail; the scope picker still lists every scope
		// row on the server.
		UserSettings.setAccountKey("nosuchkey");
		ui = TestUtil.open(ShopManagerUI.class);
		TestUtil.waitFor(() -> TestUtil.toast() != null && !ShadowDialog.getLatestDialog().isShowing());
		ui.findViewById(R.id.rl_id_business_scope_container).performClick();
		ListView scopes = (ListView) TestUtil.popup(R.id.popup_window_bottom_lv).getContentView().findViewById(R.id.popup_window_bottom_lv);
		assertEquals(StubServer.rows("scope").size(), scopes.getAdapter().getCount());
	}

	// ---- helpers

	/** Adds a shop photo through the photo dialog's answer; returns its address on the server. */
	private String addPhoto() throws Exception {
		// The upload count before this call is both the index of the row this upload adds and part
		// of the file name, so repeated calls use new names.
		final int uploads = StubServer.rows("upload").size();
		ui.findViewById(R.id.iv_id_add_figure).performClick();
		Intent toPhoto = shadowOf(ui).getNextStartedActivity();
		ShadowToast.reset();
		// The photo screen's answer carries the image path in the path extra.
		shadowOf(ui).receiveResult(toPhoto, 0, new Intent().putExtra("path", image("shop" + uploads + ".jpg")));
		TestUtil.waitFor(() -> "上传成功".equals(TestUtil.toast()));
		List<Map<String, String>> rows = StubServer.rows("upload");
		assertEquals("store_slide", rows.get(uploads).get("type"));
		return rows.get(uploads).get("pic_address");
	}

	/** Saves with the header's 保存 and confirms the success popup. */
	private void save() throws Exception {
		ui.findViewById(R.id.common_header_right_text_btn).performClick();
		// The save leads to a success popup, and its OK button has to be pressed before the screen
		// finishes.
		TestUtil.popup(R.id.tv_shop_id_ok).getContentView().findViewById(R.id.tv_shop_id_ok).performClick();
		assertTrue(ui.isFinishing());
	}

	private String text(int id) {
		return TestUtil.text(ui, id);
	}

	private static String image(String name) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		// Writes a 120 × 90 all-black JPEG into the app's cache directory, so the screen can read
		// it by path as if it came from the photo screen.
		ImageIO.write(new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB), "jpg", file);
		return file.getPath();
	}
}
