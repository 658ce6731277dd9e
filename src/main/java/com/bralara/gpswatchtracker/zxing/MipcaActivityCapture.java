/*
 * Scans a QR code from the camera preview and hands its text to a watch-info screen. The camera is
 * opened in onResume and released in onPause, while the preview surface arrives through
 * SurfaceHolder callbacks. hasSurface and the camera null check start the preview on whichever of
 * the two comes second. Frames come one at a time through one-shot callbacks: each failed decode
 * re-registers for the next frame, and the first decoded text starts the next activity and
 * finishes this one.
 */
package com.bralara.gpswatchtracker.zxing;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralara.gpswatchtracker.activity.BaseActivity;
import com.bralara.gpswatchtracker.activity.FirstWatchInfoActivity;
import com.bralara.gpswatchtracker.activity.WatchInfoActivity;
import com.bralara.gpswatchtracker.libs.ble.BLEdesignator;
import com.bralara.gpswatchtracker.utils.SystemUtil;
import com.bralara.gpswatchtracker.view.CommonHeadView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.bradavo.health.gpswatchtracker.R;

/**
 * 扫描手表二维码添加设备：二维码内容即手表的 mac(IMEI)，扫描成功后进入手表信息填写界面
 */
public class MipcaActivityCapture extends BaseActivity implements SurfaceHolder.Callback,
		Camera.PreviewCallback {

	private Camera camera;
	private SurfaceHolder holder;
	private boolean hasSurface;
	private final QRCodeReader reader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = View.inflate(this, R.layout.common_view, null);
		LinearLayout title = (LinearLayout) view.findViewById(R.id.common_view_title);
		// 设置沉浸式的title
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			TextView tv = new TextView(this);
			tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					SystemUtil.getStatusHeight(this)));
			tv.setBackgroundResource(R.color.common_status_color);
			title.addView(tv);
			// The translucent status bar lets content draw under it, which is why a
			// status-bar-high colored TextView goes at the top of the title first.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		title.addView(new CommonHeadView(this, 20, R.string.scan_title));
		LinearLayout body = (LinearLayout) view.findViewById(R.id.common_view_body);
		body.addView(View.inflate(this, R.layout.zxing_capture, null));
		setContentView(view);

		holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		holder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		camera = Camera.open();
		// 先登记回调，预览开始后送来第一帧
		camera.setOneShotPreviewCallback(this);
		if (hasSurface) {
			startPreview();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (camera != null) {
			// Clears any pending frame callback before the preview stops and the camera is
			// released.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	private void startPreview() {
		try {
			// A failure to attach the surface is only logged; startPreview is still called.
			camera.setPreviewDisplay(holder);
		} catch (Exception e) {
			e.printStackTrace();
		}
		camera.startPreview();
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		hasSurface = true;
		if (camera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		hasSurface = false;
	}

	/** 解码一帧 NV21 预览图，失败则等下一帧 */
	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		Camera.Size size = cam.getParameters().getPreviewSize();
		String text = null;
		try {
			// The whole frame is used as luminance data, with no cropping to a scan box and no
			// mirroring.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width,
					size.height, 0, 0, size.width, size.height, false);
			text = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (ReaderException e) {
			// 未识别到二维码
		} finally {
			// The reader is reset after every attempt, successful or not, before it is reused on
			// the next frame.
			reader.reset();
		}
		if (text == null) {
			// Without re-registering no further frames would arrive, since each one-shot callback
			// delivers a single frame.
			cam.setOneShotPreviewCallback(this);
			return;
		}
		// "86" 开头的是 IMEI(GPS 手表)，其余按蓝牙手表处理；
		// 手表经 editimei 保存成功(即绑定到账号)后才存入本地，所以存下的 isBind 为 "true"
		Intent intent = new Intent(this, getIntent().getBooleanExtra("isFirstAdd", false)
				? FirstWatchInfoActivity.class : WatchInfoActivity.class);
		// The isFirstAdd extra, false when absent, picks FirstWatchInfoActivity over
		// WatchInfoActivity; the scanned text is passed unchanged as mac.
		intent.putExtra("mac", text);
		intent.putExtra("type", text.startsWith(BLEdesignator.prefixIMEI)
				? BLEdesignator.WATCH_TYPE_NO_BLE : BLEdesignator.WATCH_TYPE_BLE);
		intent.putExtra("isBind", "true");
		startActivity(intent);
		finish();
	}
}
