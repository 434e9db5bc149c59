// Stand-in for the support library's LinearLayoutManager: items in a vertical list.
package android.support.v7.widget;

/**
 * Empty; the list stacks its items vertically by itself.
 */
public class LinearLayoutManager extends RecyclerView.LayoutManager {
}
