/*
 * Runs the app's background Android service that owns the XMPP connection manager and turns
 * incoming intents into connection changes, outgoing sends and user notifications. onStartCommand
 * arms a repeating login alarm and forwards each intent with its start id to ServiceHandler, which
 * runs onHandleIntent on a dedicated HandlerThread, so connection work is handled one intent at a
 * time off the main thread. onHandleIntent creates KFXmppManager and its receivers on first use
 * and applies the requested state change. For received messages it then posts a notification,
 * plays a sound alone, or does nothing, depending on which activity is on top. Most state lives in
 * static fields filled in onCreate, so the static helpers such as sendToServiceHandler,
 * displayToast and maybeAquireWakelock depend on onCreate having run. After each handled intent, a
 * connection status of 1 makes the service try to stop itself.
 */
package com.dalmevio.im.service;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.SharePreferenceWrap;
import com.dalmevio.beaver.activity.MainTabActivity;
import com.dalmevio.beaver.activity.ToolGatherPubishRecordActivity;
import com.dalmevio.beaver.activity.ToolHouseGatherActivity;
import com.dalmevio.beaver.entity.AppointmentNotificationCounter;
import com.dalmevio.beaver.entity.IMTagClass;
import com.dalmevio.im.receivers.KFNetworkConnectivityReceiver;
import com.dalmevio.im.receivers.KFPublicIntentReceiver;
import com.dalmevio.im.receivers.KFStorageLowReceiver;
import com.dalmevio.im.ui.activity.EALLChatActivity;
import com.dalmevio.im.ui.entity.EALLMessageType;
import com.dalmevio.im.utils.EALLMessageParser;
import com.dalmevio.im.utils.KFCrashedStartCounter;
import com.dalmevio.im.utils.KFDisplayToast;
import com.dalmevio.im.utils.KFLog;
import com.dalmevio.im.utils.KFTools;
import com.dalmevio.im.xmpp.XmppMsg;
import com.dalmevio.im.xmpp.XmppStatus;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;

import org.jivesoftware.smackx.ping.PingManager;

public class KFMainService extends Service {

	/**
	 * 
	 * Service thread name.
	 * 
	 */
	public static final String SERVICE_THREAD_NAME = KFTools.APP_NAME + ".Service";

	/**
	 * Set true in onCreate and false in onDestroy; being static, it can be read without a service
	 * reference.
	 */
	public static boolean IsRunning = false;

	/**
	 * 
	 * notification types
	 * 
	 */

	// 状态改变消息
	public static final String ACTION_XMPP_CONNECTION_CHANGED = "com.appkefu.lib.action.CONNECTION_CHANGED";
	// 接受聊天消息
	public static final String ACTION_XMPP_MESSAGE_RECEIVED = "com.appkefu.lib.action.MESSAGE_RECEIVED";
	// 接受群聊消息
	public static final String ACTION_XMPP_GROUP_MESSAGE_RECEIVED = "com.appkefu.lib.action.GROUP_MESSAGE_RECEIVED";
	// 上下线提醒
	public static final String ACTION_XMPP_PRESENCE_CHANGED = "com.appkefu.lib.action.PRESENCE_CHANGED";
	// 加好友
	public static final String ACTION_XMPP_PRESENCE_SUBSCRIBE = "com.appkefu.lib.action.PRESENCE_SUBSCRIBE";

	/**
	 * 消息推送
	 */
	public static final String ACTION_XMPP_NOTIFICATION_RECEIVED = "com.dalmevio.notification.appointment";

	public static final String ACTION_XMPP_OTHER_MESSAGE_RECEIVED = "com.appkefu.lib.action.OTHER_MESSAGE_RECEIVED";

	/**
	 * 
	 * Actions sent to service via intents.
	 * 
	 */
	// 发送消息
	public static final String ACTION_SEND = "com.appkefu.lib.action.SEND";
	// 发送群消息
	public static final String ACTION_SEND_GROUP = "com.appkefu.lib.action.SEND_GROUP ";
	// 启动Service服务
	public static final String ACTION_CONNECT = "com.appkefu.lib.action.CONNECT";
	// 切换连接状态
	public static final String ACTION_TOGGLE = "com.appkefu.lib.action.TOGGLE";
	// 切换联系人的广播
	public static final String ACTION_UPDATE_CONTACTS = "com.dalmevio.UPDATE_CONTACTS";
	// 停止Service服务
	public static final String ACTION_STOP_SERVICE = "com.dalmevio.stopservice";
	// 退出登录
	public static final String ACTION_DISCONNECT = "com.appkefu.lib.action.DISCONNECT";

	public static final String ACTION_INIT_APPKEY = "com.appkefu.lib.action.INIT_APPKEY";

	public static final String ACTION_INIT_APPKEY_RESULT = "com.appkefu.lib.action.INIT_APPKEY_RESULT";

	public static final String ACTION_KEFU_LOGIN_WITH_OPENUDID = "com.appkefu.lib.action.kefu.LOGIN_WITH_OPENUDID";

	public static final String ACTION_NETWORK_STATUS_CHANGED = "com.appkefu.lib.action.NETWORK_STATUS_CHANGED";

	public static final String ACTION_SENDING_VOICE_PICTURE = "com.appkefu.gtalkssms.action.SEND.VOICE_PICTURE";

	public static final String ACTION_BROADCAST_STATUS = "com.appkefu.lib.action.BROADCAST_STATUS";

