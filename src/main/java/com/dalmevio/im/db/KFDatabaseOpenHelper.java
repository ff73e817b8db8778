/*
 * Defines the local SQLite schema for the messaging store "appkefu.db" at version 5: it creates
 * every table plus a message index on first open, and brings older files forward in onUpgrade.
 * SQLiteOpenHelper calls onCreate when no database exists and onUpgrade when the stored version is
 * below DATABASE_VERSION. The CREATE strings already hold every later column, so onCreate never
 * needs the ALTER statements. The table-name constants are public so other code can build queries
 * against the same names.
 */
package com.dalmevio.im.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalmevio.im.utils.KFSLog;

public class KFDatabaseOpenHelper extends SQLiteOpenHelper {

	/**
	 * Raising this makes SQLiteOpenHelper run onUpgrade with the old number, so each bump needs a
	 * matching case there that applies the new changes.
	 */
	private static final int DATABASE_VERSION = 5;

	public static final String USER_TABLE_NAME = "user";
	public static final String MESSAGE_TABLE_NAME = "message";
	public static final String CONVERSATION_TABLE_NAME = "conversation";
	public static final String GROUP_TABLE_NAME = "room";
	public static final String GROUP_MEMBER_TABLE_NAME = "room_member";
	public static final String SETTING_TABLE_NAME = "im_setting";
	public static final String MLW_USER_TABLE_NAME = "mlw_user";

	private static final String USER_TABLE_CREATE = "CREATE TABLE "
			+ USER_TABLE_NAME
			+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, company TEXT, user_id TEXT,"
			+ "nickname TEXT, pyname TEXT, department TEXT, user_tel TEXT,dep_tel TEXT,"
			+ "img TEXT,gender TEXT,me TEXT,alert INTEGER)";

	private static final String CONVERSATION_TABLE_CREATE = "CREATE TABLE "
			+ CONVERSATION_TABLE_NAME
			+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, count INTEGER, me TEXT,"
			+ "name TEXT, nickname TEXT, time TEXT,type TEXT,msg TEXT)";

	private static final String MESSAGE_TABLE_CREATE = "CREATE TABLE "
			+ MESSAGE_TABLE_NAME
			+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, me TEXT,"
			+ "name TEXT, time TEXT, msg TEXT, isread INTEGER, issend INTEGER, msgtype INTEGER,extra TEXT,"
			+ "extra_uid TEXT,extra_hid TEXT)";

	private static final String GROUP_TABLE_CREATE = "CREATE TABLE "
			+ GROUP_TABLE_NAME
			+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, groupid TEXT,"
			+ " groupname TEXT, dname TEXT, members TEXT,img TEXT,save INTEGER,alert INTEGER,company TEXT)";

	private static final String GROUP_MEMBER_TABLE_CREATE = "CREATE TABLE "
			+ GROUP_MEMBER_TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, groupid TEXT,"
			+ " user_id TEXT, owner INTEGER)";
	
	private static final String SETTING_TABLE_CREATE = "CREATE TABLE "
			+ SETTING_TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, company TEXT, user_id TEXT,"
			+ "setting TEXT, value TEXT)";
	
	private static final String MLW_USER_TABLE_CREATE = "CREATE TABLE " 
			+ MLW_USER_TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT," +
			"account TEXT, user_name TEXT,user_gender TEXT," +
			"user_avatar TEXT, p_version INTEGER," +
			"allow_msg INTEGER,me TEXT," +
			"alert INTEGER,host TEXT)";
	
	private static final String ADD_GENDER = "ALTER TABLE " + USER_TABLE_NAME
			+ " ADD gender TEXT";

	private static final String ADD_COMPANY_TO_GROUP = "ALTER TABLE "
			+ GROUP_TABLE_NAME + " ADD company TEXT";

	private static final String ADD_ME = "ALTER TABLE " + USER_TABLE_NAME
			+ " ADD me TEXT";

	/**
	 * Existing user rows get alert 1 when this column is added during an upgrade.
	 */
	private static final String ADD_ALERT = "ALTER TABLE " + USER_TABLE_NAME
			+ " ADD alert INTEGER DEFAULT 1";
	
	private static final String ADD_EXTRA = "ALTER TABLE " + MESSAGE_TABLE_NAME
			+ " ADD extra TEXT";
	
	private static final String ADD_EXTRA_UID = "ALTER TABLE " + MESSAGE_TABLE_NAME
			+ " ADD extra_uid TEXT";
	
	private static final String ADD_EXTRA_HID = "ALTER TABLE " + MESSAGE_TABLE_NAME
			+ " ADD extra_hid TEXT";

	/**
	 * Public, with an index named `name` on message.name to speed lookups by that column.
	 */
	public static final String MESSAGE_INDEX = "CREATE INDEX `name` ON `"
			+ MESSAGE_TABLE_NAME + "` (`name` ASC)";

	/**
	 * Package-private, so only classes in this package can open the database through this helper.
	 */
	KFDatabaseOpenHelper(Context context) {
		// A null cursor factory makes SQLite use its default cursors.
		super(context, "appkefu.db", null, DATABASE_VERSION);
		KFSLog.d("construct");
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		KFSLog.d("onCreate");

		db.execSQL(USER_TABLE_CREATE);
		db.execSQL(CONVERSATION_TABLE_CREATE);
		db.execSQL(MESSAGE_TABLE_CREATE);
		db.execSQL(GROUP_TABLE_CREATE);
		db.execSQL(GROUP_MEMBER_TABLE_CREATE);
		// Must run after MESSAGE_TABLE_CREATE, because the index refers to the message table.
		db.execSQL(MESSAGE_INDEX);
		db.execSQL(SETTING_TABLE_CREATE);
		db.execSQL(MLW_USER_TABLE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		KFSLog.d("onUpgrade");

		// each case applies every schema change made after that version
		switch (oldVersion) {
		case 1:
			db.execSQL(ADD_GENDER);
			db.execSQL(ADD_COMPANY_TO_GROUP);
			db.execSQL(SETTING_TABLE_CREATE);
			db.execSQL(ADD_ME);
			db.execSQL(ADD_ALERT);
			db.execSQL(MLW_USER_TABLE_CREATE);
			db.execSQL(ADD_EXTRA);
			db.execSQL(ADD_EXTRA_UID);
			db.execSQL(ADD_EXTRA_HID);
			break;
		case 2:
			db.execSQL(ADD_COMPANY_TO_GROUP);
			db.execSQL(SETTING_TABLE_CREATE);
			db.execSQL(ADD_ME);
			db.execSQL(ADD_ALERT);
			db.execSQL(MLW_USER_TABLE_CREATE);
			db.execSQL(ADD_EXTRA);
			db.execSQL(ADD_EXTRA_UID);
			db.execSQL(ADD_EXTRA_HID);
			break;
		case 3:
			db.execSQL(SETTING_TABLE_CREATE);
			db.execSQL(ADD_ME);
			db.execSQL(ADD_ALERT);
			db.execSQL(MLW_USER_TABLE_CREATE);
			db.execSQL(ADD_EXTRA);
			db.execSQL(ADD_EXTRA_UID);
			db.execSQL(ADD_EXTRA_HID);
			break;
		// Version 4 already has the settings table and the me and alert columns, so only the
		// mlw_user table and the three message columns remain.
		case 4:
			db.execSQL(MLW_USER_TABLE_CREATE);
			db.execSQL(ADD_EXTRA);
			db.execSQL(ADD_EXTRA_UID);
			db.execSQL(ADD_EXTRA_HID);
			break;
		default:
			break;
		}

	}

}
