/*
 * Saves and reads one int per key in a caller-supplied SharedPreferences.
 */
package com.bralara.gpswatchtracker.libs.shared;

import android.content.SharedPreferences;
import android.util.Log;

/**
 * 
 * ClassName: SharedPreferencesTool
 * Description: 本地保持 key int型
 */
public class SharedPreferencesTool {

	//写
	public static void onWrite(SharedPreferences sp,String key ,int position) {
		SharedPreferences.Editor et = sp.edit();
		et.putInt(key,position);
		et.commit();
	}
	//读
	public static int onRead(SharedPreferences sp,String key){
		// A key that was never written reads back as 0, the same as a stored 0, so callers cannot
		// tell the two apart.
		int watch = sp.getInt(key,0);
		Log.i("read","watch="+watch);
		return watch;
	}
}
