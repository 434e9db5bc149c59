// Stand-in for the support library's ActionBar, as this app calls it. Its implementation is
// android.support.v7.internal.app.WindowDecorActionBar, on the framework's action bar.
package android.support.v7.app;

import android.graphics.drawable.Drawable;
import android.view.View;

public abstract class ActionBar {
    public static final int NAVIGATION_MODE_TABS = android.app.ActionBar.NAVIGATION_MODE_TABS;

    public abstract void setNavigationMode(int mode);
    public abstract void setDisplayShowHomeEnabled(boolean showHome);
    public abstract void setDisplayShowTitleEnabled(boolean showTitle);
    public abstract void setDisplayShowCustomEnabled(boolean showCustom);
    public abstract void setDisplayHomeAsUpEnabled(boolean showHomeAsUp);
    public abstract void setCustomView(View view, LayoutParams params);
    public abstract View getCustomView();
    public abstract Tab newTab();
    public abstract void addTab(Tab tab);
    public abstract void setSelectedNavigationItem(int position);
    public abstract Tab getTabAt(int index);

    public static class LayoutParams extends android.app.ActionBar.LayoutParams {
        public LayoutParams(int gravity) { super(gravity); }
    }

    public abstract static class Tab {
        /** Position, -1 until placed. */
        public abstract int getPosition();
        public abstract Drawable getIcon();
        public abstract CharSequence getText();
        public abstract CharSequence getContentDescription();
        public abstract View getCustomView();
        public abstract void select();
        public abstract Tab setTabListener(TabListener listener);
        public abstract Tab setIcon(int resId);
        public abstract Tab setText(int resId);
    }

    /**
     * The support library's listener also receives a FragmentTransaction and has unselect and
     * reselect callbacks; this one reports only a selection.
     */
    public interface TabListener {
        void onTabSelected(Tab tab);
    }
}
