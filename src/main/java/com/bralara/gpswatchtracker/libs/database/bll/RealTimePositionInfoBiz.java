/*
 * Forwards PositionInfo calls to a RealTimePositionInfoDao built from the Context, separate from
 * the DAO used by PositionInfoBiz. Lookup by wIMEI returns one PositionInfo rather than a list.
 * Adds, updates and removal by id follow, all returned unchanged.
 */
package com.bralara.gpswatchtracker.libs.database.bll;

import android.content.Context;

import com.bralara.gpswatchtracker.entity.PositionInfo;
import com.bralara.gpswatchtracker.libs.database.dal.RealTimePositionInfoDao;

import java.util.ArrayList;

public class RealTimePositionInfoBiz {
	
	private RealTimePositionInfoDao dao;

	public RealTimePositionInfoBiz(Context context) {
		dao = new RealTimePositionInfoDao(context);
	}

	public ArrayList<PositionInfo> getRealTimePositionInfos() {
		return dao.getRealTimePositionInfos();
	}
	
	public PositionInfo getRealTimePositionInfosByMac(String wIMEI) {
		return dao.getRealTimePositionInfosByMac(wIMEI);
	}
	
	public long addRealTimePositionInfo(PositionInfo data) {
		return dao.addRealTimePositionInfo(data);
	}
	
	public int updateRealTimePositionInfo(PositionInfo data) {
			return dao.updateRealTimePositionInfo(data);
	}

	public int removeRealTimePositionInfo(int id) {
		return dao.removeRealTimePositionInfo(id);
	}


}
