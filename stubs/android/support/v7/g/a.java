// Stand-in for the support library's ActionMode (short name a).
package android.support.v7.g;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

public abstract class a {
    private boolean titleOptionalHint;

    public abstract MenuInflater a();
    public abstract Menu b();
    /** Finish. */
    public abstract void c();
    /** Invalidate. */
    public abstract void d();
    /** Title. */
    public abstract CharSequence f();
    /** Subtitle. */
    public abstract CharSequence g();
    public abstract void b(int resId);
    public abstract void a(CharSequence subtitle);
    public abstract void a(int resId);
    public abstract void b(CharSequence title);
    public abstract void a(View view);
    public abstract boolean h();
    public abstract View i();

    /** Title optional hint. */
    public void a(boolean optional) { titleOptionalHint = optional; }
}
