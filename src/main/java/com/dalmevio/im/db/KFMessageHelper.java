/*
 * Singleton front end for KFMessageDatabase that checks arguments and stamps the current date
 * before delegating to its static methods. Creating the helper also constructs a
 * KFMessageDatabase, which sets up the preference wrapper those static methods read, so
 * getMessageHelper must run before them. Most add and update methods refuse null input or names
 * containing an apostrophe, reporting -1 or false instead of touching the table.
 */
package com.dalmevio.im.db;

import android.content.Context;

import com.dalmevio.beaver.R;
import com.dalmevio.im.ui.entity.EALLChatEntity;
import com.dalmevio.im.utils.EALLMessageMaker;
import com.dalmevio.im.utils.KFUtils;

import java.util.ArrayList;

public class KFMessageHelper {
	/**
	 * Created once; later calls to getMessageHelper ignore their context and reuse the first one.
	 */
	private static KFMessageHelper messageHelper = null;
	private Context ctx;
	private KFMessageHelper(Context ctx) {
		this.ctx = ctx;
		new KFMessageDatabase(ctx);
	}
	public static KFMessageHelper getMessageHelper(Context ctx) {
		if (messageHelper == null)
			messageHelper = new KFMessageHelper(ctx);
		return messageHelper;
	}
	public int addMessage(String name,String msg,int isSend,int msgtype) {
		
		// Rows added here are always marked read (isread 1) and timestamped with
		// KFUtils.getDate(); a null argument or a name with an apostrophe returns -1.
		if (name != null && msg != null) {
			if (name.contains("'"))
				return -1;
			return KFMessageDatabase.addMessage(name, KFUtils.getDate(), msg, 1,isSend,msgtype);
		}
		return -1;
	}
	public int addOtherMessage(String targetName,String msg,int isSend,int msgtype) {
	if (targetName != null && msg != null) {
		if (targetName.contains("'"))
			return -1;
		return KFMessageDatabase.addOtherMessage(targetName, KFUtils.getDate(), msg, 1,isSend,msgtype);
	}
	return -1;
}
	public int addTextMessage(String targetName,String msg,int isSend,int msgtype,String extra,String extra_uid,String extra_hid) {
		
		if (targetName != null && msg != null) {
			if (targetName.contains("'"))
				return -1;
			return KFMessageDatabase.addTextMessage(targetName, KFUtils.getDate(), msg, 1,isSend,msgtype,extra,extra_uid,extra_hid);
		}
		return -1;
	}
	
	public void setMessageFailure(int id,int isSend) {
		KFMessageDatabase.setMessageFailure(id,isSend);
	}
	public boolean isRead(int id){
		return  KFMessageDatabase.isRead(id);
	}
	public int addGroupMessage(String groupid,String from, String msg,int isSend,int msgtype) {
		// All three strings must be non-null; the group id and sender are both checked for
		// apostrophes, the body is not.
		if ((groupid != null) && (msg != null) && (from != null)) {
			if (groupid.contains("'")||from.contains("'"))
				return -1;
			return KFMessageDatabase.addGroupMessage(groupid,from, KFUtils.getDate(),
					msg, 1,isSend,msgtype);
		}
		return -1;
	}

	public void initMessage(String me,String company_code) {
		// Both welcome rows are stored unread (isread 0) and with issend 0, so readers show the
		// chat name as sender; me only feeds the company welcome body.
		KFMessageDatabase.addMessage("beaver", KFUtils.getDate(),ctx.getString(R.string.admin_welcome),  0,0,0);
		KFMessageDatabase.addMessage(company_code, KFUtils.getDate(),EALLMessageMaker.MakeUpCompanyWelcomeBody(me), 0,0,0);
	}
	public void addFilingInitMessage(String me,String company_code) {
		// The chat name is the company code plus "_newhouse", for example "abc" gives
		// "abc_newhouse", and the row is stored unread with msgtype 7.
		KFMessageDatabase.addMessage(new StringBuilder().append(company_code).append("_newhouse").toString(), KFUtils.getDate(),EALLMessageMaker.MakeUpFilingWelcomeBody(), 0,0,7);
	}
	/**
	 * 更新消息内容
	 *
	 * 调用 {@link KFMessageDatabase#updateMessage}
	 *
	 * @param name
	 *            用户名
	 * @param msg
	 *            新的消息内容
	 *
	 * @return 如果成功则返回真
	 */
	public boolean updateMessage(String name,String msg) {
		if (name != null && msg != null) {
			// Either argument containing an apostrophe, or either being null, returns false
			// without updating.
			if (name.contains("'") || msg.contains("'"))
				return false;
		} else
			return false;
		return KFMessageDatabase.updateMessage(name, msg);
	}
	/**
	 * 更新消息的已读状态
	 * 
	 * @param id
	 *            添加的聊天消息的ID
	 * @param isRead
	 *            是否为已读消息
	 * 
	 * @return 如果成功则返回真
	 */
	public boolean updateVoiceMessage(int id, int isRead) {
		// Id 0 is rejected before any update is attempted.
		if (id == 0)
			return false;
		return KFMessageDatabase.updateVoiceMessage(id,isRead);
	}
	public int addVoiceMessage(String targetName, String msg, int isRead,int isSend,int msgtype) {
		// Unlike the text adds, isRead is passed through rather than forced to 1, so a voice row
		// can be stored unread.
		if (targetName.contains("'") || msg.contains("'"))
			return -1;
		return KFMessageDatabase.addVoiceMessage(targetName, KFUtils.getDate(),msg, isRead,isSend,msgtype);
	}

	public int addGroupVoiceMessage(String groupid,String me, String msg,int isRead, int isSend,int msgtype) {
		// isRead is passed through here as well, and the sender is stored in the name column of
		// the group row.
		if (me.contains("'") || msg.contains("'"))
			return -1;
		return KFMessageDatabase.addGroupVoiceMessage(groupid,me, KFUtils.getDate(),msg, isRead,isSend,msgtype);
	}
	public boolean containsMessage(String msg) {
		if (msg.contains("'"))
			return false;
		return KFMessageDatabase.containsMessage(msg);
	}
	public boolean deleteMessages(String name) {
		if (name.contains("'"))
			return false;
		return KFMessageDatabase.deleteMessages(name);
	}
	public boolean deleteMessageById(int id) {
		return KFMessageDatabase.deleteMessageById(id);
	}
	public ArrayList<EALLChatEntity> getAllMessages(String name) {
		return KFMessageDatabase.getFullDatabase(name);
	}
	public ArrayList<EALLChatEntity> getMessages(String name, int fromIndex,int step) {
		return KFMessageDatabase.getMessages(name, fromIndex,step);
	}
	/**
	 * name is the group id, which is matched against the me column.
	 */
	public ArrayList<EALLChatEntity> getGroupMessages(String name, int fromIndex,int step) {
		return KFMessageDatabase.getGroupMessages(name, fromIndex,step);
	}
	
	public void clearUserMessage(String name) {
		KFMessageDatabase.clearUserMessage(name);
	}
	public void clearGroupMessage(String group_id) {
		KFMessageDatabase.clearGroupMessage(group_id);
	}
	
	public ArrayList<EALLChatEntity> getAllGroupMessages(String name) {
		return KFMessageDatabase.getGroupFullDatabase(name);
	}

	public void updateURLtoLocalMessage(int msgId, String msg) {
		KFMessageDatabase.updateURLtoLocalMessage(msgId,msg);
	}
}
