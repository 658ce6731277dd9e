/*
 * Turns app data into request frames, one static builder per command, each returning a newly
 * allocated byte array and sharing no state with the others. Every frame starts and ends with 0x0A
 * and has this layout: byte 1 is a packet type (1, or 0 for the two builders that append raw file
 * bytes), bytes 2–3 are a length, bytes 4–5 are a main and a sub command, the body starts at byte
 * 6, and a one-byte additive checksum sits just before the closing 0x0A. Builders that take a
 * session id copy it to bytes 6–37, and those that take a watch mac copy it from byte 38, so most
 * per-command fields start at byte 70. Each builder writes its fields first, then the length
 * bytes, then the checksum, because the checksum sums bytes 1 through length−3 and must see the
 * final length.
 */
package com.bralara.gpswatchtracker.libs.tcps;

import android.util.Log;

import com.bralara.gpswatchtracker.entity.FriendInfo;
import com.bralara.gpswatchtracker.entity.GroupFriendInfo;
import com.bralara.gpswatchtracker.entity.GroupInfo;
import com.bralara.gpswatchtracker.entity.MedicineInfo;
import com.bralara.gpswatchtracker.entity.SettingInfo;
import com.bralara.gpswatchtracker.entity.UserInfo;
import com.bralara.gpswatchtracker.entity.WatchInfo;
import com.bralara.gpswatchtracker.entity.address.Person;
import com.bralara.gpswatchtracker.utils.Byte2HexUtil;

import java.util.ArrayList;

/**
 * Holds only static builders; positions a builder never writes stay zero from allocation, and
 * those zeros are the padding behind every string shorter than its slot.
 */
public class TCPCommand {

	/**
	 * 注册
	 * 
	 * @param emailStr
	 *            邮箱
	 * @param nameStr
	 *            用户名
	 * @param pwdStr
	 *            密码
	 */
	public static byte[] register(String emailStr, String nameStr, String pwdStr) {
		// 104 bytes: email in 6–69 (64 bytes), password in 70–101 (32), checksum at 102, closing
		// byte at 103.
		byte[] data = new byte[31 + 31 + 32 + 10];
		data[0] = 10;
		data[1] = 1;
		data[4] = 1;
		// Main command 1, sub command 0x01; login and loginForMore build the same layout and
		// differ only in this byte.
		data[5] = (byte) 0x01;

		// String.getBytes() uses the platform charset, UTF-8 on Android, so a non-ASCII character
		// takes several bytes; the copy is not truncated, so the email must fit its 64 bytes or it
		// runs into the password slot, and a copy past index 103 throws
		// ArrayIndexOutOfBoundsException.
		byte[] email = emailStr.getBytes();
		for (int i = 0; i < email.length; i++) {
			data[i + 6] = email[i];
		}
		// Password fills 70–101; a shorter one leaves the rest of its slot zero.
		byte[] pwd = pwdStr.getBytes();
		for (int i = 0; i < pwd.length; i++) {
			data[i + 70] = pwd[i];
		}
		// Length value 98 is the frame size minus six: the start byte, the type byte, both length
		// bytes, the checksum and the end byte. Every builder that returns a frame writes only
		// elements 0 and 1 of the converted int here.
		data[2] = Byte2HexUtil.intToBytes(31 + 31 + 32 + 4)[0];
		data[3] = Byte2HexUtil.intToBytes(31 + 31 + 32 + 4)[1];

		// Checksum: adds bytes 1 through 101 into byte 102, which starts at zero; Java byte
		// addition keeps only the low 8 bits, so a running total of 300 is stored as 44. It runs
		// after the length bytes are set because they are part of the sum.
		for (int i = 1; i < data.length - 2; i++) {
			data[data.length - 2] += data[i];
		}

		// The end byte lies outside the checksum range, so it can be written last.
		data[data.length - 1] = 10;
		return data;
	}

	/**
	 * 登录
	 * 
	 * @param emailStr
	 *            手机号
	 * @param pwdStr
	 *            密码
	 */
	public static byte[] login(String emailStr, String pwdStr) {
		// Same 104-byte layout as register: first string in bytes 6–69, password in 70–101,
		// checksum 102, end 103.
		byte[] data = new byte[31 + 31 + 32 + 10];
		data[0] = 10;
		data[1] = 1;
		data[4] = 1;
		// Sub command 0x02 is the only byte that differs from loginForMore.
		data[5] = (byte) 0x02;

		byte[] email = emailStr.getBytes();
		for (int i = 0; i < email.length; i++) {
			data[i + 6] = email[i];
		}
		byte[] pwd = pwdStr.getBytes();
		for (int i = 0; i < pwd.length; i++) {
			data[i + 70] = pwd[i];
		}
		data[2] = Byte2HexUtil.intToBytes(31 + 31 + 32 + 4)[0];
		data[3] = Byte2HexUtil.intToBytes(31 + 31 + 32 + 4)[1];

		for (int i = 1; i < data.length - 2; i++) {
			data[data.length - 2] += data[i];
		}
		data[data.length - 1] = 10;
		return data;
	}

	/**
	 * 更多用户登录
	 * 
	 * @param emailStr
	 *            手机号
	 * @param pwdStr
	 *            密码
	 */
	public static byte[] loginForMore(String emailStr, String pwdStr) {
		// Identical to login except that byte 5 carries sub command 0x03.
		byte[] data = new byte[31 + 31 + 32 + 10];
		data[0] = 10;
		data[1] = 1;
		data[4] = 1;
		data[5] = (byte) 0x03;

		byte[] email = emailStr.getBytes();
		for (int i = 0; i < email.length; i++) {
			data[i + 6] = email[i];
		}
		byte[] pwd = pwdStr.getBytes();
		for (int i = 0; i < pwd.length; i++) {
			data[i + 70] = pwd[i];
		}
		data[2] = Byte2HexUtil.intToBytes(31 + 31 + 32 + 4)[0];
		data[3] = Byte2HexUtil.intToBytes(31 + 31 + 32 + 4)[1];

		for (int i = 1; i < data.length - 2; i++) {
			data[data.length - 2] += data[i];
		}
		data[data.length - 1] = 10;
		return data;
	}

	/**
	 * 发送心跳包
	 */
	public static byte[] sendHeartbeatPacket(byte[] sid) {
		// 40 bytes: session id in 6–37, checksum at 38, end at 39.
		byte[] data = new byte[32 + 2 + 4 + 2];
		// 数据包起始为0x0A
		data[0] = 10;
		// 数据包类型
		data[1] = 1;
		// 主指令、子指令
		data[4] = 1;
		data[5] = (byte) 0x04;

		// 会话id
		for (int i = 0; i < sid.length; i++) {
			// sid is copied whole with no length check, so it must be at most 32 bytes to stay
			// clear of byte 38; the same holds in every builder that takes a session id.
			data[i + 6] = sid[i];
		}

		// Length value 34 equals the 40-byte frame minus six.
		data[2] = Byte2HexUtil.intToBytes(32 + 2)[0];
		data[3] = Byte2HexUtil.intToBytes(32 + 2)[1];

		// Checksum over bytes 1–37, stored in byte 38 with 8-bit wraparound.
		for (int i = 1; i < data.length - 2; i++) {
			data[data.length - 2] += data[i];
		}
		data[data.length - 1] = 10;
		// Hex dump of the finished frame under log tag info; it is logged after the checksum and
		// end byte are set, so the dump matches what is returned.
		Log.i("info", Byte2HexUtil.byte2Hex(data));
		return data;
	}

	/**
	 * 设置个人信息
	 */
	public static byte[] setUpPersonalInfo(byte[] sid, UserInfo user) {
		// 129 bytes: name 38–101, four one-byte fields 102–105, phone 106–123 (18 bytes), birthday
		// 124–126, checksum 127, end 128.
		byte[] data = new byte[32 + 64 + 3 + 21 + 3 + 4 + 2];
		// 数据包起始为0x0A
		data[0] = 10;
		// 数据包类型
		data[1] = 1;
		// 主指令、子指令
		data[4] = 1;
		data[5] = (byte) 0x05;

		// 会话id
		for (int i = 0; i < sid.length; i++) {
			data[i + 6] = sid[i];
		}
		// 名字
		byte[] sChar = user.getName().getBytes();
		// Name bytes are UTF-8 on Android, so 21 three-byte characters (63 bytes) fit the 64-byte
		// slot, while 22 (66 bytes) would run past it into the one-byte fields that follow.
		for (int i = 0; i < sChar.length; i++) {
			data[i + 32 + 6] = sChar[i];
		}
		// 性别
		data[32 + 64 + 6] = (byte) user.getSex();
		// 年龄
		data[32 + 64 + 6 + 1] = (byte) user.getAge();
		// 身高
		data[32 + 64 + 6 + 2] = (byte) user.getHeight();
		// 体重
		data[32 + 64 + 6 + 3] = (byte) user.getWeight();
		// 手机号
		byte[] phoneChar = user.getPhone().getBytes();
		// Phone bytes start at 106 and must fit the 18 bytes before the birthday at 124.
		for (int i = 0; i < phoneChar.length; i++) {
			data[32 + 64 + 6 + 4 + i] = phoneChar[i];
		}
		// 生日
		String[] b = user.getBirthday().split("-", -1);
		// Birthday must split on '-' into year, month and day; the year is sent as an offset from
		// 1900, so 1990 becomes 90, and a month of "05" parses to 5. A missing part throws
		// ArrayIndexOutOfBoundsException, and a non-numeric one throws NumberFormatException.
		data[32 + 64 + 6 + 4 + 18] = (byte) (Integer.parseInt(b[0]) - 1900);
		data[32 + 64 + 6 + 4 + 18 + 1] = (byte) Integer.parseInt(b[1]);
		data[32 + 64 + 6 + 4 + 18 + 2] = (byte) Integer.parseInt(b[2]);
		// Length value 123 equals 129 minus six.
		data[2] = Byte2HexUtil.intToBytes(32 + 64 + 3 + 21 + 3)[0];
		data[3] = Byte2HexUtil.intToBytes(32 + 64 + 3 + 21 + 3)[1];

		for (int i = 1; i < data.length - 2; i++) {
			data[data.length - 2] += data[i];
		}
		data[data.length - 1] = 10;
		Log.i("info", Byte2HexUtil.byte2Hex(data));
		return data;
	}

