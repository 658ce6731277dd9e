/*
 * Describes one friend linked to a watch: numeric ids for the friend, its device and its group, an
 * int sex code, and text for the name, phone and picture, with plain getters and setters.
 */
package com.bralara.gpswatchtracker.entity;

import java.io.Serializable;

/**
 * Being Serializable, an instance can be written through Java serialization as a whole, which
 * requires every field to stay serializable; the ints and Strings here are.
 */
public class FriendInfo implements Serializable{

	private int id;
	private String GPSWatchMac;
	private String imgPic;
	private int friendID;
	private String friendName;
	private int friendDeviceID;
	/**
	 * friendSex is a bare int; no values are defined in this class, so callers decide what each
	 * number means.
	 */
	private int friendSex;
	private int groupID;
	private String friendPhone;
	
	
	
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
	public int getGroupID() {
		return groupID;
	}
	public void setGroupID(int groupID) {
		this.groupID = groupID;
	}
	
	public String getFriendPhone() {
		return friendPhone;
	}
	public void setFriendPhone(String friendPhone) {
		this.friendPhone = friendPhone;
	}
	
	/**
	 * Prints every field, including friendPhone, under the FriendInfo label.
	 */
	@Override
	public String toString() {
		return "FriendInfo [id=" + id + ", GPSWatchMac=" + GPSWatchMac
				+ ", imgPic=" + imgPic + ", friendID=" + friendID
				+ ", friendName=" + friendName + ", friendDeviceID="
				+ friendDeviceID + ", friendSex=" + friendSex + ", groupID="
				+ groupID + ", friendPhone=" + friendPhone + "]";
	}

}
