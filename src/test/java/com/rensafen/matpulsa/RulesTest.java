/*
 * Checks several rules of the app: the date range each filter preset yields, byte and duration
 * formatting, phone-number normalisation and longest-prefix operator lookup, and rebuilding filter
 * cards from stored JSON. Each test drives the real classes directly, and uses Phone only where a
 * lookup needs the installed database.
 */
package com.rensafen.matpulsa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rensafen.matpulsa.actions.SmsUsageAdapter;
import com.rensafen.matpulsa.adapter.BarChartAdapter;
import com.rensafen.matpulsa.adapter.ChartEntry;
import com.rensafen.matpulsa.adapter.DateFilterOption;
import com.rensafen.matpulsa.adapter.DisplayMode;
import com.rensafen.matpulsa.adapter.FilterCard;
import com.rensafen.matpulsa.adapter.FilterTask;
import com.rensafen.matpulsa.model.Telco;
import com.rensafen.matpulsa.model.TelcoPrefix;
import com.rensafen.matpulsa.utils.SizeFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * Computes a range without running any task. FilterTask gets an empty subclass and null
     * collaborators, so computeRange may use only the context and the bundle's filterType.
     */
    private static DateFilterOption range(long filterType) {
        Bundle b = new Bundle();
        b.putLong("filterType", filterType);
        return new FilterTask(RuntimeEnvironment.getApplication(), null, null) {}.computeRange(b);
    }

    @Test
    @Config(instrumentedPackages = "com.rensafen.matpulsa.adapter") // its clock is Robolectric's
    public void dateRangesStartAndEndWhereThePresetsSay() {
        // A Sunday afternoon, where weeks start on Sunday.
        Locale.setDefault(Locale.US);
        SystemClock.setCurrentTimeMillis(Timestamp.valueOf("2026-12-13 14:35:00").getTime());
        // Type 2 starts one day back, rounded up to the whole hour: 14:35 less 24 hours is 14:35
        // the day before, which becomes 15:00. It has no end.
        assertEquals(Timestamp.valueOf("2026-12-12 15:00:00"), range(2).startTime);
        assertNull(range(2).endTime);
        // Type 3 starts at midnight six days back, so today counts as the seventh day.
        assertEquals(Timestamp.valueOf("2026-12-07 00:00:00"), range(3).startTime);
        // Type 5 starts at midnight 29 days back, a 30-day span that includes today.
        assertEquals(Timestamp.valueOf("2026-11-14 00:00:00"), range(5).startTime);

        // Type 4 starts at the same midnight as type 3 but also has an end, the last millisecond
        // of today.
        DateFilterOption week = range(4);
        assertEquals(Timestamp.valueOf("2026-12-07 00:00:00"), week.startTime);
        assertEquals(Timestamp.valueOf("2026-12-13 23:59:59.999"), week.endTime);

        // Type 6 covers the whole previous month, from midnight on its first day to 23:59:59.999
        // on its last, the 30th.
        DateFilterOption lastMonth = range(6);
        assertEquals(Timestamp.valueOf("2026-11-01 00:00:00"), lastMonth.startTime);
        assertEquals(Timestamp.valueOf("2026-11-30 23:59:59.999"), lastMonth.endTime);
    }

    @Test
    public void sizesAndCallTimesAreFormatted() {
        // Values under 1024 keep only their integer part, so 512.7 prints as 512B.
        assertEquals("512B", SizeFormatter.formatBytes(512.7f));
        // 1536 / 1024 = 1.5, so the value is shown in kilobytes.
        assertEquals("1.5K", SizeFormatter.formatBytes(1536f));
        // 2359296 / 1048576 = 2.25, so the value is shown in megabytes with two decimals.
        assertEquals("2.25M", SizeFormatter.formatBytes(2359296f));

        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        Telco telco = new Telco(2, "Telkomsel", "TELKOMSEL");
        // The 90126 passed is the sum of both entries, 90061 + 65.
        BarChartAdapter calls = new BarChartAdapter(parent.getContext(), Arrays.asList(new ChartEntry(telco, 90061f), new ChartEntry(telco, 65f)), 90126f, DisplayMode.TIME);
        // 90061 seconds is 86400 for one day plus 3661, which is 1 h 1 min 1 s.
        assertEquals("1 day 01:01:01", text(calls.getView(0, null, parent)));
        // Under an hour the hours field is dropped and the text starts with a space: 65 seconds is
        // 01:05.
        assertEquals(" 01:05", text(calls.getView(1, null, parent)));
        // DATA mode prints the value as a size, so 1536 gives the same 1.5K as formatBytes.
        BarChartAdapter data = new BarChartAdapter(parent.getContext(), Arrays.asList(new ChartEntry(telco, 1536f)), 1536f, DisplayMode.DATA);
        assertEquals("1.5K", text(data.getView(0, null, parent)));
    }

    private static String text(View row) {
        return ((TextView) row.findViewById(R.id.tvValue)).getText().toString();
    }

    @Test
    public void numbersAreNormalisedAndLookedUpByTheirLongestPrefix() throws Exception {
        // Spaces, dashes and a leading plus are removed, and a leading 0 becomes the given country
        // code, so all three spellings give the same digits.
        assertEquals("6281234", TelcoPrefix.normalizeNumber("+62 812-34", "62"));
        assertEquals("6281234", TelcoPrefix.normalizeNumber("0812-34", "62"));
        assertEquals("6281234", TelcoPrefix.normalizeNumber("6281234", "62"));

        // Installing copies the app's database, including the prefix table these lookups read.
        new Phone().install();
        assertEquals("TELKOMSEL", TelcoPrefix.lookupTelco(RuntimeEnvironment.getApplication(), "0812 3456 789").name);
        // A longer prefix saved for telco 6 wins over the shorter match for the same number.
        new TelcoPrefix(6, "628123").save(RuntimeEnvironment.getApplication());
        assertEquals("AXIS", TelcoPrefix.lookupTelco(RuntimeEnvironment.getApplication(), "+62 812 3456 789").name);
        // A prefix saved without a telco id still matches the number, but the lookup yields no
        // telco.
        new TelcoPrefix("62870").save(RuntimeEnvironment.getApplication());
        assertNull(TelcoPrefix.lookupTelco(RuntimeEnvironment.getApplication(), "0870 1234"));
        // A number that no prefix matches gives null.
        assertNull(TelcoPrefix.lookupTelco(RuntimeEnvironment.getApplication(), "0999 1234"));

        // Telcos are found by name alone or by operator code alone. When all three inputs are
        // empty, nothing matches.
        assertEquals(5, Telco.findByOperatorOrName(null, "THREE", null).telcoId);
        assertEquals(3, Telco.findByOperatorOrName("51021", null, null).telcoId);
        assertNull(Telco.findByOperatorOrName("", "", ""));
    }

    @Test
    public void cardsComeBackFromTheirJson() {
        // The JSON holds one card. Its id becomes the item id, and filterIndex 4 selects the
        // datefilter_last30days title.
        SmsUsageAdapter adapter = new SmsUsageAdapter(RuntimeEnvironment.getApplication(), 1,
                "[{\"id\":3,\"viewType\":1,\"priority\":0,\"filterIndex\":4,\"label\":\"8962\"}]", false);
        FilterCard card = adapter.getCard(0);
        assertEquals(1, adapter.getItemCount());
        assertEquals(3, adapter.getItemId(0));
        assertEquals(0, card.priority);
        assertEquals("8962", card.label);
        assertEquals(R.string.datefilter_last30days, card.getTitleResource());
        // Null JSON still yields exactly one card.
        assertEquals(1, new SmsUsageAdapter(RuntimeEnvironment.getApplication(), 1, null, false).getItemCount());
    }
}
