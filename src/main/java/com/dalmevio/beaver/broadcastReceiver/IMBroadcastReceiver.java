/*
 * When any broadcast arrives and a non-empty token is stored while XmppBuddies reports no
 * connection, starts the IM connect service. Otherwise it only logs.
 */
package com.dalmevio.beaver.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dalmevio.beaver.SharePreferenceWrap;
import com.dalmevio.im.xmpp.XmppBuddies;

/**
 * IM连接广播 监听
 */

public class IMBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		SharePreferenceWrap share=new SharePreferenceWrap();
		// A missing token reads as the empty default, so that case skips the reconnect.
		if(!"".equals(share.getString("token","")) && !XmppBuddies.isConnected()){
			Log.d("not ready","connectingt");
			Intent connetIntent=new Intent("com.appkefu.lib.action.CONNECT");
			context.startService(connetIntent);
		}else {
			Log.d("already","connected or logout");
		}
	}
}
