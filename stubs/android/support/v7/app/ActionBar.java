// Stand-in for the support library's ActionBar, as this app calls it. Its implementation is
// android.support.v7.internal.a.e, on the framework's action bar.
package android.support.v7.app;

import android.view.View;

public abstract class ActionBar {
    /** Tabs. */
    public abstract void f();
    /** No home icon. */
    public abstract void c();
    /** No title. */
    public abstract void b();
    /** Custom view shown. */
    public abstract void d();
    /** No up arrow. */
    public abstract void a();

    public abstract void setCustomView(View view, LayoutParams params);
    public abstract View getCustomView();
    /** New tab. */
    public abstract a h();
    /** Adds a tab. */
    public abstract void a(a tab);
    /** Selects the tab at the position. */
    public abstract void a(int position);
    public abstract Tab getTabAt(int index);

    public static class LayoutParams extends android.app.ActionBar.LayoutParams {
        public LayoutParams(int gravity) { super(gravity); }
    }

    public abstract static class Tab {
        public abstract int getPosition();
        /** Text. */
        public abstract CharSequence f();
    }

    public interface TabListener extends b {}
}
