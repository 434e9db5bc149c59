// Stand-in for the support library's PagerAdapter: the pages a ViewPager shows.
package android.support.v4.view;

import android.database.DataSetObservable;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lacks the support library's destroyItem and update calls, so pages are never torn down.
 */
public abstract class PagerAdapter {
    /** Told when the pages changed; the pager listens to it. */
    final DataSetObservable mObservable = new DataSetObservable();

    public abstract int getCount();

    /** Makes or finds page `position` in the container and returns the object standing for it. */
    public abstract Object instantiateItem(ViewGroup container, int position);

    /** Whether the view shows the page object. */
    public abstract boolean isViewFromObject(View view, Object object);

    /** The pages changed. */
    public void notifyDataSetChanged() { mObservable.notifyChanged(); }
}
