/*
 * Tests the app's background work on a Phone freshly installed with providers for each test:
 * recording of calls, messages and data use by MonitoringService, the hourly alarm, housekeeping,
 * the lookup of unknown prefixes, registration, and window-access reports. A test that needs the
 * server calls server(), which starts an AppServer on port 8765; it is stopped after the test, so
 * any other test sees the app's requests go unanswered. rows() flattens a query of the app's
 * database into one string to compare. monitor() runs the monitoring service once, and alarmFor
 * finds the alarm the app armed.
 */
package com.rensafen.matpulsa.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;

import com.rensafen.matpulsa.MatPulsaApps;
import com.rensafen.matpulsa.Phone;
import com.rensafen.matpulsa.model.WindowAccess;
import com.rensafen.matpulsa.ui.MainActivity;
import com.rensafen.matpulsa.ui.OpeningActivity;
import com.rensafen.matpulsa.utils.DateUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowTrafficStats;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;

import standin.AppServer;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
    private Phone phone;
    private AppServer server;

    @Before
    public void install() throws Exception {
        phone = new Phone().install().providers();
    }

    @After
    public void stopServer() {
        if (server != null)
            server.stop();
    }

    private AppServer server() throws Exception {
        server = new AppServer(8765);
        server.start();
        return server;
    }

    /**
     * Columns are joined by single spaces and each row ends with ';', so rows 1 2 and 3 4 give "1
     * 2;3 4;". A SQL NULL is appended as "null". The database is closed each time.
     */
    private String rows(String sql) {
        SQLiteDatabase db = phone.db();
        Cursor c = db.rawQuery(sql, null);
        StringBuilder rows = new StringBuilder();
        while (c.moveToNext()) {
            for (int i = 0; i < c.getColumnCount(); i++)
                rows.append(i == 0 ? "" : " ").append(c.getString(i));
            rows.append(';');
        }
        c.close();
        db.close();
        return rows.toString();
    }

    private void monitor() throws Exception {
        phone.runService(new Intent(phone.app, MonitoringService.class));
    }

    // The alarm the app armed last for the receiver.
    private ShadowAlarmManager.ScheduledAlarm alarmFor(Class<?> receiver) {
        // The last matching alarm wins. Every scheduled alarm must carry a PendingIntent with an
        // explicit component here.
        ShadowAlarmManager.ScheduledAlarm found = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(phone.app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName()))
                found = alarm;
        }
        return found;
    }

    @Test
    public void monitoringRecordsNewCallsAndMessagesOnceWithTelcoAndSim() throws Exception {
        // Types 1 and 2 are the call log's incoming and outgoing types; they show up as Y and N in
        // the daily summary.
        phone.addCall("+6281298765432", 1, 120, 0);
        phone.addCall("0857-1234-5678", 2, 30, 0);
        phone.addCall("0999 1234", 2, 15, 0);
        phone.addCall("+6281298765432", 1, 60, 60 * 24 * 2);
        phone.addSms("081298765432", 2, 0);
        phone.addSms("+6285712345678", 1, 0);
        // Two passes over the same logs must still leave each call and message recorded once.
        monitor();
        monitor();
        // The call with the large fourth argument is absent; a number with no known prefix gets
        // telco_id 0 and OTHER.
        assertEquals("1 2 TELKOMSEL 8962100012345678901;2 3 INDOSAT 8962100012345678901;3 0 OTHER 8962100012345678901;",
                rows("SELECT call_id, telco_id, telco, simserialno FROM calllog ORDER BY call_id"));
        String today = DateUtils.toDayTimestamp(System.currentTimeMillis()).toString();
        assertEquals(today + " Y 2 120 1;" + today + " N 3 30 1;" + today + " N 0 15 1;",
                rows("SELECT calldate, isincoming, telco_id, durationtotal, datacount FROM dailycallsummary ORDER BY id"));
        assertEquals("N 2 1;Y 3 1;", rows("SELECT isincoming, telco_id, datacount FROM dailysmssummary ORDER BY id"));
        assertEquals("2", rows("SELECT count(*) FROM smslog").replace(";", ""));
    }

    @Test
    public void dataUseIsCreditedToTheHourConnectionSimAndNetworkType() throws Exception {
        // Type 0 in datasummary is mobile and type 1 is WIFI, matching the two ConnectivityManager
        // constants used here.
        phone.network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, "internet");
        ShadowTrafficStats.setMobileRxBytes(1000);
        ShadowTrafficStats.setMobileTxBytes(100);
        ShadowTrafficStats.setTotalRxBytes(5000);
        ShadowTrafficStats.setTotalTxBytes(500);
        // Trace: the first pass credits 1000/100 and the second adds the change, 600/50, which
        // gives the 1600 150 asserted below.
        monitor();
        ShadowTrafficStats.setMobileRxBytes(1600);
        ShadowTrafficStats.setMobileTxBytes(150);
        ShadowTrafficStats.setTotalRxBytes(5600);
        ShadowTrafficStats.setTotalTxBytes(550);
        monitor();
        String hour = DateUtils.toTimestamp(System.currentTimeMillis()).toString();
        assertEquals(hour + " 0 8962100012345678901 4G LTE 1600 150;",
                rows("SELECT date, type, simserialno, networktype, rxbytes, txbytes FROM datasummary"));

        phone.network(ConnectivityManager.TYPE_WIFI, 0, null);
        ShadowTrafficStats.setTotalRxBytes(9600);
        // On WIFI only the total grows, 5600 to 9600, and the mobile counters stay the same, so
        // 4000 rx and 0 tx go to type 1.
        monitor();
        assertEquals("4000 0", rows("SELECT rxbytes, txbytes FROM datasummary WHERE type=1").replace(";", ""));

        // A reboot restarts the counters: what they show since is credited, less the mobile part.
        ShadowTrafficStats.setMobileRxBytes(200);
        ShadowTrafficStats.setMobileTxBytes(20);
        ShadowTrafficStats.setTotalRxBytes(700);
        ShadowTrafficStats.setTotalTxBytes(70);
        monitor();
        assertEquals("4500 50", rows("SELECT rxbytes, txbytes FROM datasummary WHERE type=1").replace(";", ""));
        assertEquals("4G LTE", DataNetworkStateListener.describeNetworkType(TelephonyManager.NETWORK_TYPE_LTE));
        assertEquals("EVDO", DataNetworkStateListener.describeNetworkType(TelephonyManager.NETWORK_TYPE_EVDO_A));
        assertEquals("CDMA", DataNetworkStateListener.describeNetworkType(TelephonyManager.NETWORK_TYPE_1xRTT));
        assertEquals("3G & 2G", DataNetworkStateListener.describeNetworkType(TelephonyManager.NETWORK_TYPE_HSDPA));
    }

    @Test
    public void hourlyAlarmRunsMonitoringAndArmsItselfForTheNextHour() {
        // The receiver starts MonitoringService and re-arms itself for the start of the next hour;
        // for example, a run at 10:25 arms 11:00.
        new AlarmReceiver().onReceive(phone.app, new Intent());
        assertEquals(MonitoringService.class.getName(), shadowOf(phone.app).getNextStartedService().getComponent().getClassName());
        assertEquals(DateUtils.startOfHour(System.currentTimeMillis()).getTime() + 3600000L, alarmFor(AlarmReceiver.class).getTriggerAtMs());
    }

    @Test
    public void housekeepingDropsOldRowsAndSentReportsAndLabelsContacts() {
        long now = System.currentTimeMillis();
        // Of the two rows below, the one a day before oldestShown must be deleted and the one at
        // oldestShown kept.
        Timestamp oldest = HousekeepingAlarmReceiver.oldestShown(now);
        SQLiteDatabase db = phone.db();
        for (Timestamp day : new Timestamp[] { new Timestamp(oldest.getTime() - 86400000L), oldest }) {
            ContentValues v = new ContentValues();
            v.put("calldate", day.toString());
            db.insert("dailycallsummary", null, v);
        }
        db.close();
        // One report is marked sent and one is unsent; housekeeping must drop only the sent one.
        WindowAccess sent = new WindowAccess("HOME");
        sent.sent = new Timestamp(now);
        sent.save(phone.app);
        new WindowAccess("DATA").save(phone.app);
        phone.addContact(1, "Budi", "0812-9876-5432");
        phone.addContact(2, "Dewi", "+62 877 1234 5678");

        new HousekeepingAlarmReceiver().onReceive(phone.app, new Intent());
        assertEquals(oldest + ";", rows("SELECT calldate FROM dailycallsummary"));
        assertEquals(1, WindowAccess.loadUnsent(phone.app).size());
        assertEquals("0", rows("SELECT count(*) FROM windowaccess WHERE sent IS NOT NULL").replace(";", ""));
        // Sorted by raw contact id, so the first row is the first contact, labelled with its
        // operator and 0 in data2; the second has an unknown prefix and gets no label.
        Cursor c = phone.app.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[] { "data2", "data3" }, null, null, "name_raw_contact_id");
        c.moveToFirst();
        assertEquals("0 TELKOMSEL", c.getString(0) + " " + c.getString(1));
        c.moveToNext();
        assertNull(c.getString(1));
        c.close();
        // The second contact's unknown prefix is handed to UnknownPrefixService to look up.
        Intent lookup = shadowOf(phone.app).getNextStartedService();
        assertEquals(UnknownPrefixService.class.getName(), lookup.getComponent().getClassName());
        assertEquals(Arrays.asList("62877"), lookup.getStringArrayListExtra("prefixes"));
    }

    @Test
    public void unknownPrefixesAreAskedOnceAndKept() throws Exception {
        server();
        Intent intent = new Intent(phone.app, UnknownPrefixService.class)
                .putStringArrayListExtra("prefixes", new ArrayList<String>(Arrays.asList("62877", "62870")));
        phone.runService(intent);
        // Both prefixes are stored after the lookup: the one the server recognised gets its telco
        // id, and the other is kept with -1.
        assertEquals("62870 -1;62877 1;", rows("SELECT prefix, telco_id FROM prefix WHERE prefix IN ('62877','62870') ORDER BY prefix"));
    }

    @Test
    public void registrationStoresThePhoneIdAndTheNextStartOpensTheMainScreen() throws Exception {
        // No server is running yet, so registration fails. It stores no phone id, sets
        // VolleyRequestMultiplier to 1 and re-arms itself at least 55 seconds later.
        new RegistrationAlarmReceiver().onReceive(phone.app, new Intent());
        phone.waitForServer(5000);
        assertFalse(MatPulsaApps.hasPhoneId());
        assertEquals(1, phone.app.getSharedPreferences("MatPulsaPrefs", 0).getInt("VolleyRequestMultiplier", 0));
        assertTrue(alarmFor(RegistrationAlarmReceiver.class).getTriggerAtMs() >= System.currentTimeMillis() + 55000L);

        server();
        new RegistrationAlarmReceiver().onReceive(phone.app, new Intent());
        phone.waitForServer(5000);
        assertTrue(MatPulsaApps.hasPhoneId());
        // A third run with the id already stored leaves the stored DeviceInfo id at 1.
        new RegistrationAlarmReceiver().onReceive(phone.app, new Intent());
        phone.waitForServer(5000);
        assertEquals(1, com.rensafen.matpulsa.model.DeviceInfo.load(phone.app).id);

        // With a phone id stored, the splash goes straight to MainActivity.
        Robolectric.buildActivity(OpeningActivity.class).setup();
        phone.settle();
        assertEquals(MainActivity.class.getName(), shadowOf(phone.app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aDualSimPhoneWithoutAPlainDeviceIdKeepsItsPhoneId() throws Exception {
        // The plain device id is null; a device id is given only for slot 1 below, and
        // registration must still store id 1.
        phone = new Phone(Phone.SIM_SERIAL, "51010", "Telkomsel", "+6281234567890", "510101234567890", null);
        shadowOf(phone.app.getSystemService(TelephonyManager.class)).setDeviceId(1, "356938035643817");
        phone.install();
        server();
        new RegistrationAlarmReceiver().onReceive(phone.app, new Intent());
        phone.waitForServer(5000);
        assertEquals(1, com.rensafen.matpulsa.model.DeviceInfo.load(phone.app).id);
    }

    @Test
    public void windowAccessReportIsPostedAndMarkedSent() throws Exception {
        // The lower-case "home" must appear in the report under the key HOME.
        new WindowAccess("home").save(phone.app);
        new WindowAccess("DATA").save(phone.app);
        server();
        new WindowAccessAlarmReceiver().onReceive(phone.app, new Intent());
        phone.waitForServer(5000);
        assertEquals(0, WindowAccess.loadUnsent(phone.app).size());
        assertEquals(1, server.reports.size());
        assertTrue(server.reports.get(0), server.reports.get(0).contains("\"HOME\":[\""));
        assertNotNull(server.reports.get(0));
    }
}
