/*
 * Checks whether a table with a given name exists by counting matching rows in sqlite_master.
 */
package com.jaldarel.searchsale.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DataBase {

	// 表是否存在
	public static boolean tabIsExist(SQLiteDatabase db, String tabName) {
		// The name goes in as a bound argument, so it is matched exactly and is not parsed as SQL.
		Cursor cursor = db.rawQuery("select count(*) from sqlite_master where type='table' and name=?",
				new String[] { tabName });
		try {
			return cursor.moveToFirst() && cursor.getInt(0) > 0;
		} finally {
			// The finally block closes the cursor even when reading the count throws.
			cursor.close();
		}
	}
}
