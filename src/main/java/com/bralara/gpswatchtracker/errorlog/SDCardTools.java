/*
 * Manages a dated log folder on external storage. getFilePath builds and creates today's folder
 * under ZETWatchLog, named with the yyyy-MM-dd date from StringTools. comparisonFile clears the
 * files in every other entry under that root, and it calls getFilePath first, so today's folder
 * exists before the sweep.
 */
package com.bralara.gpswatchtracker.errorlog;

import android.os.Environment;

import java.io.File;
import java.util.Date;

public class SDCardTools {

	private static String PATH_NAME = "ZETWatchLog";
	
	/**
	 * 获取日志存储路径，目录不存在时创建
	 * @return 当天的日志目录路径
	 */
	public static String getFilePath(){
		String rootpath = Environment.getExternalStorageDirectory().toString();
		// The date comes from the current clock, so calls on either side of midnight return
		// different folders.
		String filePath = rootpath + "/" + PATH_NAME + "/" + 
						  StringTools.ToStringData(new Date(System.currentTimeMillis()));
        File file=new File(filePath);  
        if(!file.exists()){  
            // mkdirs also creates the ZETWatchLog parent when it is missing.
            file.mkdirs();  
        }  

		return filePath;
	}
	
	/**
	 * 递归删除指定目录下的所有文件（目录本身保留）
	 * @param filePath  要清空的目录
	 * @return 路径不为空返回 true，否则返回 false。
	 */
	private static boolean delAllFile(String filePath) {
		boolean flag = false;
		if (filePath != null) {
			File file = new File(filePath);
			File[] f = file.listFiles();
			flag = true;
			for (File f2 : f) {
				if (f2.isFile()) {
					f2.delete();
				} else {
					// The recursion deletes files only, so emptied subfolders remain in place.
					delAllFile(f2.getPath());
				}
			}
		}
		return flag;

	}
	
	/**
	 * 日志根目录下存在与当天日志目录名不同的条目时，清空这些条目下的所有文件
	 */
	public static void comparisonFile() {
		String rootPath = getFilePath();
		if ((rootPath != null) && (rootPath.indexOf("/") >= 0)) {
			// Keeps only the last path segment, today's date folder name, to compare against the
			// entry names below.
			rootPath = rootPath.substring(rootPath.lastIndexOf("/") + 1,
					rootPath.length());

			String logPath = Environment.getExternalStorageDirectory().toString() + "/" + PATH_NAME;
			File file = new File(logPath);
			File[] f = file.listFiles();
			// listFiles gives null when the root cannot be listed, and returning here avoids
			// iterating over null.
			if (f == null) {
				return;
			}
			for (File f2 : f) {
				if (!f2.getName().equals(rootPath)) {
					// Any other entry has its files cleared; today's folder is left untouched.
					// This runs once per non-matching entry.
					if (f2.isFile()) {
						f2.delete();
					} else {
						delAllFile(f2.getPath());
					}
				}
			}
		}
	}
	
}
