package com.rensafen.matpulsa.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.rensafen.matpulsa.DatabaseHelper;
import com.rensafen.matpulsa.adapter.ChartEntry;
import com.rensafen.matpulsa.utils.DateUtils;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Model for a daily sms summary data
 */
public final class DailySmsSummary {

    /**
     * Summing datacount grouped by telco_id gives the number of messages per telco, and the alias
     * must match the name read in getCountsByTelco.
     */
    private static final String[] summaryColumns = new String[]{"telco_id", "sum(datacount) as countpertelco"};
    /**
     * Index of SmsSummary Id in dailysmssummary table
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
     * flag to indicate if this summary is for incoming sms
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
     * date of the cycle of this summary
     */
    private Timestamp smsDate;
    /**
     * counter for the amount of sms records (cycle) of this summary
     */
    private int dataCount;
    /**
     * Kept only so fromSmsRecord can open a writable database for the summary.
     */
    private Context context;

    /**
     * empty constructor
     */
    private DailySmsSummary(Context context) {
        this.context = context;
    }

    /**
     * DailySmsSummary object constructor with default values
     */
    private DailySmsSummary(Context context, byte unused) {
        // rowId 0 makes fromSmsRecord insert a new row. dataCount starts at 1 for the message that
        // causes the summary to be created.
        this(context);

        //initialize objects with default values
        //when you save the model into db it will be added as
        //a new record in dailysmssummary table and the new rowid will be set to this.rowId

        // summary Id
        this.rowId = 0;

        // default dates
        this.created = new Timestamp(System.currentTimeMillis()); //set it to current time when first created
        this.updated = new Timestamp(System.currentTimeMillis());//set it to current time when first created

        //not incoming by default
        this.isIncoming = false;

        // default sms date of this record
        this.smsDate = DateUtils.toDayTimestamp(System.currentTimeMillis());

        // default counter of number of data of this record
        this.dataCount = 1;
    }

