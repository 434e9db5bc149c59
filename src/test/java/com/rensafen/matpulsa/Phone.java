/*
 * Test fixture that runs the app on a simulated phone. The constructor wipes the app's static
 * singletons and caches, sends AsyncTask work to a paused executor, and fakes the SIM and device
 * identity. Queued background tasks and main-thread messages run only when settle, waitForServer
 * or runService pump them, so each test decides when that work happens. A typical test builds a
 * Phone, then calls providers, network or billing to set up the surroundings, then install and
 * main.
 */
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
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import com.android.volley.RequestQueue;
import com.rensafen.matpulsa.utils.RequestQueueManager;

import android.app.Service;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import standin.BillingService;
import standin.TableProvider;

/** The test phone: a fresh app with one SIM, and the app's background work run on demand. */
public final class Phone {
    public static final String SIM_SERIAL = "8962100012345678901";
    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * Once the constructor overrides the AsyncTask executor, every task lands here and waits until
     * settle calls runAll.
     */
    public final PausedExecutorService background = new PausedExecutorService();

    public Phone() throws Exception {
        this(SIM_SERIAL, "51010", "Telkomsel", "+6281234567890", "510101234567890", "356938035643809");
    }

    /**
     * Each argument goes to the shadow TelephonyManager, so a test can build a phone with a
     * different SIM or operator.
     */
    public Phone(String simSerial, String operator, String operatorName, String line1, String subscriberId, String deviceId) throws Exception {
        // The app keeps these in statics; a test starts with none.
        clear("com.rensafen.matpulsa.utils.SimInfo", "instance");
        // These fields are found by name through reflection. Renaming any of them in the app makes
        // every Phone constructor throw NoSuchFieldException.
        clear("com.rensafen.matpulsa.utils.SimDeviceIds", "instance");
        clear("com.rensafen.matpulsa.utils.AlarmScheduler", "instance");
        clear("com.rensafen.matpulsa.utils.RequestQueueManager", "instance");
        clear("com.rensafen.matpulsa.model.Telco", "cache");
        clear("com.rensafen.matpulsa.model.Telco", "telcoNamesCsv");
        clear("com.rensafen.matpulsa.model.DeviceInfo", "prefs");
        clear("com.rensafen.matpulsa.ui.TabFragment", "prefs");
        // From here on, background work the app starts only queues up until a settle runs it.
        ShadowPausedAsyncTask.overrideExecutor(background);
        BillingService.forgetPurchases();
        // Grants every permission the app's manifest requests, so the app's permission checks
        // pass.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        shadowOf(tm).setSimSerialNumber(simSerial);
        shadowOf(tm).setNetworkOperator(operator);
        shadowOf(tm).setNetworkOperatorName(operatorName);
        shadowOf(tm).setLine1Number(line1);
        shadowOf(tm).setSubscriberId(subscriberId);
        shadowOf(tm).setDeviceId(deviceId);
    }

