/*
 * Loads every stored conversation, fills in each one's display name from the user or group store,
 * and posts the list back as the callback getAllConversation. The list is carried in a Bundle
 * under "conver". The class also sends a member request for each known group, and deletes a
 * conversation together with its messages.
 */
package com.dalmevio.beaver.control;

import android.content.Context;
import android.os.Bundle;

import com.dalmevio.beaver.proxy.AsynMethod;
import com.dalmevio.beaver.proxy.MessageProxy;
import com.dalmevio.im.db.EALLGroupHelper;
import com.dalmevio.im.db.EALLUserHelper;
import com.dalmevio.im.db.KFConversationHelper;
import com.dalmevio.im.db.KFMessageHelper;
import com.dalmevio.im.ui.entity.EALLConversationEntity;
import com.dalmevio.im.utils.KFTools;

import java.util.ArrayList;

public class ConversationControl extends BaseControl {

	public ConversationControl(MessageProxy messageProxy) {
		super(messageProxy);
	}

	@AsynMethod
	public void getConversation(Context context, String userId) {

		KFConversationHelper kfConversationHelper = KFConversationHelper
				.getConversationHelper(context);
		ArrayList<EALLConversationEntity> conver = kfConversationHelper
				.getAllConversation();
		// Names are filled in before posting, so the receiver gets entities that are ready to
		// show.
		conver = updateConversionName(context, conver);
		Bundle data = new Bundle();
		// ArrayList is Serializable, so the whole list goes into the Bundle, and the receiver
		// reads it back under "conver".
		data.putSerializable("conver", conver);

		sendMessage("getAllConversation", data);
	}

	/**
	 * Each entity is changed in place and copied into a new list in the same order. A private chat
	 * gets the user's nickname. A group chat gets the group's show name and saved status. Any
	 * other type passes through unchanged, so an input of three entities always gives three back.
	 */
	public ArrayList<EALLConversationEntity> updateConversionName(
			Context context, ArrayList<EALLConversationEntity> allConversation) {
		EALLUserHelper uHelper = EALLUserHelper.getUserHelper(context);
		EALLGroupHelper gHelper = EALLGroupHelper.getGroupHelper(context);
		ArrayList<EALLConversationEntity> newAllConversation = new ArrayList<EALLConversationEntity>();
		for (EALLConversationEntity Conversation : allConversation) {
			String id = Conversation.getName(); // 获取会话对象ID
			String type = Conversation.getType();
			if (KFTools.CHAT_TYPE.equals(type)) {
				// 私聊
				Conversation.setNickname(uHelper.getNickname(id));
			} else if (KFTools.GROUP_CHAT_TYPE.equals(type)) {
				// 群聊
				Conversation.setNickname(gHelper.getGroupShowName(id));
				Conversation.setSaved(gHelper.getGroupSavedStatus(id));
			}
			newAllConversation.add(Conversation);
		}
		return newAllConversation;
	}

	@AsynMethod
	public void SycGroup(Context context) {
		EALLGroupHelper gHelper = EALLGroupHelper.getGroupHelper(context);
		// Falls back to an empty string when no user id is stored.
		String user_id = sharePreference.getString("user_id", "");
		ArrayList<String> groupID = gHelper.getAllGroupIDs();
		for (int i = 0; i < groupID.size(); i++) {
			// Sends one "getmember" request for each stored group id, and nothing is sent when
			// there are no groups.
			KFTools.sendGroup("", user_id, KFTools.GROUP_ALLOCATOR,
					"chat", groupID.get(i), "",
					"getmember", "", context);
		}

	}

	@AsynMethod
	public void removeConversation(Context context, String userId) {
		KFConversationHelper kfConversationHelper = KFConversationHelper
				.getConversationHelper(context);
		KFMessageHelper msgHelper = KFMessageHelper
				.getMessageHelper(context);
		// The conversation and its messages are both removed by the same id. No callback is posted
		// afterwards.
		kfConversationHelper.deleteConversation(userId);
		msgHelper.deleteMessages(userId);
	}
}