	public static final String ACTION_COMMAND = "com.appkefu.lib.action.COMMAND";

	/**
	 * Notification id that hideRingingNotification cancels.
	 */
	private static final int NOTIFICATION_STOP_RINGING = 2;

	private static NotificationManager sNotificationManager = null;

	private static AlarmManager sAlarmManager;

	private static PendingIntent sAlarmIntent;

	private static Context sUiContext;

	private static PowerManager sPowerManager;

	private static PowerManager.WakeLock sWakeLock;

	private static BroadcastReceiver sXmppConChangedReceiver;

	private static BroadcastReceiver sStorageLowReceiver;

	private static KFXmppManager sXmppMgr;

	private static KFSettingsManager sSettingsMgr;

	/**
	 * Id of the HandlerThread started in onCreate; onHandleIntent compares the current thread with
	 * it and throws on a mismatch.
	 */
	private long mHandlerThreadId;

	/**
	 * Volatile because sendToServiceHandler may read it from any thread, while onCreate writes it.
	 */
	private static volatile ServiceHandler sServiceHandler;

	private static volatile Looper sServiceLooper;

	/**
	 * Bound to the service looper, so work posted here runs on the same thread as onHandleIntent.
	 */
	private static Handler sDelayedDisconnectHandler;

	/**
	 * Remembers the result of the last updateListenersToCurrentState call; nothing else here reads
	 * it.
	 */
	private static boolean sListenersActive = false;

	/**
	 * Created once when the class is initialised; displayToast posts every toast through it, so
	 * toasts run on this handler's thread rather than on the caller's.
	 */
	private static volatile Handler sToastHandler = new Handler();

	/**
	 * Returned by onBind; same-process clients call LocalBinder.getService to reach this instance
	 * directly.
	 */
	private final IBinder mBinder = new LocalBinder();

	/**
	 * 
	 * The Class ServiceHandler. Class that will handle service messages on a
	 * new thread
	 * 
	 */
	private final class ServiceHandler extends Handler {

