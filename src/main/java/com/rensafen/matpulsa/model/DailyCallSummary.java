package com.rensafen.matpulsa.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.CallLog;
import android.text.TextUtils;

import com.rensafen.matpulsa.DatabaseHelper;
import com.rensafen.matpulsa.MatPulsaApps;
import com.rensafen.matpulsa.adapter.ChartEntry;
import com.rensafen.matpulsa.utils.DateUtils;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Model for a daily call summary data
 */
public final class DailyCallSummary {

    /**
     * The alias must match the name read in getDurationsByTelco. Combined with grouping by
     * telco_id, each result row holds one telco's summed duration.
     */
    private static final String[] summaryColumns = new String[]{"telco_id", "sum(durationtotal) as durationpertelco"};
    /**
     * Index of summary Id in dailycallsummary table
     */
    private long rowId;
    /**
     * wireless mobile provider display value.
     */
    private String telco;
    /**
     * sim serial number for this summary
     */
    private String simSerialNo;
    /**
     * flag to indicate if this summary is for incoming calls
     */
    private boolean isIncoming;
    /**
     * creation time of this summary
     */
    private Timestamp created;
    /**
     * latest update time for this summary
     */
    private Timestamp updated;
    /**
     * record telco_id
     */
    private int telcoId;
    /**
     * total duration of calls
     */
    private long durationTotal;
    /**
     * counter for the number of calls of this summary
     */
    private int dataCount;
    /**
     * date of the calls of this summary
     */
    private Timestamp callDate;
    /**
     * Kept only so fromCallLog can open a writable database for the summary.
     */
    private Context context;

    /**
     * empty constructor
     */
    private DailyCallSummary(Context context) {
        this.context = context;
    }

    /**
     * DailyCallSummary object constructor with default values
     */
    private DailyCallSummary(Context context, byte unused) {
        // rowId 0 makes save insert a new row. dataCount starts at 1 because a summary is created
        // for the call being added. callDate is today's day stamp, the same value findSummary
        // matches when it gets no date.
        this(context);

        //initialize objects with default values
        //when you save the model into db it will be added as
        //a new record in dailycallsummary table and the new rowid will be set to this.rowId

        // summary Id
        this.rowId = 0;

        // default dates
        this.created = new Timestamp(System.currentTimeMillis()); //set it to current time when first created
        this.updated = new Timestamp(System.currentTimeMillis());//set it to current time when first created

        //not incoming by default
        this.isIncoming = false;

        // default total duration of this record
        this.durationTotal = 0;

        // default call date of this record
        this.callDate = DateUtils.toDayTimestamp(System.currentTimeMillis());

        // default counter of number of calls of this record
        this.dataCount = 1;
    }

    /**
     * Summary object constructor
     *
     * @param c the Cursor
     */
    private DailyCallSummary(Cursor c, Context context) {
        this(context);

        //summary Id
        int recordIdIndex = c.getColumnIndex("id");
        if (recordIdIndex != -1) {
            try {
                this.rowId = c.getInt(recordIdIndex);
            } catch (NullPointerException e) {

            }
        }

        //call date of this summary
        int cycleDateIndex = c.getColumnIndex("calldate");
        if (cycleDateIndex != -1) {
            try {
                // Only NullPointerException is caught here. A non-Timestamp text makes valueOf
                // throw out of the constructor, and findSummary then returns null.
                this.callDate = Timestamp.valueOf(c.getString(cycleDateIndex));
            } catch (NullPointerException e) {

            }
        }

        //counter of summary created
        int cyclecountIndex = c.getColumnIndex("datacount");
        if (cyclecountIndex != -1) {
            try {
                this.dataCount = c.getInt(cyclecountIndex);
            } catch (NullPointerException e) {

            }
        }

        //sim serial number of this summary
        int simSerialIndex = c.getColumnIndex("simserialno");
        if (simSerialIndex != -1) {
            try {
                this.simSerialNo = c.getString(simSerialIndex);
            } catch (NullPointerException e) {

            }
        }

        //telco value of this summary
        int telcoIndex = c.getColumnIndex("telco");
        if (telcoIndex != -1) {
            try {
                this.telco = c.getString(telcoIndex);
            } catch (NullPointerException e) {

            }
        }

        //telco_id of this summary
        int telcoIdIndex = c.getColumnIndex("telco_id");
        if (telcoIdIndex != -1) {
            try {
                this.telcoId = c.getInt(telcoIdIndex);
            } catch (NullPointerException e) {

            }
        }

        //total duration of this summary
        int durationIndex = c.getColumnIndex("durationtotal");
        if (durationIndex != -1) {
            try {
                this.durationTotal = c.getInt(durationIndex);
            } catch (NullPointerException e) {

            }
        }

        //incoming or outgoing call
        int isIncoming = c.getColumnIndex("isincoming");
        if (isIncoming != -1) {
            try {
                this.isIncoming = c.getString(isIncoming).equals("Y");
            } catch (NullPointerException e) {

            }
        }

        //created date of this summary
        int createdIndex = c.getColumnIndex("created");
        if (createdIndex != -1) {
            try {
                this.created = Timestamp.valueOf(c.getString(createdIndex));
            } catch (Exception e) {

            }
        }

        //updated date of this summary
        int updatedIndex = c.getColumnIndex("updated");
        if (updatedIndex != -1) {
            try {
                this.updated = Timestamp.valueOf(c.getString(updatedIndex));
            } catch (Exception e) {

            }
        }

    }

