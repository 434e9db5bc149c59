// Stand-in for the support library's action bar implementation, on the framework's
// android.app.ActionBar. Tabs are TabImpl; selecting one, by tap or by call, reaches its listener.
package android.support.v7.internal.app;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.ActionBar;
import android.support.v7.internal.widget.ActionBarContextView;
import android.support.v7.internal.widget.TintManager;
import android.support.v7.view.ActionMode;
import android.view.View;

public class WindowDecorActionBar extends ActionBar {
    final Context mContext;
    /** The framework's action bar. */
    final android.app.ActionBar frameworkBar;
    /** The window's decor, announced when an action mode ends. */
    final DecorToolbar mDecorToolbar;
    /** The action mode's bar. */
    final ActionBarContextView mContextView;
    /** Refreshes the framework tab of a placed tab. */
    final WindowDecorActionBar mTabScrollView = this;
    TintManager mTintManager;
    /** The action mode shown, and the one whose end waits for the bar to show. */
    ActionModeImpl mActionMode;
    ActionModeImpl mDeferredDestroyActionMode;
    ActionMode.Callback mDeferredModeDestroyCallback;
    /** Hide on content scroll, restored when an action mode ends. */
    boolean mHideOnContentScroll;
    boolean mHiddenByApp;
    boolean mHiddenBySystem;

    public WindowDecorActionBar(Activity activity) {
        mContext = activity;
        frameworkBar = activity.getActionBar();
        mDecorToolbar = new DecorToolbar(activity.getWindow().getDecorView());
        mContextView = new ActionBarContextView(activity);
    }

    static final class DecorToolbar {
        private final View view;
        DecorToolbar(View view) { this.view = view; }
        View getViewGroup() { return view; }
    }

    /** Whether the bar shows, given whether the app and the system hide it. */
    static boolean checkShowingFlags(boolean hiddenByApp, boolean hiddenBySystem) {
        return !hiddenByApp && !hiddenBySystem;
    }

    /** Shows the action mode's bar in place of the tabs, or takes it away. */
    final void animateToMode(boolean toActionMode) {
        // Only the mode bar's visibility changes, and at once; the support library also animates
        // the change and hides or shows the tabs.
        mContextView.setVisibility(toActionMode ? View.VISIBLE : View.GONE);
    }

    @Override public void setNavigationMode(int mode) { frameworkBar.setNavigationMode(mode); }
    @Override public void setDisplayShowHomeEnabled(boolean showHome) { frameworkBar.setDisplayShowHomeEnabled(showHome); }
    @Override public void setDisplayShowTitleEnabled(boolean showTitle) { frameworkBar.setDisplayShowTitleEnabled(showTitle); }
    @Override public void setDisplayShowCustomEnabled(boolean showCustom) { frameworkBar.setDisplayShowCustomEnabled(showCustom); }
    @Override public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) { frameworkBar.setDisplayHomeAsUpEnabled(showHomeAsUp); }

    @Override public void setCustomView(View view, LayoutParams params) { frameworkBar.setCustomView(view, params); }
    @Override public View getCustomView() { return frameworkBar.getCustomView(); }

    @Override public Tab newTab() { return new TabImpl(this); }

    @Override
    public void addTab(Tab tab) {
        final TabImpl added = (TabImpl) tab;
        added.mPosition = frameworkBar.getTabCount();
        // The framework tab carries its support tab as its tag.
        android.app.ActionBar.Tab frameworkTab = frameworkBar.newTab().setTag(added).setText(added.getText()).setIcon(added.getIcon())
                .setTabListener(new android.app.ActionBar.TabListener() {
                    @Override
                    public void onTabSelected(android.app.ActionBar.Tab t, android.app.FragmentTransaction ft) {
                        if (added.mCallback != null)
                            added.mCallback.onTabSelected(added);
                    }
                    // Unselect and reselect reach no listener here, while the support library
                    // passes both on to the tab's listener.
                    @Override public void onTabUnselected(android.app.ActionBar.Tab t, android.app.FragmentTransaction ft) {}
                    @Override public void onTabReselected(android.app.ActionBar.Tab t, android.app.FragmentTransaction ft) {}
                });
        frameworkBar.addTab(frameworkTab);
    }

    @Override public void setSelectedNavigationItem(int position) { frameworkBar.setSelectedNavigationItem(position); }

    @Override public Tab getTabAt(int index) { return (TabImpl) frameworkBar.getTabAt(index).getTag(); }

    final void selectTab(TabImpl tab) { frameworkBar.selectTab(frameworkBar.getTabAt(tab.mPosition)); }

    /** Shows the tab's icon and text again. */
    final void updateTab(int position) {
        Tab tab = getTabAt(position);
        frameworkBar.getTabAt(position).setText(tab.getText()).setIcon(tab.getIcon());
    }
}
