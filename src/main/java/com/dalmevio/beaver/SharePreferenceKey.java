/*
 * Holds the key names under which values are saved to shared preferences, plus the integer codes
 * for the image download setting. Some keys share one string, so their constants read and write
 * the same stored entry.
 */
package com.dalmevio.beaver;

public class SharePreferenceKey {
    // SharePreference key
    public static final String INIT_USERNAME = "init_user";
    public static final String INIT_PASS = "init_pass";
    public static final String INIT_NUMBER = "init_number";
    public static final String QUIT_FROM_BACK = "quit_from_back";
    public static final String NOTIFICATION_TIME = "notification_time";
    public static final String MESSAGE_NOTIFICATION = "msg_noti";
    public static final String RINGTONE = "ringtone";
    public static final String RINGTONE_NAME = "ringtone_name";
    public static final String VIBRATE = "vibrate";
    /**
     * The spelling of these values is part of the stored data; changing it orphans entries already
     * saved.
     */
    public static final String NETWORK_IMGENABLE = "newowork_img";
    /**
     * Written by the application's connectivity handler: true for the ask and disconnected cases,
     * false for auto.
     */
    public static final String NETWORK_IMGENABLE_ASK = "newowork_img_ask";
    /**
     * Stored as true when connected by a network other than Wi-Fi and false on Wi-Fi.
     */
    public static final String NETWORK_TYPE = "network_type";
    
    public static final String TOKEN = "token";
    public static final String TOKENEXPIRE =  "tokenexpire";
    public static final String CURRENT_VERSION = "current_version";
    
    public static final String SettingFilter = "filter";
    public static final String SettingContact = "contact";
    
    public static final String USERNAME = "user_name";
    /**
     * The connectivity handler also uses this value to build the IM login name and password.
     */
    public static final String USERID = "user_id";
    public static final String USERGENDER = "user_gender";
    public static final String USERPHONE = "user_phone";
    public static final String UPGRADE_GRADE="upgrade";

    //更新联系人版本
    public static final String CONTACTS_VERSION = "cont_ver";
    /**
     * Holds the same string as Client_Status_Map, so both constants address one entry.
     */
    public static final String HouseStatusMap = "client_status_map";
    /**
     * Holds the same string as House_Status_Map, so both constants address one entry.
     */
    public static final String ClientStatusMap = "house_status_map";
    
    //更新公司信息版本
    public static final String COMPANY_INFO_VERSION = "company_info_version";
    //公司信息城市名称
    public static final String COMPANY_INFO_CITY = "company_info_city_name";
    //公司信息id
    public static final String COMPANY_INFO_ID = "company_info_id";
    //公司名称
    public static final String COMPANY = "compay_name";
    //部门名称
    public static final String DEPT = "dept_name";
    //公司编码-功能开关使用
    public static final String COMPANY_CODE = "company_code";
    //预加载版本
    public static final String Prefetch_Version = "prefetch_ver";
    // 预加载公司信息key
    public static final String House_Status_Map = "house_status_map";
    public static final String House_Appellation = "house_appellation";
    public static final String Client_Appellation = "client_appellation";
    public static final String House_Purpose = "house_purpose";
    public static final String Client_Purpose = "client_purpose";
    public static final String Client_Status_Map = "client_status_map";
    public static final String House_SaleFollowType = "house_sale_follow_type";
    public static final String House_New = "house_new";
    public static final String Client_New = "client_new";
    public static final String Client_SaleFollowType = "client_sale_follow_type";
    public static final String House_RentFollowType = "house_rent_follow_type";
    public static final String Client_RentFollowType = "client_rent_follow_type";
    public static final String House_ReportType = "house_report_type";
    public static final String House_RecommemdTag = "house_recommend_tag";
    public static final String Client_RecommemdTag = "client_recommend_tag";
    public static final String House_TelDesc = "house_tel_desc";
    public static final String Client_TelDesc = "client_tel_desc";
    public static final String House_ImagePosition = "house_image_position";

    public static final String House_HasAddPrivilege = "house_has_add_privilege";
    public static final String Client_HasAddPrivilege = "client_has_add_privilege";

    // 推送未读角标更新key
    public static final String UnreadMark_Subscription = "subscription";
    public static final String UnreadMark_Publish_failure = "publish_failure";

    /**
     * Values read under NETWORK_IMGENABLE; ask (0) is the default when nothing is stored, and the
     * connectivity handler ignores any other number.
     */
    public static class NewWorkImageEnable {
        public static final int ask = 0;
        public static final int auto = 1;
        public static final int no = 2;
    }
    
    /**
     * 匿名保护
     */
    public static final String ANONYMOUSE_PHONE="anonymouse_phone";
    public static final String ANONYMOUSE_SHOW="anonymouse_show";
    /**
     * Holds the same string as ANONYMOUSE_PHONE, so writing either one overwrites the other.
     */
    public static final String ANONYMOUSE_WAITING_PHONE="anonymouse_phone";
    public static final String ANONYMOUSE_PASS_VERIFY = "anonymous_verify";
    public static final String ANONYMOUSE_ENABLE_EXTENSION  = "enable_extension_number";
    public static final String ANONYMOUSE_SURE_PHONE = "anonymouse_sure_phone";
}
