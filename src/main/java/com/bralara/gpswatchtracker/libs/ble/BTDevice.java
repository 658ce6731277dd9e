/*
 * Builds command frames for the watch and sends them over BLE, using the service plumbing
 * inherited from Bledevice. When the base class reports discovered GATT services,
 * discoverCharacteristicsFromService stores three characteristics in static fields that every
 * instance shares. It also reads the receive characteristic and subscribes to it. Each command
 * method fills a byte array, adds a checksum and writes it to the send characteristic through
 * writeValue. The lost characteristic instead takes a bare one-byte value.
 */
package com.bralara.gpswatchtracker.libs.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.util.Log;

import com.bralara.gpswatchtracker.entity.SettingInfo;
import com.bralara.gpswatchtracker.entity.WatchInfo;
import com.bralara.gpswatchtracker.utils.Byte2HexUtil;

import java.util.Calendar;
import java.util.List;

/**
 * 蓝牙设备类
 */
@SuppressLint("NewApi")
public class BTDevice extends Bledevice {

	/**
	 * These fragments are matched as substrings of each characteristic's full UUID string, not
	 * compared for equality.
	 */
	public static final String Temp_ReceiveCharateristicUUID = "2a6d";// 温度服务
	public static final String Temp_SendCharateristicUUID = "2a6c";// 温度服务
	public static final String Lost_CharateristicUUID = "2a06";// 丢失服务
	/**
	 * Static, so whichever instance ran discovery most recently decides the characteristics that
	 * every instance writes to.
	 */
	private static BluetoothGattCharacteristic TEMP_ReceiveCharateristic;
	private static BluetoothGattCharacteristic TEMP_SendCharateristic;

	private static BluetoothGattCharacteristic LOST_Charateristic;

	public BTDevice(Context context, BluetoothDevice device) {
		super(context, device);
	}

	@Override
	public void discoverCharacteristicsFromService(
			List<BluetoothGattService> services) {
		if (null == services) {
			return;
		}

		for (BluetoothGattService service : services) {
			Log.i("uuid", service.getUuid().toString());
			List<BluetoothGattCharacteristic> characteristicList = service
					.getCharacteristics();

			for (BluetoothGattCharacteristic characteristic : characteristicList) {

				// The tests stop at the first match, so a UUID containing more than one fragment
				// counts as the receive characteristic before the others.
				if (characteristic.getUuid().toString()
						.contains(Temp_ReceiveCharateristicUUID)) {
					Log.d("info", "6666  Temp_ReceiveCharateristic");
					// The receive characteristic gets an initial read, an RSSI read and
					// notifications turned on, so the watch can push data back without further
					// requests.
					TEMP_ReceiveCharateristic = characteristic;
					readValue(TEMP_ReceiveCharateristic);
					sendReadRssi();
					setCharacteristicNotification(TEMP_ReceiveCharateristic,
							true);
				} else if (characteristic.getUuid().toString()
						.contains(Temp_SendCharateristicUUID)) {
					Log.w("info", "6666  Temp_SendCharateristic");
					TEMP_SendCharateristic = characteristic;
				} else if (characteristic.getUuid().toString()
						.contains(Lost_CharateristicUUID)) {
					Log.w("info", "6666  Lost_Charateristic");
					LOST_Charateristic = characteristic;
					readValue(LOST_Charateristic);
				}
			}
		}

	}

	/**
	 * Packs the current local time into seven bytes without sending it: the year as two bytes, low
	 * byte first, then month, day, hour, minute and second; Calendar months start at zero, hence
	 * the +1.
	 */
	public byte[] getSystemTime() {
		byte[] cal = new byte[7];
		Calendar calendar = Calendar.getInstance();// 操作系统的时间
		cal[0] = (byte) ((calendar.get(Calendar.YEAR)) & 0xff);// 注意交换位
		cal[1] = (byte) ((calendar.get(Calendar.YEAR) >> 8) & 0xff);//
		cal[2] = (byte) ((calendar.get(Calendar.MONTH) + 1) & 0xff);//
		cal[3] = (byte) ((calendar.get(Calendar.DAY_OF_MONTH)) & 0xff);
		cal[4] = (byte) ((calendar.get(Calendar.HOUR_OF_DAY)) & 0xff);
		cal[5] = (byte) ((calendar.get(Calendar.MINUTE)) & 0xff);
		cal[6] = (byte) ((calendar.get(Calendar.SECOND)) & 0xff);

		Log.w("info", "getSystemTime = " + Byte2HexUtil.byte2Hex(cal));

		return cal;
	}

