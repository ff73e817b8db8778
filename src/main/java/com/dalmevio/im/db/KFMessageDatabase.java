/*
 * Persists chat messages in the message table and turns rows back into EALLChatEntity lists, using
 * the write handle database for inserts, updates and deletes and databaseRO for queries, both
 * inherited from KFDatabase. One-to-one rows store the current user id (read from the "user_id"
 * preference) in me and the peer in name, while group rows store the group id in me and the sender
 * in name, so every lookup filters on one of these layouts. All methods are static, but several
 * read the static preference wrapper that only the constructor assigns, so an instance must be
 * created before they run. Readers derive the sender from issend and, for msgtype 4, the audio
 * length from the parsed body.
 */
package com.dalmevio.im.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.dalmevio.beaver.SharePreferenceWrap;
import com.dalmevio.im.ui.entity.AudioEntity;
import com.dalmevio.im.ui.entity.EALLChatEntity;
import com.dalmevio.im.utils.EALLMessageParser;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 信息调取存储的数据库
 * 
 * @see KFDatabase
 */
public class KFMessageDatabase extends KFDatabase {
	/**
	 * Used by the static methods to read the current user id; it stays null until the first
	 * instance is constructed.
	 */
	private static SharePreferenceWrap sharePreferenceWrap;
	/**
	 * Package-private; besides initializing the base class, this is where the static preference
	 * wrapper gets its value, replacing any earlier one.
	 */
	KFMessageDatabase(Context ctx) {
		super(ctx);
		sharePreferenceWrap = new SharePreferenceWrap();
	}
	/**
	 * 向message表中添加信息
	 * 
	 * @param name
	 *            用户名
	 * @param time
	 *            时间
	 * @param msg
	 *            信息数据
	 * @param isread
	 *            是否为已读消息
	 */
	public static int addMessage(String name,String time,String msg,int isread, int issend,int msgtype ) {
		// Stores a one-to-one row owned by the current user with the peer in name; the insert
		// result is returned cast to int.
		Log.d("Log", msg);
		ContentValues value = composeValues(sharePreferenceWrap.getString(
				"user_id", ""), name, time, msg, isread, issend,msgtype);
		return (int) database.insert("message", null, value);
	}
	/**
	 * Writes the same columns as addMessage, since composeOTHERValues fills them exactly as
	 * composeValues does, with targetuid stored in name.
	 */
	public static int addOtherMessage(String targetuid,String time,String msg,int isread, int issend,int msgtype ) {
		Log.d("Log", msg);
		ContentValues value = composeOTHERValues(sharePreferenceWrap.getString(
				"user_id", ""), targetuid, time, msg, isread, issend,msgtype);
		return (int) database.insert("message", null, value);
	}
	/**
	 * Like addMessage but also stores extra, extra_uid and extra_hid; getMessages later reads back
	 * extra and extra_hid.
	 */
	public static int addTextMessage(String name,String time,String msg,int isread, int issend,int msgtype,String extra,String extra_uid,String extra_hid ) {
		ContentValues value = composeTextValues(sharePreferenceWrap.getString(
				"user_id", ""), name, time, msg, isread, issend,msgtype,extra,extra_uid,extra_hid);
		return (int) database.insert("message", null, value);
	}
	
	/**
	 * Group rows put the group id in me and the sender in name, the layout that getGroupMessages
	 * and clearGroupMessage filter on.
	 */
	public static int addGroupMessage(String groupid,String from, String time,
			String msg, int isread,int issend, int msgtype) {
		Log.d("Log", msg);
		ContentValues value = composeValues(groupid,from, time, msg, isread,issend, msgtype);
		return (int) database.insert("message", null, value);
	}

