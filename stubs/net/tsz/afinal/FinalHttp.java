// Stand-in for afinal, which no package registry serves: only the members this app calls, written from its callers.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.client.HttpResponseException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** HTTP client: form POST over HttpURLConnection on a small pool, reply as a UTF-8 String on the main looper. */
public class FinalHttp {

	private static final int TIMEOUT = 10 * 1000;

	private static final ExecutorService EXECUTOR;

	static {
		ThreadPoolExecutor pool = new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
					@Override
					public Thread newThread(Runnable r) {
						Thread t = new Thread(r, "FinalHttp");
						t.setDaemon(true);
						return t;
					}
				});
		pool.allowCoreThreadTimeOut(true);
		EXECUTOR = pool;
	}

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	@SuppressWarnings("unchecked")
	public void post(final String url, final AjaxParams params, AjaxCallBack<? extends Object> callBack) {
		final AjaxCallBack<Object> cb = (AjaxCallBack<Object>) callBack;
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(TIMEOUT);
					conn.setReadTimeout(TIMEOUT);
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					byte[] body = (params == null ? "" : params.getParamString()).getBytes(StandardCharsets.UTF_8);
					OutputStream out = conn.getOutputStream();
					try {
						out.write(body);
					} finally {
						out.close();
					}
					final int code = conn.getResponseCode();
					if (code < 200 || code >= 300) {
						final String msg = conn.getResponseMessage();
						conn.disconnect();
						fail(cb, new HttpResponseException(code, msg), code, msg);
						return;
					}
					InputStream in = conn.getInputStream();
					final String result;
					try {
						result = new String(in.readAllBytes(), StandardCharsets.UTF_8);
					} finally {
						in.close();
						conn.disconnect();
					}
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							cb.onSuccess(result);
						}
					});
				} catch (IOException e) {
					fail(cb, e, 0, e.getMessage());
				}
			}
		});
	}

	private void fail(final AjaxCallBack<Object> cb, final Throwable t, final int errorNo, final String strMsg) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				cb.onFailure(t, errorNo, strMsg);
			}
		});
	}
}
