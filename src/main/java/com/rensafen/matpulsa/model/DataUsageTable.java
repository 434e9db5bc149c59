/*
 * Database helpers for the datausage table: a delete that opens and closes its own writable
 * database, and an upgrade step run on the caller's database.
 */
package com.rensafen.matpulsa.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.rensafen.matpulsa.DatabaseHelper;

import java.util.ArrayList;

public final class DataUsageTable {
	/**
	 * Column list for the copy in migrate. Both sides of the INSERT … SELECT use it, so each name
	 * must exist in the old table and in the new one.
	 */
	private static final ArrayList<String> COLUMNS = new ArrayList<String>();
	static {
		COLUMNS.add("id");
		COLUMNS.add("uid");
		COLUMNS.add("packagename");
		COLUMNS.add("rxbytes");
		COLUMNS.add("txbytes");
		COLUMNS.add("trxtime");
		COLUMNS.add("type");
		COLUMNS.add("isprocessed");
		COLUMNS.add("simserialno");
		COLUMNS.add("created");
		COLUMNS.add("updated");
	}
	
	public static boolean enabled = false;

	public static int deleteUsage(final Context context, String whereClause, String[] whereArgs) {
		final DatabaseHelper helper = new DatabaseHelper(context);
		final SQLiteDatabase db = helper.getWritableDatabase();
		// Returns the number of rows removed; a null whereClause makes SQLite's delete remove
		// every row.
		int result = db.delete("datausage", whereClause, whereArgs);
		db.close();
		return result;
	}
	
	public static void migrate(SQLiteDatabase db, int oldVersion) {
		if (oldVersion <= 17) {
			// Rebuilds the table: rename it, recreate it, copy the listed columns across, then
			// drop the renamed copy.
			db.execSQL(String.format("ALTER TABLE %s RENAME TO tmp_%s", "datausage", "datausage"));
			db.execSQL("CREATE TABLE IF NOT EXISTS datausage(" + 
					"id INTEGER PRIMARY KEY NOT NULL," + 
					"created TEXT," + 
					"updated TEXT," + 
					"simserialno TEXT," + 
					"isprocessed TEXT," + 
					"type INTEGER," + 
					"trxtime TEXT," + 
					"packagename TEXT," + 
					"rxbytes NUMERIC," + 
					"uid INTEGER," + 
					"txbytes NUMERIC)");
			db.execSQL(String.format("INSERT INTO %s (%s) SELECT %s FROM tmp_%s", "datausage", TextUtils.join(",", COLUMNS), TextUtils.join(",", COLUMNS), "datausage"));
			db.execSQL(String.format("DROP TABLE tmp_%s", "datausage"));
		}
		// Runs after the rebuild for the same old versions, so the new column is added to the
		// recreated table; it is not in COLUMNS.
		if (oldVersion < 18) {
			db.execSQL(String.format(
					"ALTER TABLE %s ADD COLUMN %s TEXT", 
					"datausage",
					"applicationname"));
		}
	}
}
