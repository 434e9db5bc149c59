// Stand-in for the support library's TaskStackBuilder (short name ct): the intents of a back stack.
package android.support.v4.app;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;

public class ct {
    /** Turns the stack into a PendingIntent. */
    public static final Impl a = new Impl();
    /** The stack, parents first. */
    public final ArrayList<Intent> b = new ArrayList<Intent>();
    public final Context c;

    private ct(Context context) { c = context; }

    public static ct a(Context context) { return new ct(context); }

    /** Adds the declared parents of the activity, the furthest first. */
    public ct a(ComponentName component) {
        int at = b.size();
        PackageManager pm = c.getPackageManager();
        try {
            ActivityInfo info = pm.getActivityInfo(component, 0);
            while (info.parentActivityName != null) {
                ComponentName parent = new ComponentName(info.packageName, info.parentActivityName);
                b.add(at, new Intent().setComponent(parent));
                info = pm.getActivityInfo(parent, 0);
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    public ct a(Intent intent) { b.add(intent); return this; }

    public static final class Impl {
        public PendingIntent a(Context context, Intent[] intents) {
            return PendingIntent.getActivities(context, 0, intents, 0);
        }
    }
}
