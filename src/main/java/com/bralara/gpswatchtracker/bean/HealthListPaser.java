/*
 * Serializable holder for a health data reply: retcode holds the result code and health the
 * DataInfo list; note the accessors are named Healthlist but read and write the field health.
 */
package com.bralara.gpswatchtracker.bean;

import com.bralara.gpswatchtracker.entity.DataInfo;

import java.io.Serializable;
import java.util.List;

/** 获取健康数据列表数据实体类 */

public class HealthListPaser implements Serializable {
	private static final long serialVersionUID = 1L;
	public String retcode;
	public List<DataInfo> health;

	public String getRetcode() {
		return retcode;
	}

	public void setRetcode(String retcode) {
		this.retcode = retcode;
	}

	public List<DataInfo> getHealthlist() {
		return health;
	}

	public void setHealthlist(List<DataInfo> healthlist) {
		this.health = healthlist;
	}


}
