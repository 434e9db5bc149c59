// Stand-in for the support library's ActionBarActivity: d() gives the delegate whose a() is the
// support action bar over the framework's one.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;
import android.support.v7.internal.a.e;

public class ActionBarActivity extends FragmentActivity {
    private final Delegate delegate = new Delegate();

    public final Delegate d() { return delegate; }

    public final class Delegate {
        private ActionBar actionBar;

        /** The action bar. */
        public ActionBar a() {
            if (actionBar == null)
                actionBar = new e(ActionBarActivity.this);
            return actionBar;
        }
    }
}
