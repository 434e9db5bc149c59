package com.rensafen.matpulsa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;

/** The test phone: a fresh app with one SIM, and the app's background work run on demand. */
public final class Phone {
    public static final String SIM_SERIAL = "8962100012345678901";
    public final Application app = RuntimeEnvironment.getApplication();
    public final PausedExecutorService background = new PausedExecutorService();

    public Phone() throws Exception {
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
        shadowOf(tm).setSimSerialNumber(SIM_SERIAL);
        shadowOf(tm).setNetworkOperator("51010");
        shadowOf(tm).setNetworkOperatorName("Telkomsel");
        shadowOf(tm).setLine1Number("+6281234567890");
        shadowOf(tm).setSubscriberId("510101234567890");
        shadowOf(tm).setDeviceId("356938035643809");
    }

    private static void clear(String className, String field) throws Exception {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Runs what waits in the background and on the main thread until both are quiet. */
    public void settle() {
        do {
            background.runAll();
            ShadowLooper.idleMainLooper();
        } while (background.hasQueuedTasks());
    }
}
