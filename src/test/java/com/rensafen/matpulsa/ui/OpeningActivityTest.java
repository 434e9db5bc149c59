/*
 * Robolectric tests of the start-up screen. On a first start with a Phone that has not been
 * installed, the matpulsa database is copied in at version 31, exactly one simcard row holds the
 * phone's SIM serial with telco 2, and the tutorial starts. When the tutorial flag is already set,
 * the main screen starts instead. When the database file cannot be written, the notenoughspace
 * dialog shows, nothing is started, and its positive button finishes the activity.
 */
package com.rensafen.matpulsa.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rensafen.matpulsa.Phone;

import org.junit.Test;

import java.io.File;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OpeningActivityTest {

    @Test
    public void firstStartCopiesDatabaseStoresSimAndOpensTutorial() throws Exception {
        Phone phone = new Phone();
        Robolectric.buildActivity(OpeningActivity.class).setup();
        phone.settle();

        // Opens the copied file read-only by its path, so the checks see what was actually written
        // to disk.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(phone.app.getDatabasePath("matpulsa").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        assertEquals(31, db.getVersion());
        Cursor c = db.rawQuery("SELECT simserialno, telco_id FROM simcard", null);
        c.moveToFirst();
        assertEquals(Phone.SIM_SERIAL, c.getString(0));
        assertEquals(2, c.getInt(1));
        assertEquals(1, c.getCount());
        c.close();
        db.close();

        Intent next = shadowOf(phone.app).getNextStartedActivity();
        assertEquals(TutorialActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void finishedTutorialGoesStraightToTheMainScreen() throws Exception {
        Phone phone = new Phone().install();
        // commit() writes synchronously, so the flag is stored before the activity reads it during
        // setup.
        phone.app.getSharedPreferences("MatPulsaPrefs", 0).edit().putBoolean("isTutorialFinished", true).commit();
        Robolectric.buildActivity(OpeningActivity.class).setup();
        phone.settle();
        assertEquals(MainActivity.class.getName(), shadowOf(phone.app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedCopyShowsTheDialog() throws Exception {
        Phone phone = new Phone();
        // A directory where the database file goes makes the copy fail.
        assertTrue(new File(phone.app.getDatabasePath("matpulsa"), "blocked").mkdirs());
        OpeningActivity opening = Robolectric.buildActivity(OpeningActivity.class).setup().get();
        phone.settle();
        DialogFragment dialog = (DialogFragment) opening.getFragmentManager().findFragmentByTag("notenoughspace");
        assertTrue(dialog.getDialog().isShowing());
        // A null next activity shows that neither the tutorial nor the main screen was started
        // after the failed copy.
        assertNull(shadowOf(phone.app).getNextStartedActivity());
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        phone.settle();
        assertTrue(opening.isFinishing());
    }
}