	/**
	 * 更新数据库中消息的已读状态
	 * 
	 * @param id	数据ID
	 * @param isread 是否已读
	 */
	public static boolean updateVoiceMessage(int id,int isread) {
		ContentValues values = new ContentValues();
		values.put("isread", isread);
		// Matches a single row by _id; only the isread flag changes, while the body and type stay
		// as stored.
		long ret = database.update("message", values, "_id=?",
				new String[] { String.valueOf(id) });
		return ret != -1;
	}
	/**
	 * 更新数据库中某用户的消息内容
	 * 
	 * @param name	用户名
	 * @param msg 新的消息内容
	 */
	public static boolean updateMessage(String name,String msg) {
		ContentValues values = new ContentValues();
		values.put("msg", msg);
		// Filters on name alone, so rows under every me value with that name get the new body,
		// both one-to-one rows with that peer and group rows sent by that user.
		long ret = database.update("message", values, "name=?",
				new String[] { String.valueOf(name) });
		return ret != -1;
	}
	public static int addVoiceMessage(String targetName, String time, String msg, int isread,
			 int issend,int msgtype) {
		// Stored as a one-to-one row of the current user; its read state can later be changed
		// through updateVoiceMessage with the returned id.
		ContentValues value = composeOTHERValues(sharePreferenceWrap.getString(
				"user_id", ""),targetName, time, msg, isread,issend,msgtype);
		return (int) database.insert("message", null, value);
	}
	public static int addGroupVoiceMessage(String groupid,String me ,String time,String msg, int isread,
			int issend,int msgtype) {
		// Same group layout as addGroupMessage; the parameter me is the sender and is stored in
		// name, not in the me column.
		ContentValues value = composeValues(groupid,me, time, msg, isread,issend,msgtype);
		return (int) database.insert("message", null, value);
	}

	/**
	 * 删除某用户在数据库中所有信息
	 * 
	 * @param name
	 *            用户名
	 */
	public static void clearUserMessage(String name) {
		// Matches on the current user id and name, so only this one-to-one chat's rows are removed.
		// The current user's conversation row for the name is then reset to count 0 and an empty msg.
		database.delete("message", "me =? and name = ?",
				new String[] { sharePreferenceWrap.getString("user_id", ""), String.valueOf(name) });
		ContentValues values = new ContentValues();
		values.put("count", 0);
		values.put("msg", "");
		database.update("conversation", values, "me=? and name=?",
				new String[] { sharePreferenceWrap.getString("user_id", ""), name });
	}
	public static void clearGroupMessage(String groupid) {
		// Group rows are keyed by me, while the conversation row is keyed by the current user id
		// in me and the group id in name.
		database.delete("message", "me =?", new String[] { String.valueOf(groupid) });
		ContentValues values = new ContentValues();
		values.put("count", 0);
		values.put("msg", "");
		database.update("conversation", values, "me=? and name=?",
				new String[] { sharePreferenceWrap.getString("user_id", ""), groupid });
	}
	/**
	 * 判断信息数据库中是否含有此信息 若对应数据结果不小于1，则代表表中建含此信息，返回真；反之，则返回假。
	 * 
	 * @param msg
	 *            信息数据
	 */
	public static boolean containsMessage(String msg) {
		Cursor cursor = database.query(
				"message",
				new String[]{ "msg" },
				"me =? and msg = ?",
				new String[] { sharePreferenceWrap.getString("user_id", ""), String.valueOf(msg) },
				null, null, null);
		// True when at least one row of the current user has exactly this body; group rows, whose
		// me is a group id, are not searched.
		boolean ret = false;
		if (cursor.getCount() >= 1)
			ret = true;
		cursor.close();
		return ret;
	}

	/**
	 * 删除message表里某用户的全部消息信息
	 * 
	 * @param name
	 *            用户名
	 */
	public static boolean deleteMessages(String name) {
		// Returns true only if at least one row was removed, so an empty chat yields false; unlike
		// clearUserMessage the conversation row is left untouched.
		int ret = database.delete("message", "me =? and name = ?",
				new String[] { sharePreferenceWrap.getString("user_id", ""), String.valueOf(name) });
		return ret >= 1;
	}

	/**
	 * 按消息ID删除消息
	 * 
	 * @param id
	 *            ID
	 */
	public static boolean deleteMessageById(int id) {
		// True only when exactly one row was deleted; zero matches give false.
		int ret = database.delete("message", "_id = '" + id + "'", null);
		return ret == 1;
	}
	
