/*
 * Application subclass that sets up process-wide services once at startup and then serves as a
 * shared state holder for the rest of the app, reached through the static getInstance. onCreate
 * runs the steps in a fixed order: map SDK, the singleton reference, file utilities, the XML
 * config that fills host and port, the image loader, and finally crash logging. The remaining
 * public fields hold login state, unread counts, handlers, timers and the current watch, read and
 * written directly by other classes. The TCP client is built lazily on first request and then
 * reused.
 */
package com.bralara.gpswatchtracker.app;

import android.app.Application;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.baidu.mapapi.SDKInitializer;
import com.bralara.gpswatchtracker.debuglog.CrashHandlerDB;
import com.bralara.gpswatchtracker.entity.WatchInfo;
import com.bralara.gpswatchtracker.errorlog.CrashHandler;
import com.bralara.gpswatchtracker.libs.ble.BTDevice;
import com.bralara.gpswatchtracker.libs.tcps.TCPclient;
import com.bralara.gpswatchtracker.utils.FileUtil;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.bradavo.health.gpswatchtracker.R;

import java.io.File;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class MyApplication extends Application {
	public boolean isCurrentIndex;
	public WatchInfo mCurrentWatch;
	
	public static boolean isOnVoiceView = false; // 设备是否处于语音消息界面
	public static boolean isOnMsgView = false;// 设备是否处于消息界面
	public String httpRequestTime = "";// 服务器返回访问的时间
	public boolean isLogin = false; // 用户名是否登录
	public boolean isCancel = false;
	public Boolean isForLeftMenu = false; // 键值：是否从左侧进入我的语音
	public Boolean isForLeftMenuOther = false; // 键值：是否从左侧进入其他语音
	/**
	 * Set only in onCreate, so it stays null until the framework has created the application.
	 */
	private static MyApplication mInstance = null;
	/**
	 * Fixed 32-byte buffer; its contents are whatever other code writes into it.
	 */
	public byte[] sid = new byte[32]; // 服务器返回的sid
	public Handler pushHandler;
	public Handler monitorHandler;
	
	public String host; // 主机地址和端口，从配置文件读取
	public int port;
	public int msg;	// 消息未读数量
	public int msg_2;
	public int voiceNum;
	public int otherVoiceNum;
	public Handler issuedHandler;
	public HashMap<String, Integer> msg_map = new HashMap<String, Integer>();
	public static File file;

	/**
	 * Returns null if called before onCreate has run; afterwards always the one application
	 * object.
	 */
	public static synchronized MyApplication getInstance() {
		return mInstance;
	}
	@Override
	public void onCreate() {
		/***
		 * 初始化百度地图sdk
		 */
		super.onCreate();
		// Runs before anything else in startup so the map SDK is ready before any screen uses it.
		SDKInitializer.initialize(this);
		mInstance = this;
		// Runs after mInstance is assigned, so code inside init that calls getInstance gets a
		// non-null value.
		FileUtil.getInstance().init();
		// Must run before anything reads host or port; if parsing fails they keep their defaults,
		// null and 0.
		readConfig();
		issuedHandler = new Handler();
		init();
		file = CrashHandlerDB.createFile();
		 CrashHandler crashHandler = CrashHandler.getInstance();  
	     crashHandler.init(getApplicationContext());

	}

	public void setCurrentWatch(WatchInfo watch){
		mCurrentWatch = watch;
	}
	
	public WatchInfo getCurrentWatch(){
		return mCurrentWatch;
	}
	/**
	 * Returns false when there is no active network at all, otherwise the active network's
	 * availability flag.
	 */
	public boolean isNetworkAvailable() {  
		if(this!=null){
            ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);  
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();  
            if (mNetworkInfo != null) {  
                return mNetworkInfo.isAvailable();                
            }  
		}
        return false;                
    }  
	
	/**
	 * Walks the config XML event by event, taking the text of any host or port element; if both
	 * appear more than once, the last value wins.
	 */
	private void readConfig() {
		XmlResourceParser xmlParser = null;
		try {
			xmlParser = getResources().getXml(R.xml.config);
			int eventType;
			eventType = xmlParser.getEventType();
			while (XmlResourceParser.END_DOCUMENT != eventType) {
				if (XmlResourceParser.START_TAG == eventType) {
					String name = xmlParser.getName();
					if ("host".equals(name)) {
						host = xmlParser.nextText();
					}
					if ("port".equals(name)) {
						// A non-numeric port throws here; the catch below ends the whole parse, so
						// port stays 0 and any later tags are never read, e.g. host set, port
						// "abc" leaves port 0.
						port = Integer.parseInt(xmlParser.nextText());
					}
				}
				eventType = xmlParser.next();
			}
		} catch (Exception e) {
		} finally {
			if (xmlParser != null) {
				xmlParser.close();
			}
		}
	}
	
	/**
	 * 初始化图片插件
	 */
	private void init() {
		// Low thread priority keeps image loading from competing with the UI; LIFO serves the most
		// recent request first, and only one size per image is kept in memory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * 获取用户头像的图片加载选项
	 */
	public DisplayImageOptions getOptionsUser() {
		DisplayImageOptions options;
		// The same placeholder drawable is shown while loading, for an empty URI and on failure;
		// results are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.connection_img1_unselect)
				.showImageForEmptyUri(R.drawable.connection_img1_unselect)
				.showImageOnFail(R.drawable.connection_img1_unselect)
				.cacheInMemory(true).cacheOnDisk(true).build();
		return options;
	}

	public DisplayImageOptions getOptionsConnection2() {
		DisplayImageOptions options_boy;
		options_boy = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.connection_img2_unselect)
				.showImageForEmptyUri(R.drawable.connection_img2_unselect)
				.showImageOnFail(R.drawable.connection_img2_unselect)
				.cacheInMemory(true).cacheOnDisk(true).build();
		return options_boy;
	}
	public Timer timer=new Timer();
	public TimerTask task;
	public TimerTask reLoginTask;
	public HashMap<String, Boolean> connectedhashmap=new HashMap<String, Boolean>();
	public boolean taskRun=true;
	public BTDevice device;
	private TCPclient tcpClient;

	/**
	 * 二进制长连接（libs/tcps），第一次用到时才连接 config.xml 中的主机和端口
	 */
	public TCPclient getTcpClient() {
		// Created on the first call and the same instance is returned on every later call.
		if (tcpClient == null) {
			tcpClient = new TCPclient();
		}
		return tcpClient;
	}
}
