/*
 * Stores and looks up chat contacts, per-account IM settings and a second user table in SQLite
 * through static methods that share the read and write handles inherited from KFDatabase. Contact
 * rows in "user" and "mlw_user" are keyed by a user id together with the owning account ("me"),
 * and many lookups read "user" first and fall back to "mlw_user" when the value is empty. Settings
 * live as one row per (company, user_id, setting) in "im_setting". initSetting creates missing
 * defaults, and the first time it creates the letter_to_low marker it runs a one-time pass that
 * lowercases ids across six tables.
 */
package com.dalmevio.im.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dalmevio.beaver.entity.SideBarEntity;
import com.dalmevio.beaver.util.CN2Pinyin;
import com.dalmevio.beaver.entity.ContactEntity;
import com.dalmevio.im.ui.entity.EALLChatEntity;
import com.dalmevio.im.ui.entity.MLWUserEntity;
import com.dalmevio.im.ui.entity.UserEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Every public operation is static and uses the inherited handles: reads mostly go through
 * databaseRO, and inserts, updates and deletes go through database.
 */
public class EALLUserDatabase extends KFDatabase {
	/**
	 * Package-private, so only code in this package can create an instance; it passes the context
	 * straight to KFDatabase.
	 */
	EALLUserDatabase(Context context) {
		super(context);
	}

	/**
	 * Uses a distinct query on user_id, so duplicate rows for the same id count once; any row for
	 * the company returns true, whichever account owns it.
	 */
	public static boolean haveUser(String company) {
		Cursor cur = databaseRO.query(true, "user", new String[] {"user_id"}, 
				"company=?", new String[]{String.valueOf(company)}, null, null, null, null);
		int rowcount = cur.getCount();
		cur.close();
		return rowcount>0?true:false;
	}
	
	/**
	 * Clears one account's contacts for a company but keeps three reserved ids: the fixed literal,
	 * the company code itself, and the company code with "_newhouse" appended. For company "acme"
	 * those are the literal, "acme" and "acme_newhouse".
	 */
	public static void deleteUsers(String company, String me){
		database.delete("user", "company=? and me=? and user_id<>? and user_id<>? and user_id<>?",
				new String[]{String.valueOf(company), String.valueOf(me), "beaver", String.valueOf(company), company+"_newhouse"});
	}
	
	/**
	 * True when at least one row pairs this user_id with this owning account; the same user_id
	 * under another account does not count.
	 */
	public static boolean userExisted(String user_id,String me) {
		Cursor cur = databaseRO.query(true, "user", new String[] { "user_id" }, "me=? and user_id=?",
				new String[]{String.valueOf(me), String.valueOf(user_id)}, null, null, null, null);
		int rowcount = cur.getCount();
		cur.close();
		return rowcount > 0 ? true : false;
	}

	/**
	 * Works as an upsert: addUser can be called again for a contact that already exists without
	 * creating a duplicate row.
	 */
	public static boolean addUser(String company, String name, String nickname, String department, String user_tel,
			String dep_tel, String img, String gender, String me) {
		// On an existing row it always returns true, whatever the update affected.
		if (userExisted(name,me)) {
			updateUser(company, name, nickname, department, user_tel, dep_tel, img, gender, me);
			return true;
		}
		// The insert variant of composeValue sets user_id and starts alert at 1.
		ContentValues contentValues = composeValue(company, name, nickname, department, user_tel, dep_tel, img, gender, me);
		long ret = database.insert("user", null, contentValues);
		
		// SQLiteDatabase.insert returns -1 when the row could not be written, which maps to false
		// here.
		return ret!=-1?true:false;
	}
	
	public static void updateUser(String company, String name, String nickname, String department, String user_tel,
			String dep_tel, String img, String gender, String me) {
		// Uses the overload without user_id or alert, so the key column stays unchanged and a
		// stored alert choice is kept across profile refreshes.
		ContentValues contentValues = composeValue(company, nickname, department, user_tel, dep_tel, img, gender, me);
		// Matches on user_id and me, so only the row owned by this me is rewritten.
		database.update("user", contentValues, "user_id = ? and me=?", new String[]{String.valueOf(name), String.valueOf(me)});
	}
	
