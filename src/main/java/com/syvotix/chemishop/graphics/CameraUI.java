/*
 * Shows a camera preview on a SurfaceView and takes one picture when the shutter is tapped. It
 * writes the JPEG bytes to the path given in the launching intent and finishes with RESULT_OK. The
 * camera is opened in onResume and released in onPause, while the surface arrives separately
 * through the holder callbacks. startPreview is called from both sides and only starts once both
 * the camera and the holder are present. A failed open or a failed write shows a toast, and the
 * screen finishes.
 */
package com.syvotix.chemishop.graphics;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.syvotix.chemishop.R;
import com.syvotix.chemishop.common.ui.BaseActivity;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 拍照：预览后按快门拍一张，JPEG写入调用方给的路径，RESULT_OK返回
 */
@SuppressWarnings("deprecation")
public class CameraUI extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener {

	private static final String EXTRA_OUT_PATH = "camera_out_path";

	private Camera mCamera;
	private SurfaceHolder mHolder;
	private View mShutter;
	private String mOutPath;

	public static void startActivityForResult(Activity activity, String outPath, int requestCode) {
		Intent intent = new Intent(activity, CameraUI.class);
		intent.putExtra(EXTRA_OUT_PATH, outPath);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_camera);
		mOutPath = getIntent().getStringExtra(EXTRA_OUT_PATH);
		((SurfaceView) findViewById(R.id.camera_surfaceview)).getHolder().addCallback(this);
		mShutter = findViewById(R.id.camera_shutter);
		mShutter.setOnClickListener(this);
		findViewById(R.id.camera_back).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Camera.open throws a RuntimeException when the camera is in use or unavailable; the
			// screen then closes instead of showing a preview.
			mCamera = Camera.open();
		} catch (RuntimeException e) {
			showToast("无法打开相机");
			finish();
			return;
		}
		// Turns both the on-screen preview and the rotation applied to the saved JPEG by 90
		// degrees.
		mCamera.setDisplayOrientation(90);
		Camera.Parameters params = mCamera.getParameters();
		params.setRotation(90);
		mCamera.setParameters(params);
		startPreview();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mCamera != null) {
			// Releasing the camera here frees it while this screen is in the background; onResume
			// opens it again on return.
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	private void startPreview() {
		if (mCamera == null || mHolder == null) {
			return;
		}
		try {
			mCamera.setPreviewDisplay(mHolder);
			mCamera.startPreview();
			mShutter.setEnabled(true);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mHolder = holder;
		startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mHolder = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.camera_shutter:
			if (mCamera == null) {
				return;
			}
			// Stays disabled until the picture callback finishes the screen, so a second tap can't
			// start another capture.
			mShutter.setEnabled(false);
			mCamera.takePicture(null, null, new Camera.PictureCallback() {
				@Override
				public void onPictureTaken(byte[] data, Camera camera) {
					try {
						FileOutputStream out = new FileOutputStream(mOutPath);
						out.write(data);
						out.close();
						// Only a completed write sets RESULT_OK; after a failed write finish still
						// runs and the caller gets the default RESULT_CANCELED.
						setResult(RESULT_OK);
					} catch (IOException e) {
						showToast("照片保存失败");
					}
					finish();
				}
			});
			break;
		case R.id.camera_back:
			finish();
			break;
		}
	}

	@Override
	protected boolean handleMessage(Message msg) {
		return false;
	}
}
