package com.dalmevio.im.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.SharePreferenceWrap;
import com.dalmevio.im.ui.entity.EALLConversationEntity;
import com.dalmevio.im.ui.entity.FilingEntity;
import com.dalmevio.im.utils.EALLMessageMaker;
import com.dalmevio.im.utils.EALLMessageParser;
import com.dalmevio.im.utils.KFTools;
import com.dalmevio.im.utils.KFUtils;

import java.util.ArrayList;

/**
 * The conversation table of appkefu.db: one row per peer or group of the signed-in user (column
 * me), with the unread count, the time of the last message and its preview. Holds one shared
 * instance; the Context of the first call is kept.
 */
public class KFConversationHelper extends KFDatabase {
	private static KFConversationHelper conversationHelper = null;
	private Context ctx;
	private SharePreferenceWrap sharePreferenceWrap = new SharePreferenceWrap();

	private KFConversationHelper(Context ctx) {
		super(ctx);
		this.ctx = ctx;
	}

	public static synchronized KFConversationHelper getConversationHelper(Context ctx) {
		if (conversationHelper == null)
			conversationHelper = new KFConversationHelper(ctx);
		return conversationHelper;
	}

	private String me() {
		return sharePreferenceWrap.getString("user_id", "");
	}

	/**
	 * Sets the preview and time of the conversation, creating it when missing. isRead false (a
	 * received message) adds one to the unread count; true leaves the count as it is.
	 */
	public void addOrUpdate(String name, String nickname, String msg, String type, boolean isRead) {
		addConversation(name, nickname, "", msg, type, isRead);
	}

	/**
	 * Same as addOrUpdate with an explicit time; an empty time means now.
	 */
	public synchronized void addConversation(String name, String nickname, String time, String msg, String type,
			boolean isRead) {
		ContentValues values = new ContentValues();
		values.put("nickname", nickname);
		values.put("time", time == null || "".equals(time) ? KFUtils.getDate() : time);
		values.put("type", type);
		values.put("msg", msg);
		if (containsConversation(name)) {
			if (!isRead)
				values.put("count", getUnreadCountInt(name) + 1);
			database.update("conversation", values, "me=? and name=?", new String[] { me(), name });
		} else {
			values.put("me", me());
			values.put("name", name);
			values.put("count", isRead ? 0 : 1);
			database.insert("conversation", null, values);
		}
	}

	/**
	 * The welcome conversations of a first log-in: the administrator account "beaver" and the
	 * company account, matching the unread messages KFMessageHelper.initMessage stores.
	 */
	public void initConversation(String companyCode, String companyName, String nickname) {
		addConversation("beaver", ctx.getString(R.string.init_name), "", ctx.getString(R.string.admin_welcome),
				KFTools.CHAT_TYPE, false);
		addConversation(companyCode, companyName, "", EALLMessageMaker.MakeUpCompanyWelcomeBody(nickname),
				KFTools.CHAT_TYPE, false);
	}

	/**
	 * The new-house follow-up account (company code + "_newhouse"), matching
	 * KFMessageHelper.addFilingInitMessage.
	 */
	public void addFilingInitConversation(String companyCode, String name, String nickname) {
		addConversation(name, nickname, "", EALLMessageMaker.filing_welcome, KFTools.CHAT_TYPE, false);
	}

	private boolean containsConversation(String name) {
		Cursor cursor = databaseRO.query("conversation", new String[] { "_id" }, "me=? and name=?",
				new String[] { me(), name }, null, null, null);
		boolean ret = cursor.getCount() > 0;
		cursor.close();
		return ret;
	}

	/** Newest first. */
	public ArrayList<EALLConversationEntity> getAllConversation() {
		return query("me=?", new String[] { me() });
	}

	/**
	 * The one-to-one and group conversations a house or client card can be shared into: not the
	 * administrator or the new-house account, nor other kinds (subscription notices).
	 */
	public ArrayList<EALLConversationEntity> getAllCanShareConversation(String user_id) {
		return query("me=? and type in (?,?) and name<>? and name not like ?", new String[] { user_id,
				KFTools.CHAT_TYPE, KFTools.GROUP_CHAT_TYPE, "beaver", "%_newhouse" });
	}

