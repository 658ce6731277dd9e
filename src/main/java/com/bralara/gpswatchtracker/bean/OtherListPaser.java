/*
 * Serializable holder for an alarm clock list reply: retcode holds the server's result code and
 * alarm the list of ClockInfo items, as public fields with plain getters and setters.
 */
package com.bralara.gpswatchtracker.bean;

import com.bralara.gpswatchtracker.entity.ClockInfo;

import java.io.Serializable;
import java.util.List;

/** 获取其他（闹钟）数据列表数据实体类 */

public class OtherListPaser implements Serializable {
	private static final long serialVersionUID = 1L;
	public String retcode;// 1000 表示成功
	public List<ClockInfo> alarm;

	public String getRetcode() {
		return retcode;
	}

	public void setRetcode(String retcode) {
		this.retcode = retcode;
	}

	public List<ClockInfo> getAlarm() {
		return alarm;
	}

	public void setAlarm(List<ClockInfo> alarm) {
		this.alarm = alarm;
	}

}
