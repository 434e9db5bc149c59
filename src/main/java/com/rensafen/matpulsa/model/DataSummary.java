/*
 * Records and reports how many bytes the device received and sent, kept as rows of the SQLite
 * table datasummary keyed by date, connection type and, for mobile data, SIM serial and network
 * type. recordUsage reads the active network and hands it to saveSummary, which picks the SIM,
 * loads any matching row through findSummary, measures traffic with getDeviceUsage and
 * getMobileUsage, adds it to the row and updates or inserts it. Both measuring methods keep
 * running totals and last-seen counter baselines in the MatPulsaPrefs preferences, so each call
 * consumes the traffic seen since the one before. getHourlyUsage sums stored rows into 24 hourly
 * buckets, and createOrUpgradeTable builds the schema the other methods query.
 */
package com.rensafen.matpulsa.model;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.text.TextUtils;

import com.rensafen.matpulsa.DatabaseHelper;
import com.rensafen.matpulsa.component.ColumnEntry;
import com.rensafen.matpulsa.service.DataNetworkStateListener;
import com.rensafen.matpulsa.utils.DateUtils;
import com.rensafen.matpulsa.utils.SimInfo;
import com.splunk.mint.Mint;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DataSummary {
    private static final String TAG = DataSummary.class.getSimpleName();

    /**
     * Row id; 0 marks an object not yet stored, and saveSummary updates by id only when it is
     * above 0, otherwise it inserts and keeps the new row id.
     */
    private long id;
    private Timestamp created;
    private Timestamp updated;
    private int type;
    private Timestamp date;
    private String  simSerialNo;
    private long  rxBytes;
    private long  txBytes;
    private String networkType;

    private Context context;

    private DataSummary(Context context) {
        this.context = context;
    }

    /**
     * Builds a fresh, unsaved row with zero byte counts, id 0 and created set to now, so
     * saveSummary will insert it; the date finally kept is the date argument.
     */
    private DataSummary(Context context, Timestamp date,int type,String simSerialNo,String networkType) {
        this(context);

        id= 0;
        created = new Timestamp(System.currentTimeMillis());
        txBytes =0;
        rxBytes =0;
        this.networkType = networkType;
        this.date = DateUtils.toTimestamp(System.currentTimeMillis());
        this.type = type;
        this.date = date;
        this.simSerialNo = simSerialNo;
    }

    /**
     * Fills the fields from the cursor's current row. A column the cursor lacks (index -1) is
     * skipped and leaves its field at the default, so a query with a narrower column list yields a
     * partly filled object.
     */
    private DataSummary(Cursor cc, Context context) {
        this(context);

        int col = cc.getColumnIndex("id");
        if (col != -1) {
            try {
                id = cc.getInt(col);
            } catch (NullPointerException e) {
                // do nothing
            }
        }

        col = cc.getColumnIndex("type");
        if (col != -1) {
            try {
                type = cc.getInt(col);
            } catch (NullPointerException e) {
                // do nothing
            }
        }

        col = cc.getColumnIndex("date");
        if (col != -1) {
            try {
                date = Timestamp.valueOf(cc.getString(col));
            } catch (NullPointerException e) {
                // do nothing
            }
        }

        col = cc.getColumnIndex("simserialno");
        if (col != -1) {
            try {
                simSerialNo = cc.getString(col);
            } catch (NullPointerException e) {
                // do nothing
            }
        }

        col = cc.getColumnIndex("txbytes");
        if (col != -1) {
            try {
                txBytes = cc.getLong(col);
            } catch (NullPointerException e) {
                // do nothing
            }
        }
        col = cc.getColumnIndex("rxbytes");
        if (col != -1) {
            try {
                rxBytes = cc.getLong(col);
            } catch (NullPointerException e) {
                // do nothing
            }
        }

        col = cc.getColumnIndex("created");
        if (col != -1) {
            try {
                created = Timestamp.valueOf(cc.getString(col));
            } catch (Exception e) {
                // do nothing
            }
        }

        col = cc.getColumnIndex("networktype");
        if (col != -1) {
            try {
                networkType = cc.getString(col);
            } catch (Exception e) {
                // do nothing
            }
        }


    }

    /**
     * Returns the first datasummary row whose date text equals the given time passed through
     * DateUtils.toTimestamp and whose type matches, or null when none matches or the query throws;
     * a null dateLong means now.
     */
    private static DataSummary findSummary(Context context, Long dateLong, String simSerialNo,int type,String networkType) {
        Long time = (dateLong == null) ? System.currentTimeMillis() : dateLong;
        List<String> whereClause = new ArrayList<>();
        List<String> whereArgs = new ArrayList<>();
        DataSummary summaryObj = null;

        whereClause.add("date=?");
        whereArgs.add(DateUtils.toTimestamp(time).toString());
        whereClause.add("type=?");
        whereArgs.add(String.valueOf(type));

        // SIM serial and network type narrow the match only for mobile rows with a known SIM; for
        // Wi-Fi, WiMAX or offline rows, and for mobile rows whose SIM could not be picked, date
        // and type alone identify the row.
        if(simSerialNo!=null && type==ConnectivityManager.TYPE_MOBILE){
            whereClause.add("simserialno=?");
            whereArgs.add(String.valueOf(simSerialNo));
            whereClause.add("networktype=?");
            whereArgs.add(networkType);
        }

        SQLiteDatabase db = new DatabaseHelper(context).getReadableDatabase();
        Cursor c = null;
        try {
            c = db.query("datasummary", null, TextUtils.join(" and ", whereClause), whereArgs.toArray(new String[0]), null, null, null);
            // On an empty result moveToNext leaves the cursor after the last row, so isAfterLast
            // is the no-match test; only the first matching row is read.
            c.moveToNext();
            if (!c.isAfterLast()) {
                summaryObj = new DataSummary(c, context);
            }
        } catch (Exception e) {
        } finally {
            if (c != null) {
                c.close();
                c = null;
            }
            db.close();
            db = null;
        }

        return summaryObj;
    }

    /**
     * Stores the traffic since the previous save against the active network's type and returns
     * true in every case. Being synchronized on the class, like saveSummary, two callers cannot
     * interleave their reads and writes of the preference baselines.
     */
    public static synchronized boolean recordUsage(Context context,Timestamp date) {

        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();

        if(networkInfo!=null){
            String networkType = DataNetworkStateListener.describeNetworkType(networkInfo.getSubtype());

            DataSummary.saveSummary(context, networkInfo.getType(), date, networkInfo.getExtraInfo(),networkType);

        } else {
            // With no active network the row gets type -1 and no SIM or network type; saveSummary
            // still advances both traffic baselines but adds nothing to this row, so bytes counted
            // since the last call are stored nowhere.
            DataSummary.saveSummary(context, -1,date,null,null);

        }
        return true;
    }

    public static synchronized boolean recordUsageNow(Context context) {

        return DataSummary.recordUsage(context, DateUtils.toTimestamp(System.currentTimeMillis()));
    }

    /**
     * Adds the traffic measured since the last call to the row for this date, type, SIM and
     * network type, creating it when absent, writes it back and returns it; telcoDetail only
     * matters for choosing among several SIMs.
     */
    public static synchronized DataSummary saveSummary(Context context, int type, Timestamp date,String telcoDetail,String networkType) {

        SimInfo simInfo = SimInfo.getInstance(context);

        String simSerialNo=null;
        // A SIM serial is resolved only for mobile connections with at least one known SIM: a
        // single SIM is taken as is; among several, the first whose lower-cased operator name
        // occurs in telcoDetail, or for which Apn.isApnMatch accepts its telco id, wins. If none
        // matches, simSerialNo stays null.
        if(simInfo.simCards.size()>0 && type==ConnectivityManager.TYPE_MOBILE){
            if(!simInfo.multipleSims){
                simSerialNo = simInfo.simCards.get(0).simSerialNo;
            } else if(simInfo.multipleSims){
                // find SIM to use
                boolean foundSim=false;
                Iterator iter = simInfo.simCards.iterator();
                if(telcoDetail!=null) {
                    String.format("apn %s. connection type #%d",telcoDetail,type);
                }
                while(!foundSim && iter.hasNext()){
                    SimCard s = (SimCard) iter.next();
                    boolean apnMatch = Apn.isApnMatch(s.getTelcoId(),telcoDetail);
                    if((telcoDetail!=null && telcoDetail.contains(s.networkOperatorName.toLowerCase())) || apnMatch){
                        foundSim=true;
                        simSerialNo=s.simSerialNo;
                    }
                }
            }
        }

        DataSummary obj = DataSummary.findSummary(context, Long.valueOf(date.getTime()), simSerialNo,type,networkType);

        long[] deviceTotalTraffic = new long[6];
        long[] mobileTotalTraffic = new long[6];

        // Both readers run on every save, whatever the type, because each advances its own
        // baseline; the Wi-Fi share is the device delta minus the mobile delta from the same
        // moment, so dropping either call would shift traffic into the next save.
        deviceTotalTraffic=getDeviceUsage(context, date.getTime());
        mobileTotalTraffic=getMobileUsage(context,date.getTime());

        if (obj == null) {

            obj = new DataSummary(context, date, type, simSerialNo,networkType);
        }

        // Index 4 and 5 of each array are the rx and tx deltas. Example: if the device rx counter
        // rose by 500 bytes and the mobile one by 100 since the last save, a mobile row gains 100
        // and a Wi-Fi or WiMAX row gains 400; any other type gains nothing.
        if(type==ConnectivityManager.TYPE_MOBILE) {
            obj.addRxBytes(mobileTotalTraffic[4]);
            obj.addTxBytes(mobileTotalTraffic[5]);
        } else if (type==ConnectivityManager.TYPE_WIFI || type==ConnectivityManager.TYPE_WIMAX) {
            obj.addRxBytes(deviceTotalTraffic[4] - mobileTotalTraffic[4]);
            obj.addTxBytes(deviceTotalTraffic[5] - mobileTotalTraffic[5]);
        } else {
            obj.addRxBytes(0);
            obj.addTxBytes(0);
        }


        SQLiteDatabase db = new DatabaseHelper(obj.context).getWritableDatabase();
        ContentValues values = new ContentValues();

        obj.updated = new Timestamp(System.currentTimeMillis());

        values.put("date", obj.date.toString());
        values.put("type", obj.type);
        values.put("simserialno", obj.simSerialNo);
        values.put("rxbytes", obj.rxBytes);
        values.put("txbytes", obj.txBytes);
        values.put("created", obj.created.toString());
        values.put("updated", obj.updated.toString());
        values.put("networktype", obj.networkType);

        int rowsAffected = 0;
        // Rows loaded by findSummary carry their id and are updated in place; new objects are
        // inserted, and the row id insert returns, or -1 on failure, is kept in obj.id.
        if (obj.id > 0) {
            rowsAffected = db.update("datasummary", values, "id = ? ", new String[]{Long.toString(obj.id)});
            if (rowsAffected > 0) {

            }
        } else {
            obj.id = db.insert("datasummary", null, values);
        }

        db.close();
        db = null;

        return obj;
    }

    // Returns {accumulated rx, accumulated tx, current rx, current tx, delta rx, delta tx} for all interfaces
    private static long[] getDeviceUsage(Context context, long time) {

        // The TotalTrafic keys hold the running device totals and the OldTotalTrafic keys the
        // counter values read on the previous call.
        SharedPreferences previousUsage = context.getSharedPreferences("MatPulsaPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = previousUsage.edit();

        long totalRx = TrafficStats.getTotalRxBytes();
        long totalTx = TrafficStats.getTotalTxBytes();
        long oldTotalRx = previousUsage.getLong("OldTotalTraficRx", 0);
        long oldTotalTx = previousUsage.getLong("OldTotalTraficTx", 0);
        long accumulatedRx = previousUsage.getLong("TotalTraficRx", 0);
        long accumulatedTx = previousUsage.getLong("TotalTraficTx", 0);
        // Example: a stored baseline of 5000 and a current total of 5600 give a delta of 600,
        // which is added to the running total, and 5600 becomes the new baseline.
        long deltaRx = totalRx - oldTotalRx;
        long deltaTx = totalTx - oldTotalTx;
        // Counters below their baseline restarted at a reboot, so all they show is new traffic.
        if (deltaRx < 0 || deltaTx < 0) {
            deltaRx = totalRx;
            deltaTx = totalTx;
        }

        // only a non-negative delta is accumulated and stored
        if (deltaRx >= 0 && deltaTx >= 0) {
            // Preferences change only on this path; the totals and the new baselines are committed
            // together so the next call diffs against the counters read here.
            accumulatedRx += deltaRx;
            accumulatedTx += deltaTx;
            editor.putLong("TotalTraficRx", accumulatedRx);
            editor.putLong("TotalTraficTx", accumulatedTx);
            editor.putLong("OldTotalTraficRx", totalRx);
            editor.putLong("OldTotalTraficTx", totalTx);
            editor.commit();
        }

        return new long[]{accumulatedRx, accumulatedTx, totalRx, totalTx, deltaRx, deltaTx};
    }

    // Returns {accumulated rx, accumulated tx, current rx, current tx, delta rx, delta tx} for mobile data
    private static long[] getMobileUsage(Context context, long time) {

        // Same bookkeeping as getDeviceUsage, but on the mobile counters under the Mobile-prefixed
        // preference keys, with results logged through Mint.
        SharedPreferences previousUsage = context.getSharedPreferences("MatPulsaPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = previousUsage.edit();

        long mobileRx = TrafficStats.getMobileRxBytes();
        long mobileTx = TrafficStats.getMobileTxBytes();
        long deltaRx = 0;
        long deltaTx = 0;
        long accumulatedRx;
        long accumulatedTx;

        // Counters reading zero in both directions return the stored totals with zero deltas and
        // leave the baselines untouched, so the next non-zero reading is diffed against the last
        // stored baseline.
        if (mobileRx + mobileTx == 0) {
            accumulatedRx = previousUsage.getLong("MobileTotalTraficRx", 0);
            accumulatedTx = previousUsage.getLong("MobileTotalTraficTx", 0);
        } else {
            long oldMobileRx = previousUsage.getLong("OldMobileTotalTraficRx", 0);
            long oldMobileTx = previousUsage.getLong("OldMobileTotalTraficTx", 0);
            accumulatedRx = previousUsage.getLong("MobileTotalTraficRx", 0);
            accumulatedTx = previousUsage.getLong("MobileTotalTraficTx", 0);
            deltaRx = mobileRx - oldMobileRx;
            deltaTx = mobileTx - oldMobileTx;
            // As in getDeviceUsage, counters below their baseline restarted at a reboot.
            if (deltaRx < 0 || deltaTx < 0) {
                deltaRx = mobileRx;
                deltaTx = mobileTx;
            }

            if (deltaRx >= 0 && deltaTx >= 0) {
                accumulatedRx += deltaRx;
                accumulatedTx += deltaTx;
                editor.putLong("MobileTotalTraficRx", accumulatedRx);
                editor.putLong("MobileTotalTraficTx", accumulatedTx);
                editor.putLong("OldMobileTotalTraficRx", mobileRx);
                editor.putLong("OldMobileTotalTraficTx", mobileTx);
                editor.commit();
            } else {
                // After the reset above the deltas equal the raw counters, so this branch is
                // reached only for negative counter readings; the deltas are zeroed so callers add
                // nothing.
                Mint.logEvent(String.format("negative delta = rx= %d tx= %d", deltaRx, deltaTx));
                deltaRx = 0;
                deltaTx = 0;
            }

            Mint.logEvent("Data Usage Log mobile rx:" + accumulatedRx + ";tx:" + accumulatedTx);
        }

        return new long[]{accumulatedRx, accumulatedTx, mobileRx, mobileTx, deltaRx, deltaTx};
    }

    /**
     * Adds only positive amounts, so zero or a negative Wi-Fi difference leaves the count
     * unchanged; returns the resulting total. addRxBytes follows the same rule for received bytes.
     */
    private long addTxBytes(long bytes){

        if(bytes>0){
            txBytes+=bytes;
        }
        return txBytes;
    }

    private long addRxBytes(long bytes){

        if(bytes>0){
            rxBytes+=bytes;
        }
        return rxBytes;
    }

    /**
     * Returns exactly 24 ColumnEntry items labelled "0" to "23", each holding the bytes summed
     * over stored rows in that hour of day, or zero for hours without rows; isDownload picks rx
     * (true), tx (false) or both (null).
     */
    public static List<ColumnEntry> getHourlyUsage(Context context,Timestamp dateFrom,Timestamp dateTo,Boolean isDownload,String simSerialNo,long typeId,String networkType) {

        List<ColumnEntry> data = new ArrayList<>();
        List<String> whereClause = new ArrayList<>();
        List<String> whereArgs = new ArrayList<>();
        final String byteColumnName = "bytes";

        String columns[] = new String[]{"strftime('%H', date) as hour", (isDownload==null) ? String.format("sum(%s+%s) as %s","rxbytes","txbytes",byteColumnName):(isDownload)? "sum(rxbytes) as "+byteColumnName: "sum(txbytes) as "+byteColumnName};

        String groupBy = "hour";
        String orderBy = groupBy;

        whereClause.add("type=?");
        whereArgs.add(String.valueOf(typeId));

        // Date bounds are optional and inclusive, compared against the stored timestamp text.
        if(dateFrom!=null) {
            whereClause.add("date>=?");
            whereArgs.add(dateFrom.toString());
        }
        if(dateTo!=null){
            whereClause.add("date<=?");
            whereArgs.add(dateTo.toString());
        }

        // For mobile with a SIM serial the SIM filters rows, and network type narrows them further
        // only when given; other types ignore both.
        if(simSerialNo!=null && typeId==ConnectivityManager.TYPE_MOBILE) {
            whereClause.add("simserialno=?");
            whereArgs.add(simSerialNo);
            if(networkType!=null){
                whereClause.add("networktype=?");
                whereArgs.add(networkType);
            }
        }

        SQLiteDatabase db = new DatabaseHelper(context).getReadableDatabase();
        Cursor dataCursor = db.query("datasummary", columns, TextUtils.join(" and ", whereClause), whereArgs.toArray(new String[0]), groupBy, null, orderBy);

        dataCursor.moveToNext();

        int hourSize=24;

        float[] bytesList = new float[hourSize];

        while(!dataCursor.isAfterLast()){
            float hour =dataCursor.getFloat(dataCursor.getColumnIndex("hour"));
            float bytes = dataCursor.getFloat(dataCursor.getColumnIndex("bytes"));

            String formatString = "hour %f bytes %f";
            String.format(formatString, hour, bytes);
            // strftime('%H') yields "00" to "23", read here as a float, so the cast gives the
            // bucket index; for example "13" fills slot 13.
            int hourArrayPosition = (int) hour;

            bytesList[hourArrayPosition]=bytes;
            dataCursor.moveToNext();
        }

        for(int i =0;i<bytesList.length;i++){
            data.add (new ColumnEntry(String.valueOf(i),bytesList[i]));
        }

        dataCursor.close();
        dataCursor=null;
        db.close();

        return data;
    }

    /**
     * Creates datasummary for databases at version 26 or earlier; versions 27 to 29 only gain the
     * networktype column, and later ones are left alone. IF NOT EXISTS keeps the create harmless
     * when the table already exists.
     */
    public static void createOrUpgradeTable(SQLiteDatabase db, int oldVersion) {

        String sqlCreateNewTable = "CREATE TABLE IF NOT EXISTS datasummary" +
                "(id INTEGER PRIMARY KEY  NOT NULL," +
                "created TEXT," +
                "updated TEXT," +
                "simserialno TEXT," +
                "date TEXT," +
                "rxbytes NUMERIC," +
                "txbytes NUMERIC, " +
                "type NUMERIC, " +
                "networktype TEXT" +
                ")";

        if (oldVersion <= 26) {
            db.execSQL(sqlCreateNewTable);
        } else if(oldVersion<=29){
            db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s TEXT", "datasummary","networktype"));
        }
    }

    /**
     * Deletes the datasummary rows matching the caller's clause and arguments and returns how many
     * went; a null clause removes every row.
     */
    public static int deleteSummaries(Context context, String whereClause, String[] whereValues) {

        SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
        int rowsDeleted = db.delete("datasummary", whereClause, whereValues);
        db.close();

        return rowsDeleted;
    }
}
