package com.bralara.gpswatchtracker.tcpip;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.bralara.gpswatchtracker.app.MyApplication;
import com.bralara.gpswatchtracker.callback.LogUtil;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 长连接
 */
public class SocketService extends Service {

	/**
	 * Static and shared by the read loop, heartbeat, watchdog, PushCmd and TcpCmd. TcpCmd restarts
	 * the service only when this is false.
	 */
	public static volatile boolean isRun = true;
	public Socket socket = null;

	Context context = null;
	String mac = "";// 登录名（手表设备号）

	Timer timer = null;
	Timer timer1 = null;

	public BufferedReader buf = null;
	public PrintWriter pw = null;

	/**
	 * Time of the last line read, which the watchdog measures against.
	 */
	long lastReceiveTime = 0L;

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtil.e("SocketService", "onCreate.....");
		context = this;
		EventBus.getDefault().register(this);
		isRun = true;
		new TaskThread().start();

	}

	class TaskThread extends Thread {
		public void run() {
			super.run();
			LogUtil.e("SocketService", "startConnect.....");
			// Reset before connecting so the watchdog does not count connect time as silence.
			lastReceiveTime = System.currentTimeMillis();
			startConnect();
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.e("SocketService", "onDestroy.....");
		EventBus.getDefault().unregister(this);
		isRun = false;
		closeConnection();
	}

	private void closeConnection() {
		if (timer != null) {
			timer.cancel();
		}
		if (timer1 != null) {
			timer1.cancel();
		}
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	public void startConnect() {
		if (MyApplication.getInstance().mCurrentWatch != null) {
			mac = MyApplication.getInstance().mCurrentWatch.getGPSWatchMac();
		}
		try {
			InetAddress serverAddr = InetAddress
					.getByName(MyApplication.getInstance().host);
			SocketAddress my_sockaddr = new InetSocketAddress(serverAddr,
					MyApplication.getInstance().port);

			socket = new Socket();
			// Connect waits at most 5 s. Reads time out after 30 minutes, and the catch below
			// keeps the loop running.
			socket.connect(my_sockaddr, 5 * 1000);
			socket.setSoTimeout(1000 * 60 * 30);

			int nLen = socket.getSendBufferSize();
			// Both buffers are set to ten times their defaults.
			socket.setSendBufferSize(nLen * 10);
			nLen = socket.getReceiveBufferSize();
			socket.setReceiveBufferSize(nLen * 10);
			/**
			 * 如果没有连接上 Service在stop时应该销毁掉！
			 */
			if (!socket.isConnected()) {
				isRun = false;
			} else {
				LogUtil.e("SocketService", "socket is connected....." + isRun);
				try {
					buf = new BufferedReader(new InputStreamReader(
							socket.getInputStream()));
					pw = new PrintWriter(socket.getOutputStream());

					timer = new Timer();
					// Heartbeat starts after 2 s and repeats every 30 s.
					timer.schedule(new MyTask(pw), 2 * 1000, 60 * 1000 / 2);

					timer1 = new Timer();
					// Watchdog starts after 2 s and checks every 2 minutes.
					timer1.schedule(new MyListenerTask(), 2 * 1000,
							2 * 60 * 1000);

					while (SocketService.isRun) {
						// Without a watch mac there is no login name, so the loop ends.
						if ("".equals(mac) || mac == null) {
							isRun = false;
							break;
						}
						try {
							LogUtil.e("SocketService", "等待服务器返回数据。。。。");
							String Cmd = buf.readLine();
							lastReceiveTime = System.currentTimeMillis();
							// At end of stream readLine returns null. parserCmd then clears isRun,
							// which ends this loop after the wait below. It runs on the main
							// thread, where the listeners touch views and show toasts.
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								@Override
								public void run() {
									PushCmd.parserCmd(context, Cmd);
								}
							});
							// Waits 4 s after each line. Lines arriving meanwhile queue in the
							// reader.
							Thread.sleep(1000 * 4);
						} catch (IOException e) {
							e.printStackTrace();
							if (!(e instanceof SocketTimeoutException)) {
								break;
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (UnknownHostException e1) {
			e1.printStackTrace();
			isRun = false;
		} catch (IOException e1) {
			e1.printStackTrace();
			isRun = false;
		}

	}

	class MyTask extends TimerTask {
		PrintWriter pw = null;

		public MyTask(PrintWriter pw) {
			this.pw = pw;

		}

		@Override
		public void run() {
			if (isRun) {
				if (MyApplication.getInstance().mCurrentWatch != null) {
					mac = MyApplication.getInstance().mCurrentWatch
							.getGPSWatchMac();
				}
				// Line format: android*<mac>*heart*0* followed by CRLF.
				pw.write("android*" + mac + "*heart*" + "0" + "*" + "\r\n");
				pw.flush();
			}
		}
	}

	/**
	 * 监听接收数据线程
	 */
	class MyListenerTask extends TimerTask {
		public MyListenerTask() {
		}

		@Override
		public void run() {
			long now = System.currentTimeMillis();
			long time = now - lastReceiveTime;
			LogUtil.e("MyListenerTask", isRun + "MyListenerTask..." + time);
			// After more than 2 minutes with no line, a new connect thread is started.
			if (time > 2 * 60 * 1000) {
				closeConnection();
				isRun = true;
				new TaskThread().start();
			}
		}
	}

	/**
	 * EventBus delivers this on its one background thread, in the order posted. The command is
	 * dropped if no writer exists yet.
	 */
	public void onEventBackgroundThread(CmdEvent event) {
		LogUtil.e("onEventBackgroundThread", isRun + ":" + pw + "指令："
				+ event.cmd);
		if (pw == null) {
			return;
		}
		pw.write(event.cmd + "\r\n");
		pw.flush();
	}
}