	/**
	 * delete User from database by id
	 */
	public static boolean deleteUser(String name,String me) {
		// Returns true only when exactly one row was removed: no match gives 0, and duplicate rows
		// for the same pair give more than 1, so both report false.
		int ret = database.delete("user", "user_id = ? and me=?", new String[]{String.valueOf(name), String.valueOf(me)});
		return ret == 1;
	}

	/**
	 * check whether the local database contains the user by name
	 */
	public static boolean containsUser(String name,String me) {
		// Reads through the write handle rather than databaseRO, shadowing the inherited field
		// with a local of the same name.
		SQLiteDatabase database = KFDatabase.database;
		Cursor cur = database.query("user", new String[] { "user_id" }, "user_id = ? and me=?",
				new String[]{String.valueOf(name), String.valueOf(me)}, null, null, null);
		boolean ret = cur.getCount() >= 1;
		cur.close();
		return ret;
	}
	
	/**
	 * get detailed information from database
	 * 
	 * @return full database
	 */
	public static ArrayList<UserEntity> getFullDatabase(String company, String me) {
		ArrayList<UserEntity> list = new ArrayList<UserEntity>();
		// Lists one account's contacts sorted by the stored pinyin column, excluding the same
		// three reserved ids that deleteUsers keeps. Column "me" filters but is not read back;
		// index 0 (_id) is fetched but skipped.
		Cursor cur = databaseRO.query(true, "user", new String[] { "_id", "company", "user_id", "nickname", "pyname",
				"department", "user_tel", "dep_tel", "img" , "gender", "alert"}, "user_id<>? and user_id<>? and user_id<>? and me=?", new String[]{"beaver", company, company+"_newhouse", me}, null, null, "pyname",
				null);
		int rowcount = cur.getCount();
		Log.d("rowCount", company+" "+me+" "+rowcount);
		// Walks exactly getCount() rows from the first, so an empty result returns an empty list
		// without reading the cursor.
		cur.moveToFirst();
		for (int i = 0; i < rowcount; i++) {
			String mCompany = cur.getString(1);
			String name = cur.getString(2);
			String nickname = cur.getString(3);
			String pyname = cur.getString(4);
			String department = cur.getString(5);
			String user_tel = cur.getString(6);
			String dep_tel = cur.getString(7);
			String img = cur.getString(8);
			String gender = cur.getString(9);
			int alert = cur.getInt(10);
			UserEntity entity = new UserEntity(mCompany, name, nickname, pyname, department, user_tel, dep_tel, img, gender, alert);
			list.add(entity);
			cur.moveToNext();
		}
		cur.close();
		return list;
	}
	
	/**
	 * Matches on user_id alone across all accounts and takes the first row found.
	 */
	public static String getNickname(String name){
		String nickname = "";
		Cursor cur = databaseRO.query(true, "user", new String[] { "nickname", "user_id"}, "user_id=?", new String[]{String.valueOf(name)}, null, null, null, null);
		cur.moveToFirst();
		if(cur!=null && cur.getCount()>0){
			nickname = cur.getString(0);
		}
		// Falls back to mlw_user only when "user" gave no name or an empty one. For example, an id
		// present only in mlw_user as "Li" yields "Li".
		if("".equals(nickname)){
			cur.close();
			cur = databaseRO.query(true, "mlw_user", new String[] { "user_name", "uid"}, "uid=?", new String[]{String.valueOf(name)}, null, null, null, null);
			cur.moveToFirst();
			if(cur!=null && cur.getCount()>0){
				nickname = cur.getString(0);
			}
		}
		cur.close();
		// When neither table has a name, it returns a fixed Chinese placeholder label instead of
		// an empty string.
		return "".equals(nickname)?"未知用户":nickname;
		
	}

	/**
	 * Reads only mlw_user and defaults to "m" when there is no row for the uid.
	 */
	public static String getGender(String name) {
		String gender = "m";
		Cursor cur = databaseRO.query(true, "mlw_user", new String[] { "user_gender"}, "uid=?", new String[]{String.valueOf(name)}, null, null, null, null);
		cur.moveToFirst();
		if(cur!=null && cur.getCount()>0){
			gender = cur.getString(0);
		}
		cur.close();
		return gender;
	}
	
