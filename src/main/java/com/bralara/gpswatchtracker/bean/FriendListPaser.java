/*
 * Serializable holder for a friend list reply: retcode holds the server's result code and friend
 * the list of FriendInfo items, stored as public fields and also exposed through plain getters and
 * setters.
 */
package com.bralara.gpswatchtracker.bean;

import com.bralara.gpswatchtracker.entity.FriendInfo;

import java.io.Serializable;
import java.util.List;

/** 获取好友列表数据实体类 */

public class FriendListPaser implements Serializable {
	private static final long serialVersionUID = 1L;
	public String retcode;
	public List<FriendInfo> friend;

	public String getRetcode() {
		return retcode;
	}

	public void setRetcode(String retcode) {
		this.retcode = retcode;
	}

	public List<FriendInfo> getFriend() {
		return friend;
	}

	public void setFriend(List<FriendInfo> friend) {
		this.friend = friend;
	}


}
