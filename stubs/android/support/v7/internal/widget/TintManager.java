// Stand-in for the support library's drawable loader.
package android.support.v7.internal.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class TintManager {
    private final Context context;

    private TintManager(Context context) { this.context = context; }

    public static TintManager get(Context context) { return new TintManager(context); }

    /** The drawable of a resource. */
    public Drawable getDrawable(int resId, boolean failIfNotKnown) { return context.getDrawable(resId); }
}