	/**
	 * 修改密码
	 * 
	 * @param sid
	 *            会话id
	 * @param pwdStr
	 *            旧密码
	 * @param newPwdStr
	 *            新密码
	 */
	public static byte[] changePwd(byte[] sid, String pwdStr, String newPwdStr) {
		// 104 bytes like register, but bytes 6–37 hold the session id, 38–69 the old password and
		// 70–101 the new one.
		byte[] data = new byte[31 + 31 + 32 + 10];
		data[0] = 10;
		data[1] = 1;
		data[4] = 1;
		data[5] = (byte) 0x06;

		// 会话id
		for (int i = 0; i < sid.length; i++) {
			data[i + 6] = sid[i];
		}
		// Old password starts right after the 32-byte session id, at 38, and must fit in 32 bytes.
		byte[] pwd = pwdStr.getBytes();
		for (int i = 0; i < pwd.length; i++) {
			data[i + 32 + 6] = pwd[i];
		}
		// New password occupies 70–101, the same slot that register and login use for their
		// password.
		byte[] newPwd = newPwdStr.getBytes();
		for (int i = 0; i < newPwd.length; i++) {
			data[i + 70] = newPwd[i];
		}
		// Length 98, as in register.
		data[2] = Byte2HexUtil.intToBytes(31 + 31 + 32 + 4)[0];
		data[3] = Byte2HexUtil.intToBytes(31 + 31 + 32 + 4)[1];

		for (int i = 1; i < data.length - 2; i++) {
			data[data.length - 2] += data[i];
		}
		data[data.length - 1] = 10;
		return data;
	}

	/**
	 * 获取历史步数数据
	 * 
	 * @param sid
	 *            会话id
	 * @param mac
	 *            手表mac号
	 * @param year
	 *            年
	 * @param month
	 *            月
	 */
	public static byte[] getHistoryStepData(byte[] sid, String mac, int year,
			int month) {
		// 74 bytes: session id 6–37, mac 38–69, year at 70, month at 71, checksum 72, end 73;
		// length field 68.
		byte[] data = new byte[32 + 34 + 2 + 4 + 2];
		data[0] = 10;
		data[1] = 1;
		data[2] = 0;
		data[3] = 0;
		data[4] = 1;
		// Sub command 0x07; getHistorySleepData builds the identical frame with 0x08.
		data[5] = (byte) 0x07;

		// 会话id
		for (int i = 0; i < sid.length; i++) {
			data[i + 6] = sid[i];
		}
		// GPS手表mac号
		byte[] sChar = mac.getBytes();
		// The mac string starts at 38, just after the session id, and has 32 bytes before byte 70;
		// every mac-carrying builder uses this offset.
		for (int i = 0; i < sChar.length; i++) {
			data[i + 38] = sChar[i];
		}
		// 年
		data[70] = (byte) year;
		// 月
		data[71] = (byte) month;
		// year and month were cast to byte above, keeping only their low 8 bits: month 12 is sent
		// as 0x0C, while a four-digit year keeps only its low byte.
		data[2] = Byte2HexUtil.intToBytes(32 + 34 + 2)[0];
		data[3] = Byte2HexUtil.intToBytes(32 + 34 + 2)[1];

		// Checksum covers bytes 1–71, including year and month, and lands in byte 72.
		for (int i = 1; i < data.length - 2; i++) {
			data[data.length - 2] += data[i];
		}
		data[data.length - 1] = 10;
		Log.i("info", Byte2HexUtil.byte2Hex(data));
		return data;
	}

	/**
	 * 获取历史睡眠数据
	 * 
	 * @param sid
	 *            会话id
	 * @param mac
	 *            手表mac号
	 * @param year
	 *            年
	 * @param month
	 *            月
	 */
	public static byte[] getHistorySleepData(byte[] sid, String mac, int year,
			int month) {
		// Same 74-byte layout as getHistoryStepData; only sub command 0x08 differs.
		byte[] data = new byte[32 + 34 + 2 + 4 + 2];
		data[0] = 10;
		data[1] = 1;
		data[2] = 0;
		data[3] = 0;
		data[4] = 1;
		data[5] = (byte) 0x08;

		// 会话id
		for (int i = 0; i < sid.length; i++) {
			data[i + 6] = sid[i];
		}
		// GPS手表mac号
		byte[] sChar = mac.getBytes();
		for (int i = 0; i < sChar.length; i++) {
			data[i + 38] = sChar[i];
		}
		// 年
		data[70] = (byte) year;
		// 月
		data[71] = (byte) month;
		data[2] = Byte2HexUtil.intToBytes(32 + 34 + 2)[0];
		data[3] = Byte2HexUtil.intToBytes(32 + 34 + 2)[1];

		for (int i = 1; i < data.length - 2; i++) {
			data[data.length - 2] += data[i];
		}
		data[data.length - 1] = 10;
		Log.i("info", Byte2HexUtil.byte2Hex(data));
		return data;
	}

	/**
	 * 获取个人信息
	 */
	public static byte[] getPersonalInfo(byte[] sid) {
		// 40-byte frame carrying only the session id, under sub command 0x09; it has the same
		// shape as the heartbeat and getDevice.
		byte[] data = new byte[32 + 2 + 4 + 2];
		data[0] = 10;
		data[1] = 1;
		data[2] = 0;
		data[3] = 0;
		data[4] = 1;
		data[5] = (byte) 0x09;

		// 会话id
		for (int i = 0; i < sid.length; i++) {
			data[i + 6] = sid[i];
		}

		data[2] = Byte2HexUtil.intToBytes(32 + 2)[0];
		data[3] = Byte2HexUtil.intToBytes(32 + 2)[1];

		for (int i = 1; i < data.length - 2; i++) {
			data[data.length - 2] += data[i];
		}
		data[data.length - 1] = 10;
		Log.i("info", Byte2HexUtil.byte2Hex(data));
		return data;
	}

	/**
	 * 绑定设备
	 * 
	 * @param sid
	 *            会话id
	 * @param mac
	 *            手表mac
	 * @param type
	 *            绑定的设备的类型
	 */
	public static byte[] biddingDevice(byte[] sid, String mac, int type) {
		// 73 bytes: session id, mac at 38–69, device type at 70, checksum 71, end 72.
		byte[] data = new byte[32 + 34 + 1 + 4 + 2];
		data[0] = 10;
		data[1] = 1;
		data[2] = 0;
		data[3] = 0;
		data[4] = 1;
		// Sub command 0x0A; biddingDeviceForMoreUser builds the same frame with 0x10.
		data[5] = (byte) 0x0A;

		// 会话id
		for (int i = 0; i < sid.length; i++) {
			data[i + 6] = sid[i];
		}
		// GPS手表mac号
		byte[] sChar = mac.getBytes();
		for (int i = 0; i < sChar.length; i++) {
			data[i + 38] = sChar[i];
		}
		// 类型
		data[32 + 34 + 4] = (byte) type;
		// Length 67 = 73 − 6.
		data[2] = Byte2HexUtil.intToBytes(32 + 34 + 1)[0];
		data[3] = Byte2HexUtil.intToBytes(32 + 34 + 1)[1];

		for (int i = 1; i < data.length - 2; i++) {
			data[data.length - 2] += data[i];
		}
		data[data.length - 1] = 10;
		Log.i("info", Byte2HexUtil.byte2Hex(data));
		return data;
	}

	/**
	 * 获取绑定设备表
	 * 
	 * @param sid
	 *            会话id
	 */
	public static byte[] getDevice(byte[] sid) {

		// Same 40-byte session-only frame as getPersonalInfo, with sub command 0x0B.
		byte[] data = new byte[32 + 2 + 4 + 2];
		data[0] = 10;
		data[1] = 1;
		data[2] = 0;
		data[3] = 0;
		data[4] = 1;
		data[5] = (byte) 0x0B;

		// 会话id
		for (int i = 0; i < sid.length; i++) {
			data[i + 6] = sid[i];
		}

		data[2] = Byte2HexUtil.intToBytes(32 + 2)[0];
		data[3] = Byte2HexUtil.intToBytes(32 + 2)[1];

		for (int i = 1; i < data.length - 2; i++) {
			data[data.length - 2] += data[i];
		}
		data[data.length - 1] = 10;
		Log.i("info", Byte2HexUtil.byte2Hex(data));
		return data;

	}

	/**
	 * 解除绑定
	 * 
	 * @param sid
	 *            会话id
	 * @param mac
	 *            手表mac
	 */

