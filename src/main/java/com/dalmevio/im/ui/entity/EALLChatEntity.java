package com.dalmevio.im.ui.entity;

import java.io.Serializable;

/**
 * One chat message as the chat screens show it. isSend: 1 sent by me, 0 received, -1 system
 * notice, -2 failed, 999 uploading. isRead: 0 unread, 1 read. time is the voice length in
 * seconds. Lists sort by id, that is in the order the rows were stored.
 */
public class EALLChatEntity extends BaseEntity implements Comparable<EALLChatEntity>, Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	private String nickname;
	private String from;
	private String date;
	private String text;
	private String img;
	private String gender;
	private int msgType;
	private int isSend;
	private int isRead;
	private int time;
	private boolean failure;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public int getIsSend() {
		return isSend;
	}

	public void setIsSend(int isSend) {
		this.isSend = isSend;
	}

	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public boolean isFailure() {
		return failure;
	}

	public void setFailure(boolean failure) {
		this.failure = failure;
	}

	@Override
	public int compareTo(EALLChatEntity another) {
		return id < another.id ? -1 : (id == another.id ? 0 : 1);
	}
}
