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
    private cw layoutManager;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        items = new LinearLayout(context);
        items.setOrientation(LinearLayout.VERTICAL);
        addView(items, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setLayoutManager(cw layoutManager) { this.layoutManager = layoutManager; }

    public void setAdapter(co adapter) {
        if (this.adapter != null)
            this.adapter.a.views.remove(this);
        this.adapter = (Adapter<?>) adapter;
        this.adapter.a.views.add(this);
        rebind();
    }

    /** Makes a holder for each item and binds it. */
    void rebind() {
        items.removeAllViews();
        holders.clear();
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

    public abstract static class Adapter<VH extends ViewHolder> extends co {
        public abstract ViewHolder createViewHolder(ViewGroup parent);
        public abstract void bindViewHolder(ViewHolder holder, int position);
        public abstract int getItemCount();
        public long getItemId(int position) { return NO_ID; }
        public int getItemViewType(int position) { return 0; }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = NO_ID;

        public ViewHolder(View itemView) { this.itemView = itemView; }

        /** The item's position, -1 while the holder shows none. */
        public final int getAdapterPosition() { return position; }
    }
}