	/**
	 * Always returns an entity. With no matching row, only the name is set, so callers get the id
	 * back with the other fields left at UserEntity's defaults.
	 */
	public static UserEntity getUser(String user_id){
		UserEntity entity;
		Cursor cur = databaseRO.query(true, "user", 
				new String[] { "nickname", "department", "user_tel", "dep_tel", "img", "gender", "alert"},
				"user_id=?", new String[]{String.valueOf(user_id)}, null, null, null, null);
		cur.moveToFirst();
		if(cur!=null && cur.getCount()>0){
			entity = new UserEntity();
			entity.setNickname(cur.getString(0));
			entity.setName(user_id);
			entity.setDep_tel(cur.getString(3));
			entity.setDepartment(cur.getString(1));
			entity.setImg(cur.getString(4));
			entity.setUser_tel(cur.getString(2));
			entity.setGender(cur.getString(5));
			entity.setAlert(cur.getInt(6));
		} else {
			entity = new UserEntity();
			entity.setName(user_id);
		}
		cur.close();
		return entity;
	}

	/**
	 * Builds a full row for insert, including user_id and alert 1.
	 */
	private static ContentValues composeValue(
			String company, String name, String nickname,
			String department, String user_tel, String dep_tel,
			String img, String gender, String me) {
		ContentValues user = new ContentValues();
		user.put("company", company);
		user.put("user_id", name);
		user.put("nickname", nickname);
		// pyname is derived from the nickname here, so the sort order in getFullDatabase and the
		// pyname search follow the display name.
		user.put("pyname", CN2Pinyin.getPYFromCN(nickname));
		user.put("department", department);
		user.put("user_tel", user_tel);
		user.put("dep_tel", dep_tel);
		user.put("img", img);
		user.put("gender", gender);
		user.put("me", me);
		user.put("alert", 1);
		return user;
	}
	
	/**
	 * Builds the update row; it omits user_id and alert so updateUser leaves them unchanged.
	 */
	private static ContentValues composeValue(
			String company, String nickname,
			String department, String user_tel, String dep_tel,
			String img, String gender, String me) {
		ContentValues user = new ContentValues();
		user.put("company", company);
		user.put("nickname", nickname);
		user.put("pyname", CN2Pinyin.getPYFromCN(nickname));
		user.put("department", department);
		user.put("user_tel", user_tel);
		user.put("dep_tel", dep_tel);
		user.put("img", img);
		user.put("gender", gender);
		user.put("me", me);
		return user;
	}
	
	/**
	 * Builds a new mlw_user row including the key pair (uid, me) and host; the caller chooses the
	 * alert value.
	 */
	private static ContentValues composeInsertMLWValue(
			String uid, String account,
			String user_name, String user_gender, String user_avatar,
			int p_version, int allow_msg, int alert, String me, String host) {
		ContentValues user = new ContentValues();
		user.put("uid", uid);
		user.put("account", account);
		user.put("user_name", user_name);
		user.put("user_gender", user_gender);
		user.put("user_avatar", user_avatar);
		user.put("p_version", p_version);
		user.put("allow_msg", allow_msg);
		user.put("alert", alert);
		user.put("me", me);
		user.put("host", host);
		return user;
	}
	
	/**
	 * Builds the mlw_user update row; it leaves uid, me and host out, so those keep their stored
	 * values.
	 */
	private static ContentValues composeUpdateMLWValue(
			String account,
			String user_name, String user_gender, String user_avatar,
			int p_version, int allow_msg, int alert) {
		ContentValues user = new ContentValues();
		user.put("account", account);
		user.put("user_name", user_name);
		user.put("user_gender", user_gender);
		user.put("user_avatar", user_avatar);
		user.put("p_version", p_version);
		user.put("allow_msg", allow_msg);
		user.put("alert", alert);
		return user;
	}

	/**
	 * Resolves an avatar in three steps: the img column in "user", then user_avatar in mlw_user,
	 * then that row's gender lowercased. If all are empty, it returns "m".
	 */
	public static String getUserImage(String name) {
		String image = "";
		Cursor cur = databaseRO.query(true, "user", new String[] { "img"}, "user_id=?", new String[]{String.valueOf(name)}, null, null, null, null);
		cur.moveToFirst();
		if(cur.getCount()>0){
			image = cur.getString(0);
		}
		if("".equals(image)){
			cur.close();
			cur = databaseRO.query(true, "mlw_user", new String[] { "user_avatar", "user_gender"}, "uid=?", new String[]{String.valueOf(name)}, null, null, null, null);
			cur.moveToFirst();
			if(cur.getCount()>0){
				image = cur.getString(0);
				// With an empty avatar the gender text stands in as the image value. For example,
				// gender "F" yields "f", which callers can use to pick a default picture.
				if("".equals(image)){
					image = cur.getString(1).toLowerCase();
				}
			}
		}
		cur.close();
		return "".equals(image)?"m":image;
	}

