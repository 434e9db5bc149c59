/*
 * Tests the four tabs of the main screen using rows written straight into the app's database or
 * the contacts provider. sms() adds a daily message summary for a day some number of days back.
 * tab() opens MainActivity, selects a tab and lets its loading finish. Phone.rows and Phone.onPage
 * then read what the visible page shows.
 */
package com.rensafen.matpulsa.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.rensafen.matpulsa.Phone;
import com.rensafen.matpulsa.R;
import com.rensafen.matpulsa.component.CustomColumnChart;
import com.rensafen.matpulsa.utils.DateUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;


@RunWith(RobolectricTestRunner.class)
public class CardsTest {
    private static final long DAY = 86400000L;
    private Phone phone;

    @Before
    public void install() throws Exception {
        phone = new Phone().install();
    }

    /**
     * Example: daysAgo 2 dates the row at the day timestamp of two days before now.
     */
    private void sms(long daysAgo, String incoming, int telcoId, String telco, int count) {
        SQLiteDatabase db = phone.db();
        ContentValues v = new ContentValues();
        v.put("smsdate", DateUtils.toDayTimestamp(System.currentTimeMillis() - daysAgo * DAY).toString());
        v.put("isincoming", incoming);
        v.put("telco_id", telcoId);
        v.put("telco", telco);
        v.put("datacount", count);
        v.put("simserialno", Phone.SIM_SERIAL);
        db.insert("dailysmssummary", null, v);
        db.close();
    }

    private MainActivity tab(int index) {
        MainActivity main = phone.main();
        main.getActionBar().getTabAt(index).select();
        phone.settle();
        return main;
    }

