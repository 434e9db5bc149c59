// Stand-in for the Mint crash and event reporting service (not rebuilt): it writes to the log.
package com.splunk.mint;

import android.content.Context;
import android.util.Log;

public final class Mint {
    private static final String TAG = "Mint";
    private static boolean debug;

    public static void enableDebug() { debug = true; }

    /**
     * Ignores the API key and only logs; nothing is sent.
     */
    public static void initAndStartSession(Context context, String apiKey) {
        Log.i(TAG, "session started for " + context.getPackageName() + (debug ? " (debug)" : ""));
    }

    public static void logEvent(String event) { Log.i(TAG, event); }

    public static void logException(Exception exception) { Log.w(TAG, exception); }
}