	/**
	 * 获取数据库中全部信息
	 * 
	 * @param name
	 *            用户名
	 */
	public static ArrayList<EALLChatEntity> getFullDatabase(String name) {
		String me = sharePreferenceWrap.getString("user_id", "");
		Log.d("Log", "getFullDatabase");
		ArrayList<EALLChatEntity> list = new ArrayList<EALLChatEntity>();
		// No sort order or limit, so the whole one-to-one history with name comes back in the
		// order the database returns it, and it is not sorted afterwards.
		Cursor cursor = databaseRO.query("message", new String[] {
				"_id", "name", "time", "msg", "isread","issend" ,"msgtype"},"me =? and name = ?",
				new String[] { me, String.valueOf(name) },
				null, null, null);
		int count = cursor.getCount();
		cursor.moveToFirst();
		for (int i = 0; i < count; i++) {
			EALLChatEntity data = new EALLChatEntity();
			data.setId(cursor.getInt(0));
			data.setName(cursor.getString(1));
			data.setDate(cursor.getString(2));
			String MessageBody = cursor.getString(3);
			data.setText(MessageBody);
			data.setIsRead(cursor.getInt(4));
			data.setIsSend(cursor.getInt(5));
			// issend 1 or -2 marks the current user as sender, and -2 also flags a failed send;
			// any other value, for example 0, makes the peer in name the sender.
			if(cursor.getInt(5)==1||cursor.getInt(5)==-2){
				data.setFrom(me);
				if(cursor.getInt(5)==-2){
					data.setFailure(true);
				}
			}else{
				data.setFrom(cursor.getString(1));
			}
			int MessageFormat = cursor.getInt(6);
			data.setMsgType(MessageFormat);
			// msgtype 4 is handled as audio: the body is parsed into an AudioEntity so its length
			// can be set on the entity.
			if (MessageFormat == 4) {
				EALLMessageParser parser = new EALLMessageParser(MessageBody);
				AudioEntity aEntity = (AudioEntity) parser.MessageAllocator(MessageFormat);
				data.setTime(aEntity.getLength());
			}
			list.add(data);
			cursor.moveToNext();
		}
		cursor.close();
		return list;
	}
	
	public static boolean isRead(int id) {
		Cursor cursor = databaseRO.query("message", new String[] {
				"_id", "isread" }, "_id =" + id, null,
				null, null, null, null);
		boolean ret = true;
		cursor.moveToFirst();
		// Only an isread value of 1 counts as read; 0 or any other value returns false.
		if(cursor.getInt(1)==1){
			ret=true;
		}
		else {
			ret=false;
		}
		cursor.close();
		return ret;
	}
	
