/*
 * Joins a group and one of its friends into a single record. It holds the owning watch's
 * GPSWatchMac, the group's picture, id and name, and the friend's picture, id, name, device id,
 * sex and phone. Each object carries its own copy of the group fields, so friends of one group
 * repeat the same groupID, groupName and gImgPic. The getters keep the lowercase g and f prefixes
 * of the field names, as in getgImgPic and getfImgPic.
 */
package com.bralara.gpswatchtracker.entity;

/** 组成员: one friend of a group, with the group's data; a row of groupFriendInfoTab. */
public class GroupFriendInfo {

	/**
	 * id is the record's own id, separate from both groupID and friendID.
	 */
	private int id;
	private String GPSWatchMac;
	private String gImgPic; // 分组头像
	private int groupID;
	private String groupName;
	private String fImgPic; // 好友头像
	private int friendID;
	private String friendName;
	private int friendDeviceID;
	private int friendSex;
	private String friendPhone;

	public GroupFriendInfo() {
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
	public String getgImgPic() {
		return gImgPic;
	}
	public void setgImgPic(String gImgPic) {
		this.gImgPic = gImgPic;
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
	public String getfImgPic() {
		return fImgPic;
	}
	public void setfImgPic(String fImgPic) {
		this.fImgPic = fImgPic;
	}
	public int getFriendID() {
		return friendID;
	}
	public void setFriendID(int friendID) {
		this.friendID = friendID;
	}
	public String getFriendName() {
		return friendName;
	}
	public void setFriendName(String friendName) {
		this.friendName = friendName;
	}
	public int getFriendDeviceID() {
		return friendDeviceID;
	}
	public void setFriendDeviceID(int friendDeviceID) {
		this.friendDeviceID = friendDeviceID;
	}
	public int getFriendSex() {
		return friendSex;
	}
	public void setFriendSex(int friendSex) {
		this.friendSex = friendSex;
	}
	public String getFriendPhone() {
		return friendPhone;
	}
	public void setFriendPhone(String friendPhone) {
		this.friendPhone = friendPhone;
	}

}
