/*
 * Callback that receives either loaded data of type T, or an error code and message.
 */
package com.bralara.gpswatchtracker.libs.intf;

public interface OnBasicDataLoadListener<T> {
	public void onBaseDataLoaded(T data);

	public void onBaseDataLoadErrorHappened(int code, String error);
}
