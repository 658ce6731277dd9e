/*
 * Wraps the charge-record DAO, built from the Context in the constructor, and forwards each get,
 * add, update and remove call to it unchanged, returning the DAO's result without checks or
 * conversion.
 */
package com.bralara.gpswatchtracker.libs.database.bll;

import android.content.Context;

import com.bralara.gpswatchtracker.entity.ChargeInfo;
import com.bralara.gpswatchtracker.libs.database.dal.ChargeInfoDao;

import java.util.ArrayList;

public class ChargeInfoBiz {
	
	private ChargeInfoDao dao;

	public ChargeInfoBiz(Context context) {
		dao = new ChargeInfoDao(context);
	}

	public ArrayList<ChargeInfo> getChargeInfos() {
		return dao.getChargeInfos();
	}
	
	public long addChargeInfo(ChargeInfo data) {
		return dao.addChargeInfo(data);
	}

	public int updateChargeInfo(ChargeInfo data) {
		return dao.updateChargeInfo(data);
	}

	public int removeChargeInfo(int id) {
		return dao.removeChargeInfo(id);
	}

}
