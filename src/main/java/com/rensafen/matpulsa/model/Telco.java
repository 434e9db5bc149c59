/*
 * Maps rows of the telco table to objects and holds the static queries around them. It looks
 * telcos up by id (kept in a small LRU cache), by network operator code or by SIM carrier name,
 * lists active telcos, and applies schema upgrades to the telco columns. Each query opens its own
 * DatabaseHelper, uses the shared columns projection, builds instances through the cursor
 * constructor and closes the database before returning. rankByContacts combines loadActive with
 * countContacts, which queries the phone contacts provider. loadActive also fills the static
 * quoted-name list that countContacts uses for the catch-all telco 0.
 */
package com.rensafen.matpulsa.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.rensafen.matpulsa.DatabaseHelper;
import com.rensafen.matpulsa.MatPulsaApps;
import com.rensafen.matpulsa.adapter.ChartEntry;
import com.splunk.mint.Mint;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class Telco {


	/**
	 * Projection used by every table query here; the cursor constructor fills only the fields
	 * whose column is in it.
	 */
	private final static String[] columns = { "telco_id", "value", "name",
			"isactive", "created", "updated", "isupdatecontact", "color", 
			"networkoperator1", "networkoperator2", "iscdma" };

	/**
	 * Null leaves row order to SQLite, so the first match in the finders is whichever row SQLite
	 * returns first.
	 */
	private final static String orderBy = null;

	public long telcoId = 0;
	private String color = null;
	public String value = null;
	public String name = null;
	public boolean active = true;
	private Integer pendingId = null;
	public Timestamp created = null;
	public Timestamp updated = null;
	public boolean updateContact = true;
	public String networkOperator1 = null;
	public String networkOperator2 = null;
	/**
	 * active, updateContact and cdma default to true; the cursor constructor keeps that default
	 * when the column is absent or NULL.
	 */
	public boolean cdma = true;
	public boolean dirty = false;;

	public static final String cdmaNetworkTypes[] = { "CDMA", "EVDO", "4G LTE" };
	public static final String gsmNetworkTypes[] = { "3G & 2G", "4G LTE" };
	
	private static final String className = Telco.class.getName();
	/**
	 * Expands to (SELECT telco_id FROM telco WHERE ISACTIVE='Y'), a subquery that other SQL can
	 * embed.
	 */
	public static final String activeTelcoIdSubquery = String.format("(SELECT %s FROM %s WHERE ISACTIVE='Y')", "telco_id", "telco");
	/**
	 * Created lazily by findByTelcoId; keys are telco ids as decimal text.
	 */
	private static android.support.v4.util.LruCache<String, Telco> cache = null;
	
	public Telco() {}
	
	public Telco(long telcoId, String value, String name) {
		super();
		this.telcoId = telcoId;
		this.value = value;
		this.name = name;
	}

	/**
	 * Reads whichever columns are present. For the flag columns a NULL value makes equals throw,
	 * the exception is swallowed, and the true default stays.
	 */
	private Telco(Cursor cursor) {
		int index = 0;
		index = cursor.getColumnIndex("telco_id");
		if (index != -1) {
			try {
				this.telcoId = cursor.getInt(index);
			} catch (NullPointerException e) {
			}
		}
		index = cursor.getColumnIndex("value");
		if (index != -1) {
			try {
				this.value = cursor.getString(index);
			} catch (NullPointerException e) {
			}
		}
		index = cursor.getColumnIndex("name");
		if (index != -1) {
			try {
				this.name = cursor.getString(index);
			} catch (NullPointerException e) {
			}
		}
		index = cursor.getColumnIndex("color");
		if (index != -1) {
			try {
				this.color = cursor.getString(index);
			} catch (NullPointerException e) {
			}
		}
		index = cursor.getColumnIndex("isactive");
		if (index != -1) {
			try {
				this.active = cursor.getString(index).equals("Y");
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
		index = cursor.getColumnIndex("isupdatecontact");
		if (index != -1) {
			try {
				this.updateContact = cursor.getString(index).equals("Y");
			} catch (NullPointerException e) {
			}
		}
		index = cursor.getColumnIndex("networkoperator1");
		if (index != -1) {
			try {
				this.networkOperator1 = cursor.getString(index);
			} catch (Exception e) {
			}
		}
		index = cursor.getColumnIndex("networkoperator2");
		if (index != -1) {
			try {
				this.networkOperator2 = cursor.getString(index);
			} catch (Exception e) {
			}
		}		
		index = cursor.getColumnIndex("iscdma");
		if (index != -1) {
			try {
				// upgradeSchema adds iscdma with default 'N', so a row reads as CDMA only where
				// the column holds 'Y'.
				this.cdma = cursor.getString(index).equals("Y");
			} catch (Exception e) {
			}
		}
	}

	@Override
	public String toString() {
		return this.name;
	}

	/**
	 * try to find match by network operator first
	 * if not found, try to match by sim carrier name
	 * 
	 * @return found telco, otherwise null
	 */
	public static Telco findByOperatorOrName(String networkOperator1, String carrierName, String networkOperator2) {
		// Gives up only when all three inputs are null or empty; any one non-empty value lets the
		// search proceed.
		if ( (networkOperator1 == null || networkOperator1.equals("")) &&
			 (networkOperator2 == null || networkOperator2.equals("")) &&
			((carrierName == null || carrierName.equals("")) )) {
			return null;
		}
		
		Telco result = null;
		// First pass: the operator code may match either operator column, and inactive telcos are
		// included.
		if (networkOperator1 != null) {
			DatabaseHelper dbHelper = new DatabaseHelper(MatPulsaApps.getAppContext());
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			Cursor cursor = db.query("telco", columns, String.format("%s=? OR %s=?", "networkoperator1", "networkoperator2"), 
										new String[] { networkOperator1, networkOperator1 }, null, null, orderBy);
	
			if (cursor.moveToFirst()) {
				result = new Telco(cursor);
			} 
			cursor.close();
			db.close();
		}

		// if not found, try match by name		
		if (result == null && carrierName != null) {
			// Any carrier name containing THREE, in any case, is reduced to the text 3 before
			// matching.
			if (carrierName.toUpperCase().contains("THREE")) {
				carrierName = "3";
			}
			
			DatabaseHelper dbHelper = new DatabaseHelper(MatPulsaApps.getAppContext());
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			// Reversed LIKE: the carrier name is the subject and each active telco's lowercased
			// name is the pattern, so a telco matches when its name occurs inside the carrier
			// name; e.g. carrier "abc cell" matches a telco named "ABC".
			Cursor cursor = db.query("telco", columns, "? like '%' || lower(name) || '%' AND isactive='Y'", 
										new String[] { carrierName.toLowerCase() }, null, null, orderBy);
			if (cursor.moveToFirst()) {
				result = new Telco(cursor);
			} 
			cursor.close();
			db.close();
		}		
	
		return result;
	}
	
	
	/**
	 * Comma-separated, single-quoted names of active telcos, e.g. 'A','B'. It is set as a side
	 * effect of loadActive and kept in the static field.
	 */
	private static String telcoNamesCsv = null;

	/**
	 * Retrieve active telcos from DB
	 * @return active telcos, or null if there are none
	 */
	private static List<Object> loadActive(Context context) {
		// Stays null when no active row exists, so callers get null rather than an empty list.
		List<Object> result = null;

		DatabaseHelper dbHelper = new DatabaseHelper(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query("telco", columns, "isactive=?", new String[] { "Y" }, null, null, orderBy);
		List<Object> names = new ArrayList<Object>();
		List<Object> records = new ArrayList<Object>();

		if (cursor.moveToFirst())  {
			result = records;			
			while (!cursor.isAfterLast()) {
				Telco telco = new Telco(cursor);
				records.add(telco);
				// Each name is wrapped in single quotes so the joined text can sit inside an SQL
				// IN (...) list.
				names.add("'" + telco.name + "'");
				cursor.moveToNext();
			}
			
			// Refreshed only when at least one active telco exists; otherwise the previous value
			// is kept.
			telcoNamesCsv = TextUtils.join(",", names);
		} 
		cursor.close();
		db.close();
		
		return result;
	}	
	
	private static String getTelcoNames(Context context) {
		// Loads once, and the stored list is reused after that even if the active set changes. If
		// no telco is active it stays null and every call queries again.
		if (telcoNamesCsv == null) {
			loadActive(context);
		}
		return telcoNamesCsv;
	}

    public static Telco findByTelcoId(String telcoId) {
		if (cache == null) {
			cache = new TelcoCache();
		}
		// A lookup hits only when the caller's string equals the int form used as the key, e.g.
		// "3".
		Telco result = cache.get(telcoId);
		
		if (result == null) {
			DatabaseHelper dbHelper = new DatabaseHelper(MatPulsaApps.getAppContext());
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			Cursor cursor = db.query("telco", columns,
					"telco_id" + "=?", new String[] { telcoId }, null, null,
					orderBy);
			if (cursor.moveToFirst()) {
				result = new Telco(cursor);
			}
			cursor.close();
			db.close();
			
			// Ids with no row are not cached, so repeated misses query the database each time. The
			// key is the id cast to int, written as decimal text.
			if (result != null) {
				cache.put("" + (int) result.telcoId, result);
			}
		}
		return result;
	}

    /**
     * Applies each block whose threshold exceeds oldVersion, in order; e.g. an upgrade from 10
     * runs the <12, <20, <29 and <31 blocks but not the <9 one. Each block must stay after the one
     * that adds the columns it writes.
     */
    public static void upgradeSchema(SQLiteDatabase db, int oldVersion) {
		Object[][] data = null;

		if (oldVersion < 9) {
			db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s %s DEFAULT %s", 
					"telco", "color", "text", "'000'"));
		}
		
		if (oldVersion < 12) {
			// Assigns a fixed color string to each of telco ids 0 through 9.
			db.execSQL(String.format("UPDATE %s SET color='%s' WHERE %s=%d", "telco", "000000", "telco_id", 0));
			db.execSQL(String.format("UPDATE %s SET color='%s' WHERE %s=%d", "telco", "2eace2", "telco_id", 1));
			db.execSQL(String.format("UPDATE %s SET color='%s' WHERE %s=%d", "telco", "ea516f", "telco_id", 2));
			db.execSQL(String.format("UPDATE %s SET color='%s' WHERE %s=%d", "telco", "f8e208", "telco_id", 3));
			db.execSQL(String.format("UPDATE %s SET color='%s' WHERE %s=%d", "telco", "89b8ff", "telco_id", 4));
			db.execSQL(String.format("UPDATE %s SET color='%s' WHERE %s=%d", "telco", "37ff90", "telco_id", 5));
			db.execSQL(String.format("UPDATE %s SET color='%s' WHERE %s=%d", "telco", "d908f8", "telco_id", 6));
			db.execSQL(String.format("UPDATE %s SET color='%s' WHERE %s=%d", "telco", "002e74", "telco_id", 7));
			db.execSQL(String.format("UPDATE %s SET color='%s' WHERE %s=%d", "telco", "ff5837", "telco_id", 8));
			db.execSQL(String.format("UPDATE %s SET color='%s' WHERE %s=%d", "telco", "197b50", "telco_id", 9));
		}

		if (oldVersion < 20) {
			// Marks telcos 8 and 9 inactive and renames telco 4.
			db.execSQL(String.format("UPDATE %s SET ISACTIVE='N' WHERE %s IN (%s)", "telco", "telco_id", "8,9"));
			db.execSQL(String.format("UPDATE %s SET NAME='%s' WHERE %s = %s", "telco", "SMARTFREN", "telco_id", "4"));
			
		}
		
		if (oldVersion < 29) {
			db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s %s", "telco", "networkoperator1", "text"));
			db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s %s", "telco", "networkoperator2", "text"));
			
			// telco_id, networkoperator1 [, networkoperator2]
			data = new Object[][] { 
					new Object[] { 3, "51001", "51021" }, new Object[] { 2, "51010" },
					new Object[] { 5, "51089" }, new Object[] { 1, "51011" },
					new Object[] { 4, "51009", "51028" }, new Object[] { 6, "51008" } };
			
			// Wraps the operator-code updates in one transaction so they apply together or not at
			// all; endTransaction without setTransactionSuccessful rolls back.
			db.beginTransaction();
			try {
				for (int i = 0; i < data.length; i++) {
					Object[] row = data[i];
					ContentValues values = new ContentValues();
					values.put("networkoperator1", (String) row[1]);
					// Rows with a third element also set networkoperator2; the others leave it
					// NULL.
					if (row.length > 2) {
						values.put("networkoperator2", (String) row[2]);
					}
					db.update("telco", values, "telco_id=?", 
							new String[] { String.valueOf(row[0]) });
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}

		if (oldVersion < 31) {
			// SQLite requires a non-null default when a NOT NULL column is added; existing rows
			// get 'N', and only telco 4 is then switched to 'Y'.
			db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s %s NOT NULL DEFAULT ('N')", 
					"telco", "iscdma", "text"));
			
			db.execSQL(String.format("UPDATE %s SET %s='Y' WHERE %s=%d", 
					"telco", "iscdma", "telco_id", 4));
		}
		
	}

    /**
     * rank telco by the total of contact
     */
    public static SortedMap<Float, List<ChartEntry>> rankByContacts(Context context) {
		// Also refreshes telcoNamesCsv, which countContacts needs for telco 0.
		List<Object> telcos = Telco.loadActive(context);
		// sort in descending order
		SortedMap<Float, List<ChartEntry>> result = new TreeMap<Float, List<ChartEntry>>(Collections.reverseOrder()); 
		List<ChartEntry> telcoRanks = null;
		
		for (Iterator<Object> iterator = telcos.iterator(); iterator.hasNext();) {
			Telco telco = (Telco) iterator.next();
			Float count = telco.countContacts(context);
			// Telcos with zero contacts are left out of the ranking.
			if (count > 0) {
				ChartEntry e = new ChartEntry(telco, count);
				// Telcos with equal counts share one key; e.g. counts 5, 12 and 5 give keys 12
				// then 5, and key 5 holds two entries.
				if (result.containsKey(count)) {
					telcoRanks = result.get(count);
				} else {
					telcoRanks = new ArrayList<ChartEntry>();
				}
				telcoRanks.add(e);
				result.put(count, telcoRanks);
			}
		}

		return result;
	}    

    /**
     * Counts the contacts whose phone label is this telco's name; telco 0 counts
     * the contacts whose label matches no active telco.
     */
    private Float countContacts(Context context) {
    	Cursor cursor = null;
    	Float contactCount = 0f;
    	List<String> list = new ArrayList<String>();
		long startTime;
        
		startTime = System.currentTimeMillis();

		try {
			// Positive ids count contacts whose label equals the name exactly; id 0 or below takes
			// the catch-all branch.
			if ((int) telcoId > 0) {
				// Projecting _count asks the provider for the row count rather than the rows, so
				// the first column of the first row holds the total.
				cursor = context.getContentResolver().query(
						ContactsContract.CommonDataKinds.Phone.CONTENT_URI, 
						new String[] { "_count" }, 
						"data3=?", new String[] { this.name }, null);
			} else {
				// Depends on telcoNamesCsv from loadActive, and also counts contacts whose label
				// is NULL.
				cursor = context.getContentResolver().query(
						ContactsContract.CommonDataKinds.Phone.CONTENT_URI, 
						new String[] { "_count" }, 
						"data3 NOT IN (" + getTelcoNames(context) + ") OR data3 IS NULL", null, null);
			}

			// An empty result leaves the cursor after the last row, so the count stays 0.
			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
				contactCount = contactCount + cursor.getFloat(0);
			}
		} catch (Exception e) {
			// Failures are logged through Mint, and the method returns the count reached so far,
			// normally 0.
			Mint.logEvent("error select first row " + e.getLocalizedMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return contactCount;
	}
    
    /**
     * Returns the highest telco_id in the table, or 0 when the query returns no row.
     */
    public static int getMaxTelcoId(Context context) {
    	int result = 0;
    	DatabaseHelper dbHelper = new DatabaseHelper(context);
    	SQLiteDatabase db= dbHelper.getReadableDatabase();
    	Cursor cursor = db.rawQuery(String.format("select max(%s) from %s", 
    										"telco_id", 
    										"telco"), null);
        if (cursor.moveToNext()) {
        	result = cursor.getInt(0);
        }
        cursor.close();
    	db.close();
    	
		return result;
    }
    
}