    /**
     * getDeclaredField sees only fields declared in that exact class, private ones included, and
     * never inherited ones.
     */
    private static Field field(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static void clear(String className, String name) throws Exception {
        // For a static field the null instance is ignored. A non-static field name would throw
        // NullPointerException here.
        field(Class.forName(className), name).set(null, null);
    }

    /** Runs what waits in the background and on the main thread until both are quiet. */
    public void settle() {
        // The loop repeats because main-thread messages can queue more background tasks, and
        // background tasks can post to the main thread. It stops once a pass leaves the executor
        // empty.
        do {
            background.runAll();
            ShadowLooper.idleMainLooper();
        } while (background.hasQueuedTasks());
    }

    /** Settles until the app's requests to its server are answered, or the time is up. */
    public void waitForServer(long millis) throws Exception {
        // The manager is read only once, so one created later is not seen. With no manager, the
        // method returns after a single settle.
        Object manager = field(RequestQueueManager.class, "instance").get(null);
        long end = System.currentTimeMillis() + millis;
        do {
            settle();
            if (manager == null)
                return;
            Object queue = field(RequestQueueManager.class, "requestQueue").get(manager);
            // Volley adds each request to this private set and removes it when finished, so an
            // empty set means no request is still outstanding.
            Set<?> current = (Set<?>) field(RequestQueue.class, "mCurrentRequests").get(queue);
            // Volley's threads change the set while holding its lock, so it is read under the same
            // lock.
            synchronized (current) {
                if (current.isEmpty())
                    return;
            }
            // The pause gives Volley's network and delivery threads time to work. When the
            // deadline passes, the method returns quietly even if requests are still pending.
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /** A first start: the database copied and the SIM stored; what it opened is forgotten. */
    public Phone install() {
        // setup creates, starts and resumes the activity, and settle then runs the first-start
        // work it queued.
        Robolectric.buildActivity(OpeningActivity.class).setup();
        settle();
        // Each getNextStartedActivity call removes one recorded Intent. The empty loop drains them
        // all, so later checks see only Intents the test itself causes.
        while (shadowOf(app).getNextStartedActivity() != null)
            ;
        return this;
    }

    /** The main screen, loaded. */
    public MainActivity main() {
        // Each call creates a new MainActivity, and settle finishes its queued work before the
        // caller reads any views.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return activity;
    }

    /** The rows of the charts on the shown page, as "name value". */
    public static List<String> rows(MainActivity activity) {
        ViewPager pager = activity.findViewById(R.id.pager);
        // Takes the fragment at the pager's current page and reads its view. Only the returned
        // fragment is used, so the container argument is null.
        View page = ((Fragment) pager.getAdapter().instantiateItem(null, pager.getCurrentItem())).getView();
        List<String> rows = new ArrayList<String>();
        ListView list = page.findViewById(R.id.chartList);
        // A list without an adapter gives an empty result instead of throwing.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // Rows are built fresh with no recycled view, so every item is read even when it is
            // not on screen.
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.tvDescription)).getText() + " " + ((TextView) row.findViewById(R.id.tvValue)).getText());
        }
        return rows;
    }

    /** A view of the shown page. */
    public static <T extends View> T onPage(MainActivity activity, int id) {
        ViewPager pager = activity.findViewById(R.id.pager);
        return ((Fragment) pager.getAdapter().instantiateItem(null, pager.getCurrentItem())).getView().findViewById(id);
    }

    public SQLiteDatabase db() {
        // Each call builds a new DatabaseHelper over the app's database.
        return new DatabaseHelper(app).getWritableDatabase();
    }

    /** The phone's call log, messages and contacts, empty. */
    public Phone providers() {
        // Registers TableProvider classes under the real authorities, so the app's call-log, SMS
        // and contacts queries reach these tables.
        Robolectric.setupContentProvider(TableProvider.CallLog.class, CallLog.AUTHORITY);
        Robolectric.setupContentProvider(TableProvider.Sms.class, Telephony.Sms.CONTENT_URI.getAuthority());
        Robolectric.setupContentProvider(TableProvider.Contacts.class, ContactsContract.AUTHORITY);
        return this;
    }

    public void addCall(String number, int type, long seconds, long minutesAgo) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, number);
        values.put(CallLog.Calls.TYPE, type);
        values.put(CallLog.Calls.DURATION, seconds);
        // The date counts back from now in minutes: a minutesAgo of 90 gives now minus 5,400,000
        // ms. The duration stays in seconds.
        values.put(CallLog.Calls.DATE, System.currentTimeMillis() - minutesAgo * 60000L);
        app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
    }

    public void addSms(String address, int type, long minutesAgo) {
        ContentValues values = new ContentValues();
        values.put(Telephony.Sms.ADDRESS, address);
        values.put(Telephony.Sms.TYPE, type);
        // Every message is stored with STATUS -1. The caller supplies the type.
        values.put(Telephony.Sms.STATUS, -1);
        values.put(Telephony.Sms.DATE, System.currentTimeMillis() - minutesAgo * 60000L);
        app.getContentResolver().insert(Telephony.Sms.CONTENT_URI, values);
    }

    public void addContact(int rawId, String name, String number) {
        ContentValues values = new ContentValues();
        values.put("display_name", name);
        values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
        values.put("name_raw_contact_id", rawId);
        values.put("contact_last_updated_timestamp", System.currentTimeMillis());
        app.getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, values);
    }

    /** The active network: a connection type, its mobile subtype and the APN. */
    public void network(int type, int subtype, String apn) {
        // The network is reported as connected and available. type and subtype are
        // ConnectivityManager and TelephonyManager constants chosen by the caller.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true, NetworkInfo.State.CONNECTED);
        // The APN is stored as the network's extra info, which NetworkInfo.getExtraInfo returns.
        shadowOf(info).setExtraInfo(apn);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
    }

    /**
     * Runs an IntentService as Android does: its work on a thread of its own, while the main
     * thread goes on delivering (the server's answers among others).
     */
    @SuppressWarnings("unchecked")
    public void runService(final Intent intent) throws Exception {
        // The intent must name its component explicitly, and that class must be a Service.
        Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
        final Service service = Robolectric.buildService(type, intent).create().get();
        // getDeclaredMethod requires onHandleIntent to be declared in that exact class; an
        // inherited one is not found.
        final Method handle = type.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        // The one-element array lets the thread hand back a failure, since an anonymous class
        // cannot assign a local. Exceptions from onHandleIntent arrive wrapped in
        // InvocationTargetException.
        final Exception[] failure = new Exception[1];
        Thread worker = new Thread() {
            @Override
            public void run() {
                try {
                    handle.invoke(service, intent);
                } catch (Exception e) {
                    failure[0] = e;
                }
            }
        };
        worker.start();
        // The main thread keeps settling while the worker runs, so callbacks the service waits on
        // can be delivered instead of blocking it forever.
        while (worker.isAlive()) {
            settle();
            // Waits at most 10 ms, so the loop soon returns to settling.
            worker.join(10);
        }
        // onDestroy and a final settle run even when onHandleIntent failed, and only then is the
        // failure rethrown.
        service.onDestroy();
        settle();
        if (failure[0] != null)
            throw failure[0];
    }

    /** The store's billing stand-in as the phone's billing service. */
    public void billing() {
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ComponentName store = new ComponentName("com.android.vending", BillingService.class.getName());
        // Registering the service and its intent filter lets package-manager lookups for the bind
        // action resolve to it.
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(store);
        shadowOf(app.getPackageManager()).addIntentFilterForService(store, new IntentFilter(bind.getAction()));
        // bindService with this intent then connects to the binder from BillingService.onBind. The
        // binder is created once here and serves every bind.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, store,
                Robolectric.buildService(BillingService.class).create().get().onBind(bind));
    }
}
