/*
 * Passes fence-record operations straight to a DAO owned by this instance and built from the
 * Context. Lookup by mac returns a single FenceInfo, while the other methods list, add, update or
 * remove records, all without extra logic.
 */
package com.bralara.gpswatchtracker.libs.database.bll;

import android.content.Context;

import com.bralara.gpswatchtracker.entity.FenceInfo;
import com.bralara.gpswatchtracker.libs.database.dal.FenceInfoDao;

import java.util.ArrayList;

public class FenceInfoBiz {
	
	private FenceInfoDao dao;

	public FenceInfoBiz(Context context) {
		dao = new FenceInfoDao(context);
	}

	public ArrayList<FenceInfo> getFenceInfos() {
		return dao.getFenceInfos();
	}
	
	public FenceInfo getFenceInfoByMac(String mac) {
		return dao.getFenceInfoByMac(mac);
	}

	public long addFenceInfo(FenceInfo fenceInfo) {
		return dao.addFenceInfo(fenceInfo);
	}

	public int updateFenceInfo(FenceInfo fenceInfo) {
		return dao.updateFenceInfo(fenceInfo);
	}

	public int removeFenceInfo(int id) {
		return dao.removeFenceInfo(id);
	}

}