	/**
	 * 同步系统时间
	 */
	public void SynSystemTime() {
		// Frame layout shared by the command methods: 0xF1, command, payload length, payload,
		// checksum, 0x55. Here the seven payload bytes are the year's last two digits, month, day,
		// hour, minute, second and Calendar.DAY_OF_WEEK, which runs from 1 for Sunday to 7 for
		// Saturday.
		byte[] value = new byte[12];
		Calendar calendar = Calendar.getInstance();// 操作系统的时间
		value[0] = (byte) 0xF1;
		value[1] = (byte) 0x00;// 同步系统时间
		value[2] = (byte) 0x07;
		value[3] = (byte) ((calendar.get(Calendar.YEAR) % 100) & 0xff);
		value[4] = (byte) ((calendar.get(Calendar.MONTH) + 1) & 0xff);//
		value[5] = (byte) ((calendar.get(Calendar.DAY_OF_MONTH)) & 0xff);//
		value[6] = (byte) ((calendar.get(Calendar.HOUR_OF_DAY)) & 0xff);
		value[7] = (byte) ((calendar.get(Calendar.MINUTE)) & 0xff);
		value[8] = (byte) ((calendar.get(Calendar.SECOND)) & 0xff);
		value[9] = (byte) ((calendar.get(Calendar.DAY_OF_WEEK)) & 0xff);
		// 校验和
		for (int i = 1; i < value.length - 2; i++) {
			value[10] += value[i];
		}
		// value[10] now holds the sum of bytes 1 to 9, which covers command, length and payload
		// but not the 0xF1 header; the byte compound assignment wraps the total modulo 256.
		value[11] = (byte) 0x55;

		// Without a discovered send characteristic the frame is dropped apart from the log below;
		// writeValue also needs bleService to be bound.
		if (null != TEMP_SendCharateristic) {
			TEMP_SendCharateristic.setValue(value);
			writeValue(TEMP_SendCharateristic);
		}
		Log.w("info", "SynSystemTime ==" + Byte2HexUtil.byte2Hex(value));
	}

	/**
	 * 手表历史数据
	 * 
	 * @param day
	 *            0 表示当天，向前 1 表示前一天，如此类推
	 */
	public void getHistoryData(int day) {
		byte[] value = new byte[6];
		value[0] = (byte) 0xF1;
		value[1] = (byte) 0x01;// 手表历史数
		value[2] = (byte) 0x01;
		value[3] = (byte) day;

		// 校验和
		for (int i = 1; i < value.length - 2; i++) {
			value[4] += value[i];
		}
		// For day = 1 the frame is F1 01 01 01 03 55, with checksum 01+01+01 = 03; a day of 256
		// would be cast to 0.
		value[5] = (byte) 0x55;

		if (null != TEMP_SendCharateristic) {
			TEMP_SendCharateristic.setValue(value);
			writeValue(TEMP_SendCharateristic);
		}
		Log.w("info", "getHistoryData ==" + Byte2HexUtil.byte2Hex(value));
	}

	/**
	 * 配置个人信息
	 * 
	 * @param user
	 */
	public void setPersonalInformation(WatchInfo user) {
		byte[] value = new byte[12];
		value[0] = (byte) 0xF1;
		value[1] = (byte) 0x02; // 配置用户信息
		value[2] = (byte) 0x07; // 长度
		value[3] = (byte) 0x00;

		// Integer.parseInt throws NumberFormatException if weight, height or step is not a plain
		// integer string, and then nothing is sent.
		int weight = Integer.parseInt(user.getWeight());

		byte[] w = Byte2HexUtil.intToBytes(weight); // 体重

		value[4] = w[1];
		value[5] = w[0];// 注意交换位
		// Height, step, age and sex keep only their low 8 bits through the cast, so a height of
		// 300 would go out as 44.
		value[6] = (byte) Integer.parseInt(user.getHeight()); // 身高
		value[7] = (byte) Integer.parseInt(user.getStep()); // 步长
		value[8] = (byte) user.getAge();
		value[9] = (byte) user.getSex(); // 性别

		// 校验和
		for (int i = 1; i < value.length - 2; i++) {
			value[10] += value[i];
		}

		value[11] = (byte) 0x55;

		if (null != TEMP_SendCharateristic) {
			TEMP_SendCharateristic.setValue(value);
			writeValue(TEMP_SendCharateristic);
		}
		Log.w("info", "setPersonalInformation ==" + Byte2HexUtil.byte2Hex(value));
	}

