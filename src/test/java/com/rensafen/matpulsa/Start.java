/*
 * Drives one scripted first run of the app under Robolectric and records every screen it passes.
 * run loads the device facts, builds a Phone from them, and starts an AppServer on the app's own
 * server port. It then seeds the traffic counters, providers and billing, and walks the splash,
 * the tutorial, the main tabs, the buy button and a reopened main screen. Between screens,
 * startWhatTheAppAsked fires due alarms and runs the services the app started, and nextActivity
 * takes the intent the app asked to open next. show prints each screen's text and saves its
 * picture, numbering the files through the shared screens counter.
 */
package com.rensafen.matpulsa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rensafen.matpulsa.ui.MainActivity;
import com.rensafen.matpulsa.ui.OpeningActivity;
import com.rensafen.matpulsa.ui.TutorialActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTrafficStats;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import standin.AppServer;

/**
 * The start: boots the app under Robolectric as a phone would, with the device facts of the input
 * file (-Dinput=...), and walks a first run from the splash through the tutorial to each tab of
 * the main screen. Each screen's text is printed and its picture saved under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    /**
     * Loaded once at the top of run; setTraffic and rows read it, so they give only defaults or
     * nothing before that load.
     */
    private final Properties input = new Properties();
    private Phone phone;
    private AppServer server;
    /**
     * Numbering of saved pictures; show pre-increments it, so the first file is 01-..., and a
     * screen with no size takes no number.
     */
    private int screens;

    @Test
    public void run() throws Exception {
        // The path comes from the system property input and falls back to
        // start/example.properties; the file is read as UTF-8 text.
        try (InputStreamReader in = new InputStreamReader(new FileInputStream(System.getProperty("input", "start/example.properties")), StandardCharsets.UTF_8)) {
            input.load(in);
        }
        // The six SIM and device values go to Phone positionally, in this order; a key missing
        // from the file passes null.
        phone = new Phone(input.getProperty("sim.serial"), input.getProperty("sim.operator"), input.getProperty("sim.operatorName"),
                input.getProperty("sim.line1"), input.getProperty("sim.subscriberId"), input.getProperty("device.id"));
        // The server's port is taken from the app's own server_url resource, so the app's requests
        // reach this server unchanged; a URL naming no port makes getPort return -1.
        server = new AppServer(Uri.parse(phone.app.getString(R.string.server_url)).getPort());
        server.start();
        // Any network.type other than WIFI, including a missing one, is taken as mobile; the
        // subtype defaults to 0.
        phone.network("WIFI".equals(input.getProperty("network.type")) ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE,
                Integer.parseInt(input.getProperty("network.subtype", "0")), input.getProperty("network.apn"));
        // Only the since-boot totals are set at first; the used amounts are added later, at
        // tutorial page 2, so the app sees counters grow during the run.
        setTraffic(0, 0);
        // Calls, messages and contacts are in place before any activity starts, so the first
        // monitoring pass already finds them.
        fillProviders();
        phone.billing();

        ActivityController<OpeningActivity> opening = Robolectric.buildActivity(OpeningActivity.class).setup();
        // The splash is shown twice: once right after setup, and once after settle has let its
        // pending work finish.
        show("splash", opening.get());
        phone.settle();
        show("splash done", opening.get());
        // Fires alarms due within five seconds and runs the services they start, before the
        // tutorial is opened.
        startWhatTheAppAsked(5000L);

        // The tutorial is built from the intent the splash actually started; nextActivity fails
        // the run if the splash never asked for it.
        ActivityController<TutorialActivity> tutorial = Robolectric.buildActivity(TutorialActivity.class, nextActivity(TutorialActivity.class)).setup();
        phone.settle();
        // Six presses of btnNext walk the pages; the last press is expected to start MainActivity,
        // whose intent is taken below.
        for (int page = 0; page < 6; page++) {
            show("tutorial page " + page, tutorial.get());
            // The used traffic is added midway, so that the services run later see a difference
            // from the baseline.
            if (page == 2)
                setTraffic(Long.parseLong(input.getProperty("traffic.used.rx", "0")), Long.parseLong(input.getProperty("traffic.used.tx", "0")));
            tutorial.get().findViewById(R.id.btnNext).performClick();
            phone.settle();
        }
        // Kept and reused when the main screen is rebuilt for the next day.
        Intent main = nextActivity(MainActivity.class);
        startWhatTheAppAsked(5000L);

        ActivityController<MainActivity> mainScreen = Robolectric.buildActivity(MainActivity.class, main).setup();
        phone.settle();
        show("main: " + tabTitle(mainScreen.get()), mainScreen.get());
        // Tab 0 is already shown above, so the loop selects tabs 1 to 3.
        for (int tab = 1; tab < 4; tab++) {
            mainScreen.get().getActionBar().getTabAt(tab).select();
            phone.settle();
            show("main: " + tabTitle(mainScreen.get()), mainScreen.get());
        }
        mainScreen.get().findViewById(R.id.btnIAP).performClick();
        phone.settle();
        show("main: buy", mainScreen.get());

        // The purchase dialog is dismissed so that show skips it when the reopened screen is
        // printed.
        ShadowDialog.getLatestDialog().dismiss();
        mainScreen.pause().stop().destroy();

        System.out.println("-- the alarms of the next day --");
        // A window of one day lets the daily alarms fire; inside the method the window then falls
        // back to five seconds.
        startWhatTheAppAsked(86400000L);
        MainActivity reopened = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        reopened.getActionBar().getTabAt(0).select();
        phone.settle();
        show("main again: " + tabTitle(reopened), reopened);
        // A closing summary: whether registration stored a phone id, and how many window-access
        // reports the server got.
        System.out.println("phone id stored: " + MatPulsaApps.hasPhoneId() + "; window-access reports the server received: " + server.reports.size());
    }

    @After
    public void stopServer() {
        // The server is null if run failed before building it.
        if (server != null)
            server.stop();
    }

    // The counters since boot plus what was used since.
    private void setTraffic(long usedRx, long usedTx) {
        // Example: traffic.total.rx of 5000 and usedRx of 600 set the total to 5600; on WIFI the
        // mobile counters keep their base values.
        boolean wifi = "WIFI".equals(input.getProperty("network.type"));
        ShadowTrafficStats.setTotalRxBytes((int) (Long.parseLong(input.getProperty("traffic.total.rx", "0")) + usedRx));
        ShadowTrafficStats.setTotalTxBytes((int) (Long.parseLong(input.getProperty("traffic.total.tx", "0")) + usedTx));
        ShadowTrafficStats.setMobileRxBytes((int) (Long.parseLong(input.getProperty("traffic.mobile.rx", "0")) + (wifi ? 0 : usedRx)));
        ShadowTrafficStats.setMobileTxBytes((int) (Long.parseLong(input.getProperty("traffic.mobile.tx", "0")) + (wifi ? 0 : usedTx)));
    }

    /**
     * Reads prefix1, prefix2 and so on, and stops at the first missing index, so a gap ends the
     * list. Each value is split on bare commas, so a field cannot itself hold a comma.
     */
    private List<String[]> rows(String prefix) {
        List<String[]> rows = new ArrayList<String[]>();
        for (int i = 1; input.containsKey(prefix + i); i++)
            rows.add(input.getProperty(prefix + i).split(","));
        return rows;
    }

    /**
     * providers() runs before any add call. Each call row gives a number, an int type and the two
     * longs Phone.addCall takes. Contacts get raw ids 1, 2, 3 in file order.
     */
    private void fillProviders() {
        phone.providers();
        for (String[] call : rows("call."))
            phone.addCall(call[0], Integer.parseInt(call[1]), Long.parseLong(call[2]), Long.parseLong(call[3]));
        for (String[] sms : rows("sms."))
            phone.addSms(sms[0], Integer.parseInt(sms[1]), Long.parseLong(sms[2]));
        int rawId = 1;
        for (String[] contact : rows("contact."))
            phone.addContact(rawId++, contact[0], contact[1]);
    }

    /**
     * Drains the queue of started activities and drops intents without a component or for other
     * classes; if the queue empties first, the run fails with an AssertionError.
     */
    private Intent nextActivity(Class<? extends Activity> expected) {
        Intent intent;
        while ((intent = shadowOf(phone.app).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(expected.getName()))
                return intent;
        }
        throw new AssertionError("the app did not open " + expected.getSimpleName());
    }

    /**
     * Fires the alarms due within the given time and runs the services the app started, as
     * Android would, until nothing more is asked, waiting for the server's answers.
     */
    private void startWhatTheAppAsked(long within) throws Exception {
        // The outer loop repeats while a pass fired an alarm or ran a service, since either can
        // arm new alarms or start more services.
        ShadowAlarmManager alarms = shadowOf(phone.app.getSystemService(AlarmManager.class));
        boolean asked = true;
        while (asked) {
            asked = false;
            // Iterates over a copy, so that firing an alarm does not change the list being walked.
            for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<ShadowAlarmManager.ScheduledAlarm>(alarms.getScheduledAlarms())) {
                // Only alarms whose PendingIntent names a component are fired.
                ComponentName receiver = alarm.operation == null ? null : shadowOf(alarm.operation).getSavedIntent().getComponent();
                if (receiver != null && alarm.getTriggerAtMs() <= System.currentTimeMillis() + within) {
                    System.out.println("alarm: " + receiver.getShortClassName());
                    alarms.fireAlarm(alarm);
                    asked = true;
                }
            }
            // After the first pass the window shrinks to five seconds, so alarms re-armed for
            // later, such as the next hour or day, are not fired again. Example: a call with
            // 86400000 fires the daily alarms once; the later passes fire only alarms due within
            // five seconds.
            within = 5000L;
            phone.settle();
            Intent service;
            while ((service = shadowOf(phone.app).getNextStartedService()) != null) {
                // The billing service the app binds to is the store's, not the app's.
                if (service.getComponent() == null)
                    continue;
                System.out.println("service: " + service.getComponent().getShortClassName());
                phone.runService(service);
                asked = true;
            }
            // Gives the server's answers up to three seconds to arrive, since they may arm or
            // start further work for the next pass.
            phone.waitForServer(3000);
        }
    }

    private static String tabTitle(MainActivity activity) {
        // String.valueOf prints "null" if the tab has no text.
        return String.valueOf(activity.getActionBar().getSelectedTab().getText());
    }

    // Prints the text shown on the activity's window and on any dialog over it, and saves the window's picture.
    private void show(String name, Activity activity) throws IOException {
        System.out.println("== " + name + " ==");
        View root = activity.getWindow().getDecorView();
        StringBuilder text = new StringBuilder();
        collectText(root, text);
        // getShownDialogs also lists dialogs that were dismissed, so only those still showing are
        // printed, each marked with "[dialog] ".
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing())
                collectText(dialog.getWindow().getDecorView(), text.append("[dialog] "));
        }
        System.out.println(text.toString().trim());
        // A window that has not been laid out has no size, and then no picture is saved.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(picture));
            File dir = new File("target/screens");
            dir.mkdirs();
            // Example: the third screen, "tutorial page 0", is saved as 03-tutorial-page-0.png;
            // each run of non-alphanumerics becomes one dash, so "main: Home" gives main-Home.
            File file = new File(dir, String.format("%02d-%s.png", ++screens, name.replaceAll("[^A-Za-z0-9]+", "-")));
            try (FileOutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("(picture: " + file + ")");
        }
    }

    /**
     * Walks the tree depth-first and skips hidden views with their subtrees. Buttons are TextViews
     * too, so their labels are printed; each non-blank text is trimmed and followed by " | ".
     */
    private static void collectText(View view, StringBuilder text) {
        if (!view.isShown())
            return;
        if (view instanceof TextView) {
            CharSequence shown = ((TextView) view).getText();
            if (shown != null && shown.toString().trim().length() > 0)
                text.append(shown.toString().trim()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                collectText(group.getChildAt(i), text);
        }
    }
}
