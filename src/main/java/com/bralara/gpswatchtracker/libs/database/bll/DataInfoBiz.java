/*
 * Delegates every data-record query and write to a DAO created from the Context in the
 * constructor, returning its results unchanged. Lookups select by wIMEI plus a date string, by
 * year with a month or week number, or by year alone. Writes cover single and list inserts,
 * updates and removals. No argument is checked or converted here, so null or out-of-range values
 * reach the DAO as passed.
 */
package com.bralara.gpswatchtracker.libs.database.bll;

import android.content.Context;

import com.bralara.gpswatchtracker.entity.DataInfo;
import com.bralara.gpswatchtracker.libs.database.dal.DataInfoDao;

import java.util.ArrayList;

public class DataInfoBiz {
	
	private DataInfoDao dao;

	public DataInfoBiz(Context context) {
		dao = new DataInfoDao(context);
	}

	public ArrayList<DataInfo> getDataInfos() {
		return dao.getDataInfos();
	}
	
	public DataInfo getDataInfosByDate(String wIMEI, String date) {
		return dao.getDataInfosByDate(wIMEI, date);
	}

	/**
	 * Takes riqi rather than wIMEI as its first argument, unlike the by-month list queries below.
	 */
	public DataInfo getDataForThisMonth(String riqi, int year, int month) {
		return dao.getDataForThisMonth(riqi, year, month);
	}
	
	public DataInfo getDataForThisWeek(String riqi, int year, int week) {
		return dao.getDataForThisWeek(riqi, year, week);
	}
	
	public ArrayList<DataInfo> getDataInfosByMonth(String wIMEI, String month) {
		return dao.getDataInfosByMonth(wIMEI, month);
	}

	public ArrayList<DataInfo> getDatasByMonth(String wIMEI, int year,
			int month) {
			return dao.getDatasByMonth(wIMEI, year, month);
	}

	public ArrayList<DataInfo> getDatasByYearForMonth(String wIMEI, int year) {
			return dao.getDatasByYearForMonth(wIMEI, year);
	}
	
	public ArrayList<DataInfo> getDatasByYearForWeek(String wIMEI, int year) {
			return dao.getDatasByYearForWeek(wIMEI, year);
	}
	
	public long addDataInfo(DataInfo data) {
		return dao.addDataInfo(data);
	}

	/**
	 * The whole list is handed to the DAO in one call; an empty or null list is not filtered here.
	 */
	public long addAllDataInfo(ArrayList<DataInfo> datas) {
		return dao.addAllDataInfo(datas);
	}
	
	public int updateDataInfo(DataInfo data) {
			return dao.updateDataInfo(data);
	}

	public int removeDataInfo(int id) {
		return dao.removeDataInfo(id);
	}
	
	public int removeRealTimeDataInfo(String riqi, String xingqi) {
		
			return dao.removeRealTimeDataInfo(riqi, xingqi);
		
	}

}
