// Stand-in for the support library's drawable loader (short name ao).
package android.support.v7.internal.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class ao {
    private final Context context;

    private ao(Context context) { this.context = context; }

    public static ao a(Context context) { return new ao(context); }

    /** The drawable of a resource. */
    public Drawable a(int resId, boolean failIfNotKnown) { return context.getDrawable(resId); }
}
