package com.dalmevio.im.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.dalmevio.im.db.EALLUserDatabase;
import com.dalmevio.im.db.EALLUserHelper;
import com.dalmevio.im.utils.EALLParameters;
import com.dalmevio.im.utils.KFLog;
import com.dalmevio.im.utils.KFTools;
import com.dalmevio.im.xmpp.ChatPacketListener;
import com.dalmevio.im.xmpp.PresencePacketListener;
import com.dalmevio.im.xmpp.XmppAccountManager;
import com.dalmevio.im.xmpp.XmppBuddies;
import com.dalmevio.im.xmpp.XmppConnectionChangeListener;
import com.dalmevio.im.xmpp.XmppMsg;
import com.dalmevio.im.xmpp.XmppStatus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackAndroid;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.GroupMessage;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.UpdateMessage;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.sasl.SASLErrorException;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.ping.PingFailedListener;
import org.jivesoftware.smackx.ping.PingManager;

/**
 * The chat connection of KFMainService: logs in to EALLParameters.IM_HOST with the account of
 * KFSettingsManager, reconnects after errors, pings the server and broadcasts each state change
 * (ACTION_XMPP_CONNECTION_CHANGED with old_state and new_state). The Java system properties
 * beaver.im.host and beaver.im.port point it at another server than IM_HOST:5222; the XMPP
 * domain stays IM_HOST. State changes run on the service's thread.
 */
public class KFXmppManager {
	public static final int DISCONNECTED = 1;
	public static final int CONNECTING = 2;
	public static final int CONNECTED = 3;
	public static final int DISCONNECTING = 4;
	public static final int WAITING_TO_CONNECT = 5;
	public static final int WAITING_FOR_NETWORK = 6;

	private static final int PING_INTERVAL_SECONDS = 300;
	private static final int RETRY_MIN_SECONDS = 5;
	private static final int RETRY_MAX_SECONDS = 300;

	static {
		ProviderManager.addExtensionProvider(GroupMessage.ELEMENT, GroupMessage.NAMESPACE,
				new GroupMessage.Provider());
		ProviderManager.addExtensionProvider(UpdateMessage.ELEMENT, UpdateMessage.NAMESPACE,
				new UpdateMessage.Provider());
	}

	private static KFXmppManager sXmppManager;

	public SmackAndroid mSmackAndroid;
	private final Context mContext;
	private final KFSettingsManager mSettings;
	private final Looper mLooper;
	private final Handler mHandler;
	private final List<XmppConnectionChangeListener> mListeners = new CopyOnWriteArrayList<XmppConnectionChangeListener>();
	private volatile XMPPTCPConnection mConnection;
	private volatile int mStatus = DISCONNECTED;
	private int mRetrySeconds = RETRY_MIN_SECONDS;

	private final Runnable mReconnect = new Runnable() {
		public void run() {
			xmppRequestStateChange(CONNECTED);
		}
	};

	private KFXmppManager(Context context) {
		mContext = context;
		mSettings = KFSettingsManager.getSettingsManager(context);
		mSmackAndroid = SmackAndroid.init(context);
		mLooper = KFMainService.getServiceLooper();
		mHandler = new Handler(mLooper);
		XmppAccountManager.getInstance(context).registerListener(this);
		XmppBuddies.registerListener(this);
	}

	/** One manager per run of the service (its thread). */
	public static synchronized KFXmppManager getInstance(Context context) {
		if (sXmppManager == null || sXmppManager.mLooper != KFMainService.getServiceLooper())
			sXmppManager = new KFXmppManager(context);
		return sXmppManager;
	}

	public static void broadcastStatus(Context context, int oldState, int newState) {
		Intent intent = new Intent(KFMainService.ACTION_XMPP_CONNECTION_CHANGED);
		intent.putExtra("old_state", oldState);
		intent.putExtra("new_state", newState);
		context.sendBroadcast(intent);
	}

