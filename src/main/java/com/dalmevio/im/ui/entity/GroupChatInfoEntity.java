/*
 * Holds a group chat summary: group id and name, sender id, nick and avatar, recipient avatar,
 * member and unread counts, own nickname, a boolean flag and a list of EALLChatEntity. It has only
 * getters and setters with no checks, so fields stay null, 0 or false until set.
 */
package com.dalmevio.im.ui.entity;

import java.util.ArrayList;

public class GroupChatInfoEntity {
	private String groupid;
	private String from;
	private int memberCount;

	public boolean isNeed() {
		return need;
	}

	public void setNeed(boolean need) {
		this.need = need;
	}

	public String getMynick() {
		return mynick;
	}

	public void setMynick(String mynick) {
		this.mynick = mynick;
	}

	private boolean need;
	private String mynick;

	public int getMemberCount() {
		return memberCount;
	}

	public void setMemberCount(int memberCount) {
		this.memberCount = memberCount;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public int getUnreadCount() {
		return unreadCount;
	}

	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}

	public String getFrom_nick() {
		return from_nick;
	}

	public void setFrom_nick(String from_nick) {
		this.from_nick = from_nick;
	}

	public String getGroupname() {
		return groupname;
	}

	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}

	public String getFrom_avatar() {
		return from_avatar;
	}

	public void setFrom_avatar(String from_avatar) {
		this.from_avatar = from_avatar;
	}

	public String getTo_avatar() {
		return to_avatar;
	}

	public void setTo_avatar(String to_avatar) {
		this.to_avatar = to_avatar;
	}

	private int unreadCount;
	private String from_nick;
	private String groupname;
	private String from_avatar;
	private String to_avatar;
	/**
	 * getArray returns the stored list itself, so callers who change it change this entity.
	 */
	private ArrayList<EALLChatEntity> array;

	public ArrayList<EALLChatEntity> getArray() {
		return array;
	}

	public void setArray(ArrayList<EALLChatEntity> array) {
		this.array = array;
	}

}
