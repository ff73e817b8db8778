/*
 * Static helpers that keep group data in two SQLite tables through the handles inherited from
 * KFDatabase: "room" holds one row per group (groupname, display name dname, a comma-joined
 * members string, img, save, alert, company), and "room_member" holds one row per groupid and
 * user_id pair with an owner flag. Writes go through database and most reads through databaseRO.
 * The members column in room is a copy that updateMembers rebuilds from room_member, so
 * removeMember deletes the member row first and then calls it. Default display names join the
 * nicknames of at most five members, looked up through EALLUserDatabase.
 */
package com.dalmevio.im.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.dalmevio.im.ui.entity.GroupEntity;
import com.dalmevio.im.ui.entity.UserEntity;
import com.dalmevio.im.utils.KFStringUtils;

import java.util.ArrayList;
import java.util.List;

public class EALLGroupDatabase extends KFDatabase {
	
	EALLGroupDatabase(Context c) {
		super(c);
	}
	
	public static void deleteGroups(){
		// Deletes every row of room; the room_member rows of those groups stay in place.
		database.delete("room", null, null);
	}
	public static ArrayList<String> getAllGroupIDs() 
	{
		ArrayList<String> list = new ArrayList<String>();
		// Distinct applies to the (_id, groupid) pair, so a groupid is returned once per row that
		// carries it.
		Cursor cur = databaseRO.query(true, "room", new String[] { "_id", "groupid" }, null, null, null, null, null, null);
		int rowcount = cur.getCount();

		cur.moveToFirst();
		
		// The loop runs on the row count rather than the moveToNext result, so an empty table
		// gives an empty list.
		for(int i = 0; i < rowcount; i++) {
			String groupid = cur.getString(1);
			list.add(groupid);
			cur.moveToNext();
		}
		cur.close();
		
		return list;
	}
	
	/**
	 * 把群主信息置为1
	 * @param group_id
	 * @param owner
	 */
	public static void setOwner(String group_id,String owner){
		// Sets owner to 1 only on an existing member row; nothing is inserted when the pair is
		// missing, and other members keep their flags.
		ContentValues mValue = new ContentValues();
		mValue.put("owner", 1);
		database.update("room_member", mValue, "groupid = ? and user_id=?", new String[] { group_id, owner });
	}
	
	/**
	 * 更新群成员信息，使用该方法会删除群成员信息表中对应此群的所有记录，然后重新添加群成员信息
	 * @param groupid
	 * @param members
	 */
	public static void updateGroupMembers(String groupid,String members){
		// The order matters: once all rows are removed, memberExisted finds nothing, so every
		// listed id is inserted again. A repeated id in members is inserted only once. The members
		// column in room is not changed here.
		removeAllGroupMembers(groupid);
		addGroupMembers(groupid, members);
	}
	
	/**
	 * 删除群成员信息表中对应此群的所有记录
	 * @param groupid
	 */
	public static void removeAllGroupMembers(String groupid){
		database.delete("room_member", "groupid = ?", new String[] { groupid });
	}
	
	/**
	 * 更新群显示名
	 * @param groupid
	 */
	public static void updateGroupShowName(String groupid){
		// An empty exact name makes dname the nicknames of the first five room_member rows; any
		// other value is copied into dname as is.
		String groupname = getGroupExactName(groupid);
		if("".equals(groupname)){
			groupname = makeUpDefaultNameByGroupId(groupid);
			ContentValues mValue = new ContentValues();
			mValue.put("dname", groupname);
			database.update("room", mValue, "groupid = ?", new String[] { groupid });
		}else{
			ContentValues mValue = new ContentValues();
			mValue.put("dname", groupname);
			database.update("room", mValue, "groupid = ?", new String[] { groupid });
		}
		
	}
	
