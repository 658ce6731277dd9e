/*
 * Fronts setting records through a DAO created from the Context in the constructor. The full list,
 * a single SettingInfo by mac, and add, update and remove by id are each forwarded with arguments
 * and results unchanged.
 */
package com.bralara.gpswatchtracker.libs.database.bll;

import android.content.Context;

import com.bralara.gpswatchtracker.entity.SettingInfo;
import com.bralara.gpswatchtracker.libs.database.dal.SettingInfoDao;

import java.util.ArrayList;

public class SettingInfoBiz {
	
	private SettingInfoDao dao;

	public SettingInfoBiz(Context context) {
		dao = new SettingInfoDao(context);
	}

	public ArrayList<SettingInfo> getSettingInfos() {
		return dao.getSettingInfos();
	}
	
	public SettingInfo getSettingInfoByMac(String mac) {
		return dao.getSettingInfoByMac(mac);
	}
	
	public long addSettingInfo(SettingInfo setInfo) {
		return dao.addSettingInfo(setInfo);
	}

	public int updateSettingInfo(SettingInfo setInfo) {
		return dao.updateSettingInfo(setInfo);
	}

	public int removeSettingInfo(int id) {
		return dao.removeSettingInfo(id);
	}

}
