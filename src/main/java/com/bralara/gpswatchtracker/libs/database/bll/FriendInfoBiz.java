/*
 * Fronts a friend-record DAO created per instance from the Context, forwarding each call and
 * returning its result as is. Records are looked up by mac alone or by mac with friendPhone.
 * isHaveThisFriendInfo answers existence while getThisFriendInfo fetches the record, so a caller
 * can check before fetching or adding.
 */
package com.bralara.gpswatchtracker.libs.database.bll;

import android.content.Context;

import com.bralara.gpswatchtracker.entity.FriendInfo;
import com.bralara.gpswatchtracker.libs.database.dal.FriendInfoDao;

import java.util.ArrayList;

public class FriendInfoBiz {
	
	private FriendInfoDao dao;

	public FriendInfoBiz(Context context) {
		dao = new FriendInfoDao(context);
	}

	public ArrayList<FriendInfo> getFriendInfos() {
		return dao.getFriendInfos();
	}

	public ArrayList<FriendInfo> getFriendInfosByMac(String mac) {
		return dao.getFriendInfosByMac(mac);
	}
	
	public boolean isHaveThisFriendInfo(String mac, String friendPhone) {
		return dao.isHaveThisFriendInfo(mac, friendPhone);
	}
	
	public FriendInfo getThisFriendInfo(String mac, String friendPhone) {
		return dao.getThisFriendInfo(mac, friendPhone);
	}
	
	public long addFriendInfo(FriendInfo friendInfo) {
		return dao.addFriendInfo(friendInfo);
	}

	public int updateFriendInfo(FriendInfo friendInfo) {
		return dao.updateFriendInfo(friendInfo);
	}

	public int removeFriendInfo(int id) {
		return dao.removeFriendInfo(id);
	}

}
