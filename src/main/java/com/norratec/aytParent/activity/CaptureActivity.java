/*
 * Scans a QR code from camera preview frames. openCamera acts only once the surface exists, the
 * camera permission is held and no camera is open, so it is simply tried from onResume,
 * surfaceCreated and a granted permission alike; onPause and surfaceDestroyed close it. Each frame
 * arrives through a one-shot preview callback and is decoded on a new thread. The UI thread then
 * either returns the text or re-arms the callback for the next frame, and the decoding flag keeps
 * at most one frame in work.
 */
package com.norratec.aytParent.activity;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.norratec.aytParent.R;
import com.norratec.aytParent.base.BaseActivity;
import com.norratec.aytParent.utils.Utils;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫一扫：用摄像头预览帧识别二维码，结果以 "scan_result" 返回（RESULT_OK），返回键为 RESULT_CANCELED
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private static final int CAMERA_REQUEST = 1;

	private SurfaceView capture_preview;
	private Camera camera;
	private boolean hasSurface;
	/** 同一时间只解码一帧 */
	private boolean decoding;
	/**
	 * Shared by every decode thread; the decoding flag keeps two threads from using it at once.
	 */
	private final MultiFormatReader reader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_capture);
		Button backButton = (Button) findViewById(R.id.backButton);
		TextView titleText = (TextView) findViewById(R.id.titleText);
		titleText.setText(R.string.capture_title);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				setResult(RESULT_CANCELED);
				finishActivity();
			}
		});
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// Limits the reader to QR codes, and decode applies these hints to every frame.
		hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
		reader.setHints(hints);
		capture_preview = (SurfaceView) findViewById(R.id.capture_preview);
		capture_preview.getHolder().addCallback(this);
		// Without the permission the camera stays closed until onRequestPermissionsResult grants
		// it.
		if (!Utils.getPermissions1(this, Manifest.permission.CAMERA)) {
			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CAMERA }, CAMERA_REQUEST);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == CAMERA_REQUEST) {
			// 0 is PackageManager.PERMISSION_GRANTED; a denial, or an empty result when the
			// request is interrupted, shows a toast and closes the screen.
			if (grantResults.length > 0 && grantResults[0] == 0) {
				openCamera();
			} else {
				Utils.toast(this);
				finish();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		openCamera();
	}

	@Override
	protected void onPause() {
		// The camera is released on every pause and reopened by onResume once the surface exists.
		closeCamera();
		super.onPause();
	}

	private void openCamera() {
		if (camera != null || !hasSurface || !Utils.getPermissions1(this, Manifest.permission.CAMERA))
			return;
		try {
			camera = Camera.open();
			// Rotates the displayed preview by 90 degrees for a portrait layout.
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(capture_preview.getHolder());
			camera.startPreview();
			// One-shot: only the next frame is delivered, so onPreviewFrame must re-arm it after a
			// failed decode.
			camera.setOneShotPreviewCallback(this);
		} catch (Exception e) {
			e.printStackTrace();
			// A failure at any step releases whatever was opened and leaves camera null, so a
			// later openCamera can try again.
			closeCamera();
			showToast(this, getString(R.string.capture_camera_error));
		}
	}

	private void closeCamera() {
		if (camera != null) {
			// Detaches this activity from frame delivery before the camera is stopped and
			// released.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(final byte[] data, Camera cam) {
		// Drops frames that arrive while a decode is running or after the camera has been closed.
		if (decoding || camera == null)
			return;
		decoding = true;
		// Read from the camera that delivered the frame, since the data's layout follows its
		// preview size.
		final Camera.Size size = cam.getParameters().getPreviewSize();
		new Thread() {
			public void run() {
				final String text = decode(data, size.width, size.height);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Cleared on the UI thread, where onPreviewFrame also reads it, before the
						// next frame is decided on.
						decoding = false;
						if (text != null) {
							Intent intent = new Intent();
							intent.putExtra("scan_result", text);
							setResult(RESULT_OK, intent);
							finish();
						} else if (camera != null) {
							camera.setOneShotPreviewCallback(CaptureActivity.this);
						}
					}
				});
			}
		}.start();
	}

	/** 解码一帧 NV21 预览数据，没有二维码时返回 null */
	private String decode(byte[] data, int width, int height) {
		try {
			// Reads the whole frame, from offset (0, 0) at full width and height and unmirrored;
			// the luminance source uses only the leading width×height bytes of the NV21 data,
			// which are the Y plane.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
			return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (Exception e) {
			return null;
		} finally {
			reader.reset();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Set before openCamera, whose guard needs it.
		hasSurface = true;
		openCamera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
		closeCamera();
	}
}
