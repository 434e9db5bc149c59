// Stand-in for the support library's RecyclerView adapter base (short name co): field a tells the
// RecyclerView that items changed.
package android.support.v7.widget;

import java.util.ArrayList;

public abstract class co {
    public final Changes a = new Changes();

    public static final class Changes {
        final ArrayList<RecyclerView> views = new ArrayList<RecyclerView>();

        /** Everything changed. */
        public void a() {
            for (RecyclerView view : views)
                view.rebind();
        }

        /** The item at the position changed. */
        public void a(int position) {
            for (RecyclerView view : views)
                view.rebind(position);
        }
    }
}