	/**
	 * 更新群名
	 * @param groupid
	 */
	public static void updateGroupExactName(String groupid,String groupname){
		// A null or empty name leaves the stored groupname unchanged.
		if(groupname!=null && !"".equals(groupname)){
			ContentValues mValue = new ContentValues();
			mValue.put("groupname", groupname);
			database.update("room", mValue, "groupid = ?", new String[] { groupid });
		}
	}
	
	
	/**
	 * 查询群成员实体
	 * @param group_id
	 * @return
	 */
	public static List<UserEntity> getGroupUserEntites(String group_id) {
		
		List<UserEntity> list = new ArrayList<UserEntity>();
		// Ordering by owner desc puts owner rows first; each user is loaded by the user_id column
		// at index 2.
		Cursor cur = databaseRO.query(true, "room_member", new String[] { "_id", "groupid","user_id","owner" },"groupid=?", new String[] { group_id }, null, null,"owner desc", null);
		int rowcount = cur.getCount();

		cur.moveToFirst();

		for(int i = 0; i < rowcount; i++) {
			UserEntity userEntity = EALLUserDatabase.getUser(cur.getString(2));
			list.add(userEntity);
			cur.moveToNext();
		}
		cur.close();

		return list;
	}
	
	/**
	 *  生成默认群显示名---使用查表方式使用
	 * @param groupid
	 * @return
	 */
	public static String makeUpDefaultNameByGroupId(String groupid){
		StringBuffer sb = new StringBuffer();
		// SQLite limit "0,5" means offset 0 and at most five rows. Example: members A, B and C
		// give "nickA, nickB, nickC", with no separator after the last name because it is skipped
		// when i equals rowcount-1.
		String limit = "0,5";
		Cursor cur = databaseRO.query(true, "room_member", new String[] { "_id", "groupid","user_id" },"groupid=?", new String[] { groupid }, null, null, null, limit);
		int rowcount = cur.getCount();
		cur.moveToFirst();
		for(int i=0;i<rowcount;i++){
			sb.append(EALLUserDatabase.getNickname(cur.getString(2)));
			if(i!=rowcount-1){
				sb.append(", ");
			}
			cur.moveToNext();
		}
		cur.close();
		return sb.toString();
	}
	
	/**
	 *  生成默认群显示名---使用群成员参数方式使用
	 * @param members
	 * @return
	 */
	public static String makeUpDefaultNameByMembers(String members){
		String groupExactName = members;
		// Empty input returns "" before splitting, because "".split(",") would give one empty id.
		if(groupExactName.length()==0){
			return "";
		}else{
			StringBuffer sb = new StringBuffer();
			String[] arrays = members.split(",");
			int len = arrays.length;
			// Only the first five ids are used: "u1,u2,u3,u4,u5,u6,u7" gives len 7, which is
			// capped to 5.
			if(len>5){
				len=5;
			}
			for(int i=0;i<len;i++){
				sb.append(EALLUserDatabase.getNickname(arrays[i]));
				if(i!=len-1){
					sb.append(", ");
				}
			}
			groupExactName = sb.toString();
			return groupExactName;
		}
	}
	
	/**
	 *  添加群成员信息
	 * @param group_id
	 * @param member_ids
	 * @return
	 */
	public static String addGroupMembers(String group_id,String member_ids){
		StringBuffer sb =  new StringBuffer();
		// Returns "" for empty input. Otherwise it returns the nicknames of only the newly
		// inserted ids, joined by "," with no space, so it is also "" when every id already
		// exists.
		if(member_ids.length() == 0) {
			return "";
		}else{
			String[] arrays = member_ids.split(",");
			for(int i = 0; i < arrays.length; i++) {
				if(!memberExisted(group_id,arrays[i])){
					addGroupMember(group_id,arrays[i]);
					if(sb.length()>0){
						sb.append(",");
					}
					sb.append(EALLUserDatabase.getNickname(arrays[i]));
				}
			}
		}
		return sb.toString();
	}
	
	/**
	 *  添加单个群成员信息
	 * @param group_id
	 * @param member_ids
	 */
	public static void addGroupMember(String group_id,String member_ids){
		ContentValues contentValues = new ContentValues();
		contentValues.put("groupid", group_id);
		contentValues.put("user_id", member_ids);
		// Owner is decided by a substring test on the group id: any member id that occurs inside
		// group_id gets 1. Example: member "12" in group "g123" becomes owner.
		if(group_id.contains(member_ids)){
			contentValues.put("owner", 1);
		}else{
			contentValues.put("owner", 0);
		}
		database.insert("room_member", null, contentValues);
	}
	