	/**
	 * 获取数据库中信息，从fromIndex开始，不大于step条数
	 * 
	 * @param name
	 *            用户名
	 * @param fromIndex
	 *            起始索引
	 * @param step
	 *            返回条数
	 */
	public static ArrayList<EALLChatEntity> getMessages(String name,
			int fromIndex, int step) {
		String me = sharePreferenceWrap.getString(
				"user_id", "");
		ArrayList<EALLChatEntity> list = new ArrayList<EALLChatEntity>();
		// Newest rows first, so fromIndex counts back from the latest message.
		String sortOrder = "_id desc";
		// SQLite offset,count limit: fromIndex 20 and step 10 skip the 20 newest rows and return
		// at most the next 10.
		String limit = fromIndex + "," + step;
		Cursor cursor = databaseRO.query("message", new String[] {
				"_id", "name", "time", "msg", "isread","issend", "msgtype", "extra", "extra_hid" },"me =? and name = ?",
				new String[] { me, String.valueOf(name) },
				null, null, sortOrder, limit);
		int count = cursor.getCount();
		cursor.moveToFirst();
		// Nickname, gender and both avatars are fetched once before the loop because every row
		// shares the same peer.
		String Nickname = EALLUserDatabase.getNickname(name);
		String Avatar = EALLUserDatabase.getUserImage(me);
		String TargetAvatar = EALLUserDatabase.getUserImage(name);
		String Gender =EALLUserDatabase.getGender(name);
		for (int i = 0; i < count; i++) {
			EALLChatEntity data = new EALLChatEntity();
			data.setId(cursor.getInt(0));
			data.setName(name);
			data.setNickname(Nickname);
			data.setGender(Gender);
			data.setDate(cursor.getString(2));
			String MessageBody = cursor.getString(3);
			data.setText(MessageBody);
			//0 未读 1 已读
			data.setIsRead(cursor.getInt(4));
			//-2 发送失败
			data.setIsSend(cursor.getInt(5));
			// Same sender rule as getFullDatabase, with the avatar chosen to match: the current
			// user's own for issend 1 or -2, the peer's otherwise.
			if(cursor.getInt(5)==1||cursor.getInt(5)==-2){
				data.setFrom(me);
				data.setImg(Avatar);
				if(cursor.getInt(5)==-2){
					data.setFailure(true);
				}
			}else{
				data.setFrom(name);
				data.setImg(TargetAvatar);
			}
			int MessageFormat = cursor.getInt(6);
			data.setMsgType(MessageFormat);
			data.setExtra(cursor.getString(7));
			data.setExtra_hid(cursor.getString(8));
			if (MessageFormat == 4) {
				EALLMessageParser parser = new EALLMessageParser(MessageBody);
				AudioEntity aEntity = (AudioEntity) parser.MessageAllocator(MessageFormat);
				data.setTime(aEntity.getLength());
			}
			list.add(data);
			cursor.moveToNext();
		}
		cursor.close();
		// Rows were fetched newest first; the list is reordered by EALLChatEntity's own comparison
		// before it is returned.
		Collections.sort(list);
		return list;
	}
	/**
	 * 获取群的全部聊天记录
	 * 
	 * @param groupid
	 *            群ID
	 */
	public static ArrayList<EALLChatEntity> getGroupFullDatabase(String groupid) {
		Log.d("Log", "getFullDatabase");
		ArrayList<EALLChatEntity> list = new ArrayList<EALLChatEntity>();
		// Selects every row whose me is the group id, with no order or limit.
		Cursor cursor = databaseRO.query("message", new String[] {
				"_id", "name", "time", "msg", "isread","issend" ,"msgtype"},"me =?",
				new String[] { String.valueOf(groupid) },
				null, null, null);
		int count = cursor.getCount();
		cursor.moveToFirst();
		for (int i = 0; i < count; i++) {
			EALLChatEntity data = new EALLChatEntity();
			data.setId(cursor.getInt(0));
			String name = cursor.getString(1);
			data.setName(name);
			// Each row can have a different sender, so nickname and avatar are looked up per row
			// rather than once.
			data.setNickname(EALLUserDatabase.getNickname(name));
			data.setDate(cursor.getString(2));
			String MessageBody = cursor.getString(3);
			data.setText(MessageBody);
			data.setIsRead(cursor.getInt(4));
			data.setIsSend(cursor.getInt(5));
			// In groups the sender is always name, even for the current user's own messages;
			// issend only decides the failure flag.
			if(cursor.getInt(5)==-2){
				data.setFailure(true);
			}
			data.setFrom(name);
			data.setImg(EALLUserDatabase.getUserImage(name));
			int MessageFormat = cursor.getInt(6);
			data.setMsgType(MessageFormat);
			if (MessageFormat == 4) {
				EALLMessageParser parser = new EALLMessageParser(MessageBody);
				AudioEntity aEntity = (AudioEntity) parser.MessageAllocator(MessageFormat);
				data.setTime(aEntity.getLength());
			}
			list.add(data);
			cursor.moveToNext();
		}
		cursor.close();
		return list;
	}
	
