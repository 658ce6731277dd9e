/*
 * Forwards group-record calls to a DAO made from the Context and returns its results unchanged.
 * isHaveThisGroupInfo and getThisGroupInfo both key on groupID, while removeGroupInfo takes a
 * separate id argument, so callers must pass whichever key each method names.
 */
package com.bralara.gpswatchtracker.libs.database.bll;

import android.content.Context;

import com.bralara.gpswatchtracker.entity.GroupInfo;
import com.bralara.gpswatchtracker.libs.database.dal.GroupInfoDao;

import java.util.ArrayList;

public class GroupInfoBiz {

	private GroupInfoDao dao;

	public GroupInfoBiz(Context context) {
		dao = new GroupInfoDao(context);
	}

	public ArrayList<GroupInfo> getGroupInfos() {
		return dao.getGroupInfos();
	}
	
	public boolean isHaveThisGroupInfo(int groupID) {
		return dao.isHaveThisGroupInfo(groupID);
	}
	
	public GroupInfo getThisGroupInfo(int groupID) {
		return dao.getThisGroupInfo(groupID);
	}
	
	public long addGroupInfo(GroupInfo data) {
		return dao.addGroupInfo(data);
	}

	public int updateGroupInfo(GroupInfo data) {
		return dao.updateGroupInfo(data);
	}

	public int removeGroupInfo(int id) {
		return dao.removeGroupInfo(id);
	}

}
