package com.bralara.gpswatchtracker.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * Only writes device contacts to the log. Querying them needs the READ_CONTACTS permission.
 */
public class AddressUtils {

	private ContentResolver cr;

	/*
	 * 主要流程是先去查询Contacts表得到id和display_name。然后以id为参数分别查询Phones表、Email表、Photo表。
	 */
	/* Get Contacts List */
	public void showContacts(Context context) {
		// 查询数据库
		cr = context.getContentResolver();
		// 指定从哪个URI(ContactsContract.Contacts.CONTENT_URI)读数据，类似添加数据时的Uri.parse，只是Android SDK里提供了一个运行时数据对象。
		Uri uri = ContactsContract.Contacts.CONTENT_URI;
		// 指定要返回的字段
		String[] projection = new String[] { ContactsContract.Contacts._ID,
				ContactsContract.Contacts.DISPLAY_NAME };
		// 查询获得游标
		Cursor c = cr.query(uri, projection, null, null, null);
		// The query can return null, and then nothing is logged.
		if (c != null) {
			// 游标逐条读取结果，直到getCount()返回总数，返回true说明有下一条数据，moveToNext是自动判断是为true
			while (c.moveToNext()) {
				// 字段索引是根据上面定义的字段数组的排序为0、1、2......
				int contact_id = c.getInt(c
						.getColumnIndex(ContactsContract.Contacts._ID));

				Log.i("info", "id:" + contact_id);
				Log.i("info", "name:"
						+ c.getString(c
								.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)));

				// 显示电话号码
				showPhones(cr, contact_id);
				// 显示邮箱
				showEmails(cr, contact_id);
				// 显示头像
				showPhoto(cr, contact_id);
			}
			c.close();
		}
	}

	/* 显示电话号码 */
	private void showPhones(ContentResolver cr, int contact_id) {
		Uri uri = ContactsContract.Data.CONTENT_URI;
		String[] projection = new String[] { ContactsContract.Data.DATA1,
				ContactsContract.Data.DATA2 };
		// Data rows are restricted to this contact and to phone entries. DATA1 holds the number
		// and DATA2 the type code.
		String where = ContactsContract.Data.CONTACT_ID + "=? and "
				+ ContactsContract.Data.MIMETYPE + "=?";
		String[] whereArgs = new String[] { contact_id + "",
				ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE };
		Cursor c = cr.query(uri, projection, where, whereArgs, null);
		if (c != null) {
			while (c.moveToNext()) {
				int data2_type = c.getInt(c
						.getColumnIndex(ContactsContract.Data.DATA2));
				String data1_number = c.getString(c
						.getColumnIndex(ContactsContract.Data.DATA1));
				// 显示电话类型
				switch (data2_type) {
				case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
					Log.i("info", "家庭电话:" + data1_number);
					break;
				case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
					Log.i("info", "单位电话:" + data1_number);
					break;
				case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
					Log.i("info", "移动电话:" + data1_number);
					break;
				default:
					Log.i("info", "其它电话:" + data1_number);
					break;
				}
			}
			c.close();
		}
	}

	/* 显示邮箱地址 */
	private void showEmails(ContentResolver cr, int contact_id) {
		Uri uri = ContactsContract.Data.CONTENT_URI;
		String[] projection = new String[] { ContactsContract.Data.DATA1,
				ContactsContract.Data.DATA2 };
		// Same query as showPhones, restricted to email rows. DATA1 holds the address and DATA2
		// the type.
		String where = ContactsContract.Data.CONTACT_ID + "=? and "
				+ ContactsContract.Data.MIMETYPE + "=?";
		String[] whereArgs = new String[] { contact_id + "",
				ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE };
		Cursor c = cr.query(uri, projection, where, whereArgs, null);
		if (c != null) {
			while (c.moveToNext()) {
				int data2_type = c.getInt(c
						.getColumnIndex(ContactsContract.Data.DATA2));
				String data1_address = c.getString(c
						.getColumnIndex(ContactsContract.Data.DATA1));
				// 显示邮箱地址类型
				switch (data2_type) {
				case ContactsContract.CommonDataKinds.Email.TYPE_HOME:
					Log.i("info", "个人邮箱:" + data1_address);
					break;
				case ContactsContract.CommonDataKinds.Email.TYPE_WORK:
					Log.i("info", "工作邮箱:" + data1_address);
					break;
				default:
					Log.i("info", "其它邮箱:" + data1_address);
					break;
				}
			}
			c.close();
		}
	}

	/* 显示头像 */
	private void showPhoto(ContentResolver cr, int contact_id) {
		Uri uri = ContentUris.withAppendedId(
				ContactsContract.Contacts.CONTENT_URI, contact_id);
		// Returns null when the contact has no photo. decodeStream then yields null, and "null" is
		// logged.
		InputStream is = ContactsContract.Contacts
				.openContactPhotoInputStream(cr, uri);
		Bitmap bm = BitmapFactory.decodeStream(is);
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
				Log.i("info", "close photo stream failed", e);
			}
		}
		Log.i("info", "头像:" + bm);
	}

}