	/**
	 * 获取群的聊天记录
	 * 
	 * @param groupid
	 *            群ID
	 */
	public static ArrayList<EALLChatEntity> getGroupMessages(String groupid, int fromIndex, int step) {
		ArrayList<EALLChatEntity> list = new ArrayList<EALLChatEntity>();
		String sortOrder = "_id desc";
		String limit = fromIndex + "," + step;
		// Same paging as getMessages: descending _id with an offset,count limit, then sorted
		// before return.
		Cursor cursor = databaseRO.query("message",
				new String[] { "_id", "name", "time",
						"msg", "isread", "issend", "msgtype" },
				"me =?", new String[] { String.valueOf(groupid) }, null, null, sortOrder, limit);
		int count = cursor.getCount();
		cursor.moveToFirst();
		for (int i = 0; i < count; i++) {
			EALLChatEntity data = new EALLChatEntity();
			data.setId(cursor.getInt(0));
			String name = cursor.getString(1);
			data.setName(name);
			data.setNickname(EALLUserDatabase.getNickname(name));
			data.setDate(cursor.getString(2));
			String MessageBody = cursor.getString(3);
			data.setText(MessageBody);
			data.setIsRead(cursor.getInt(4));
			data.setIsSend(cursor.getInt(5));
			if(cursor.getInt(5)==-2){
				data.setFailure(true);
			}
			data.setFrom(name);
			int MessageFormat = cursor.getInt(6);
			data.setMsgType(MessageFormat);
			// Rows of msgtype -1 get no avatar; every other type carries the sender's image.
			if (MessageFormat != -1) {
				data.setImg(EALLUserDatabase.getUserImage(name));
			}

			if (MessageFormat == 4) {
				EALLMessageParser parser = new EALLMessageParser(MessageBody);
				AudioEntity aEntity = (AudioEntity) parser.MessageAllocator(MessageFormat);
				data.setTime(aEntity.getLength());
			}
			list.add(data);
			cursor.moveToNext();
		}
		cursor.close();
		Collections.sort(list);
		return list;
	}

	/**
	 * 获取一条完整Message数据
	 * 
	 * @param me
	 *            所属用户或群
	 * @param targetName
	 *            用户名
	 * @param time
	 *            时间
	 * @param msg
	 *            信息数据
	 * @param isread
	 *            是否为已读消息
	 */
	private static ContentValues composeValues(String me,String targetName, String time,
			String msg, int isread,int issend ,int msgtype) {
		// Builds the column set used by both one-to-one and group inserts; the caller decides
		// whether me holds a user id or a group id.
		ContentValues values = new ContentValues();
		values.put("me", me);
		values.put("name", targetName);
		values.put("time", time);
		values.put("isread", isread);
		values.put("msg", msg);
		values.put("issend", issend);
		values.put("msgtype", msgtype);
		return values;
	}
	/**
	 * Fills exactly the same seven columns as composeValues.
	 */
	private static ContentValues composeOTHERValues(String me,String targetName, String time,
			String msg, int isread,int issend ,int msgtype) {
		ContentValues values = new ContentValues();
		values.put("me", me);
		values.put("name", targetName);
		values.put("time", time);
		values.put("isread", isread);
		values.put("msg", msg);
		values.put("issend", issend);
		values.put("msgtype", msgtype);
		return values;
	}
	/**
	 * The composeValues columns plus extra, extra_uid and extra_hid.
	 */
	private static ContentValues composeTextValues(String me,String targetName, String time, String msg, int isread,int issend,int msgtype,String extra,String extra_uid,String extra_hid) {
		ContentValues values = new ContentValues();
		values.put("me", me);
		values.put("name", targetName);
		values.put("time", time);
		values.put("isread", isread);
		values.put("msg", msg);
		values.put("issend", issend);
		values.put("msgtype", msgtype);
		values.put("extra", extra);
		values.put("extra_uid", extra_uid);
		values.put("extra_hid", extra_hid);
		return values;
	}
	
	/**
	 * Writes the given value straight into issend; the readers turn -2 into a failure flag and 1
	 * into a message sent by the current user.
	 */
	public static void setMessageFailure(int id,int isfailure) {
		ContentValues values = new ContentValues();
		values.put("issend", isfailure);
		database.update("message", values, "_id=?",
				new String[] { String.valueOf(id) });
	}

	/**
	 * Overwrites only the msg column of the row with this _id; for msgtype 4 rows the readers
	 * parse the new body when reading the audio length.
	 */
	public static void updateURLtoLocalMessage(int msgId, String msg) {
		ContentValues values = new ContentValues();
		values.put("msg", msg);
		database.update("message", values, "_id=?",
					new String[] { String.valueOf(msgId) });
	}
}
