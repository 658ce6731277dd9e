/*
 * Decodes a bitmap from any readable Uri, and maps a Uri to a file path, either directly for the
 * file scheme or through the MediaStore DATA column.
 */
package com.bralara.gpswatchtracker.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.InputStream;

/**
 * Uri 工具类：读取图片、把 Uri 转成文件路径
 */
public class UriUtil {

	/**
	 * 读取 Uri 指向的图片，失败时返回 null
	 */
	public static Bitmap getBitmapFromUri(Context context, Uri uri) {
		Bitmap bitmap = null;
		try {
			InputStream is = context.getContentResolver().openInputStream(uri);
			if (is != null) {
				// Decodes at full size with no sampling, so a large photo can take a lot of
				// memory.
				bitmap = BitmapFactory.decodeStream(is);
				is.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Uri 对应的文件路径：file:// 直接取路径，content:// 从媒体库查询，查不到时返回 null
	 */
	public static String getRealPathFromURI(Context context, Uri uri) {
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
		if (cursor != null) {
			int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			// A missing column gives index -1 and an empty result makes moveToFirst false; both
			// leave path null.
			if (index >= 0 && cursor.moveToFirst()) {
				path = cursor.getString(index);
			}
			cursor.close();
		}
		return path;
	}
}
