/*
 * Describes one friend group: its owning watch's GPSWatchMac, a picture, the groupID, a name and
 * friendNum. AdapterGroup shows friendNum in brackets after the name, as in "Family(3)".
 */
package com.bralara.gpswatchtracker.entity;

import java.io.Serializable;

/** 分组: a friend group of a watch; a row of groupInfoTab. */
public class GroupInfo implements Serializable{

	/**
	 * AdapterGroup uses this id as the row id, while its replaceItem matches entries on groupID
	 * instead.
	 */
	private int id;
	private String GPSWatchMac;
	private String imgPic;
	private int groupID;
	private String groupName;
	private int friendNum;

	public GroupInfo() {
	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getGPSWatchMac() {
		return GPSWatchMac;
	}
	public void setGPSWatchMac(String gPSWatchMac) {
		GPSWatchMac = gPSWatchMac;
	}
	public String getImgPic() {
		return imgPic;
	}
	public void setImgPic(String imgPic) {
		this.imgPic = imgPic;
	}
	public int getGroupID() {
		return groupID;
	}
	public void setGroupID(int groupID) {
		this.groupID = groupID;
	}
	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public int getFriendNum() {
		return friendNum;
	}
	public void setFriendNum(int friendNum) {
		this.friendNum = friendNum;
	}
	@Override
	public String toString() {
		// Lists all six fields for logging; a null string shows as "null".
		return "GroupInfo [id=" + id
				+ ", GPSWatchMac=" + GPSWatchMac
				+ ", imgPic=" + imgPic
				+ ", groupID=" + groupID
				+ ", groupName=" + groupName
				+ ", friendNum=" + friendNum + "]";
	}

}