    /**
     * Summary object constructor
     *
     * @param c the Cursor
     */
    private DailySmsSummary(Cursor c, Context context) {
        this(context);

        //summary Id
        int recordIdIndex = c.getColumnIndex("id");
        if (recordIdIndex != -1) {
            try {
                this.rowId = c.getInt(recordIdIndex);
            } catch (NullPointerException e) {

            }
        }

        //cycle date of this summary
        int cycleDateIndex = c.getColumnIndex("smsdate");
        if (cycleDateIndex != -1) {
            try {
                // Only NullPointerException is caught. A non-Timestamp text makes valueOf throw
                // out of the constructor, and findSummary then returns null.
                this.smsDate = Timestamp.valueOf(c.getString(cycleDateIndex));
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

        //incoming or outgoing sms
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

    /**
     * Find today's summary with the given simSerial, telcoId and boolean incoming
     *
     * @param simSerialNo sim serial number of sms
     * @param telcoId id of telco from {@link com.rensafen.matpulsa.model.Telco}
     * @param isIncoming true if incoming, false otherwise
     * @return the summary, or null if it could not be read
     */
    private static DailySmsSummary findSummary(final Context context, final String simSerialNo, final int telcoId, final boolean isIncoming) {
        DailySmsSummary smssummary = null;

        // The lookup is always for today. There is no date parameter, unlike the call summary
        // lookup.
        Timestamp stamp = DateUtils.toDayTimestamp(System.currentTimeMillis());
        DatabaseHelper openHelper = new DatabaseHelper(context);
        SQLiteDatabase database = openHelper.getReadableDatabase();
        Cursor summaryCursor = null;

        try {
            summaryCursor = database.query("dailysmssummary", null,
                    "smsdate=? AND simserialno=? AND telco_id=? AND isincoming=?", new String[]{stamp.toString(), simSerialNo, String.valueOf(telcoId), isIncoming ? "Y" : "N"}, null, null, null);
            if (summaryCursor != null) {
                // Only the first matching row is used. With no match, the constructor throws, the
                // catch swallows it, and null is returned, which makes fromSmsRecord create a new
                // summary.
                summaryCursor.moveToFirst();
                smssummary = new DailySmsSummary(summaryCursor, context);
            }
        } catch (Exception e) {
        } finally {
            if (summaryCursor != null) {
                summaryCursor.close();
            }
            database.close();
        }
        return smssummary;
    }


    /**
     * Delete all {@link com.rensafen.matpulsa.model.DailySmsSummary}s for the given where clause
     *
     * @return number of deleted rows
     */
    public static int deleteWhere(final Context context, final String whereClause, final String[] whereArgs) {

        // A null whereClause deletes every row.
        DatabaseHelper openHelper = new DatabaseHelper(context);
        SQLiteDatabase database = openHelper.getWritableDatabase();
        int numberDeleted = database.delete("dailysmssummary", whereClause, whereArgs);
        database.close();
        return numberDeleted;
    }

    /**
     * Calculated counts per telco for each sms specified by the given parameters
     *
     * @param context context of class that want to call this method
     * @param startDate start date of summary record to retrieve
     * @param endDate endDate of summary records to retrieve
     * @param incoming boolean to check if sms type of incoming or outgoing.
     * @return counts per telco, sorted descending by count
     */
    public static SortedMap<Float, List<ChartEntry>> getCountsByTelco(Context context, Timestamp startDate, Timestamp endDate,
                                                                      boolean incoming) {


        // The reverse comparator puts the largest count first. Telcos with equal counts share one
        // list.
        SortedMap<Float, List<ChartEntry>> telcoCounts = new TreeMap<>(Collections.<Float>reverseOrder()); // used to sort the datavalues descendingly for pie chart purpose
        List<String> selectionList = new ArrayList<>();
        List<String> args = new ArrayList<>();
        // isincoming is always in the filter, so the joined selection is never empty. Unlike the
        // call durations, there is no sim serial filter, so all SIMs are counted together.
        selectionList.add("isincoming=?");
        args.add(incoming ? "Y" : "N");

        if (startDate != null) {
            selectionList.add("smsdate>=?");
            args.add(startDate.toString());
        }

        if (endDate != null) {
            selectionList.add("smsdate<=?");
            args.add(endDate.toString());
        }

        DatabaseHelper openHelper = new DatabaseHelper(context);
        SQLiteDatabase database = openHelper.getReadableDatabase();
        Cursor summaryCursor = database.query("dailysmssummary", summaryColumns, TextUtils.join(" and ", selectionList), args.toArray(new String[0]), "telco_id", null, null);
        // This moves onto the first row. On an empty result it moves past the end and the loop
        // does not run.
        summaryCursor.moveToNext();

        //track other wirelessprovider outside telco1
        Float otherTelco = 0f;
        // Telco id "0" labels the merged entry for counts whose telco id has no Telco.
        Telco othertelco = Telco.findByTelcoId("0"); // this is used as key when data for charting by telco has been looped for other wirelessprovider outside telco1

        if (summaryCursor != null) {
            while (!summaryCursor.isAfterLast()) {
                Float totalCount = summaryCursor.getFloat(
                        summaryCursor.getColumnIndex("countpertelco"));

                // This holds the column index, not the telco id.
                int telcoId = summaryCursor.getColumnIndex("telco_id");

                Telco telco = Telco.findByTelcoId(summaryCursor.getString(telcoId));

                // Counts of zero or less never reach the chart.
                if (totalCount > 0) {

                    List<ChartEntry> entries = telcoCounts.get(totalCount);

                    if (entries == null) {
                        entries = new ArrayList<>();
                    }

                    //check if telco is null, otherwise data is add as other wirelessprovider
                    if (telco != null) {
                        entries.add(new ChartEntry(telco, totalCount));
                        telcoCounts.put(totalCount, entries);
                    } else {
                        // Unknown telcos are merged into one entry. For example, counts 4 and 6
                        // become one entry of 10.
                        otherTelco = otherTelco + totalCount;
                    }
                }

                summaryCursor.moveToNext();
            }
            summaryCursor.close();
        }
        database.close();

        //check if there are additional total for wirelessprovider outside telco1
        if (otherTelco > 0) {
            // If the merged count equals a known telco's count, both share the same list.
            List<ChartEntry> entries = telcoCounts.get(otherTelco);
            if (entries == null) {
                entries = new ArrayList<>();
            }

            entries.add(new ChartEntry(othertelco, otherTelco));
            telcoCounts.put(otherTelco, entries);
        }

        return telcoCounts;
    }

    public static DailySmsSummary fromSmsRecord(SmsLog smsRecord) {
        // Only type 1 counts as incoming. Every other type is counted as outgoing. The call
        // summary instead skips types other than 1 and 2.
        boolean isIncoming = smsRecord.type == 1;
        DailySmsSummary smsSummary = findSummary(smsRecord.context, smsRecord.simSerialNo, smsRecord.telcoId, isIncoming);

        if (smsSummary == null) {

            smsSummary = new DailySmsSummary(smsRecord.context, (byte) 0);
            smsSummary.simSerialNo = smsRecord.simSerialNo;
            smsSummary.telco = smsRecord.telcoName;
            smsSummary.telcoId = smsRecord.telcoId;
            smsSummary.isIncoming = isIncoming;
        } else {
            // A new summary already starts at 1, so only a summary found in the table is
            // incremented.
            smsSummary.dataCount++;
            smsSummary.updated = new Timestamp(System.currentTimeMillis());
        }

        DatabaseHelper helper = new DatabaseHelper(smsSummary.context);
        ContentValues values = new ContentValues();
        // The date text must be the same Timestamp.toString form that findSummary binds, or
        // tomorrow's lookup of today's row fails.
        values.put("smsdate", smsSummary.smsDate.toString());
        values.put("datacount", smsSummary.dataCount);
        values.put("simserialno", smsSummary.simSerialNo);
        values.put("telco", smsSummary.telco);
        values.put("telco_id", smsSummary.telcoId);
        values.put("isincoming", (smsSummary.isIncoming ? "Y" : "N"));
        values.put("created", smsSummary.created.toString());
        values.put("updated", smsSummary.updated.toString());

        SQLiteDatabase db = helper.getWritableDatabase();

        // A positive rowId means the summary was read from the table. Otherwise insert stores the
        // new id, or -1 on failure.
        if (smsSummary.rowId > 0) {
            //update existing, if zero row updated, return without closing
            if (db.update("dailysmssummary", values, "id = ? ", new String[]{Long.toString(smsSummary.rowId)}) <= 0) {
                return smsSummary;
            }
        } else {
            //add new Summary, the new rowid will be set to this.rowId
            smsSummary.rowId = db.insert("dailysmssummary", null, values);
        }

        db.close();

        return smsSummary;
    }


}
