// Stand-in for the support library's tab listener (short name b).
package android.support.v7.app;

public interface b {
    /** The tab was selected. */
    void a(ActionBar.Tab tab);
}