	/**
	 * Fills each entity's img from its sender id through getUserImage, with one or two queries per
	 * entity. It then refills the caller's own list and returns that same list object.
	 */
	public static List<EALLChatEntity> getEntityWithImage(List<EALLChatEntity> list) {
		List<EALLChatEntity> newList = new ArrayList<>();
		for (int i = 0; i < list.size(); i++) {
			EALLChatEntity entity = list.get(i);
			String user_id = entity.getFrom();
			entity.setImg(getUserImage(user_id));
			newList.add(entity);
		}
		// The same entity objects are re-added, so clearing first keeps the list from holding each
		// one twice.
		list.clear();
		list.addAll(newList);
		return list;
	}

	/**
	 * Searches one company's contacts by substring on user_id, nickname or pyname, sorted by
	 * pyname. A name of "li" becomes the pattern "%li%" for all three columns.
	 */
	public static ArrayList<SideBarEntity> getSearchContacts(String name, String myid, String companyCode) {
		ArrayList<SideBarEntity> SideBarEntities = new ArrayList<SideBarEntity>();
		Cursor cur = databaseRO.query(true, "user", new String[] { "_id", 
				"company", "user_id", "nickname", "pyname", "department",
				"user_tel", "dep_tel", "img", "gender"},"company=? and (user_id like ? or nickname like ? or pyname like ?)",
				new String[]{companyCode, "%"+name+"%", "%"+name+"%", "%"+name+"%"}, null, null, "pyname asc", null);
		int rowcount = cur.getCount();
		cur.moveToFirst();
		for (int i = 0; i < rowcount; i++) {
			String user_id = cur.getString(2);
			String nickname = cur.getString(3);
			String pyname = cur.getString(4);
			String department = cur.getString(5);
			String user_tel = cur.getString(6);
			String dep_tel = cur.getString(7);
			String img = cur.getString(8);
			// The index letter comes from the nickname, not from the stored pyname.
			String letter = CN2Pinyin.getPinYinHeadChar(nickname);
			String gender = cur.getString(9);
			// Keeps only ids that have an underscore and no "#", and drops the caller's own id.
			// For example, "acme_bob" is kept, while "acme#grp_1" and "bob" are dropped.
			if(!user_id.contains("#") && user_id.contains("_") && !user_id.equals(myid)) {
				SideBarEntity sideBarEntity = new SideBarEntity();
				sideBarEntity.setPyname(pyname);
				sideBarEntity.setName(nickname);
				sideBarEntity.setLetter(letter);
				sideBarEntity.setDepartment(department);
				sideBarEntity.setTelephone(user_tel);
				sideBarEntity.setDep_tel(dep_tel);
				sideBarEntity.setUser_id(user_id);
				// A null img becomes an empty avatar string; every match starts unchecked.
				sideBarEntity.setAvatar(img == null ? "" : img);
				sideBarEntity.setChecked(false);
				sideBarEntity.setGender(gender);
				SideBarEntities.add(sideBarEntity);
			}
			cur.moveToNext();
		}
		cur.close();
		return SideBarEntities;
	}
	
