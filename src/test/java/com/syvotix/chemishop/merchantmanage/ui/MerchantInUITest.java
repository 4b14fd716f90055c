/*
 * Robolectric tests of the merchant sign-up screen against the stub server. The main test fills
 * every field and works each popup picker, gets the position from a faked geocoder through the map
 * screen, and uploads two photos. It then reads back the seller and store rows the server stored.
 * A draft test checks that the licence photo address survives closing and reopening, kept in
 * shared preferences. A refusal test checks that a bad ID number adds no seller row. Popups are
 * found through TestUtil by a view id inside them.
 */
package com.syvotix.chemishop.merchantmanage.ui;

import static com.syvotix.chemishop.TestUtil.toast;
import static com.syvotix.chemishop.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Address;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TimePicker;

import com.baidu.mapapi.search.geocode.GeoCoder;
import com.syvotix.chemishop.R;
import com.syvotix.chemishop.TestUtil;
import com.syvotix.chemishop.common.utils.MD5Util;
import com.syvotix.chemishop.utils.SharedPreferenceUtils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Merchant sign-up against the stub server (areas 广东/广州市/天河区 = 1/11/111). */
@RunWith(RobolectricTestRunner.class)
public class MerchantInUITest {

	private MerchantInUI ui;

	/**
	 * Built with no account key, since sign-up runs before any login.
	 */
	@Rule
	public final TestRule server = TestUtil.server(null);

	@Before
	public void setUp() throws Exception {
		ui = TestUtil.open(MerchantInUI.class);
	}

