/*
 * Gives callers chat-message storage by delegating to one DAO per instance, created from the
 * Context at construction. Reads come as a full list, as a list per selfMac and friendPhone, or as
 * counts and lists keyed by isRead and optionally watchMac. Writes add, update or remove one
 * entity. No method adds logic of its own.
 */
package com.bralara.gpswatchtracker.libs.database.bll;

import android.content.Context;

import com.bralara.gpswatchtracker.entity.ChatMsgEntity;
import com.bralara.gpswatchtracker.libs.database.dal.ChatMsgDao;

import java.util.ArrayList;

public class ChatMsgBiz {
	
	private ChatMsgDao dao;

	public ChatMsgBiz(Context context) {
		dao = new ChatMsgDao(context);
	}

	public ArrayList<ChatMsgEntity> getChatMsgInfos() {
		return dao.getChatMsgInfos();
	}
	
	public ArrayList<ChatMsgEntity> getChatMsgInfos(String selfMac, String friendPhone) {
		return dao.getChatMsgInfos(selfMac, friendPhone);
	}

	/**
	 * isRead is forwarded as given, so which value selects which rows is decided by the DAO.
	 */
	public int getChatMsgInfoUnreadNum(int isRead) {
		return dao.getChatMsgInfoUnreadNum(isRead);
	}
	
	/**
	 * Like the one-argument form, but also passes watchMac to the DAO.
	 */
	public int getChatMsgInfoUnreadNum(int isRead, String watchMac) {
		return dao.getChatMsgInfoUnreadNum(isRead, watchMac);
	}
	
	public ArrayList<ChatMsgEntity> getChatMsgInfoUnread(int isRead, String watchMac) {
		return dao.getChatMsgInfoUnread(isRead, watchMac);
	}

	public long addChatMsgInfo(ChatMsgEntity ChatMsgInfo) {
		return dao.addChatMsgInfo(ChatMsgInfo);
	}

	public int updateChatMsgInfo(ChatMsgEntity ChatMsgInfo) {
		return dao.updateChatMsgInfo(ChatMsgInfo);
	}

	public int removeChatMsgInfo(int id) {
		return dao.removeChatMsgInfo(id);
	}

}
