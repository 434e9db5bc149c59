package com.rensafen.matpulsa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.telephony.TelephonyManager;

import com.rensafen.matpulsa.ui.MainActivity;
import com.rensafen.matpulsa.ui.OpeningActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import com.android.volley.RequestQueue;
import com.rensafen.matpulsa.utils.RequestQueueManager;

import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** The test phone: a fresh app with one SIM, and the app's background work run on demand. */
public final class Phone {
    public static final String SIM_SERIAL = "8962100012345678901";
    public final Application app = RuntimeEnvironment.getApplication();
    public final PausedExecutorService background = new PausedExecutorService();

    public Phone() throws Exception {
        this(SIM_SERIAL, "51010", "Telkomsel", "+6281234567890", "510101234567890", "356938035643809");
    }

    public Phone(String simSerial, String operator, String operatorName, String line1, String subscriberId, String deviceId) throws Exception {
        // The app keeps these in statics; a test starts with none.
        clear("com.rensafen.matpulsa.utils.SimInfo", "instance");
        clear("com.rensafen.matpulsa.utils.SimDeviceIds", "instance");
        clear("com.rensafen.matpulsa.utils.AlarmScheduler", "instance");
        clear("com.rensafen.matpulsa.utils.RequestQueueManager", "instance");
        clear("com.rensafen.matpulsa.model.Telco", "cache");
        clear("com.rensafen.matpulsa.model.Telco", "telcoNamesCsv");
        clear("com.rensafen.matpulsa.model.DeviceInfo", "prefs");
        ShadowPausedAsyncTask.overrideExecutor(background);
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE", "android.permission.READ_CALL_LOG",
                "android.permission.READ_SMS", "android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS");
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        shadowOf(tm).setSimSerialNumber(simSerial);
        shadowOf(tm).setNetworkOperator(operator);
        shadowOf(tm).setNetworkOperatorName(operatorName);
        shadowOf(tm).setLine1Number(line1);
        shadowOf(tm).setSubscriberId(subscriberId);
        shadowOf(tm).setDeviceId(deviceId);
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static void clear(String className, String name) throws Exception {
        field(Class.forName(className), name).set(null, null);
    }

    /** Runs what waits in the background and on the main thread until both are quiet. */
    public void settle() {
        do {
            background.runAll();
            ShadowLooper.idleMainLooper();
        } while (background.hasQueuedTasks());
    }

    /** Settles until the app's requests to its server are answered, or the time is up. */
    public void waitForServer(long millis) throws Exception {
        Object manager = field(RequestQueueManager.class, "instance").get(null);
        long end = System.currentTimeMillis() + millis;
        do {
            settle();
            if (manager == null)
                return;
            Object queue = field(RequestQueueManager.class, "requestQueue").get(manager);
            Set<?> current = (Set<?>) field(RequestQueue.class, "mCurrentRequests").get(queue);
            synchronized (current) {
                if (current.isEmpty())
                    return;
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /** A first start: the database copied and the SIM stored; what it opened is forgotten. */
    public Phone install() {
        Robolectric.buildActivity(OpeningActivity.class).setup();
        settle();
        while (shadowOf(app).getNextStartedActivity() != null)
            ;
        return this;
    }

    /** The main screen, loaded. */
    public MainActivity main() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return activity;
    }

    /** The rows of the charts on the shown page, as "name value". */
    public static List<String> rows(MainActivity activity) {
        ViewPager pager = activity.findViewById(R.id.pager);
        View page = ((Fragment) pager.getAdapter().a(null, pager.getCurrentItem())).getView();
        List<String> rows = new ArrayList<String>();
        ListView list = page.findViewById(R.id.chartList);
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.tvDescription)).getText() + " " + ((TextView) row.findViewById(R.id.tvValue)).getText());
        }
        return rows;
    }

    /** A view of the shown page. */
    public static <T extends View> T onPage(MainActivity activity, int id) {
        ViewPager pager = activity.findViewById(R.id.pager);
        return ((Fragment) pager.getAdapter().a(null, pager.getCurrentItem())).getView().findViewById(id);
    }

    public SQLiteDatabase db() {
        return new DatabaseHelper(app).getWritableDatabase();
    }
}