	/**
	 * 配置久坐提醒
	 * 
	 * @param setting
	 */
	public void setOutSitRemind(SettingInfo setting) {
		byte[] value = new byte[12];
		value[0] = (byte) 0xF1;
		value[1] = (byte) 0x02; // 配置用户信息
		value[2] = (byte) 0x07; // 长度
		// Same command and length as setPersonalInformation; sub-command 0x02 in byte 3 marks
		// bytes 4 to 9 as the sit reminder settings.
		value[3] = (byte) 0x02; // 子命令
		value[4] = (byte) setting.getOutsit_week(); // 久坐时间段,一星期的哪天
		value[5] = (byte) setting.getOutsit_hour_pv_start(); // 久坐开始 小时
		value[6] = (byte) setting.getOutsit_minute_pv_start();// 久坐开始 分钟
		value[7] = (byte) setting.getOutsit_hour_pv_end(); // 久坐结束 小时
		value[8] = (byte) setting.getOutsit_minute_pv_end();// 久坐结束 分钟
		value[9] = (byte) setting.getOutsit_timelag();

		for (int i = 1; i < value.length - 2; i++) {
			value[10] += value[i];
		}

		value[11] = (byte) 0x55;

		if (null != TEMP_SendCharateristic) {
			TEMP_SendCharateristic.setValue(value);
			writeValue(TEMP_SendCharateristic);
		}
		Log.w("info", "setOutSitRemind ==" + Byte2HexUtil.byte2Hex(value));
	}

	/**
	 * Set Moving step targets through this command.
	 * 
	 * @param steps
	 */
	public void setMovingTarget(int steps) {
		byte[] value = new byte[10];
		value[0] = (byte) 0xF1;
		value[1] = (byte) 0x02; // 配置用户信息
		value[2] = (byte) 0x05; // 长度
		value[3] = (byte) 0x03; // 子命令

		// The four bytes of steps are written in reverse order of the intToBytes array, w[3]
		// first, into payload bytes 4 to 7.
		byte[] w = Byte2HexUtil.intToBytes(steps);

		value[4] = w[3];
		value[5] = w[2];
		value[6] = w[1];
		value[7] = w[0];
		// 校验和
		for (int i = 1; i < value.length - 2; i++) {
			value[8] += value[i];
		}

		value[9] = (byte) 0x55;

		if (null != TEMP_SendCharateristic) {
			TEMP_SendCharateristic.setValue(value);
			writeValue(TEMP_SendCharateristic);
		}
		Log.w("info", "setMovingTarget ==" + Byte2HexUtil.byte2Hex(value));

	}

	/**
	 * 实时数据
	 * 
	 * @param onOff
	 *            0：关闭实时数据传输；1：开启实时数据传输
	 */

	public void realTimeData(int onOff) {
		byte[] value = new byte[6];
		value[0] = (byte) 0xF1;
		value[1] = (byte) 0x03; // 实时数据
		value[2] = (byte) 0x01;
		value[3] = (byte) onOff;

		// 校验和
		for (int i = 1; i < value.length - 2; i++) {
			value[4] += value[i];
		}
		value[5] = (byte) 0x55;

		if (null != TEMP_SendCharateristic) {
			TEMP_SendCharateristic.setValue(value);
			writeValue(TEMP_SendCharateristic);
		}
		Log.w("info", "realTimeData ==" + Byte2HexUtil.byte2Hex(value));
	}

	/**
	 * 设备提醒
	 * 
	 * @param states
	 */