		public ServiceHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message message) {
			// sendToServiceHandler packs the intent into obj and the start id into arg1; both are
			// unpacked here in that same layout.
			onHandleIntent((Intent) message.obj, message.arg1);
		}
	}

	/**
	 * Handles one queued intent on the service thread: first the connection action, then the
	 * listener update, then any send or notification work, and finally the stop check that uses
	 * serviceId.
	 */
	protected void onHandleIntent(Intent intent, int serviceId) {
		// The manager and the receivers are created lazily on the first intent, so they are always
		// built on this handler thread.
		if (sXmppMgr == null) {
			setupXmppManagerAndCommands();
		}

		// An intent carrying both "force" and "disconnect" requests state 1 before its own action
		// runs; for example, ACTION_CONNECT with both extras requests 1 and then 3.
		if (intent.getBooleanExtra("force", false)) {
			if (intent.getBooleanExtra("disconnect", false)) {
				sXmppMgr.xmppRequestStateChange(1);
			}
		}

		// Ensures the method runs only on the HandlerThread from onCreate; a direct call from
		// another thread throws IllegalThreadStateException.
		if (Thread.currentThread().getId() != mHandlerThreadId) {
			throw new IllegalThreadStateException();
		}

		String action = intent.getAction();
		// The status is read before any change, so the TOGGLE and network branches decide from the
		// state the intent arrived in.
		int initialState = getConnectionStatus();
		if (action.equals(ACTION_CONNECT)) {
			sXmppMgr.xmppRequestStateChange(3);
		} else if (action.equals(ACTION_STOP_SERVICE)) {
			stopSelf();
		} else if (action.equals(ACTION_DISCONNECT)) {
			// The stored user_id is cleared before requesting state 1.
			@SuppressWarnings("static-access")
			SharePreferenceWrap spw = new SharePreferenceWrap();
			spw.putString("user_id", "");
			sXmppMgr.xmppRequestStateChange(1);
		} else if (action.equals(ACTION_TOGGLE)) {
			// Toggle: states 1 and 4 request 3; states 2, 3, 5 and 6 request 1; any other value
			// throws.
			switch (initialState) {
			case 1:
			case 4:
				sXmppMgr.xmppRequestStateChange(3);
				break;
			case 2:
			case 3:
			case 5:
			case 6:
				sXmppMgr.xmppRequestStateChange(1);
				break;
			default:
				throw new IllegalStateException("Unkown initialState while handling" + ACTION_TOGGLE);
			}
		} else if (action.equals(ACTION_NETWORK_STATUS_CHANGED)) {
			// With no extras, connectedOrConnecting and connected default to true and
			// networkChanged to false, so only the second branch below can fire, when the status
			// is 5 or 6.
			boolean changed = intent.getBooleanExtra("networkChanged", false);
			boolean connOrConn = intent.getBooleanExtra("connectedOrConnecting", true);
			boolean conn = intent.getBooleanExtra("connected", true);
			// Checked in order: no network while in 2 or 3 requests 6; a connected network while
			// in 5 or 6 requests 3; a changed network while in 3 requests 1 and then 3.
			if (!connOrConn && (initialState == 3 || initialState == 2)) {
				sXmppMgr.xmppRequestStateChange(6);
			} else if (conn && (initialState == 5 || initialState == 6)) {
				sXmppMgr.xmppRequestStateChange(3);
			} else if (changed && initialState == 3) {
				sXmppMgr.xmppRequestStateChange(1);
				sXmppMgr.xmppRequestStateChange(3);
			}
		}

		// Runs after every action with the fresh status; it throws if the manager reports a value
		// outside 1 to 6.
		updateListenersToCurrentState(getConnectionStatus());

		if (action.equals(ACTION_SEND)) {
			// A parcelled XmppMsg takes precedence; otherwise one is built from the plain
			// "message" extra.
			XmppMsg xmppMsg = (XmppMsg) intent.getParcelableExtra("xmppMsg");
			if (xmppMsg == null)
				xmppMsg = new XmppMsg(intent.getStringExtra("message"));

			sXmppMgr.send(xmppMsg, intent.getStringExtra("to"), intent.getStringExtra("type"));
		} else if (action.equals(ACTION_SEND_GROUP)) {
			Log.d("Service", "Group Send");
			XmppMsg xmppMsg = (XmppMsg) intent.getParcelableExtra("xmppMsg");
			if (xmppMsg == null)
				xmppMsg = new XmppMsg(intent.getStringExtra("message"));
			sXmppMgr.send(xmppMsg, intent.getStringExtra("from"), intent.getStringExtra("to"),
					intent.getStringExtra("type"), intent.getStringExtra("groupid"),
					intent.getStringExtra("groupname"), intent.getStringExtra("command"),
					intent.getStringExtra("members"));
		} else if (action.equals(ACTION_XMPP_MESSAGE_RECEIVED)) {
			// 接收到信息了
			Log.d("Service", "Receive invoked");

			// The wake lock stays held while the alert is chosen and issued and is released at the
			// end of this branch.
			maybeAquireWakelock();

			String msg = intent.getStringExtra("message");

			String fromJID = intent.getStringExtra("from");

			String nick = intent.getStringExtra("nick");

			String type = intent.getStringExtra("type");

			String ticker = intent.getStringExtra("ticker");

			// 1: show a notification, 0: only play a sound, -1: the chat is already open
			int displayTag = 0;

			// Example: a CHAT_TYPE message while EALLChatActivity is on top gives -1 when fromJID
			// equals IMTagClass.currentID and 1 otherwise; with MainTabActivity on top it gives 0;
			// with any other activity on top it gives 1. Group chat follows the same rules with
			// EALLMUChatActivity, and every other type gives 1.
			if (type.equals(KFTools.CHAT_TYPE)){
				if (isTopActivity("com.dalmevio.im.ui.activity.EALLChatActivity")){
					if (!fromJID.equals(IMTagClass.currentID)){
						displayTag = 1;
					}else{
						displayTag = -1;
					}
				}else if (isTopActivity("com.dalmevio.beaver.activity.MainTabActivity")) {
					displayTag = 0;
				}else{
					displayTag = 1;
				}
			}else if (type.equals(KFTools.GROUP_CHAT_TYPE)){
				if (isTopActivity("com.dalmevio.im.ui.activity.EALLMUChatActivity")){
					if (!fromJID.equals(IMTagClass.currentID)){
						displayTag = 1;
					}else{
						displayTag = -1;
					}
				}else if (isTopActivity("com.dalmevio.beaver.activity.MainTabActivity")) {
					displayTag = 0;
				}else{
					displayTag = 1;
				}
			}else{
				displayTag = 1;
			}
			
			// sound and vibration only if the last notification is more than 5 seconds old
			SharePreferenceWrap sp = new SharePreferenceWrap();
			// Example: a last stored time t and this message at t+3000 ms make notiBoolean false.
			// The new time is stored either way, so messages arriving every 3 s stay silent after
			// the first.
			long old_notification_time = sp.getLong("notification_time", 0);
			long new_notification_time = System.currentTimeMillis();
			boolean notiBoolean = true;
			if (((new_notification_time - old_notification_time)) > 5000) {
				notiBoolean = true;
			} else
				notiBoolean = false;
			sp.putLong("notification_time", new_notification_time);

			// Only displayTag 1 posts a notification, and the type picks the kick, push or
			// ordinary-message layout; -1 neither posts nor plays anything.
			if (displayTag == 1) {
				if (type.equals(KFTools.NOTIFY_CHAT_TYPE)) {
					displayKickNotification(msg, fromJID, nick, type, notiBoolean);
				} else if (type.equals(KFTools.PUSH_CHAT_TYPE)) {
					displayPushNotification(msg, fromJID, nick, type, notiBoolean);
				} else if (type.equals(KFTools.PUSH_FAILED_ANNOUNCED_CHAT_TYPE)) {
					displayPushNotification(msg, fromJID, nick, type, notiBoolean);
				} else if (type.equals(KFTools.PUSH_RSS_CHAT_TYPE)) {
					displayPushNotification(msg, fromJID, nick, type, notiBoolean);
				} else {
					displayMessageNotification(ticker, msg, fromJID, nick, type, notiBoolean);
				}
			} else if (displayTag == 0) {
				// displayTag 0 plays the ringtone directly, with no notification, and still obeys
				// the 5 second gap.
				if (notiBoolean) {
					try {
						String ringName = sp.getString("ringtone", "");	
						Uri notification = null;
						// "-1" means silent, "0" means the system default notification sound, and
						// any other stored value is parsed as a URI.
						if (!"-1".equals(ringName)) {
							if ("0".equals(ringName)) {
								notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
							} else {
								notification = Uri.parse(ringName);
							}
							if (notification != null) {
								MediaPlayer mMediaPlayer = new MediaPlayer();
								try {
									mMediaPlayer.setDataSource(this, notification);
									AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
									// Plays on the alarm stream only if that stream's volume is
									// non-zero; otherwise the player is released unused. The
									// completion listener and both catch blocks also release it,
									// so each path frees the player.
									if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
										mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
										mMediaPlayer.prepare();
										mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
											@Override
											public void onCompletion(MediaPlayer mp) {
												mp.release();
											}
										});
										mMediaPlayer.start();
									} else {
										mMediaPlayer.release();
									}
								} catch (IllegalStateException e) {
									e.printStackTrace();
									mMediaPlayer.release();
								} catch (IOException e) {
									e.printStackTrace();
									mMediaPlayer.release();
								}
							}
						} 
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			sWakeLock.release();

		} 
		else if (action.equals(ACTION_UPDATE_CONTACTS)) {
			// nothing to do
		} else if (action.equals(ACTION_XMPP_OTHER_MESSAGE_RECEIVED)) {
			Log.d("Service", "Other Receive invoked");
			String msg = intent.getStringExtra("message");
			// Parser types 0 to 4 replace msg with a localized placeholder string; other types
			// keep the raw text.
			EALLMessageParser parser = new EALLMessageParser(msg);
			int mode = parser.getMessageType();
			switch (mode) {
			case 0:
				msg = getResources().getString(R.string.coming_text);
				break;
			case 1:
				msg = getResources().getString(R.string.coming_house);
				break;
			case 2:
				msg = getResources().getString(R.string.coming_client);
				break;
			case 3:
				msg = getResources().getString(R.string.coming_image);
				break;
			case 4:
				msg = getResources().getString(R.string.coming_audio);
				break;
			}

			String fromJID = intent.getStringExtra("from");

			String type = intent.getStringExtra("type");

			String nick = intent.getStringExtra("nick");

		} // 语音图片信息
		else if (action.equals(ACTION_SENDING_VOICE_PICTURE)) {
			// The wake lock brackets building and posting the voice/picture notification.
			maybeAquireWakelock();
			String title = intent.getStringExtra("title");
			String content = intent.getStringExtra("content");
			String username = intent.getStringExtra("to");

			displaySendingVoicePictureNotification(title, content, username);
			sWakeLock.release();
		} else if (action.equals(ACTION_XMPP_PRESENCE_CHANGED)) {

		}
		// 处理通知
		else if (action.equals(ACTION_XMPP_NOTIFICATION_RECEIVED)) {
			// Appointment pushes skip the top-activity and 5 second checks and always notify.
			String msg = intent.getStringExtra("message");
			displayAppointmentNotification(msg);
		}

		// 1 is also the value getConnectionStatus returns when no manager exists. stopSelfResult
		// stops the service only when serviceId is the most recent start id, so intents still
		// queued keep it alive.
		if (getConnectionStatus() == 1) {
			if (stopSelfResult(serviceId)) {
				KFLog.i("service is stopping because we are disconnected and no pending intents exist");
			} else {
				KFLog.i("we are disconnected, but more pending intents to be delivered - service will not stop");
			}
		}
	}

	/**
	 * 
	 * Local binder class for intent communication.
	 * 
	 */
	public class LocalBinder extends Binder {
		/**
		 * Returns the running instance, so a bound client can call send and the status getters
		 * without going through intents.
		 */
		public KFMainService getService() {
			return KFMainService.this;
		}
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return mBinder;
	}

	@Override
	public void onCreate() {
		// Order matters: the wake lock, settings, HandlerThread and handlers exist before any
		// intent can reach onHandleIntent, and sUiContext and sNotificationManager exist before
		// any toast or notification.
		super.onCreate();

		KFNetworkConnectivityReceiver.setLastActiveNetworkName(this);
		sPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// A partial wake lock keeps the CPU running with the screen off; maybeAquireWakelock and
		// onHandleIntent acquire and release it.
		sWakeLock = sPowerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, KFTools.APP_NAME + " WakeLock");
		sSettingsMgr = KFSettingsManager.getSettingsManager(this);
		KFLog.initialize(sSettingsMgr);
		KFTools.setLocale(sSettingsMgr, this);
		Log.d("loop", "here");
		HandlerThread thread = new HandlerThread(SERVICE_THREAD_NAME);

		thread.start();
		mHandlerThreadId = thread.getId();
		// getLooper waits until the new thread has prepared its looper, so both handlers built
		// next are bound to that thread.
		sServiceLooper = thread.getLooper();
		sServiceHandler = new ServiceHandler(sServiceLooper);
		sDelayedDisconnectHandler = new Handler(sServiceLooper);

		sUiContext = this;
		sNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		IsRunning = true;
		sAlarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		// Broadcast fired by the repeating login alarm that onStartCommand arms.
		Intent intentToFire = new Intent("com.appkefu.lib.action.LOGIN_ALARM");
		sAlarmIntent = PendingIntent.getBroadcast(this, 0 /*
														 * no requestCode
														 */, intentToFire, 0 /* no flags */);

		// On Gingerbread and later, a restart is detected here. If the last stored state differs
		// from the current one (1 while no manager exists) and is not 4, a connect is requested
		// and KFCrashedStartCounter counts it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			int lastState = XmppStatus.getInstance(this).getLastKnowState();
			int currentState = sXmppMgr == null ? 1 : sXmppMgr.getConnectionStatus();
			if (lastState != currentState && lastState != 4) {

				startService(new Intent(ACTION_CONNECT));
				KFCrashedStartCounter.getInstance(this).count();

			}
		}

		KFPublicIntentReceiver.initReceiver(this);
	}

	/**
	 * 
	 * Registers the repeating login alarm and passes the intent to the
	 * ServiceHandler. Connecting to XmppManager happens in the background.
	 * 
	 * @see android.app.Service#onStartCommand(android.content.Intent, int, int)
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// register the login alarm just in case
		sAlarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime()
				+ 300000L, 900000L, sAlarmIntent);
		// The alarm first fires 300000 ms (5 minutes) from now, then every 900000 ms (15 minutes).
		// Setting it again with the same PendingIntent replaces the earlier schedule, so each
		// start call pushes the first firing back.
		if (intent == null) {

			// A null intent comes from the system restarting this START_STICKY service. Below
			// Gingerbread the reconnect is requested here; from Gingerbread on, onCreate handles
			// it.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
				KFCrashedStartCounter.getInstance(this).count();
				startService(new Intent(ACTION_CONNECT));
			} else {
				KFLog.w("onStartCommand() null intent with Gingerbread or higher");
			}
			return START_STICKY;
		}

		KFLog.i("onStartCommand(): Intent " + intent.getAction());

		// Status requests are answered at once on the calling thread and never reach the handler;
		// the current state is passed as both old and new state.
		if (intent.getAction().equals(ACTION_BROADCAST_STATUS)) {
			int conState = getConnectionStatus();
			// 广播当前连接状态
			KFXmppManager.broadcastStatus(this, conState, conState);
			return START_STICKY;
		}

		// Every other action is queued to ServiceHandler together with its start id, which
		// onHandleIntent later uses for stopSelfResult.
		sendToServiceHandler(startId, intent);
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		KFLog.i("MainService onDestroy(): IsRunning is set to false");

		KFPublicIntentReceiver.onServiceStop();
		IsRunning = false;
		// The receivers are registered only in setupXmppManagerAndCommands, the same call that
		// sets sXmppMgr, so they are unregistered under this check.
		if (sXmppMgr != null) {
			unregisterReceiver(sXmppConChangedReceiver);
			sXmppConChangedReceiver = null;
			unregisterReceiver(sStorageLowReceiver);
			sStorageLowReceiver = null;
			sXmppMgr.xmppRequestStateChange(1);
			sXmppMgr.mSmackAndroid.onDestroy();
			sXmppMgr = null;
		}
		// Quitting the looper ends the HandlerThread; intents still queued there are discarded
		// unhandled.
		sServiceLooper.quit();
		super.onDestroy();
		KFLog.i("MainService onDestroy(): service destroyed");
	}

	public void send(String text, String to, String type) {
		send(new XmppMsg(text), to, type);
	}

	/**
	 * Runs the manager's send on the caller's thread, not on the handler thread; when no manager
	 * exists yet, it logs and drops the message.
	 */
	public void send(XmppMsg msg, String to, String type) {
		if (sXmppMgr != null) {
			sXmppMgr.send(msg, to, type);
		} else {
			KFLog.w("MainService send XmppMsg: _xmppMgr == null");
		}
	}

	public static void displayToast(String text, String aboutTo, boolean showPrefix) {
		// KFDisplayToast receives sUiContext, so this only works after onCreate has set it.
		sToastHandler.post(new KFDisplayToast(text, aboutTo, sUiContext, showPrefix));
	}

	public static void displayToast(int stringId, String aboutTo) {
		displayToast(sUiContext.getString(stringId), aboutTo, true);
	}

	public static void displayToast(int stringId, String aboutTo, boolean showPrefix) {
		displayToast(sUiContext.getString(stringId), aboutTo, showPrefix);
	}

	private void setupXmppManagerAndCommands() {
		// Connection-change broadcasts are made explicit to this service and redelivered through
		// startService, so every status change also runs onHandleIntent, its listener update and
		// its stop check.
		sXmppConChangedReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				intent.setClass(KFMainService.this, KFMainService.class);
				onConnectionStatusChanged(intent.getIntExtra("old_state", 0), intent.getIntExtra("new_state", 0));
				startService(intent);
			}
		};

		IntentFilter filter = new IntentFilter(ACTION_XMPP_CONNECTION_CHANGED);
		registerReceiver(sXmppConChangedReceiver, filter);
		sStorageLowReceiver = new KFStorageLowReceiver();
		filter = new IntentFilter(Intent.ACTION_DEVICE_STORAGE_LOW);
		registerReceiver(sStorageLowReceiver, filter);

		// The manager is fetched after both receivers are registered, so the manager and the
		// receivers are always set up together, as onDestroy relies on.
		sXmppMgr = KFXmppManager.getInstance(this);
	}

	private void displayMessageNotification(String ticker, String mes, String fromJID, String nick, String type,
			boolean notiBoolean) {

		// A leading "N#" in the text is a count: "3#hi" shows "hi" and passes more=3 to the chat
		// intent. All ordinary messages use MESSAGE_NOTIFICATION_TYPE as the id, so a new one
		// replaces the previous one.
		NotificationCompat.Builder messageNotification = new NotificationCompat.Builder(this);
		int more = parseMoreCount(mes);
		mes = stripMoreCount(mes);
		messageNotification.setTicker(ticker).setContentTitle(getString(R.string.app_name))
				.setSmallIcon(R.drawable.ic_notification);

		messageNotification.setContentText(mes);
		if (type.equals(KFTools.GROUP_CHAT_TYPE)) {
			messageNotification.setContentIntent(makeMUCChatIntent(fromJID, more));
		} else {

			messageNotification.setContentIntent(makeChatIntent(fromJID, nick, more));
		}

		messageNotification.setAutoCancel(true).setWhen(System.currentTimeMillis());
		// Next build the notification and issue it via the notification manager
		sendNotification(EALLMessageType.MESSAGE_NOTIFICATION_TYPE, messageNotification.getNotification(), notiBoolean);
	}

	/**
	 * 
	 * displayAppointmentNotification:消息推送的提示.
	 * 
	 */
	private void displayAppointmentNotification(String mes) {

		// The notification id comes from AppointmentNotificationCounter, and notiBoolean is always
		// true, so appointment alerts may ring and vibrate within the quiet-time rules.
		NotificationCompat.Builder messageNotification = new NotificationCompat.Builder(this);
		messageNotification.setTicker(mes).setContentTitle(getString(R.string.app_name))
				.setSmallIcon(R.drawable.ic_notification);
		messageNotification.setContentText(mes);
		messageNotification.setContentIntent(makeNotificationIntent());
		messageNotification.setAutoCancel(true).setWhen(System.currentTimeMillis());
		// Next build the notification and issue it via the notification manager
		sendNotification(AppointmentNotificationCounter.getInstance().getNumber(), messageNotification
				.getNotification(), true);
	}

	/**
	 * 
	 * displayKickNotification:提出提示.
	 * 
	 */
	private void displayKickNotification(String mes, String fromJID, String nick, String type, boolean notiBoolean) {

		// The count prefix is stripped as in displayMessageNotification, and all kick notices
		// share the MESSAGE_NOTIFICATION_QUIT id.
		NotificationCompat.Builder messageNotification = new NotificationCompat.Builder(this);

		int more = parseMoreCount(mes);
		mes = stripMoreCount(mes);
		messageNotification.setTicker(mes).setContentTitle(getString(R.string.app_name))
				.setSmallIcon(R.drawable.ic_notification);
		messageNotification.setContentText(mes);
		messageNotification.setContentIntent(makeKickChatIntent(fromJID, more));

		messageNotification.setAutoCancel(true).setWhen(System.currentTimeMillis());
		// Next build the notification and issue it via the notification manager
		sendNotification(EALLMessageType.MESSAGE_NOTIFICATION_QUIT, messageNotification.getNotification(), notiBoolean);
	}

	/**
	 * displaySendingVoicePictureNotification:显示语音图片短信发送消息.
	 * 
	 * @param title
	 *            标题
	 * @param content
	 *            内容
	 * @param username
	 *            接收者
	 */
	private void displaySendingVoicePictureNotification(String title, String content, String username) {

		// 消息提示
		int icon = R.drawable.ic_launcher;
		// Built with the Notification constructor and setLatestEventInfo instead of
		// NotificationCompat; the fixed id passed to notify makes each new one replace the last.
		CharSequence tickerText = content; // ticker-text
		long when = System.currentTimeMillis();

		Notification notification = new Notification(icon, tickerText, when);
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		CharSequence contentTitle = getString(R.string.app_name); // expanded message title
		CharSequence contentText = content; // expanded message text
		Intent notificationIntent = new Intent(this, EALLChatActivity.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		notificationIntent.putExtra("username", username);
		// FLAG_UPDATE_CURRENT with request code 0 means the latest username extra overwrites the
		// one in an earlier pending intent.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		notification.setLatestEventInfo(this, contentTitle, contentText, contentIntent);
		sNotificationManager.notify(123456, notification);
	}

	/**
	 * 
	 * displayPushNotification: 消息推送的提示.
	 * 
	 */
	private void displayPushNotification(String mes, String fromJID, String nick, String type, boolean notiBoolean) {

		// The type picks both the target activity and the notification id; a type outside the
		// three checked below builds the notification but posts nothing.
		NotificationCompat.Builder messageNotification = new NotificationCompat.Builder(this);
		messageNotification.setTicker(mes).setContentTitle(getString(R.string.app_name))
				.setSmallIcon(R.drawable.ic_notification);
		messageNotification.setContentText(mes);

		messageNotification.setAutoCancel(true).setWhen(System.currentTimeMillis());
		// Next build the notification and issue it via the notification manager
		if (KFTools.PUSH_CHAT_TYPE.equals(type)) {
			messageNotification.setContentIntent(makePushOnlyIntent(MainTabActivity.class, -1));
			sendNotification(EALLMessageType.MESSAGE_NOTIFICATION_PUSH_ONLY, messageNotification.getNotification(), notiBoolean);
		} else if (KFTools.PUSH_FAILED_ANNOUNCED_CHAT_TYPE.equals(type)) {
			messageNotification.setContentIntent(makePushOnlyIntent(ToolGatherPubishRecordActivity.class, 1));
			sendNotification(EALLMessageType.MESSAGE_NOTIFICATION_PUSH_FAILED_ANNOUNCED, messageNotification.getNotification(),
					notiBoolean);
		} else if (KFTools.PUSH_RSS_CHAT_TYPE.equals(type)) {
			messageNotification.setContentIntent(makePushOnlyIntent(ToolHouseGatherActivity.class, 1));
			sendNotification(EALLMessageType.MESSAGE_NOTIFICATION_PUSH_RSS, messageNotification.getNotification(), notiBoolean);
		}
	}

	/**
	 * Reads the number before the first '#': "3#hi" gives 3, "x#hi" gives 0 because parsing fails,
	 * and text with no '#' or a null text gives 0.
	 */
	private static int parseMoreCount(String mes) {
		if (mes == null) {
			return 0;
		}
		int sep = mes.indexOf('#');
		if (sep < 0) {
			return 0;
		}
		try {
			return Integer.parseInt(mes.substring(0, sep));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Drops everything up to and including the first '#': "3#hi" gives "hi", text without '#'
	 * comes back unchanged, and null becomes an empty string.
	 */
	private static String stripMoreCount(String mes) {
		if (mes == null) {
			return "";
		}
		int sep = mes.indexOf('#');
		return sep < 0 ? mes : mes.substring(sep + 1);
	}

	/**
	 * Opens MainTabActivity with jump set so it can route to the one-to-one chat. Request code 1
	 * with FLAG_UPDATE_CURRENT means all such notifications share one PendingIntent, and the
	 * latest extras win.
	 */
	private PendingIntent makeChatIntent(String jid, String nick, int more) {
		Intent chatIntent = new Intent(this, MainTabActivity.class);
		chatIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

		chatIntent.putExtra("user_id", jid);
		chatIntent.putExtra("nickname", nick);
		chatIntent.putExtra("isgroup", false);
		chatIntent.putExtra("jump", true);
		chatIntent.putExtra("more", more);

		PendingIntent contentIntent = PendingIntent.getActivity(this, 1, chatIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		return contentIntent;
	}

	/**
	 * 
	 * makeMUCChatIntent:有消息的提醒.
	 * 
	 * @param jid
	 * @return : type
	 */
	public PendingIntent makeMUCChatIntent(String jid, int more) {
		// Same as makeChatIntent but with isgroup true and the JID in groupid; request code 2
		// keeps it separate from the one-to-one chat intent.
		Intent chatIntent = new Intent(this, MainTabActivity.class);
		chatIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		chatIntent.putExtra("groupid", jid);
		chatIntent.putExtra("isgroup", true);
		chatIntent.putExtra("jump", true);
		chatIntent.putExtra("more", more);

		PendingIntent contentIntent = PendingIntent.getActivity(this, 2, chatIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		return contentIntent;
	}

	/**
	 * 
	 * makeKickChatIntent:退出.
	 * 
	 * @param jid
	 * @return : type
	 */
	public PendingIntent makeKickChatIntent(String jid, int more) {
		Intent chatIntent = new Intent(this, MainTabActivity.class);
		chatIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		chatIntent.putExtra("groupid", jid);
		chatIntent.putExtra("isgroup", true);
		chatIntent.putExtra("jump", true);
		chatIntent.putExtra("more", 2);

		// Request code 3 keeps this intent apart from the chat intents built with codes 1 and 2.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 3, chatIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		return contentIntent;
	}

	/**
	 * 
	 * makePushOnlyIntent:推送通知的intent.
	 * 
	 * @return : type
	 */
	public PendingIntent makePushOnlyIntent(@SuppressWarnings("rawtypes") Class cl, int page) {
		// page goes out as the "position" extra. All three push types share request code 4, so the
		// most recent push decides the target activity and page for every pending push
		// notification.
		Intent chatIntent = new Intent(this, cl);
		chatIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		chatIntent.putExtra("position", page);

		PendingIntent contentIntent = PendingIntent.getActivity(this, 4, chatIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		return contentIntent;
	}

	/***
	 * 
	 * makeNotificationIntent:消息推送的提醒.
	 * 
	 * @return : type
	 */
	private PendingIntent makeNotificationIntent() {
		// The "appoint" extra tells MainTabActivity the tap came from an appointment push; request
		// code 5 keeps it apart from the other intents.
		Intent chatIntent = new Intent(this, MainTabActivity.class);
		chatIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		chatIntent.putExtra("appoint", true);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 5, chatIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		return contentIntent;
	}

	/**
	 * Replaces the notification's defaults based on quiet time, notiBoolean, and the stored
	 * vibrate and ringtone settings, then always adds the flashing light and posts it under tag.
	 */
	public void sendNotification(int tag, Notification notification, boolean notiBoolean) {

		@SuppressWarnings("static-access")
		SharePreferenceWrap sp = new SharePreferenceWrap();
		boolean noti_vibr = sp.getBoolean("vibrate", true);
		String ringName = sp.getString("ringtone", "");

		Notification noti = notification;

		// quiet_time
		Calendar cal = Calendar.getInstance();
		// Quiet time comes from KFSettingsManager and defaults to a start of 23:59 and a stop of
		// 00:00.
		int now_hour = cal.get(Calendar.HOUR_OF_DAY);
		int now_minute = cal.get(Calendar.MINUTE);
		int quiet_time_start_hour = sSettingsMgr.getInt("quiet_time_start_hour", 23);
		int quiet_time_start_minute = sSettingsMgr.getInt("quiet_time_start_minute", 59);
		int quiet_time_stop_hour = sSettingsMgr.getInt("quiet_time_stop_hour", 0);
		int quiet_time_stop_minute = sSettingsMgr.getInt("quiet_time_stop_minute", 0);

		// Example with the defaults: 12:30 passes the first clause, so sound and vibration are
		// allowed; at 23:59 and 00:00 no clause holds, so only the lights are used.
		if ((now_hour < quiet_time_start_hour && now_hour > quiet_time_stop_hour)
				|| (now_hour == quiet_time_start_hour && now_minute < quiet_time_start_minute)
				|| (now_hour == quiet_time_stop_hour && now_minute > quiet_time_stop_minute)) {
			if (notiBoolean) {
				if (noti_vibr) {
					// Vibration plus the ringtone choice: "0" adds the default sound, "-1" clears
					// the sound and adds default lights, and anything else is parsed as a sound
					// URI.
					noti.defaults = Notification.DEFAULT_VIBRATE;

					if ("0".equals(ringName)) {
						noti.defaults |= Notification.DEFAULT_SOUND;
					} else if ("-1".equals(ringName)) {
						noti.sound = null;
						noti.defaults |= Notification.DEFAULT_LIGHTS;
					} else {
						noti.sound = Uri.parse(ringName);
					}

				} else {
					if ("0".equals(ringName)) {
						noti.defaults = Notification.DEFAULT_SOUND;
					} else if ("-1".equals(ringName)) {
						noti.sound = null;
					} else {
						noti.sound = Uri.parse(ringName);
					}

				}
			} else {
				// A repeat inside the 5 second gap, or a time outside the allowed window, gets
				// lights only.
				noti.defaults = Notification.DEFAULT_LIGHTS;
			}
		} else {
			noti.defaults = Notification.DEFAULT_LIGHTS;
		}

		// 闪灯
		noti.ledARGB = 0xff0000ff;
		// The LED blinks one second on and one second off; FLAG_SHOW_LIGHTS is needed for these
		// values to be used.
		noti.ledOnMS = 1000;
		noti.ledOffMS = 1000;
		noti.flags |= Notification.FLAG_SHOW_LIGHTS;

		// Send the notification.
		sNotificationManager.notify(tag, noti);
	}

	public void hideRingingNotification() {
		sNotificationManager.cancel(NOTIFICATION_STOP_RINGING);
	}

	private void onConnectionStatusChanged(int oldState, int newState) {
		// No state has a case, so every change falls through to default and nothing happens here.
		switch (newState) {

		default:
			break;
		}
	}

	/**
	 * State 1 clears sListenersActive, states 2 to 6 set it, and any other value throws; the state
	 * passed in is returned unchanged.
	 */
	private int updateListenersToCurrentState(int initialState) {
		boolean wantListeners = false;

		switch (initialState) {
		case 1:
			wantListeners = false;
			break;

		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
			wantListeners = true;
			break;

		default:
			throw new IllegalStateException("updateListeners found invalid  int: " + initialState);
		}

		if (wantListeners && !sListenersActive) {

			sListenersActive = true;

		} else if (!wantListeners) {

			sListenersActive = false;

		}

		return initialState;
	}

	protected static Looper getServiceLooper() {
		return sServiceLooper;
	}

	public static Handler getDelayedDisconnectHandler() {
		return sDelayedDisconnectHandler;
	}

	/**
	 * Returns false, and logs, when no handler exists yet because onCreate has not run; otherwise
	 * it queues the intent for onHandleIntent.
	 */
	public static boolean sendToServiceHandler(int serviceID, Intent intent) {
		boolean intentSent;
		if (sServiceHandler != null) {
			Message message = sServiceHandler.obtainMessage();
			message.arg1 = serviceID;
			message.obj = intent;
			sServiceHandler.sendMessage(message);
			intentSent = true;
		} else {
			KFLog.w("sendToServiceHandler() called with " + intent.getAction() + " when service handler is null");
			intentSent = false;
		}

		return intentSent;
	}

	public static boolean sendToServiceHandler(Intent intent) {
		// Passes start id 0, so such intents carry no start id from onStartCommand.
		return sendToServiceHandler(0, intent);
	}

	public static void maybeAquireWakelock() {
		// Checking isHeld first keeps the lock from being acquired twice, so the single release in
		// onHandleIntent is enough to free it.
		if (!sWakeLock.isHeld()) {
			sWakeLock.acquire();
		}
	}

	/**
	 * isTopActivity: 判断是不是处于最顶层.
	 * 
	 * @return : type
	 */
	private boolean isTopActivity(String packageName) {
		// Compares the class name of the top activity of the most recent task with the argument.
		// An empty task list gives false.
		ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
		// 获得当前运行的task
		List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
		if (taskInfo.size() > 0) {
			// 找到当前的Activiy
			String runningActivity = taskInfo.get(0).topActivity.getClassName();
			if (packageName.equals(runningActivity)) {
				return true;
			}
		}
		return false;
	}

	public int getConnectionStatus() {
		// Returns 1 while no manager exists, which is also the status the stop check in
		// onHandleIntent looks for.
		return sXmppMgr == null ? 1 : sXmppMgr.getConnectionStatus();
	}

	public boolean getTLSStatus() {
		// False while no manager exists; otherwise the manager's own TLS flag.
		return sXmppMgr == null ? false : sXmppMgr.getTLSStatus();
	}

	public boolean getCompressionStatus() {
		return sXmppMgr == null ? false : sXmppMgr.getCompressionStatus();
	}

	public PingManager getPingManager() {
		// Null until the manager exists, so callers must check for null before using the
		// PingManager.
		return sXmppMgr == null ? null : sXmppMgr.getPingManger();

	}

}
