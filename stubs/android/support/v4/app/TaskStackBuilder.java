// Stand-in for the support library's TaskStackBuilder: the intents of a back stack.
package android.support.v4.app;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;

public class TaskStackBuilder {
    /** Turns the stack into a PendingIntent. */
    public static final TaskStackBuilderImpl IMPL = new TaskStackBuilderImpl();
    /** The stack, parents first. */
    public final ArrayList<Intent> mIntents = new ArrayList<Intent>();
    public final Context mSourceContext;

    private TaskStackBuilder(Context context) { mSourceContext = context; }

    public static TaskStackBuilder create(Context context) { return new TaskStackBuilder(context); }

    /** Adds the declared parents of the activity, the furthest first. */
    public TaskStackBuilder addParentStack(ComponentName component) {
        int at = mIntents.size();
        PackageManager pm = mSourceContext.getPackageManager();
        try {
            ActivityInfo info = pm.getActivityInfo(component, 0);
            // Reads only parentActivityName, not the parent meta-data that the support library
            // also reads.
            while (info.parentActivityName != null) {
                ComponentName parent = new ComponentName(info.packageName, info.parentActivityName);
                mIntents.add(at, new Intent().setComponent(parent));
                info = pm.getActivityInfo(parent, 0);
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    public TaskStackBuilder addNextIntent(Intent intent) { mIntents.add(intent); return this; }

    public static final class TaskStackBuilderImpl {
        public PendingIntent getPendingIntent(Context context, Intent[] intents) {
            // Request code and flags are always 0 and no task flags are added to the first intent,
            // unlike the support library's getPendingIntent.
            return PendingIntent.getActivities(context, 0, intents, 0);
        }
    }
}
