/*
 * Builds the display text for group system notices, such as members added, removed, quitting or a
 * group renamed, by joining the Chinese phrase constants with nicknames. The constructor gets user
 * and group helpers from a Context. The methods then look up nicknames through uHelper and, in the
 * variants keyed by groupId, the stored member id list through gHelper. Ids arrive as
 * comma-separated strings, are split on "," and are rejoined with SEPERATER. Each method returns a
 * new String and keeps no state between calls beyond the two helpers.
 */
package com.dalmevio.im.ui.entity;

import android.content.Context;

import com.dalmevio.im.db.EALLGroupHelper;
import com.dalmevio.im.db.EALLUserHelper;
import com.dalmevio.im.utils.KFStringUtils;

public class SystemMessage {

    /**
     * The phrase constants are joined with no spaces, so the order of the append calls alone
     * decides the sentence order.
     */
    public static final String YOU = "您";
    public static final String BEI = "被";
    public static final String SEPERATER = ", ";
    public static final String BA = "将";

    public static final String ADD_MEMBER_STRING = "加入本群了";
    public static final String KICKOFF_CHAT_STRING = "移出本群了";
    public static final String QUIT_CHAT_STRING = "退出本群了";
    public static final String INVITE_STRING = "邀请";
    public static final String SETTING_GROUP_NAME = "设置了群聊名称";

    public EALLUserHelper uHelper;
    public EALLGroupHelper gHelper;

    public SystemMessage(Context context) {
        uHelper = EALLUserHelper.getUserHelper(context);
        gHelper = EALLGroupHelper.getGroupHelper(context);
    }

    /**
     * Produces YOU + BA + names + ADD_MEMBER_STRING from to, dropping any entry equal to the
     * sender's nickname. For example, with meNick "Li" and to "Li,Wang,Zhao", the middle part is
     * "Wang, Zhao". Entries are used as they are, not looked up as ids.
     */
    public String makeSendInviteMessage(String from, String to) {
        String meNick = uHelper.getNickname(from);
        StringBuffer buffer=new StringBuffer();
        buffer.append(YOU);
        buffer.append(BA);
        String[] toArr=to.split(",");
        // Remembering where the names start means the separator goes only between written names,
        // so a skipped first entry leaves no leading ", ".
        int start = buffer.length();
        for (int i = 0; i < toArr.length; i++) {
            if(!meNick.equals(toArr[i])){
                if (buffer.length() > start){
                    buffer.append(SEPERATER);
                }
                buffer.append(toArr[i]);
            }
        }
        buffer.append(ADD_MEMBER_STRING);
        return buffer.toString();
    }

    /**
     * Joins every entry of to with SEPERATER, so "Wang,Zhao" gives YOU + BA + "Wang, Zhao" +
     * ADD_MEMBER_STRING. Entries are neither filtered nor resolved to nicknames, and from is not
     * read.
     */
    public String makeSendAddMessage(String from, String to) {
        StringBuffer buffer=new StringBuffer();
        buffer.append(YOU);
        buffer.append(BA);
        String[] arr=to.split(",");
        for (int i = 0; i < arr.length; i++) {
            buffer.append(arr[i]);
            if (i!=arr.length-1) {
                buffer.append(SEPERATER);
            }
        }
        buffer.append(ADD_MEMBER_STRING);
        return buffer.toString();
    }

    /**
     * When from and to are the same id, no name is inserted and the result is just YOU + BA +
     * KICKOFF_CHAT_STRING. Otherwise to is resolved to a nickname.
     */
    public String makeSendRemoveMessage(String from, String to) {
        StringBuffer buffer =new StringBuffer();
        buffer.append(YOU);
        buffer.append(BA);
        if (!from.equals(to)){
            String removeMemberName = uHelper.getNickname(to);
            buffer.append(removeMemberName);
        }
        buffer.append(KICKOFF_CHAT_STRING);
        return buffer.toString();
    }
    /**
     * Same sentence as makeSendRenameMessage, but with the sender's nickname in place of YOU.
     */
    public String makeRenameMessage(String from) {
        StringBuffer buffer =new StringBuffer();
        String sendName = uHelper.getNickname(from);
        buffer.append(sendName+SETTING_GROUP_NAME);
        return buffer.toString();
    }

    public String makeSendRenameMessage() {
        StringBuffer buffer =new StringBuffer();
        buffer.append(YOU);
        buffer.append(SETTING_GROUP_NAME);
        return buffer.toString();
    }
    /**
     * Names only the ids in message that containsId does not find in the group's stored member
     * string, resolving each to a nickname. For message "a,b,c" where only b is stored, the result
     * is sender + BA + nick(a) + ", " + nick(c) + ADD_MEMBER_STRING.
     */
    public String makeAddmemberMessage(String from,String groupId ,String message) {
        StringBuffer buffer =new StringBuffer();
        String sendName = uHelper.getNickname(from);
        buffer.append(sendName);
        buffer.append(BA);
        //筛选
        String rawUserIds = gHelper.getMembers(groupId);
        StringBuffer userIds =new StringBuffer();
        String[] arr=message.split(",");
        for (int i = 0; i < arr.length; i++) {
            // Each id is matched exactly against the ids of the raw member string.
            if(!KFStringUtils.containsId(rawUserIds, arr[i])){
                if (userIds.length() > 0){
                    userIds.append(SEPERATER);
                }
                userIds.append(uHelper.getNickname(arr[i]));
            }
        }
        // An empty string, not a sentence, is returned when no id passed the filter, for example
        // when every id in message is already stored.
        if ("".equals(userIds.toString()))
            return "";
        buffer.append(userIds.toString());
        buffer.append(ADD_MEMBER_STRING);
        return buffer.toString();
    }


    /**
     * A sender removing itself (from equal to message) yields sender + QUIT_CHAT_STRING. Anyone
     * else yields sender + BA + removed nickname + KICKOFF_CHAT_STRING. groupId is not read.
     */
    public String makeRemovememberMessage(String from, String groupId, String message) {
        StringBuffer buffer =new StringBuffer();
        String sendName = uHelper.getNickname(from);
        String removeName = uHelper.getNickname(message);
        if(from.equals(message)){
            buffer.append(sendName);
            buffer.append(QUIT_CHAT_STRING);
        }else{
            buffer.append(sendName);
            buffer.append(BA);
            buffer.append(removeName);
            buffer.append(KICKOFF_CHAT_STRING);
        }
        return buffer.toString();
    }

    /**
     * Walks the group's stored member ids rather than message, and names each stored id that
     * containsId does not find in message.
     */
    public String makeGetRemovememberMessage(String from,String groupId ,String message) {
        StringBuffer buffer =new StringBuffer();
        String rawUserIds = gHelper.getMembers(groupId);
        StringBuffer userIds =new StringBuffer();
        String[] rawArr=rawUserIds.split(",");
        for (int i = 0; i < rawArr.length; i++) {
            if(!KFStringUtils.containsId(message, rawArr[i])) {
                if (userIds.length() > 0)
                    userIds.append(SEPERATER);
                userIds.append(uHelper.getNickname(rawArr[i]));
            }
        }
        // KICKOFF_CHAT_STRING is appended to the names before YOU and BA are put in front, so the
        // result reads YOU + BA + names + KICKOFF_CHAT_STRING. The middle part is empty when every
        // stored id is found.
        userIds.append(KICKOFF_CHAT_STRING);
        buffer.append(YOU);
        buffer.append(BA);
        buffer.append(userIds.toString());
        return buffer.toString();
    }
}
