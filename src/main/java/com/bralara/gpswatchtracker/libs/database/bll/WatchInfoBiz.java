/*
 * Wraps a watch-record DAO created from the Context per instance. Listing is unfiltered or
 * filtered by an isBind string, and a single record is checked or fetched by mac. Writes add,
 * update, remove by id, or clear all records through removeAllWatch. Each call passes through
 * unchanged and returns the DAO's result.
 */
package com.bralara.gpswatchtracker.libs.database.bll;

import android.content.Context;

import com.bralara.gpswatchtracker.entity.WatchInfo;
import com.bralara.gpswatchtracker.libs.database.dal.WatchInfoDao;

import java.util.ArrayList;

public class WatchInfoBiz {
	
	private WatchInfoDao dao;

	public WatchInfoBiz(Context context) {
		dao = new WatchInfoDao(context);
	}

	public ArrayList<WatchInfo> getWatchInfos() {
		return dao.getWatchInfos();
	}
	
	public ArrayList<WatchInfo> getWatchInfos(String isBind) {
		return dao.getWatchInfos(isBind);
	}
	
	public boolean isHaveThisWatchInfo(String mac) {
		return dao.isHaveThisWatchInfo(mac);
	}
	
	public WatchInfo getThisWatchInfo(String mac) {
		return dao.getThisWatchInfo(mac);
	}
	
	public long addWatchInfo(WatchInfo watchInfo) {
		return dao.addWatchInfo(watchInfo);
	}

	public int updateWatchInfo(WatchInfo watchInfo) {
		return dao.updateWatchInfo(watchInfo);
	}

	public int removeWatchInfo(int id) {
		return dao.removeWatchInfo(id);
	}
	
	public int removeAllWatch() {
		return dao.removeAllWatch();
	}

}
