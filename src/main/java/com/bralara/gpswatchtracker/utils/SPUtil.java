/*
 * Wraps the private SharedPreferences file "login" in a single shared instance that reads and
 * writes login data, a full UserInfo record, and any string or int value by key. Each setter
 * commits synchronously through one kept Editor, and each getter returns "" or 0 when a key is
 * absent.
 */
package com.bralara.gpswatchtracker.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.bralara.gpswatchtracker.entity.UserInfo;

/**
 * SharedPreferences封装类
 *
 */
public class SPUtil {
	private static final String TAG = SPUtil.class
			.getSimpleName();

	private static final String NAME = "login";

	/**
	 * Created on the first getDefault call and reused afterwards.
	 */
	private static SPUtil spUtil = null;

	private Context context;

	private SharedPreferences sp;

	/**
	 * A single Editor reused by every setter; each one ends with commit, which writes to disk
	 * before returning.
	 */
	private SharedPreferences.Editor editor;

	private SPUtil(Context context) {
		this.context = context;
		sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		editor = sp.edit();
	}

	/**
	 * Only the first context passed is kept; later arguments are ignored once the instance exists.
	 */
	public static SPUtil getDefault(Context context) {
		if (spUtil == null) {
			spUtil = new SPUtil(context);
		}
		return spUtil;
	}

	public String getPhone() {
		return sp.getString("phone", "");
	}

	public String getPassword() {
		return sp.getString("pwd", "");
	}

	public void setPassword(String value) {
		editor.putString("pwd", value);
		editor.commit();
	}

	public void setPhone(String value) {
		editor.putString("phone", value);
		editor.commit();
	}

	/**
	 * save local account
	 */
	public void setUser(UserInfo user) {
		// Writes every field in one commit under the same keys that getUser reads.
		editor.putString("pwd", user.getPwd());
		editor.putString("phone", user.getPhone());
		editor.putString("name", user.getName());
		editor.putString("imgPic", user.getImgPic());
		// The age is stored under the key "aga", and getUser reads it back from that same key.
		editor.putInt("aga", user.getAge());
		editor.putInt("sex", user.getSex());
		editor.putInt("height", user.getHeight());
		editor.putInt("weight", user.getWeight());
		editor.putString("birthday", user.getBirthday());
		editor.putString("idcard", user.getIdcard());
		editor.putString("place", user.getPlace());
		editor.commit();
	}

	/**
	 * Builds a new UserInfo from stored values; with nothing saved, it gets empty strings and
	 * zeros.
	 */
	public UserInfo getUser() {
		UserInfo ui = new UserInfo();
		ui.setPwd(sp.getString("pwd", ""));
		ui.setPhone(sp.getString("phone", ""));
		ui.setName(sp.getString("name", ""));
		ui.setImgPic(sp.getString("imgPic", ""));
		ui.setAge(sp.getInt("aga", 0));
		ui.setSex(sp.getInt("sex", 0));
		ui.setHeight(sp.getInt("height", 0));
		ui.setWeight(sp.getInt("weight", 0));
		ui.setBirthday(sp.getString("birthday", ""));
		ui.setIdcard(sp.getString("idcard", ""));
		ui.setPlace(sp.getString("place", ""));
		return ui;
	}

	/**
	 * A generic string slot that shares the file and key space with the user fields, so a key such
	 * as "phone" overwrites the stored phone.
	 */
	public void setValue(String key, String value) {
		editor.putString(key, value);
		editor.commit();
	}

	public String getValue(String key) {
		return sp.getString(key, "");
	}

	public void setIntValue(String key, int value) {
		editor.putInt(key, value);
		editor.commit();
	}

	/**
	 * Returns 0 both when the key is absent and when 0 was stored.
	 */
	public int getIntValue(String key) {
		return sp.getInt(key, 0);
	}
}
