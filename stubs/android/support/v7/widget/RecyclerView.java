// Stand-in for the support library's RecyclerView: a scrolling vertical list holding one bound
// view holder per adapter item.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;

public class RecyclerView extends ScrollView {
    private final LinearLayout items;
    private final ArrayList<ViewHolder> holders = new ArrayList<ViewHolder>();
    private Adapter<?> adapter;
    private LayoutManager layoutManager;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        items = new LinearLayout(context);
        items.setOrientation(LinearLayout.VERTICAL);
        addView(items, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Stored only; the list ignores it, where the library lets the manager place the items.
     */
    public void setLayoutManager(LayoutManager layoutManager) { this.layoutManager = layoutManager; }

    public void setAdapter(Adapter<?> adapter) {
        if (this.adapter != null)
            this.adapter.views.remove(this);
        this.adapter = adapter;
        adapter.views.add(this);
        rebind();
    }

    /** Makes a holder for each item and binds it. */
    void rebind() {
        items.removeAllViews();
        holders.clear();
        // Creates and binds a holder for every item at once, with no recycling, unlike the
        // library, which binds only visible items.
        for (int position = 0; position < adapter.getItemCount(); position++) {
            ViewHolder holder = adapter.createViewHolder(items);
            holders.add(holder);
            items.addView(holder.itemView);
            bind(holder, position);
        }
    }

    void rebind(int position) {
        if (position >= 0 && position < holders.size())
            bind(holders.get(position), position);
    }

    private void bind(ViewHolder holder, int position) {
        holder.position = position;
        adapter.bindViewHolder(holder, position);
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        /** The views that show this adapter's items. */
        final ArrayList<RecyclerView> views = new ArrayList<RecyclerView>();

        /**
         * Abstract here, where the library makes this final and calls onCreateViewHolder with a
         * view type.
         */
        public abstract ViewHolder createViewHolder(ViewGroup parent);
        public abstract void bindViewHolder(ViewHolder holder, int position);
        public abstract int getItemCount();
        public long getItemId(int position) { return NO_ID; }
        public int getItemViewType(int position) { return 0; }

        /** Everything changed. */
        public final void notifyDataSetChanged() {
            for (RecyclerView view : views)
                view.rebind();
        }

        /** The item at the position changed. */
        public final void notifyItemChanged(int position) {
            for (RecyclerView view : views)
                view.rebind(position);
        }
    }

    /** Places the items; the list always lays them out vertically. */
    public abstract static class LayoutManager {
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = NO_ID;

        public ViewHolder(View itemView) { this.itemView = itemView; }

        /** The item's position, -1 while the holder shows none. */
        public final int getAdapterPosition() { return position; }
    }
}
