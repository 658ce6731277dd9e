/*
 * Wraps a message DAO created from the Context and forwards every call unchanged. Reads come as an
 * unfiltered list or filtered by an int id or an imei string. Removal is likewise overloaded on an
 * int id or a wIMEI string, so the static type of a call's argument decides which DAO overload
 * runs.
 */
package com.bralara.gpswatchtracker.libs.database.bll;

import android.content.Context;

import com.bralara.gpswatchtracker.entity.MessageMsgInfo;
import com.bralara.gpswatchtracker.libs.database.dal.MessageMsgDao;

import java.util.ArrayList;

public class MessageMsgBiz {

	private MessageMsgDao dao;

	public MessageMsgBiz(Context context) {
		dao = new MessageMsgDao(context);
	}

	public ArrayList<MessageMsgInfo> getMessageMsgInfos() {
		return dao.getMessageMsgInfos();
	}

	/**
	 * id is passed to the DAO as given.
	 */
	public ArrayList<MessageMsgInfo> getMessageMsgInfos(int id) {
		return dao.getMessageMsgInfos(id);
	}

	public ArrayList<MessageMsgInfo> getMessageMsgInfos(String imei) {
		return dao.getMessageMsgInfos(imei);
	}

	/**
	 * Forwards to the DAO's addMessageMsgInfo, whose name differs from this method's.
	 */
	public long addMessagMsgInfo(MessageMsgInfo messageMsgInfo) {
		return dao.addMessageMsgInfo(messageMsgInfo);
	}

	public int updateMessagMsgInfo(MessageMsgInfo messageMsgInfo) {
		return dao.updateMessageMsgInfo(messageMsgInfo);
	}

	public int removeMessagMsgInfo(int id) {
		return dao.removeMessageMsgInfo(id);
	}
	
	public int removeMessagMsgInfo(String wIMEI) {
		return dao.removeMessageMsgInfo(wIMEI);
	}

}