	/**
	 * Same search and filter as the other overload but unsorted. Each result is marked checked
	 * when its user_id appears in curr, and img is passed through without the null-to-empty
	 * mapping.
	 */
	public static List<SideBarEntity> getSearchContacts(String name, List<String> curr, String myid, String companyCode) {
		ArrayList<SideBarEntity> SideBarEntities = new ArrayList<SideBarEntity>();
		Cursor cur = databaseRO.query(true, "user", new String[] { "_id", 
				"company", "user_id", "nickname", "pyname", "department",
				"user_tel", "dep_tel", "img", "gender"},"company=? and (user_id like ? or nickname like ? or pyname like ?)",
				new String[]{companyCode, "%"+name+"%", "%"+name+"%", "%"+name+"%"}, null, null, null, null);
		int rowcount = cur.getCount();
		cur.moveToFirst();
		for (int i = 0; i < rowcount; i++) {
			String user_id = cur.getString(2);
			String nickname = cur.getString(3);
			String pyname = cur.getString(4);
			String department = cur.getString(5);
			String user_tel = cur.getString(6);
			String dep_tel = cur.getString(7);
			String img = cur.getString(8);
			String letter = CN2Pinyin.getPinYinHeadChar(nickname);
			String gender = cur.getString(9);
			if(!user_id.contains("#") && user_id.contains("_") && !user_id.equals(myid)) {
				SideBarEntity sideBarEntity = new SideBarEntity();
				sideBarEntity.setPyname(pyname);
				sideBarEntity.setName(nickname);
				sideBarEntity.setLetter(letter);
				sideBarEntity.setDepartment(department);
				sideBarEntity.setTelephone(user_tel);
				sideBarEntity.setDep_tel(dep_tel);
				sideBarEntity.setUser_id(user_id);
				sideBarEntity.setAvatar(img);
				sideBarEntity.setGender(gender);
				// Membership uses List.contains, so matching is exact and case-sensitive against
				// the stored id.
				if(curr.contains(user_id)){
					sideBarEntity.setChecked(true);
				} else {
					sideBarEntity.setChecked(false);
				}
				SideBarEntities.add(sideBarEntity);
			}
			cur.moveToNext();
		}
		cur.close();
		return SideBarEntities;
	}

	/**
	 * Sets each contact's pyname from its user_id, not from a nickname. The entities are changed
	 * in place and returned in a new list, while contact_list keeps the same contents.
	 */
	public static List<ContactEntity> addPYName(List<ContactEntity> contact_list) {
		List<ContactEntity> newList = new ArrayList<>();
		for(ContactEntity contactEntity : contact_list){
			contactEntity.setPyname(CN2Pinyin.getPYFromCN(contactEntity.getUser_id()));
			newList.add(contactEntity);
		}
		return contact_list = newList;
	}
	
	/**
	 * default settings
	 */
	public static void initSetting(String company, String me) {
		// Each default is inserted only when its (company, me, setting) row is missing, so
		// repeated calls never duplicate or overwrite a stored choice. The defaults are vibrate
		// "1", ringtone "0", ringtone_name a fixed Chinese label, and letter_to_low "1".
		if(!existedSetting(company, me, "vibrate")){
			ContentValues contentValues = new ContentValues();
			contentValues.put("company", company);
			contentValues.put("user_id", me);
			contentValues.put("setting", "vibrate");
			contentValues.put("value", "1");
			database.insert("im_setting", null, contentValues);
		}
		if(!existedSetting(company, me, "ringtone")){
			ContentValues contentValues = new ContentValues();
			contentValues.put("company", company);
			contentValues.put("user_id", me);
			contentValues.put("setting", "ringtone");
			contentValues.put("value", "0");
			database.insert("im_setting", null, contentValues);
		}
		if(!existedSetting(company, me, "ringtone_name")){
			ContentValues contentValues = new ContentValues();
			contentValues.put("company", company);
			contentValues.put("user_id", me);
			contentValues.put("setting", "ringtone_name");
			contentValues.put("value", "系统默认");
			database.insert("im_setting", null, contentValues);
		}
		// The letter_to_low row marks that the lowercasing pass has run, so updateLetterToLow runs
		// only on the call that first creates it.
		if(!existedSetting(company, me, "letter_to_low")){
			ContentValues contentValues = new ContentValues();
			contentValues.put("company", company);
			contentValues.put("user_id", me);
			contentValues.put("setting", "letter_to_low");
			contentValues.put("value", "1");
			database.insert("im_setting", null, contentValues);
			// Runs after the marker insert, so the im_setting pass also lowercases the user_id of
			// the rows just written.
			updateLetterToLow();
		}
		
	}

