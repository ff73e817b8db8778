/*
 * Holds shared string values: three app identifiers, a redirect address and a permission scope
 * string.
 */
package com.dalmevio.beaver;

/**
 * @Description: 应用常量
 */
public class Constants {
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String APP_KEY = "YOUR_WEIBO_APP_KEY";
    public static final String APP_ID_QQ = "YOUR_QQ_APP_ID";//qq
    public static final String REDIRECT_URL = "http://www.app.example";

    /**
     * One comma-separated string of permission names with no spaces between them.
     */
    public static final String SCOPE ="email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write";
}
