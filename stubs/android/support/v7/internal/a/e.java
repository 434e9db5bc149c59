// Stand-in for the support library's action bar implementation (short name e), on the framework's
// android.app.ActionBar. Tabs are j; selecting one, by tap or by call, reaches j's listener.
package android.support.v7.internal.a;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.ActionBar;
import android.support.v7.internal.widget.ActionBarContextView;
import android.support.v7.internal.widget.ao;
import android.view.View;

public class e extends ActionBar {
    final Context a_3;
    /** The framework's action bar. */
    final android.app.ActionBar q;
    /** The window's decor, announced when an action mode ends. */
    final Decor s;
    /** The action mode's bar. */
    final ActionBarContextView t;
    /** Refreshes the framework tab of a placed tab. */
    final e v = this;
    ao f;
    /** The action mode shown, and the one whose end waits for the bar to show. */
    i b_3;
    i c;
    android.support.v7.g.b d;
    /** Hide on content scroll, restored when an action mode ends. */
    boolean e;
    /** Hidden by the app, hidden by the system. */
    boolean F;
    boolean G;

    public e(Activity activity) {
        a_3 = activity;
        q = activity.getActionBar();
        s = new Decor(activity.getWindow().getDecorView());
        t = new ActionBarContextView(activity);
    }

    static final class Decor {
        private final View view;
        Decor(View view) { this.view = view; }
        View a() { return view; }
    }

    /** Whether the bar shows, given whether the app and the system hide it. */
    static boolean access$300(boolean hiddenByApp, boolean hiddenBySystem) {
        return !hiddenByApp && !hiddenBySystem;
    }

    /** Shows the action mode's bar in place of the tabs, or takes it away. */
    final void e(boolean toActionMode) {
        t.setVisibility(toActionMode ? View.VISIBLE : View.GONE);
    }

    @Override public void f() { q.setNavigationMode(android.app.ActionBar.NAVIGATION_MODE_TABS); }
    @Override public void c() { q.setDisplayShowHomeEnabled(false); }
    @Override public void b() { q.setDisplayShowTitleEnabled(false); }
    @Override public void d() { q.setDisplayShowCustomEnabled(true); }
    @Override public void a() { q.setDisplayHomeAsUpEnabled(false); }

    @Override public void setCustomView(View view, LayoutParams params) { q.setCustomView(view, params); }
    @Override public View getCustomView() { return q.getCustomView(); }

    @Override public android.support.v7.app.a h() { return new j(this); }

    @Override
    public void a(android.support.v7.app.a tab) {
        final j added = (j) tab;
        added.b = q.getTabCount();
        // The framework tab carries its support tab as its tag.
        android.app.ActionBar.Tab frameworkTab = q.newTab().setTag(added).setText(added.f()).setIcon(added.b())
                .setTabListener(new android.app.ActionBar.TabListener() {
                    @Override
                    public void onTabSelected(android.app.ActionBar.Tab t, android.app.FragmentTransaction ft) {
                        if (added.a != null)
                            added.a.a(added);
                    }
                    @Override public void onTabUnselected(android.app.ActionBar.Tab t, android.app.FragmentTransaction ft) {}
                    @Override public void onTabReselected(android.app.ActionBar.Tab t, android.app.FragmentTransaction ft) {}
                });
        q.addTab(frameworkTab);
    }

    @Override public void a(int position) { q.setSelectedNavigationItem(position); }

    @Override public Tab getTabAt(int index) { return (j) q.getTabAt(index).getTag(); }

    /** Selects the tab. */
    final void b(j tab) { q.selectTab(q.getTabAt(tab.b)); }

    /** Shows the tab's icon and text again. */
    final void b(int position) {
        j tab = (j) getTabAt(position);
        q.getTabAt(position).setText(tab.f()).setIcon(tab.b());
    }
}
