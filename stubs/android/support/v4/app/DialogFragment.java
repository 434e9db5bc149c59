// Stand-in for the support library's DialogFragment on the framework's android.app.DialogFragment.
package android.support.v4.app;

import android.app.Dialog;
import android.os.Bundle;

public class DialogFragment extends android.app.DialogFragment {
    /** Makes the dialog. */
    public Dialog d() { return super.onCreateDialog(null); }

    /** Shows the dialog through the given manager under the tag. */
    public final void a(FragmentManager manager, String tag) { show(manager.framework, tag); }

    @Override public Dialog onCreateDialog(Bundle savedInstanceState) { return d(); }
}