    private boolean save(final SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        // Dates are stored as Timestamp.toString text and matched with equality in findSummary, so
        // both sides must come from toString. A stamp with zero nanoseconds prints with a trailing
        // ".0", as in "hh:mm:ss.0". The fixed-width yyyy-mm-dd form also lets the >= and <= range
        // filters in getDurationsByTelco compare these texts in time order.
        values.put("calldate", callDate.toString());
        values.put("datacount", dataCount);
        values.put("durationtotal", durationTotal);
        values.put("simserialno", simSerialNo);
        values.put("telco", telco);
        values.put("telco_id", telcoId);
        values.put("isincoming", (isIncoming ? "Y" : "N"));
        values.put("created", created.toString());
        values.put("updated", updated.toString());

        // A positive rowId means the row came from the table or was already inserted.
        if (rowId > 0) {
            //update existing, if zero row updated, return fail
            if (db.update("dailycallsummary", values, "id = ? ", new String[]{Long.toString(rowId)}) <= 0) {
                return false;
            }
        } else {
            //add new Summary, the new rowid will be set to this.rowId
            this.rowId = db.insert("dailycallsummary", null, values);
        }
        return true;
    }

    /**
     * Find a summary with the given call date, sim serial, telco id and direction.
     * Opens (and closes) its own database when inputDb is null; a null cycleDate means today.
     *
     * @return the summary, or null if it could not be read
     */
    private static DailyCallSummary findSummary(final Context context, final SQLiteDatabase inputDb, final Timestamp cycleDate, final String simSerialNo,
                                                final int telcoId, final boolean isIncoming) {
        DailyCallSummary smssummary = null;

        Timestamp cyclestamp = null;

        // A null date means today's day stamp.
        if (cycleDate == null) {
            cyclestamp = DateUtils.toDayTimestamp(System.currentTimeMillis());
        } else {
            cyclestamp = cycleDate;
        }


        boolean needClose = false;
        DatabaseHelper openHelper = null;
        SQLiteDatabase database = null;
        // A database is closed only when it was opened here. A database passed in by the caller,
        // as in upgrade, stays open for the caller's later queries and saves.
        if (inputDb == null) {
            needClose = true;
            openHelper = new DatabaseHelper(context);
            database = openHelper.getReadableDatabase();
        } else {
            needClose = false;
            database = inputDb;
        }
        Cursor summaryCursor = null;

        try {
            // A row matches only if all four values are equal. Direction is stored as "Y" or "N",
            // so the boolean is converted the same way save writes it.
            summaryCursor = database.query("dailycallsummary", null,
                    "calldate=? AND ifnull(simserialno,'')=? AND telco_id=? AND isincoming=?", new String[]{cyclestamp.toString(), simSerialNo == null ? "" : simSerialNo, String.valueOf(telcoId), isIncoming ? "Y" : "N"}, null, null, null);
            if (summaryCursor != null) {
                // Only the first matching row is used. If no row matches, the constructor throws,
                // the catch below swallows it, and the result is null, which callers treat as a
                // request to create a new summary.
                summaryCursor.moveToFirst();
                smssummary = new DailyCallSummary(summaryCursor, context);
            }
        } catch (Exception e) {
        } finally {
            if (summaryCursor != null) {
                summaryCursor.close();
            }
            if (needClose) {
                database.close();
            }
        }
        return smssummary;
    }


