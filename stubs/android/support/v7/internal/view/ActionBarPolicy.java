// Stand-in for the support library's ActionBarPolicy: whether tabs sit inside the action bar, as
// the framework's resources say for this screen.
package android.support.v7.internal.view;

import android.content.Context;
import android.content.res.Resources;

/**
 * False when the framework lacks this resource; the library reads its own bundled one.
 */
public final class ActionBarPolicy {
    private final Context context;

    private ActionBarPolicy(Context context) { this.context = context; }

    public static ActionBarPolicy get(Context context) { return new ActionBarPolicy(context); }

    public boolean hasEmbeddedTabs() {
        Resources res = context.getResources();
        int id = res.getIdentifier("action_bar_embed_tabs", "bool", "android");
        return id != 0 && res.getBoolean(id);
    }
}
