// Stand-in for xUtils 2, which no package registry serves: only the members this app calls, written from its callers.
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;

/** Parameters of a request: here only the body entity. */
public class RequestParams {

	private HttpEntity bodyEntity;

	public void setBodyEntity(HttpEntity bodyEntity) {
		this.bodyEntity = bodyEntity;
	}

	public HttpEntity getBodyEntity() {
		return bodyEntity;
	}
}
