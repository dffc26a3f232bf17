/*
 * Base for table accessors. It holds the SQLite database taken from a Database wrapper, and the
 * field stays null when no wrapper is passed.
 */
package com.braretia.android.db;

import android.database.sqlite.SQLiteDatabase;

public abstract class BaseDao {
	protected SQLiteDatabase database;

	public BaseDao(Database db) {
		if (db != null) {
		  this.database = db.getDatabase();
		}
	}

	public abstract String getTableName();

}