	public static byte[] removeBiddingDevice(byte[] sid, String mac) {
		// 72 bytes: session id and mac only, checksum at 70, end at 71; length field 66 = 72 − 6.
		byte[] data = new byte[32 + 34 + 4 + 2];
		data[0] = 10;
		data[1] = 1;
		data[2] = 0;
		data[3] = 0;
		data[4] = 1;
		data[5] = (byte) 0x0C;

		// 会话id
		for (int i = 0; i < sid.length; i++) {
			data[i + 6] = sid[i];
		}
		// GPS手表mac号
		byte[] sChar = mac.getBytes();
		for (int i = 0; i < sChar.length; i++) {
			data[i + 38] = sChar[i];
		}

		data[2] = Byte2HexUtil.intToBytes(32 + 34)[0];
		data[3] = Byte2HexUtil.intToBytes(32 + 34)[1];

		for (int i = 1; i < data.length - 2; i++) {
			data[data.length - 2] += data[i];
		}
		data[data.length - 1] = 10;
		Log.i("info", Byte2HexUtil.byte2Hex(data));
		return data;

	}

	/**
	 * 上传头像
	 */

	public static byte[] sendHeadPortrait(byte[] sid, String photoName,
			byte[] datas) {
		// The frame grows with the payload: for n bytes of image data it is 105 + n long, with the
		// file name at 38–101, a 0xFF marker at 102, the data at 103 to 102 + n, the checksum at
		// 103 + n and the end byte at 104 + n.
		byte[] data = new byte[32 + 64 + 3 + datas.length + 4 + 2];
		data[0] = 10;
		// Packet type 0 here, where most builders use 1; sendVoice also uses 0 and likewise
		// appends raw bytes behind a 0xFF marker.
		data[1] = 0;
		data[2] = 0;
		data[3] = 0;
		data[4] = 1;
		data[5] = (byte) 0x0D;
		
		// 会话id
		for (int i = 0; i < sid.length; i++) {
			data[i + 6] = sid[i];
		}
		// 文件名
		byte[] vChar = photoName.getBytes();
		for (int i = 0; i < vChar.length; i++) {
			data[i + 32 + 6] = vChar[i];
		}
		// 数据接收标志
		data[32 + 64 + 6] = (byte) 0xff;
		// j starts at 103, the first byte after the marker, and advances once per copied byte.
		int j = 32 + 64 + 6 + 1;
		for (int i = 0; i < datas.length; i++) {
			data[j++] = datas[i];
		}
		// Length value 99 + n, so a 1,000-byte image gives 1,099; only elements 0 and 1 of the
		// converted int are written.
		data[2] = Byte2HexUtil.intToBytes(32 + 64 + 3 + datas.length)[0];
		data[3] = Byte2HexUtil.intToBytes(32 + 64 + 3 + datas.length)[1];
		// The checksum also sums every payload byte, so its cost grows with the image size.
		for (int i = 1; i < data.length - 2; i++) {
			data[data.length - 2] += data[i];
		}
		data[data.length - 1] = 10;
		Log.i("info", Byte2HexUtil.byte2Hex(data));
		return data;
	}

	/**
	 * 获取历史轨迹
	 */

	public static byte[] getHistoryTrack(byte[] sid, String mac, String date) {
		// 82 bytes: mac at 38–69, a 10-byte date string at 70–79, checksum 80, end 81; length
		// field 76.
		byte[] data = new byte[32 + 34 + 10 + 4 + 2];
		data[0] = 10;
		data[1] = 1;
		data[2] = 0;
		data[3] = 0;
		data[4] = 1;
		data[5] = (byte) 0x0E;

		// 会话id
		for (int i = 0; i < sid.length; i++) {
			data[i + 6] = sid[i];
		}
		// GPS手表mac号
		byte[] sChar = mac.getBytes();
		for (int i = 0; i < sChar.length; i++) {
			data[i + 38] = sChar[i];
		}

		// 日期
		byte[] dChar = date.getBytes();
		// Date bytes are copied as given; a ten-character ASCII date fills its slot exactly.
		for (int i = 0; i < dChar.length; i++) {
			data[i + 32 + 34 + 4] = dChar[i];
		}

		data[2] = Byte2HexUtil.intToBytes(32 + 34 + 10)[0];
		data[3] = Byte2HexUtil.intToBytes(32 + 34 + 10)[1];

		for (int i = 1; i < data.length - 2; i++) {
			data[data.length - 2] += data[i];
		}
		data[data.length - 1] = 10;
		Log.i("info", Byte2HexUtil.byte2Hex(data));
		return data;

	}

	/**
	 * 获取最后一次有效定位信息
	 */
	public static byte[] getLastPosition(byte[] sid, String mac) {
		// 74 bytes: session id, and mac at 38–69; bytes 70 and 71 stay zero, the checksum sits at
		// 72 and the end byte at 73, while the length field carries 66. getWatchInfo, getFriends,
		// getGroupInfos, getPhoneBook, getCharge and the mac-only main-command-2 switches share
		// this shape.
		byte[] data = new byte[32 + 34 + 2 + 4 + 2];
		data[0] = 10;
		data[1] = 1;
		data[2] = 0;
		data[3] = 0;
		data[4] = 1;
		data[5] = (byte) 0x0F;

		// 会话id
		for (int i = 0; i < sid.length; i++) {
			data[i + 6] = sid[i];
		}
		// GPS手表mac号
		byte[] sChar = mac.getBytes();
		for (int i = 0; i < sChar.length; i++) {
			data[i + 38] = sChar[i];
		}

		data[2] = Byte2HexUtil.intToBytes(32 + 34)[0];
		data[3] = Byte2HexUtil.intToBytes(32 + 34)[1];

		for (int i = 1; i < data.length - 2; i++) {
			data[data.length - 2] += data[i];
		}
		data[data.length - 1] = 10;
		Log.i("info", Byte2HexUtil.byte2Hex(data));
		return data;
	}

	/**
	 * 给更多用户绑定设备
	 */
	public static byte[] biddingDeviceForMoreUser(byte[] sid, String mac,
			int type) {
		// Same 73-byte frame as biddingDevice, under sub command 0x10.
		byte[] data = new byte[32 + 34 + 1 + 4 + 2];
		data[0] = 10;
		data[1] = 1;
		data[2] = 0;
		data[3] = 0;
		data[4] = 1;
		data[5] = (byte) 0x10;

		// 会话id
		for (int i = 0; i < sid.length; i++) {
			data[i + 6] = sid[i];
		}
		// GPS手表mac号
		byte[] sChar = mac.getBytes();
		for (int i = 0; i < sChar.length; i++) {
			data[i + 38] = sChar[i];
		}
		// 类型
		data[32 + 34 + 4] = (byte) type;
		data[2] = Byte2HexUtil.intToBytes(32 + 34 + 1)[0];
		data[3] = Byte2HexUtil.intToBytes(32 + 34 + 1)[1];

		for (int i = 1; i < data.length - 2; i++) {
			data[data.length - 2] += data[i];
		}
		data[data.length - 1] = 10;
		Log.i("info", Byte2HexUtil.byte2Hex(data));
		return data;
	}

	/**
	 * 设置要下发的手表信息
	 */
	public static byte[] updateWatchInfo(byte[] sid, WatchInfo watch) {
		// 135 bytes: step, age, weight, sex and height at 70–74, phone 75–92, name 93–112,
		// birthday 113–115, connection byte 116, connection name 117–132, checksum 133, end 134.
		byte[] data = new byte[32 + 34 + 1 + 1 + 1 + 1 + 1 + 18 + 20 + 3 + 1
				+ 16 + 4 + 2];
		data[0] = 10;
		data[1] = 1;
		data[2] = 0;
		data[3] = 0;
		data[4] = 1;
		data[5] = (byte) 0x12;

		// 会话id
		for (int i = 0; i < sid.length; i++) {
			data[i + 6] = sid[i];
		}

		// GPS手表mac号
		byte[] sChar = watch.getGPSWatchMac().getBytes();
		for (int i = 0; i < sChar.length; i++) {
			data[i + 38] = sChar[i];
		}

		// Step, weight and height arrive as strings and are parsed with Integer.parseInt, which
		// throws NumberFormatException on empty or non-numeric text; the (byte) cast then keeps
		// the low 8 bits, so a height of 170 is sent as 0xAA.
		data[70] = (byte) Integer.parseInt(watch.getStep());
		data[71] = (byte) watch.getAge();
		data[72] = (byte) Integer.parseInt(watch.getWeight());
		data[73] = (byte) watch.getSex();
		data[74] = (byte) Integer.parseInt(watch.getHeight());

		// Phone starts at 75 and has 18 bytes before the name at 93.
		byte[] phoneChar = watch.getPhone().getBytes();
		for (int i = 0; i < phoneChar.length; i++) {
			data[i + 75] = phoneChar[i];
		}

		byte[] sChar2 = watch.getName().getBytes();
		// Math.min caps the name at 20 bytes, so a 25-byte name sends only its first 20 bytes and
		// cannot reach the birthday at 113; the offset i + 92 + 1 starts it at 93.
		for (int i = 0; i < Math.min(sChar2.length, 20); i++) {
			data[i + 92 + 1] = sChar2[i];
		}

		// Same encoding as setUpPersonalInfo (year minus 1900, then month and day), written to
		// 113–115.
		String[] b = watch.getBirthday().split("-", -1);
		data[113] = (byte) (Integer.parseInt(b[0]) - 1900);
		data[114] = (byte) Integer.parseInt(b[1]);
		data[115] = (byte) Integer.parseInt(b[2]);
		// Logs the three birthday bytes as signed decimals before the rest of the frame is
		// finished.
		Log.i("info", "年：" + data[113] + "，月：" + data[114]
				+ "，日：" + data[115]);

		data[116] = (byte) watch.getConnection();

		byte[] sChar3 = watch.getConnectionName().getBytes();
		// Connection name is capped at 16 bytes, so it ends at 132, just before the checksum.
		for (int i = 0; i < Math.min(sChar3.length, 16); i++) {
			data[i + 117] = sChar3[i];
		}

		// Length 129 = 135 − 6.
		data[2] = Byte2HexUtil
				.intToBytes(32 + 34 + 1 + 1 + 1 + 1 + 1 + 18 + 20 + 3 + 1 + 16)[0];
		data[3] = Byte2HexUtil
				.intToBytes(32 + 34 + 1 + 1 + 1 + 1 + 1 + 18 + 20 + 3 + 1 + 16)[1];

		for (int i = 1; i < data.length - 2; i++) {
			data[data.length - 2] += data[i];
		}
		data[data.length - 1] = 10;
		Log.i("info", Byte2HexUtil.byte2Hex(data));
		return data;
	}

