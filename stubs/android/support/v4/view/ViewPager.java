// Stand-in for the support library's ViewPager: shows one page of its adapter at a time, with its
// neighbours laid out beside it; a horizontal swipe moves to the next or previous page.
package android.support.v4.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class ViewPager extends ViewGroup {
    private PagerAdapter adapter;
    private Object[] pages = new Object[0];
    private int currentItem;
    private int offscreenPageLimit = 1;
    private OnPageChangeListener listener;
    private float downX;
    private final int touchSlop;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() { populate(); }
    };

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledPagingTouchSlop();
    }

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
        void onPageSelected(int position);
    }

    public static class SimpleOnPageChangeListener implements OnPageChangeListener {
        @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
        @Override public void onPageSelected(int position) {}
    }

    public void setAdapter(PagerAdapter adapter) {
        if (this.adapter != null)
            this.adapter.mObservable.unregisterObserver(observer);
        this.adapter = adapter;
        // A null adapter throws here, whereas the support library accepts null to clear the pager.
        adapter.mObservable.registerObserver(observer);
        currentItem = 0;
        populate();
    }

    public PagerAdapter getAdapter() { return adapter; }

    public void setOffscreenPageLimit(int limit) {
        offscreenPageLimit = Math.max(1, limit);
        populate();
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) { this.listener = listener; }

    public int getCurrentItem() { return currentItem; }

    public void setCurrentItem(int item) {
        if (adapter == null)
            return;
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        boolean changed = item != currentItem;
        currentItem = item;
        populate();
        // The page changes at once with no smooth scroll, and onPageScrolled is never called by
        // this stub, unlike the support library.
        if (changed && listener != null)
            listener.onPageSelected(item);
    }

    /** Makes the current page and its neighbours within the offscreen limit. */
    private void populate() {
        if (adapter == null)
            return;
        int count = adapter.getCount();
        if (pages.length != count)
            pages = java.util.Arrays.copyOf(pages, count);
        for (int i = Math.max(0, currentItem - offscreenPageLimit); i <= Math.min(count - 1, currentItem + offscreenPageLimit); i++) {
            // Pages are only ever added. The support library destroys pages that leave the
            // offscreen window.
            if (pages[i] == null)
                pages[i] = adapter.instantiateItem(this, i);
        }
        requestLayout();
        invalidate();
    }

    private int pageOf(View child) {
        for (int i = 0; i < pages.length; i++) {
            if (pages[i] != null && adapter.isViewFromObject(child, pages[i]))
                return i;
        }
        return -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        int childWidth = MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++)
            getChildAt(i).measure(childWidth, childHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int page = pageOf(child);
            // Pages sit side by side; only the current one lies inside the pager.
            int left = getPaddingLeft() + (page < 0 ? width * 2 : (page - currentItem) * width);
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            child.setVisibility(page == currentItem ? VISIBLE : INVISIBLE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            return false;
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
                float dx = ev.getX() - downX;
                // Any release farther than the touch slop moves exactly one page; a leftward drag
                // such as 300 to 20 (dx -280) moves to the next page. The support library settles
                // by drag distance and fling velocity instead.
                if (Math.abs(dx) > touchSlop)
                    setCurrentItem(currentItem + (dx < 0 ? 1 : -1));
                return true;
            default:
                return true;
        }
    }
}