	public void deviceRemind(int[] states) {
		byte[] value = new byte[6];
		value[0] = (byte) 0xF1;
		value[1] = (byte) 0x05; // 提醒
		value[2] = (byte) 0x01;
		value[3] = (byte) getRemindSwitchToInt(states);

		// 校验和
		for (int i = 1; i < value.length - 2; i++) {
			value[4] += value[i];
		}
		value[5] = (byte) 0x55;

		if (null != TEMP_SendCharateristic) {
			TEMP_SendCharateristic.setValue(value);
			writeValue(TEMP_SendCharateristic);
		}
		Log.w("info", "deviceRemind ==" + Byte2HexUtil.byte2Hex(value));
	}

	// 八个开关位拼成二进制字符串后转为整数
	private int getRemindSwitchToInt(int[] states) {
		// states[0] becomes the most significant bit: {1,0,0,0,0,0,0,1} gives "10000001", which
		// parses to 129 and is sent as 0x81. The array needs at least eight entries, each 0 or 1;
		// any other value makes Integer.valueOf throw NumberFormatException.
		String ss = "" + states[0] + states[1] + states[2] + states[3]
				+ states[4] + states[5] + states[6] + states[7];

		return Integer.valueOf(ss, 2);
	}

	/**
	 * 心率, 血氧 AND 睡眠
	 * 
	 * @param type
	 *            //0: 表示关闭； 1：表示开启传输
	 */

	public void openOrCloseHeartOrSleep(int type) {
		byte[] value = new byte[6];
		value[0] = (byte) 0xF1;
		value[1] = (byte) 0x06; // 心率 血氧
		value[2] = (byte) 0x01;
		value[3] = (byte) type;

		// 校验和
		for (int i = 1; i < value.length - 2; i++) {
			value[4] += value[i];
		}
		value[5] = (byte) 0x55;

		if (null != TEMP_SendCharateristic) {
			TEMP_SendCharateristic.setValue(value);
			writeValue(TEMP_SendCharateristic);
		}
		Log.w("info", "openOrCloseHeartOrSleep ==" + Byte2HexUtil.byte2Hex(value));
	}

	/**
	 * 设置手表表盘
	 * 
	 * @param type
	 *            表盘类型
	 */
	public void setDialType(int type) {
		byte[] value = new byte[6];
		value[0] = (byte) 0xF1;
		value[1] = (byte) 0x08; // 设置表盘
		value[2] = (byte) 0x01;
		value[3] = (byte) type;

		// 校验和
		for (int i = 1; i < value.length - 2; i++) {
			value[4] += value[i];
		}
		value[5] = (byte) 0x55;

		if (null != TEMP_SendCharateristic) {
			TEMP_SendCharateristic.setValue(value);
			writeValue(TEMP_SendCharateristic);
		}
		Log.w("info", "setDialType ==" + Byte2HexUtil.byte2Hex(value));
	}

	/**
	 * Do not disturb.
	 * 
	 * @param set
	 */
	public void setDisturbing(SettingInfo set) {
		byte[] value = new byte[10];
		value[0] = (byte) 0xF1;
		value[1] = (byte) 0x0D; // 执行勿扰模式
		value[2] = (byte) 0x05;

		// Five payload bytes, matching the length byte: the switch, then start hour, start minute,
		// end hour and end minute.
		value[3] = (byte) set.getDisturbingSwitch();
		value[4] = (byte) set.getHour_pv_start();
		value[5] = (byte) set.getMinute_pv_start();
		value[6] = (byte) set.getHour_pv_end();
		value[7] = (byte) set.getMinute_pv_end();

		// 校验和
		for (int i = 1; i < value.length - 2; i++) {
			value[8] += value[i];
		}
		value[9] = (byte) 0x55;

		if (null != TEMP_SendCharateristic) {
			TEMP_SendCharateristic.setValue(value);
			writeValue(TEMP_SendCharateristic);
		}
		Log.w("info", "setDisturbing ==" + Byte2HexUtil.byte2Hex(value));
	}

	public void setLostLevels(int levels) {
		byte[] values = new byte[1];
		// Levels 0, 1 and 2 are copied through; any other value leaves the byte at its default of
		// 0.
		switch (levels) {
		case 0:
			values[0] = 0;
			break;
		case 1:
			values[0] = 1;
			break;
		case 2:
			values[0] = 2;
			break;
		}

		// Unlike the framed commands, this writes one bare byte, with no header, checksum or
		// trailer.
		if (null != LOST_Charateristic) {
			LOST_Charateristic.setValue(values);
			writeValue(LOST_Charateristic);
		}
	}

}