	/**
	 *  判断群成员是否已经已经存在
	 * @param group_id
	 * @param member_id
	 * @return
	 */
	public static boolean memberExisted(String group_id,String member_id){
		Cursor cur = database.query("room_member", new String[] { "groupid","user_id" }, "groupid = ? and user_id=?", new String[] { group_id, member_id }, null, null, null);
		// Any matching row counts as existing, so duplicate rows still give true.
		int result = cur.getCount()>=1?1:0;
		cur.close();
		if(result==1){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 *  添加群信息
	 *  @param groupid
	 *  @param groupname
	 *  @param dname
	 *  @param members
	 *  @param img
	 */
	public static String addGroup(String groupid, String groupname, String dname, String members, String img,int saved,int alert,String company_code) {
		String names = dname;
		// A default name is built only when groupname is exactly ""; a null groupname keeps dname.
		// It is built from the members argument because the room_member rows are inserted only
		// after the room row.
		if("".equals(groupname)){
			//如果群名为空，则生成默认群名
			names = makeUpDefaultNameByMembers(members);
		}
		ContentValues c = composeValue(groupid, groupname, names, members, img,saved,alert,company_code);
		database.insert("room", null, c);
		// Returns the joined nicknames of the members actually inserted.
		return addGroupMembers(groupid, members);
	}
	
	/**
	 * 更新保存群聊天信息
	 *  @param group_id
	 *  @param save
	 */
	public static void updateSaveGroup(String group_id,int save) {
		ContentValues saveValue = new ContentValues();
		saveValue.put("save", save);
		// getSavedGroups selects rows where this column is 1.
		database.update("room", saveValue, "groupid = ?", new String[] { group_id });
	}
	
	/**
	 * 更新保存群信息提醒状态
	 *  @param group_id
	 *  @param alert
	 */
	public static void updateAlert(String group_id,int alert) {
		ContentValues alertValue = new ContentValues();
		alertValue.put("alert", alert);
		database.update("room", alertValue, "groupid = ?", new String[] { group_id });
	}
	
	
	/**
	 * 查询群本地原始名 group_id 房间群ID
	 */
	public static String getGroupExactName(String group_id) {
		String name = "";
		Cursor cur = databaseRO.query(true, "room",new String[] { "groupname" },"groupid=?", new String[] { group_id }, null, null, null, null);
		cur.moveToFirst();
		// The count check keeps getString from running on an empty cursor, so a missing group
		// yields "".
		if(cur != null && cur.getCount() > 0) {
			name = cur.getString(0);
		}
		cur.close();
		return name;
	}
	
	/**
	 * 查询群显示名 group_id 房间群ID
	 */
	public static String getGroupShowName(String group_id) {
		String name = "";
		Cursor cur = databaseRO.query(true, "room", new String[] { "groupname","dname" },"groupid=?", new String[] { group_id }, null, null, null, null);
		cur.moveToFirst();
		int rowcount = cur.getCount();

		if(rowcount > 0) {
			name = cur.getString(0);
			// Falls back to dname when groupname is empty, null, or the literal text "null"; the
			// equals calls tolerate null, so the order of the checks is harmless.
			if("".equals(name)||"null".equals(name)||name==null){
				name = cur.getString(1);
			}
		}
		cur.close();
		return name;
	}
	
	/**
	 * 查询群成员
	 */
	public static String getMembers(String group_id) {
		String members = "";
		Cursor cur = databaseRO.query(true, "room", new String[] { "members" },
					"groupid=?", new String[] { group_id }, null,
					null, null, null);
		cur.moveToFirst();

		if(cur.getCount() > 0) {
			members = cur.getString(0);
		}
		cur.close();
		return members;
	}
	
	/**
	 * 更新群成员
	 */
	public static void updateMembers(String group_id) {
		// Rebuilds room.members from the room_member rows, keeping the two tables aligned after
		// members are removed.
		String members = getMembersFromGM(group_id);
		
		ContentValues mValue = new ContentValues();
		mValue.put("members", members);
		database.update("room", mValue, "groupid = ?", new String[] { group_id });
	}
	
	
	/**
	 * 查询群成员表中的群成员，以逗号拼接
	 */
	public static String getMembersFromGM(String groupid) {
		String members = "";
		Cursor cur = databaseRO.query(true, "room_member", new String[] { "user_id" }, "groupid=?", new String[] { groupid }, null, null, null, null);
		int rowcount = cur.getCount();
		
		cur.moveToFirst();
		for(int i = 0; i < rowcount; i++) {
			// Each id is prefixed with a comma and the leading one is stripped below: rows u1 and
			// u2 give ",u1,u2", then "u1,u2". Zero rows leave "", which stays "".
			members = members + "," +cur.getString(0);
			cur.moveToNext();
		}
		cur.close();
		
		if(members.length()>1){
			members = members.substring(1);
		}else{
			members = "";
		}
		return members;
	}
	
	/**
	 * 移除群成员
	 */
	public static int removeMember(String group_id,String removeUser) {
		String currMembersPre = getMembers(group_id);
		// Membership is checked against the room.members string, not room_member; returns 0 when
		// the id is not listed and 1 after the member row is deleted and the string is rebuilt.
		if(!KFStringUtils.containsId(currMembersPre, removeUser)){
			return 0;
		}
		
		// 1.移除群成员信息中对应的信息
		removeMemberFromGM(group_id, removeUser);
		// 2.更新群成员
		updateMembers(group_id);
		
		return 1;
	}
	
	/**
	 * 移除群成员表中的群成员
	 */
	public static void removeMemberFromGM(String group_id,String removeUser) {
		database.delete("room_member", "groupid = ? and user_id=?", new String[] { group_id, removeUser });
	}
	
	
	/**
	 * 改变群名
	 */
	public static void saveGroupName(String group_id,String newName) {
		ContentValues mValue = new ContentValues();
		mValue.put("groupname", newName);
		database.update("room", mValue, "groupid = ?", new String[] { group_id });
	}
	
	/**
	 * 查询群成员数
	 */
	public static int getMemberCount(String group_id) {
		
		String currMembers = getMembersFromGM(group_id);
		// An empty string returns 0 explicitly, because splitting "" gives one element; "u1,u2,u3"
		// gives 3.
		if(currMembers.length()==0){
			return 0;
		}
		String [] members = currMembers.split(",");
		return members.length;
	}
	
	/**
	 * 更新群信息
	 */
	public static String updateGroup(String groupid, String groupname,String dname, String members, String img) {
		// The four-argument composeValue leaves save, alert and company unchanged. addGroupMembers
		// only inserts ids that are not present yet; ids missing from members stay in room_member.
		ContentValues conversation = composeValue(groupname, dname, members, img);
		database.update("room", conversation, "groupid = ?", new String[] { groupid });
		return addGroupMembers(groupid, members);
	}
	
	/**
	 * 更新群信息
	 */
	public static String updateNewMembers(String group_id,String newmembers) {
		// Read before addGroupMembers runs, so the current list does not yet include the new ids
		// appended below.
		String currMembers = getMembersFromGM(group_id);

		ContentValues conversation = new ContentValues();
		conversation.put("members", currMembers.length()==0 ? newmembers : currMembers+","+newmembers);
		database.update("room", conversation, "groupid = ?", new String[] { group_id });
		return addGroupMembers(group_id, newmembers);
	}
	
	/**
	 * 删除一个群
	 */
	public static boolean deleteGroup(String group_id) {
		int ret = database.delete("room", "groupid = ?", new String[] { group_id });
		// True only when exactly one room row was deleted; room_member rows are not touched.
		return ret == 1 ? true : false;
	}

	/**
	 * 查询群id
	 */
	public static boolean containsGroup(String id) {
		boolean result = false;
		// Runs on the writable handle, as memberExisted does.
		Cursor cur = database.query("room", new String[] { "groupid" }, "groupid = ?", new String[] { id }, null, null, null);
		result = cur.getCount()>=1;
		cur.close();
		return result;
	}

	/**
	 * 查询数据库所有群信息
	 */
	public static ArrayList<GroupEntity> getFullDatabase() {
		ArrayList<GroupEntity> list = new ArrayList<GroupEntity>();
		// Column indices used below: 1 groupid, 2 groupname, 3 dname, 4 members, 5 img, 6 save, 7
		// alert.
		Cursor cur = databaseRO.query(true, "room", new String[] { "_id", "groupid","groupname","dname", "members", "img","save","alert" }, null, null, null, null, null, null);
		int rowcount = cur.getCount();
		cur.moveToFirst();
		for(int i = 0; i < rowcount; i++) {
			String groupid = cur.getString(1);
			String groupname = cur.getString(2);
			// Same fallback as getGroupShowName, so the entity's name is dname whenever groupname
			// is empty, null or "null".
			if("".equals(groupname)||"null".equals(groupname)||groupname==null){
				groupname = cur.getString(3);
			}
	    	String members = cur.getString(4);
	    	String img = cur.getString(5);
	    	int save = cur.getInt(6);
	    	int alert = cur.getInt(7);
			GroupEntity entity = new GroupEntity(groupid, groupname, members, img,save,alert);
			list.add(entity);
			cur.moveToNext();
		}
		cur.close();

		return list;
	}

	/**
	 * 查询收藏的群
	 */
	public static ArrayList<GroupEntity> getSavedGroups() {
		ArrayList<GroupEntity> list = new ArrayList<GroupEntity>();
		// Same mapping as getFullDatabase, restricted to rows whose save column is 1.
		Cursor cur = databaseRO.query(true, "room", new String[] { "_id", "groupid","groupname","dname", "members", "img","save","alert" }, "save=1", null, null, null, null, null);
		int rowcount = cur.getCount();
		cur.moveToFirst();
		for(int i = 0; i < rowcount; i++) {
			String groupid = cur.getString(1);
			String groupname = cur.getString(2);
			if("".equals(groupname)||"null".equals(groupname)||groupname==null){
				groupname = cur.getString(3);
			}
	    	String members = cur.getString(4);
	    	String img = cur.getString(5);
	    	int save = cur.getInt(6);
	    	int alert = cur.getInt(7);
			GroupEntity entity = new GroupEntity(groupid, groupname, members, img,save,alert);

			list.add(entity);
			cur.moveToNext();
		}
		cur.close();

		return list;
	}

	/**
	 * 查询群信息
	 */
	public static GroupEntity getGroup(String gid) {
		GroupEntity entity = null;
		Cursor cur = databaseRO.query(true, "room", new String[] { "groupid","groupname","dname","members","img","save","alert" },
				"groupid=?", new String[] { gid }, null, null, null, null);
		cur.moveToFirst();

		if(cur != null && cur.getCount() > 0) {
			// Index 2 (dname) is skipped in the constructor; the show name comes from a second
			// query through getGroupShowName.
			entity = new GroupEntity(cur.getString(0), cur.getString(1), cur.getString(3), cur.getString(4),cur.getInt(5),cur.getInt(6));
			entity.setGroupShowName(getGroupShowName(gid));
		}
		cur.close();

		return entity;
	}
	
	/**
	 * 查询群提醒状态
	 */
	public static int getAlert(String gid) {
		// Returns 1 when the group has no row.
		int result = 1;
		Cursor cur = databaseRO.query(true, "room", new String[] { "alert" },
				"groupid=?", new String[] { gid }, null, null, null, null);
		cur.moveToFirst();

		if(cur != null && cur.getCount() > 0) {
			result = cur.getInt(0);
		}
		cur.close();
		return result;
	}

	/**
	 * 组装群信息 groupname 房间群名 img 群头像
	 */
	private static ContentValues composeValue(String group_id,String groupname, String dname,String members, String img,int save,int alert,String company_code) {
		ContentValues group = new ContentValues();
		group.put("groupid", group_id);
		group.put("groupname", groupname);
		group.put("dname", dname);
		group.put("members", members);
		group.put("img", img);
		group.put("save", save);
		group.put("alert", alert);
		// The company code is stored under the column key "company".
		group.put("company", company_code);
		return group;
	}
	
	/**
	 * 组装群信息 groupname 房间群名 img 群头像
	 */
	private static ContentValues composeValue(String groupname, String dname,String members, String img) {
		ContentValues group = new ContentValues();
		group.put("groupname", groupname);
		group.put("dname", dname);
		group.put("members", members);
		group.put("img", img);
		return group;
	}
	
	/**
	 * 查询群保存聊天状态
	 */
	public static int getGroupSavedStatus(String group_id) {
		// Returns 0 when the group has no row.
		int saved = 0;
		Cursor cur = databaseRO.query(true, "room", new String[] { "groupid","save" }, "groupid=?", new String[] { group_id }, null, null, null, null);
		int rowcount = cur.getCount();
		cur.moveToFirst();
		if(rowcount>0){
			saved = cur.getInt(1);
		}
		cur.close();
		return saved;
	}
}
