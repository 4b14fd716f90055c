/*
 * Verifies paid orders by a code typed on the screen's keypad and by a QR code fed to the scanner
 * as camera frames. The typed test checks the empty-code refusal, the delete key, a success, and
 * that the same code fails a second time. The scan test opens the scanner from the header, fires
 * the preview surface callbacks so the camera opens, and reads the camera from CameraManager by
 * reflection. It then feeds a blank frame and then a frame holding the code until both screens
 * finish. Each order's state is read back from the server's order row.
 */
package com.syvotix.chemishop.main;

import static com.syvotix.chemishop.TestUtil.toast;
import static com.syvotix.chemishop.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.syvotix.chemishop.R;
import com.syvotix.chemishop.TestUtil;
import com.syvotix.chemishop.scan.SweepUI;
import com.syvotix.chemishop.scan.camera.CameraManager;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSurfaceView;

/** A typed consume code and a scanned one; paid orders 4 and 5 of store 1 in stubs/server/data.txt. */
@RunWith(RobolectricTestRunner.class)
public class VerificationCodeUITest {

	/**
	 * Key ids in digit order, so a digit's value is its index: '8' - '0' gives 8, the eight key.
	 */
	private static final int[] DIGITS = { R.id.keyboard_zero, R.id.keyboard_one, R.id.keyboard_two, R.id.keyboard_three,
			R.id.keyboard_four, R.id.keyboard_five, R.id.keyboard_six, R.id.keyboard_seven, R.id.keyboard_eight,
			R.id.keyboard_nine };

	@Rule
	public final TestRule server = TestUtil.server(TestUtil.KEY1);

	private static String state(String orderId) {
		return TestUtil.row("order", "order_id", orderId).get("order_state");
	}

	@Test
	public void typedCodeIsVerifiedOnceAndAnEmptyCodeIsRefused() throws Exception {
		VerificationCodeUI ui = TestUtil.open(VerificationCodeUI.class); // as the home grid's "验码" opens it
		ui.findViewById(R.id.keyboard_verifation_but).performClick();
		// Pressing verify with nothing typed gives a message and no request.
		waitFor(() -> "请输入验证码".equals(toast()));

		// a wrong last digit is taken back with the delete key
		for (char c : "8000000316769".toCharArray()) {
			ui.findViewById(DIGITS[c - '0']).performClick();
		}
		// The code typed has a wrong last digit 9; the delete key removes one character, leaving
		// the twelve-digit code.
		ui.findViewById(R.id.verifation_delete_but).performClick();
		assertEquals("800000031676", ((EditText) ui.findViewById(R.id.verifation_code_edit)).getText().toString());
		ui.findViewById(R.id.keyboard_verifation_but).performClick();
		waitFor(ui::isFinishing);
		// Order 4's state reads 30 once it has been verified.
		assertEquals("30", state("4"));
		assertEquals("验码成功：精致洗车", toast());

		VerificationCodeUI again = TestUtil.open(VerificationCodeUI.class);
		for (char c : "800000031676".toCharArray()) {
			again.findViewById(DIGITS[c - '0']).performClick();
		}
		again.findViewById(R.id.keyboard_verifation_but).performClick();
		// The same code a second time fails, and the screen stays open for another try.
		waitFor(() -> "验码失败，请重试".equals(toast()));
		assertFalse(again.isFinishing());
	}

	@Test
	public void scannedQrCodeIsVerifiedAndClosesBothScreens() throws Exception {
		VerificationCodeUI ui = TestUtil.open(VerificationCodeUI.class);
		ui.findViewById(R.id.verifcation_header_right_scan_btn).performClick();
		Intent started = TestUtil.next(ui);
		assertEquals(SweepUI.class.getName(), started.getComponent().getClassName());
		// SweepUI is built from the intent that the scan button started, as the system would do.
		SweepUI sweep = Robolectric.buildActivity(SweepUI.class, started).setup().get();

		// the device makes the preview surface; the scanner then opens the camera
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) sweep.findViewById(R.id.preview_view))
				.getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			// Robolectric creates no surface by itself, so each callback registered on the holder
			// is told the surface exists, and the scanner then opens the camera.
			callback.surfaceCreated(holder);
		}
		Field field = CameraManager.class.getDeclaredField("camera");
		field.setAccessible(true);
		// CameraManager keeps the opened camera in a private field; reading it gives the preview
		// size the frames must match.
		Camera camera = (Camera) field.get(CameraManager.get());
		Camera.Size size = camera.getParameters().getPreviewSize();

		// a frame without a code first: the scanner has to ask for the next frame to see the code
		byte[] blank = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(blank, (byte) 0x80);
		// The scanner finds no code in this blank frame, so it can only see the code if it asks
		// for another frame.
		shadowOf(camera).invokePreviewCallback(blank);
		byte[] frame = qrFrame("800000039595", size.width, size.height);
		// The code frame is sent again on each poll until SweepUI finishes, because a frame
		// reaches the scanner only when it has asked for one.
		waitFor(() -> {
			shadowOf(camera).invokePreviewCallback(frame);
			return sweep.isFinishing();
		});
		// The verify screen finishes too, once the scanned code has been verified.
		waitFor(ui::isFinishing);
		assertEquals("30", state("5"));
	}

	/** An NV21 preview frame whose Y plane shows the QR code of text. */
	private static byte[] qrFrame(String text, int width, int height) throws Exception {
		// The code covers two-thirds of the shorter side; at 640 × 480 the side is 320.
		int side = Math.min(width, height) * 2 / 3;
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
		byte[] frame = new byte[width * height * 3 / 2];
		Arrays.fill(frame, (byte) 0x80);
		// Centring: at 640 × 480 with side 320, left = 160 and top = 80.
		int left = (width - side) / 2, top = (height - side) / 2;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				boolean dark = x >= left && x < left + side && y >= top && y < top + side && matrix.get(x - left, y - top);
				// Only the luma plane is written, with 0x10 and 0xEB as the limited-range black
				// and white of video luma; the chroma stays at 0x80, which means no colour.
				frame[y * width + x] = (byte) (dark ? 0x10 : 0xEB);
			}
		}
		return frame;
	}
}
