/*
 * Keeps web history entries (name, URL, an integer RId and an image blob) in a SQLite table.
 * Instance methods act on the connection set by open(), and each static helper opens a fresh
 * adapter, does one read or write and closes it. The table shares the SearchSale database at
 * version 3 with other adapters, so open() creates it when the file exists without it. Reads map
 * cursor columns by position, ID, Name, Url, RId, Image, into WebHistory objects. GetCount and
 * GetAt let a caller walk the rows by zero-based index.
 */
package com.jaldarel.searchsale.webhistory;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.jaldarel.searchsale.database.DataBase;

import java.util.ArrayList;

public class WebHistoryDbAdapter {

	// SQL Lite
	private SQLiteDatabase db;
	private DatabaseHelper DBHelper;
	public static final String KEY_ID = "ID";
	public static final String KEY_NAME = "Name";
	public static final String KEY_URL = "Url";
	public static final String KEY_RID = "RId";
	public static final String KEY_IMAGE = "Image";
	
	private static final String DATABASE_TABLE = "WebHistoryDbAdapter_table";
	/**
	 * Only Name is NOT NULL; the column order here matches the projection arrays that every read
	 * maps by position.
	 */
	private static final String DATABASE_CREATE = "create table WebHistoryDbAdapter_table" +
			"(ID integer primary key  AUTOINCREMENT,Name text not null, Url text , RId integer ,Image BLOB );";
	private final Context context;
	private static final String TAG = "WebHistoryDbAdapter";

	// Constructor
	public WebHistoryDbAdapter(Context ctx) {
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}

	// Open Connection
	public WebHistoryDbAdapter open() throws SQLException {
		db = DBHelper.getWritableDatabase();
		// The shared file may already exist at version 3 without this table, in which case
		// onCreate was never run for it.
		if (!DataBase.tabIsExist(db, DATABASE_TABLE)) {
			DBHelper.onCreate(db);
		}
		return this;
	}

	// Close Connection
	public void close() {
		DBHelper.close();
	}

	// Insert one row
	public long insert(String NAME,String url,int rid,byte[] Image) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_NAME, NAME);
		initialValues.put(KEY_URL, url);
		initialValues.put(KEY_RID, rid);
		initialValues.put(KEY_IMAGE, Image);
		return db.insert(DATABASE_TABLE, null, initialValues);
	}

	// Delete one row by ID
	public boolean delete(long rowId) {
		// True only when a row with that ID was removed, so an unknown id gives false.
		return db.delete(DATABASE_TABLE, KEY_ID + "=" + rowId, null) > 0;
	}

	// Get all rows
	public Cursor getAll() {
		return db.query(DATABASE_TABLE, new String[] { KEY_ID, KEY_NAME, KEY_URL,KEY_RID,KEY_IMAGE }, null, null, null, null, null);

	}

	// Get a row by ID
	public Cursor getBy(int id) {

		// The filter is on the primary key, so the cursor holds zero or one row.
		return db.query(DATABASE_TABLE, new String[] { KEY_ID,
					KEY_NAME, KEY_URL,KEY_RID,KEY_IMAGE }, KEY_ID + "=" + id, null,
					null, null, null);

	}

	// Update one row
	public boolean update(int id,String NAME,String url,int rid,byte[] Image) {
		ContentValues args = new ContentValues();
		args.put(KEY_NAME, NAME);
		args.put(KEY_URL, url);
		args.put(KEY_RID, rid);
		args.put(KEY_IMAGE, Image);
		// All four data columns are overwritten, so callers pass the current values of fields they
		// keep; true only when a row with that id exists.
		return db.update(DATABASE_TABLE, args, KEY_ID + "=" + id, null) > 0;
	}
	
	public static WebHistory GetBy(Context context,int id)
	{
		WebHistoryDbAdapter sh = new WebHistoryDbAdapter(context);
		sh.open();
		Cursor cur = sh.getBy(id);
		WebHistory result = null;
		// A missing id yields null rather than an exception.
		if (cur.getCount() == 0) {
			cur.close();
			sh.close();
		}
		else{
			cur.moveToFirst();			
			result = new WebHistory(cur.getInt(0), cur.getString(1), cur.getString(2), cur.getInt(3), cur.getBlob(4));
			cur.close();
			sh.close();
		}
		return result;
	}
	
	public static WebHistory GetAt(Context context,int index)
	{
		WebHistory result = null;		
		WebHistoryDbAdapter sh = new WebHistoryDbAdapter(context);
		sh.open();
		Cursor cur = sh.getAll();
		if (cur.getCount() == 0) {
			cur.close();			
			sh.close();
			return null;
		}
		else{
			cur.moveToFirst();
			// move is relative, so after moveToFirst index 0 stays on the first row and index 2
			// lands on the third; index must be below GetCount, and the order is whatever the
			// unordered query returns.
			cur.move(index);
			result = new WebHistory(cur.getInt(0), cur.getString(1), cur.getString(2), cur.getInt(3), cur.getBlob(4));
			cur.close();
			sh.close();
		}
		return result;
	}
	
	public static int GetCount(Context context)
	{	
		WebHistoryDbAdapter sh = new WebHistoryDbAdapter(context);
		sh.open();
		Cursor cur = sh.getAll();
		// The count comes from a cursor over every column of every row, image blobs included.
		int count = cur.getCount();
		cur.close();
		sh.close();
		return count;
	}
	
	public static ArrayList<WebHistory> GetAll(Context context)
	{
		ArrayList<WebHistory> result = new ArrayList<WebHistory>();		
		WebHistoryDbAdapter sh = new WebHistoryDbAdapter(context);
		sh.open();
		Cursor cur = sh.getAll();	
		if (cur.getCount() == 0) {
			cur.close();
			sh.close();
		}
		else{
			cur.moveToFirst();
			do {
				result.add(new WebHistory(cur.getInt(0), cur.getString(1), cur.getString(2), cur.getInt(3), cur.getBlob(4)));
			}while(cur.moveToNext());
			cur.close();
			sh.close();
		}
		return result;
	}
	
	public static void Insert(Context context,WebHistory item)
	{	 
		WebHistoryDbAdapter sh = new WebHistoryDbAdapter(context);
		sh.open();
		// Nothing is checked first, so each call adds a new row even for a URL already stored.
		sh.insert(item.getName(), item.getUrl(), item.getRid(), item.getImage());
		sh.close();
	}	
	
	public static void Del(Context context,int id)
	{
		WebHistoryDbAdapter sh = new WebHistoryDbAdapter(context);
		sh.open();
		sh.delete(id);
		sh.close();
	}

	// Create/Open the database
	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, "SearchSale", null, 3);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DATABASE_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion,
				int newVersion) {

			Log.w(TAG, "Upgrading database from version " + oldVersion
					+ " to " + newVersion
					+ ", which will destroy all old data");

			// Only this table is dropped and rebuilt, losing its history while other tables in
			// SearchSale stay.
			db.execSQL("DROP TABLE IF EXISTS "+ DATABASE_TABLE);
			onCreate(db);

		}

	}
}
