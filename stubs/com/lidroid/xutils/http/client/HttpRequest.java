// Stand-in for xUtils 2, which no package registry serves: only the members this app calls, written from its callers.
package com.lidroid.xutils.http.client;

/** Holder of the request method enum. */
public class HttpRequest {

	/** HTTP method of a request. */
	public enum HttpMethod {
		POST
	}
}
