// Stand-in for the support library's ActionMode and its Callback.
package android.support.v7.view;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

public abstract class ActionMode {
    private boolean titleOptionalHint;

    public abstract MenuInflater getMenuInflater();
    public abstract Menu getMenu();
    public abstract void finish();
    public abstract void invalidate();
    public abstract CharSequence getTitle();
    public abstract CharSequence getSubtitle();
    public abstract void setSubtitle(int resId);
    public abstract void setSubtitle(CharSequence subtitle);
    public abstract void setTitle(int resId);
    public abstract void setTitle(CharSequence title);
    public abstract void setCustomView(View view);
    public abstract boolean isTitleOptional();
    public abstract View getCustomView();

    public void setTitleOptionalHint(boolean optional) { titleOptionalHint = optional; }

    public interface Callback {
        boolean onCreateActionMode(ActionMode mode, Menu menu);
        boolean onPrepareActionMode(ActionMode mode, Menu menu);
        boolean onActionItemClicked(ActionMode mode, MenuItem item);
        void onDestroyActionMode(ActionMode mode);
    }
}
