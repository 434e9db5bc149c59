package com.rensafen.matpulsa.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rensafen.matpulsa.DatabaseHelper;

import java.sql.Timestamp;

/**
 * Model for a record of callLog
 */
public final class CallLogRecord {

    /**
     * Index of CallLogRecord Id in callLog table
     */
    public long callLogId;

    /**
     * mobile number for this call
     */
    public String address;

    /**
     * flag to indicate if this record has been processed
     */
    public boolean isProcessed = false;

    /**
     * date of this call
     */
    public Timestamp created = null;

    /**
     * latest update time for this call record
     */
    public Timestamp updated = null;

    /**
     * serial number of simcard for this call
     */
    public String simSerialNo = null;

    /**
     * record telco of callLog
     */
    public String telco = null;

    /**
     * telco_id of this callLog
     */
    public int telcoId;

    /**
     * duration of this call
     */
    public long duration;

    /**
     * status of this call
     */
    public int status;

    /**
     * call type
     */
    public int type;

    /**
     * call id
     */
    public int callId;

    /**
     * id of the contact
     */
    public long contactId;


    /**
     * Kept so that a summary built from this record can open the database with the same context.
     */
    public Context context;

    /**
     * empty constructor
     */
    private CallLogRecord(Context context) {
        this.context = context;
    }

    /**
     * CallLogRecord object constructor with default values
     */
    public CallLogRecord(Context context, byte unused) {
        // The byte argument only separates this overload from the private one-argument
        // constructor. Its value is ignored.
        this(context);

        //initialize objects with default values

        // record Id
        this.callLogId = 0;

        // default dates
        this.created = new Timestamp(System.currentTimeMillis()); //set it to current time when first created
        // Created and updated come from two separate clock reads, so they can differ by a
        // millisecond.
        this.updated = new Timestamp(System.currentTimeMillis());//set it to current time when first created

        //model is not yet processed initially
        this.isProcessed = false;
        // default duration of this record
        this.duration = 0;
    }

    /**
     * CallLogRecord object constructor
     *
     * @param c the Cursor
     */
    public CallLogRecord(Cursor c, Context context) {
        // A field is read only when the cursor has its column, so a narrower projection leaves the
        // other fields at their Java defaults. These catches take only NullPointerException, so
        // reading from a cursor with no current row throws out of this constructor.
        this(context);

        //call log id
        int recordIdIndex = c.getColumnIndex("calllog_id");
        if (recordIdIndex != -1) {
            try {
                this.callLogId = c.getInt(recordIdIndex);
            } catch (NullPointerException e) {

            }
        }

        //record call Id
        int callIdIndex = c.getColumnIndex("call_id");
        if (callIdIndex != -1) {
            try {
                this.callId = c.getInt(callIdIndex);
            } catch (NullPointerException e) {

            }
        }

        //telco phone number of this record
        int recordNumberIndex = c.getColumnIndex("address");
        if (recordNumberIndex != -1) {
            try {
                this.address = c.getString(recordNumberIndex);
            } catch (NullPointerException e) {

            }
        }

        //telco value of this record
        int telcoIndex = c.getColumnIndex("telco");
        if (telcoIndex != -1) {
            try {
                this.telco = c.getString(telcoIndex);
            } catch (NullPointerException e) {

            }
        }

        //telco_id value of this record
        int telco_idIndex = c.getColumnIndex("telco_id");
        if (telco_idIndex != -1) {
            try {
                this.telcoId = c.getInt(telco_idIndex);
            } catch (NullPointerException e) {

            }
        }

        //contact id of this phonecall
        int contact_id = c.getColumnIndex("contact_id");
        if (contact_id != -1) {
            try {
                this.contactId = c.getInt(contact_id);
            } catch (NullPointerException e) {

            }
        }

        //duration of this phonecall
        int durationIndex = c.getColumnIndex("duration");
        if (durationIndex != -1) {
            try {
                this.duration = c.getInt(durationIndex);
            } catch (NullPointerException e) {

            }
        }

        //type of this phonecall
        int typeIndex = c.getColumnIndex("type");
        if (typeIndex != -1) {
            try {
                this.type = c.getInt(typeIndex);
            } catch (NullPointerException e) {

            }
        }

        //status of this phonecall
        int statusIndex = c.getColumnIndex("status");
        if (statusIndex != -1) {
            try {
                this.status = c.getInt(statusIndex);
            } catch (NullPointerException e) {

            }
        }

        //sim serial number of this phonecall
        int simSerialIndex = c.getColumnIndex("simserialno");
        if (simSerialIndex != -1) {
            try {
                this.simSerialNo = c.getString(simSerialIndex);
            } catch (NullPointerException e) {

            }
        }


        //processed status of this phonecall
        int isprocessedIndex = c.getColumnIndex("isprocessed");
        if (isprocessedIndex != -1) {
            try {
                // Only the exact text "Y" counts as processed. "N", "y" or any other text gives
                // false. A NULL column throws here and the field keeps false.
                this.isProcessed = c.getString(isprocessedIndex).equals("Y");
            } catch (NullPointerException e) {

            }
        }

        //created date of this phonecall
        int createdIndex = c.getColumnIndex("created");
        if (createdIndex != -1) {
            try {
                // The text must be in Timestamp.valueOf form, yyyy-mm-dd hh:mm:ss with an optional
                // fraction. Anything else, or NULL, is swallowed and leaves created null, because
                // this constructor sets no default.
                this.created = Timestamp.valueOf(c.getString(createdIndex));
            } catch (Exception e) {

            }
        }

        //updated date of this phonecall
        int updatedIndex = c.getColumnIndex("updated");
        if (updatedIndex != -1) {
            try {
                this.updated = Timestamp.valueOf(c.getString(updatedIndex));
            } catch (Exception e) {

            }
        }
    }


    /**
     * Get a {@link com.rensafen.matpulsa.model.CallLogRecord} instance for a given call id
     * @return the record, or null if it could not be read
     */
    public static CallLogRecord findByCallId(Context context, long callId) {
        // When several rows share the call id, only the first one is read.
        CallLogRecord callrecord = null;

        DatabaseHelper openHelper = new DatabaseHelper(context);
        SQLiteDatabase database = openHelper.getReadableDatabase();
        Cursor recordCursor = null;

        try {
            recordCursor = database.query("calllog", null,
                    "call_id=?", new String[]{String.valueOf(callId)}, null, null, null);
            if (recordCursor != null) {
                // With no matching row moveToFirst fails and the constructor's first column read
                // throws out of bounds. The catch below turns that into a null result.
                recordCursor.moveToFirst();
                callrecord = new CallLogRecord(recordCursor, context);
            }
        } catch (Exception e) {
        } finally {
            if (recordCursor != null) {
                recordCursor.close();
            }
            database.close();
        }
        return callrecord;
    }


}