	public void registerConnectionChangeListener(XmppConnectionChangeListener listener) {
		mListeners.add(listener);
	}

	/**
	 * Asks for CONNECTED (log in unless logged in), DISCONNECTED or WAITING_FOR_NETWORK (both close
	 * the connection and stop retrying).
	 */
	public void xmppRequestStateChange(int newState) {
		switch (newState) {
		case CONNECTED:
			XMPPTCPConnection connection = mConnection;
			if (mStatus == CONNECTED && connection != null && connection.isAuthenticated())
				return;
			mHandler.removeCallbacks(mReconnect);
			connect();
			break;
		case DISCONNECTED:
		case WAITING_FOR_NETWORK:
			mHandler.removeCallbacks(mReconnect);
			closeConnection();
			updateStatus(newState);
			break;
		default:
			KFLog.w("xmppRequestStateChange: unsupported state " + newState);
		}
	}

	public int getConnectionStatus() {
		return mStatus;
	}

	public boolean getTLSStatus() {
		XMPPTCPConnection connection = mConnection;
		return connection != null && connection.isSecureConnection();
	}

	public boolean getCompressionStatus() {
		XMPPTCPConnection connection = mConnection;
		return connection != null && connection.isUsingCompression();
	}

	public PingManager getPingManger() {
		XMPPTCPConnection connection = mConnection;
		return connection == null ? null : PingManager.getInstanceFor(connection);
	}

	/** A one-to-one message; to is a user id (or a full JID), type e.g. "chat". */
	public void send(XmppMsg msg, String to, String type) {
		Message message = new Message(jidOf(to), Message.Type.fromString(type));
		message.setBody(msg.getMessage());
		sendPacket(message);
	}

	/**
	 * A group message or command to the group service (to empty means KFTools.GROUP_ALLOCATOR);
	 * the server sets the sender, so from is not sent.
	 */
	public void send(XmppMsg msg, String from, String to, String type, String groupid, String groupname,
			String command, String members) {
		String service = to == null || "".equals(to) ? KFTools.GROUP_ALLOCATOR : to;
		GroupMessage message = new GroupMessage();
		message.setTo(service.contains(".") || service.contains("@") ? service : service + "." + EALLParameters.IM_HOST);
		message.setChatType(type);
		message.setBody(msg.getMessage());
		message.setGroupid(groupid);
		message.setGroupname(groupname);
		message.setCommand(command);
		message.setMembers(members);
		sendPacket(message);
	}

	private void sendPacket(Packet packet) {
		XMPPTCPConnection connection = mConnection;
		try {
			if (connection == null || !connection.isAuthenticated())
				throw new IllegalStateException("not logged in");
			connection.sendPacket(packet);
		} catch (Exception e) {
			KFLog.w("send to " + packet.getTo() + " failed: " + e);
		}
	}

	/**
	 * The peer's JID: a user known from another server (mlw_user) keeps that server, everyone
	 * else is on this one.
	 */
	private String jidOf(String to) {
		if (to.contains("@"))
			return to;
		EALLUserHelper.getUserHelper(mContext);
		String host = EALLUserDatabase.getUserHost(to);
		if (host != null && host.contains("/"))
			host = host.substring(0, host.indexOf('/'));
		return to + "@" + (host == null || "".equals(host) ? EALLParameters.IM_HOST : host);
	}

