/*
 * onCreate decodes the source downsampled and fixes a frame rectangle in decoded-bitmap pixels.
 * onTouch shifts that rectangle, clamped to the bitmap, and showFrame redraws the framed part.
 * save cuts the frame, shrinks it when a max size was given, and writes it as JPEG to the output
 * URI's path. mSource and mFrame are shared by all these steps.
 */
package com.syvotix.chemishop.utils.crop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.syvotix.chemishop.R;
import com.syvotix.chemishop.common.ui.BaseActivity;
import com.syvotix.chemishop.common.ui.ImageUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crop的裁剪界面：取景框为最大尺寸的宽高比，居中，拖动图片移动取景框，界面显示框内部分；
 * 确定后把框内部分缩到最大尺寸以内，JPEG写入目标文件，RESULT_OK返回
 */
public class CropImageActivity extends BaseActivity implements View.OnClickListener,
		View.OnTouchListener {

	private Bitmap mSource;
	private Rect mFrame;
	private ImageView mImage;
	private int mMaxX;
	private int mMaxY;
	private float mLastX;
	private float mLastY;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_crop);
		mImage = (ImageView) findViewById(R.id.crop_image);
		findViewById(R.id.crop_ok).setOnClickListener(this);
		findViewById(R.id.crop_cancel).setOnClickListener(this);
		// Missing extras read as 0, which turns off both the aspect framing and the size limit.
		mMaxX = getIntent().getIntExtra(Crop.EXTRA_MAX_X, 0);
		mMaxY = getIntent().getIntExtra(Crop.EXTRA_MAX_Y, 0);
		mSource = decode(getIntent().getData());
		if (mSource == null) {
			showToast("无法读取图片");
			finish();
			return;
		}
		int w = mSource.getWidth();
		int h = mSource.getHeight();
		if (mMaxX > 0 && mMaxY > 0) {
			// 宽高比同最大尺寸的最大框
			if (w * mMaxY > h * mMaxX) {
				// When the bitmap is wider than the max ratio, the width shrinks to match it. For
				// example, a 4000x3000 bitmap with a 600x600 max gives w = 3000*600/600 = 3000.
				w = h * mMaxX / mMaxY;
			} else {
				h = w * mMaxY / mMaxX;
			}
		}
		// Centres the frame; in that example, left = (4000-3000)/2 = 500 and top = 0.
		int left = (mSource.getWidth() - w) / 2;
		int top = (mSource.getHeight() - h) / 2;
		// Math.max keeps the frame at least one pixel each way, since createBitmap rejects a zero
		// width or height.
		mFrame = new Rect(left, top, left + Math.max(1, w), top + Math.max(1, h));
		// Touches are accepted only once mFrame exists, because onTouch reads it.
		mImage.setOnTouchListener(this);
		showFrame();
	}

	// 按最大尺寸抽样解码，避免大图占满内存
	private Bitmap decode(Uri uri) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the size, without allocating pixels. The consumed stream
			// is then reopened for the real decode.
			options.inJustDecodeBounds = true;
			InputStream in = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			int sample = 1;
			// Doubles the sample while the halved size still covers both maxima. For 4000x3000
			// with an 800x600 max, the sample goes to 2, then 4, then stops at 500<800, decoding
			// 1000x750.
			while (mMaxX > 0 && mMaxY > 0 && options.outWidth / (sample * 2) >= mMaxX
					&& options.outHeight / (sample * 2) >= mMaxY) {
				sample *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sample;
			in = getContentResolver().openInputStream(uri);
			// decodeStream gives null for data it cannot decode, and onCreate then closes the
			// screen.
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
			// An unreadable URI also yields null, with the same result.
			return null;
		}
	}

	private void showFrame() {
		mImage.setImageBitmap(Bitmap.createBitmap(mSource, mFrame.left, mFrame.top,
				mFrame.width(), mFrame.height()));
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only moves shift the frame, but every event records its position, so the first move
		// measures from the touch-down point.
		if (event.getAction() == MotionEvent.ACTION_MOVE && v.getWidth() > 0) {
			// 手指带着图片走，取景框反向移动（换算成原图像素）
			float scale = (float) mFrame.width() / v.getWidth();
			int dx = Math.round((mLastX - event.getX()) * scale);
			int dy = Math.round((mLastY - event.getY()) * scale);
			// Clamps so the frame stays inside the bitmap. With left 500 and right 3500 on a
			// 4000-wide bitmap, dx lies in -500..500.
			dx = Math.max(-mFrame.left, Math.min(dx, mSource.getWidth() - mFrame.right));
			dy = Math.max(-mFrame.top, Math.min(dy, mSource.getHeight() - mFrame.bottom));
			mFrame.offset(dx, dy);
			showFrame();
		}
		mLastX = event.getX();
		mLastY = event.getY();
		// Consuming every event, DOWN included, is what keeps the following MOVE events coming.
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.crop_ok:
			save();
			break;
		case R.id.crop_cancel:
			finish();
			break;
		}
	}

	private void save() {
		// Cuts from the decoded bitmap, so the saved pixels are those left after downsampling.
		Bitmap cropped = Bitmap.createBitmap(mSource, mFrame.left, mFrame.top, mFrame.width(),
				mFrame.height());
		if (mMaxX > 0 && mMaxY > 0) {
			cropped = ImageUtil.decodeSampledBitmap(cropped, mMaxX, mMaxY, true);
		}
		// Expects the output extra set by Crop.output and writes to its path as a plain file.
		Uri output = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try {
			OutputStream out = new FileOutputStream(output.getPath());
			cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			// A write failure closes the screen without setting a result, so the caller gets
			// RESULT_CANCELED.
			showToast("图片保存失败");
			finish();
			return;
		}
		// The output URI is handed back in the result data.
		setResult(RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
		finish();
	}

	@Override
	protected boolean handleMessage(Message msg) {
		return false;
	}
}
