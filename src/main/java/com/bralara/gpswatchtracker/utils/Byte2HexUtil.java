/*
 * Groups stateless static helpers. They cover byte-to-hex text for logs, little-endian packing and
 * unpacking of 2-, 3- and 4-byte integers, and small formatters for binary strings, rounded
 * decimals, zero-padded time parts and ages from birthdays.
 */
package com.bralara.gpswatchtracker.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 字节与整数、十六进制、二进制字符串之间的转换，以及几个显示用的小工具
 */
public class Byte2HexUtil {

	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	/**
	 * 字节数组转十六进制字符串，每个字节之间用空格隔开（日志用），如 "0A 01 FF"
	 */
	public static String byte2Hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < b.length; i++) {
			if (i > 0) {
				sb.append(' ');
			}
			// The & 0x0f removes sign extension from the shift: byte 0xFF is -1, -1 >> 4 is still
			// -1, and masking gives 15, printed as "F". An empty array yields "".
			sb.append(HEX[(b[i] >> 4) & 0x0f]).append(HEX[b[i] & 0x0f]);
		}
		return sb.toString();
	}

	/**
	 * 字节数组转连续的十六进制字符串（日志用），如 "0A01FF"
	 */
	public static String byte2HexStr(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < b.length; i++) {
			sb.append(HEX[(b[i] >> 4) & 0x0f]).append(HEX[b[i] & 0x0f]);
		}
		return sb.toString();
	}

	/**
	 * int 转 4 个字节，低位在前：[0] 为最低字节，[3] 为最高字节
	 */
	public static byte[] intToBytes(int value) {
		byte[] b = new byte[4];
		b[0] = (byte) (value & 0xff);
		b[1] = (byte) ((value >> 8) & 0xff);
		b[2] = (byte) ((value >> 16) & 0xff);
		b[3] = (byte) ((value >> 24) & 0xff);
		return b;
	}

	/**
	 * 4 个字节转 int，低位在前（与 intToBytes 相同的字节序），结果有符号
	 */
	public static int bytes2int(byte[] b) {
		// Each byte is masked before shifting so a negative byte cannot fill the higher bits with
		// ones; the top byte sets the sign, so {0x01, 0, 0, 0x80} gives -2147483647.
		return (b[0] & 0xff) | ((b[1] & 0xff) << 8) | ((b[2] & 0xff) << 16) | ((b[3] & 0xff) << 24);
	}

	/**
	 * 2 个字节转 int，低位在前，结果 0~65535
	 */
	public static int twoBytes2int(byte[] b) {
		return (b[0] & 0xff) | ((b[1] & 0xff) << 8);
	}

	/**
	 * 3 个字节转 int，低位在前，结果 0~16777215
	 */
	public static int threeBytes2int(byte[] b) {
		return (b[0] & 0xff) | ((b[1] & 0xff) << 8) | ((b[2] & 0xff) << 16);
	}

	/**
	 * int 转二进制字符串，不足 8 位时前面补 0，如 5 -> "00000101"
	 */
	public static String intToBinaryString(int value) {
		// Only pads, never cuts, so 300 gives nine digits and any negative value gives 32.
		StringBuilder sb = new StringBuilder(Integer.toBinaryString(value));
		while (sb.length() < 8) {
			sb.insert(0, '0');
		}
		return sb.toString();
	}

	/**
	 * 根据生日（yyyy-MM-dd 或 yyyy-M-d）计算周岁，无法计算时返回 0
	 */
	public static int getAgeFromBirthday(String birthday) {
		int age = 0;
		try {
			// A null or malformed birthday throws inside DateCompare and is caught, leaving 0; a
			// future birthday also yields 0.
			age = CalendarUtil.DateCompare(CalendarUtil.getNowTime(), birthday);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return age;
	}

	/**
	 * 去掉字符串中的空格、制表符和换行
	 */
	public static String replaceBlank(String str) {
		String dest = "";
		if (str != null) {
			dest = str.replaceAll("\\s", "");
		}
		return dest;
	}

	/**
	 * 保留 n 位小数（四舍五入），如 (3.146, 2) -> "3.15"，(2100, 0) -> "2100"
	 */
	public static String retainNPositionDecimals(double value, int n) {
		// BigDecimal.valueOf works from the double's shortest decimal text, so 2.675 rounds to
		// "2.68"; toPlainString keeps exponent notation out of the result.
		return BigDecimal.valueOf(value).setScale(n, RoundingMode.HALF_UP).toPlainString();
	}

	/**
	 * 小于 10 的数前面补 0，如 5 -> "05"，12 -> "12"
	 */
	public static String showStringTime(int time) {
		if (time < 10) {
			return "0" + time;
		} else {
			return String.valueOf(time);
		}
	}
}
