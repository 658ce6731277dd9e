/*
 * Holds a DAO made from the Context and offers one operation, removal by id, forwarded unchanged.
 */
package com.bralara.gpswatchtracker.libs.database.bll;

import android.content.Context;

import com.bralara.gpswatchtracker.libs.database.dal.ClockInfoDao;

public class ClockInfoBiz {
	
	private ClockInfoDao dao;

	public ClockInfoBiz(Context context) {
		dao = new ClockInfoDao(context);
	}

	public int removeClockInfo(int id) {
		return dao.removeClockInfo(id);
	}


}
