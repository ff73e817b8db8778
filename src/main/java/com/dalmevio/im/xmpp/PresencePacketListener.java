/*
 * Reacts to XMPP presence packets. Each one is handed to the service layer via KFTools, and the
 * four subscription types are rebroadcast as PRESENCE_SUBSCRIBE with the type name and bare sender
 * address. A subscribe request also adds a conversation row and a message entry under a fixed
 * subscription id, unless the message helper already reports an entry for that sender.
 */
package com.dalmevio.im.xmpp;

import android.content.Context;
import android.content.Intent;

import com.dalmevio.im.db.KFConversationHelper;
import com.dalmevio.im.db.KFMessageHelper;
import com.dalmevio.im.service.KFSettingsManager;
import com.dalmevio.im.utils.KFTools;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 处理好友订阅相关的Presence消息，并广播订阅事件
 */
public class PresencePacketListener implements PacketListener {

    public PresencePacketListener(XMPPConnection connection, Context _context,
                                  KFSettingsManager _settings) {
        this.mCtx = _context;
    }

    private Context mCtx;

    public void processPacket(Packet packet) {
        // Only Presence packets may be passed in; any other packet fails this cast with
        // ClassCastException.
        Presence presence = (Presence) packet;
        String from = presence.getFrom(); // 发送方
        // Strips the resource, so "bob@host/phone" becomes "bob@host"; the local part "bob" is
        // taken from it below.
        String userid = StringUtils.parseBareAddress(from);

        String nickname = "\u0133\u0133\ufffd\ufffd\u02fe\ufffd\u0136\ufffd\ufffd\ufffd\ufffd\ufffd\u03e2";

        // Runs for every presence type, including ones such as available that reach none of the
        // broadcasts below.
        KFTools.startSvcXMPPPresence(mCtx, userid, presence.getType());

        // 各种订阅状态的广播
        if (presence.getType().equals(Presence.Type.subscribe)) {
            Intent intent = new Intent(
                    "com.appkefu.lib.action.PRESENCE_SUBSCRIBE");//通知用户订阅事件
            intent.putExtra("type", "subscribe");
            intent.putExtra("from", userid);
            mCtx.sendBroadcast(intent);
            // When containsMessage reports the sender's local part as present, no conversation or
            // message row is added, so a repeated request leaves a single entry.
            if(!KFMessageHelper.getMessageHelper(mCtx).containsMessage(StringUtils.parseName(userid)))//显示好友请求
            {
                KFConversationHelper.getConversationHelper(
                        mCtx.getApplicationContext()).addOrUpdate(
                        "appkefu_subscribe_notification_message", nickname,
                        StringUtils.parseName(userid), "subscribe", false);

                KFMessageHelper.getMessageHelper(
                        mCtx.getApplicationContext())
                        .addMessage(
                                "appkefu_subscribe_notification_message",
                                StringUtils.parseName(userid),
                                0,
                                -1);
            }
        } else if (presence.getType().equals(Presence.Type.subscribed)) {
            // Unlike subscribe, the other three types only broadcast and store nothing.
            Intent intent = new Intent(
                    "com.appkefu.lib.action.PRESENCE_SUBSCRIBE");
            intent.putExtra("type", "subscribed");
            intent.putExtra("from", userid);

            mCtx.sendBroadcast(intent);
        } else if (presence.getType().equals(Presence.Type.unsubscribe)) {
            Intent intent = new Intent(
                    "com.appkefu.lib.action.PRESENCE_SUBSCRIBE");
            intent.putExtra("type", "unsubscribe");
            intent.putExtra("from", userid);
            mCtx.sendBroadcast(intent);
        } else if (presence.getType().equals(Presence.Type.unsubscribed)) {
            Intent intent = new Intent(
                    "com.appkefu.lib.action.PRESENCE_SUBSCRIBE");
            intent.putExtra("type", "unsubscribed");
            intent.putExtra("from", userid);
            mCtx.sendBroadcast(intent);
        }
    }
}
