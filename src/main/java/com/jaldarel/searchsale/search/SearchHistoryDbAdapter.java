/*
 * Stores search texts in a one-table SQLite history. Instance methods run raw insert, delete,
 * update and query calls on the connection that open() sets, so open() must come first. Each
 * static helper builds an adapter, opens it, does one operation and closes it. Insert keeps texts
 * unique by first scanning every stored row through isHas.
 */
package com.jaldarel.searchsale.search;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.jaldarel.searchsale.database.DataBase;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryDbAdapter {

	// SQL Lite
	private SQLiteDatabase db;
	private DatabaseHelper DBHelper;
	public static final String KEY_ID = "ID";
	public static final String KEY_NAME = "\u951f\u65a4\u62f7\u951f\u65a4\u62f7";
	private static final String DATABASE_TABLE = "SearchHistoryDbAdapter_table";
	/**
	 * The second column's name must stay identical to KEY_NAME, because inserts, updates and
	 * queries reach that column only through the constant.
	 */
	private static final String DATABASE_CREATE = "create table SearchHistoryDbAdapter_table" + "(ID integer primary key  AUTOINCREMENT,\u951f\u65a4\u62f7\u951f\u65a4\u62f7 text not null);";
	private final Context context;
	private static final String TAG = "SearchHistoryDbAdapter";

	// Constructor
	public SearchHistoryDbAdapter(Context ctx) {
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}

	// Open Connection
	public SearchHistoryDbAdapter open() throws SQLException {
		// getWritableDatabase runs onCreate only for a new file, but the SearchSale file at
		// version 3 is also opened by other helpers, so this table may be missing and is created
		// here.
		db = DBHelper.getWritableDatabase();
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
	public long insert(String NAME) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_NAME, NAME);
		return db.insert(DATABASE_TABLE, null, initialValues);
	}

	// Delete one row by ID
	public boolean delete(long rowId) {
		return db.delete(DATABASE_TABLE, KEY_ID + "=" + rowId, null) > 0;
	}

	// Get all rows
	public Cursor getAll() {
		// No ORDER BY is given; column 0 is ID and column 1 is the text, which GetAll and
		// GetAllSearch read by position.
		return db.query(DATABASE_TABLE, new String[] { KEY_ID, KEY_NAME }, null, null, null, null, null);

	}

	// Update one row
	public boolean update(int id,String NAME) {
		ContentValues args = new ContentValues();
		args.put(KEY_NAME, NAME);
		return db.update(DATABASE_TABLE, args, KEY_ID + "=" + id, null) > 0;
	}
	
	public static List<SearchHistory> GetAll(Context context)
	{
		List<SearchHistory> result = new ArrayList<SearchHistory>();		
		SearchHistoryDbAdapter sh = new SearchHistoryDbAdapter(context);
		sh.open();
		Cursor cur = sh.getAll();	
		// The do-while reads a row before testing moveToNext, so zero rows must take this branch,
		// which returns an empty list.
		if (cur.getCount() == 0) {
			cur.close();
			sh.close();
		}
		else{
			cur.moveToFirst();
			do {
				result.add(new SearchHistory(cur.getInt(0), cur.getString(1)));
			}while(cur.moveToNext());
			cur.close();
			sh.close();
		}
		return result;
	}
	
	public static String[] GetAllSearch(Context context)
	{
		String[] result;
		List<String> search = new ArrayList<String>();		
		SearchHistoryDbAdapter sh = new SearchHistoryDbAdapter(context);
		sh.open();
		Cursor cur = sh.getAll();	
		if (cur.getCount() == 0) {
			cur.close();
			sh.close();
			result = search.toArray(new String[search.size()]);
		}
		else{
			cur.moveToFirst();
			do {				
				search.add(cur.getString(1));
			}while(cur.moveToNext());
			cur.close();
			sh.close();
			result = search.toArray(new String[search.size()]);
		}
		return result;
	}
	
	public static void Insert(Context context,SearchHistory item)
	{
		// The duplicate test is an exact, case-sensitive equals over all rows, so "Shoes" and
		// "shoes" are both kept; it opens and closes its own connection first.
		if(!isHas(context, item.getSearchText())){		 
			SearchHistoryDbAdapter sh = new SearchHistoryDbAdapter(context);
			sh.open();
			sh.insert(item.getSearchText());
			sh.close();
		}
	}
	
	public static boolean isHas(Context context,String text){
		boolean result = false;
		List<SearchHistory> s = GetAll(context);		
		if(s.size() == 0){
			return result;
		}
		else{
			for(SearchHistory item : s){
				if(item.getSearchText().equals(text)){					
					return true;
				}
			}
		}
		return result;
	}
	
	public static void Update(Context context,SearchHistory s)
	{
		SearchHistoryDbAdapter sh = new SearchHistoryDbAdapter(context);
		sh.open();
		// The boolean from update is dropped, so an unknown id changes nothing and reports
		// nothing.
		sh.update(s.getId(), s.getSearchText());
		sh.close();
	}
	
	public static void Del(Context context,int id)
	{
		SearchHistoryDbAdapter sh = new SearchHistoryDbAdapter(context);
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

			// Only this table is dropped and recreated on a version rise; other tables in
			// SearchSale keep their rows.
			db.execSQL("DROP TABLE IF EXISTS "+ DATABASE_TABLE);
			onCreate(db);

		}

	}

}
