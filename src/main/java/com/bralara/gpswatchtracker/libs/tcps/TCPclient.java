/*
 * Keeps one TCP connection to the server, writes request frames to it and runs a background reader
 * that turns each reply into an Android Message for the app's handlers. The constructor connects,
 * send() writes bytes and on its first successful write starts run() on a new thread, and stop()
 * closes the socket, which ends that reader. run() treats each read as a frame marked by 0xAA at
 * index 0, takes a command group from byte 4, a command from byte 5 and a status from byte 6, and
 * posts a TCPdesignator code with either the status byte or a TCPArrayAnalysis result. Shared
 * state lives in the MyApplication singleton: register, login and code replies copy a 32-byte sid
 * into it and can rebuild its heartbeat TimerTask through cancelTaskNew() and reschedule it on its
 * timer, and each tick posts what 1 to timerHandler.
 */
package com.bralara.gpswatchtracker.libs.tcps;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.bralara.gpswatchtracker.app.MyApplication;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements Runnable so that one object both writes (send) and reads (run on tcpThread), with
 * both paths going through the single socket field.
 */
public class TCPclient implements Runnable {
	/**
	 * Assigned only by the constructor. A null value means the connection attempt failed, and
	 * every later send() then posts a failure instead of writing.
	 */
	private Socket socket = null;
	/**
	 * Handle of the reader thread. send() starts a reader only while this is null, and stop()
	 * resets it to null.
	 */
	private Thread tcpThread = null;
	/**
	 * Delay in milliseconds before the first heartbeat tick: 10 * 1000 = 10000 ms.
	 */
	private int startHeartBeat = 10 * 1000;
	/**
	 * Period between later heartbeat ticks: 10000 * 2 = 20000 ms. This depends on field
	 * initializer order, because startHeartBeat is declared above and already holds 10000 here.
	 * The value is fixed at construction, so changing startHeartBeat later does not change it.
	 */
	private int continueHeartBeat = startHeartBeat * 2;

	/**
	 * Created with each client and cancelled by stop(). A cancelled java.util.Timer refuses new
	 * tasks, so this timer cannot be reused after stop().
	 */
	private Timer reLoginTimer = new Timer();
	/**
	 * Defaults to false. While it is false, successful login, code-request and code-check replies
	 * replace and reschedule the heartbeat task. While it is true, they leave the current task
	 * running.
	 */
	private boolean isReLogin;

	/**
	 * Connects to the host and port that MyApplication read from res/xml/config.xml, as
	 * SocketService does. If that fails, socket stays null and send() reports 65538.
	 */
	public TCPclient() {
		try {
			// The connection is made inside the constructor, so the call blocks until it succeeds
			// or fails, and there is no separate connect step.
			socket = new Socket(MyApplication.getInstance().host, MyApplication.getInstance().port);
		} catch (IOException e) {
			// Only IOException is caught here. The object is still constructed, with socket left
			// null.
			e.printStackTrace();
		}
	}


	
	/**
	 * Tears down the connection. Closing the socket makes a read that is blocked in run() throw an
	 * IOException, which ends the reader loop through its catch branch.
	 */
	public void stop() {
			try {
				// When the constructor failed, socket is null, and this check lets stop() still
				// clear the login flag and the reader handle.
				if (socket != null) {
					socket.close();

				}
				
				Log.e("info", "socket关闭");
				// isLogin is cleared only when close() returns normally or when there is no
				// socket. If close() throws, the flag stays as it was.
				MyApplication.getInstance().isLogin = false;
			} catch (IOException e) {
				e.printStackTrace();

			}
		
		// This step and the next one sit outside the try, so they run even when close() throws.
		// With the handle cleared, a later send() on this closed socket fails in getOutputStream
		// and posts REFRESH_LOGIN_FAIL rather than starting a reader.
		tcpThread = null;
		reLoginTimer.cancel();
	}

	/**
	 * Writes one request frame and does not return a reply. Answers arrive later, asynchronously,
	 * through run() and the pushHandler or issuedHandler messages.
	 */
	public void send(byte[] datas) {

		// Every failure path posts REFRESH_LOGIN_FAIL with obj set to (byte) 0 on pushHandler.
		// This covers a missing socket and an exception from getOutputStream or write.
		if (socket != null) {
			OutputStream os = null;
			try {
				// The stream belongs to the socket and is not closed here. Closing a socket's
				// output stream closes the socket as well.
				os = socket.getOutputStream();
				os.write(datas);
				// The reader is started only after a write has gone out, so no reader thread
				// exists before the first successful send. Because tcpThread stays set until
				// stop(), later writes reuse the same reader.
				if (tcpThread == null) {
					tcpThread = new Thread(this);
					tcpThread.start();
				}
			} catch (UnknownHostException e) {
				// UnknownHostException is a subclass of IOException, so it has to be caught before
				// the general IOException branch. Both branches post the same message.
				Message msg = Message.obtain();
				msg.what = TCPdesignator.REFRESH_LOGIN_FAIL;
				// A local send failure posts the same what (TCPdesignator.REFRESH_LOGIN_FAIL) as a server login failure, with
				// status 0. Receivers cannot tell the two apart by the code alone.
				msg.obj = (byte) 0x00;
				MyApplication.getInstance().pushHandler.sendMessage(msg);
			} catch (IOException e) {
				Log.e("info", "连接TCP失败");
				Message msg = Message.obtain();
				msg.what = TCPdesignator.REFRESH_LOGIN_FAIL;
				msg.obj = (byte) 0x00;
				MyApplication.getInstance().pushHandler.sendMessage(msg);
				e.printStackTrace();
			}

		} else {
			// This branch is reached when the constructor's connect failed. Nothing is written and
			// no reader is started.
			Message msg = Message.obtain();
			msg.what = TCPdesignator.REFRESH_LOGIN_FAIL;
			msg.obj = (byte) 0x00;
			MyApplication.getInstance().pushHandler.sendMessage(msg);
		}

	}