	/**
	 * 获取下发的手表信息
	 */
	public static byte[] getWatchInfo(byte[] sid, String mac) {
		// Mac-only 74-byte frame, sub command 0x13.
		byte[] data = new byte[32 + 34 + 2 + 4 + 2];
		data[0] = 10;
		data[1] = 1;
		data[2] = 0;
		data[3] = 0;
		data[4] = 1;
		data[5] = (byte) 0x13;

		// 会话id
		for (int i = 0; i < sid.length; i++) {
			data[i + 6] = sid[i];
		}
		// GPS手表mac号
		byte[] sChar = mac.getBytes();
		for (int i = 0; i < sChar.length; i++) {
			data[i + 38] = sChar[i];
		}

		data[2] = Byte2HexUtil.intToBytes(32 + 34)[0];
		data[3] = Byte2HexUtil.intToBytes(32 + 34)[1];

		for (int i = 1; i < data.length - 2; i++) {
			data[data.length - 2] += data[i];
		}
		data[data.length - 1] = 10;
		Log.i("info", Byte2HexUtil.byte2Hex(data));
		return data;
	}

	/**
	 * 获取好友表
	 * 
	 * @param sid
	 *            会话id
	 * @param GPSWatchMac
	 *            手表mac号
	 */
	public static byte[] getFriends(byte[] sid, String GPSWatchMac) {
		// Mac-only 74-byte frame, sub command 0x14.
		byte[] data = new byte[32 + 34 + 2 + 4 + 2];
		data[0] = 10;
		data[1] = 1;
		data[2] = 0;
		data[3] = 0;
		data[4] = 1;
		data[5] = (byte) 0x14;

		// 会话id
		for (int i = 0; i < sid.length; i++) {
			data[i + 6] = sid[i];
		}
		// GPS手表mac号
		byte[] sChar = GPSWatchMac.getBytes();
		for (int i = 0; i < sChar.length; i++) {
			data[i + 38] = sChar[i];
		}

		data[2] = Byte2HexUtil.intToBytes(32 + 34)[0];
		data[3] = Byte2HexUtil.intToBytes(32 + 34)[1];

		for (int i = 1; i < data.length - 2; i++) {
			data[data.length - 2] += data[i];
		}
		data[data.length - 1] = 10;
		Log.i("info", Byte2HexUtil.byte2Hex(data));
		return data;
	}

	/**
	 * 删除好友
	 */
	public static byte[] deleteFriendInfo(byte[] sid, FriendInfo friend) {
		// 76 bytes: mac at 38–69, friend id as four bytes at 70–73, checksum 74, end 75; length
		// field 70.
		byte[] data = new byte[32 + 34 + 4 + 4 + 2];
		data[0] = 10;
		data[1] = 1;
		data[2] = 0;
		data[3] = 0;
		data[4] = 1;
		data[5] = (byte) 0x15;

		// 会话id
		for (int i = 0; i < sid.length; i++) {
			data[i + 6] = sid[i];
		}

		// GPS手表mac号
		byte[] sChar = friend.getGPSWatchMac().getBytes();
		for (int i = 0; i < sChar.length; i++) {
			data[i + 38] = sChar[i];
		}
		// 好友id
		byte[] sChar1 = Byte2HexUtil.intToBytes(friend.getFriendID());
		// Friend id goes into 70–73 in the byte order that Byte2HexUtil.intToBytes produces.
		for (int i = 0; i < sChar1.length; i++) {
			data[i + 32 + 34 + 4] = sChar1[i];
		}
		data[2] = Byte2HexUtil.intToBytes(32 + 34 + 4)[0];
		data[3] = Byte2HexUtil.intToBytes(32 + 34 + 4)[1];

		for (int i = 1; i < data.length - 2; i++) {
			data[data.length - 2] += data[i];
		}
		data[data.length - 1] = 10;
		Log.i("info", Byte2HexUtil.byte2Hex(data));
		return data;
	}

	/**
	 * 获取群信息
	 * 
	 * @param sid
	 *            会话id
	 * @param GPSWatchMac
	 *            手表mac号
	 */
	public static byte[] getGroupInfos(byte[] sid, String GPSWatchMac) {
		// Mac-only 74-byte frame, sub command 0x16.
		byte[] data = new byte[32 + 34 + 2 + 4 + 2];
		data[0] = 10;
		data[1] = 1;
		data[2] = 0;
		data[3] = 0;
		data[4] = 1;
		data[5] = (byte) 0x16;

		// 会话id
		for (int i = 0; i < sid.length; i++) {
			data[i + 6] = sid[i];
		}
		// GPS手表mac号
		byte[] sChar = GPSWatchMac.getBytes();
		for (int i = 0; i < sChar.length; i++) {
			data[i + 38] = sChar[i];
		}

		data[2] = Byte2HexUtil.intToBytes(32 + 34)[0];
		data[3] = Byte2HexUtil.intToBytes(32 + 34)[1];

		for (int i = 1; i < data.length - 2; i++) {
			data[data.length - 2] += data[i];
		}
		data[data.length - 1] = 10;
		Log.i("info", Byte2HexUtil.byte2Hex(data));
		return data;
	}

	/**
	 * 添加群
	 */
	public static byte[] addGroupInfo(byte[] sid, GroupInfo group) {
		// 104 bytes: mac at 38–69, group name at 70–101 (32 bytes), checksum 102, end 103; length
		// field 98.
		byte[] data = new byte[32 + 34 + 32 + 4 + 2];
		data[0] = 10;
		data[1] = 1;
		data[2] = 0;
		data[3] = 0;
		data[4] = 1;
		data[5] = (byte) 0x1A;

		// 会话id
		for (int i = 0; i < sid.length; i++) {
			data[i + 6] = sid[i];
		}
		// GPS手表mac号
		byte[] sChar = group.getGPSWatchMac().getBytes();
		for (int i = 0; i < sChar.length; i++) {
			data[i + 38] = sChar[i];
		}
		// 群名
		byte[] sChar1 = group.getGroupName().getBytes();
		// Group name is not truncated and must fit 32 bytes, which is ten three-byte UTF-8
		// characters with two bytes to spare.
		for (int i = 0; i < sChar1.length; i++) {
			data[i + 32 + 34 + 4] = sChar1[i];
		}
		data[2] = Byte2HexUtil.intToBytes(32 + 34 + 32)[0];
		data[3] = Byte2HexUtil.intToBytes(32 + 34 + 32)[1];

		for (int i = 1; i < data.length - 2; i++) {
			data[data.length - 2] += data[i];
		}
		data[data.length - 1] = 10;
		Log.i("info", Byte2HexUtil.byte2Hex(data));
		return data;
	}

	/**
	 * 删除群
	 */
	public static byte[] deleteGroupInfo(byte[] sid, GroupInfo group) {
		// Same 76-byte layout as deleteFriendInfo, but it carries the group id at 70–73 under sub
		// command 0x1B.
		byte[] data = new byte[32 + 34 + 4 + 4 + 2];
		data[0] = 10;
		data[1] = 1;
		data[2] = 0;
		data[3] = 0;
		data[4] = 1;
		data[5] = (byte) 0x1B;

		// 会话id
		for (int i = 0; i < sid.length; i++) {
			data[i + 6] = sid[i];
		}
		// GPS手表mac号
		byte[] sChar = group.getGPSWatchMac().getBytes();
		for (int i = 0; i < sChar.length; i++) {
			data[i + 38] = sChar[i];
		}
		// 群id
		byte[] sChar1 = Byte2HexUtil.intToBytes(group.getGroupID());
		for (int i = 0; i < sChar1.length; i++) {
			data[i + 32 + 34 + 4] = sChar1[i];
		}

		data[2] = Byte2HexUtil.intToBytes(32 + 34 + 4)[0];
		data[3] = Byte2HexUtil.intToBytes(32 + 34 + 4)[1];

		for (int i = 1; i < data.length - 2; i++) {
			data[data.length - 2] += data[i];
		}
		data[data.length - 1] = 10;
		Log.i("info", Byte2HexUtil.byte2Hex(data));
		return data;
	}