	/**
	 * Lowercases id columns row by row in user, room, conversation, room_member, im_setting and
	 * message, updating each row by its integer _id. It reads every row of each table, so its cost
	 * grows with the stored history.
	 */
	private static void updateLetterToLow() {
		// user
		Cursor cur = databaseRO.query(true, "user", new String[]{"_id", "user_id", "me"}, null, null, null, null, null, null);
		int rowcount = cur.getCount();
		cur.moveToFirst();
		for(int i = 0; i < rowcount; i++){
			int id = cur.getInt(0);
			String user_id = cur.getString(1);
			String me = cur.getString(2);
			ContentValues values = new ContentValues();
			// Locale.getDefault() and the no-argument toLowerCase() used further down both follow
			// the device's default locale.
			values.put("user_id", user_id.toLowerCase(Locale.getDefault()));
			values.put("me", me.toLowerCase(Locale.getDefault()));
			database.update("user", values, "_id =" + id, null);
			cur.moveToNext();
		}
		cur.close();
		
		// room
		cur = databaseRO.query(true, "room", new String[]{"_id", "groupid", "members"}, null, null, null, null, null, null);
		rowcount = cur.getCount();
		cur.moveToFirst();
		for(int i = 0; i < rowcount; i++){
			int id = cur.getInt(0);
			String groupid = cur.getString(1);
			String members = cur.getString(2);
			ContentValues values = new ContentValues();
			values.put("groupid", groupid.toLowerCase(Locale.getDefault()));
			values.put("members", members.toLowerCase(Locale.getDefault()));
			database.update("room", values, "_id =" + id, null);
			cur.moveToNext();
		}
		cur.close();
		
		// conversation
		cur = databaseRO.query(true, "conversation", new String[]{"_id", "me", "name"}, null, null, null, null, null, null);
		rowcount = cur.getCount();
		cur.moveToFirst();
		for(int i = 0; i < rowcount; i++){
			int id = cur.getInt(0);
			String me = cur.getString(1);
			String name = cur.getString(2);
			ContentValues values = new ContentValues();
			values.put("me", me.toLowerCase(Locale.getDefault()));
			values.put("name", name.toLowerCase(Locale.getDefault()));
			database.update("conversation", values, "_id =" + id, null);
			cur.moveToNext();
		}
		cur.close();
		
		// room_member
		cur = databaseRO.query(true, "room_member", new String[]{"_id", "groupid", "user_id"}, null, null, null, null, null, null);
		rowcount = cur.getCount();
		cur.moveToFirst();
		for(int i = 0; i < rowcount; i++){
			int id = cur.getInt(0);
			String groupid = cur.getString(1);
			String user_id = cur.getString(2);
			ContentValues values = new ContentValues();
			values.put("groupid", groupid.toLowerCase(Locale.getDefault()));
			values.put("user_id", user_id.toLowerCase(Locale.getDefault()));
			database.update("room_member", values, "_id =" + id, null);
			cur.moveToNext();
		}
		cur.close();
		
		// im_setting
		cur = databaseRO.query(true, "im_setting", new String[]{"_id", "user_id"}, null, null, null, null, null, null);
		rowcount = cur.getCount();
		cur.moveToFirst();
		for(int i = 0; i < rowcount; i++){
			int id = cur.getInt(0);
			String user_id = cur.getString(1);
			ContentValues values = new ContentValues();
			values.put("user_id", user_id.toLowerCase());
			database.update("im_setting", values, "_id =" + id, null);
			cur.moveToNext();
		}
		cur.close();
		
		// message
		cur = databaseRO.query(true, "message", new String[]{"_id", "me", "name"}, null, null, null, null, null, null);
		rowcount = cur.getCount();
		cur.moveToFirst();
		for(int i = 0; i < rowcount; i++){
			int id = cur.getInt(0);
			String me = cur.getString(1);
			String name = cur.getString(2);
			ContentValues values = new ContentValues();
			values.put("me", me.toLowerCase());
			values.put("name", name.toLowerCase());
			database.update("message", values, "_id =" + id, null);
			cur.moveToNext();
		}
		cur.close();
	}

	/**
	 * True when any im_setting row exists for the triple, whatever its value.
	 */
	private static boolean existedSetting(String company, String me,
			String setting) {
		boolean result =false;
		Cursor cur = databaseRO.query(true, "im_setting", new String[]{"value"}, 
				"company=? and user_id = ? and setting=?",
				new String[]{String.valueOf(company), String.valueOf(me), String.valueOf(setting)}, null, null, null, null);
		cur.moveToFirst();
		if(cur.getCount()>0){
			result = true;
		}
		cur.close();
		return result;
	}
	
