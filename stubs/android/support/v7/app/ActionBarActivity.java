// Stand-in for the support library's ActionBarActivity: its support action bar works over the
// framework's one.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;
import android.support.v7.internal.app.WindowDecorActionBar;

public class ActionBarActivity extends FragmentActivity {
    private ActionBar actionBar;

    public ActionBar getSupportActionBar() {
        // Always built over the framework bar, while the support library can return null.
        if (actionBar == null)
            actionBar = new WindowDecorActionBar(this);
        return actionBar;
    }
}
