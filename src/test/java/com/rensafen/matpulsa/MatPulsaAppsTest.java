/*
 * Builds the app's notification for a message and checks its title, its text, its small icon, and
 * that tapping it opens MainActivity.
 */
package com.rensafen.matpulsa;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;

import com.rensafen.matpulsa.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MatPulsaAppsTest {

    @Test
    public void notificationOpensTheMainScreen() {
        Notification notification = MatPulsaApps.buildNotification("Your data is running low");
        assertEquals("MatPulsa", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Your data is running low", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Robolectric's shadow exposes the Intent wrapped in the PendingIntent, so the target
        // activity class can be compared.
        assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(R.drawable.ic_notif_lollipop, notification.getSmallIcon().getResId());
    }
}
