// Stand-in for the support library's MenuBuilder (short name i), on the framework's MenuBuilder.
package android.support.v7.internal.view.menu;

import android.content.Context;
import android.view.MenuItem;

import com.android.internal.view.menu.MenuBuilder;

public class i extends MenuBuilder {
    /** Default show-as-action flags. */
    public int e;

    public i(Context context) { super(context); }

    /** Callback for item events. */
    public final void a(final j callback) {
        setCallback(new MenuBuilder.Callback() {
            @Override
            public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) { return callback.a(i.this, item); }
            @Override
            public void onMenuModeChange(MenuBuilder menu) { callback.a(i.this); }
        });
    }

    /** Holds item change events. */
    public final void d() { stopDispatchingItemsChanged(); }

    /** Sends the held item change events. */
    public final void e() { startDispatchingItemsChanged(); }
}
