/*
 * Reads and updates the chat database through helper singletons obtained from a Context. Each
 * lookup follows one pattern: it stores its result in the inherited mModel under a string key,
 * then calls sendMessage with a callback name so the receiver can read that key. The two write
 * methods, updateAlert and clearUserMessage, change data but store nothing and send no message.
 * Every public method is marked @AsynMethod.
 */
package com.dalmevio.beaver.control;

import android.content.Context;

import com.dalmevio.beaver.proxy.AsynMethod;
import com.dalmevio.beaver.proxy.MessageProxy;
import com.dalmevio.beaver.proxy.ModelMap;
import com.dalmevio.im.db.EALLGroupHelper;
import com.dalmevio.im.db.EALLUserHelper;
import com.dalmevio.im.db.KFConversationHelper;
import com.dalmevio.im.db.KFMessageHelper;
import com.dalmevio.im.ui.entity.EALLConversationEntity;

import java.util.ArrayList;

public class IMDatabaseControl extends BaseControl {

	public IMDatabaseControl(MessageProxy proxy) {
		super(proxy);
	}

	@AsynMethod
	public void getUserEntity(Context context, String user_id) {
		EALLUserHelper helper = EALLUserHelper.getUserHelper(context);
		// The user is stored under "user_entity" before "callBackUserEntity" is sent, so a
		// receiver reading the model on that message finds the value already in place.
		mModel.put(new ModelMap.GString("user_entity"), helper.getUser(user_id));
		sendMessage("callBackUserEntity");
	}

	@AsynMethod
	public void getAllConversations(Context context, String user_id) {
		KFConversationHelper helper = KFConversationHelper
				.getConversationHelper(context);
		ArrayList<EALLConversationEntity> conversationEntities = helper
				.getAllConversation();
		// This method and getAllCanShareConversations use the same "list" key and the same
		// "getConversation" message, so a receiver handles both results the same way and cannot
		// tell them apart.
		mModel.put(new ModelMap.GString("list"), conversationEntities);
		sendMessage("getConversation");
	}
	
	@AsynMethod
	public void getAllCanShareConversations(Context context, String user_id) {
		KFConversationHelper helper = KFConversationHelper
				.getConversationHelper(context);
		ArrayList<EALLConversationEntity> conversationEntities = helper
				.getAllCanShareConversation(user_id);
		mModel.put(new ModelMap.GString("list"), conversationEntities);
		sendMessage("getConversation");
	}

	@AsynMethod
	public void updateAlert(Context context, String user_id, boolean isChecked) {
		EALLUserHelper uHelper = EALLUserHelper.getUserHelper(context);
		// Maps the checkbox state to the stored flag: checked writes 1 and unchecked writes 0.
		if (isChecked) {
			uHelper.updateAlert(user_id, 1);
		} else {
			uHelper.updateAlert(user_id, 0);
		}
	}

	@AsynMethod
	public void clearUserMessage(Context context, String user_id) {
		KFMessageHelper mHelper = KFMessageHelper
				.getMessageHelper(context);
		mHelper.clearUserMessage(user_id);
	}

	@AsynMethod
	public void getSaveGroupList(Context context) {
		EALLGroupHelper gHelper = EALLGroupHelper.getGroupHelper(context);
		// The saved groups also go under the shared "list" key, but the "callBackSaveGroup"
		// message marks them apart from the conversation lists.
		mModel.put(new ModelMap.GString("list"), gHelper.getSavedGroups());
		sendMessage("callBackSaveGroup");
	}

}
