/*
 * Records named window events in the windowaccess table, keeps them until they are sent and turns
 * them into a JSON upload body. A caller creates an instance with a window name and calls save(),
 * which inserts it with sent NULL. loadUnsent returns those rows oldest first, toJson groups their
 * creation times by window name, and deleteSent removes the rows whose sent column has been set
 * and saved. Timestamps are stored as Timestamp.toString() text and parsed back by the cursor
 * constructor.
 */
package com.rensafen.matpulsa.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rensafen.matpulsa.DatabaseHelper;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WindowAccess {

	/**
	 * Database row id; 0 or less means not yet inserted and selects the insert path in save().
	 */
	public long rowId = 0;
	/**
	 * Null while unsent; setting it and calling save() moves the row from loadUnsent's results to
	 * the rows deleteSent removes.
	 */
	public Timestamp sent = null;

	private String window = null;
	private Timestamp created = null;
	private Timestamp updated = null;
	private static ArrayList<WindowAccess> instances = new ArrayList<WindowAccess>();
	
	private final static String[] columns = { "id", "window", "sent",
			"created", "updated" };
	
	public WindowAccess () {
	}
	
	public WindowAccess (String window) {
		// Names are stored upper-case, so differently cased names are grouped as one window.
		this.window = window.toUpperCase();
		this.rowId = 0;
		this.created = new Timestamp(System.currentTimeMillis());
		this.sent = null;
	}
	
	/**
	 * Copies the columns present; an unparsable or NULL timestamp leaves its field null, and for
	 * sent that means the record reads as unsent.
	 */
	private WindowAccess(Cursor cursor) {
		int index = 0;
		index = cursor.getColumnIndex("id");
		if (index != -1) {
			try {
				this.rowId = cursor.getInt(index);
			} catch (NullPointerException e) {
			}
		}
		index = cursor.getColumnIndex("window");
		if (index != -1) {
			try {
				this.window = cursor.getString(index);
			} catch (NullPointerException e) {
			}
		}
		index = cursor.getColumnIndex("created");
		if (index != -1) {
			try {
				this.created = Timestamp.valueOf(cursor.getString(index));
			} catch (Exception e) {
			}
		}
		index = cursor.getColumnIndex("updated");
		if (index != -1) {
			try {
				this.updated = Timestamp.valueOf(cursor.getString(index));
			} catch (Exception e) {
			}
		}
		index = cursor.getColumnIndex("sent");
		if (index != -1) {
			try {
				this.sent = Timestamp.valueOf(cursor.getString(index));
			} catch (Exception e) {
			}
		}
	}	
	
	public static List<WindowAccess> loadUnsent(Context context) {
		
		DatabaseHelper dbHelper = new DatabaseHelper(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Sorting by the created text gives chronological order because Timestamp.toString()
		// writes fixed-width yyyy-mm-dd hh:mm:ss fields first.
		Cursor cursor = db.query("windowaccess", null, "sent IS NULL", 
							null, null, null, "created");

		List<WindowAccess> records = new ArrayList<WindowAccess>();
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				records.add(new WindowAccess(cursor));
				cursor.moveToNext();
			}
		}
		cursor.close();
		db.close();
		
		return records;
	}
	
	/**
	 * 
	 * @return true unless the update failed
	 */
	public boolean save(Context context) {
		boolean result = false;
		
		DatabaseHelper dbHelper = new DatabaseHelper(context); 
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		
		this.updated = new Timestamp(System.currentTimeMillis());
		values.put("window", this.window);
		values.put("created", this.created.toString());
		values.put("updated", this.updated.toString());
		// A null sent is written as SQL NULL, so the row stays selectable by loadUnsent.
		values.put("sent", this.sent == null ? null : this.sent.toString());

		if (this.rowId > 0) {
			int insertId = db.update("windowaccess", values, "id = ? ",
					new String[] { Long.toString(this.rowId) });
			// A count of zero rows still returns true; only a negative result would return false.
			if (insertId >= 0) {
				result = true;
			}
		} else {
			// The new row id replaces 0, so a later save() updates this row.
			this.rowId = db.insert("windowaccess", null, values);
			result = true;
		}
		db.close();
		
		return result;
	}
	
	public static String toJson(Context context, List<WindowAccess> windows) {
		// Minute precision: events in the same minute produce identical strings in the output.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		
		// if passed windows is null, then load unsent from DB
		if (windows == null) {
			windows = WindowAccess.loadUnsent(context);
		}
		JSONObject post = new JSONObject();
		HashMap<String, ArrayList<String>> ws = new HashMap<String, ArrayList<String>>();	

		for (Iterator<WindowAccess> iterator = windows.iterator(); iterator.hasNext();) {
			WindowAccess window = iterator.next();
			String wName = window.window;
			ArrayList<String> times = null;

			// Groups creation times by window name and keeps the input order within each name;
			// with loadUnsent input that is oldest first.
			if (ws.containsKey(wName)) {
				times = ws.get(wName);
			} else {
				times = new ArrayList<String>();
			}
			times.add(dateFormat.format(window.created));
			ws.put(wName, times);
		}

		// The result has the shape {"window":{"NAME":[time, ...], ...},"phoneId":...}; the order
		// of the names follows the HashMap and is unspecified.
		JSONObject data = new JSONObject();
		try {
			for (Iterator<String> iter = ws.keySet().iterator(); iter.hasNext(); ) {
				String wName = iter.next();
				JSONArray wArray = new JSONArray(ws.get(wName));
				data.put(wName, wArray);
			}
			post.put("window", data);
			post.put("phoneId", DeviceInfo.load(context).id);
		} catch (JSONException e) {
			// On a JSON error the partly built object is still returned.
			e.printStackTrace();
		}
		
		return post.toString();
	}
	
	public static int deleteSent(Context context) {
		DatabaseHelper dbHelper = new DatabaseHelper(context); 
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Returns the number of rows removed; unsent rows are kept.
		int numsRowAffected = db.delete("windowaccess", "sent IS NOT NULL", null);
		db.close();
		
		return numsRowAffected;
	}
	
}
