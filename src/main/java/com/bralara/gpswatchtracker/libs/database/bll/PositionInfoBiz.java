/*
 * Passes position-record reads and writes through to a DAO built from the Context in the
 * constructor. Queries select by wIMEI with riqi, optionally narrowed by shijian. Single and list
 * inserts, updates and removal by id are forwarded without checks.
 */
package com.bralara.gpswatchtracker.libs.database.bll;

import android.content.Context;

import com.bralara.gpswatchtracker.entity.PositionInfo;
import com.bralara.gpswatchtracker.libs.database.dal.PositionInfoDao;

import java.util.ArrayList;

public class PositionInfoBiz {
	
	private PositionInfoDao dao;

	public PositionInfoBiz(Context context) {
		dao = new PositionInfoDao(context);
	}

	public ArrayList<PositionInfo> getPositionInfos() {
		return dao.getPositionInfos();
	}
	
	public ArrayList<PositionInfo> getPositionInfosByTime(String wIMEI, String riqi, String shijian) {
		return dao.getPositionInfosByTime(wIMEI, riqi, shijian);
	}
	
	
	public ArrayList<PositionInfo> getPositionInfosByDate(String wIMEI, String riqi) {
		return dao.getPositionInfosByDate(wIMEI, riqi);
	}

	public long addPositionInfo(PositionInfo data) {
		return dao.addPositionInfo(data);
	}

	/**
	 * The list goes to the DAO in one call; this class does not filter empty or null lists.
	 */
	public long addAllPositionInfo(ArrayList<PositionInfo> datas) {
		return dao.addAllPositionInfo(datas);
	}
	
	
	/**
	 * Returns the DAO's int unchanged rather than a boolean; callers compare it themselves, since
	 * this class applies no threshold.
	 */
	public int isHas(String wIMEI, String shijian) {
		return dao.isHas(wIMEI, shijian);
	}
	
	public int updatePositionInfo(PositionInfo data) {
		return dao.updatePositionInfo(data);
	}

	public int removePositionInfo(int id) {
		return dao.removePositionInfo(id);
	}

}