	/**
	 * 获取群成员
	 */
	public static byte[] getGroupFriendInfos(byte[] sid, GroupInfo group) {
		// Same 76-byte layout as deleteGroupInfo, under sub command 0x17.
		byte[] data = new byte[32 + 34 + 4 + 4 + 2];
		data[0] = 10;
		data[1] = 1;
		data[2] = 0;
		data[3] = 0;
		data[4] = 1;
		data[5] = (byte) 0x17;

		// 会话id
		for (int i = 0; i < sid.length; i++) {
			data[i + 6] = sid[i];
		}
		// GPS手表mac号
		byte[] sChar = group.getGPSWatchMac().getBytes();
		for (int i = 0; i < sChar.length; i++) {
			data[i + 38] = sChar[i];
		}
		// 群id
		byte[] sChar1 = Byte2HexUtil.intToBytes(group.getGroupID());
		// Group id bytes 0–3 fill 70–73 in the order intToBytes returns them.
		data[32 + 34 + 4] = sChar1[0];
		data[32 + 34 + 5] = sChar1[1];
		data[32 + 34 + 6] = sChar1[2];
		data[32 + 34 + 7] = sChar1[3];

		data[2] = Byte2HexUtil.intToBytes(32 + 34 + 4)[0];
		data[3] = Byte2HexUtil.intToBytes(32 + 34 + 4)[1];

		for (int i = 1; i < data.length - 2; i++) {
			data[data.length - 2] += data[i];
		}
		data[data.length - 1] = 10;
		Log.i("info", Byte2HexUtil.byte2Hex(data));
		return data;
	}

	/**
	 * 加入群成员
	 */
	public static byte[] addGroupFriendInfo(byte[] sid, GroupInfo group,
			FriendInfo friend) {
		// 80 bytes: mac at 38–69, group id 70–73, friend id 74–77, checksum 78, end 79; length
		// field 74.
		byte[] data = new byte[32 + 34 + 8 + 4 + 2];
		data[0] = 10;
		data[1] = 1;
		data[2] = 0;
		data[3] = 0;
		data[4] = 1;
		data[5] = (byte) 0x18;

		// 会话id
		for (int i = 0; i < sid.length; i++) {
			data[i + 6] = sid[i];
		}
		// GPS手表mac号
		byte[] sChar = group.getGPSWatchMac().getBytes();
		for (int i = 0; i < sChar.length; i++) {
			data[i + 38] = sChar[i];
		}
		// 群id
		byte[] sChar1 = Byte2HexUtil.intToBytes(group.getGroupID());
		data[32 + 34 + 4] = sChar1[0];
		data[32 + 34 + 5] = sChar1[1];
		data[32 + 34 + 6] = sChar1[2];
		data[32 + 34 + 7] = sChar1[3];
		// 好友id
		byte[] sChar2 = Byte2HexUtil.intToBytes(friend.getFriendID());
		// Friend id follows the group id directly, at 74–77.
		data[32 + 34 + 8] = sChar2[0];
		data[32 + 34 + 9] = sChar2[1];
		data[32 + 34 + 10] = sChar2[2];
		data[32 + 34 + 11] = sChar2[3];

		data[2] = Byte2HexUtil.intToBytes(32 + 34 + 8)[0];
		data[3] = Byte2HexUtil.intToBytes(32 + 34 + 8)[1];

		for (int i = 1; i < data.length - 2; i++) {
			data[data.length - 2] += data[i];
		}
		data[data.length - 1] = 10;
		Log.i("info", Byte2HexUtil.byte2Hex(data));
		return data;
	}

	/**
	 * 删除群成员
	 */
	public static byte[] deleteGroupFriendInfo(byte[] sid,
			GroupFriendInfo groupFriend) {
		// Same 80-byte layout as addGroupFriendInfo under sub command 0x19, with both ids taken
		// from one GroupFriendInfo.
		byte[] data = new byte[32 + 34 + 8 + 4 + 2];
		data[0] = 10;
		data[1] = 1;
		data[2] = 0;
		data[3] = 0;
		data[4] = 1;
		data[5] = (byte) 0x19;

		// 会话id
		for (int i = 0; i < sid.length; i++) {
			data[i + 6] = sid[i];
		}
		// GPS手表mac号
		byte[] sChar = groupFriend.getGPSWatchMac().getBytes();
		for (int i = 0; i < sChar.length; i++) {
			data[i + 38] = sChar[i];
		}
		// 群id
		byte[] sChar1 = Byte2HexUtil.intToBytes(groupFriend.getGroupID());
		data[32 + 34 + 4] = sChar1[0];
		data[32 + 34 + 5] = sChar1[1];
		data[32 + 34 + 6] = sChar1[2];
		data[32 + 34 + 7] = sChar1[3];
		// 好友id
		byte[] sChar2 = Byte2HexUtil.intToBytes(groupFriend.getFriendID());
		data[32 + 34 + 8] = sChar2[0];
		data[32 + 34 + 9] = sChar2[1];
		data[32 + 34 + 10] = sChar2[2];
		data[32 + 34 + 11] = sChar2[3];

		data[2] = Byte2HexUtil.intToBytes(32 + 34 + 8)[0];
		data[3] = Byte2HexUtil.intToBytes(32 + 34 + 8)[1];

		for (int i = 1; i < data.length - 2; i++) {
			data[data.length - 2] += data[i];
		}
		data[data.length - 1] = 10;
		Log.i("info", Byte2HexUtil.byte2Hex(data));
		return data;
	}

	/**
	 * 忘记密码获取验证码
	 * 
	 * @param emailStr
	 *            邮箱
	 */
	public static byte[] forgetpwdGetCode(String emailStr) {

		// 72 bytes with no session id: email at 6–69, checksum 70, end 71; length field 66.
		byte[] data = new byte[31 + 31 + 10];
		data[0] = 10;
		data[1] = 1;
		data[4] = 1;
		data[5] = (byte) 0x1C;

		// The email must fit its 64 bytes; a 65th byte would land on the checksum slot at 70.
		byte[] email = emailStr.getBytes();
		for (int i = 0; i < email.length; i++) {
			data[i + 6] = email[i];
		}

		data[2] = Byte2HexUtil.intToBytes(31 + 31 + 4)[0];
		data[3] = Byte2HexUtil.intToBytes(31 + 31 + 4)[1];

		for (int i = 1; i < data.length - 2; i++) {
			data[data.length - 2] += data[i];
		}
		data[data.length - 1] = 10;
		Log.i("info", Byte2HexUtil.byte2Hex(data));
		return data;
	}

	/**
	 * 发送验证码
	 */

	public static byte[] sendPhoneCode(byte[] sid, String emailStr,
			String codeStr, String newPwdStr) {

		// 145 bytes: session id 6–37, email 38–101 (64), code 102–110 (9), new password 111–142
		// (32), checksum 143, end 144; length field 139.
		byte[] data = new byte[32 + 64 + 9 + 32 + 2 + 4 + 2];

		data[0] = 10;
		data[1] = 1;
		data[4] = 1;
		data[5] = (byte) 0x1D;

		// 会话id
		for (int i = 0; i < sid.length; i++) {
			data[i + 6] = sid[i];
		}

		byte[] email = emailStr.getBytes();
		for (int i = 0; i < email.length; i++) {
			data[i + 32 + 6] = email[i];
		}

		// Code starts at 32 + 64 + 6 = 102 and has nine bytes before the password.
		byte[] code = codeStr.getBytes();
		for (int i = 0; i < code.length; i++) {
			data[i + 32 + 64 + 6] = code[i];
		}

		// New password starts at 32 + 64 + 9 + 6 = 111.
		byte[] newPwd = newPwdStr.getBytes();
		for (int i = 0; i < newPwd.length; i++) {
			data[i + 32 + 64 + 9 + 6] = newPwd[i];
		}

		data[2] = Byte2HexUtil.intToBytes(32 + 64 + 9 + 32 + 2)[0];
		data[3] = Byte2HexUtil.intToBytes(32 + 64 + 9 + 32 + 2)[1];

		for (int i = 1; i < data.length - 2; i++) {
			data[data.length - 2] += data[i];
		}
		// No hex dump is logged here, the same as for every other builder that carries a password.
		data[data.length - 1] = 10;
		return data;
	}

	/**
	 * 获取电话本
	 */

	public static byte[] getPhoneBook(byte[] sid, String mac) {

		// Mac-only 74-byte frame, sub command 0x1E.
		byte[] data = new byte[32 + 34 + 2 + 4 + 2];
		data[0] = 10;
		data[1] = 1;
		// Main command 1 ends here; every builder below that returns a frame uses main command 2.
		data[4] = 1;
		data[5] = (byte) 0x1E;

		// 会话id
		for (int i = 0; i < sid.length; i++) {
			data[i + 6] = sid[i];
		}

		byte[] sChar = mac.getBytes();
		for (int i = 0; i < sChar.length; i++) {
			data[i + 32 + 6] = sChar[i];
		}

		data[2] = Byte2HexUtil.intToBytes(32 + 34)[0];
		data[3] = Byte2HexUtil.intToBytes(32 + 34)[1];
		for (int i = 1; i < data.length - 2; i++) {
			data[data.length - 2] += data[i];
		}
		data[data.length - 1] = 10;
		Log.i("info", Byte2HexUtil.byte2Hex(data));
		return data;
	}

	/**
	 * 开启实时数据
	 */
	public static byte[] openTheRealTimeData(byte[] sid, String mac) {

		// Mac-only 74-byte frame under sub command 0x51; closeTheRealTimeData sends 0x63 for the
		// same mac.
		byte[] data = new byte[32 + 34 + 2 + 4 + 2];
		data[0] = 10;
		data[1] = 1;
		data[2] = 0;
		data[3] = 0;
		data[4] = 2;
		data[5] = (byte) 0x51;

		// 会话id
		for (int i = 0; i < sid.length; i++) {
			data[i + 6] = sid[i];
		}

		byte[] sChar = mac.getBytes();
		for (int i = 0; i < sChar.length; i++) {
			data[i + 32 + 6] = sChar[i];
		}

		data[2] = Byte2HexUtil.intToBytes(32 + 34)[0];
		data[3] = Byte2HexUtil.intToBytes(32 + 34)[1];
		for (int i = 1; i < data.length - 2; i++) {
			data[data.length - 2] += data[i];
		}
		data[data.length - 1] = 10;
		Log.i("info", Byte2HexUtil.byte2Hex(data));
		return data;
	}

