/*
 * Works out the app's folders under external storage and creates them. It also saves bitmaps,
 * compresses them as JPEG and deletes self-recorded voice clips. The singleton holds no state, and
 * every path is rebuilt from the storage root on each call.
 */
package com.bralara.gpswatchtracker.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 应用在 SD 卡上的文件目录（语音 amr、图片）管理，单例
 */
public class FileUtil {
	private static String PATH_NAME = "ZETWatch";
	/** 自己录制的语音文件名前缀（PublishSoundRecorder 使用） */
	private static final String RECORD_PREFIX = "bt_";

	private static FileUtil INSTANCE;

	private FileUtil(){}

	public static FileUtil getInstance(){
		if(INSTANCE==null){
			INSTANCE=new FileUtil();
		}
		return INSTANCE;
	}

	/**
	 * 创建语音和图片目录
	 */
	public void init() {
		// mkdirs also creates the shared root folder and just returns false when a folder already
		// exists.
		new File(getAmrStorageDirectory()).mkdirs();
		new File(getUpdateImageStorageDirectory()).mkdirs();
	}

	private String getRootDirectory() {
		return Environment.getExternalStorageDirectory().toString() + "/" + PATH_NAME;
	}

	/**
	 * 语音 amr 文件目录（录音和下载的语音都放在这里）
	 */
	public String getAmrStorageDirectory() {
		return getRootDirectory() + "/amr";
	}

	/**
	 * 图片目录（拍照、下载的头像）
	 */
	public String getUpdateImageStorageDirectory() {
		return getRootDirectory() + "/image";
	}

	/**
	 * 图片目录下名为 name 的文件
	 */
	public File getFileByUpdate(String name) {
		return new File(getUpdateImageStorageDirectory(), name);
	}

	/**
	 * 把图片以 PNG 格式保存到图片目录下，文件名为 name
	 */
	public void saveBitmapByUpdateForPng(String name, Bitmap bitmap) {
		File dir = new File(getUpdateImageStorageDirectory());
		if (!dir.exists()) {
			dir.mkdirs();
		}
		try {
			// An existing file with the same name is overwritten.
			FileOutputStream out = new FileOutputStream(getFileByUpdate(name));
			// PNG is lossless, so the quality value is ignored here.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 按 JPEG 质量压缩图片，直到不超过 maxSize KB（质量最低到 10），返回压缩后的图片；bitmap 为 null 时返回 null
	 */
	public Bitmap compressImage(int maxSize, Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// Example: a 300 KB image with maxSize 100 is retried at 90, 80 and so on until it fits or
		// quality reaches 10; integer division means 100.9 KB already counts as fitting.
		while (baos.toByteArray().length / 1024 > maxSize && quality > 10) {
			baos.reset();
			quality -= 10;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		byte[] data = baos.toByteArray();
		// Returns a new decoded bitmap of the same dimensions; only JPEG loss changes it.
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	/**
	 * 删除自己录制的语音文件（语音目录下 bt_*.amr），下载的语音保留
	 */
	public void deleteAndroidAmr() {
		File[] files = new File(getAmrStorageDirectory()).listFiles();
		// listFiles returns null when the folder is missing or cannot be read.
		if (files == null) {
			return;
		}
		for (File file : files) {
			String name = file.getName();
			if (file.isFile() && name.startsWith(RECORD_PREFIX) && name.endsWith(".amr")) {
				file.delete();
			}
		}
	}
}