    @Test
    public void homeRanksOperatorsByContactsCarryingTheirLabel() {
        phone.providers();
        // Contacts carry their operator label in data3; the one with a null label is expected to
        // count as OTHER.
        for (String label : new String[] { "TELKOMSEL", "TELKOMSEL", "INDOSAT", null }) {
            ContentValues v = new ContentValues();
            v.put("data3", label);
            phone.app.getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, v);
        }
        assertEquals(Arrays.asList("TELKOMSEL 2", "OTHER 1", "INDOSAT 1"), Phone.rows(tab(0)));
    }

    @Test
    public void messagesCardTogglesDirectionAndTakesAPickedTimeRange() {
        sms(0, "N", 3, "INDOSAT", 2);
        sms(0, "Y", 2, "TELKOMSEL", 1);
        sms(2, "Y", 2, "TELKOMSEL", 4);
        MainActivity main = tab(1);
        // Only the outgoing row of today is shown at first, so the two-days-old incoming row lies
        // outside the initial range.
        assertEquals(Arrays.asList("INDOSAT 2"), Phone.rows(main));

        Phone.onPage(main, R.id.btnFlow).performClick();
        phone.settle();
        assertEquals("Incoming", ((TextView) Phone.onPage(main, R.id.tvFlow)).getText().toString());
        assertEquals(Arrays.asList("TELKOMSEL 1"), Phone.rows(main));

        Phone.onPage(main, R.id.btnFilter).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        TimerangeActivity timerange = Robolectric.buildActivity(TimerangeActivity.class, pick).setup().get();
        ListView presets = timerange.findViewById(R.id.lvAvgDailyFilter);
        assertEquals(7, presets.getAdapter().getCount());
        // Picks the third of seven presets, then hands its result back to the main screen as the
        // system would.
        presets.performItemClick(null, 2, presets.getAdapter().getItemId(2));
        shadowOf(main).receiveResult(pick, shadowOf(timerange).getResultCode(), shadowOf(timerange).getResultIntent());
        phone.settle();
        assertEquals("Last 7 days", ((TextView) Phone.onPage(main, R.id.tvFilter)).getText().toString());
        // The wider range now takes in both incoming rows: 1 + 4 = 5.
        assertEquals(Arrays.asList("TELKOMSEL 5"), Phone.rows(main));
    }

    @Test
    public void helpStaysDismissedAndProgressShowsWhileLoading() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A progress dialog shows while the tab loads and is closed once settle lets the loading
        // finish.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        phone.settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        Phone.onPage(main, R.id.btnClearHelp).performClick();
        assertEquals(View.GONE, Phone.onPage(main, R.id.chartHelp).getVisibility());
        // A fresh MainActivity also hides the help, so the dismissal is kept beyond the activity
        // that made it.
        assertEquals(View.GONE, Phone.onPage(phone.main(), R.id.chartHelp).getVisibility());
    }

    @Test
    public void callsCardShowsCallTimePerOperatorForTheSim() {
        SQLiteDatabase db = phone.db();
        ContentValues v = new ContentValues();
        v.put("calldate", DateUtils.toDayTimestamp(System.currentTimeMillis()).toString());
        v.put("isincoming", "N");
        v.put("telco_id", 2);
        v.put("durationtotal", 3725);
        v.put("simserialno", Phone.SIM_SERIAL);
        db.insert("dailycallsummary", null, v);
        // The same row under another SIM must not be counted.
        v.put("simserialno", "another SIM");
        db.insert("dailycallsummary", null, v);
        db.close();

        MainActivity main = tab(2);
        assertEquals("Telkomsel", ((TextView) Phone.onPage(main, R.id.spinnerSim).findViewById(R.id.tvDescription)).getText().toString());
        // 3725 seconds is 1 hour, 2 minutes and 5 seconds, shown as 01:02:05.
        assertEquals(Arrays.asList("TELKOMSEL  01:02:05"), Phone.rows(main));
    }

    @Test
    public void dataChartTotalsTheHoursBetweenBeginAndEnd() {
        long day = DateUtils.startOfDay(System.currentTimeMillis()).getTime();
        SQLiteDatabase db = phone.db();
        // Hours 2 and 20 get 2000 and 20000 rx and 2 and 20 tx, so both directions total 22022.
        for (int hour : new int[] { 2, 20 }) {
            ContentValues v = new ContentValues();
            v.put("date", DateUtils.toTimestamp(day + hour * 3600000L).toString());
            v.put("type", 0);
            v.put("simserialno", Phone.SIM_SERIAL);
            v.put("networktype", "3G & 2G");
            v.put("rxbytes", hour * 1000);
            v.put("txbytes", hour);
            db.insert("datasummary", null, v);
        }
        db.close();

        MainActivity main = tab(3);
        CustomColumnChart chart = Phone.onPage(main, R.id.chart_custom);
        assertEquals(22022f, chart.selectedTotal, 0f);
        // Drawing the chart once before the drags below.
        chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)));

        View end = chart.getChildAt(3);
        // Moving End left by half the chart's width leaves only hour 2: 2000 + 2 = 2002.
        drag(end, end.getX() - chart.getWidth() / 2f);
        assertEquals(2002f, chart.selectedTotal, 0f);

        // Begin dragged past End, halfway over the bar of hour 20: crossed handles total the bars
        // wholly outside them, so hour 20 no longer counts.
        View bars = chart.getChildAt(0);
        // One slot per hour, so the target is halfway across hour 20's bar; for example, with a 30
        // px slot, 600 + 12.5 px past the bars' left edge.
        int slot = bars.getWidth() / 24;
        drag(chart.getChildAt(2), bars.getLeft() + 20 * slot + (slot - 5) / 2f);
        assertEquals(2002f, chart.selectedTotal, 0f);

        Phone.onPage(main, R.id.btnFlow).performClick();
        phone.settle();
        assertEquals("Download", ((TextView) Phone.onPage(main, R.id.tvFlow)).getText().toString());
        // Download counts only rx: 2000 + 20000 = 22000.
        assertEquals(22000f, chart.selectedTotal, 0f);
    }

    private static void drag(View handle, float toX) {
        // All three events share one timestamp and y = 10, starting 1 px inside the handle's left
        // edge and ending 1 px past toX.
        float x = handle.getX() + 1;
        long t = System.currentTimeMillis();
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, toX + 1, 10, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, toX + 1, 10, 0));
    }

    @Test
    public void dataDetailCardKeepsItsPickedSimAndNetworkTypeOnTheNextScreen() {
        // The first screen picks the second SIM entry on the data tab and is then destroyed; a new
        // MainActivity must show that entry still selected.
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        phone.settle();
        first.get().getActionBar().getTabAt(3).select();
        phone.settle();
        ((Spinner) Phone.onPage(first.get(), R.id.spinnerSim)).setSelection(1);
        phone.settle();
        first.pause().stop().destroy();

        Spinner sims = Phone.onPage(tab(3), R.id.spinnerSim);
        assertEquals(Phone.SIM_SERIAL + "|4G LTE", sims.getSelectedItem());
    }
}
