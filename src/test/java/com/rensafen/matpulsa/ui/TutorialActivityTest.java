/*
 * Robolectric test that walks the tutorial pages with Next and Back. It checks the label against
 * tutorString_array and that the container holds one page view at a time. On the last page Back is
 * visible and Next reads OK. Pressing OK stores the finished flag and the total received byte
 * count in MatPulsaPrefs, starts MonitoringService and opens the main screen.
 */
package com.rensafen.matpulsa.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.rensafen.matpulsa.Phone;
import com.rensafen.matpulsa.R;
import com.rensafen.matpulsa.service.MonitoringService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTrafficStats;

@RunWith(RobolectricTestRunner.class)
public class TutorialActivityTest {

    @Test
    public void pagesLeadToOkWhichFinishesTheTutorialAndOpensTheMainScreen() throws Exception {
        Phone phone = new Phone().install();
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        phone.settle();
        Button back = tutorial.findViewById(R.id.btnBack);
        Button next = tutorial.findViewById(R.id.btnNext);
        TextView label = tutorial.findViewById(R.id.tvLabel);
        assertEquals(View.INVISIBLE, back.getVisibility());
        String[] texts = tutorial.getResources().getStringArray(R.array.tutorString_array);
        assertEquals(texts[0], label.getText().toString());

        ViewGroup container = tutorial.findViewById(R.id.tutorial_fragment_container);
        // Pages 1 to 5 follow page 0, so the array must hold at least six strings; after five
        // presses of Next the tutorial is on its last page.
        for (int page = 1; page <= 5; page++) {
            next.performClick();
            phone.settle();
            assertEquals(texts[page], label.getText().toString());
            assertEquals(1, container.getChildCount());
        }
        assertEquals(View.VISIBLE, back.getVisibility());
        assertEquals("OK", next.getText().toString());
        back.performClick();
        phone.settle();
        assertEquals(texts[4], label.getText().toString());
        next.performClick();
        phone.settle();

        // The count is set only after the page walk, so a stored value of 1234 shows it is read
        // when OK is pressed. No settle follows that click, so the prefs, the service and the
        // activity must all be in place when performClick returns.
        ShadowTrafficStats.setTotalRxBytes(1234);
        next.performClick();
        SharedPreferences prefs = phone.app.getSharedPreferences("MatPulsaPrefs", 0);
        assertTrue(prefs.getBoolean("isTutorialFinished", false));
        assertEquals(1234, prefs.getLong("OldTotalTraficRx", 0));
        assertEquals(MonitoringService.class.getName(), shadowOf(phone.app).getNextStartedService().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), shadowOf(phone.app).getNextStartedActivity().getComponent().getClassName());
    }
}
