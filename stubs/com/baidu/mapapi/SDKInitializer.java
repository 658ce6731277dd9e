// Stand-in for the Baidu Map SDK, which no package registry serves: only the members this app calls, written from its callers.
// The real SDK drives a native map renderer that no machine here has, so initialize does nothing.
package com.baidu.mapapi;

import android.content.Context;

/** Map SDK start-up; a no-op here. */
public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
