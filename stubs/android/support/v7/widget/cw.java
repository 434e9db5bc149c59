// Stand-in for the support library's RecyclerView.LayoutManager (short name cw).
package android.support.v7.widget;

public abstract class cw {
}
