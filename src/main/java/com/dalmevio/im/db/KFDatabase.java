package com.dalmevio.im.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Base of the appkefu.db accessors. The first instance opens the database through
 * KFDatabaseOpenHelper; subclasses then use the static handles from their static methods.
 */
public class KFDatabase {

	protected static SQLiteDatabase database;
	/** The same connection as database: SQLite hands out one handle for reads and writes. */
	protected static SQLiteDatabase databaseRO;

	KFDatabase(Context context) {
		synchronized (KFDatabase.class) {
			if (database == null || !database.isOpen()) {
				database = new KFDatabaseOpenHelper(context).getWritableDatabase();
				databaseRO = database;
			}
		}
	}
}
