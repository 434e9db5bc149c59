// Stand-in for the support library's ActionMode.Callback (short name b).
package android.support.v7.g;

import android.view.Menu;
import android.view.MenuItem;

public interface b {
    /** Create. */
    boolean a(a mode, Menu menu);
    /** Prepare. */
    boolean b(a mode, Menu menu);
    /** Item clicked. */
    boolean a(a mode, MenuItem item);
    /** Destroy. */
    void a(a mode);
}