	private ArrayList<EALLConversationEntity> query(String selection, String[] args) {
		ArrayList<EALLConversationEntity> list = new ArrayList<EALLConversationEntity>();
		Cursor cursor = databaseRO.query("conversation", new String[] { "name", "nickname", "time", "type", "msg",
				"count" }, selection, args, null, null,
				"cast(time as integer) desc");
		while (cursor.moveToNext()) {
			EALLConversationEntity entity = new EALLConversationEntity();
			String name = cursor.getString(0);
			entity.setName(name);
			entity.setNickname(cursor.getString(1));
			entity.setTime(cursor.getString(2));
			entity.setType(cursor.getString(3));
			entity.setMsg(cursor.getString(4));
			entity.setCount(cursor.getInt(5));
			if (KFTools.CHAT_TYPE.equals(entity.getType())) {
				entity.setImg(EALLUserDatabase.getUserImage(name));
				entity.setHost(EALLUserDatabase.getUserHost(name));
			}
			list.add(entity);
		}
		cursor.close();
		return list;
	}

	public int getUnreadCountInt(String name) {
		return queryInt("select count from conversation where me=? and name=?", new String[] { me(), name });
	}

	public int getUnreadCountInt() {
		return queryInt("select sum(count) from conversation where me=?", new String[] { me() });
	}

	public String getUnreadCount() {
		return String.valueOf(getUnreadCountInt());
	}

	/** How many conversations have unread messages. */
	public int getUnreadContactCount() {
		return queryInt("select count(*) from conversation where me=? and count>0", new String[] { me() });
	}

	private int queryInt(String sql, String[] args) {
		Cursor cursor = databaseRO.rawQuery(sql, args);
		int ret = cursor.moveToFirst() ? cursor.getInt(0) : 0;
		cursor.close();
		return ret;
	}

	public void clearCount(String name) {
		ContentValues values = new ContentValues();
		values.put("count", 0);
		database.update("conversation", values, "me=? and name=?", new String[] { me(), name });
	}

	public void deleteConversation(String name) {
		database.delete("conversation", "me=? and name=?", new String[] { me(), name });
	}

	public void saveConversationGroupName(String groupid, String groupname) {
		ContentValues values = new ContentValues();
		values.put("nickname", groupname);
		database.update("conversation", values, "me=? and name=?", new String[] { me(), groupid });
	}

	/**
	 * After a message was deleted, shows the newest remaining one as the preview (empty when none
	 * is left). Group rows are keyed by the group id in the me column, one-to-one rows by me and
	 * the peer.
	 */
	public void updateConversationByDelete(String name, String me) {
		boolean group = name.contains("#");
		Cursor cursor = databaseRO.query("message", new String[] { "name", "msg", "msgtype" },
				group ? "me=?" : "me=? and name=?", group ? new String[] { name } : new String[] { me, name }, null,
				null, "_id desc", "1");
		String preview = "";
		if (cursor.moveToFirst()) {
			int msgtype = cursor.getInt(2);
			preview = previewOf(msgtype, cursor.getString(1));
			if (group && msgtype != -1)
				preview = EALLUserDatabase.getNickname(cursor.getString(0)) + ": " + preview;
		}
		cursor.close();
		ContentValues values = new ContentValues();
		values.put("msg", preview);
		database.update("conversation", values, "me=? and name=?", new String[] { me(), name });
	}

	private String previewOf(int msgtype, String msg) {
		switch (msgtype) {
		case 1:
			return ctx.getString(R.string.eall_house);
		case 2:
			return ctx.getString(R.string.eall_client);
		case 3:
			return ctx.getString(R.string.appkefu_picture);
		case 4:
			return ctx.getString(R.string.appkefu_voice);
		case 5:
			return ctx.getString(R.string.eall_share_location);
		case 6:
			return ctx.getString(R.string.eall_report_location);
		case 7:
			return ((FilingEntity) new EALLMessageParser(msg).MessageAllocator(7)).getText();
		default:
			return msg;
		}
	}
}
