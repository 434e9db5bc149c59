/*
 * A SIM card row of the simcard table. It can be built from a cursor, passed through a Parcel, or
 * serialised with Gson using the exposed fields. The static queries open their own database, read
 * rows through the cursor constructor, and close both cursor and database before returning. The
 * telco id is resolved lazily from the operator fields when no positive id is stored, and COLUMNS
 * drives both the query projection and the copy in migrate.
 */
package com.rensafen.matpulsa.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.rensafen.matpulsa.DatabaseHelper;
import com.rensafen.matpulsa.MatPulsaApps;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.splunk.mint.Mint;

import java.sql.Timestamp;
import java.util.ArrayList;

public class SimCard implements Parcelable {
	/**
	 * The cursor constructor reads each field by this array's index, and migrate copies exactly
	 * these columns, so order and spelling matter.
	 */
	private static final String[] COLUMNS = {
		  "simcard_id",
		  "msisdn",
		  "telco_id",
		  "product_id",
		  "isactive",
		  "created",
		  "updated",
		  "slotno",
		  "simserialno",
		  "networkoperator",
		  "networkoperatorname",
		  "isconfirmed",
		  "subsriberid"
	};
	
	@SerializedName("id") @Expose
	public long simcardId = 0;
	@SerializedName("msisdn") @Expose
	public String msisdn = null;
	/**
	 * Read through getTelcoId, which fills it when it is not positive.
	 */
	private int telcoId = 0;
	private int productId = 0;
	private boolean active = true;
	public Timestamp created = null;
	public Timestamp updated = null;
	@SerializedName("slotNo") @Expose
	public int slotNo = 0;
	@SerializedName("simSerialNo") @Expose
	public String simSerialNo = null;
	@SerializedName("networkOperator") @Expose
	public String networkOperator = null;
	@SerializedName("networkOperatorName") @Expose
	public String networkOperatorName = null;
	public String subscriberId = null;
	private boolean confirmed = false;

	/**
	 * Each column is looked up by name. A column missing from the cursor (index -1) leaves its
	 * field at the default, and a null value that makes a call throw is caught, so the field also
	 * keeps its default.
	 */
	private SimCard(Cursor c) {
		int index;
		
		index = c.getColumnIndex(COLUMNS[0]);
		if (index != -1) {
			try {
				this.simcardId = c.getInt(index);
			}
			catch (NullPointerException npe) {}
		}
		index = c.getColumnIndex(COLUMNS[1]);
		if (index != -1) {
			try {
				this.msisdn = c.getString(index);
			}
			catch (NullPointerException npe) {}
		}
		index = c.getColumnIndex(COLUMNS[2]);
		if (index != -1) {
			try {
				this.telcoId = c.getInt(index);
			}
			catch (NullPointerException npe) {}
		}
		index = c.getColumnIndex(COLUMNS[3]);
		if (index != -1) {
			try {
				this.productId = c.getInt(index);
			}
			catch (NullPointerException npe) {}
		}
		index = c.getColumnIndex(COLUMNS[4]);
		if (index != -1) {
			try {
				// Only the text "Y" counts as active, and any other text sets false. A null value
				// keeps the default true.
				this.active = c.getString(index).equals("Y");
			}
			catch (NullPointerException npe) {}
		}
		index = c.getColumnIndex(COLUMNS[5]);
		if (index != -1) {
			try {
				// Timestamp.valueOf expects the JDBC timestamp text form; a value that fails to
				// parse, or is null, leaves the field null.
				this.created = Timestamp.valueOf(c.getString(index));
			}
			catch (Exception ex) {}
		}
		index = c.getColumnIndex(COLUMNS[6]);
		if (index != -1) {
			try {
				this.updated = Timestamp.valueOf(c.getString(index));
			}
			catch (Exception ex) {}
		}
		index = c.getColumnIndex(COLUMNS[7]);
		if (index != -1) {
			try {
				this.slotNo = c.getInt(index);
			}
			catch (NullPointerException npe) {}
		}
		index = c.getColumnIndex(COLUMNS[8]);
		if (index != -1) {
			try {
				this.simSerialNo = c.getString(index);
			}
			catch (NullPointerException npe) {}
		}
		index = c.getColumnIndex(COLUMNS[9]);
		if (index != -1) {
			try {
				this.networkOperator = c.getString(index);
			}
			catch (NullPointerException npe) {}
		}
		index = c.getColumnIndex(COLUMNS[10]);
		if (index != -1) {
			try {
				this.networkOperatorName = c.getString(index);
			}
			catch (NullPointerException npe) {}
		}
		index = c.getColumnIndex(COLUMNS[11]);
		if (index != -1) {
			try {
				this.confirmed = c.getString(index).equals("Y");
			}
			catch (NullPointerException npe) {}
		}
		index = c.getColumnIndex(COLUMNS[12]);
		if (index != -1) {
			try {
				this.subscriberId = c.getString(index);
			}
			catch (NullPointerException npe) {}
		}
	}
	
	public SimCard() {
		
	}
	
	/**
	 * Reads the fields in exactly the order writeToParcel writes them, so a change to one must be
	 * matched in the other.
	 */
	public SimCard(Parcel in) {
		this.simcardId = in.readLong();
		this.msisdn = in.readString();
		this.telcoId = in.readInt();
		this.productId = in.readInt();
		// Booleans travel as a byte, 1 for true.
		this.active = in.readByte() == 1;
		this.created = (Timestamp) in.readValue(Timestamp.class.getClassLoader());
		this.updated = (Timestamp) in.readValue(Timestamp.class.getClassLoader());
		this.slotNo = in.readInt();
		this.simSerialNo = in.readString();
		this.networkOperator = in.readString();
		this.networkOperatorName = in.readString();
		this.subscriberId = in.readString();
		this.confirmed = in.readByte() == 1;
	}
	
