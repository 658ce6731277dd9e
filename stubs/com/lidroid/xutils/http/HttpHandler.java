// Stand-in for xUtils 2, which no package registry serves: only the members this app calls, written from its callers.
package com.lidroid.xutils.http;

/** Handle of a started request; the app keeps none and calls nothing on it. */
public class HttpHandler<T> {
}
