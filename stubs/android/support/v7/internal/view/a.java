// Stand-in for the support library's ActionBarPolicy (short name a): whether tabs sit inside the
// action bar, as the framework's resources say for this screen.
package android.support.v7.internal.view;

import android.content.Context;
import android.content.res.Resources;

public final class a {
    private final Context context;

    private a(Context context) { this.context = context; }

    public static a a(Context context) { return new a(context); }

    /** Embedded tabs. */
    public boolean a() {
        Resources res = context.getResources();
        int id = res.getIdentifier("action_bar_embed_tabs", "bool", "android");
        return id != 0 && res.getBoolean(id);
    }
}