	@Test
	public void filledFormRegistersTheShop() throws Exception {
		// The typed values come back later in the seller and store rows, for example the applicant
		// phone as seller_name.
		type(R.id.et_id_people_name, "王芳");
		type(R.id.et_people_idcard, "440106198506123019");
		type(R.id.et_id_people_phone, "13700000000");
		type(R.id.et_id_people_password, "abc123");
		type(R.id.et_id_people_store_name, "芳芳汽车美容");
		type(R.id.et_id_store_phone, "020-12345678");
		type(R.id.et_id_store_address, "天河路1号");

		// area: the picker's first province, city and district
		ui.findViewById(R.id.ll_id_province_container).performClick();
		// Confirming without moving the wheels takes the first province, city and district, which
		// the store row stores as 1, 11 and 111.
		TestUtil.popup(R.id.select_city_loopview).getContentView().findViewById(R.id.confrim).performClick();
		assertEquals("广东广州市天河区", text(R.id.tv_id_province));

		// business scope: 洗车 and 保养 ticked in the server's list
		ui.findViewById(R.id.merchant_scope_container).performClick();
		View scopes = TestUtil.popup(R.id.popup_window_bottom_lv).getContentView();
		ListView scopeList = (ListView) scopes.findViewById(R.id.popup_window_bottom_lv);
		// Positions 0 and 2 tick 洗车 and 保养, whose class ids are stored as "1,3".
		scopeList.performItemClick(scopeList.getChildAt(0), 0, 0);
		scopeList.performItemClick(scopeList.getChildAt(2), 2, 0);
		scopes.findViewById(R.id.confrim).performClick();
		assertEquals("洗车,保养", text(R.id.store_scope_tv));

		// opening hours
		ui.findViewById(R.id.merchant_time_container).performClick();
		View hours = TestUtil.popup(R.id.confirm_select_time).getContentView();
		// 8:30 to 20:00 is stored zero-padded as "08:30-20:00".
		setTime((TimePicker) hours.findViewById(R.id.time_picker_start), 8, 30);
		setTime((TimePicker) hours.findViewById(R.id.time_picker_end), 20, 0);
		hours.findViewById(R.id.confirm_select_time).performClick();

		// position: the address geocoded, confirmed on the map screen
		Address found = new Address(Locale.CHINA);
		found.setLatitude(23.13);
		found.setLongitude(113.32);
		// The device geocoder answers the address lookup with this point, which ends up as the
		// stored latitude and longitude.
		shadowOf(GeoCoder.getDeviceGeocoder()).setFromLocation(Arrays.asList(found));
		ui.findViewById(R.id.et_id_store_latlot).performClick();
		// The map screen is started only after the lookup has answered, so the test polls for the
		// started intent.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(ui).peekNextStartedActivity() != null;
			}
		});
		Intent toMap = shadowOf(ui).getNextStartedActivity();
		ShopLatAndLontActivity map = Robolectric.buildActivity(ShopLatAndLontActivity.class, toMap).setup().get();
		map.findViewById(R.id.ok_btn).performClick();
		// Feeds the map screen's result code and intent back to the sign-up screen as if it had
		// returned.
		shadowOf(ui).receiveResult(toMap, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());

		// ID-card photo: the path the photo dialog hands back is uploaded
		ui.findViewById(R.id.upload_id_card).performClick();
		Intent toPhoto = shadowOf(ui).getNextStartedActivity();
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "idcard.jpg");
		// A real 320×160 JPEG is written so the upload has a file to read.
		ImageIO.write(new BufferedImage(320, 160, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		// Result code 0 with a "path" extra is what this screen takes from the photo dialog.
		shadowOf(ui).receiveResult(toPhoto, 0, new Intent().putExtra("path", photo.getPath()));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "上传成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// Upload row 0 is the ID-card photo; its address must reach the seller's
		// business_people_number_pic.
		String picAddress = StubServer.rows("upload").get(0).get("pic_address");

		// licence photo: its box shows once 商家营业执照 is ticked
		ui.findViewById(R.id.license_title).performClick();
		ui.findViewById(R.id.fl_id_upload_license).performClick();
		Intent toLicence = shadowOf(ui).getNextStartedActivity();
		// The earlier 上传成功 toast is cleared, so the wait below can only end on the licence
		// upload's toast.
		ShadowToast.reset();
		shadowOf(ui).receiveResult(toLicence, 0, new Intent().putExtra("path", photo.getPath()));
		waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
		// Upload row 1 is the licence photo.
		String licenceAddress = StubServer.rows("upload").get(1).get("pic_address");

		ui.findViewById(R.id.merchant_do_in).performClick();
		final PopupWindow success = TestUtil.popup(R.id.tv_id_ok);
		// The seller account is looked up by its name, which is the applicant phone.
		Map<String, String> seller = TestUtil.row("seller", "seller_name", "13700000000");
		// The stored password is the MD5 of the typed one.
		assertEquals(MD5Util.getMD5("abc123"), seller.get("password"));
		assertEquals(picAddress, seller.get("business_people_number_pic"));
		assertEquals(licenceAddress, seller.get("business_licence_electronic"));
		Map<String, String> store = TestUtil.row("store", "store_id", seller.get("store_id"));
		// The fields are joined in one string so a mismatch shows all of them at once.
		assertEquals("芳芳汽车美容|1,3|洗车,保养|1|11|111|广东广州市天河区|天河路1号|08:30-20:00|23.13|113.32",
				store.get("store_name") + "|" + store.get("store_class_ids") + "|" + store.get("store_class_names")
						+ "|" + store.get("province_id") + "|" + store.get("city_id") + "|"
						+ store.get("area_id") + "|" + store.get("area_info") + "|" + store.get("store_address") + "|"
						+ store.get("store_workingtime") + "|" + store.get("store_latitude") + "|"
						+ store.get("store_longitude"));
		success.getContentView().findViewById(R.id.tv_id_ok).performClick();
		// Tapping OK on the success popup closes the sign-up screen.
		assertTrue(ui.isFinishing());
	}

	@Test
	public void draftKeepsTheLicencePhoto() throws Exception {
		// a licence photo uploaded, then the screen closed
		ActivityController<MerchantInUI> first = TestUtil.launch(MerchantInUI.class, h -> MerchantInUI.startActivity(h));
		ui = first.get();
		ui.findViewById(R.id.license_title).performClick();
		ui.findViewById(R.id.fl_id_upload_license).performClick();
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "licence.jpg");
		ImageIO.write(new BufferedImage(320, 160, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		shadowOf(ui).receiveResult(shadowOf(ui).getNextStartedActivity(), 0, new Intent().putExtra("path", photo.getPath()));
		waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
		String licence = StubServer.rows("upload").get(0).get("pic_address");
		// Closing the screen after the upload saves the draft.
		first.pause().stop().destroy();
		// reopened from the draft, 商家营业执照 ticked, closed again: the draft still holds the photo
		ActivityController<MerchantInUI> second = TestUtil.launch(MerchantInUI.class, h -> MerchantInUI.startActivity(h));
		second.get().findViewById(R.id.license_title).performClick();
		// The second screen is closed with the licence ticked but no new photo, and the saved
		// draft must keep the first photo.
		second.pause().stop().destroy();
		String draft = SharedPreferenceUtils.getString(ui, "merchant_history_info", "");
		// The draft is JSON under "history". optString gives "" when the key is missing, so the
		// assertion then fails rather than throwing.
		assertEquals(licence, new JSONObject(draft).getJSONObject("history").optString("store_license_card"));
	}

	@Test
	public void wrongIdNumberIsRefusedBeforeSending() throws Exception {
		// The seller count before the attempt; it must not change.
		int sellers = StubServer.rows("seller").size();
		type(R.id.et_id_people_name, "王芳");
		type(R.id.et_people_idcard, "440106198506123018"); // wrong check digit
		ui.findViewById(R.id.merchant_do_in).performClick();
		// Idling the looper lets the refusal toast show.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("身份证格式不正确", toast());
		// The pause gives a request, had one been sent, time to reach the server before the count
		// is taken again.
		Thread.sleep(300);
		assertEquals(sellers, StubServer.rows("seller").size());
	}

	// ---- helpers

	private void type(int id, String text) {
		((EditText) ui.findViewById(id)).setText(text);
	}

	private String text(int id) {
		return TestUtil.text(ui, id);
	}

	/**
	 * Sets hour and minute separately on the picker.
	 */
	private static void setTime(TimePicker picker, int hour, int minute) {
		picker.setHour(hour);
		picker.setMinute(minute);
	}
}
