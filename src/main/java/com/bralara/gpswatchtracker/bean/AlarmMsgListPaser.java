/*
 * Serializable holder for an alarm-message list reply: retcode carries the server's result code
 * and msg the list of AlarmMsgInfo items, both public fields also reachable through plain getters
 * and setters.
 */
package com.bralara.gpswatchtracker.bean;

import com.bralara.gpswatchtracker.entity.AlarmMsgInfo;

import java.io.Serializable;
import java.util.List;

/** 获取警告信息数据实体类 */
public class AlarmMsgListPaser implements Serializable {
	private static final long serialVersionUID = 1L;
	public String retcode;
	public List<AlarmMsgInfo> msg;


	public String getRetcode() {
		return retcode;
	}

	public void setRetcode(String retcode) {
		this.retcode = retcode;
	}

	public List<AlarmMsgInfo> getMsg() {
		return msg;
	}

	public void setMsg(List<AlarmMsgInfo> msg) {
		this.msg = msg;
	}

}
