package com.dalmevio.im.xmpp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the last connection state (KFXmppManager's states) across service restarts, so the
 * service can reconnect after it was killed while connected.
 */
public class XmppStatus {
	private static XmppStatus sInstance;
	private SharedPreferences mPrefs;

	private XmppStatus(Context context) {
		mPrefs = context.getSharedPreferences("kf_xmpp_status", Context.MODE_PRIVATE);
	}

	public static synchronized XmppStatus getInstance(Context context) {
		if (sInstance == null)
			sInstance = new XmppStatus(context);
		return sInstance;
	}

	/** 1 (disconnected) when nothing was stored. */
	public int getLastKnowState() {
		return mPrefs.getInt("state", 1);
	}

	public void setState(int state) {
		mPrefs.edit().putInt("state", state).commit();
	}
}
