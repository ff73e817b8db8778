/*
 * Turns incoming XMPP packets into database rows, broadcasts and notifications. processPacket
 * picks a path by packet class. Group messages are saved to the group, conversation and message
 * tables and broadcast, while group commands update membership or names and store system text.
 * Update packets with synccontact refresh contacts from the server API. Plain messages resolve the
 * sender, then store, notify or push depending on message type. Company code and own user id are
 * read from shared preferences once, in the constructor. Unless a path returns early, every packet
 * ends by posting the unread count to EventCenter.
 */
package com.dalmevio.im.xmpp;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.dalmevio.beaver.EallApplication;
import com.dalmevio.beaver.R;
import com.dalmevio.beaver.SharePreferenceWrap;
import com.dalmevio.beaver.entity.ContactEntity;
import com.dalmevio.beaver.event.EventCenter;
import com.dalmevio.beaver.event.EventMessage;
import com.dalmevio.beaver.event.MessageType;
import com.dalmevio.im.db.EALLGroupHelper;
import com.dalmevio.im.db.EALLUserHelper;
import com.dalmevio.im.db.KFConversationHelper;
import com.dalmevio.im.db.KFMessageHelper;
import com.dalmevio.im.service.KFMainService;
import com.dalmevio.im.ui.entity.AppointmentEntity;
import com.dalmevio.im.ui.entity.AudioEntity;
import com.dalmevio.im.ui.entity.EALLMessageType;
import com.dalmevio.im.ui.entity.FilingEntity;
import com.dalmevio.im.ui.entity.MLWUserEntity;
import com.dalmevio.im.ui.entity.NotificationMessage;
import com.dalmevio.im.ui.entity.SystemMessage;
import com.dalmevio.im.ui.entity.TextEntity;
import com.dalmevio.im.utils.EALLMessageParser;
import com.dalmevio.im.utils.EALLParameters;
import com.dalmevio.im.utils.KFStringUtils;
import com.dalmevio.im.utils.KFTools;

import java.util.List;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.GroupMessage;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.UpdateMessage;
import org.jivesoftware.smack.util.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 监听接收到的消息：普通消息、群消息、自定义消息
 */
public class ChatPacketListener implements PacketListener {
    private Context mCtx;// 上下文
    private String nickname;// 昵称
    /**
     * Sender id of the last plain message; set on every plain-message packet and reused later in
     * the same call for alerts and notifications.
     */
    private String user_id;// 用户id
    SharePreferenceWrap eallSharePreferenceWrap = new SharePreferenceWrap();
    private String companyCode;// 公司码
    /**
     * Own user id; compared with removed members and used as the local owner when storing group
     * and contact data.
     */
    private String me;

    /**
     * 构造函数，获取相关属性和数据
     * 
     * @param context
     *            上下文环境，用于发送广播和获取资源
     */
    public ChatPacketListener(Context context) {
        mCtx = context;
        // Both values are read once here, so a later change in preferences is not seen by an
        // existing listener.
        companyCode = eallSharePreferenceWrap.getString("init_number", "");
        me = eallSharePreferenceWrap.getString("user_id", "");
    }

