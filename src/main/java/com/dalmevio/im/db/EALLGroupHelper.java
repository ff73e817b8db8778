/*
 * Keeps group records (members, exact and display names, owner, alert and saved flags) by
 * forwarding most calls to static methods of EALLGroupDatabase. One instance is made on the first
 * getGroupHelper call, and its constructor builds an EALLGroupDatabase without keeping the
 * reference. The compound methods chain several database calls in a fixed order, so stored member
 * data and names change together.
 */
package com.dalmevio.im.db;

import android.content.Context;

import com.dalmevio.im.ui.entity.GroupEntity;
import com.dalmevio.im.ui.entity.UserEntity;

import java.util.ArrayList;
import java.util.List;

public class EALLGroupHelper {
	private static EALLGroupHelper groupHelper = null;

	private EALLGroupHelper(Context context) {
		new EALLGroupDatabase(context);
	}

	/**
	 * Lazily creates the single instance; the context is used only on that first call and ignored
	 * afterwards.
	 */
	public static EALLGroupHelper getGroupHelper(Context context) {
		if (groupHelper == null) {
			groupHelper = new EALLGroupHelper(context);
		}
		return groupHelper;
	}

	public List<UserEntity> getGroupUserEntites(String groupid) {
		return EALLGroupDatabase.getGroupUserEntites(groupid);
	}

	public ArrayList<String> getAllGroupIDs() {
		return EALLGroupDatabase.getAllGroupIDs();
	}

	/**
	 * 更新群组显示名称
	 */
	public void updateGroupShowName(String group_id, String groupname) {
		EALLGroupDatabase.updateGroupShowName(group_id);
	}

	/**
	 * 移除群组成员
	 */
	public void removeMembers(String groupid, String member) {
		// Deletes the member row first, then rebuilds the group's member record and display name
		// so both reflect the removal.
		EALLGroupDatabase.removeMember(groupid, member);
		EALLGroupDatabase.updateMembers(groupid);
		EALLGroupDatabase.updateGroupShowName(groupid);
	}

	/**
	 * 得到显示群组名称
	 */
	public String getGroupShowName(String group_id) {
		return EALLGroupDatabase.getGroupShowName(group_id);
	}

	/**
	 * 得到精确群组名称
	 */
	public String getGroupExactName(String group_id) {
		return EALLGroupDatabase.getGroupExactName(group_id);
	}

	/**
	 * 更新新建群组成员
	 */
	public String updateNewMembers(String groupid, String newmembers) {
		return EALLGroupDatabase.updateNewMembers(groupid, newmembers);
	}

	/**
	 * 得到成员列表
	 */
	public String getMembers(String group_id) {
		return EALLGroupDatabase.getMembers(group_id);
	}

	/**
	 * 更新群组名称
	 */
	public void saveGroupName(String group_id, String newName) {
		EALLGroupDatabase.saveGroupName(group_id, newName);
	}

	/**
	 * 得到成员数量
	 */
	public int getMemberCount(String group_id) {
		return EALLGroupDatabase.getMemberCount(group_id);
	}

	/**
	 * Creates the group if it is absent, with empty display name and image, flags 0 and 1, and the
	 * company code. Otherwise it merges in the new members, rebuilds the member record, and then
	 * refreshes the exact and display names.
	 */
	public void updateMembers(String group_id, String groupname,
			String members, String companyCode) {
		if (!EALLGroupDatabase.containsGroup(group_id)) {
			EALLGroupDatabase.addGroup(group_id, groupname, "", members, "", 0,
					1, companyCode); // 创建群组
		} else {
			EALLGroupDatabase.addGroupMembers(group_id, members); // 添加群成员
			EALLGroupDatabase.updateMembers(group_id); // 更新群成员
			EALLGroupDatabase.updateGroupExactName(group_id, groupname); // 更新精确名称
			EALLGroupDatabase.updateGroupShowName(group_id); // 更新显示名称
		}
	}

	public void setOwner(String group_id) {
		// The owner is the text before the first '#', so "u42#1700" gives "u42"; an id with no '#'
		// is used whole.
		String owner = group_id.split("#")[0];
		EALLGroupDatabase.setOwner(group_id, owner);
	}

	/**
	 * Unlike removeMembers, this writes the given member string for the group and then refreshes
	 * the member record and display name.
	 */
	public void updateRemoveMembers(String group_id, String members) {
		EALLGroupDatabase.updateGroupMembers(group_id, members);
		EALLGroupDatabase.updateMembers(group_id);
		EALLGroupDatabase.updateGroupShowName(group_id);
	}

	public int removeMember(String group_id, String user_id) {
		return EALLGroupDatabase.removeMember(group_id, user_id);
	}

	public static boolean isOwner(String groupid, String user_id) {
		return groupid.contains(user_id);
	}

	public boolean memberExisted(String groupid, String user_id) {
		return EALLGroupDatabase.memberExisted(groupid, user_id);
	}

	public void updateAlert(String groupid, int alert) {
		EALLGroupDatabase.updateAlert(groupid, alert);
	}

	public boolean isAlert(String groupid) {
		int result = EALLGroupDatabase.getAlert(groupid);
		// Only a stored value of exactly 1 counts as alert on; any other value returns false.
		return result == 1;
	}

	public ArrayList<GroupEntity> getSavedGroups() {
		return EALLGroupDatabase.getSavedGroups();
	}

	public String makeUpDefaultName(String groupid) {
		return EALLGroupDatabase.makeUpDefaultNameByGroupId(groupid);
	}

	/**
	 * Same path as addGroup, but the string returned by addOrUpdate is discarded.
	 */
	public void updateGroup(String groupid, String groupname, String dname,
			String members, String img, String companyCode) {
		addOrUpdate(groupid, groupname, dname, members, img, companyCode);
	}

	public String addGroup(String groupid, String groupname, String dname,
			String members, String img, String companyCode) {
		return addOrUpdate(groupid, groupname, dname, members, img, companyCode);
	}

	public void updateSaveGroup(String groupid, int save) {
		EALLGroupDatabase.updateSaveGroup(groupid, save);
	}

	public boolean deleteGroup(String name) {
		// A name containing a single quote returns false without touching the database, as does a
		// group that is not stored.
		return !name.contains("'") && EALLGroupDatabase.containsGroup(name) ? EALLGroupDatabase
				.deleteGroup(name) : false;
	}

	public boolean containsGroup(String groupid) {
		// Ids containing a single quote report false without a lookup.
		return !groupid.contains("'") ? EALLGroupDatabase.containsGroup(groupid)
				: false;
	}

	public ArrayList<GroupEntity> getAllGroup() {
		return EALLGroupDatabase.getFullDatabase();
	}

	public GroupEntity getGroup(String Group_id) {
		return EALLGroupDatabase.getGroup(Group_id);
	}

	/**
	 * For an existing group, the company code is not passed on, so it is written only when the
	 * group is first inserted with flags 0 and 1.
	 */
	public String addOrUpdate(String groupid, String groupname, String dname,
			String members, String img, String companyCode) {
		if (EALLGroupDatabase.containsGroup(groupid)) {
			return EALLGroupDatabase.updateGroup(groupid, groupname, dname,
					members, img);
		} else {
			return EALLGroupDatabase.addGroup(groupid, groupname, dname,
					members, img, 0, 1, companyCode);
		}
	}

	public int getGroupSavedStatus(String groupid) {
		return EALLGroupDatabase.getGroupSavedStatus(groupid);
	}
}