	public final int getTelcoId() {
		// A stored id of zero or less triggers a lookup by operator code, operator name and
		// msisdn. A failed lookup stores -1 and logs through Mint. Because -1 still passes this
		// test, later calls look up and log again.
		if (telcoId <= 0) {
			final Telco telco = Telco.findByOperatorOrName(networkOperator, networkOperatorName, msisdn);
			if (telco != null) {
				telcoId = (int)telco.telcoId;
			}
			else {
				telcoId = -1;
				Mint.logException(new Exception(String.format("cannot find telco id by value: %s, name: %s", networkOperator, networkOperatorName)));
			}
		}
		return telcoId;
	}
	
	@Override
	public String toString() {
		return networkOperator + "-" + msisdn;
	}
	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
            return true;
        } else if (!(obj instanceof SimCard)) {
        	return false;
        } else if (obj.equals(null)) {
			return false;
		}
		else {
			SimCard s = (SimCard)obj;
			// This object's serial, msisdn and operator fields must be non-null here. Both telco ids
			// go through getTelcoId, so either may be resolved by this call.
			return !(slotNo != s.slotNo || !simSerialNo.equals(s.simSerialNo) || !msisdn.equals(s.msisdn) || !networkOperator.equals(s.networkOperator) || !networkOperatorName.equals(s.networkOperatorName) || getTelcoId() != s.getTelcoId());  
		}
	}
	
	/**
	 * Returns a new list of every row whose isactive is "Y"; with no such rows the list is empty.
	 */
	public static ArrayList<SimCard> listActive(Context context) {
	    final DatabaseHelper helper = new DatabaseHelper(context);
	    final SQLiteDatabase db = helper.getReadableDatabase();
	    Cursor c = db.query("simcard", COLUMNS, "isactive=?", new String[] {"Y"}, null, null, null);
	    ArrayList<SimCard> result = new ArrayList<SimCard>();
	    if (c.moveToFirst()) {
	    	while (!c.isAfterLast()) {
	    		result.add(new SimCard(c));
	    		c.moveToNext();
	    	}
	    }
	    else
	    	result = new ArrayList<SimCard>();
	    c.close();
		db.close();
		return result;
	}
	
	public static SimCard findBySerialNo(String serialno) {
		final Context context = MatPulsaApps.getAppContext();
		SQLiteOpenHelper helper = new DatabaseHelper(context);
		SQLiteDatabase db = helper.getReadableDatabase();
		// Rows are ordered by slotno, so when several share a serial the lowest slot is returned;
		// null when none match.
		Cursor c = db.query("simcard", COLUMNS, "simserialno" + "=?", new String[] {serialno}, null, null, "slotno");
		SimCard result = null;
		if (c.moveToFirst()) {
			result = new SimCard(c);
		}
		c.close();
		db.close();
		return result;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.simcardId);
		dest.writeString(this.msisdn);
		dest.writeInt(this.telcoId);
		dest.writeInt(this.productId);
		dest.writeByte((byte)(this.active?1:0));
		dest.writeValue(this.created);
		dest.writeValue(this.updated);
		dest.writeInt(this.slotNo);
		dest.writeString(this.simSerialNo);
		dest.writeString(this.networkOperator);
		dest.writeString(this.networkOperatorName);
		dest.writeString(this.subscriberId);
		dest.writeByte((byte)(this.confirmed?1:0));
	}
	
	/**
	 * Parcelable needs this static CREATOR to rebuild instances from a Parcel.
	 */
	public static final Parcelable.Creator CREATOR = new SimCardCreator();
	
	public static void migrate(SQLiteDatabase db, int oldVersion) {
		// Versions below 11 only lose their rows.
		if (oldVersion < 11) {
			db.execSQL(String.format("DELETE FROM %s", "simcard"));
		}
		else {
			// Versions 11 through 24 gain the subsriberid column, spelled as in COLUMNS and in the
			// cursor lookup.
			if (oldVersion < 25) {
				db.execSQL(String.format(
						"ALTER TABLE %s ADD COLUMN %s %s", 
						"simcard",
						  "subsriberid",
						  "text"));
			}
			else {
				// Version 25 and above is rebuilt: rename, recreate with the new defaults, copy
				// the COLUMNS list across, then drop the renamed copy. The copy needs every
				// COLUMNS entry, including subsriberid and isconfirmed, to exist in the old table.
				db.execSQL(String.format("ALTER TABLE %s RENAME TO tmp_%s", "simcard", "simcard"));
				db.execSQL("CREATE TABLE simcard (" + 
						"simcard_id INTEGER PRIMARY KEY  NOT NULL ," + 
						"msisdn TEXT ," + 
						"telco_id INTEGER NOT NULL ," + 
						"product_id INTEGER ," + 
						"isactive TEXT NOT NULL  DEFAULT ('Y') ," + 
						"created DATETIME NOT NULL  DEFAULT (CURRENT_TIMESTAMP) ," + 
						"updated DATETIME NOT NULL  DEFAULT (CURRENT_TIMESTAMP) ," + 
						"slotno INTEGER NOT NULL  DEFAULT (1) ," + 
						"simserialno TEXT," + 
						"networkoperator TEXT," + 
						"networkoperatorname TEXT," + 
						  "subsriberid TEXT," + 
						"isconfirmed TEXT NOT NULL DEFAULT ('N') )");
				db.execSQL(String.format("INSERT INTO %s (%s) SELECT %s FROM tmp_%s", "simcard", TextUtils.join(",", COLUMNS), TextUtils.join(",", COLUMNS), "simcard"));
				db.execSQL(String.format("DROP TABLE tmp_%s", "simcard"));
			}
		}
	}
}
