/*
 * Runs a full-screen camera preview and takes a photo when the button is tapped or when the
 * BLE_CAMERA state arrives. The camera is opened in surfaceCreated, set up and previewed in
 * surfaceChanged, and released in surfaceDestroyed. While it is open, a Timer task asks it to
 * autofocus every second. Capture cancels that task. The JPEG callback decodes the image, saves it
 * through FileUtil, adds it to the MediaStore, asks for a media scan, then restarts the preview
 * and schedules a new focus task. The timer thread and surfaceDestroyed both lock on the activity,
 * so the camera is not released while autofocus is being called on it.
 */
package com.bralara.gpswatchtracker.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.Parameters;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bralara.gpswatchtracker.entity.WatchInfo;
import com.bralara.gpswatchtracker.libs.ble.BLEdesignator;
import com.bralara.gpswatchtracker.utils.FileUtil;
import com.bradavo.health.gpswatchtracker.R;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class CameraActivity extends BaseActivity implements Callback {
	private final static String TAG = "yan:";

	SurfaceView mySurfaceView = null;
	SurfaceHolder mySurfaceHolder = null;
	RelativeLayout mRelativeLayout;
	ImageView btnPhoto = null;

	Camera myCamera = null;
	Parameters myParameters = null;
	private int width;
	private int height;
	/**
	 * Timer thread that runs the refocus task; the task field always points to the most recently
	 * scheduled task, so capture code can cancel it.
	 */
	private Timer mTimer;
	private TimerTask mTimerTask;

	private WatchInfo watch;

	private File home = null;
	public File savePath = null;
	/**
	 * Last decoded photo; it is null when decoding failed.
	 */
	Bitmap bm;

	@Override
	protected void handleOtherMessage(int state, Object obj) {
		switch (state) {
		// remote request to take a photo now
		case BLEdesignator.BLE_CAMERA:
			// Same capture path as the photo button: periodic focus is stopped first, and the JPEG
			// callback schedules it again.
			if (myCamera != null) {
				if (mTimerTask != null) {
					mTimerTask.cancel();
				}
				myCamera.takePicture(myShutterCallback, myRawCallback, myjpegCalback);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		Window myWindow = this.getWindow();
		myWindow.setFlags(flag, flag);

		setContentView(R.layout.activity_camera);
		watch = (WatchInfo) this.getIntent().getSerializableExtra("watch");
		mySurfaceView = (SurfaceView) findViewById(R.id.mySurfaceView);
		mySurfaceView.setZOrderOnTop(true);
		mySurfaceHolder = mySurfaceView.getHolder();
		mySurfaceHolder.setFormat(PixelFormat.TRANSLUCENT);
		mySurfaceHolder.setKeepScreenOn(true);

		mRelativeLayout = (RelativeLayout) findViewById(R.id.LinearLayout01);
		btnPhoto = (ImageView) findViewById(R.id.btnPhoto);

		mRelativeLayout.bringToFront();

		mySurfaceHolder.addCallback(this);
		mySurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		// After a successful focus, any one-shot preview callback is cleared.
		mAutoFocusCallback = new AutoFocusCallback() {

			@Override
			public void onAutoFocus(boolean success, Camera camera) {
				if (success) {
					myCamera.setOneShotPreviewCallback(null);
				}
			}
		};

		// refocus periodically while previewing
		mTimer = new Timer();
		mTimerTask = new CameraTimerTask();
		// First focus runs 200 ms after start, then again every 1000 ms.
		mTimer.schedule(mTimerTask, 200, 1000);

		btnPhoto.setOnClickListener(new BtnListener());
	}

	class BtnListener implements OnClickListener {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnPhoto: {
				if (myCamera != null) {
					if (mTimerTask != null) {
						mTimerTask.cancel();
					}
					myCamera.takePicture(myShutterCallback, myRawCallback, myjpegCalback);
				} else {
					// Shown when no camera is open yet, which happens before surfaceCreated runs
					// or after surfaceDestroyed.
					Toast.makeText(CameraActivity.this, "请先预览然后拍照！", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			}
		}
	}

	Camera.ShutterCallback myShutterCallback = new Camera.ShutterCallback() {
		@Override
		public void onShutter() {

		}
	};
	Camera.PictureCallback myRawCallback = new Camera.PictureCallback() {

		@Override
		public void onPictureTaken(byte[] data, Camera camera) {

		}
	};

	Camera.PictureCallback myjpegCalback = new Camera.PictureCallback() {

		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			Log.i(TAG, "onPictureTaken........");
			// decodeByteArray returns null when the bytes cannot be decoded, which is reported as
			// a failed shot.
			bm = BitmapFactory.decodeByteArray(data, 0, data.length);
			myCamera.stopPreview();
			if (bm == null) {
				Toast.makeText(CameraActivity.this, "拍摄失败！！！", Toast.LENGTH_SHORT).show();
			} else {
				// The file name is the current time in milliseconds plus ".jpg", so names stay
				// unique unless two shots fall in the same millisecond.
				String photoName = new StringBuilder().append(
						String.valueOf(System.currentTimeMillis())).append(".jpg").toString();
				FileUtil.getInstance().saveBitmapByUpdateForPng(photoName, bm);

				// A copy of the bitmap is also inserted into the system image store, separate from
				// the file saved by FileUtil.
				MediaStore.Images.Media.insertImage(getContentResolver(), bm,
						"watchPhoto", "");
				// Asks the media scanner to index the saved file so it shows up to gallery apps.
				Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				Uri uri = Uri.fromFile(FileUtil.getInstance().getFileByUpdate(photoName));
				intent.setData(uri);
				sendBroadcast(intent);
			}

			// A TimerTask cannot be scheduled again once it has been cancelled, so a new task is
			// created after the preview restarts; refocus starts again after one second.
			if (camera != null) {
				camera.startPreview();

				mTimerTask = new CameraTimerTask();
				mTimer.schedule(mTimerTask, 1000, 1000);
			}
		}
	};

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// Does nothing if surfaceCreated did not open a camera.
		if (myCamera != null) {
			try {
				this.width = width;
				this.height = height;
				myParameters = myCamera.getParameters();
				myParameters.setPictureFormat(PixelFormat.JPEG);
				myParameters.set("rotation", 90);
				myCamera.setParameters(myParameters);
				try {
					// The surface size is passed swapped to fit a portrait surface: a 1080x1920
					// surface asks for 1920x1080 preview and picture sizes.
					myParameters.setPreviewSize(height, width);
					myParameters.setPictureSize(height, width);
					myCamera.setParameters(myParameters);
				} catch (RuntimeException e) {
					e.printStackTrace();
					myParameters = myCamera.getParameters();
				}
				myCamera.setPreviewDisplay(mySurfaceHolder);
				myCamera.startPreview();
				myCamera.autoFocus(mAutoFocusCallback);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (myCamera == null) {
			// Camera.open() with no argument opens the first back-facing camera and can throw if
			// the camera is busy.
			myCamera = Camera.open();
			try {
				myCamera.setPreviewDisplay(holder);
			} catch (IOException e) {
				e.printStackTrace();
			}
			myCamera.setDisplayOrientation(getPreviewDegree(this));
			myCamera.startPreview();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Locks on the activity, as the timer task does, so release cannot run while autofocus is
		// being called; clearing the field stops later focus and capture attempts.
		synchronized (this) {
			if (myCamera != null) {
				if (mTimerTask != null) {
					mTimerTask.cancel();
				}
				myCamera.release();
				myCamera = null;
			}
		}
	}

	class CameraTimerTask extends TimerTask {

		@Override
		public void run() {
			synchronized (CameraActivity.this) {
				if (myCamera != null) {
					myCamera.autoFocus(mAutoFocusCallback);
				}
			}
		}

	}

	private AutoFocusCallback mAutoFocusCallback;

	/**
	 * Maps display rotation to preview rotation: ROTATION_0 gives 90, 90 gives 0, 180 gives 270,
	 * and 270 gives 180; any other value gives 0.
	 */
	public static int getPreviewDegree(Activity activity) {
		int degree = 0;
		int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
		switch (rotation) {
		case Surface.ROTATION_0:
			degree = 90;
			break;
		case Surface.ROTATION_90:
			degree = 0;
			break;
		case Surface.ROTATION_180:
			degree = 270;
			break;
		case Surface.ROTATION_270:
			degree = 180;
			break;
		}
		return degree;
	}

	/**
	 * Returns true if the path already exists, even if it is a regular file, or if mkdir creates
	 * it; mkdir makes only the last level, so the parent must already exist.
	 */
	public boolean isFolderExist(String strFolder) {
		boolean result = false;
		File f = new File(strFolder);
		if (!f.exists()) {
			if (f.mkdir()) {
				result = true;
			}
		} else {
			result = true;
		}
		return result;
	}
}
