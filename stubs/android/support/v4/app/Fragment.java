// Stand-in for the support library's Fragment. It runs on the framework's android.app.Fragment,
// whose callbacks and members the app overrides and calls under the same names.
package android.support.v4.app;

/**
 * The pageIndex field has no counterpart in the support library's Fragment.
 */
public class Fragment extends android.app.Fragment {
    /** The page this fragment stands for, set by the pager adapter that made it. */
    public int pageIndex;
}
