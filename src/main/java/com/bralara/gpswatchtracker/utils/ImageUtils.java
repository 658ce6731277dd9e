/*
 * Starts the camera, gallery and crop activities for a result, creating a fresh MediaStore entry
 * as the output target for camera and crop. The target Uris are kept in public static fields so
 * the result handler can read them after the activity returns. Each new call replaces the previous
 * value.
 */
package com.bralara.gpswatchtracker.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 拍照、从相册选图和裁剪图片，结果在 onActivityResult 中按请求码 5001/5002/5003 处理
 */
public class ImageUtils {

	/** 拍照 */
	private static final int REQUEST_CODE_FROM_CAMERA = 5001;
	/** 相册 */
	private static final int REQUEST_CODE_FROM_ALBUM = 5002;
	/** 裁剪 */
	private static final int REQUEST_CODE_CROP = 5003;

	/** 拍照保存的图片 */
	public static Uri imageUriFromCamera;
	/** 裁剪后的图片 */
	public static Uri cropImageUri;

	/**
	 * 打开相机拍照，照片保存到 imageUriFromCamera
	 */
	public static void openCameraImage(Activity activity) {
		imageUriFromCamera = createImagePathUri(activity);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUriFromCamera);
		// Lets the receiving app read and write the MediaStore Uri it is given.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		activity.startActivityForResult(intent, REQUEST_CODE_FROM_CAMERA);
	}

	/**
	 * 打开相册选择图片，结果在返回 Intent 的 getData() 中
	 */
	public static void openLocalImage(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		activity.startActivityForResult(intent, REQUEST_CODE_FROM_ALBUM);
	}

	/**
	 * 把 srcUri 裁剪成正方形图片，输出到 cropImageUri
	 */
	public static void cropImage(Activity activity, Uri srcUri) {
		cropImageUri = createImagePathUri(activity);
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(srcUri, "image/*");
		intent.putExtra("crop", "true");
		// Asks for a 1:1 crop scaled to 300 x 300 pixels.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("scale", true);
		// With return-data false, the cropped image goes to EXTRA_OUTPUT instead of being carried
		// in the result Intent.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cropImageUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		activity.startActivityForResult(intent, REQUEST_CODE_CROP);
	}

	/**
	 * 在系统媒体库中新建一条以当前时间命名的 jpg 图片记录，返回它的 Uri
	 */
	private static Uri createImagePathUri(Activity activity) {
		// A millisecond timestamp serves as both title and file name, so two calls in the same
		// millisecond would share a name.
		String name = String.valueOf(System.currentTimeMillis());
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, name);
		values.put(MediaStore.Images.Media.DISPLAY_NAME, name + ".jpg");
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		return activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}
}
