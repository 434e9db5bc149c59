/*
 * Queries and seeds the apnlist table, which pairs telco ids with access point names. isApnMatch
 * opens its own database handle from the application context on each call and closes it before
 * returning. migrate runs on a database the caller supplies during an upgrade.
 */
package com.rensafen.matpulsa.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rensafen.matpulsa.DatabaseHelper;
import com.rensafen.matpulsa.MatPulsaApps;

import java.sql.Timestamp;

public class Apn {
	private static final String TAG = Apn.class.getName();

	private long id = 0;
	private String name = null;
	@SuppressWarnings("unused")
	private int telcoId = 0;
	private boolean active = true;
	@SuppressWarnings("unused")
	private Timestamp created = null;
	@SuppressWarnings("unused")
	private Timestamp updated = null;
	
	@Override
	public String toString() {
		return name;
	}
    
	public static boolean isApnMatch(int telcoId, String name) {
		final Context context = MatPulsaApps.getAppContext();
		final SQLiteOpenHelper helper = new DatabaseHelper(context);
		final SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cur = null;
		
		try {
			// Matches when some stored name for this telco is a substring of the given name. For
			// telco 4 and "smartfren", both 'smart' and 'smartfren' match, so the count is 2 and
			// the result is true.
			cur = db.query("apnlist", new String[] { "telco_id" }, "telco_id=? AND ? LIKE '%' || name || '%'", new String[] {String.valueOf(telcoId), name}, null, null, null);
			return cur.getCount() > 0;
		}
		catch (Exception ex) {
			// Any query failure is reported as no match.
			return false;
		}
		finally {
			if (cur != null)
				cur.close();
			db.close();
		}
	}

	public static void migrate(SQLiteDatabase db, int oldVersion) {
		// Steps are cumulative: an upgrade from 22 or below runs both blocks and so receives every
		// seed row.
		if (oldVersion <= 22) {
			db.execSQL("CREATE TABLE IF NOT EXISTS apnlist(" + 
					"apnlist_id INTEGER PRIMARY KEY NOT NULL," + 
					"created DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP," + 
					"updated DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP," + 
					"name TEXT," + 
					"telco_id NUMERIC," + 
					"isactive TEXT DEFAULT ('Y'))");
			db.execSQL(String.format("INSERT INTO %s (%s, %s) values (2,'internet')", "apnlist", "telco_id", "name"));
			db.execSQL(String.format("INSERT INTO %s (%s, %s) values (3,'satelindogprs')", "apnlist", "telco_id", "name"));
			db.execSQL(String.format("INSERT INTO %s (%s, %s) values (5,'3')", "apnlist", "telco_id", "name"));
			db.execSQL(String.format("INSERT INTO %s (%s, %s) values (4,'smart')", "apnlist", "telco_id", "name"));
			db.execSQL(String.format("INSERT INTO %s (%s, %s) values (4,'smartfren')", "apnlist", "telco_id", "name"));
			db.execSQL(String.format("INSERT INTO %s (%s, %s) values (4,'m8')", "apnlist", "telco_id", "name"));
		}
		if (oldVersion <= 26) {
			db.execSQL(String.format("INSERT INTO %s (%s, %s) values (%d,'%s')", "apnlist", "telco_id", "name", 1, "internet"));
		}
	}
}
