/*
 * Persists per-message log rows in the smslog table. A new instance gets its creation time and
 * status -1, the caller fills it in, and save() writes it: an insert when no row id is held,
 * otherwise an update by smslog_id. findBySmsAndIndex reads one row back through the cursor
 * constructor, which copies only the columns present, and then attaches the Context that a later
 * save() needs. Booleans are stored as 'Y'/'N' text and timestamps as Timestamp.toString() text,
 * so reading and writing must agree on those formats.
 */
package com.rensafen.matpulsa.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rensafen.matpulsa.DatabaseHelper;

import java.sql.Timestamp;

public final class SmsLog {
	
    /**
     * Row id in smslog; 0 or less marks an unsaved record, and save() replaces it with the id
     * returned by insert.
     */
    private long smsLogId;
    public int smsId;
    public int smsIndex;    
    private boolean processed = false;
    private Timestamp created = null;
    private Timestamp updated = null;
    public int telcoId;
    public String telcoName = null;    
    public String address;
    public String simSerialNo;
    public int status;
    public int type;
    /**
     * Needed by save() to open the database; the cursor constructor leaves it null, so
     * findBySmsAndIndex sets it afterwards.
     */
    public Context context;
 
    public SmsLog (Context context) {
    	this.context = context;
    	if (this.smsLogId <= 0) {
    		created = new Timestamp(System.currentTimeMillis());
    		updated = new Timestamp(System.currentTimeMillis());
    		status = -1;
    		type = 0;
    		processed = false;
    		smsLogId = 0;
    		smsId = 0;
    		smsIndex = 0;
    	}
    }
    
    /**
     * Copies each column the cursor exposes; getColumnIndex returns -1 for absent columns, which
     * then keep their field defaults. The cursor must already be positioned on a row.
     */
    private SmsLog (Cursor cursor) {
    	int index = 0;
		index = cursor.getColumnIndex("smslog_id");
        if (index != -1 ) {
            try {
            	this.smsLogId = cursor.getInt(index);
			} catch (NullPointerException e) {}
		}
		index = cursor.getColumnIndex("sms_id");
        if (index != -1 ) {
            try {
            	this.smsId = cursor.getInt(index);
			} catch (NullPointerException e) {}
		}
		index = cursor.getColumnIndex("smsindex");
        if (index != -1 ) {
            try {
            	this.smsIndex = cursor.getInt(index);
			} catch (NullPointerException e) {}
		}		
		index = cursor.getColumnIndex("address");
        if (index != -1 ) {
            try {
            	this.address = cursor.getString(index);
			} catch (NullPointerException e) {}
		}
		index = cursor.getColumnIndex("simserialno");
        if (index != -1 ) {
            try {
            	this.simSerialNo = cursor.getString(index);
			} catch (NullPointerException e) {}
		}
		index = cursor.getColumnIndex("telco");
        if (index != -1 ) {
            try {
            	this.telcoName = cursor.getString(index);
			} catch (NullPointerException e) {}
		}		
		index = cursor.getColumnIndex("telco_id");
        if (index != -1 ) {
            try {
            	this.telcoId = cursor.getInt(index);
			} catch (NullPointerException e) {}
		}		
		index = cursor.getColumnIndex("type");
        if (index != -1 ) {
            try {
            	this.type = cursor.getInt(index);
			} catch (NullPointerException e) {}
		}
		index = cursor.getColumnIndex("status");
        if (index != -1 ) {
            try {
            	this.status = cursor.getInt(index);
			} catch (NullPointerException e) {}
		}
		// Only the exact text 'Y' counts as processed; a NULL column makes equals throw
		// NullPointerException, which is swallowed, leaving processed false.
		index = cursor.getColumnIndex("isprocessed");
        if (index != -1 ) {
            try{
            	this.processed = cursor.getString(index).equals("Y");
            } catch (NullPointerException e) {}
		}
		// Expects the yyyy-mm-dd hh:mm:ss[.f] text that save() writes; unparsable or NULL values
		// leave created null.
		index = cursor.getColumnIndex("created");
        if (index != -1 ) {
            try{
            	this.created = Timestamp.valueOf(cursor.getString(index));
            } catch (Exception e) {}
		}
		index = cursor.getColumnIndex("updated");
        if (index != -1 ) {
            try{
            	this.updated = Timestamp.valueOf(cursor.getString(index));
            } catch (Exception e) {}
		}
    }
 
     /**
     * Update/Insert smslog record 
     * 
     * @return boolean true if success, false otherwise 
     */
	public boolean save() {
		boolean result = false;
		// Decided before the write, since a successful insert overwrites smsLogId with the new
		// positive row id.
		boolean newRecord = this.smsLogId <= 0;
		// Stored as the literal UNKNOWN so the column never receives a null serial number.
		if (this.simSerialNo == null) {
			this.simSerialNo = "UNKNOWN";
		}
		
		DatabaseHelper dbHelper = new DatabaseHelper(context); 
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		try {
			ContentValues values = new ContentValues();
			values.put("created", this.created.toString());
			// updated is refreshed on every save, on both the insert and the update path.
			this.updated = new Timestamp(System.currentTimeMillis());
			values.put("updated", this.updated.toString());
			values.put("isprocessed", this.processed ? "Y" :  "N");
			values.put("telco", this.telcoName);
			values.put("smsindex", this.smsIndex);
			values.put("simserialno", this.simSerialNo);
			values.put("telco_id", this.telcoId);
			values.put("address", this.address);
			values.put("type", this.type);
			values.put("status", this.status);
			values.put("sms_id", this.smsId);
			
			if (newRecord) {
				this.smsLogId = db.insert("smslog", null, values);
				// SQLiteDatabase.insert returns -1 on failure, and that value is also left in
				// smsLogId.
				result = this.smsLogId != -1;
			} else {
				// update returns the number of rows changed; 0 means no row had this id, which is
				// reported as failure.
				int insertId = db.update("smslog", values, "smslog_id = ? ",
						new String[] { Long.toString(this.smsLogId) });
				if (insertId <= 0)
					result = false;
				else
					result = true;
			}
		} finally {
			// The helper and connection are opened for each call and closed here even if building
			// the values throws.
			db.close();
		}
		return result;
	}	
	
	/**
	 * Returns the log for one (smsId, smsIndex) pair, or null when the lookup fails. With no
	 * matching row the cursor has no current row, reading it in the constructor throws, and the
	 * catch below leaves result null. If several rows match, only the first is used.
	 */
	public static SmsLog findBySmsAndIndex(Context context, int smsId, int smsIndex) {
		SmsLog result = null;
		DatabaseHelper dbHelper = new DatabaseHelper(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = null;
		
		try {
			cursor = db.query("smslog", null, "sms_id=? AND smsindex=?", 
								new String[] { String.valueOf(smsId), String.valueOf(smsIndex) }, null, null, null);
			
			if (cursor != null) {
				cursor.moveToFirst();
				result = new SmsLog(cursor);
				// Set after construction because the cursor constructor takes no Context.
				result.context = context;
			}
		} catch (Exception e) { 
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Closed outside the try; the catch swallows every exception, so this line is still
		// reached.
		db.close();
		
		return result;
	}	

}