	/**
	 * Stores the int as text, so 1 becomes "1", which getVibrate compares against. It updates only
	 * an existing row, so nothing changes before initSetting has created it.
	 */
	public static void setSettingVibrate(String company, String me, int i) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("value", i + "");
		database.update("im_setting", contentValues, "company=? and user_id = ? and setting='"+"vibrate"+"'",
				new String[]{String.valueOf(company), String.valueOf(me)});
	}

	/**
	 * Defaults to true when no row exists. A stored "1" gives true and any other value, "0" for
	 * example, gives false.
	 */
	public static boolean getVibrate(String company, String me) {
		boolean result = true;
		Cursor cur = databaseRO.query(true, "im_setting", new String[]{"value"}, 
				"company=? and user_id = ? and setting='"+"vibrate"+"'",
				new String[]{String.valueOf(company), String.valueOf(me)}, null, null, null, null);
		cur.moveToFirst();
		if(cur.getCount()>0){
			result = "1".equals(cur.getString(0));
		}
		cur.close();
		return result;
	}

	public static void setSettingRingtone(String company, String me, String uri) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("value", uri);
		database.update("im_setting", contentValues, "company=? and user_id = ? and setting='"+"ringtone"+"'",
				new String[]{String.valueOf(company), String.valueOf(me)});
	}

	/**
	 * Returns the stored ringtone text, or "" when there is no row. In that case it also inserts a
	 * "0" row, but the call that inserts still returns "".
	 */
	public static String getRingtone(String company, String me) {
		String result = "";
		Cursor cur = databaseRO.query(true, "im_setting", new String[]{"value"}, 
				"company=? and user_id = ? and setting='"+"ringtone"+"'",
				new String[]{String.valueOf(company), String.valueOf(me)}, null, null, null, null);
		cur.moveToFirst();
		if(cur.getCount()>0){
			result = cur.getString(0);
		}
		// A stored empty value also enters this branch, but existedSetting then finds the row and
		// nothing is inserted.
		if("".equals(result)){
			if(!existedSetting(company, me, "ringtone")){
				ContentValues contentValues = new ContentValues();
				contentValues.put("company", company);
				contentValues.put("user_id", me);
				contentValues.put("setting", "ringtone");
				contentValues.put("value", "0");
				database.insert("im_setting", null, contentValues);
			}
		}
		cur.close();
		return result;
	}

	/**
	 * Only updates; it relies on the ringtone_name row already existing.
	 */
	public static void setSettingRingtoneName(String company, String me, String name) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("value", name);
		database.update("im_setting", contentValues, "company=? and user_id = ? and setting='"+"ringtone_name"+"'",
				new String[]{String.valueOf(company), String.valueOf(me)});
	}

	/**
	 * Reads ringtone_name, and when it is missing or empty, creates both the ringtone and
	 * ringtone_name default rows if absent. The value returned is still the one read before those
	 * inserts.
	 */
	public static String getRingtoneName(String company, String me) {
		String result = "";
		Cursor cur = databaseRO.query(true, "im_setting", new String[]{"value"}, 
				"company=? and user_id = ? and setting='"+"ringtone_name"+"'",
				new String[]{String.valueOf(company), String.valueOf(me)}, null, null, null, null);
		cur.moveToFirst();
		if(cur.getCount()>0){
			result = cur.getString(0);
		}
		cur.close();
		if("".equals(result)){
			if(!existedSetting(company, me, "ringtone")){
				ContentValues contentValues = new ContentValues();
				contentValues.put("company", company);
				contentValues.put("user_id", me);
				contentValues.put("setting", "ringtone");
				contentValues.put("value", "0");
				database.insert("im_setting", null, contentValues);
			}
			if(!existedSetting(company, me, "ringtone_name")){
				ContentValues contentValues = new ContentValues();
				contentValues.put("company", company);
				contentValues.put("user_id", me);
				contentValues.put("setting", "ringtone_name");
				contentValues.put("value", "系统默认");
				database.insert("im_setting", null, contentValues);
			}
		}
		return result;
	}

	/**
	 * Updates alert on every "user" row with this id, across all owning accounts.
	 */
	public static void updateAlert(String user_id, int alert) {
		ContentValues alertValue = new ContentValues();
		alertValue.put("alert", alert);
		database.update("user", alertValue, "user_id = ?", new String[]{String.valueOf(user_id)});
	}
	
	/**
	 * Defaults to 1 when no row exists, which matches the alert value set on insert.
	 */
	public static int getAlert(String user_id){
		int result = 1;
		Cursor cur = databaseRO.query(true, "user", new String[] { "alert"},"user_id=?", new String[]{String.valueOf(user_id)}, null, null, null, null);
		cur.moveToFirst();
		if(cur!=null && cur.getCount()>0){
			result = cur.getInt(0);
		}
		cur.close();
		return result;
	}

	/**
	 * Turns a comma-separated id list into a comma-separated list of display names in the same
	 * order. For example, "a,b" gives "nameA,nameB". An empty string splits into one empty id and
	 * yields the placeholder label.
	 */
	public static String getContactNames(String members) {
		String result = "";
		// Each id costs one or two queries through getNickname; unknown ids come back as the
		// placeholder label.
		String[] ids = members.split(",");
		for(int i = 0; i < ids.length; i++){
			if(i<ids.length - 1){
				result += getNickname(ids[i]) + ",";
			} else {
				result +=getNickname(ids[i]);
			}
		}
		return result;
	}


	/**
	 * Reports whether this account has stored any contact for the company, which is taken as
	 * having logged in there before.
	 */
	public static boolean isEverLogined(String company, String me) {
		boolean result = false;
		Cursor cur = databaseRO.query(true, "user", new String[] { "_id"},"company=? and me=?",
				new String[]{String.valueOf(company), String.valueOf(me)}, null, null, null, null);
		if(cur.getCount()>0){
			result = true;
		}
		cur.close();
		return result;
	}

	/**
	 * Returns null when no row matches the pair (uid, me).
	 */
	public static MLWUserEntity getMLWUser(String uid, String me) {
		MLWUserEntity entity = null;
		// A null projection fetches every column, and the reads below use positions 1 to 8. This
		// mapping depends on mlw_user's column order: uid, account, user_name, user_gender,
		// user_avatar, p_version, allow_msg, alert.
		Cursor cur = databaseRO.query(true, "mlw_user", null, "uid=? and me=?",
				new String[]{String.valueOf(uid), String.valueOf(me)}, null, null, null, null);
		if(cur!=null && cur.getCount()>0){
			cur.moveToFirst();
			entity = new MLWUserEntity();
			entity.setUid(cur.getString(1));
			entity.setAccount(cur.getString(2));
			entity.setUser_name(cur.getString(3));
			entity.setUser_gender(cur.getString(4));
			entity.setUser_avatar(cur.getString(5));
			entity.setP_version(cur.getInt(6));
			entity.setAllow_msg(cur.getInt(7));
			entity.setAlert(cur.getInt(8));
			entity.setMe(me);
		}
		if(cur!=null){
			cur.close();
		}
		return entity;
	}

	/**
	 * Checks for a row with the pair (uid, me) and updates it in place, keeping its alert, host
	 * and keys. Otherwise it inserts a new row with alert fixed at 1 and the entity's host.
	 */
	public static void addOrUpdateMLWUser(MLWUserEntity entity) {
		String uid = entity.getUid();
		String me = entity.getMe();
		Cursor cur = databaseRO.query(true, "mlw_user", null, "uid=? and me=?",
				new String[]{String.valueOf(uid), String.valueOf(me)}, null, null, null, null);
		// The cursor only shows whether a row exists; the update itself matches on the same key
		// pair.
		if(cur!=null && cur.getCount()>0){
			cur.moveToFirst();
			ContentValues contentValues = composeUpdateMLWValue(entity.getAccount(), entity.getUser_name(), entity.getUser_gender(),
					entity.getUser_avatar(), entity.getP_version(), entity.getAllow_msg(), entity.getAlert());
			database.update("mlw_user", contentValues, "uid = ? and me=?", new String[]{String.valueOf(uid), String.valueOf(me)});
		} else {
			ContentValues contentValues = composeInsertMLWValue(uid, entity.getAccount(), entity.getUser_name(), entity.getUser_gender(),
					entity.getUser_avatar(), entity.getP_version(), entity.getAllow_msg(), 1, me, entity.getHost());
			database.insert("mlw_user", null, contentValues);
		}
		cur.close();
	}

	/**
	 * Matches on uid alone and returns the first row's host, or "" when there is no row.
	 */
	public static String getUserHost(String uid) {
		String host = "";
		Cursor cur = databaseRO.query(true, "mlw_user", new String[] { "host"}, "uid=?", new String[]{String.valueOf(uid)}, null, null, null, null);
		if(cur!=null && cur.getCount()>0){
			cur.moveToFirst();
			host = cur.getString(0);
		}
		cur.close();
		return host;
	}

}
