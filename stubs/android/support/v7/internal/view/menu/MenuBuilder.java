// Stand-in for the support library's MenuBuilder, on the framework's MenuBuilder.
package android.support.v7.internal.view.menu;

import android.content.Context;
import android.view.MenuItem;

public class MenuBuilder extends com.android.internal.view.menu.MenuBuilder {
    /** Default show-as-action flags. */
    public int mDefaultShowAsAction;

    public MenuBuilder(Context context) { super(context); }

    /** Callback for item events. */
    public final void setCallback(final Callback callback) {
        setCallback(new com.android.internal.view.menu.MenuBuilder.Callback() {
            @Override
            public boolean onMenuItemSelected(com.android.internal.view.menu.MenuBuilder menu, MenuItem item) {
                return callback.onMenuItemSelected(MenuBuilder.this, item);
            }
            @Override
            public void onMenuModeChange(com.android.internal.view.menu.MenuBuilder menu) { callback.onMenuModeChange(MenuBuilder.this); }
        });
    }

    public interface Callback {
        boolean onMenuItemSelected(MenuBuilder menu, MenuItem item);
        void onMenuModeChange(MenuBuilder menu);
    }
}
