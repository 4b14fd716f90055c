/*
 * Drives the photo dialog end to end under Robolectric. A real 800x600 JPEG is written to the
 * pictures directory, and a provider registered for the media store answers every query with that
 * file's path, so the gallery offers that one photo. The sign-up screen's ID-card box opens the
 * dialog, which opens the gallery. The gallery's result is fed back to the dialog, which must then
 * open the cropper, and the cropper's result is fed back in turn. The dialog must finish with a
 * path extra naming an image no wider than the window and no taller than half the window's width.
 */
package com.syvotix.chemishop.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;

import com.syvotix.chemishop.R;
import com.syvotix.chemishop.TestUtil;
import com.syvotix.chemishop.graphics.GalleryUI;
import com.syvotix.chemishop.merchantmanage.ui.MerchantInUI;
import com.syvotix.chemishop.utils.crop.CropImageActivity;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

/** The photo dialog, from sign-up's ID-card box: pick from the gallery, crop, path back. */
@RunWith(RobolectricTestRunner.class)
public class TakePhotoUtilsTest {

	@Rule
	public final TestRule server = TestUtil.server(null);

	@Test
	public void pickedGalleryImageComesBackCroppedWithinTheMaxSize() throws Exception {
		// the device's media store holds one 800x600 photo
		File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "car.jpg");
		photo.getParentFile().mkdirs();
		// ImageIO writes an actual JPEG file, so the later steps work on real image data.
		ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		final MatrixCursor media = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
		media.addRow(new Object[] { photo.getAbsolutePath() });
		// Registering under MediaStore.AUTHORITY sends media-store queries made through the
		// resolver to this provider. Its query ignores every argument and always returns the same
		// one-row cursor.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
			public boolean onCreate() { return true; }
			public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return media; }
			// Only query supplies data; the other operations answer null or 0.
			public String getType(Uri u) { return null; }
			public Uri insert(Uri u, ContentValues v) { return null; }
			public int delete(Uri u, String s, String[] a) { return 0; }
			public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
		});

		MerchantInUI merchant = TestUtil.open(MerchantInUI.class);
		merchant.findViewById(R.id.upload_id_card).performClick();
		// Robolectric records started activities instead of launching them, so each next screen is
		// built here from its recorded intent.
		TakePhotoUtils dialog = Robolectric.buildActivity(TakePhotoUtils.class,
				shadowOf(merchant).getNextStartedActivity()).setup().get();
		dialog.findViewById(R.id.btn_pick_photo).performClick();

		Intent toGallery = shadowOf(dialog).getNextStartedActivity();
		GalleryUI gallery = Robolectric.buildActivity(GalleryUI.class, toGallery).setup().get();
		GridView grid = (GridView) gallery.findViewById(R.id.gridview);
		// Clicks position 0, the only photo the cursor offers, using the adapter's own view for
		// that position.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		// Confirms the selection; the gallery's result code and intent are read only after this
		// click.
		gallery.findViewById(R.id.common_header_right_text_btn).performClick();
		// receiveResult hands the gallery's result to the dialog, as the system would when the
		// gallery returns.
		shadowOf(dialog).receiveResult(toGallery, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());

		Intent toCrop = shadowOf(dialog).getNextStartedActivity();
		// A picked image must lead the dialog straight to the cropper.
		assertEquals(CropImageActivity.class.getName(), toCrop.getComponent().getClassName());
		CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, toCrop).setup().get();
		crop.findViewById(R.id.crop_ok).performClick();
		shadowOf(dialog).receiveResult(toCrop, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

		assertTrue(dialog.isFinishing());
		String path = shadowOf(dialog).getResultIntent().getStringExtra("path");
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		// inJustDecodeBounds fills outWidth and outHeight without loading the pixels.
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bounds);
		// Sizes above 0 show that the file at path decoded. The upper bounds are the window width
		// and half of it, so a window 480 px wide allows at most 480x240. On failure, the
		// assertion message gives the actual size.
		int max = ConvertUtil.getWindowWidthPX(merchant);
		assertTrue(bounds.outWidth + "x" + bounds.outHeight, bounds.outWidth > 0 && bounds.outWidth <= max
				&& bounds.outHeight > 0 && bounds.outHeight <= max / 2);
	}
}
