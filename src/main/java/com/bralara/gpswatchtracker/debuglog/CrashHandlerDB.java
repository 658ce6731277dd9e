/*
 * Appends timestamped text to the log file held in MyApplication.file and builds names for new
 * daily log files. LogDB captures the HH:mm:ss time when called, then starts a fresh thread per
 * call that opens the file in append mode, writes the time line and the message line, each ending
 * in CRLF, and closes it; errors are only logged.
 */
package com.bralara.gpswatchtracker.debuglog;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.bralara.gpswatchtracker.app.MyApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class CrashHandlerDB {
	private static CrashHandlerDB INSTANCE ;
	private static Context mContext;
	
	private static String TAG="CrashHandler";

	public static final boolean DEBUG=true;

	private CrashHandlerDB(){}
	
	/**
	 * Creates the single instance lazily on first call; init only stores the context in a static
	 * field.
	 */
	public static CrashHandlerDB getInstance(){
		if(INSTANCE==null){
			INSTANCE=new CrashHandlerDB();
		}
		return INSTANCE;
	}
	
	/**初始化**/
	public void init(Context ctx){
		mContext=ctx;
	}
	
	/*
	 * 追加写入带时间的日志
	 */
	public static void LogDB(final String messageDB){
		final String message=messageDB +"\r\n";
		final String messageTime=StringToolsDB.ToStringTime(new Date(System.currentTimeMillis()))+ "\r\n";
		Thread x=new Thread(){
			 public void run(){
					Looper.prepare();
					FileOutputStream outStream = null;
					try {
						outStream = new FileOutputStream(MyApplication.file, true);
						outStream.write(messageTime.getBytes());
						outStream.write(message.getBytes());
						outStream.flush();
					} catch (FileNotFoundException e) {
						Log.e("TAG", "FileNotFoundException====================");
						e.printStackTrace();
					} catch (IOException e) {
						Log.e("TAG", "IOException====================");
						e.printStackTrace();
					} finally {
						if (outStream != null) {
							try {
								outStream.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
					Looper.myLooper().quit();
			        Looper.loop();
				}
			};x.start();
	}
	 
	/**
     * 创建文件
     */
    public static File createFile(){
    	// Runs the cleanup first, then returns a File named like
    	// <root>/ZETWatchCrashLog/yyyy-MM-dd/HH:mm:ss.log without creating it on disk.
    	SDCardToolsDB.comparisonFile();
    	String fileName = SDCardToolsDB.getFilePath()+"/"+StringToolsDB.ToStringTime(new Date(System.currentTimeMillis())) +".log";
      	File file=new File(fileName);
    	Log.e("TAG", "file"+file);
		return file;
    }
}
