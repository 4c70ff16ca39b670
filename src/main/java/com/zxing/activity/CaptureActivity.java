/*
 * QR scan screen: once the preview surface exists, it opens the default camera, starts the preview
 * and requests a single preview frame. Each frame is decoded with ZXing: a miss requests the next
 * frame, while a hit returns the text under "result" with RESULT_OK and finishes. If the camera
 * cannot be opened, it reports through a static OnScanListener and finishes. The camera is
 * released when the surface is destroyed.
 */
package com.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.callalio.spokentraining.R;

/**
 * 二维码扫描界面：相机预览逐帧解码，扫到后以"result"返回扫描文本
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback,
		Camera.PreviewCallback {

	/** 扫描界面监听 */
	public interface OnScanListener {
		/** 相机无法使用等扫描失败 */
		void onScanFailed(String message);
	}

	/**
	 * Static, so one listener is shared by every instance; set it before starting the activity.
	 */
	private static OnScanListener scanListener;

	private Camera camera;
	private MultiFormatReader reader = new MultiFormatReader();

	public static void setOnScanListener(OnScanListener listener) {
		scanListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		SurfaceView preview = (SurfaceView) findViewById(R.id.sv_capture_preview);
		// Camera work starts in surfaceCreated, because the preview needs a ready surface.
		preview.getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			camera.startPreview();
			// A one-shot callback delivers a single frame; onPreviewFrame asks again after each
			// miss, so frames are decoded one at a time.
			camera.setOneShotPreviewCallback(this);
		} catch (Exception e) {
			e.printStackTrace();
			// Releases a camera that opened but failed at a later step, so it is not held after
			// finish.
			closeCamera();
			if (scanListener != null) {
				scanListener.onScanFailed("无法打开相机");
			}
			finish();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		closeCamera();
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// Frame width and height come from the camera parameters, since the raw bytes carry no
		// size.
		Camera.Size size = camera.getParameters().getPreviewSize();
		String text = decode(data, size.width, size.height);
		if (text == null) {
			// 未识别，继续取下一帧
			camera.setOneShotPreviewCallback(this);
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("result", text);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * 解码一帧预览图像，未识别返回null
	 */
	String decode(byte[] data, int width, int height) {
		// Reads the whole frame, from offset 0, 0 at full width and height, without mirroring.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data,
				width, height, 0, 0, width, height, false);
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
		try {
			Result result = reader.decodeWithState(bitmap);
			return result.getText();
		} catch (ReaderException e) {
			return null;
		} finally {
			// Runs on both success and failure, clearing reader state before the next frame.
			reader.reset();
		}
	}

	private void closeCamera() {
		if (camera != null) {
			// Clears the preview callback before stopping, so no frame arrives after release.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}
}
