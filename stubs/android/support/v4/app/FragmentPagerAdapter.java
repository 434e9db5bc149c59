// Stand-in for the support library's FragmentPagerAdapter: one fragment a page.
package android.support.v4.app;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class FragmentPagerAdapter extends PagerAdapter {
    private final FragmentManager fragmentManager;
    private int containerId = View.NO_ID;

    public FragmentPagerAdapter(FragmentManager fragmentManager) { this.fragmentManager = fragmentManager; }

    /** Makes the fragment of a page. */
    public abstract Fragment getItem(int position);

    /**
     * The fragment of the page, added to the container on first use. A null container means the
     * one seen last, so a caller can ask for a page that is already shown.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (container != null)
            containerId = container.getId();
        String tag = "android:switcher:" + containerId + ":" + position;
        android.app.FragmentManager framework = fragmentManager.framework;
        Fragment fragment = (Fragment) framework.findFragmentByTag(tag);
        if (fragment == null && container != null) {
            fragment = getItem(position);
            fragment.pageIndex = position;
            // Adds each fragment at once and never detaches one. The support library instead
            // commits its adds in finishUpdate and detaches pages that leave the window.
            framework.beginTransaction().add(containerId, fragment, tag).commitNowAllowingStateLoss();
        }
        return fragment;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
