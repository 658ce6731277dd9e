/*
 * Keeps crash logs under one folder per day, named yyyy-MM-dd, inside ZETWatchCrashLog on external
 * storage, and clears out the other days.
 */
package com.bralara.gpswatchtracker.debuglog;

import android.os.Environment;

import java.io.File;
import java.util.Date;

public class SDCardToolsDB {
	private static String PATH_NAME="ZETWatchCrashLog";
	/**
	 * 获取日志文件路径
	 */
	public static String getFilePath(){
		String rootpath = Environment.getExternalStorageDirectory()
				.toString();
		// Creates today's folder whenever it is missing, so every call leaves it on disk.
		String filePath =rootpath +"/"+PATH_NAME+"/"+StringToolsDB.ToStringData(new Date(System.currentTimeMillis()));
		File file=new File(filePath);
		if (!file.exists()) {
			file.mkdirs();
		}
		return filePath;
	}
	
	/** 
	 * 删除指定目录下文件及目录
	 * @param filePath 
	 */
	private static boolean delAllFile(String filePath) {
		// Deletes every file below filePath recursively but leaves the directories themselves; it
		// returns true for any non-null path.
		boolean bea = false;
		if (filePath != null) {
			bea = true;
			File file = new File(filePath);

			if (file != null) {
				File[] files = file.listFiles();
				for (File file2 : files) {
					if (file2.isFile()) {
						file2.delete();

					} else {
						delAllFile(file2.getPath());

					}
				}
			}
		}

		return bea;
	}
	
	/**
	 * 比较时间跟何时删除文件
	 */
	public static void comparisonFile(){
		// Calling getFilePath first makes sure today's folder exists; its last path segment is the
		// name every other entry in the root is compared against.
		String rootPath = getFilePath();
		if (rootPath != null && rootPath.indexOf("/") >= 0) {
			String fileName = rootPath.substring(rootPath.lastIndexOf("/") + 1,
					rootPath.length());
			String rootDirectoryPath = Environment.getExternalStorageDirectory().toString()+"/"+PATH_NAME;
			if (new File(rootDirectoryPath).listFiles() != null) {
				for (File file : new File(rootDirectoryPath).listFiles()) {
					if (file.getName().equals(fileName)) {

					} else {
						delAllFile(file.getPath());
					}
				}
			}
		}
		 
	}
}
