// Stand-in for xUtils 2, which no package registry serves: only the members this app calls, written from its callers.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.HttpEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** HTTP client: requests run over HttpURLConnection on a shared pool, callbacks on the main looper. */
public class HttpUtils {

	private static final int CONN_TIMEOUT = 15 * 1000;

	private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "HttpUtils");
					t.setDaemon(true);
					return t;
				}
			});

	static {
		EXECUTOR.allowCoreThreadTimeOut(true);
	}

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private int soTimeout = 15 * 1000;

	public HttpUtils configSoTimeout(int soTimeout) {
		this.soTimeout = soTimeout;
		return this;
	}

	public HttpUtils configRequestThreadPoolSize(int size) {
		synchronized (EXECUTOR) {
			if (size > EXECUTOR.getMaximumPoolSize()) {
				EXECUTOR.setMaximumPoolSize(size);
				EXECUTOR.setCorePoolSize(size);
			} else {
				EXECUTOR.setCorePoolSize(size);
				EXECUTOR.setMaximumPoolSize(size);
			}
		}
		return this;
	}

	/** Sends the request; the reply body goes to onSuccess as a UTF-8 String. */
	public <T> HttpHandler<T> send(final HttpRequest.HttpMethod method, final String url,
			final RequestParams params, final RequestCallBack<T> callBack) {
		postStart(callBack);
		EXECUTOR.execute(new Runnable() {
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				try {
					HttpURLConnection conn = open(url);
					conn.setRequestMethod(method.name());
					HttpEntity entity = params == null ? null : params.getBodyEntity();
					if (entity != null) {
						conn.setDoOutput(true);
						if (entity.getContentType() != null)
							conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
						OutputStream out = conn.getOutputStream();
						try {
							entity.writeTo(out);
						} finally {
							out.close();
						}
					}
					int code = conn.getResponseCode();
					if (code < 200 || code >= 300) {
						postFailure(callBack, new HttpException(code + " " + conn.getResponseMessage()),
								conn.getResponseMessage());
						conn.disconnect();
						return;
					}
					InputStream in = conn.getInputStream();
					String body;
					try {
						body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
					} finally {
						in.close();
						conn.disconnect();
					}
					postSuccess(callBack, (T) body);
				} catch (IOException e) {
					postFailure(callBack, new HttpException(e), e.getMessage());
				}
			}
		});
		return new HttpHandler<T>();
	}

	/** Downloads url into target (autoResume and autoRename are not needed here: the whole file, under target). */
	public HttpHandler<File> download(final String url, final String target, final boolean autoResume,
			final boolean autoRename, final RequestCallBack<File> callBack) {
		postStart(callBack);
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					File file = new File(target);
					HttpURLConnection conn = open(url);
					int code = conn.getResponseCode();
					if (code < 200 || code >= 300) {
						postFailure(callBack, new HttpException(code + " " + conn.getResponseMessage()),
								conn.getResponseMessage());
						conn.disconnect();
						return;
					}
					long current = 0;
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file);
					try {
						byte[] buf = new byte[4096];
						int n;
						while ((n = in.read(buf)) != -1) {
							out.write(buf, 0, n);
							current += n;
						}
					} finally {
						out.close();
						in.close();
						conn.disconnect();
					}
					postLoading(callBack, conn.getContentLengthLong(), current);
					postSuccess(callBack, file);
				} catch (IOException e) {
					postFailure(callBack, new HttpException(e), e.getMessage());
				}
			}
		});
		return new HttpHandler<File>();
	}

	private HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(CONN_TIMEOUT);
		conn.setReadTimeout(soTimeout);
		return conn;
	}

	private void postStart(final RequestCallBack<?> callBack) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
	}

	private void postLoading(final RequestCallBack<?> callBack, final long total, final long current) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onLoading(total, current, false);
			}
		});
	}

	private <T> void postSuccess(final RequestCallBack<T> callBack, final T result) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onSuccess(new ResponseInfo<T>(result));
			}
		});
	}

	private void postFailure(final RequestCallBack<?> callBack, final HttpException error, final String msg) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(error, msg);
			}
		});
	}
}
