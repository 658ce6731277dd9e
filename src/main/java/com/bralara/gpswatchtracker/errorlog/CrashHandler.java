/*
 * Installs itself as the process-wide default uncaught-exception handler. For each crash it tries
 * to write the thread name, device model, SDK level and stack trace to a log file, then passes the
 * exception to the handler that was installed before init, or only logs it if there was none. The
 * single instance keeps that previous handler, so init must run before any crash for the chain to
 * work.
 */
package com.bralara.gpswatchtracker.errorlog;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

/**
 * 未捕获异常处理：把崩溃信息写入 SDCardTools 的日志目录，再交给系统默认处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static CrashHandler INSTANCE;
	private static Context mContext;

	private static String TAG = "CrashHandler";

	/** 系统默认的异常处理器 **/
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashHandler(){}

	public static CrashHandler getInstance(){
		if(INSTANCE==null){
			INSTANCE=new CrashHandler();
		}
		return INSTANCE;
	}

	/**初始化**/
	public void init(Context ctx){
		mContext=ctx;
		// Read before replacing it, so the previous handler is kept for delegation.
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// 重复初始化时不要把自己当成默认处理器，否则会无限递归
		if (current != this) {
			mDefaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Saving runs first because the delegated handler may end the process before anything else
		// can run.
		saveCrashInfo(thread, ex);
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		} else {
			Log.e(TAG, "uncaughtException", ex);
		}
	}

	/**
	 * 把崩溃信息追加写入当天日志目录下以时间命名的 .log 文件
	 */
	private void saveCrashInfo(Thread thread, Throwable ex) {
		try {
			// 日志根目录里有其他日期的目录时先清理旧日志
			SDCardTools.comparisonFile();
			Date now = new Date(System.currentTimeMillis());
			StringWriter writer = new StringWriter();
			PrintWriter printWriter = new PrintWriter(writer);
			printWriter.println(StringTools.ToStringData(now) + " " + StringTools.ToStringTime(now));
			printWriter.println("thread: " + thread.getName());
			printWriter.println("model: " + Build.MODEL + ", sdk: " + Build.VERSION.SDK_INT);
			ex.printStackTrace(printWriter);
			printWriter.close();

			String fileName = SDCardTools.getFilePath() + "/" + StringTools.ToStringTime(now) + ".log";
			// Append mode means two crashes that produce the same time string land in one file,
			// one after the other.
			FileOutputStream outStream = new FileOutputStream(fileName, true);
			try {
				outStream.write(writer.toString().getBytes());
				outStream.flush();
			} finally {
				outStream.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "saveCrashInfo failed", e);
		}
	}
}
