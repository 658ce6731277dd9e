/*
 * Reads screen metrics and converts dp to pixels. It also reports a view's rectangle on screen,
 * checks whether SocketService is listed as running, and sizes a view as a fraction of screen
 * height.
 */
package com.bralara.gpswatchtracker.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bralara.gpswatchtracker.tcpip.SocketService;

import java.util.List;

/**
 * 屏幕尺寸、状态栏、服务状态等系统相关的工具方法
 */
public class SystemUtil {

	/**
	 * 状态栏高度（px），取不到时为 0
	 */
	public static int getStatusHeight(Context context) {
		int statusHeight = 0;
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// getIdentifier returns 0 when the platform has no such resource.
		if (resourceId > 0) {
			statusHeight = context.getResources().getDimensionPixelSize(resourceId);
		}
		return statusHeight;
	}

	/**
	 * 屏幕高度（px）
	 */
	public static int getScreenH(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * dp 转 px
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel: 3dp at density 1.5 is 4.5,
		// becomes 5.0 and then 5.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 控件在屏幕上的位置和大小：{x, y, 宽, 高}
	 */
	public static int[] getLocation(View v) {
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		return new int[] { location[0], location[1], v.getWidth(), v.getHeight() };
	}

	/**
	 * SocketService 是否正在运行
	 */
	public static boolean isServiceRun(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> list = am.getRunningServices(Integer.MAX_VALUE);
		if (list != null) {
			for (ActivityManager.RunningServiceInfo info : list) {
				// Matches by fully qualified class name.
				if (SocketService.class.getName().equals(info.service.getClassName())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 把控件高度设为屏幕高度的 proportion 倍，如 0.08 表示屏幕高度的 8%
	 */
	public static void setViewProportion(Context context, View view, float proportion) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// The view must already have LayoutParams; 1920 px at 0.08 gives 153.6, truncated to 153.
		params.height = (int) (getScreenH(context) * proportion);
		view.setLayoutParams(params);
	}
}
