/*
 * Checks DatabaseHelper's upgrade path. The test builds an old-shape database by hand in the file
 * the helper opens and marks it version 13. It then opens the file through DatabaseHelper, which
 * upgrades it to 31. The assertions cover a renamed and a deactivated telco, new tables and
 * columns, data rows that survive, and the daily call summary rebuilt from the call log.
 */
package com.rensafen.matpulsa;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rensafen.matpulsa.utils.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.sql.Timestamp;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    /**
     * Returns the first column of the first row as text. The query must return a row: on an empty
     * result moveToFirst fails and getString throws.
     */
    private static String one(SQLiteDatabase db, String sql) {
        Cursor c = db.rawQuery(sql, null);
        c.moveToFirst();
        String value = c.getString(0);
        c.close();
        return value;
    }

    @Test
    public void upgradesADatabaseOfVersion13To31() {
        // This is the file DatabaseHelper opens, so the helper finds this old database instead of
        // creating a new one.
        String path = RuntimeEnvironment.getApplication().getDatabasePath("matpulsa").getPath();
        // A fresh test app may have no databases directory yet, and openOrCreateDatabase needs
        // one.
        new java.io.File(path).getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
        // One day (86,400,000 ms) back, so the seeded calls fall on the previous day's summary
        // date.
        long yesterday = System.currentTimeMillis() - 86400000L;
        // These are old-shape tables holding only the rows the assertions need: three calls on
        // telco 2 lasting 100, 50 and 70 seconds, a summary row that should be discarded, and a
        // datausage row that should survive.
        for (String sql : new String[] {
                "CREATE TABLE telco (telco_id INTEGER PRIMARY KEY, value TEXT, name TEXT, isactive TEXT DEFAULT 'Y', created TEXT, updated TEXT, isupdatecontact TEXT DEFAULT 'Y', color TEXT DEFAULT '000')",
                "INSERT INTO telco (telco_id, name) VALUES (0,'OTHER'),(1,'XL'),(2,'TELKOMSEL'),(3,'INDOSAT'),(4,'SMART'),(5,'3'),(6,'AXIS'),(7,'ESIA'),(8,'FLEXI'),(9,'STARONE')",
                "CREATE TABLE prefix (prefix_id INTEGER PRIMARY KEY, prefix TEXT, telco_id INTEGER, isactive TEXT DEFAULT 'Y', created DATETIME DEFAULT CURRENT_TIMESTAMP, updated DATETIME DEFAULT CURRENT_TIMESTAMP)",
                "CREATE TABLE simcard (simcard_id INTEGER PRIMARY KEY, msisdn TEXT, telco_id INTEGER, product_id INTEGER, isactive TEXT, created TEXT, updated TEXT, slotno INTEGER, simserialno TEXT, networkoperator TEXT, networkoperatorname TEXT, isconfirmed TEXT)",
                "CREATE TABLE calllog (calllog_id INTEGER PRIMARY KEY, call_id INTEGER, address TEXT, telco TEXT, telco_id INTEGER, contact_id INTEGER, duration INTEGER, type INTEGER, status INTEGER, simserialno TEXT, isprocessed TEXT, created TEXT, updated TEXT)",
                "INSERT INTO calllog (call_id, telco_id, duration, type, simserialno, created) VALUES (1, 2, 100, 1, 'S', '" + new Timestamp(yesterday) + "'), (2, 2, 50, 1, 'S', '" + new Timestamp(yesterday) + "'), (3, 2, 70, 3, 'S', '" + new Timestamp(yesterday) + "')",
                "CREATE TABLE smslog (smslog_id INTEGER PRIMARY KEY, sms_id INTEGER, smsindex INTEGER, address TEXT, simserialno TEXT, telco TEXT, telco_id INTEGER, type INTEGER, status INTEGER, isprocessed TEXT, created TEXT, updated TEXT)",
                "CREATE TABLE dailycallsummary (id INTEGER PRIMARY KEY, calldate TEXT, datacount INTEGER, durationtotal INTEGER, simserialno TEXT, telco TEXT, telco_id INTEGER, isincoming TEXT, created TEXT, updated TEXT)",
                "INSERT INTO dailycallsummary (calldate, durationtotal) VALUES ('stale', 999)",
                "CREATE TABLE dailysmssummary (id INTEGER PRIMARY KEY, smsdate TEXT, datacount INTEGER, simserialno TEXT, telco TEXT, telco_id INTEGER, isincoming TEXT, created TEXT, updated TEXT)",
                "CREATE TABLE dailydatasummary (id INTEGER PRIMARY KEY, created TEXT, updated TEXT, simserialno TEXT, date TEXT, rxbytes NUMERIC, txbytes NUMERIC, type INTEGER)",
                "CREATE TABLE datausage (id INTEGER PRIMARY KEY, uid INTEGER, packagename TEXT, rxbytes NUMERIC, txbytes NUMERIC, trxtime TEXT, type INTEGER, isprocessed TEXT, simserialno TEXT, created TEXT, updated TEXT)",
                "INSERT INTO datausage (uid, packagename, rxbytes) VALUES (10001, 'com.example', 4096)",
                "CREATE TABLE windowaccess (id INTEGER PRIMARY KEY, window TEXT, sent TEXT, created TEXT, updated TEXT)" })
            old.execSQL(sql);
        // Version 13 makes DatabaseHelper run its upgrade instead of creating tables. Closing
        // releases the file before the helper opens it.
        old.setVersion(13);
        old.close();

        // This first getWritableDatabase call performs the whole upgrade from 13 to 31.
        SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        assertEquals(31, db.getVersion());
        // Telco 4 should be renamed, with its new iscdma and networkoperator1 columns filled.
        assertEquals("SMARTFREN|Y|51009", one(db, "SELECT name || '|' || iscdma || '|' || networkoperator1 FROM telco WHERE telco_id=4"));
        assertEquals("N", one(db, "SELECT isactive FROM telco WHERE telco_id=8"));
        // The upgrade creates apnlist and fills it with seven rows.
        assertEquals("7", one(db, "SELECT count(*) FROM apnlist"));
        // A prefix row for 62881 is added and points at telco 4.
        assertEquals("4", one(db, "SELECT telco_id FROM prefix WHERE prefix='62881'"));
        // The datausage row keeps its values, and the new applicationname column is null for it.
        assertEquals("com.example 4096", one(db, "SELECT packagename || ' ' || rxbytes FROM datausage WHERE applicationname IS NULL"));
        // SQLite rejects unknown columns and tables, so this query passes only if subsriberid,
        // packagename and datasummary all exist. The total is 0 because the cross join over the
        // empty simcard has no rows and datasummary is empty.
        assertEquals("0", one(db, "SELECT count(subsriberid) + count(packagename) + (SELECT count(*) FROM datasummary) FROM simcard, dailydatasummary"));
        // The summary is rebuilt from calllog. The two type-1 calls give 100 + 50 = 150 seconds
        // and a count of 2 on yesterday's date, marked Y. The type-3 call's 70 seconds are not
        // counted.
        assertEquals(DateUtils.toDayTimestamp(yesterday) + " 150 2 Y", one(db, "SELECT calldate || ' ' || durationtotal || ' ' || datacount || ' ' || isincoming FROM dailycallsummary"));
        // The stale row holding 999 is gone, leaving only the rebuilt row.
        assertEquals("1", one(db, "SELECT count(*) FROM dailycallsummary"));
        db.close();
    }
}
