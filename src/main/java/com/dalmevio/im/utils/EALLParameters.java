/*
 * Holds app-wide constants in an interface, so they can be used unqualified by implementing
 * classes or by static reference. The IM server host comes in two forms. Activity class names are
 * held as strings, followed by group command keywords and audio recording keys and formats.
 * Numeric limits for groups and display lengths come last.
 */
package com.dalmevio.im.utils;

public interface EALLParameters {

	/**
	 * The "@" form can be appended directly to a bare user name to give an address on this host;
	 * IM_HOST is the same host without it.
	 */
	public static final String BEAVER_IM_HOST = "@im.dalmevio.com";
	public static final String IM_HOST ="im.dalmevio.com";
	
	/**
	 * These are plain strings, not Class references, so they must be updated by hand if an
	 * activity is renamed or moved; FROM_SAVEGROUP below is the same kind.
	 */
	public static final String EALL_SINGLE_CHAT = "com.dalmevio.im.ui.activity.EALLChatActivity";
	public static final String EALL_GROUP_CHAT = "com.dalmevio.im.ui.activity.EALLMUChatActivity";
	
	public static final String GROUP_COMMAND_ADDMEMBER = "addmember";
	public static final String GROUP_COMMAND_SETNAME = "setname";
	public static final String GROUP_COMMAND_DELMEMBER = "delmember";
	public static final String GROUP_COMMAND_GETMEMBER = "getmember";
	
	public static final String DALMEVIO_ADMIN = "beaver";
	
	public static final String NOTIFICATION_VIEW = "com.dalmevio.beaver.activity.MainTabActivity";
	
	public static final int INT_99999 = 99999;
	
	/**
	 * Three state key strings come first, then the extension, MIME type and bitrate of each of the
	 * two audio formats.
	 */
	public static final String RECORDER_STATE_KEY = "recorder_state";
    public static final String SAMPLE_INTERRUPTED_KEY = "sample_interrupted";
    public static final String MAX_FILE_SIZE_KEY = "max_file_size";
    public static final String FILE_EXTENSION_3GPP = ".3gpp";
    public static final String AUDIO_3GPP = "audio/3gpp";
    /**
     * Bitrates are built from multiples of 1024: 160 * 1024 = 163840 for 3GPP and 16 * 1024 =
     * 16384 for AMR.
     */
    public static final int BITRATE_3GPP = 160 * 1024;
    public static final String FILE_EXTENSION_AMR = ".amr";
    public static final String AUDIO_AMR = "audio/amr";
    public static final int BITRATE_AMR = 16 * 1024;
    
    public static final String FROM_SAVEGROUP = "com.dalmevio.im.ui.activity.SavedGroupListActivity";
	 
    public static final int MAX_GROUP_NUMBER = 9999;
    
    public static final int QUIT_GROUP_CODE = 22;
    //限制长度
    public static final int SHORTEN_NOTIFICATION = 10;
    public static final int SHORTEN_SEARCH_ADDRESS = 28;
    public static final int SHORTEN_SEARCH_NAME = 18;
    public static final int SHORTEN_LOCATION_NAME = 16;
    public static final int SHORTEN_LOCATION_ADDRESS = 25;
    public static final int SHORTEN_CONVERSATION_NAME = 12;
    public static final int SHORTEN_CONVERSATION_SPECIAL = 12;
    public static final int SHORTEN_CONVERSATION_CONTENTS = 15;
    public static final int SHORTEN_GROUPNAME = 10;
    public static final int SHORTEN_CLIENT_DETAIL = 40;
    public static final int SHORTEN_HOUSE_DETAIL = 40;
    public static final int SHORTEN_CUSTOM_LIST_NAME = 7;
    public static final int ANONYMOUSE_CALL = 2014;

	
}