    public void processPacket(Packet packet) {
        Log.d("goto", "ChatPacket");
        // 聊天信息的基本属性
        String body = "";// 将要显示的文本
        String nk = "";// 昵称
        String from = "";// 用户jid
        int msgType = 0;// 消息类型
        int voicelength = 0;// 语音长度
        // Conversation-list preview, such as "Li: hello" for a group text; stays empty for types
        // with no case below.
        String tempbody = "";// 会话列表中显示的文本
        // Stays single chat unless the group branch replaces it; the plain-message path stores the
        // conversation with this value.
        String type_chat = KFTools.CHAT_TYPE;// 设置消息类型为单聊
        // Shared by the group and plain-message paths; each fills its own extras and broadcasts it
        // once.
        Intent intent = new Intent("com.appkefu.lib.action.MESSAGE_RECEIVED");// 广播消息intent
        EALLGroupHelper gHelper = EALLGroupHelper.getGroupHelper(mCtx);// 群
        EALLUserHelper uHelper = EALLUserHelper.getUserHelper(mCtx);// 用户
        KFMessageHelper mHelper = KFMessageHelper.getMessageHelper(mCtx);// 消息
        KFConversationHelper cHelper = KFConversationHelper
                .getConversationHelper(mCtx);// 会话
        // 群聊天信息
        if (packet != null && packet instanceof GroupMessage) {// 是群信息
            // The instanceof tests run in order and only the first match is handled; a null packet
            // matches none of them and goes straight to the unread-count event at the end.
            type_chat = KFTools.GROUP_CHAT_TYPE;// 设置消息类型为群聊
            Log.d("chat", "groupchat");
            Log.d("log", packet.toXML().toString());
            GroupMessage groupmessage = (GroupMessage) packet;// 声明为群消息类型
            if (!"error".equals(groupmessage.getType())) {// 消息类型不是error
                String MessageID = groupmessage.getId();// 提取信息id
                from = groupmessage.getFrom();// 消息发送者的jid
                // parseName takes the local part of the jid, e.g. "u1@host/res" gives "u1".
                String userid = StringUtils.parseName(from);// 提取用户id
                String groupid = groupmessage.getGroupid();// 群ID
                String groupname = groupmessage.getGroupname();// 群名字
                // Entity-encoded quotes are restored before parsing, e.g. &quot;hi&quot; becomes
                // "hi".
                String message = groupmessage.getBody().replaceAll("&quot;",
                        "\"");// 提取信息内容
                String command = groupmessage.getCommand();// 获取消息指令
                String groupmembers = groupmessage.getMembers();// 要变动的群用户
                // The nickname comes from the local user table by the sender's local part, not
                // from the packet.
                nk = uHelper.getNickname(userid);// 数据库根据用户id取出昵称
                // Only an empty command counts as a normal message; any other value, including
                // null, takes the command path.
                if ("".equals(command)) {// 无指令，普通消息
                    Log.d("normal", "normal message");
                    // 解析普通消息类型
                    EALLMessageParser messageparser = new EALLMessageParser(
                            message);
                    int messagetype = messageparser.getMessageType();// 获取消息类型
                    // 设置显示到列表中的文本信息和其他属性
                    switch (messagetype) {
                        // Type 0 is text: the preview prefixes the nickname and body keeps the
                        // bare text. Types 1 to 6 show only a localized label and body stays
                        // empty. Any other type leaves both empty.
                        case 0:
                            tempbody = nk
                                    + ": "
                                    + ((TextEntity) messageparser
                                            .MessageAllocator(0))
                                            .getText();
                            body = ((TextEntity) messageparser
                                    .MessageAllocator(0))
                                    .getText();
                            break;
                        case 1:
                            tempbody = nk
                                    + ": "
                                    + mCtx.getResources().getString(
                                            R.string.eall_house);
                            break;
                        case 2:
                            tempbody = nk
                                    + ": "
                                    + mCtx.getResources().getString(
                                            R.string.eall_client);
                            break;
                        case 3:
                            tempbody = nk
                                    + ": "
                                    + mCtx.getResources().getString(
                                            R.string.appkefu_picture);
                            break;
                        case 4:
                            tempbody = nk
                                    + ": "
                                    + mCtx.getResources().getString(
                                            R.string.appkefu_voice);
                            // Voice length is only read for type 4; every other type broadcasts 0.
                            voicelength = ((AudioEntity) messageparser
                                    .MessageAllocator(4))
                                    .getLength();
                            break;
                        case 5:
                            tempbody = nk
                                    + ": "
                                    + mCtx.getResources().getString(
                                            R.string.eall_share_location);
                            break;
                        case 6:
                            tempbody = nk
                                    + ": "
                                    + mCtx.getResources().getString(
                                            R.string.eall_report_location);
                            break;
                    }
                    // 因为群消息可能是没有群的时候接到的，所以我们要先看数据库有没有这个群的消息，没有就先创建群
                    if (!gHelper.containsGroup(groupid)) {
                        // An unknown group is created from the packet's data, then a getmember
                        // request is sent, the same command handled further down.
                        gHelper.addGroup(groupid, groupname, "", groupmembers,
                                "", companyCode);
                        KFTools.sendGroup("", me, KFTools.GROUP_ALLOCATOR,
                                "chat", groupid, "", "getmember", "", mCtx);// 获取群成员
                    }
                    // The name is re-read from the database, so the stored show name, not the
                    // packet's, labels the conversation and notification.
                    groupname = gHelper.getGroupShowName(groupid);// 获取群名
                    cHelper.addOrUpdate(groupid, groupname, tempbody,
                            type_chat, false);// 将群消息更新到会话表中
                    int inserted_id;
                    // 保存消息到数据库，返回消息id
                    if (0 == messagetype) {
                        // Text stores the extracted text; voice goes through the voice helper;
                        // every other type stores the raw message string.
                        inserted_id = mHelper.addGroupMessage(groupid, userid,
                                body, 0, messagetype);
                    } else if (3 == messagetype) {
                        inserted_id = mHelper.addGroupMessage(groupid, userid,
                                message, 0, messagetype);
                    } else if (4 == messagetype) {
                        inserted_id = mHelper.addGroupVoiceMessage(groupid,
                                userid, message, 0, 0,
                                messagetype);
                    } else {
                        inserted_id = mHelper.addGroupMessage(groupid, userid,
                                message, 0, messagetype);
                    }
                    // 在intent里面设置相关属性，发送广播
                    intent.putExtra("id", inserted_id);
                    // The broadcast carries the raw message string as body, and id is the inserted
                    // row id.
                    intent.putExtra("type", KFTools.GROUP_CHAT_TYPE);
                    intent.putExtra("msgType", messagetype);
                    intent.putExtra("body", message);
                    intent.putExtra("groupid", groupid);
                    intent.putExtra("from", from);
                    intent.putExtra("voicelength", voicelength);
                    mCtx.sendBroadcast(intent);
                    // 发送系统通知
                    if (gHelper.isAlert(groupid)) {
                        // Notification text is built only when the group has alerts on; an empty
                        // result sends nothing.
                        String msg = NotificationMessage.MakeUpNotificationMessage(
                                mCtx, userid, uHelper.getNickname(userid),
                                groupid, groupname, KFTools.GROUP_CHAT_TYPE,
                                messagetype, body);// 组装通知文本
                        if (!"".equals(msg)) {
                            // The wakelock is taken before the service is started with the
                            // notification.
                            KFMainService.maybeAquireWakelock();
                            KFTools.startSvcXMPPMsg(mCtx, msg, groupid,
                                    groupname, type_chat, tempbody);
                        }
                    }
                } else {// 不是普通消息，而是指令操作

                    SystemMessage sm = new SystemMessage(mCtx);
                    String sysmessage = "";// 指令产生的系统消息文本
                    if ("addmember".equals(command)) {// 添加成员
                        // Command broadcasts carry msgType -1, except a kick-off, which overrides
                        // it below.
                        intent.putExtra("msgType", -1);
                        // A packet whose id equals XMPP_ADD_TAG_ID skips this processing and is
                        // only broadcast, with an empty body.
                        if (!KFTools.XMPP_ADD_TAG_ID.equals(MessageID)) {
                            if (!gHelper.containsGroup(groupid)) {// 群不存在，生成群
                                gHelper.addGroup(groupid, groupname, "",
                                        groupmembers, "", companyCode);
                            }
                            // 返回添加成员消息文本
                            sysmessage = sm.makeAddmemberMessage(userid, groupid,
                                    groupmembers);
                            // Members are updated and the system text stored only when
                            // makeAddmemberMessage returns non-empty text.
                            if (!"".equals(sysmessage)) {
                                gHelper.updateMembers(groupid, groupname,
                                        groupmembers, companyCode);// 数据库更新成员
                                mHelper.addGroupMessage(groupid, userid,
                                        sysmessage, -1,
                                        0);
                            }
                        }
                    } else if ("delmember".equals(command)) {// 移除成员
                        intent.putExtra("msgType", -1);
                        // With id XMPP_DEL_TAG_ID, the removal notice is stored under the own user
                        // id and the listed members are removed via updateRemoveMembers.
                        if (KFTools.XMPP_DEL_TAG_ID.equals(MessageID)) {
                            sysmessage = sm.makeGetRemovememberMessage(me, groupid,
                                    groupmembers);
                            mHelper.addGroupMessage(groupid, me, sysmessage, -1,
                                    -1);
                            gHelper.updateRemoveMembers(groupid, groupmembers);
                        } else {
                            if (KFStringUtils.containsId(groupmembers, me)) {// 自己被移除，清空聊天和数据库该群
                                // Nothing happens for a group not in the database; otherwise its
                                // messages, conversation and group row are deleted in that order.
                                if (gHelper.containsGroup(groupid)) {
                                    // The show name is read before deleteGroup so the notice can
                                    // still name the group, shortened to SHORTEN_GROUPNAME.
                                    String groupname2 = gHelper
                                            .getGroupShowName(groupid);
                                    mHelper.clearGroupMessage(groupid);
                                    cHelper.deleteConversation(groupid);
                                    gHelper.deleteGroup(groupid);
                                    intent.putExtra("msgType", EALLMessageType.EMessageContentTypeKickOff);
                                    KFMainService.maybeAquireWakelock();
                                    sysmessage = "1#您被退出了\""
                                            + KFStringUtils.shortenMessage(
                                                    groupname2, EALLParameters.SHORTEN_GROUPNAME) + "\"群";
                                    // The notice goes out as NOTIFY_CHAT_TYPE under the own id
                                    // rather than the group id, since the group row was just
                                    // deleted.
                                    KFTools.startSvcXMPPMsg(mCtx, sysmessage, me,
                                            nk,
                                            KFTools.NOTIFY_CHAT_TYPE, tempbody);
                                }
                            } else {// 不是自己被移除，做出该消息通知
                                // Another member's removal is stored as system text and those
                                // members are dropped from the group.
                                sysmessage = sm.makeRemovememberMessage(userid,
                                        groupid, groupmembers);
                                mHelper.addGroupMessage(groupid, userid,
                                        sysmessage, -1,
                                        -1);
                                gHelper.removeMembers(groupid, groupmembers);
                            }
                        }
                        // setOwner runs for every delmember packet, including right after the
                        // group was deleted.
                        gHelper.setOwner(groupid);// 数据库设置群主
                    } else if ("getmember".equals(command)) {// 获取群成员信息
                        intent.putExtra("msgType", -1);
                        // Member list and name from the packet overwrite the stored ones, and the
                        // conversation's name is synced.
                        gHelper.updateMembers(groupid, groupname, groupmembers,
                                companyCode);
                        cHelper.saveConversationGroupName(groupid, groupname);
                    } else if ("setname".equals(command)) {// 设置群名
                        intent.putExtra("msgType", -1);
                        // setname may arrive for an unknown group; it is created and its members
                        // requested, as for a first chat message.
                        if (!gHelper.containsGroup(groupid)) {
                            gHelper.addGroup(groupid, groupname, "",
                                    groupmembers, "", companyCode);
                            KFTools.sendGroup("", me, KFTools.GROUP_ALLOCATOR,
                                    "chat", groupid, "", "getmember", "", mCtx);// 获取群成员
                        }
                        sysmessage = sm.makeRenameMessage(userid);
                        mHelper.addGroupMessage(groupid, userid, sysmessage, -1,
                                -1);
                        gHelper.saveGroupName(groupid, groupname);
                        // Only setname adds the new name to the broadcast.
                        intent.putExtra("groupname", groupname);
                    }
                    // Every command, including an unrecognised one, reaches this broadcast;
                    // sysmessage is empty when no branch set it, and no id extra is added.
                    intent.putExtra("type", KFTools.GROUP_CHAT_TYPE);
                    intent.putExtra("body", sysmessage);
                    intent.putExtra("groupid", groupid);
                    intent.putExtra("from", from);
                    mCtx.sendBroadcast(intent);
                }
            } else {// 消息类型是error
                // An error-type group packet only starts the service with the CONNECT action and
                // stores nothing.
                mCtx.startService(new Intent("com.appkefu.lib.action.CONNECT"));
            }
        }
        // 自定义消息
        else if (packet != null && packet instanceof UpdateMessage) {
            Log.d("update", "receive");
            UpdateMessage updatemessage = (UpdateMessage) packet;
            if (!"error".equals(updatemessage.getType())) {// 不是错误消息
                String command = updatemessage.getCommand();// 提取指令
                // synccontact is the only update command handled; others fall through to the
                // unread-count event.
                if ("synccontact".equals(command)) {// 获取联系人
                    boolean isneedupdate = true;
                    if (isneedupdate) {
                        JSONObject jsonObject;
                        try {
                            // Fetches settings from the server API, passing the stored
                            // prefetch_ver, or an empty string if none is stored.
                            jsonObject = EallApplication.getInstance().getApi()
                                    .getSettingJSON(eallSharePreferenceWrap
                                            .getString("prefetch_ver", ""));
                            if (jsonObject == null
                                    || "".equals(jsonObject.toString())) {
                                // Returning here also skips the UPDATE_CONTACTS broadcast and the
                                // unread-count event.
                                return;
                            }
                            JSONArray jsonArray = jsonObject
                                    .optJSONArray("contacts");
                            JSONObject filterJSONObject = jsonObject
                                    .optJSONObject("filter");
                            // getString throws when contacts_version is missing, jumping to the
                            // catch before anything is saved.
                            String ver = jsonObject.getString("contacts_version");
                            // Each part is saved only when present; a missing part leaves that
                            // preference unwritten.
                            if (jsonArray != null) {
                                eallSharePreferenceWrap.putJSONArray("contact",
                                        jsonArray);
                            }
                            if (filterJSONObject != null) {
                                eallSharePreferenceWrap.putJSONObject("filter",
                                        filterJSONObject);
                            }
                            if (ver != null && !"".equals(ver)) {
                                eallSharePreferenceWrap.putString("cont_ver",
                                        ver);
                            }
                            List<ContactEntity> entities;
                            // fastjson maps each array element to a ContactEntity; if contacts is
                            // absent, toString on null throws and the catch below skips the
                            // database sync.
                            entities = JSON.parseArray(jsonArray.toString(),
                                    ContactEntity.class);
                            if (entities != null && entities.size() > 0) {
                                // An empty list does not touch the local contacts, since
                                // SynContacts is then not called.
                                uHelper.SynContacts(entities, companyCode, me);
                            }
                        } catch (Exception e) {
                        }
                        // UPDATE_CONTACTS is broadcast after the try, so it is sent even when
                        // fetching or parsing failed.
                        Intent in = new Intent("com.dalmevio.UPDATE_CONTACTS");
                        mCtx.sendBroadcast(in);
                    }
                }
            }
        }
        // 普通消息
        else if (packet != null && packet instanceof Message) {
            Log.d("single", "receive");
            Message chatmessage = (Message) packet;
            if (!"error".equals(chatmessage.getType())) {
                // Same quote restoring as for group messages.
                String message = chatmessage.getBody().replaceAll("&quot;",
                        "\"");// 获取并重置要显示的文本信息
                EALLMessageParser messageparser = new EALLMessageParser(message);// 解析到消息对象
                from = chatmessage.getFrom();// 获取jid
                String server = StringUtils.parseServer(from);// 发送方所在的服务器
                // The server part must equal the system host or end in a dot followed by it. The
                // leading dot keeps a host that merely ends in the same text, without a dot, from
                // matching.
                boolean is = "im.dalmevio.com".equals(server)
                        || (server != null && server.endsWith(".im.dalmevio.com"));// 判断是否来自本系统的服务器
                // Stays a fresh entity for senders on the system's servers; only the other-client
                // path replaces it.
                MLWUserEntity mlwuser = new MLWUserEntity();
                if (is) {// 来自本系统的服务
                    // For these senders the profile is taken from the message itself: the name and
                    // photo in the text entity update the user table, and nk is left empty on this
                    // path.
                    if (from.startsWith("wx_customer_")) {// 微信消息
                        user_id = StringUtils.parseName(from);// 提取用户id
                        TextEntity text = (TextEntity) messageparser
                                .MessageAllocator(0);// 解析成文本消息,并提取消息属性
                        uHelper.addOrUpdate(
                                "",
                                com.dalmevio.beaver.util.StringUtils
                                        .getJIDWithoutHost(from), text
                                        .getUser_name(), "", "", "",
                                text.getUser_photo(), "N", me);// 更新微信人的信息
                    } else {// 来自本系统的其他信息
                        user_id = StringUtils.parseName(from);// 提取用户id
                        nk = uHelper.getNickname(user_id);// 获取昵称
                    }
                } else {// 来自其他客户端
                    user_id = StringUtils.parseName(from);// 获取id
                    try {// 从网络获取用户信息
                        // Remote lookup first; any exception falls back to the locally stored
                        // profile for this user.
                        mlwuser = EallApplication.getInstance().getApi()
                                .getMLWUser(from);// 其他人传来的则看调用接口是否能够获取到用户信息
                    } catch (Exception e1) {
                        mlwuser = uHelper.getMLWUser(user_id, me);
                    }

                    // A null profile drops the message: nothing is stored and the unread-count
                    // event is skipped.
                    if (mlwuser == null) {// 用户信息不存在，就不处理接受动作
                        return;
                    } else {
                        mlwuser.setMe(me);
                        mlwuser.setHost(com.dalmevio.beaver.util.StringUtils
                                .getJIDHost(from));
                        // The profile, stamped with the own id and the sender's host, is written
                        // to the user table before the message itself is processed.
                        uHelper.addOrUpdateMLWUser(mlwuser);// 将获取的用户信息更新到数据库
                        nk = mlwuser.getUser_name();// 用户的昵称
                    }

                }
                msgType = messageparser.getMessageType();// 获取消息类型
                // 设置要显示的文本信息
                switch (msgType) {
                    // body is the text shown in the conversation and notifications. Types 0, 7 and
                    // 95 to 97 take it from the parsed entity, the rest take a localized label,
                    // and types with no case keep "".
                    case 0:
                        body = ((TextEntity) messageparser
                                .MessageAllocator(0))
                                .getText();
                        break;
                    case 1:
                        body = mCtx.getResources().getString(
                                R.string.eall_house);
                        break;
                    case 2:
                        body = mCtx.getResources().getString(
                                R.string.eall_client);
                        break;
                    case 3:
                        body = mCtx.getResources().getString(
                                R.string.appkefu_picture);
                        break;
                    case 4:
                        body = mCtx.getResources().getString(
                                R.string.appkefu_voice);
                        voicelength = ((AudioEntity) messageparser
                                .MessageAllocator(4))
                                .getLength();
                        break;
                    case 5:
                        body = mCtx.getResources().getString(
                                R.string.eall_share_location);
                        break;
                    case 6:
                        body = mCtx.getResources().getString(
                                R.string.eall_report_location);
                        break;
                    case 7:
                        body = ((FilingEntity) messageparser
                                .MessageAllocator(7))
                                .getText();
                        break;
                    case 95:
                        body = ((TextEntity) messageparser
                                .MessageAllocator(95))
                                .getText();
                        break;
                    case 96:
                        body = ((TextEntity) messageparser
                                .MessageAllocator(96))
                                .getText();
                        break;
                    case 97:
                        body = ((TextEntity) messageparser
                                .MessageAllocator(97))
                                .getText();
                        break;
                    case 99:
                        // Type 99 only raises a notification from the appointment text and
                        // returns, so it is neither stored nor counted in the unread event.
                        String msg = ((AppointmentEntity) messageparser
                                .MessageAllocator(99))
                                .getText();
                        if (!"".equals(msg)) {
                            KFMainService.maybeAquireWakelock();
                            KFTools.startNotificationMsg(mCtx, msg);
                        }
                        return;
                }
                // 推送消息（95、96、97）不显示在会话中
                if (msgType != EALLMessageType.EMessageContentTypePush
                        && msgType != EALLMessageType.EMessageContentTypePushFailedAnnounced
                        && msgType != EALLMessageType.EMessageContentTypePushRSS) {
                    // 会话中显示该消息
                    cHelper.addOrUpdate(StringUtils.parseName(from), nk, body,
                            type_chat,
                            false);
                    // 将消息存入数据库
                    int inserted_id;
                    if (0 == msgType) {
                        TextEntity text_message = (TextEntity) messageparser
                                .MessageAllocator(0);
                        // Text rows also keep the extra, extra_uid and extra_hid fields of the
                        // parsed text entity; voice and other types store the raw message string.
                        inserted_id = mHelper.addTextMessage(StringUtils
                                        .parseName(from), body,
                                0, msgType, text_message
                                        .getExtra(), text_message
                                        .getExtra_uid(), text_message
                                        .getExtra_hid());
                    } else if (4 == msgType) {
                        inserted_id = mHelper.addVoiceMessage(StringUtils
                                        .parseName(from), message,
                                0, 0, msgType);

                    } else if (3 == msgType) {
                        inserted_id = mHelper.addOtherMessage(StringUtils
                                        .parseName(from), message,
                                0, msgType);
                    } else {
                        inserted_id = mHelper.addOtherMessage(StringUtils
                                        .parseName(from), message,
                                0, msgType);
                    }
                    // The conversation key and stored sender are the local part of from, while the
                    // broadcast keeps the full from.
                    intent.putExtra("id", inserted_id);
                    intent.putExtra("type", "chat");
                    intent.putExtra("msgType", msgType);
                    intent.putExtra("body", message);
                    intent.putExtra("from", from);
                    intent.putExtra("nickname", nk);
                    intent.putExtra("voicelength", voicelength);
                    mCtx.sendBroadcast(intent);
                    // 发送系统通知
                    if ((!is && mlwuser.getAlert() == 1)
                            || (uHelper.isAlert(user_id))) {
                        // Alerts fire when a sender outside the system's servers has alert flag 1
                        // on the fetched profile, or when the user table has alerts on for
                        // user_id. For example, a system sender with alerts off in the table gets
                        // none.
                        String msg = NotificationMessage.MakeUpNotificationMessage(
                                mCtx, user_id, nk, "", "", KFTools.CHAT_TYPE,
                                msgType, body);
                        if (!"".equals(msg)) {
                            KFMainService.maybeAquireWakelock();
                            // The preview uses a full-width colon, e.g. "Li：hello".
                            KFTools.startSvcXMPPMsg(mCtx, msg, user_id, nk,
                                    type_chat, nk + "：" + body);
                        }
                    }
                } else {// 推送消息只发送到通知栏
                    // Push types skip conversation and storage. A non-empty body goes to the
                    // notification bar with the chat type matching the push kind, then a
                    // COMINGPUSH event is posted.
                    String msg = body;
                    if (!"".equals(msg)) {
                        KFMainService.maybeAquireWakelock();
                        if (msgType == EALLMessageType.EMessageContentTypePushRSS) {
                            KFTools.startSvcXMPPMsg(mCtx, msg, user_id, nk,
                                    KFTools.PUSH_RSS_CHAT_TYPE, body);
                        } else if (msgType == EALLMessageType.EMessageContentTypePushFailedAnnounced) {
                            KFTools.startSvcXMPPMsg(mCtx, msg, user_id, nk,
                                    KFTools.PUSH_FAILED_ANNOUNCED_CHAT_TYPE,
                                    body);
                        } else if (msgType == EALLMessageType.EMessageContentTypePush) {
                            KFTools.startSvcXMPPMsg(mCtx, msg, user_id, nk,
                                    KFTools.PUSH_CHAT_TYPE,
                                    body);
                        }
                        // 发送推送事件
                        EventCenter.getInstance().addMessage(
                                new EventMessage(MessageType.COMINGPUSH, ""));
                    }
                }

            }
        }
        // Reached for every packet, handled or not, except the early returns above; the total is
        // read through the conversation helper.
        String total = KFConversationHelper.getConversationHelper(mCtx).getUnreadCount();
        EventCenter.getInstance().addMessage(new EventMessage(MessageType.COMINGMESSAGE, total));
    }
}
