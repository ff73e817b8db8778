/*
 * Checks the shape of XMPP identifiers and server names with plain string tests, without any
 * lookup.
 */
package com.dalmevio.im.xmpp;

/*****************************************************************************
 * XMPP帮助类
 *
 */
public class XmppTools
{
    //是否JID
    public static boolean isValidJID(String jid)
    {
        // A bare JID needs an '@' and no resource part, so "a@b" passes and "a@b/res" fails.
        if (jid.contains("/") || !jid.contains("@"))
            return false;
        else
            return true;
    }
    //是否主机名
    public static boolean isValidServername(String servername)
    {
        int len = servername.length();
        // 46 is the character code of '.', so "a.bc" passes, while "abc." and ".bc" fail.
        int lastPosOfDot = servername.lastIndexOf(46);
        int firstPosOfDot = servername.indexOf(46);
        return len >= 3 && lastPosOfDot != -1 && lastPosOfDot != len - 1 && firstPosOfDot != 0;
    }
}
