/*
 * Runs on the main looper and keeps decoding on its own HandlerThread. A frame travels from the
 * camera to decodeHandler as DECODE, then into decode(), which posts DECODE_SUCCEEDED with the
 * Result, or DECODE_FAILED, to the handler SweepUI.getMyHandler returns; this class's
 * handleMessage acts on those codes. Each failure requests exactly one more frame, so frames are
 * pulled one at a time rather than streamed. quitSynchronously clears running and stops that loop.
 */
package com.syvotix.chemishop.scan.manager;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.syvotix.chemishop.scan.SweepUI;
import com.syvotix.chemishop.scan.camera.CameraManager;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

/**
 * Drives the scan for SweepUI on the main thread: starts the preview, sends each preview frame to
 * a decode thread (zxing), gives a decoded code to SweepUI.handleDecode and asks for the next
 * frame while a frame holds none.
 */
public final class CaptureActivityHandler extends Handler {

	/**
	 * What-codes shared by both handlers; CameraManager delivers each requested frame with DECODE
	 * as its what.
	 */
	private static final int DECODE = 1;
	private static final int DECODE_SUCCEEDED = 2;
	private static final int DECODE_FAILED = 3;

	private final SweepUI activity;
	private final HandlerThread decodeThread;
	private final Handler decodeHandler;
	private final MultiFormatReader reader = new MultiFormatReader();
	private boolean running = true;

	public CaptureActivityHandler(SweepUI activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
		super(Looper.getMainLooper());
		this.activity = activity;
		// 未指定格式时只扫二维码
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		if (decodeFormats == null || decodeFormats.isEmpty()) {
			decodeFormats = new Vector<BarcodeFormat>();
			decodeFormats.add(BarcodeFormat.QR_CODE);
		}
		hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		reader.setHints(hints);

		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		// Bound to the decode thread's looper, so decode never runs on the main thread; arg1 and
		// arg2 carry the frame's width and height.
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == DECODE) {
					decode((byte[]) msg.obj, msg.arg1, msg.arg2);
				}
			}
		};

		// The preview must start before the frame request, because requestPreviewFrame does
		// nothing while the camera is not previewing.
		CameraManager.get().startPreview();
		CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
		activity.drawViewfinder();
	}

	/** Runs on the decode thread. */
	private void decode(byte[] data, int width, int height) {
		Result result = null;
		try {
			// The crop is the whole frame, from offset 0,0 at full width and height, and is not
			// mirrored.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
			result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			// no code in this frame
		} finally {
			// Resetting in finally clears the reader's per-decode state whether a code was found
			// or not.
			reader.reset();
		}
		// back to the main thread through the screen's scan handler (null once the screen paused)
		Handler handler = activity.getMyHandler();
		if (handler != null) {
			Message.obtain(handler, result != null ? DECODE_SUCCEEDED : DECODE_FAILED, result).sendToTarget();
		}
	}

	@Override
	public void handleMessage(Message msg) {
		// Drops results that were still queued when quitSynchronously ran.
		if (!running) {
			return;
		}
		switch (msg.what) {
		case DECODE_SUCCEEDED:
			activity.handleDecode((Result) msg.obj, null);
			break;
		case DECODE_FAILED:
			CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
			break;
		}
	}

	public void quitSynchronously() {
		running = false;
		// Stopping the preview also clears the pending one-shot frame request, so no new DECODE
		// reaches the quitting thread.
		CameraManager.get().stopPreview();
		decodeThread.quit();
		try {
			// Waits at most 500 ms for a decode already in progress.
			decodeThread.join(500);
		} catch (InterruptedException e) {
			// continue
		}
		// Removes results already queued on this handler.
		removeMessages(DECODE_SUCCEEDED);
		removeMessages(DECODE_FAILED);
	}
}