    /**
     * Add the given duration to this summary's total, returning then the new total
     */
    private long addDuration(long usedAmount) {
        this.durationTotal += usedAmount;
        return this.durationTotal;
    }

    /**
     * Add number of data for this summary
     */
    private int incrementDataCount() {
        this.dataCount += 1;
        return this.dataCount;
    }

    /**
     * Delete all {@link DailyCallSummary}s for the given where clause
     *
     * @return number of deleted rows
     */
    public static int deleteWhere(final Context context, final String whereClause, final String[] whereArgs) {

        // A null whereClause deletes every summary row.
        DatabaseHelper openHelper = new DatabaseHelper(context);
        SQLiteDatabase database = openHelper.getWritableDatabase();
        int numberDeleted = database.delete("dailycallsummary", whereClause, whereArgs);
        database.close();
        return numberDeleted;
    }

    /**
     * Retrieve total call durations per telco, sorted descending by duration
     */
    public static SortedMap<Float, List<ChartEntry>> getDurationsByTelco(Context context, Timestamp startDate, Timestamp endDate,
                                                                         boolean incoming, String simserialno) {

        // The reverse comparator puts the largest total first. Each key is a total rather than a
        // telco, so telcos with equal totals share one list.
        SortedMap<Float, List<ChartEntry>> telcoDurations = new TreeMap<>(Collections.<Float>reverseOrder()); // used to sort the datavalues descendingly for pie chart purpose
        List<String> selectionList = new ArrayList<String>();
        List<String> args = new ArrayList<String>();
        // isincoming is always part of the filter, so the joined selection is never empty. Null
        // dates or a null sim serial just drop that filter.
        selectionList.add("isincoming=?");
        args.add(incoming ? "Y" : "N");

        if (startDate != null) {
            selectionList.add("calldate>=?");
            args.add(startDate.toString());
        }

        if (endDate != null) {
            selectionList.add("calldate<=?");
            args.add(endDate.toString());
        }

        if (simserialno != null) {
            selectionList.add("simserialno=?");
            args.add(simserialno);
        }

        DatabaseHelper openHelper = new DatabaseHelper(context);
        SQLiteDatabase database = openHelper.getReadableDatabase();
        Cursor summaryCursor;

        summaryCursor = database.query("dailycallsummary", summaryColumns,
                TextUtils.join(" and ", selectionList), args.toArray(new String[0]), "telco_id", null, null);
        // moveToNext moves from before the first row onto the first row. On an empty result it
        // moves past the end, so the loop does not run.
        summaryCursor.moveToNext();
        //track other wirelessprovider outside telco1
        Float otherTelco = 0f;
        // Telco id "0" labels the merged entry for totals whose telco id has no Telco.
        Telco othertelco = Telco.findByTelcoId("0"); // this is used as key when data for charting by telco has been looped for other wirelessprovider outside telco1

        while (!summaryCursor.isAfterLast()) {
            Float totalDuration = summaryCursor.getFloat(
                    summaryCursor.getColumnIndex("durationpertelco"));

            // This holds the column index, not the telco id. The id text is read on the next line.
            int telcoId = summaryCursor.getColumnIndex("telco_id");

            Telco telco = Telco.findByTelcoId(summaryCursor.getString(telcoId));

            // Totals of zero or less never reach the chart.
            if (totalDuration > 0) {
                List<ChartEntry> entries;
                if (telcoDurations.containsKey(totalDuration)) {
                    entries = telcoDurations.get(totalDuration);
                } else {
                    entries = new ArrayList<>();
                }

                if (telco != null) {
                    entries.add(new ChartEntry(telco, totalDuration));
                    telcoDurations.put(totalDuration, entries);
                } else {
                    // Unknown telcos are merged into one entry. For example, unknown telcos with
                    // 30 and 45 become a single entry of 75 under the id "0" telco.
                    otherTelco = otherTelco + totalDuration;
                }
            }

            summaryCursor.moveToNext();
        }

        //add the other provider to chart value if additional telco exist
        if (otherTelco > 0) {
            List<ChartEntry> entries;
            // If the merged total equals a known telco's total, both go into the same list.
            if (telcoDurations.containsKey(otherTelco)) {
                entries = telcoDurations.get(otherTelco);
            } else {
                entries = new ArrayList<>();
            }
            entries.add(new ChartEntry(othertelco, otherTelco));
            telcoDurations.put(otherTelco, entries);
        }

        summaryCursor.close();
        database.close();

        return telcoDurations;
    }


