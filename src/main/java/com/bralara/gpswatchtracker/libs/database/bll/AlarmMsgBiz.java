/*
 * Exposes alarm-message storage through a DAO that each instance builds from the given Context.
 * Every method passes its arguments unchanged to the DAO and returns its result as is.
 */
package com.bralara.gpswatchtracker.libs.database.bll;

import android.content.Context;

import com.bralara.gpswatchtracker.entity.AlarmMsgInfo;
import com.bralara.gpswatchtracker.libs.database.dal.AlarmMsgDao;

import java.util.ArrayList;

public class AlarmMsgBiz {
	
	private AlarmMsgDao dao;

	public AlarmMsgBiz(Context context) {
		dao = new AlarmMsgDao(context);
	}

	public ArrayList<AlarmMsgInfo> getAlarmMsgInfos() {
		return dao.getAlarmMsgInfos();
	}
	
	/**
	 * Filtered form: msgType and wIMEI reach the DAO as given, with no null or range checks here.
	 */
	public ArrayList<AlarmMsgInfo> getAlarmMsgInfos(int msgType, String wIMEI) {
		return dao.getAlarmMsgInfos(msgType, wIMEI);
	}

	public long addAlarmMsgInfo(AlarmMsgInfo fenceInfo) {
		return dao.addAlarmMsgInfo(fenceInfo);
	}

	public int updateAlarmMsgInfo(AlarmMsgInfo fenceInfo) {
		return dao.updateAlarmMsgInfo(fenceInfo);
	}

	public int removeAlarmMsgInfo(int id) {
		return dao.removeAlarmMsgInfo(id);
	}

}