	private void connect() {
		String username = mSettings.getUsername();
		if ("".equals(username)) {
			closeConnection();
			updateStatus(DISCONNECTED);
			return;
		}
		closeConnection();
		updateStatus(CONNECTING);
		ConnectionConfiguration config = new ConnectionConfiguration(System.getProperty("beaver.im.host",
				EALLParameters.IM_HOST), Integer.getInteger("beaver.im.port", 5222), EALLParameters.IM_HOST);
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		config.setReconnectionAllowed(false);
		final XMPPTCPConnection connection = new XMPPTCPConnection(config);
		try {
			connection.connect();
			connection.addPacketListener(new MessageDispatcher(new ChatPacketListener(mContext)),
					PacketTypeFilter.MESSAGE);
			connection.addPacketListener(new PresencePacketListener(connection, mContext, mSettings),
					PacketTypeFilter.PRESENCE);
			connection.login(username, mSettings.getPassword(), KFTools.APP_NAME);
		} catch (Exception e) {
			KFLog.w("chat log-in failed: " + e);
			try {
				connection.disconnect();
			} catch (Exception ignored) {
			}
			if (e instanceof SASLErrorException)
				updateStatus(DISCONNECTED);
			else
				retryLater();
			return;
		}
		connection.addConnectionListener(new ConnectionListener() {
			public void connected(XMPPConnection c) {
			}

			public void authenticated(XMPPConnection c) {
			}

			public void connectionClosed() {
			}

			public void connectionClosedOnError(Exception e) {
				KFLog.w("chat connection lost: " + e);
				lost(connection);
			}

			public void reconnectingIn(int seconds) {
			}

			public void reconnectionSuccessful() {
			}

			public void reconnectionFailed(Exception e) {
			}
		});
		PingManager pingManager = PingManager.getInstanceFor(connection);
		pingManager.setPingInterval(PING_INTERVAL_SECONDS);
		pingManager.registerPingFailedListener(new PingFailedListener() {
			public void pingFailed() {
				KFLog.w("chat server ping failed");
				lost(connection);
			}
		});
		mConnection = connection;
		mRetrySeconds = RETRY_MIN_SECONDS;
		for (XmppConnectionChangeListener listener : mListeners)
			listener.newConnection(connection);
		updateStatus(CONNECTED);
	}

	/** From Smack's threads: a broken current connection is replaced after a pause. */
	private void lost(final XMPPTCPConnection connection) {
		mHandler.post(new Runnable() {
			public void run() {
				if (mConnection == connection) {
					closeConnection();
					retryLater();
				}
			}
		});
	}

	private void retryLater() {
		updateStatus(WAITING_TO_CONNECT);
		mHandler.removeCallbacks(mReconnect);
		mHandler.postDelayed(mReconnect, mRetrySeconds * 1000L);
		mRetrySeconds = Math.min(mRetrySeconds * 2, RETRY_MAX_SECONDS);
	}

	private void closeConnection() {
		XMPPTCPConnection connection = mConnection;
		mConnection = null;
		if (connection == null)
			return;
		updateStatus(DISCONNECTING);
		try {
			connection.disconnect();
		} catch (Exception e) {
			KFLog.w("chat disconnect: " + e);
		}
	}

	private void updateStatus(int status) {
		int old = mStatus;
		if (old == status)
			return;
		mStatus = status;
		XmppStatus.getInstance(mContext).setState(status);
		broadcastStatus(mContext, old, status);
	}

	/**
	 * Hands received messages to ChatPacketListener: those with the group or update element as
	 * GroupMessage / UpdateMessage, other messages with a body unless they are error bounces.
	 */
	private static class MessageDispatcher implements PacketListener {
		private final ChatPacketListener mListener;

		MessageDispatcher(ChatPacketListener listener) {
			mListener = listener;
		}

		public void processPacket(Packet packet) {
			Message message = (Message) packet;
			try {
				if (message.getExtension(GroupMessage.ELEMENT, GroupMessage.NAMESPACE) != null)
					mListener.processPacket(new GroupMessage(message));
				else if (message.getExtension(UpdateMessage.ELEMENT, UpdateMessage.NAMESPACE) != null)
					mListener.processPacket(new UpdateMessage(message));
				else if (message.getBody() != null && message.getType() != Message.Type.error)
					mListener.processPacket(message);
			} catch (RuntimeException e) {
				KFLog.w("incoming message from " + message.getFrom() + " not handled: " + e);
			}
		}
	}
}
