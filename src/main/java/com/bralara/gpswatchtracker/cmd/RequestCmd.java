package com.bralara.gpswatchtracker.cmd;

import android.content.Context;

import com.bralara.gpswatchtracker.utils.SPUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 请求指令
 * 
 */
public class RequestCmd {
    public String tag = getClass().getName();
	public String phone = "";
	public String pwd = "";

	public RequestCmd(Context context) {
		phone = SPUtil.getDefault(context).getPhone();
		pwd = SPUtil.getDefault(context).getPassword();
	}

	private static List<IResponseListener> list = new ArrayList<IResponseListener>();

	public interface IResponseListener {
		/**
		 * 
		 * @param what
		 *            指令
		 * @param obj
		 *            数据
		 */
		public void onSuccess(int what, Object obj);

		/**
		 * 失败
		 * 
		 * @param what
		 *            标识
		 * @param obj
		 *            数据
		 */
		public void onFail(int what, Object obj);

	}

	/**
	 * 添加监听
	 * 
	 * @param listener
	 */
	public static void addListenr(IResponseListener listener) {
		list.add(listener);
	}

	/**
	 * 删除监听
	 * 
	 * @param listener
	 */
	public static void delListenr(IResponseListener listener) {
		list.remove(listener);
	}

	/**
	 * 成功
	 * 
	 * @param what
	 *            标识
	 * @param obj
	 *            数据
	 */
	public void onSuccess1(int what, Object obj) {
		for (int i = 0; i < list.size(); i++) {
			list.get(i).onSuccess(what, obj);
		}
	}

	/**
	 * 失败
	 * 
	 * @param what
	 *            标识
	 * @param obj
	 *            数据
	 */
	public void onFail1(int what, Object obj) {
		for (int i = 0; i < list.size(); i++) {
			list.get(i).onFail(what, obj);
		}
	}
}
