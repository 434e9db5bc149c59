// Stand-in for the support library's ActionBar tab (short name a).
package android.support.v7.app;

import android.graphics.drawable.Drawable;
import android.view.View;

public abstract class a extends ActionBar.Tab {
    /** Position, -1 until placed. */
    public abstract int a();
    /** Icon. */
    public abstract Drawable b();
    /** Content description. */
    public abstract CharSequence c();
    /** Custom view. */
    public abstract View d();
    /** Selects this tab. */
    public abstract void e();
    public abstract a a(b listener);
    /** Icon from a resource. */
    public abstract a a(int resId);
    /** Text from a resource. */
    public abstract a b(int resId);

    public final a setTabListener(ActionBar.TabListener listener) { return a(listener); }

    @Override
    public final int getPosition() { return a(); }
}
