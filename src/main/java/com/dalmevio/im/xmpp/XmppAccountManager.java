/*
 * Keeps one shared manager whose static fields hold an application context, the settings manager
 * fetched for it, and the most recent XMPP connection. getInstance builds the instance on first
 * use, and registerListener subscribes a listener to a KFXmppManager so that each new connection
 * it reports replaces the stored one.
 */
package com.dalmevio.im.xmpp;

import android.content.Context;

import com.dalmevio.im.service.KFSettingsManager;
import com.dalmevio.im.service.KFXmppManager;

import org.jivesoftware.smack.XMPPConnection;

/*****************************************************************************
 * 帐户管理器
 *
 */
public class XmppAccountManager
{
    private static XmppAccountManager sXmppAccountManager;
    private static Context sContext;
    private static KFSettingsManager sSettingsMgr;
    private static String sAppKey;
    private static XMPPConnection sConnection;

    /**
     * The first call fixes the context; later calls return the same instance and ignore the
     * context they pass.
     */
    public static XmppAccountManager getInstance(Context context)
    {
        if (sXmppAccountManager == null)
            sXmppAccountManager = new XmppAccountManager(context);
        return sXmppAccountManager;
    }

    private XmppAccountManager(Context context)
    {
        sContext = context;
        sSettingsMgr = KFSettingsManager.getSettingsManager(sContext);
    }

    public void registerListener(KFXmppManager xmppMgr)
    {
        XmppConnectionChangeListener connectionChangeListener = new XmppConnectionChangeListener()
        {
            public void newConnection(XMPPConnection connection)
            {
                // Each reported connection overwrites the previous one, so only the latest is
                // kept.
                sConnection = connection;
            }
        };
        xmppMgr.registerConnectionChangeListener(connectionChangeListener);
    }
}
