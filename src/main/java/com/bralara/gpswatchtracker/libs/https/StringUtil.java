/*
 * Computes an MD5 hex digest of a string's UTF-8 bytes, used to build request signatures.
 */
package com.bralara.gpswatchtracker.libs.https;

import java.security.MessageDigest;

/**
 * 字符串工具类：MD5 签名
 */
public class StringUtil {

	/**
	 * 字符串（UTF-8）的 MD5，32 位小写十六进制
	 */
	public static String MD5EnCode(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// OR-ing 0x100 forces three hex digits, so substring(1) keeps a leading zero: byte
				// 0x0A becomes "10a", then "0a".
				sb.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
			}
			return sb.toString();
		} catch (Exception e) {
			// MD5 和 UTF-8 在所有平台上都存在
			throw new RuntimeException(e);
		}
	}
}
