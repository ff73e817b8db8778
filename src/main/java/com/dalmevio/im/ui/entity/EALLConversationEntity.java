package com.dalmevio.im.ui.entity;

import java.io.Serializable;

/**
 * One row of the conversation list: name is the peer's user id or the group id, count the number
 * of unread messages, time the millisecond date of the last message and msg its preview.
 */
public class EALLConversationEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private String nickname;
	private String img;
	private String host;
	private String time;
	private String type;
	private String msg;
	private int count;
	private int saved;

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

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getSaved() {
		return saved;
	}

	public void setSaved(int saved) {
		this.saved = saved;
	}
}
