/*
 * Serializable holder for a position history reply: retcode holds the server's result code and
 * track the ordered list of PositionInfo points, kept in public fields with plain accessors.
 */
package com.bralara.gpswatchtracker.bean;

import com.bralara.gpswatchtracker.entity.PositionInfo;

import java.io.Serializable;
import java.util.List;

/** 获取历史定位数据列表数据实体类 */
public class PositionLinePaser implements Serializable {
	private static final long serialVersionUID = 1L;
	public String retcode;
	public List<PositionInfo> track;

	public String getRetcode() {
		return retcode;
	}

	public void setRetcode(String retcode) {
		this.retcode = retcode;
	}

	public List<PositionInfo> getTrack() {
		return track;
	}

	public void setTrack(List<PositionInfo> track) {
		this.track = track;
	}

}
