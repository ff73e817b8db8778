package com.dalmevio.im.ui.entity;

/**
 * Several constants share a value: Come and Text are 0, System and Hint are -1, House and Send are
 * 1, and Appointment and APPOINTMENT_NOTIFICATION_TYPE are 99. A value alone cannot tell these
 * apart.
 */
public interface EALLMessageType {
	/*
	 MessageType数据库中存储的消息类型
	 $MessageTypeHint			= -1	提醒信息：非接待
	 $MessageTypeCome			= 0   咨询：对话单分割线
	 $MessageTypeHouse			= 1	房源信息：对话单分割线
	 $MessageTypeClient			= 2	客户信息：对话单分割线
	 $MessageTypeImage			= 3	图片
	 $MessageTypeAudio			= 4	语音
	 $MessageTypeShareLocation	= 5	位置
	 $MessageTypeReportLocation = 6	报备行程
	 $MessageTypeFiling			= 7   报备：对话单分割线
	 $MessageTypeOther			= 99	预约信息：调整预约消息
	 */

	int EMessageContentTypeAudio = 4;
	int EMessageContentTypeImage = 3;
	int EMessageContentTypeClient = 2;
	int EMessageContentTypeHouse = 1;
	int EMessageContentTypeCome = 0;
	int EMessageContentTypeText = 0;
	int EMessageContentTypeFiling = 7;
	int EMessageContentTypeReportLocation = 6;
	int EMessageContentTypeShareLocation = 5;
	int EMessageContentTypeAppointment = 99;
	int EMessageContentTypeKickOff = -99;
	/**
	 * 自定义
	 */
	int EMessageContentTypeSystem = -1; // 服务器返回的消息
	int EMessageContentTypeHint = -1; // 错误的消息
	int EMessageContentTypeSend = 1; // 发送
	int EMessageContentTypeFailure = -2; // 发送失败
	int EMessageContentTypeSending = 999; // 发送中
	int EMessageContentTypeNormal = 998; // 正常的
	int EMessageContentTypePush = 97;// 消息打标推送成功
	int EMessageContentTypePushFailedAnnounced = 96;// 消息打标推送数据失败
	int EMessageContentTypePushRSS = 95;// 消息打标推送数据失败，接受到了RSS数据
	/**
	 * The notification ids 2222 and 2225–2228 sit outside the content-type values.
	 */
	int MESSAGE_NOTIFICATION_TYPE = 2222;
	int APPOINTMENT_NOTIFICATION_TYPE = 99;

	/**
	 * 退群推送
	 */
	int MESSAGE_NOTIFICATION_QUIT = 2225;
	int MESSAGE_NOTIFICATION_PUSH_ONLY = 2226;
	int MESSAGE_NOTIFICATION_PUSH_FAILED_ANNOUNCED = 2227;
	int MESSAGE_NOTIFICATION_PUSH_RSS = 2228;

	// 是否发送成功
	int EAudioIsSend = 1;
	// 消息是否已读
	int EAudioIsRead = 1;
	// 消息是否未读
	int EAudioNotRead = 0;
	// 消息是否没有发送
	int EAudioNotSend = 0;
}
