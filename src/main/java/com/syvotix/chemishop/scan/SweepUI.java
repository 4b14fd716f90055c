package com.syvotix.chemishop.scan;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvotix.chemishop.R;
import com.syvotix.chemishop.common.base.HeaderParam;
import com.syvotix.chemishop.common.core.MessageProxy;
import com.syvotix.chemishop.common.setting.UserSettings;
import com.syvotix.chemishop.common.thread.CommonThreadPool;
import com.syvotix.chemishop.common.ui.BaseActivity;
import com.syvotix.chemishop.common.utils.TextHandleUtils;
import com.syvotix.chemishop.constant.Constants;
import com.syvotix.chemishop.scan.camera.CameraManager;
import com.syvotix.chemishop.scan.manager.CaptureActivityHandler;
import com.syvotix.chemishop.web.WebRequestManager;
import com.syvotix.chemishop.web.WebResultInfo;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.io.IOException;
import java.util.Vector;

/**
 * 扫一扫界面
 */
public class SweepUI extends BaseActivity implements SurfaceHolder.Callback {

	private RelativeLayout mResultLayout;
	private TextView mTextResult;

	/**
	 * tools
	 */
	private CaptureActivityHandler captureActivityhandler;
	private boolean hasSurface;
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private ViewfinderView viewfinderView;

	public static void startActivity(Context context) {
		Intent intent = new Intent(context, SweepUI.class);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_sweep);
		CameraManager.init(this);
		hasSurface = false;

		// header
		initHeader(HeaderParam.ICON, HeaderParam.TEXT, HeaderParam.NONE);
		getHeader().getTextTitle().setText("扫一扫");
		
		mResultLayout = (RelativeLayout) findViewById(R.id.scan_result_layout);
		mResultLayout.setVisibility(View.GONE);
		mTextResult = (TextView) findViewById(R.id.scan_result);
		
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		inactivityTimer = new InactivityTimer(SweepUI.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		decodeFormats = null;
		characterSet = null;
	}
	
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder);
		}catch (IOException | RuntimeException e) {
			return;
		}
		
		if (captureActivityhandler == null) {
			captureActivityhandler = new CaptureActivityHandler(SweepUI.this, decodeFormats, characterSet);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (captureActivityhandler != null) {
			captureActivityhandler.quitSynchronously();
			captureActivityhandler = null;
		}
		CameraManager.get().closeDriver();
	}

	public Handler getMyHandler() {
		return captureActivityhandler;
	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}


	/**
	 * 扫描结果，必须方法
	 * 
	 * @param result
	 * @param qrCodeBitmap
	 */
	public void handleDecode(Result result, Bitmap qrCodeBitmap) {
		inactivityTimer.onActivity();
		String resultString = result.getText();
		Log.i("chen", "handleDecode； " + " result: " + resultString);
		sweepResult(resultString);
		return;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}
	
	/**
	 * 成功扫描后的返回结果
	 * @param result
	 */
	private void sweepResult(String result) {
		verificationCodeHandle(result);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}
	
	@Override
	protected boolean handleMessage(Message msg) {
		return false;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		 inactivityTimer.shutdown();
	}
	
	private void verificationCodeHandle(String verificationCode) {
		if (!showNetworkUnavailableIfNeed()) {
			showWaitingDialog("验证中，请稍后...");
			CommonThreadPool.getThreadPool().submit(new Runnable() {
				
				@Override
				public void run() {
					final WebResultInfo info = WebRequestManager.hanldeVericationCode("store", "verificationOrder", verificationCode, UserSettings.getAccountKey());
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							dismissWaitingDialog();
							boolean isSuccess = false;
							String msg = "";
							if (info != null) {
								isSuccess = info.isSuccess();
								msg = info.getMessage();
							}
							if (TextHandleUtils.isEmpty(msg)) {
								msg = "验码失败，请重试";
							}
							showToast(msg);
							if (isSuccess) {
								MessageProxy.sendEmptyMessage(Constants.Message.VERIFATION_SCAN_CODE_SUCCESS); // closes VerificationCodeUI too
								finish();
							}
						}
					});
					
				}
			});
		}
	}
}
