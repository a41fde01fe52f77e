/*
 * Stores biorhythm profiles in a SQLite table with an auto-increment id, a name and a birth time
 * as an integer. Callers call open() before any query and close() afterwards. open() builds a new
 * SQLiteOpenHelper and gets a writable database, and the first creation of that database runs
 * CREATE_INFO_TABLE. Single lookups return null when no row matches. getBiorhythms turns the
 * cursor from getBiorhythmList into a list of objects.
 */
package com.fennorix.mybiorhythm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DBHelper {

	public static final String KEY_ID = "_infoid";
	public static final String KEY_NAME = "infoname";
	public static final String KEY_BIRTH = "infobirth";
	private static final String TABLE_INFO = "biorhythm_info";
	private static final String DATABASE_NAME = "biorhythm_db.db";
	private static final int DATABASE_VERSION = 1;
	public static final String CREATE_INFO_TABLE = "CREATE TABLE " + TABLE_INFO + " ("
			+ KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ KEY_NAME + " TEXT NOT NULL, "
			+ KEY_BIRTH + " INTEGER NOT NULL);";

	private Context mContext;
	private SQLiteDatabase mDb;

	private DatabaseHelper databaseHelper;

	/**
	 * The schema version is 1 and onUpgrade does nothing, so raising the version leaves the table
	 * as it is.
	 */
	public static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(CREATE_INFO_TABLE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	public DBHelper(Context context) {
		mContext = context;
	}

	public DBHelper open() throws SQLException {
		databaseHelper = new DatabaseHelper(mContext);
		mDb = databaseHelper.getWritableDatabase();
		return this;
	}

	/**
	 * open() must have run first, since databaseHelper is only assigned there.
	 */
	public void close() {
		databaseHelper.close();
	}

	public String[] getColumns() {
		return new String[] { KEY_ID, KEY_NAME, KEY_BIRTH };
	}

	public long insertBiorhythm(String name, long birth) {
		ContentValues val = new ContentValues();
		val.put(KEY_NAME, name);
		val.put(KEY_BIRTH, birth);
		// SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
		return mDb.insert(TABLE_INFO, null, val);
	}

	public boolean updateBiorhythm(long id, String name, long birth) {
		ContentValues val = new ContentValues();
		val.put(KEY_NAME, name);
		val.put(KEY_BIRTH, birth);
		// The where clause is built by appending the id, and the method returns true when at least
		// one row changed.
		return mDb.update(TABLE_INFO, val, KEY_ID + " = " + id, null) > 0;
	}

	public boolean deleteBiorhythm(long id) {
		return mDb.delete(TABLE_INFO, KEY_ID + " = " + id, null) > 0;
	}

	public int getCount() {
		// The count comes from a cursor over every row, which is closed before returning.
		Cursor c = mDb.query(TABLE_INFO, getColumns(), null, null, null, null, null);
		int cnt = c.getCount();
		c.close();
		return cnt;
	}

	/**
	 * Returns null when no row has this id.
	 */
	public BioRhythm getBiorhythm(long id) {

		BioRhythm rhythm = null;

		Cursor c = mDb.query(TABLE_INFO, getColumns(), KEY_ID + " = " + id, null, null, null, null);

		if (c.moveToFirst()) {
			long _id = c.getLong(c.getColumnIndex(KEY_ID));
			String _name = c.getString(c.getColumnIndex(KEY_NAME));
			long _birth = c.getLong(c.getColumnIndex(KEY_BIRTH));

			rhythm = new BioRhythm(_id, _name, _birth);
		}
		c.close();

		return rhythm;
	}

	public Cursor getBiorhythmList() {
		Cursor c = mDb.query(TABLE_INFO, getColumns(), null, null, null, null, null);
		// An empty table yields null instead of an empty cursor, so callers must check for null.
		if (c.getCount() == 0 || c == null) {
			c.close();
			c = null;
		}
		return c;
	}

	/**
	 * The rows of getBiorhythmList as items, an empty list when there are none.
	 */
	public List<BioRhythm> getBiorhythms() {
		List<BioRhythm> list = new ArrayList<BioRhythm>();
		Cursor c = getBiorhythmList();
		if (c != null) {
			while (c.moveToNext()) {
				// Column indexes 0, 1 and 2 follow the getColumns order: id, name, birth.
				list.add(new BioRhythm(c.getLong(0), c.getString(1), c.getLong(2)));
			}
			c.close();
		}
		return list;
	}

}
