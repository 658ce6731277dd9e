package com.bralara.gpswatchtracker.tcpip;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.bralara.gpswatchtracker.callback.LogUtil;
import com.bralara.gpswatchtracker.utils.SystemUtil;

import de.greenrobot.event.EventBus;

/**
 * 服务器连接类
 */
public class TcpCmd {

	Context context = null;
	private static TcpCmd tcpCmd = null;

	/**
	 * 获得该类实例对象
	 */
	public static TcpCmd getInstance(Context context) {
		if (tcpCmd == null) {
			tcpCmd = new TcpCmd(context);
		}
		return tcpCmd;
	}

	public TcpCmd(Context context) {
		this.context = context;
	}

	/**
	 * 服务器启动
	 */

	public void run() {
		// A running but disconnected service is stopped and started again 500 ms later. A stopped
		// service is started at once.
		if (SystemUtil.isServiceRun(context)) {
			LogUtil.e("TcpCmd", " Service is Run :" + SocketService.isRun);
			// 如果服务运行，并且连接不上服务器，则重启Service
			if (!SocketService.isRun) {
				context.stopService(new Intent(context, SocketService.class));
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						LogUtil.e("TcpCmd", "500 delayed start Service ");
						context.startService(new Intent(context,
								SocketService.class));
					}
				}, 500);

			}
		} else {
			LogUtil.e("TcpCmd", " Service is not Run ");
			Intent intent = new Intent(context, SocketService.class);
			context.startService(intent);
		}
	}

	/**
	 * 发送指令
	 */

	public void sendCmd(String cmd) {
		run();
		final String temp = cmd;
		// The 2 s delay lets a freshly started service register on EventBus. A CmdEvent posted
		// with no subscriber is lost.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				CmdEvent event = new CmdEvent();
				event.cmd = temp;
				EventBus.getDefault().post(event);
			}
		}, 2000);// 延迟2s保证服务已启动

	}
}