	/**
	 * 开启实时定位
	 */
	public static byte[] openRealTimePosition(byte[] sid, String mac) {

		// Same mac-only frame with sub command 0x53; closeRealTimePosition uses 0x64.
		byte[] data = new byte[32 + 34 + 2 + 4 + 2];
		data[0] = 10;
		data[1] = 1;
		data[2] = 0;
		data[3] = 0;
		data[4] = 2;
		data[5] = (byte) 0x53;

		// 会话id
		for (int i = 0; i < sid.length; i++) {
			data[i + 6] = sid[i];
		}

		byte[] sChar = mac.getBytes();
		for (int i = 0; i < sChar.length; i++) {
			data[i + 32 + 6] = sChar[i];
		}

		data[2] = Byte2HexUtil.intToBytes(32 + 34)[0];
		data[3] = Byte2HexUtil.intToBytes(32 + 34)[1];
		for (int i = 1; i < data.length - 2; i++) {
			data[data.length - 2] += data[i];
		}
		data[data.length - 1] = 10;
		Log.i("info", Byte2HexUtil.byte2Hex(data));
		return data;
	}

	/**
	 * 设置电子围栏
	 */
	public static byte[] setFence(byte[] sid, String mac, int mLatitude,
			int mLongitude, int radius) {

		// 82 bytes: mac at 38–69, latitude 70–73, longitude 74–77, radius 78–79, checksum 80, end
		// 81; length field 76.
		byte[] data = new byte[32 + 34 + 8 + 2 + 4 + 2];
		data[0] = 10;
		data[1] = 1;
		data[2] = 0;
		data[3] = 0;
		data[4] = 2;
		data[5] = (byte) 0x55;

		// 会话id
		for (int i = 0; i < sid.length; i++) {
			data[i + 6] = sid[i];
		}

		byte[] sChar = mac.getBytes();
		for (int i = 0; i < sChar.length; i++) {
			data[i + 32 + 6] = sChar[i];
		}

		// Latitude and longitude are ints written as four bytes each, in intToBytes order; no
		// scaling is applied here.
		byte[] laChar = Byte2HexUtil.intToBytes(mLatitude);
		for (int i = 0; i < laChar.length; i++) {
			data[i + 32 + 34 + 4] = laChar[i];
		}
		byte[] loChar = Byte2HexUtil.intToBytes(mLongitude);
		for (int i = 0; i < loChar.length; i++) {
			data[i + 32 + 34 + 4 + 4] = loChar[i];
		}
		// Radius gets only elements 0 and 1 of its converted int, the same two-byte treatment as
		// the length field.
		data[32 + 34 + 8 + 4] = Byte2HexUtil.intToBytes(radius)[0];
		data[32 + 34 + 8 + 4 + 1] = Byte2HexUtil.intToBytes(radius)[1];

		data[2] = Byte2HexUtil.intToBytes(32 + 34 + 8 + 2)[0];
		data[3] = Byte2HexUtil.intToBytes(32 + 34 + 8 + 2)[1];
		for (int i = 1; i < data.length - 2; i++) {
			data[data.length - 2] += data[i];
		}
		data[data.length - 1] = 10;
		Log.i("info", Byte2HexUtil.byte2Hex(data));
		return data;
	}

	/**
	 * 开启远程监听
	 */
	public static byte[] openMonitor(byte[] sid, String mac, String phone) {

		// 83 bytes: mac at 38–69, phone at 70–80 (11 bytes), checksum 81, end 82; length field 77.
		byte[] data = new byte[32 + 34 + 11 + 4 + 2];
		data[0] = 10;
		data[1] = 1;
		data[2] = 0;
		data[3] = 0;
		data[4] = 2;
		data[5] = (byte) 0x57;

		// 会话id
		for (int i = 0; i < sid.length; i++) {
			data[i + 6] = sid[i];
		}

		byte[] sChar = mac.getBytes();
		for (int i = 0; i < sChar.length; i++) {
			data[i + 32 + 6] = sChar[i];
		}

		// The phone must fit 11 bytes; an 11-digit ASCII number fills the slot exactly.
		byte[] phoneChar = phone.getBytes();
		for (int i = 0; i < phoneChar.length; i++) {
			data[i + 32 + 34 + 4] = phoneChar[i];
		}

		data[2] = Byte2HexUtil.intToBytes(32 + 34 + 11)[0];
		data[3] = Byte2HexUtil.intToBytes(32 + 34 + 11)[1];
		for (int i = 1; i < data.length - 2; i++) {
			data[data.length - 2] += data[i];
		}
		data[data.length - 1] = 10;
		Log.i("info", Byte2HexUtil.byte2Hex(data));
		return data;
	}

	/**
	 * 启动设备
	 */
	public static byte[] activatingDevice(byte[] sid, String mac) {

		// Mac-only 74-byte frame, sub command 0x58; closeDevice sends 0x59.
		byte[] data = new byte[32 + 34 + 2 + 4 + 2];
		data[0] = 10;
		data[1] = 1;
		data[2] = 0;
		data[3] = 0;
		data[4] = 2;
		data[5] = (byte) 0x58;

		// 会话id
		for (int i = 0; i < sid.length; i++) {
			data[i + 6] = sid[i];
		}

		byte[] sChar = mac.getBytes();
		for (int i = 0; i < sChar.length; i++) {
			data[i + 32 + 6] = sChar[i];
		}

		data[2] = Byte2HexUtil.intToBytes(32 + 34)[0];
		data[3] = Byte2HexUtil.intToBytes(32 + 34)[1];
		for (int i = 1; i < data.length - 2; i++) {
			data[data.length - 2] += data[i];
		}
		data[data.length - 1] = 10;
		Log.i("info", Byte2HexUtil.byte2Hex(data));
		return data;
	}

	/**
	 * 关闭设备
	 */
	public static byte[] closeDevice(byte[] sid, String mac) {

		byte[] data = new byte[32 + 34 + 2 + 4 + 2];
		data[0] = 10;
		data[1] = 1;
		data[2] = 0;
		data[3] = 0;
		data[4] = 2;
		data[5] = (byte) 0x59;

		// 会话id
		for (int i = 0; i < sid.length; i++) {
			data[i + 6] = sid[i];
		}

		byte[] sChar = mac.getBytes();
		for (int i = 0; i < sChar.length; i++) {
			data[i + 32 + 6] = sChar[i];
		}

		data[2] = Byte2HexUtil.intToBytes(32 + 34)[0];
		data[3] = Byte2HexUtil.intToBytes(32 + 34)[1];
		for (int i = 1; i < data.length - 2; i++) {
			data[data.length - 2] += data[i];
		}
		data[data.length - 1] = 10;
		Log.i("info", Byte2HexUtil.byte2Hex(data));
		return data;
	}

	/**
	 * 下发语音提醒
	 */
	public static byte[] sendVoice(byte[] sid, String mac, String voiceName,
			int time, byte[] datas) {

		// For n payload bytes the frame is 94 + n long: mac 38–69, voice name 70–89 (20 bytes),
		// time at 90, a 0xFF marker at 91, data from 92, checksum at 92 + n, end at 93 + n.
		byte[] data = new byte[32 + 34 + 20 + 2 + datas.length + 4 + 2];
		data[0] = 10;
		// Packet type 0, as in sendHeadPortrait, the other builder that appends raw bytes.
		data[1] = 0;
		data[2] = 0;
		data[3] = 0;
		data[4] = 2;
		data[5] = (byte) 0x5A;

		// 会话id
		for (int i = 0; i < sid.length; i++) {
			data[i + 6] = sid[i];
		}
		byte[] sChar = mac.getBytes();
		for (int i = 0; i < sChar.length; i++) {
			data[i + 32 + 6] = sChar[i];
		}
		// Voice name must fit the 20 bytes before the time byte at 90.
		byte[] vChar = voiceName.getBytes();
		for (int i = 0; i < vChar.length; i++) {
			data[i + 32 + 34 + 4] = vChar[i];
		}
		// 时间
		data[32 + 34 + 20 + 4] = (byte) time;
		// 数据接收标志
		data[32 + 34 + 20 + 4 + 1] = (byte) 0xff;
		// j = 92, the first byte after the marker.
		int j = 32 + 34 + 20 + 4 + 1 + 1;
		for (int i = 0; i < datas.length; i++) {
			data[j++] = datas[i];
		}
		// Length value 88 + n; a 500-byte clip gives 588.
		data[2] = Byte2HexUtil.intToBytes(32 + 34 + 20 + 2 + datas.length)[0];
		data[3] = Byte2HexUtil.intToBytes(32 + 34 + 20 + 2 + datas.length)[1];
		for (int i = 1; i < data.length - 2; i++) {
			data[data.length - 2] += data[i];
		}
		data[data.length - 1] = 10;
		Log.i("info", Byte2HexUtil.byte2Hex(data));
		return data;
	}

