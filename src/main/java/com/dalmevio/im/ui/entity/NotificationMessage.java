/*
 * Builds notification text for an incoming message as "flag#text". It reads unread totals from
 * KFConversationHelper. If other conversations also have unread messages, the flag is 1 with a
 * summary across contacts; otherwise the flag is 0 with a line about this sender or group. Two
 * overloads turn a message type into a phrase: the single-chat one never shows the body, while the
 * group one shows shortened text.
 */
package com.dalmevio.im.ui.entity;

import android.content.Context;

import com.dalmevio.im.db.KFConversationHelper;
import com.dalmevio.im.utils.EALLParameters;
import com.dalmevio.im.utils.KFStringUtils;
import com.dalmevio.im.utils.KFTools;

public class NotificationMessage {
	final static public String SEND = " 发来";
	final static public String GROUP = "群";
	final static public String CONTACTS = "联系人";
	final static public String CONTACT_UNIT = "个";
	final static public String MESSAGE = "消息";
	final static public String MESSAGE_UNIT = "条";

	/**
	 * 拼接推送消息
	 * @param context
	 * @param from_id
	 * @param nickname
	 * @param group_id
	 * @param my_id
	 * @param chat_type (单聊,群聊)
	 * @param messageType
	 * @param messageBody
	 * @return 标记#提示文字，如 0#昵称 发来一张图片
	 */
	public static String MakeUpNotificationMessage(Context context, String from_id,
			String nickname, String group_id,String my_id, String chat_type, int messageType,
			String messageBody) {
		// 0 means the text describes one sender or group; 1 means a summary across contacts.
		int flag = 0;
		StringBuffer message = new StringBuffer();
		// 获取有未读消息的联系人数目（单聊）
		KFConversationHelper cHelper=KFConversationHelper
				.getConversationHelper(context);
		int totalMessageNumber = cHelper.getUnreadCountInt();
		int totalUnreadContactCount = cHelper.getUnreadContactCount();
		// Total 5 with 5 from this sender gives "nick 发来5条消息"; with both counts 0 no branch
		// appends, giving "0#".
		if (KFTools.CHAT_TYPE.equals(chat_type)) {
			// 获取指定联系人的未读消息数（单聊）
			int singleMessageNumber =cHelper.getUnreadCountInt(from_id);
			// 如果所有未读消息大于该用户的未读消息，掐头，显示：“ n个联系人 发来 m条 消息 ”
			if (totalMessageNumber > singleMessageNumber) {
				flag = 1;
				message.append(totalUnreadContactCount + CONTACT_UNIT
						+ CONTACTS + SEND + totalMessageNumber + MESSAGE_UNIT
						+ MESSAGE);
				// 如果只有该用户 有1条未读消息， 显示：“ nickname 发来一条...消息 ”
			} else if (singleMessageNumber == 1) {
				// The one-argument overload never includes the body.
				message.append(nickname+getMessageNotificationByMessageType(messageType));
				// 显示：“ nickname 发来 n条消息 ”
			} else if (singleMessageNumber > 1) {
				message.append(nickname + " 发来" + singleMessageNumber
						+ MESSAGE_UNIT + MESSAGE);
			}
			// 群聊
		} else if (KFTools.GROUP_CHAT_TYPE.equals(chat_type)) {
			
				// The same per-id unread lookup is used, keyed by group id instead of user id.
				int singleMessageNumber = cHelper.getUnreadCountInt(group_id);
			// 如果所有未读消息大于该群的未读消息，掐头，显示：“ n个联系人 发来 m条 消息 ”
			if (totalMessageNumber > singleMessageNumber) {
				flag = 1;
				message.append(totalUnreadContactCount + CONTACT_UNIT
						+ CONTACTS + SEND + totalMessageNumber + MESSAGE_UNIT
						+ MESSAGE);
				// 否则显示：“ nickname: 消息内容 ”
			} else {
				// Shows the content whenever only this group has unread messages, however many
				// there are.
				message.append(nickname+getMessageNotificationByMessageType(messageType,messageBody));
			}
		}
		// Three contacts with seven unread give "1#3个联系人 发来7条消息".
		return flag+"#"+message.toString();
	}

	/**
	 * Checked in order: Text and Come are both 0, and System and Hint are both -1, so each pair
	 * shares a phrase; unlisted types such as 7 or 99 get the generic phrase.
	 */
	public static String getMessageNotificationByMessageType(int messageType) {
		String message = "";
		if (messageType == EALLMessageType.EMessageContentTypeCome) {
			message = " 发来一条消息";
		} else if (messageType == EALLMessageType.EMessageContentTypeImage) {
			message = " 发来一张图片";

		} else if (messageType == EALLMessageType.EMessageContentTypeAudio) {
			message = " 发来一条语音消息";

		} else if (messageType == EALLMessageType.EMessageContentTypeHouse) {
			message = " 发来一条房源消息";

		} else if (messageType == EALLMessageType.EMessageContentTypeClient) {
			message = " 发来一条客户消息";

		} else if (messageType == EALLMessageType.EMessageContentTypeSystem) {
			message = " 发来一条系统消息";

		} else if (messageType == EALLMessageType.EMessageContentTypeShareLocation) {
			message = " 发来一条位置消息";

		} else if (messageType == EALLMessageType.EMessageContentTypeReportLocation) {
			message = " 发来一条位置消息";

		} else {
			message = " 发来一条消息";

		}
		return message;
	}
	public static String getMessageNotificationByMessageType(int messageType,String messageBody) {
		String message = "";
		if (messageType == EALLMessageType.EMessageContentTypeCome) {
			// Only type 0 shows the body, cut by KFStringUtils.shortenMessage to the
			// EALLParameters.SHORTEN_NOTIFICATION limit; other types get a fixed phrase after the
			// colon.
			message = ":"+KFStringUtils.shortenMessage(messageBody, EALLParameters.SHORTEN_NOTIFICATION);
		} else if (messageType == EALLMessageType.EMessageContentTypeImage) {
			message = ": 发来一张图片";

		} else if (messageType == EALLMessageType.EMessageContentTypeAudio) {
			message = ": 发来一条语音消息";

		} else if (messageType == EALLMessageType.EMessageContentTypeHouse) {
			message = ": 发来一条房源消息";

		} else if (messageType == EALLMessageType.EMessageContentTypeClient) {
			message = ": 发来一条客户消息";

		} else if (messageType == EALLMessageType.EMessageContentTypeSystem) {
			message = ": 发来一条系统消息";

		} else if (messageType == EALLMessageType.EMessageContentTypeShareLocation) {
			message = ": 发来一条位置消息";

		} else if (messageType == EALLMessageType.EMessageContentTypeReportLocation) {
			message = ": 发来一条位置消息";

		} else {
			message = ": 发来一条消息";

		}
		return message;
	}
}
