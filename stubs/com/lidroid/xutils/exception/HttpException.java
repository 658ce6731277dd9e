// Stand-in for xUtils 2, which no package registry serves: only the members this app calls, written from its callers.
package com.lidroid.xutils.exception;

/** Failure of an HttpUtils request: an I/O error or a non-2xx reply. */
public class HttpException extends Exception {

	public HttpException(String msg) {
		super(msg);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}
}
