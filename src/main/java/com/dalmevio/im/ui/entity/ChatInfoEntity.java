package com.dalmevio.im.ui.entity;

import java.util.ArrayList;

/**
 * A page of a one-to-one chat with both sides' names and avatars; the one-to-one sibling of
 * GroupChatInfoEntity. need is true when older messages may remain.
 */
public class ChatInfoEntity {
	private String from;
	private String to;
	private String from_avatar;
	private String to_avatar;
	private String from_nick;
	private String to_nick;
	private String gender;
	private int unreadCount;
	private boolean need;
	private ArrayList<EALLChatEntity> array;

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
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

	public String getFrom_nick() {
		return from_nick;
	}

	public void setFrom_nick(String from_nick) {
		this.from_nick = from_nick;
	}

	public String getTo_nick() {
		return to_nick;
	}

	public void setTo_nick(String to_nick) {
		this.to_nick = to_nick;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public int getUnreadCount() {
		return unreadCount;
	}

	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}

	public boolean isNeed() {
		return need;
	}

	public void setNeed(boolean need) {
		this.need = need;
	}

	public ArrayList<EALLChatEntity> getArray() {
		return array;
	}

	public void setArray(ArrayList<EALLChatEntity> array) {
		this.array = array;
	}
}
