/*
 * SQLiteOpenHelper over a single table: onCreate builds it, onUpgrade rebuilds it, and thin
 * wrappers insert, query, update and delete rows, each opening the database through the helper.
 */
package com.brameria.hnmedical.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

/**
 * The local message table behind DBUtil: one row per friend request or system message, with its
 * JSON body (content), the time stored (epoch ms), its type (0 friend, 1 system), a read flag
 * (0 unread, 1 read) and userId (the mobile the row belongs to, 100 for system messages).
 */
public class DBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "hn_message.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE = "message";

	public DBHelper(Context context) {
		// The application context keeps the helper from holding on to an activity.
		super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// time is TEXT, so the stored epoch ms come back as a String; order by _id rather than by
		// time.
		db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT, time TEXT,"
				+ " type INTEGER, read INTEGER DEFAULT 0, userId TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Raising DB_VERSION erases every stored message before the table is recreated.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE);
		onCreate(db);
	}

	public long insert(ContentValues values) {
		// Returns the new row's _id, or -1 when the insert fails.
		return getWritableDatabase().insert(TABLE, null, values);
	}

	/**
	 * Rows in insertion order (oldest first): all of them when type is empty, else those of that
	 * type ("0" friend, "1" system).
	 */
	public Cursor query(String type) {
		if (TextUtils.isEmpty(type)) {
			return getReadableDatabase().query(TABLE, null, null, null, null, null, "_id ASC");
		}
		return getReadableDatabase().query(TABLE, null, "type=?", new String[] { type }, null, null, "_id ASC");
	}

	public int delete(int id) {
		// Returns the number of rows removed, 0 when no row has that _id.
		return getWritableDatabase().delete(TABLE, "_id=?", new String[] { String.valueOf(id) });
	}

	public int update(ContentValues values, String whereClause, String[] whereArgs) {
		return getWritableDatabase().update(TABLE, values, whereClause, whereArgs);
	}
}
