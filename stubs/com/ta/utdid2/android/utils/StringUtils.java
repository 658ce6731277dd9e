// Stand-in for the utdid2 library, which no package registry serves: only the members this app calls, written from its callers.
package com.ta.utdid2.android.utils;

/** String helpers. */
public class StringUtils {

	/** True for null or "". */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