	@Override
	public void run() {
		// Reader loop that runs on tcpThread. It exits on a closed socket, at end of stream or on
		// any IOException. After it exits, tcpThread still refers to the finished thread until
		// stop() clears it, so send() does not start another reader before then.
		InputStream is = null;
		
		try {
			// The input stream is fetched once and reused for every read in the loop.
			is=socket.getInputStream();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		// One 1024-byte buffer is reused for every read and is never cleared. Only the first
		// readSize bytes belong to the current read, and later indexes keep bytes from earlier
		// reads.
		byte[] datas = new byte[1024];
		
		while (true) {
			try {
				// This check runs before each blocking read, so a socket closed between reads ends
				// the loop without another read attempt. A close that happens during a read ends
				// the loop through the IOException branch instead.
				if(socket.isClosed()){//判断socket是否关闭了
					break;
				}
				
				// The read blocks until at least one byte arrives. Each read is handled as one
				// reply whose header starts at index 0. The code does not look for a second frame
				// later in the same read.
				int readSize=is.read(datas);
				Log.i("info", "readSize:"+readSize);
				// Breaking here leaves isLogin unchanged, because only stop() clears it.
				if (readSize == -1) {//读到-1表示服务器已断开连接
					break;
				}
				// A read that does not start with 0xAA, or whose byte 4 is neither 0x01 nor 0x02,
				// matches no branch and is dropped without any message. The same applies to a
				// command byte that no branch below lists.
				if (readSize > 0) {
					// Byte 5 is logged before the header check, so it appears in the log even for
					// reads that are then ignored.
					Log.e("infomacs", "命令码======"+datas[5]);
							// In group 0x01, byte 6 is the status. Status 0x00 selects the success
							// path, and in most failure branches the raw status byte is passed on
							// as msg.obj.
							if(datas[0]==(byte) 0xAA &&datas[4] == (byte) 0x01){//0x01开头的命令
								
								// For the register reply, status 0 copies the sid and always
								// reschedules the heartbeat, whatever isReLogin holds. Status 1
								// maps to REFRESH_REGISTER_EXIST, and any other status maps to
								// REFRESH_REGISTER_FILED with the status byte.
								if(datas[5]==(byte) 0x01){
									/*
									 * 这是注册
									 */
									if (datas[6] == 0x00) {
										// Copies bytes 7 through 38 (i + 7 for i = 0..31) in place
										// into MyApplication's shared sid array, so that array
										// must hold at least 32 entries.
										for (int i = 0; i < 32; i++) {
												MyApplication.getInstance().sid[i] =  datas[i + 7];
										}
										MyApplication.getInstance().pushHandler.sendEmptyMessage(TCPdesignator.REFRESH_REGISTER_OK);
										// isCancel is cleared on every successful register, login,
										// multi-user login, code request and code check.
										MyApplication.getInstance().isCancel = false;
										Log.e("TAG","注册成功");
										// Must run before the schedule call below. The task held
										// in MyApplication.task may already be scheduled, and
										// Timer.schedule throws IllegalStateException for such a
										// task, so an unscheduled one is swapped in first.
										cancelTaskNew();
										// The first tick comes after startHeartBeat and the later
										// ticks every continueHeartBeat. For example, after
										// scheduling at t = 0, ticks fire at about 10 s, 30 s, 50
										// s and so on.
										MyApplication.getInstance().timer.schedule(MyApplication.getInstance().task,startHeartBeat, continueHeartBeat);
										
									} else if (datas[6] == (byte) 0x01) {
										Log.i("info", "用户已存在");
										MyApplication.getInstance().pushHandler.sendEmptyMessage(TCPdesignator.REFRESH_REGISTER_EXIST);
									} else {
										Log.i("info", "注册失败:"+datas[6]);
										Message msg=Message.obtain();
										msg.what=TCPdesignator.REFRESH_REGISTER_FILED;
										msg.obj=datas[6];
										MyApplication.getInstance().pushHandler.sendMessage(msg);
									}
								
								}else if(datas[5]==(byte) 0x02){//登录
									// Login success does the same as register success, with one
									// difference: the heartbeat is left untouched when isReLogin
									// is true.
									if (datas[6] == 0x00) {
										for (int i = 0; i < 32; i++) {
											MyApplication.getInstance().sid[i] =  datas[i+7];
										}
										MyApplication.getInstance().pushHandler.sendEmptyMessage(TCPdesignator.REFRESH_LOGIN_OK);
										MyApplication.getInstance().isCancel = false;
										Log.e("TAG","登录 REFRESH_LOGIN_OK 注册执行心跳包任务"+isReLogin);
										//不是重新登录时执行心跳包任务
										if(!isReLogin){
											cancelTaskNew();
											Log.e("TAG","登录 注册执行心跳包任务");
											MyApplication.getInstance().timer.schedule(MyApplication.getInstance().task,startHeartBeat, continueHeartBeat);
										}
										
									} else {
										Log.i("info", "登录失败"+datas[6]);
										Message msg=Message.obtain();
										// Every non-zero login status is reported as TCPdesignator.REFRESH_LOGIN_FAIL, the
										// same code send() uses for connection failures.
										msg.what=TCPdesignator.REFRESH_LOGIN_FAIL;
										msg.obj=datas[6];
										MyApplication.getInstance().pushHandler.sendMessage(msg);
									}
									
								}else if(datas[5]==(byte) 0x03){//多用户登录
									// Multi-user login (0x03) is handled exactly like 0x02 and
									// posts the same REFRESH_LOGIN_OK and REFRESH_LOGIN_FAIL
									// codes, so receivers cannot tell the two commands apart.
									if (datas[6] == 0x00) {
										for (int i = 0; i < 32; i++) {
											MyApplication.getInstance().sid[i] =  datas[i+7];
										}
										MyApplication.getInstance().pushHandler.sendEmptyMessage(TCPdesignator.REFRESH_LOGIN_OK);
										MyApplication.getInstance().isCancel = false;
										Log.e("TAG","多用户登录 REFRESH_LOGIN_OK 注册执行心跳包任务"+isReLogin);
										//不是重新登录时执行心跳包任务
										if(!isReLogin){
											cancelTaskNew();
											Log.e("TAG","多用户登录 注册执行心跳包任务");
											MyApplication.getInstance().timer.schedule(MyApplication.getInstance().task,startHeartBeat, continueHeartBeat);
										}
										
									} else {
										Log.i("info", "登录失败"+datas[6]);
										Message msg=Message.obtain();
										msg.what=TCPdesignator.REFRESH_LOGIN_FAIL;
										msg.obj=datas[6];
										MyApplication.getInstance().pushHandler.sendMessage(msg);
									}
									
								}else if(datas[5]==(byte) 0x04){//心跳
									// Heartbeat replies go to issuedHandler, not pushHandler. Only
									// status 0 posts a message, and 0x08 and every other status
									// are only logged.
									if (datas[6] == 0x00) {
										Log.e("TAG", "----------------------有心跳响应");
										Message msg=Message.obtain();
										msg.what=TCPdesignator.REFRESH_HEART_BEAT;
										// With 11 bytes or fewer, the message is still sent with
										// obj left null, so receivers of REFRESH_HEART_BEAT must
										// allow for a null obj. Every readSize-guarded parse below
										// follows the same pattern.
										if(readSize>11){
											msg.obj=TCPArrayAnalysis.heartbeatPacketAnalysis(datas,readSize);
										}
										MyApplication.getInstance().issuedHandler.sendMessage(msg);
										// A status-0 heartbeat reply cancels and clears any
										// pending reLoginTask in MyApplication. Replies with any
										// other status leave it in place.
										if(MyApplication.getInstance().reLoginTask!=null){
											MyApplication.getInstance().reLoginTask.cancel();
											MyApplication.getInstance().reLoginTask=null;
										}
									} else if (datas[6] == (byte) 0x08) {
										Log.i("info", "心跳sid异常");
									} else {
										Log.i("info", "心跳异常");
									}
								}else if(datas[5]==(byte) 0x05){
									//设置个人信息
									if (datas[6] == 0x00) {
										Log.i("info", "设置个人信息成功");
										// Success replies without a payload use sendEmptyMessage,
										// so obj is null and only the what code carries the
										// result.
										MyApplication.getInstance().pushHandler.sendEmptyMessage(TCPdesignator.REFRESH_SET_PERSONAL_INFO_OK);
									}else{
										Log.i("info", "设置个人信息失败"+datas[6]);
										Message msg=Message.obtain();
										msg.what=TCPdesignator.REFRESH_SET_PERSONAL_INFO_FAIL;
										msg.obj=datas[6];
										MyApplication.getInstance().pushHandler.sendMessage(msg);
									}
								}else if(datas[5]==(byte) 0x06){
									// 修改密码
									if (datas[6] == 0x00) {
										Log.i("info", "修改密码成功");
										MyApplication.getInstance().pushHandler.sendEmptyMessage(TCPdesignator.REFRESH_CHANGEPWD_OK);
									}else{
										Log.i("info", "修改密码失败"+datas[6]);
										Message msg=Message.obtain();
										msg.what=TCPdesignator.REFRESH_CHANGEPWD_FAIL;
										msg.obj=datas[6];
										MyApplication.getInstance().pushHandler.sendMessage(msg);
									}
								}else if(datas[5]==(byte) 0x07){
									// 获取历史计步数据
									if (datas[6] == 0x00) {
										Log.i("info", "获取历史计步数据成功");
										Message msg=Message.obtain();
										msg.what=TCPdesignator.REFRESH_HEALTH_DATA_OK;
										// History step data is parsed only when the read is longer
										// than 11 bytes. A shorter success reply reaches
										// pushHandler with obj null.
										if(readSize>11){
											msg.obj=TCPArrayAnalysis.historyDataAnalysis(datas,readSize);
										}
											MyApplication.getInstance().pushHandler.sendMessage(msg);
									}else{
										Log.i("info", "获取历史计步数据失败"+datas[6]);
										Message msg=Message.obtain();
										msg.what=TCPdesignator.REFRESH_HEALTH_DATA_FAIL;
										msg.obj=datas[6];
										MyApplication.getInstance().pushHandler.sendMessage(msg);		
									}
								}else if (datas[5] == (byte) 0x08) {
									// 获取历史睡眠数据
									if (datas[6] == 0x00) {
										// Sleep-history success is only logged and posts no
										// message, while failure posts
										// REFRESH_HEALTH_SLEEP_DATA_FAIL with the status.
										Log.i("info", "获取历史睡眠数据成功");
									}else{
										Log.i("info", "获取历史睡眠数据失败"+datas[6]);
										Message msg=Message.obtain();
										msg.what=TCPdesignator.REFRESH_HEALTH_SLEEP_DATA_FAIL;
										msg.obj=datas[6];
										MyApplication.getInstance().pushHandler.sendMessage(msg);
									}
								}else if (datas[5] == (byte) 0x09) {
										// 获取个人信息
									if (datas[6] == 0x00) {
										Log.i("info", "获取个人信息成功");
										Message msg=Message.obtain();
										msg.what=TCPdesignator.REFRESH_GET_PERSONAL_INFO_OK;
										// personalInfoAnalysis runs only when the read is longer
										// than 216 bytes. For example, a 200-byte success reply
										// posts REFRESH_GET_PERSONAL_INFO_OK with obj null.
										if(readSize>216){
											msg.obj=TCPArrayAnalysis.personalInfoAnalysis(datas,readSize);
										}
										MyApplication.getInstance().pushHandler.sendMessage(msg);
									}else{
										Log.i("info", "获取个人信息失败"+datas[6]);
										Message msg=Message.obtain();
										msg.what=TCPdesignator.REFRESH_GET_PERSONAL_INFO_FAIL;
										msg.obj=datas[6];
										MyApplication.getInstance().pushHandler.sendMessage(msg);
									}
								}else if (datas[5] == (byte) 0x0A) {
									// 绑定设备
									if (datas[6] == 0x00) {
										Log.e("infomacs", "绑定设备成功0x0A");
										MyApplication.getInstance().pushHandler.sendEmptyMessage(TCPdesignator.REFRESH_BIND_OK);
									}else{
										Log.i("info", "绑定设备失败");
										Message msg=Message.obtain();
										msg.what=TCPdesignator.REFRESH_BIND_FAIL;
										msg.obj=datas[6];
										MyApplication.getInstance().pushHandler.sendMessage(msg);
									}
								}else if (datas[5] == (byte) 0x0B) {
									// 获取设备
									if (datas[6] == 0x00) {
										Log.e("infomacs", "获取设备成功"+readSize);
										Message msg=Message.obtain();
										msg.what=TCPdesignator.REFRESH_GET_DEVICE_OK;
										if(readSize>11){
											// The bound-device list is parsed only when the read
											// is longer than 11 bytes. Otherwise
											// REFRESH_GET_DEVICE_OK carries a null obj.
											msg.obj=TCPArrayAnalysis.getBindDevice(datas,readSize);
										}
										MyApplication.getInstance().pushHandler.sendMessage(msg);
									}else{
										Log.i("info", "获取设备失败");
										Message msg=Message.obtain();
										msg.what=TCPdesignator.REFRESH_GET_DEVICE_FAIL;
										msg.obj=datas[6];
										MyApplication.getInstance().pushHandler.sendMessage(msg);
									}
								}else if (datas[5] == (byte) 0x0C) {
									// 解除绑定设备
									if (datas[6] == 0x00) {
										Log.i("info", "解除绑定设备成功");
										MyApplication.getInstance().pushHandler.sendEmptyMessage(TCPdesignator.REFRESH_UNBIND_OK);
									}else{
										Log.i("info", "解除绑定设备失败");
										Message msg=Message.obtain();
										msg.what=TCPdesignator.REFRESH_UNBIND_FAIL;
										msg.obj=datas[6];
										MyApplication.getInstance().pushHandler.sendMessage(msg);
									}
								}else if (datas[5] == (byte) 0x0D) {
									// 上传用户头像
									if (datas[6] == 0x00) {
										Log.i("info", "上传用户头像成功");
										MyApplication.getInstance().pushHandler.sendEmptyMessage(TCPdesignator.REFRESH_SET_PERSONAL_IMG_OK);
									}else{
										Log.i("info", "上传用户头像失败");
										Message msg=Message.obtain();
										// Unlike most failure branches, the avatar upload failure
										// sets no obj, so the status byte is not passed on.
										msg.what=TCPdesignator.REFRESH_SET_PERSONAL_IMG_FAIL;
										MyApplication.getInstance().pushHandler.sendMessage(msg);
									}
								}else if (datas[5] == (byte) 0x0E) {
									// 获取历史轨迹
									if (datas[6] == 0x00) {
										Log.e("info", "获取历史轨迹成功"+"readSize="+readSize);
										Message msg=Message.obtain();
										msg.what=TCPdesignator.REFRESH_HISTORY_TRACK_OK;
										// Track parsing needs more than 41 bytes, and obj and arg1
										// are both set only in that case.
										if(readSize>41){
											msg.obj=TCPArrayAnalysis.historyTrackAnalysis(datas,readSize);
											// datas[1] is a signed byte widened to int, so values
											// 0x80 to 0xFF arrive as negatives. For example, 0xFF
											// becomes -1. With 41 bytes or fewer, arg1 keeps the 0
											// that Message.obtain() gives.
											msg.arg1=datas[1];
										}
										MyApplication.getInstance().pushHandler.sendMessage(msg);
									}else{
										Log.i("info", "获取历史轨迹失败");
										Message msg=Message.obtain();
										msg.what=TCPdesignator.REFRESH_HISTORY_TRACK_FAIL;
										msg.obj=datas[6];
										MyApplication.getInstance().pushHandler.sendMessage(msg);
									}
								}else if(datas[5]==(byte) 0x0F){
									//获取设备最后一次位置
									if (datas[6] == 0x00) {
										Log.i("info", "获取设备最后一次位置成功");
										Message msg=Message.obtain();
										msg.what=TCPdesignator.REFRESH_GET_LAST_POSITION_OK;
										// The last-position parse uses the same more-than-41-byte
										// threshold as the track reply.
										if(readSize>41){
											msg.obj=TCPArrayAnalysis.getLastPositionAnalysis(datas,readSize);
										}
										MyApplication.getInstance().pushHandler.sendMessage(msg);
									}else{
										Log.i("info", "获取设备最后一次位置失败");
										Message msg=Message.obtain();
										msg.what=TCPdesignator.REFRESH_GET_LAST_POSITION_FAIL;
										msg.obj=datas[6];
										MyApplication.getInstance().pushHandler.sendMessage(msg);
									}
								}else if(datas[5]==(byte) 0x10){
									//绑定设备新
									if (datas[6] == 0x00) {
										Log.e("info", "绑定设备成功0x10");
										// Commands 0x10 and 0x0A report through the same codes,
										// TCPdesignator.REFRESH_BIND_OK and TCPdesignator.REFRESH_BIND_FAIL, so receivers cannot tell which one was
										// sent.
										MyApplication.getInstance().pushHandler.sendEmptyMessage(TCPdesignator.REFRESH_BIND_OK);
									}else{
										Log.i("info", "绑定设备失败");
										Message msg=Message.obtain();
										msg.what=TCPdesignator.REFRESH_BIND_FAIL;
										msg.obj=datas[6];
										MyApplication.getInstance().pushHandler.sendMessage(msg);
									}
								}else if(datas[5]==(byte) 0x11){
									// 服务器下发消息
									Log.e("info", "服务器下发消息");
										// The server-sent message (0x11) has no status check. It
										// is posted to issuedHandler whatever byte 6 holds, and it
										// is parsed only when the read is longer than 473 bytes.
										Message msg=Message.obtain();
										msg.what=TCPdesignator.REFRESH_MESSAGE_MSG;
										if(readSize>473){
											msg.obj=TCPArrayAnalysis.messageMsg(datas,readSize);
										}
										MyApplication.getInstance().issuedHandler.sendMessage(msg);
								}else if(datas[5] == (byte) 0x12){
									// 修改设备详情
									if (datas[6] == 0x00) {
										Log.i("info", "修改设备详情   成功");
										MyApplication.getInstance().pushHandler.sendEmptyMessage(TCPdesignator.REFRESH_SYNC_UPDATA_DEVICE_OK);
									}else{
										Log.i("info", "修改设备详情  失败");
										Message msg=Message.obtain();
										msg.what=TCPdesignator.REFRESH_SYNC_UPDATA_DEVICE_FAIL;
										msg.obj=datas[6];
										MyApplication.getInstance().pushHandler.sendMessage(msg);
									}
								}else if(datas[5] == (byte) 0x13){
									// 获取设备详情
									if (datas[6] == 0x00) {
										Log.i("info", "获取设备详情 成功");
										Message msg=Message.obtain();
										msg.what=TCPdesignator.REFRESH_SYNC_DEVICE_OK;
										if(readSize>11){
											// Device details are parsed only when the read is
											// longer than 11 bytes. Otherwise
											// REFRESH_SYNC_DEVICE_OK carries a null obj.
											msg.obj=TCPArrayAnalysis.getWatchInfo(datas,readSize);
										}
										MyApplication.getInstance().pushHandler.sendMessage(msg);
									}else{
										Log.i("info", "获取设备详情 失败");
										Message msg=Message.obtain();
										msg.what=TCPdesignator.REFRESH_SYNC_DEVICE_FAIL;
										msg.obj=datas[6];
										MyApplication.getInstance().pushHandler.sendMessage(msg);
									}
								}else if(datas[5] == (byte) 0x14){
									//获取设备好友列表
									if (datas[6] == 0x00) {
										Log.i("info", "获取设备好友列表 成功");
										Message msg=Message.obtain();
										msg.what=TCPdesignator.REFRESH_SYNC_FRIEND_OK;
										if(readSize>11){
											// The friend list and the group lists below use the
											// same more-than-11-byte guard before parsing.
											msg.obj=TCPArrayAnalysis.getFriendInfos(datas,readSize);
										}
										MyApplication.getInstance().pushHandler.sendMessage(msg);
									}else{
										Log.i("info", "获取设备好友列表 失败");
										Message msg=Message.obtain();
										msg.what=TCPdesignator.REFRESH_SYNC_FRIEND_FAIL;
										msg.obj=datas[6];
										MyApplication.getInstance().pushHandler.sendMessage(msg);
									}
								}else if(datas[5] == (byte) 0x15){
									// 删除设备好友
									if (datas[6] == 0x00) {
										Log.i("info", "删除设备好友 成功");
										MyApplication.getInstance().pushHandler.sendEmptyMessage(TCPdesignator.REFRESH_DELETE_FRIEND_OK);
									}else{
										Log.i("info", "删除设备好友 失败");
										Message msg=Message.obtain();
										msg.what=TCPdesignator.REFRESH_DELETE_FRIEND_FAIL;
										msg.obj=datas[6];
										MyApplication.getInstance().pushHandler.sendMessage(msg);
									}
								}else if(datas[5] == (byte) 0x16){
									//获取设备群组列表
									if (datas[6] == 0x00) {
										Log.i("info", "获取设备群组列表 成功");
										Message msg=Message.obtain();
										msg.what=TCPdesignator.REFRESH_SYNC_GROUP_OK;
										if(readSize>11){
											msg.obj=TCPArrayAnalysis.getGroupInfos(datas,readSize);
										}
										MyApplication.getInstance().pushHandler.sendMessage(msg);
									}else{
										Log.i("info", "获取设备群组列表 失败");
										Message msg=Message.obtain();
										msg.what=TCPdesignator.REFRESH_SYNC_GROUP_FAIL;
										msg.obj=datas[6];
										MyApplication.getInstance().pushHandler.sendMessage(msg);
									}
								}else if(datas[5] == (byte) 0x17){
									//获取设备群组成员列表
									if (datas[6] == 0x00) {
										Log.i("info", "获取设备群组成员列表 成功");
										Message msg=Message.obtain();
										msg.what=TCPdesignator.REFRESH_SYNC_GROUP_FRIEND_OK;
										if(readSize>11){
											msg.obj=TCPArrayAnalysis.getGroupFriendInfos(datas,readSize);
										}
										MyApplication.getInstance().pushHandler.sendMessage(msg);
									}else{
										Log.i("info", "获取设备群组成员列表 失败");
										Message msg=Message.obtain();
										msg.what=TCPdesignator.REFRESH_SYNC_GROUP_FRIEND_FAIL;
										msg.obj=datas[6];
										MyApplication.getInstance().pushHandler.sendMessage(msg);
									}
								}else if(datas[5] == (byte) 0x18){
									//添加设备群组成员
									if (datas[6] == 0x00) {
										Log.i("info", "添加设备群组成员 成功");
										MyApplication.getInstance().pushHandler.sendEmptyMessage(TCPdesignator.REFRESH_ADD_GROUP_FRIEND_OK);
									}else{
										Log.i("info", "添加设备群组成员 失败");
										Message msg=Message.obtain();
										msg.what=TCPdesignator.REFRESH_ADD_GROUP_FRIEND_FAIL;
										msg.obj=datas[6];
										MyApplication.getInstance().pushHandler.sendMessage(msg);
									}
								}else if(datas[5] == (byte) 0x19){
									//删除设备群组成员
									if (datas[6] == 0x00) {
										Log.i("info", "删除设备群组成员 成功");
										MyApplication.getInstance().pushHandler.sendEmptyMessage(TCPdesignator.REFRESH_DELETE_GROUP_FRIEND_OK);
									}else{
										Log.i("info", "删除设备群组成员 失败");
										Message msg=Message.obtain();
										msg.what=TCPdesignator.REFRESH_DELETE_GROUP_FRIEND_FAIL;
										msg.obj=datas[6];
										MyApplication.getInstance().pushHandler.sendMessage(msg);
									}
								}else if(datas[5] == (byte) 0x1A){
									// 添加设备群组
									if (datas[6] == 0x00) {
										Log.i("info", " 添加设备群组 成功");
										// The reply carries the new group as a one-entry group list;
										// GroupInfoActivity takes its groupID from obj.
										Message msg=Message.obtain();
										msg.what=TCPdesignator.REFRESH_ADD_GROUP_OK;
										// Unlike the other parsed replies, this one has no
										// readSize guard. get(0) requires the parsed list to hold
										// at least one entry.
										msg.obj=TCPArrayAnalysis.getGroupInfos(datas,readSize).get(0);
										MyApplication.getInstance().pushHandler.sendMessage(msg);
									}else{
										Log.i("info", " 添加设备群组 失败");
										Message msg=Message.obtain();
										msg.what=TCPdesignator.REFRESH_ADD_GROUP_FAIL;
										msg.obj=datas[6];
										MyApplication.getInstance().pushHandler.sendMessage(msg);
									}
								}else if(datas[5] == (byte) 0x1B){
									//删除设备群组
									if (datas[6] == 0x00) {
										Log.i("info", "删除设备群组 成功");
										MyApplication.getInstance().pushHandler.sendEmptyMessage(TCPdesignator.REFRESH_DELETE_GROUP_OK);
									}else{
										Log.i("info", "删除设备群组 失败");
										Message msg=Message.obtain();
										msg.what=TCPdesignator.REFRESH_DELETE_GROUP_FAIL;
										msg.obj=datas[6];
										MyApplication.getInstance().pushHandler.sendMessage(msg);
									}
								}else if(datas[5] == (byte) 0x1C){
									// 获取验证码
									if (datas[6] == 0x00) {
										Log.i("info", "获取验证码 成功");
										// A successful code request copies the sid and may
										// reschedule the heartbeat, just like a login reply.
										for (int i = 0; i < 32; i++) {
											MyApplication.getInstance().sid[i] =  datas[i + 7];
										}
										MyApplication.getInstance().pushHandler.sendEmptyMessage(TCPdesignator.REFRESH_GET_PHONE_CODE_OK);
										MyApplication.getInstance().isCancel = false;
										if(!isReLogin){//如果不是重新登录的话
											cancelTaskNew();
											Log.e("TAG","获取验证码 登录执行心跳包任务");
											MyApplication.getInstance().timer.schedule(MyApplication.getInstance().task, startHeartBeat, continueHeartBeat);
										}
									}else{
										Log.i("info", "获取验证码登录失败"+datas[6]);
										Message msg=Message.obtain();
										msg.what=TCPdesignator.REFRESH_GET_PHONE_CODE_FAIL;
										msg.obj=datas[6];
										MyApplication.getInstance().pushHandler.sendMessage(msg);
									}
								}else if (datas[5] == (byte) 0x1D) {
									// 验证验证码请求
									if (datas[6] == 0x00) {
										// Code verification (0x1D) reschedules the heartbeat on
										// success when isReLogin is false, but unlike 0x1C it does
										// not copy a sid.
										Log.i("info", "验证验证码请求 成功");
										MyApplication.getInstance().pushHandler.sendEmptyMessage(TCPdesignator.REFRESH_SEND_PHONE_CODE_OK);
										MyApplication.getInstance().isCancel = false;
										if(!isReLogin){
											cancelTaskNew();
											Log.e("TAG","获取验证码 登录执行心跳包任务");
											MyApplication.getInstance().timer.schedule(MyApplication.getInstance().task, startHeartBeat, continueHeartBeat);
										}
									}else{
										Log.i("info", "验证验证码请求 失败"+datas[6]);
										Message msg=Message.obtain();
										msg.what=TCPdesignator.REFRESH_SEND_PHONE_CODE_FAIL;
										msg.obj=datas[6];
										MyApplication.getInstance().pushHandler.sendMessage(msg);
									}
								}else if (datas[5] == (byte) 0x1E) {
									// 获取电话本联系人
									if (datas[6] == 0x00) {
										Log.i("info", "获取电话本联系人 成功");
										Message msg=Message.obtain();
										msg.what=TCPdesignator.REFRESH_GET_PHONEBOOK_OK;
										if(readSize>11){
											// Phonebook entries are parsed only when the read is
											// longer than 11 bytes.
											msg.obj=TCPArrayAnalysis.getPhoneBooks(datas,readSize);
										}
										MyApplication.getInstance().pushHandler.sendMessage(msg);
									}else{
										Log.i("info", "获取电话本联系人 失败"+datas[6]);
										Message msg=Message.obtain();
										msg.what=TCPdesignator.REFRESH_GET_PHONEBOOK_FAIL;
										msg.obj=datas[6];
										MyApplication.getInstance().pushHandler.sendMessage(msg);
									}
								}
							}else if(datas[0]==(byte) 0xAA &&datas[4] == (byte) 0x02 ){//0x02开头的命令
								
								// Group 0x02 uses the same layout as group 0x01, with the command
								// in byte 5 and the status in byte 6.
								if(datas[5]==(byte) 0x51){
									//开启实时数据
									if (datas[6] == 0x00) {
										Log.i("info", "开启实时数据成功");
										MyApplication.getInstance().pushHandler.sendEmptyMessage(TCPdesignator.REFRESH_OPEN_REALTIME_DATA_OK);
									}else{
										Log.i("info", "开启实时数据失败");
										Message msg=Message.obtain();
										msg.what=TCPdesignator.REFRESH_OPEN_REALTIME_DATA_FAIL;
										msg.obj=datas[6];
										MyApplication.getInstance().pushHandler.sendMessage(msg);
									}
								}else if(datas[5]==(byte) 0x52){//服务器下发实时数据
									Log.i("info", "服务器下发实时数据成功");
										// Real-time data (0x52) and real-time position (0x54) have
										// no status check and go to pushHandler. The other pushes
										// handled without a status check (0x11, 0x56, 0x5B and
										// 0x61) go to issuedHandler.
										Message msg=Message.obtain();
										msg.what=TCPdesignator.REFRESH_REALTIME_DATA;
										if(readSize>11){
											msg.obj=TCPArrayAnalysis.realTtimeDataAnalysis(datas,readSize);
										}
										MyApplication.getInstance().pushHandler.sendMessage(msg);
								}else if(datas[5]==(byte) 0x53){
									//开启实时位置
									if (datas[6] == 0x00) {
										Log.i("info", "开启实时位置成功");
										MyApplication.getInstance().pushHandler.sendEmptyMessage(TCPdesignator.REFRESH_openRealTtimePosition_OK);
									}else{
										Log.i("info", "开启实时位置失败");
										Message msg=Message.obtain();
										msg.what=TCPdesignator.REFRESH_openRealTtimePosition_FAIL;
										msg.obj=datas[6];
										MyApplication.getInstance().pushHandler.sendMessage(msg);
									}
								}else if(datas[5]==(byte) 0x54){//服务器下发实时位置
									Log.i("info", "服务器下发实时位置成功");
										Message msg=Message.obtain();
										msg.what=TCPdesignator.REFRESH_RealTtimePosition_DATA;
										if(readSize>11){
											msg.obj=TCPArrayAnalysis.realTtimePositionAnalysis(datas,readSize);
										}
										MyApplication.getInstance().pushHandler.sendMessage(msg);
								}else if(datas[5]==(byte) 0x55){
									//设置电子围栏信息
									if (datas[6] == 0x00) {
										Log.i("info", "设置电子围栏信息成功");
										MyApplication.getInstance().pushHandler.sendEmptyMessage(TCPdesignator.REFRESH_SET_FENCE_OK);
									}else{
										Log.i("info", "设置电子围栏信息失败");
										Message msg=Message.obtain();
										msg.what=TCPdesignator.REFRESH_SET_FENCE_FAIL;
										msg.obj=datas[6];
										MyApplication.getInstance().pushHandler.sendMessage(msg);
									}
								}else if(datas[5]==(byte) 0x56){//服务器下发电子围栏
									Log.i("info", "服务器下发电子围栏报警成功");
										// The fence alarm is posted to issuedHandler and is parsed
										// only when the read is longer than 11 bytes.
										Message msg=Message.obtain();
										msg.what=TCPdesignator.REFRESH_FENCE_ALARM_MSG;
										if(readSize>11){
											msg.obj=TCPArrayAnalysis.fenceAlarmMsg(datas,readSize);
										}
										MyApplication.getInstance().issuedHandler.sendMessage(msg);
								}else if(datas[5]==(byte) 0x57){
									//手表监听打开
									if (datas[6] == 0x00) {
										Log.i("info", "手表监听打开成功");
										MyApplication.getInstance().pushHandler.sendEmptyMessage(TCPdesignator.REFRESH_OPEN_MONITOR_OK);
									}else{
										Log.i("info", "手表监听打开失败");
										Message msg=Message.obtain();
										msg.what=TCPdesignator.REFRESH_OPEN_MONITOR_FAIL;
										msg.obj=datas[6];
										MyApplication.getInstance().pushHandler.sendMessage(msg);
									}
								}else if(datas[5]==(byte) 0x58){
									//激活设备
									if (datas[6] == 0x00) {
										// Replies to 0x58 and 0x59 are only logged, and neither
										// success nor failure posts a message.
										Log.i("info", "激活设备成功");
									}else{
										Log.i("info", "激活设备失败");
										
									}
								}else if(datas[5]==(byte) 0x59){
									//关闭设备
									if (datas[6] == 0x00) {
										Log.i("info", "关闭设备成功");
									}else{
										Log.i("info", "关闭设备失败");
										
									}
								}else if(datas[5]==(byte) 0x5A){
									//手表成功接收消息
									if (datas[6] == 0x00) {
										// This status has three outcomes. 0x00 is only logged,
										// 0x01 posts REFRESH_SEND_VOICE_OK, and any other value
										// posts REFRESH_SEND_VOICE_FAIL with the status byte.
										Log.i("info", "手表成功接收消息");
									}else if(datas[6]==(byte) 0x01){
										Log.i("info", "上传语音成功");
										MyApplication.getInstance().pushHandler.sendEmptyMessage(TCPdesignator.REFRESH_SEND_VOICE_OK);
									}else{
										Log.i("info", "上传语音失败");
										Message msg=Message.obtain();
										msg.what=TCPdesignator.REFRESH_SEND_VOICE_FAIL;
										msg.obj=datas[6];
										MyApplication.getInstance().pushHandler.sendMessage(msg);
									}
								}else if(datas[5]==(byte) 0x5B){
									//服务器下发语音
									Log.i("info", "服务器下发语音");
									// The voice push goes to issuedHandler, and voiceMsg runs only
									// when the read is longer than 11 bytes.
									Message msg=Message.obtain();
									msg.what=TCPdesignator.REFRESH_RECEIVE_VOICE;
									if(readSize>11){
										msg.obj=TCPArrayAnalysis.voiceMsg(datas,readSize);
									}
									MyApplication.getInstance().issuedHandler.sendMessage(msg);
								}else if(datas[5]==(byte) 0x5D){
									//设置急救号码（sos）
									if (datas[6] == 0x00) {
										Log.i("info", "设置急救号码（sos）成功");
										MyApplication.getInstance().pushHandler.sendEmptyMessage(TCPdesignator.REFRESH_SOS_SETTING_OK);
									}else{
										Log.i("info", "设置急救号码（sos）失败");
										Message msg=Message.obtain();
										msg.what=TCPdesignator.REFRESH_SOS_SETTING_FAIL;
										msg.obj=datas[6];
										MyApplication.getInstance().pushHandler.sendMessage(msg);
									}
								}else if(datas[5]==(byte) 0x5F){
									//报警设置
									if (datas[6] == 0x00) {
										Log.i("info", "报警设置成功");
										MyApplication.getInstance().pushHandler.sendEmptyMessage(TCPdesignator.REFRESH_ALARM_SETTING_OK);
									}else{
										Log.i("info", "报警设置失败");
										Message msg=Message.obtain();
										msg.what=TCPdesignator.REFRESH_ALARM_SETTING_FAIL;
										msg.obj=datas[6];
										MyApplication.getInstance().pushHandler.sendMessage(msg);
									}
								}else if(datas[5]==(byte) 0x60){
									//工作模式设置
									if (datas[6] == 0x00) {
										Log.i("info", "工作模式设置成功");
										MyApplication.getInstance().pushHandler.sendEmptyMessage(TCPdesignator.REFRESH_WORK_PATTERN_OK);
									}else{
										Log.i("info", "工作模式设置失败");
										Message msg=Message.obtain();
										msg.what=TCPdesignator.REFRESH_WORK_PATTERN_FAIL;
										msg.obj=datas[6];
										MyApplication.getInstance().pushHandler.sendMessage(msg);
									}
								}else if(datas[5]==(byte) 0x61){
									//服务器下发报警
									Log.i("info", "服务器下发报警");
									// The alarm push goes to issuedHandler without a status check,
									// and alarmMsg runs only when the read is longer than 11
									// bytes.
									Message msg=Message.obtain();
									msg.what=TCPdesignator.REFRESH_ALARM_MSG;
									if(readSize>11){
										msg.obj=TCPArrayAnalysis.alarmMsg(datas, readSize);
									}
									MyApplication.getInstance().issuedHandler.sendMessage(msg);
								}else if(datas[5]==(byte) 0x62){
									//手表监听关闭
									if (datas[6] == 0x00) {
										Log.i("info", "手表监听关闭成功");
										MyApplication.getInstance().pushHandler.sendEmptyMessage(TCPdesignator.REFRESH_CLOSE_MONITOR_OK);
									}else{
										Log.i("info", "手表监听关闭失败");
										Message msg=Message.obtain();
										msg.what=TCPdesignator.REFRESH_CLOSE_MONITOR_FAIL;
										msg.obj=datas[6];
										MyApplication.getInstance().pushHandler.sendMessage(msg);
									}
								}else if(datas[5]==(byte) 0x63){
									//关闭实时数据
									if (datas[6] == 0x00) {
										Log.i("info", "关闭实时数据成功");
										MyApplication.getInstance().pushHandler.sendEmptyMessage(TCPdesignator.REFRESH_CLOSE_REALTIME_DATA_OK);
									}else{
										Log.i("info", "关闭实时数据失败");
										Message msg=Message.obtain();
										msg.what=TCPdesignator.REFRESH_CLOSE_REALTIME_DATA_FAIL;
										msg.obj=datas[6];
										MyApplication.getInstance().pushHandler.sendMessage(msg);
									}
								}else if(datas[5]==(byte) 0x64){
									//关闭实时位置
									if (datas[6] == 0x00) {
										Log.i("info", "关闭实时位置成功");
										MyApplication.getInstance().pushHandler.sendEmptyMessage(TCPdesignator.REFRESH_closeRealTtimePosition_OK);
									}else{
										Log.i("info", "关闭实时位置失败");
										Message msg=Message.obtain();
										msg.what=TCPdesignator.REFRESH_closeRealTtimePosition_FAIL;
										msg.obj=datas[6];
										MyApplication.getInstance().pushHandler.sendMessage(msg);
									}
								}else if(datas[5]==(byte) 0x65){
									//设置设备GPS定位频率
									if (datas[6] == 0x00) {
										Log.i("info", "设置设备GPS定位频率成功");
										MyApplication.getInstance().pushHandler.sendEmptyMessage(TCPdesignator.REFRESH_WORK_PATTERN_GPS_OK);
									}else{
										Log.i("info", "设置设备GPS定位频率失败");
										Message msg=Message.obtain();
										msg.what=TCPdesignator.REFRESH_WORK_PATTERN_GPS_FAIL;
										msg.obj=datas[6];
										MyApplication.getInstance().pushHandler.sendMessage(msg);
									}
								}else if (datas[5]==(byte) 0x66) {
									//同步电话本
									if (datas[6] == 0x00) {
										Log.i("info", "同步电话本成功");
										MyApplication.getInstance().pushHandler.sendEmptyMessage(TCPdesignator.REFRESH_SYNC_PHONEBOOK_OK);
									} else {
										Log.i("info", "同步电话本失败");
										Message msg=Message.obtain();
										msg.what=TCPdesignator.REFRESH_SYNC_PHONEBOOK_FAIL;
										msg.obj=datas[6];
										MyApplication.getInstance().pushHandler.sendMessage(msg);
									}
								} else if (datas[5]==(byte) 0x67) {
									// 同步闹钟
									if(datas[6] == 0x00){
										Log.i("info", "同步闹钟成功");
										MyApplication.getInstance().pushHandler.sendEmptyMessage(TCPdesignator.REFRESH_SYNC_CLOCK_OK);
									} else {
										Log.i("info", "同步闹钟失败");
										Message msg=Message.obtain();
										msg.what=TCPdesignator.REFRESH_SYNC_CLOCK_FAIL;
										msg.obj=datas[6];
										MyApplication.getInstance().pushHandler.sendMessage(msg);
									}
									
								} else if (datas[5]==(byte) 0x68) {
									// 吃药提醒设置
									if(datas[6] == 0x00){
										Log.i("info", "吃药提醒设置 成功");
										MyApplication.getInstance().pushHandler.sendEmptyMessage(TCPdesignator.REFRESH_SET_MEDICINE_OK);
									} else {
										Log.i("info", "吃药提醒设置 失败");
										Message msg=Message.obtain();
										msg.what=TCPdesignator.REFRESH_SET_MEDICINE_FAIL;
										msg.obj=datas[6];
										MyApplication.getInstance().pushHandler.sendMessage(msg);
									}
								} else if (datas[5]==(byte) 0x69) {
									// 久坐提醒设置
									if(datas[6] == 0x00){
										Log.i("info", "久坐提醒设置 成功");
										MyApplication.getInstance().pushHandler.sendEmptyMessage(TCPdesignator.REFRESH_SET_OUTSIT_OK);
									} else {
										Log.i("info", "久坐提醒设置 失败");
										Message msg=Message.obtain();
										msg.what=TCPdesignator.REFRESH_SET_OUTSIT_FAIL;
										msg.obj=datas[6];
										MyApplication.getInstance().pushHandler.sendMessage(msg);
									}
								} else if (datas[5]==(byte) 0x6A) {
									// 查询话费
									if(datas[6] == 0x00){
										Log.i("info", "查询话费成功");
										Message msg=Message.obtain();
										msg.what=TCPdesignator.REFRESH_GET_CHARGE_OK;
										if(readSize>11){
											// The charge query result is parsed only when the read
											// is longer than 11 bytes. Otherwise
											// REFRESH_GET_CHARGE_OK carries a null obj.
											msg.obj=TCPArrayAnalysis.getChargeInfo(datas,readSize);
										}
										MyApplication.getInstance().pushHandler.sendMessage(msg);
									} else {
										Log.i("info", "查询话费失败");
										Message msg=Message.obtain();
										msg.what=TCPdesignator.REFRESH_GET_CHARGE_FAIL;
										msg.obj=datas[6];
										MyApplication.getInstance().pushHandler.sendMessage(msg);
									}
								}
								
							}	
							
							
					
				}
			} catch (IOException e) {
				// After an IOException the reader thread ends.
				e.printStackTrace();
				// Leaving the loop does not close the socket or clear isLogin. Only stop() does
				// both.
				break;
			}
		}
	}

	/**
	 * Replaces MyApplication's heartbeat TimerTask. It cancels the old task so it stops firing and
	 * stores a new task that is not yet scheduled. Every caller here schedules that task right
	 * after; calling this method alone leaves no heartbeat running.
	 */
	public void cancelTaskNew() {
		if (MyApplication.getInstance().task != null) {
			// cancel() stops future runs of the old task, but a run that is already in progress
			// still finishes.
			MyApplication.getInstance().task.cancel();
		}
		// Each tick runs on the Timer's own thread and only posts a Message, so the work itself
		// happens on the thread of timerHandler's Looper.
		MyApplication.getInstance().task = new TimerTask() {
			@Override
			public void run() {
				Log.e("task", "--------------------------- task ok ");
				Message message = new Message();
				// The value 1 is the only signal sent; the message carries no obj or arguments.
				message.what = 1;
				// timerHandler is read through the TCPclient that created this task each time the
				// task fires, not when the task is built. It must therefore be assigned before the
				// first tick, 10000 ms after scheduling, and a task built by one client keeps
				// posting to that client's handler.
				timerHandler.sendMessage(message);
			}
		};
	}

	/**
	 * Public and never assigned in this class, so callers must set it. The heartbeat task above
	 * posts what 1 to it on every tick.
	 */
	public Handler timerHandler;

}
