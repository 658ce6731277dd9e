package com.bralara.gpswatchtracker.tcpip;

import android.content.Context;
import android.os.Message;

import com.bralara.gpswatchtracker.app.MyApplication;
import com.bralara.gpswatchtracker.callback.LogUtil;
import com.bralara.gpswatchtracker.cmd.RequestCmd;
import com.bralara.gpswatchtracker.entity.WatchInfo;
import com.bralara.gpswatchtracker.utils.SPUtil;

/**
 * 解析推送过来的指令
 * 
 */
public class PushCmd {

	public static final int QUERY_MSG_WHAT = 0x0475;
	public static final int QUERY_VOICE_WHAT = 0x0476;
	public static final int QUERY_LOCATION_WHAT = 0x0477;
	public static final int QUERY_CHANGE_WHAT = 0x0478;
	public static final int MONITOR_WHAT = 0x28BE;

	/**
	 * Handles one line read from the socket. A null or empty line means the stream ended, so the
	 * service is marked down and restarted. Lines not starting with "server" are ignored. Other
	 * lines are split on '#': field 1 is the watch mac, 2 the type, 3 a count and 4 a result flag.
	 */
	public static void parserCmd(Context context, String Cmd) {

		SPUtil spu = SPUtil.getDefault(context);

		LogUtil.e("PushCmd", "Cmd=" + Cmd);
		/**
		 * Service is rebooted.
		 */
		if (Cmd == null || "".equals(Cmd)) {
			// isRun must be false before run(), since TcpCmd restarts a running service only when
			// isRun is false.
			SocketService.isRun = false;
			TcpCmd.getInstance(context).run();
			return;
		}
		WatchInfo watchInfo = MyApplication.getInstance().mCurrentWatch;
		if (Cmd.startsWith("server")) {

			final String[] cmds = Cmd.split("#");
			/**
			 * 有新消息,需要更新（只更新当前设置），不只是标记
			 */
			if ("alarm".equals(field(cmds, 2))) {
				// The message list is refreshed only when its view is open on the same watch. In
				// every other case the count is added to the stored unread total.
				if (MyApplication.isOnMsgView) {
					if (watchInfo != null
							&& watchInfo.getGPSWatchMac().equals(field(cmds, 1))) {
						RequestCmd rc = new RequestCmd(context);
						rc.onSuccess1(QUERY_MSG_WHAT, null);
					} else {
						parserMsg(context, field(cmds, 1), field(cmds, 3));
					}
				} else {
					parserMsg(context, field(cmds, 1), field(cmds, 3));
				}
			}
			// voice
			else if ("voice".equals(field(cmds, 2))) {
				// The voice list is refreshed whenever the voice view is open, whatever mac the
				// line names.
				if (MyApplication.isOnVoiceView) {
					LogUtil.e("parserCmd", "开始请求最新语音消息。。。");
					RequestCmd rc = new RequestCmd(context);
					rc.onSuccess1(QUERY_VOICE_WHAT, null);
				} else {
					parserVoice(context, field(cmds, 1), field(cmds, 3));
				}
			}
			// location
			else if ("location".equals(field(cmds, 2))) {
				if ("1".equals(field(cmds, 4))) {
					LogUtil.e("parserCmd", "开始请求最新位置信息。。。");
					RequestCmd rc = new RequestCmd(context);
					rc.onSuccess1(QUERY_LOCATION_WHAT, null);
				} else {
					LogUtil.e("parserCmd", "服务器没有连接上手表");
				}
			}
			// monitor
			else if ("monitor".equals(field(cmds, 2))) {
				Message msg = new Message();
				int m;
				// The handler receives what=MONITOR_WHAT, with obj as Integer 1 for a "1" flag and
				// 0 otherwise.
				if ("1".equals(field(cmds, 4))) {
					m = 1;
				} else {
					m = 0;
					LogUtil.e("parserCmd", "失败");
				}
				msg.what = MONITOR_WHAT;
				msg.obj = m;
				MyApplication.getInstance().monitorHandler.sendMessage(msg);
			}
			// Fee
			else if ("fee".equals(field(cmds, 2))) {
				LogUtil.e("parserCmd", "开始请求话费信息。。。");
				if ("fail".equals(field(cmds, 4))) {
					new RequestCmd(context).onFail1(QUERY_CHANGE_WHAT, null);
				} else {
					new RequestCmd(context).onSuccess1(QUERY_CHANGE_WHAT, null);
				}
			} else {
				LogUtil.e("parserCmd", "心跳。。。。");
			}
		}

	}

	/**
	 * Returns "" for a missing field, so short lines never throw here. A missing type falls to the
	 * heartbeat branch, and a missing count fails parseInt.
	 */
	private static String field(String[] cmds, int index) {
		return index < cmds.length ? cmds[index] : "";
	}

	/**
	 * 解析message
	 * 
	 * @param mac
	 * @param count
	 */
	public static void parserMsg(Context context, String mac, String count) {
		// Unread total is stored under mac+"alarm". For example, stored 2 and count "3" give 5. A
		// non-numeric count leaves the stored value unchanged.
		SPUtil spu = SPUtil.getDefault(context);
		String key = mac + "alarm";
		int value = spu.getIntValue(key);
		int newValue;
		try {
			newValue = Integer.parseInt(count) + value;
		} catch (NumberFormatException e) {
			LogUtil.e("parserMsg", "count=" + count);
			return;
		}
		spu.setIntValue(key, newValue);
	}

	/**
	 * 解析voice
	 * 
	 * @param mac
	 * @param count
	 */
	public static void parserVoice(Context context, String mac, String count) {

		// Same counting as parserMsg, under key mac+"voice".
		SPUtil spu = SPUtil.getDefault(context);
		String key = mac + "voice";

		int value = spu.getIntValue(key);
		int newValue;
		try {
			newValue = Integer.parseInt(count) + value;
		} catch (NumberFormatException e) {
			LogUtil.e("parserVoice", "count=" + count);
			return;
		}
		LogUtil.e("parserVoice", key + ":" + newValue);

		spu.setIntValue(key, newValue);
		LogUtil.e("parserVoice", "结果：" + spu.getIntValue(key));
	}
}
