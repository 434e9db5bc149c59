// Stand-in for the support library's FragmentActivity on the framework's Activity and FragmentManager.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
    private FragmentManager fragmentManager;

    /**
     * Wraps the framework's manager, whereas the support library keeps a fragment manager of its
     * own.
     */
    public FragmentManager getSupportFragmentManager() {
        if (fragmentManager == null)
            fragmentManager = new FragmentManager(getFragmentManager());
        return fragmentManager;
    }

    public void onAttachFragment(Fragment fragment) {}

    @Override
    public void onAttachFragment(android.app.Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof Fragment)
            onAttachFragment((Fragment) fragment);
    }
}
