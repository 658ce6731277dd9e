/*
 * Delegates group-friend records to a DAO built from the Context in the constructor, one DAO per
 * instance. Listing filters by mac and groupID, while the existence check and single fetch use a
 * groupID and friendID pair. Add, update and remove by id complete the set. Every argument and
 * result passes through unchanged.
 */
package com.bralara.gpswatchtracker.libs.database.bll;

import android.content.Context;

import com.bralara.gpswatchtracker.entity.GroupFriendInfo;
import com.bralara.gpswatchtracker.libs.database.dal.GroupFriendInfoDao;

import java.util.ArrayList;

public class GroupFriendInfoBiz {

	private GroupFriendInfoDao dao;

	public GroupFriendInfoBiz(Context context) {
		dao = new GroupFriendInfoDao(context);
	}

	public ArrayList<GroupFriendInfo> getGroupFriendInfos() {
		return dao.getGroupFriendInfos();
	}

	public ArrayList<GroupFriendInfo> getGroupFriendInfosByMACAndGroupID(
			String mac, int groupID) {
		return dao.getGroupFriendInfosByMACAndGroupID(mac, groupID);
	}

	public boolean isHaveThisGroupFriendInfo(int groupID, int friendID) {
		return dao.isHaveThisGroupFriendInfo(groupID, friendID);
	}

	public GroupFriendInfo getThisGroupFriendInfo(int groupID, int friendID) {
		return dao.getThisGroupFriendInfo(groupID, friendID);
	}
	
	public long addGroupFriendInfo(GroupFriendInfo data) {
		return dao.addGroupFriendInfo(data);
	}

	public int updateGroupFriendInfo(GroupFriendInfo data) {
		return dao.updateGroupFriendInfo(data);
	}

	public int removeGroupFriendInfo(int id) {
		return dao.removeGroupFriendInfo(id);
	}

}
