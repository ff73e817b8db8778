package com.dalmevio.im.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.dalmevio.im.service.KFMainService;
import com.dalmevio.im.service.KFSettingsManager;
import com.dalmevio.im.xmpp.XmppBuddies;

import java.util.Locale;

import org.jivesoftware.smack.packet.Presence;

/**
 * Constants of the chat code and the helpers that hand work to KFMainService.
 */
public class KFTools {

	public static final String APP_NAME = "beaver";
	/** Folder under external storage for pictures taken or scaled for chats. */
	public static final String SDCARD_PIC_PATH = "/beaver/pictures/";

	/** Conversation and notification kinds. */
	public static final String CHAT_TYPE = "chat";
	public static final String GROUP_CHAT_TYPE = "groupchat";
	public static final String NOTIFY_CHAT_TYPE = "notify";
	public static final String PUSH_CHAT_TYPE = "push";
	public static final String PUSH_FAILED_ANNOUNCED_CHAT_TYPE = "push_failed_announced";
	public static final String PUSH_RSS_CHAT_TYPE = "push_rss";

	/**
	 * The group service: group stanzas go to GROUP_ALLOCATOR + "." + the chat domain (see
	 * GroupMessage for the protocol).
	 */
	public static final String GROUP_ALLOCATOR = "group";
	/** Stanza ids of the group service's answers to the sender of addmember / delmember. */
	public static final String XMPP_ADD_TAG_ID = "group_addmember_ack";
	public static final String XMPP_DEL_TAG_ID = "group_delmember_ack";

	private static Intent serviceIntent(Context ctx, String action) {
		return new Intent(ctx, KFMainService.class).setAction(action);
	}

	/**
	 * Sends a one-to-one message through the service. to is the peer's user id (or a full JID);
	 * the peer's server comes from the stored user (see KFXmppManager), so host is not used for
	 * addressing. Offline, nothing is sent, a connection is requested and false is returned.
	 */
	public static boolean send(String message, String to, String type, Context ctx, String host) {
		if (!XmppBuddies.isConnected()) {
			ctx.startService(serviceIntent(ctx, KFMainService.ACTION_CONNECT));
			return false;
		}
		Intent intent = serviceIntent(ctx, KFMainService.ACTION_SEND);
		intent.putExtra("message", message);
		intent.putExtra("to", to);
		intent.putExtra("type", type);
		return ctx.startService(intent) != null;
	}

	/**
	 * Sends a group message or command (addmember, delmember, getmember, setname with members as
	 * comma-separated user ids) to the group service. Offline it behaves as send.
	 */
	public static boolean sendGroup(String message, String from, String to, String type, String groupid,
			String groupname, String command, String members, Context ctx) {
		if (!XmppBuddies.isConnected()) {
			ctx.startService(serviceIntent(ctx, KFMainService.ACTION_CONNECT));
			return false;
		}
		Intent intent = serviceIntent(ctx, KFMainService.ACTION_SEND_GROUP);
		intent.putExtra("message", message);
		intent.putExtra("from", from);
		intent.putExtra("to", to);
		intent.putExtra("type", type);
		intent.putExtra("groupid", groupid);
		intent.putExtra("groupname", groupname);
		intent.putExtra("command", command);
		intent.putExtra("members", members);
		return ctx.startService(intent) != null;
	}

	/** Lets the service notify about a received message (or a kick / push notice). */
	public static void startSvcXMPPMsg(Context ctx, String message, String from, String nick, String type,
			String ticker) {
		Intent intent = serviceIntent(ctx, KFMainService.ACTION_XMPP_MESSAGE_RECEIVED);
		intent.putExtra("message", message);
		intent.putExtra("from", from);
		intent.putExtra("nick", nick);
		intent.putExtra("type", type);
		intent.putExtra("ticker", ticker);
		ctx.startService(intent);
	}

	public static void startSvcXMPPPresence(Context ctx, String from, Presence.Type type) {
		Intent intent = serviceIntent(ctx, KFMainService.ACTION_XMPP_PRESENCE_CHANGED);
		intent.putExtra("from", from);
		intent.putExtra("type", String.valueOf(type));
		ctx.startService(intent);
	}

	/** Lets the service show an appointment notice. */
	public static void startNotificationMsg(Context ctx, String message) {
		Intent intent = serviceIntent(ctx, KFMainService.ACTION_XMPP_NOTIFICATION_RECEIVED);
		intent.putExtra("message", message);
		ctx.startService(intent);
	}

	/**
	 * Applies the language of the setting "locale" (e.g. "zh" or "en"); empty keeps the system's.
	 */
	public static void setLocale(KFSettingsManager settings, Context ctx) {
		String language = settings.getString("locale", "");
		if ("".equals(language))
			return;
		Configuration config = new Configuration(ctx.getResources().getConfiguration());
		config.locale = new Locale(language);
		ctx.getResources().updateConfiguration(config, ctx.getResources().getDisplayMetrics());
	}
}