	/**
	 * 下发个人信息
	 */
	public static byte[] setWatchInfo(byte[] sid, WatchInfo watch) {

		// 77 bytes: step, age, weight, sex and height at 70–74, as in updateWatchInfo, checksum
		// 75, end 76; length field 71.
		byte[] data = new byte[32 + 34 + 1 + 1 + 1 + 1 + 1 + 4 + 2];
		data[0] = 10;
		data[1] = 1;
		data[2] = 0;
		data[3] = 0;
		data[4] = 2;
		data[5] = (byte) 0x5C;

		// 会话id
		for (int i = 0; i < sid.length; i++) {
			data[i + 6] = sid[i];
		}

		// GPS手表mac号
		byte[] sChar = watch.getGPSWatchMac().getBytes();
		for (int i = 0; i < sChar.length; i++) {
			data[i + 38] = sChar[i];
		}

		// Parsed as in updateWatchInfo: NumberFormatException on non-numeric step, weight or
		// height, then only the low 8 bits are kept.
		data[70] = (byte) Integer.parseInt(watch.getStep());
		data[71] = (byte) watch.getAge();
		data[72] = (byte) Integer.parseInt(watch.getWeight());
		data[73] = (byte) watch.getSex();
		data[74] = (byte) Integer.parseInt(watch.getHeight());

		data[2] = Byte2HexUtil.intToBytes(32 + 34 + 1 + 1 + 1 + 1 + 1)[0];
		data[3] = Byte2HexUtil.intToBytes(32 + 34 + 1 + 1 + 1 + 1 + 1)[1];

		for (int i = 1; i < data.length - 2; i++) {
			data[data.length - 2] += data[i];
		}
		data[data.length - 1] = 10;
		Log.i("info", Byte2HexUtil.byte2Hex(data));
		return data;
	}

	/**
	 * 下发SOS报警信息
	 */
	public static byte[] setSOS(byte[] sid, String mac, String[] phoneNum) {

		// 126 bytes: mac 38–69, then three 18-byte phone slots at 70, 88 and 106, checksum 124,
		// end 125; length field 120.
		byte[] data = new byte[32 + 34 + 18 * 3 + 4 + 2];
		data[0] = 10;
		data[1] = 1;
		data[2] = 0;
		data[3] = 0;
		data[4] = 2;
		data[5] = (byte) 0x5D;

		// 会话id
		for (int i = 0; i < sid.length; i++) {
			data[i + 6] = sid[i];
		}

		// GPS手表mac号
		byte[] sChar = mac.getBytes();
		for (int i = 0; i < sChar.length; i++) {
			data[i + 38] = sChar[i];
		}
		// 手机1
		byte[] pChar1 = phoneNum[0].getBytes();
		// phoneNum needs at least three entries, or indexing it throws
		// ArrayIndexOutOfBoundsException; entries after the third are ignored.
		for (int i = 0; i < pChar1.length; i++) {
			data[i + 32 + 34 + 4] = pChar1[i];
		}
		// 手机2
		byte[] pChar2 = phoneNum[1].getBytes();
		for (int i = 0; i < pChar2.length; i++) {
			data[i + 32 + 34 + 18 + 4] = pChar2[i];
		}

		// 手机3
		byte[] pChar3 = phoneNum[2].getBytes();
		for (int i = 0; i < pChar3.length; i++) {
			data[i + 32 + 34 + 18 * 2 + 4] = pChar3[i];
		}
		data[2] = Byte2HexUtil.intToBytes(32 + 34 + 18 * 3)[0];
		data[3] = Byte2HexUtil.intToBytes(32 + 34 + 18 * 3)[1];
		for (int i = 1; i < data.length - 2; i++) {
			data[data.length - 2] += data[i];
		}
		data[data.length - 1] = 10;
		Log.i("info", Byte2HexUtil.byte2Hex(data));
		return data;
	}

	/**
	 * 下发手表报警信息
	 */
	public static byte[] setAlarm(byte[] sid, String mac, int power, int sos,
			int fence, int pick) {

		// 76 bytes: power, sos, fence and pick values at 70–73, checksum 74, end 75; length field
		// 70.
		byte[] data = new byte[32 + 34 + 1 + 1 + 1 + 1 + 4 + 2];
		data[0] = 10;
		data[1] = 1;
		data[2] = 0;
		data[3] = 0;
		data[4] = 2;
		data[5] = (byte) 0x5F;

		// 会话id
		for (int i = 0; i < sid.length; i++) {
			data[i + 6] = sid[i];
		}

		// GPS手表mac号
		byte[] sChar = mac.getBytes();
		for (int i = 0; i < sChar.length; i++) {
			data[i + 38] = sChar[i];
		}
		// Each int is cast to a single byte, so only its low 8 bits are sent.
		data[32 + 34 + 4] = (byte) power;
		data[32 + 34 + 5] = (byte) sos;
		data[32 + 34 + 6] = (byte) fence;
		data[32 + 34 + 7] = (byte) pick;

		data[2] = Byte2HexUtil
				.intToBytes(32 + 34 + 1 + 1 + 1 + 1)[0];
		data[3] = Byte2HexUtil
				.intToBytes(32 + 34 + 1 + 1 + 1 + 1)[1];
		for (int i = 1; i < data.length - 2; i++) {
			data[data.length - 2] += data[i];
		}
		data[data.length - 1] = 10;
		Log.i("info", Byte2HexUtil.byte2Hex(data));
		return data;
	}

	/**
	 * 下发设置工作模式
	 */
	public static byte[] setWorkPattern(byte[] sid, String mac,
			int lowBattery, int locationInterval, int lowBatteryInterval,
			int fenceInterval) {

		// Same 76-byte shape as setAlarm under sub command 0x60, with the low-battery value and
		// three interval values at 70–73.
		byte[] data = new byte[32 + 34 + 1 + 1 + 1 + 1 + 4 + 2];
		data[0] = 10;
		data[1] = 1;
		data[2] = 0;
		data[3] = 0;
		data[4] = 2;
		data[5] = (byte) 0x60;

		// 会话id
		for (int i = 0; i < sid.length; i++) {
			data[i + 6] = sid[i];
		}

		// GPS手表mac号
		byte[] sChar = mac.getBytes();
		for (int i = 0; i < sChar.length; i++) {
			data[i + 38] = sChar[i];
		}
		data[32 + 34 + 4] = (byte) lowBattery;
		// Intervals are sent as single bytes, so values above 255 keep only their low 8 bits; 300
		// becomes 44.
		data[32 + 34 + 5] = (byte) locationInterval;
		data[32 + 34 + 6] = (byte) lowBatteryInterval;
		data[32 + 34 + 7] = (byte) fenceInterval;

		data[2] = Byte2HexUtil
				.intToBytes(32 + 34 + 1 + 1 + 1 + 1)[0];
		data[3] = Byte2HexUtil
				.intToBytes(32 + 34 + 1 + 1 + 1 + 1)[1];
		for (int i = 1; i < data.length - 2; i++) {
			data[data.length - 2] += data[i];
		}
		data[data.length - 1] = 10;
		Log.i("info", Byte2HexUtil.byte2Hex(data));
		return data;
	}

	/**
	 * 关闭远程监听
	 */
	public static byte[] closeMonitor(byte[] sid, String mac) {

		// Mac-only frame with sub command 0x62, which pairs with openMonitor's 0x57.
		byte[] data = new byte[32 + 34 + 2 + 4 + 2];
		data[0] = 10;
		data[1] = 1;
		data[2] = 0;
		data[3] = 0;
		data[4] = 2;
		data[5] = (byte) 0x62;

		// 会话id
		for (int i = 0; i < sid.length; i++) {
			data[i + 6] = sid[i];
		}

		byte[] sChar = mac.getBytes();
		for (int i = 0; i < sChar.length; i++) {
			data[i + 32 + 6] = sChar[i];
		}

		data[2] = Byte2HexUtil.intToBytes(32 + 34)[0];
		data[3] = Byte2HexUtil.intToBytes(32 + 34)[1];
		for (int i = 1; i < data.length - 2; i++) {
			data[data.length - 2] += data[i];
		}
		data[data.length - 1] = 10;
		Log.i("info", Byte2HexUtil.byte2Hex(data));
		return data;
	}

	/**
	 * 关闭实时数据
	 */
	public static byte[] closeTheRealTimeData(byte[] sid, String mac) {

		byte[] data = new byte[32 + 34 + 2 + 4 + 2];
		data[0] = 10;
		data[1] = 1;
		data[2] = 0;
		data[3] = 0;
		data[4] = 2;
		data[5] = (byte) 0x63;

		// 会话id
		for (int i = 0; i < sid.length; i++) {
			data[i + 6] = sid[i];
		}

		byte[] sChar = mac.getBytes();
		for (int i = 0; i < sChar.length; i++) {
			data[i + 32 + 6] = sChar[i];
		}

		data[2] = Byte2HexUtil.intToBytes(32 + 34)[0];
		data[3] = Byte2HexUtil.intToBytes(32 + 34)[1];
		for (int i = 1; i < data.length - 2; i++) {
			data[data.length - 2] += data[i];
		}
		data[data.length - 1] = 10;
		Log.i("info", Byte2HexUtil.byte2Hex(data));
		return data;
	}