    public static DailyCallSummary fromCallLog(CallLogRecord callLog) {
        DailyCallSummary callSummary = null;
        // Only incoming and outgoing calls are summarised. Any other type returns null without
        // touching the database.
        final boolean isIncoming = callLog.type == CallLog.Calls.INCOMING_TYPE;
        final boolean isOutgoing = callLog.type == CallLog.Calls.OUTGOING_TYPE;

        if (isIncoming || isOutgoing) {

            // The lookup always uses today's bucket, because a null date means today. The call's
            // own created time is not used here, unlike in upgrade.
            callSummary = findSummary(callLog.context, null, null, callLog.simSerialNo, callLog.telcoId, isIncoming);

            if (callSummary == null) {

                callSummary = new DailyCallSummary(callLog.context, (byte) 0);
                callSummary.simSerialNo = callLog.simSerialNo;
                callSummary.telco = callLog.telco;
                callSummary.telcoId = callLog.telcoId;
                callSummary.isIncoming = isIncoming;
            } else {
                // A summary found in the table counts one more call. A new one already starts at
                // 1.
                callSummary.incrementDataCount();
            }
            callSummary.addDuration(callLog.duration);
            DatabaseHelper helper = new DatabaseHelper(callSummary.context);
            SQLiteDatabase db = helper.getWritableDatabase();
            callSummary.save(db);
            db.close();
            return callSummary;
        } else {
            return callSummary;
        }
    }

    /**
     * This runs only for databases older than version 14. It uses the caller's database and does
     * not close it.
     */
    public static void upgrade(final SQLiteDatabase db, final int oldVersion) {
        if (oldVersion < 14) {
            //clear existing summaries and rebuild them from the call log
            db.delete("dailycallsummary", null, null);

            Cursor c = null;
            try {
                c = db.query("calllog", null, null, null, null, null, null);
                c.moveToFirst();
                while (!c.isAfterLast()) {

                    // The context is only carried along. All reads and writes in this loop go
                    // through db.
                    CallLogRecord callLog = new CallLogRecord(c, MatPulsaApps.getAppContext());

                    final boolean isIncoming = callLog.type == CallLog.Calls.INCOMING_TYPE;
                    final boolean isOutgoing = callLog.type == CallLog.Calls.OUTGOING_TYPE;

                    if (isIncoming || isOutgoing) {

                        // Each call goes into the bucket for the day it was created, not the
                        // current day. A record with a null created time throws here and ends the
                        // rebuild.
                        final Timestamp passCycleDate = DateUtils.toDayTimestamp(callLog.created.getTime());

                        DailyCallSummary callSummary = findSummary(callLog.context, db, passCycleDate, callLog.simSerialNo, callLog.telcoId, isIncoming);
                        if (callSummary == null) {
                            callSummary = new DailyCallSummary(callLog.context, (byte) 0);
                            callSummary.simSerialNo = callLog.simSerialNo;
                            callSummary.telco = callLog.telco;
                            callSummary.telcoId = callLog.telcoId;
                            callSummary.isIncoming = isIncoming;
                            // Storing that day means later calls from the same day find this row.
                            callSummary.callDate = passCycleDate;

                        } else {
                            callSummary.incrementDataCount();
                        }

                        callSummary.addDuration(callLog.duration);
                        // The save goes to the same db that findSummary reads. A row inserted for
                        // an earlier call in this loop is therefore found and incremented for
                        // later calls with the same key.
                        callSummary.save(db);

                    }

                    c.moveToNext();
                }

            } catch (Exception e) {
                // the upgrade stops rebuilding on the first unreadable record
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
    }
}
