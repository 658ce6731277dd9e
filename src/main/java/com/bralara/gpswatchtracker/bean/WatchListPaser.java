/*
 * Serializable holder for a device list reply: retcode holds the server's result code and imeilist
 * the list of WatchInfo entries; setImeilist assigns its devicelist argument to imeilist.
 */
package com.bralara.gpswatchtracker.bean;

import com.bralara.gpswatchtracker.entity.WatchInfo;

import java.io.Serializable;
import java.util.List;

/** 获取设备列表数据实体类 */
public class WatchListPaser implements Serializable {
	private static final long serialVersionUID = 1L;
	public String retcode;
	public List<WatchInfo> imeilist;

	public String getRetcode() {
		return retcode;
	}

	public void setRetcode(String retcode) {
		this.retcode = retcode;
	}

	public List<WatchInfo> getImeilist() {
		return imeilist;
	}

	public void setImeilist(List<WatchInfo> devicelist) {
		this.imeilist = devicelist;
	}


}
