package com.dalmevio.im.ui.entity;

import java.io.Serializable;

/**
 * A group (room table): members is the comma-separated user ids, save 1 when kept in the saved
 * group list, alert 1 when its messages notify. The show name starts as the group name.
 */
public class GroupEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String groupid;
	private String groupname;
	private String members;
	private String img;
	private int save;
	private int alert;
	private String groupShowName;

	public GroupEntity(String groupid, String groupname, String members, String img, int save, int alert) {
		this.groupid = groupid;
		this.groupname = groupname;
		this.members = members;
		this.img = img;
		this.save = save;
		this.alert = alert;
		this.groupShowName = groupname;
	}

	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public String getGroupname() {
		return groupname;
	}

	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}

	public String getMembers() {
		return members;
	}

	public void setMembers(String members) {
		this.members = members;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public int getSave() {
		return save;
	}

	public void setSave(int save) {
		this.save = save;
	}

	public int getAlert() {
		return alert;
	}

	public void setAlert(int alert) {
		this.alert = alert;
	}

	public String getGroupShowName() {
		return groupShowName;
	}

	public void setGroupShowName(String groupShowName) {
		this.groupShowName = groupShowName;
	}
}
