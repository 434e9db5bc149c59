/*
 * Robolectric tests of the main screen, run on a Phone that install() prepares before each test.
 * The first test checks three things together: choosing a tab, swiping the pager and pressing Back
 * keep the pager page, the selected tab and the action-bar title in step, and Back on the first
 * page starts the home screen. The second test checks that a page chosen in one activity instance
 * is shown again by a later instance. Each action is followed by phone.settle() before any state
 * is read.
 */
package com.rensafen.matpulsa.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.rensafen.matpulsa.Phone;
import com.rensafen.matpulsa.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Phone phone;

    @Before
    public void install() throws Exception {
        phone = new Phone().install();
    }

    /**
     * Reads the text of the txtTitle view inside the action bar's custom view. It fails with an
     * exception if the bar has no custom view or that view has no txtTitle.
     */
    private static String title(MainActivity activity) {
        return ((TextView) activity.getActionBar().getCustomView().findViewById(R.id.txtTitle)).getText().toString();
    }

    @Test
    public void tabsAndPagerStayJoinedAndBackWalksTheHistory() {
        MainActivity main = phone.main();
        ViewPager pager = main.findViewById(R.id.pager);
        assertEquals(4, main.getActionBar().getTabCount());
        assertEquals("Home", title(main));

        main.getActionBar().getTabAt(1).select();
        phone.settle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Messages", title(main));

        // Drags from x 300 to x 20, a leftward move of 280 pixels, which is expected to advance
        // from page 1 to page 2 and move the tab selection with it.
        swipe(pager, 300, 20);
        phone.settle();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(2, main.getActionBar().getSelectedNavigationIndex());
        assertEquals("Calls", title(main));

        // Back retraces the visited pages in reverse order, first 2 to 1 and then 1 to 0; a third
        // Back on page 0 is expected to start the home intent.
        main.onBackPressed();
        phone.settle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Messages", title(main));
        main.onBackPressed();
        phone.settle();
        assertEquals(0, pager.getCurrentItem());
        main.onBackPressed();
        Intent home = shadowOf(main).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    /**
     * Sends down, move and up events 50 ms apart at y 100. The move at x 160 lies 140 pixels from
     * the down point, so a parent that intercepts drags past its touch slop takes the gesture
     * before the up arrives.
     */
    private static void swipe(View view, float fromX, float toX) {
        long t = System.currentTimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    @Test
    public void theLastPageIsRestored() {
        // This instance is built and destroyed apart from phone.main() and no saved-instance
        // bundle is passed on. The later instance must therefore recover page 3 from state that
        // outlives the activity.
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        phone.settle();
        first.get().getActionBar().getTabAt(3).select();
        phone.settle();
        first.pause().stop().destroy();

        MainActivity again = phone.main();
        assertEquals(3, ((ViewPager) again.findViewById(R.id.pager)).getCurrentItem());
        assertEquals("Data", title(again));
    }
}
