/*
 * Delegates DataInfo records to RealTimeDataInfoDao, a different DAO from the one behind
 * DataInfoBiz, created from the Context per instance. A single record is fetched by wIMEI and riqi
 * and a list by wIMEI alone. Removal keys on wIMEI and riqi rather than an id. Arguments and
 * results pass through unchanged.
 */
package com.bralara.gpswatchtracker.libs.database.bll;

import android.content.Context;

import com.bralara.gpswatchtracker.entity.DataInfo;
import com.bralara.gpswatchtracker.libs.database.dal.RealTimeDataInfoDao;

import java.util.ArrayList;

public class RealTimeDataInfoBiz {
	
	private RealTimeDataInfoDao dao;

	public RealTimeDataInfoBiz(Context context) {
		dao = new RealTimeDataInfoDao(context);
	}

	public ArrayList<DataInfo> getRealTimeDataInfos() {
		return dao.getRealTimeDataInfos();
	}
	
	public DataInfo getRealTimeDataInfosByDate(String wIMEI, String riqi) {
		return dao.getRealTimeDataInfosByDate(wIMEI, riqi);
	}
	
	public ArrayList<DataInfo> getRealTimeDataInfosByMac(String wIMEI) {
		return dao.getRealTimeDataInfosByMac(wIMEI);
	}

	
	public long addRealTimeDataInfo(DataInfo data) {
		return dao.addRealTimeDataInfo(data);
	}
	
	public int updateRealTimeDataInfo(DataInfo data) {
			return dao.updateRealTimeDataInfo(data);
	}

	
	public int removeRealTimeDataInfo(String wIMEI, String riqi) {
		return dao.removeRealTimeDataInfo(wIMEI, riqi);
	}

}
