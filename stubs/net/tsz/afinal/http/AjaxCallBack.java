// Stand-in for afinal, which no package registry serves: only the members this app calls, written from its callers.
package net.tsz.afinal.http;

/** Callback of a FinalHttp request; both methods run on the main thread. */
public abstract class AjaxCallBack<T> {

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