	/**
	 * 关闭实时定位
	 */
	public static byte[] closeRealTimePosition(byte[] sid, String mac) {

		byte[] data = new byte[32 + 34 + 2 + 4 + 2];
		data[0] = 10;
		data[1] = 1;
		data[2] = 0;
		data[3] = 0;
		data[4] = 2;
		data[5] = (byte) 0x64;

		// 会话id
		for (int i = 0; i < sid.length; i++) {
			data[i + 6] = sid[i];
		}

		byte[] sChar = mac.getBytes();
		for (int i = 0; i < sChar.length; i++) {
			data[i + 32 + 6] = sChar[i];
		}

		data[2] = Byte2HexUtil.intToBytes(32 + 34)[0];
		data[3] = Byte2HexUtil.intToBytes(32 + 34)[1];
		for (int i = 1; i < data.length - 2; i++) {
			data[data.length - 2] += data[i];
		}
		data[data.length - 1] = 10;
		Log.i("info", Byte2HexUtil.byte2Hex(data));
		return data;
	}

	/**
	 * 下发GPS定位频率
	 */
	public static byte[] setGPSFrequency(byte[] sid, String mac, int time) {

		// 73 bytes: time at 70, checksum 71, end 72; length field 67.
		byte[] data = new byte[32 + 34 + 1 + 4 + 2];
		data[0] = 10;
		data[1] = 1;
		data[2] = 0;
		data[3] = 0;
		data[4] = 2;
		data[5] = (byte) 0x65;

		// 会话id
		for (int i = 0; i < sid.length; i++) {
			data[i + 6] = sid[i];
		}

		// GPS手表mac号
		byte[] sChar = mac.getBytes();
		for (int i = 0; i < sChar.length; i++) {
			data[i + 38] = sChar[i];
		}
		// 时间
		data[32 + 34 + 4] = (byte) time;
		data[2] = Byte2HexUtil.intToBytes(32 + 34 + 1)[0];
		data[3] = Byte2HexUtil.intToBytes(32 + 34 + 1)[1];
		for (int i = 1; i < data.length - 2; i++) {
			data[data.length - 2] += data[i];
		}
		data[data.length - 1] = 10;
		Log.i("info", Byte2HexUtil.byte2Hex(data));
		return data;
	}

	/**
	 * 同步电话本
	 */
	public static byte[] syncPhoneBook(byte[] sid, String mac,
			ArrayList<Person> persons) {

		// For k persons the frame is 72 + 34k bytes: mac at 38–69, then one 34-byte record per
		// person from 70, checksum at 70 + 34k, end at 71 + 34k. An empty list yields 72 bytes
		// with the checksum at 70.
		byte[] data = new byte[32 + 34 + persons.size() * 34 + 4 + 2];
		data[0] = 10;
		data[1] = 1;
		data[2] = 0;
		data[3] = 0;
		data[4] = 2;
		data[5] = (byte) 0x66;

		// 会话id
		for (int i = 0; i < sid.length; i++) {
			data[i + 6] = sid[i];
		}

		// GPS手表mac号
		byte[] sChar = mac.getBytes();
		for (int i = 0; i < sChar.length; i++) {
			data[i + 38] = sChar[i];
		}
		// num counts the records written so far and sets each record's start: person 0 at 70,
		// person 1 at 104.
		int num = 0;
		// Records follow the list's iteration order.
		for (Person person : persons) {
			byte[] nChar = person.getName().getBytes();
			for (int i = 0; i < nChar.length; i++) {
				// Name takes the first 16 bytes of the record (70–85 for the first person) and
				// must fit them.
				data[num * 34 + 70 + i] = nChar[i];
			}
			// 手机
			byte[] pChar = person.getPhone().getBytes();
			for (int i = 0; i < pChar.length; i++) {
				// Phone takes the remaining 18 bytes, starting 16 into the record; for the second
				// person that is 120–137.
				data[num * 34 + 70 + 16 + i] = pChar[i];
			}
			num++;
		}

		// Length 66 + 34k; two persons give 134.
		data[2] = Byte2HexUtil.intToBytes(32 + 34 + persons.size() * 34)[0];
		data[3] = Byte2HexUtil.intToBytes(32 + 34 + persons.size() * 34)[1];
		for (int i = 1; i < data.length - 2; i++) {
			data[data.length - 2] += data[i];
		}
		data[data.length - 1] = 10;
		Log.i("info", Byte2HexUtil.byte2Hex(data));
		return data;
	}

	/**
	 * 设置勿扰时段
	 */
	public static byte[] setDisturbingTime(byte[] sid, String mac,
			SettingInfo setting) {

		// 77 bytes: on/off switch at 70, start hour and minute at 71–72, end hour and minute at
		// 73–74, checksum 75, end 76; length field 71.
		byte[] data = new byte[32 + 34 + 1 + 1 + 1 + 1 + 1 + 4 + 2];
		data[0] = 10;
		data[1] = 1;
		data[2] = 0;
		data[3] = 0;
		data[4] = 2;
		data[5] = (byte) 0x68;

		// 会话id
		for (int i = 0; i < sid.length; i++) {
			data[i + 6] = sid[i];
		}

		// The offset written as i + 32 + 6 is the same byte 38 that the other builders use for the
		// mac.
		byte[] sChar = mac.getBytes();
		for (int i = 0; i < sChar.length; i++) {
			data[i + 32 + 6] = sChar[i];
		}
		// 开关状态
		data[32 + 34 + 4] = (byte) setting.getDisturbingSwitch();
		// 时
		data[32 + 34 + 5] = (byte) setting.getHour_pv_start();
		// 分
		data[32 + 34 + 6] = (byte) setting.getMinute_pv_start();
		// 时
		data[32 + 34 + 7] = (byte) setting.getHour_pv_end();
		// 分
		data[32 + 34 + 8] = (byte) setting.getMinute_pv_end();

		data[2] = Byte2HexUtil.intToBytes(32 + 34 + 1 + 1 + 1 + 1 + 1)[0];
		data[3] = Byte2HexUtil.intToBytes(32 + 34 + 1 + 1 + 1 + 1 + 1)[1];
		for (int i = 1; i < data.length - 2; i++) {
			data[data.length - 2] += data[i];
		}
		data[data.length - 1] = 10;
		Log.i("info", Byte2HexUtil.byte2Hex(data));
		return data;
	}

	/**
	 * 设置全部闹钟
	 */
	public static byte[] setMedicine(byte[] sid, String mac,
			ArrayList<MedicineInfo> medicines) {
		return null;
	}

	/**
	 * 设置单个闹钟
	 */
	public static byte[] setOneMedicine(byte[] sid, String mac,
			int WantModify, MedicineInfo medicine) {
		return null;
	}

	/**
	 * 下发外出时段，外出设置
	 */
	public static byte[] setOutSit(byte[] sid, String mac, SettingInfo setting) {

		// 79 bytes: start hour and minute 70–71, end hour and minute 72–73, interval 74–75, week
		// byte 76, checksum 77, end 78; length field 73.
		byte[] data = new byte[32 + 34 + 1 + 1 + 1 + 1 + 2 + 1 + 4 + 2];
		data[0] = 10;
		data[1] = 1;
		data[2] = 0;
		data[3] = 0;
		data[4] = 2;
		data[5] = (byte) 0x69;

		// 会话id
		for (int i = 0; i < sid.length; i++) {
			data[i + 6] = sid[i];
		}

		byte[] sChar = mac.getBytes();
		for (int i = 0; i < sChar.length; i++) {
			data[i + 32 + 6] = sChar[i];
		}

		// 时
		data[32 + 34 + 4] = (byte) setting.getOutsit_hour_pv_start();
		// 分
		data[32 + 34 + 5] = (byte) setting.getOutsit_minute_pv_start();
		// 时
		data[32 + 34 + 6] = (byte) setting.getOutsit_hour_pv_end();
		// 分
		data[32 + 34 + 7] = (byte) setting.getOutsit_minute_pv_end();
		// 间隔
		int timelag = setting.getOutsit_timelag();
		// Interval uses elements 0 and 1 of its converted int, as setFence does for the radius.
		data[32 + 34 + 8] = Byte2HexUtil.intToBytes(timelag)[0];
		data[32 + 34 + 9] = Byte2HexUtil.intToBytes(timelag)[1];
		// 星期
		data[32 + 34 + 10] = (byte) setting.getOutsit_week();

		data[2] = Byte2HexUtil.intToBytes(32 + 34 + 1 + 1 + 1 + 1 + 2 + 1)[0];
		data[3] = Byte2HexUtil.intToBytes(32 + 34 + 1 + 1 + 1 + 1 + 2 + 1)[1];
		for (int i = 1; i < data.length - 2; i++) {
			data[data.length - 2] += data[i];
		}
		data[data.length - 1] = 10;
		Log.i("info", Byte2HexUtil.byte2Hex(data));
		return data;
	}

	/*
	 * 查询充值记录
	 */
	public static byte[] getCharge(byte[] sid, String mac) {
		// Mac-only 74-byte frame, sub command 0x6A.
		byte[] data = new byte[32 + 34 + 2 + 4 + 2];
		data[0] = 10;
		data[1] = 1;
		data[2] = 0;
		data[3] = 0;
		data[4] = 2;
		data[5] = (byte) 0x6A;

		// 会话id
		for (int i = 0; i < sid.length; i++) {
			data[i + 6] = sid[i];
		}
		byte[] sChar = mac.getBytes();
		for (int i = 0; i < sChar.length; i++) {
			data[i + 32 + 6] = sChar[i];
		}

		data[2] = Byte2HexUtil.intToBytes(32 + 34)[0];
		data[3] = Byte2HexUtil.intToBytes(32 + 34)[1];
		for (int i = 1; i < data.length - 2; i++) {
			data[data.length - 2] += data[i];
		}
		data[data.length - 1] = 10;
		Log.i("info", Byte2HexUtil.byte2Hex(data));
		return data;
	}
}
