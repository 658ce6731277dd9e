/*
 * Callback that receives either loaded string data, or an int error code and message.
 */
package com.bralara.gpswatchtracker.libs.intf;

public interface OnStringDataLoadListener {

	/**
	 * 数据从网络端获取之后的监听器
	 */
	public void onStringDataLoaded(String data);

	/**
	 * 在网络数据获取过程中发生错误时的监听器
	 */
	public void onStringDataLoadErrorHappened(int code, String error);
}
