// Stand-in for the support library's action mode bar: a title, a subtitle and a custom view.
package android.support.v7.internal.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ActionBarContextView extends LinearLayout {
    /** The close button; the mode's views are dropped at its end when there is none. */
    public View mClose;
    /** Whether the title may be left out. */
    public boolean mTitleOptional;
    private final TextView title;
    private final TextView subtitle;
    private View customView;

    public ActionBarContextView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        title = new TextView(context);
        subtitle = new TextView(context);
        addView(title);
        addView(subtitle);
    }

    public CharSequence getTitle() { return title.getText(); }
    public CharSequence getSubtitle() { return subtitle.getText(); }
    public void setTitle(CharSequence text) { title.setText(text); }
    public void setSubtitle(CharSequence text) { subtitle.setText(text); }
    /**
     * Only stores the flag, where the support library also lays the bar out again when it changes.
     */
    public void setTitleOptional(boolean optional) { mTitleOptional = optional; }

    public void setCustomView(View view) {
        if (customView != null)
            removeView(customView);
        customView = view;
        if (view != null)
            addView(view);
    }

    /** There is no overflow menu here: the bar is laid out again after the menu changed. */
    public void showOverflowMenu() { requestLayout(); }

    /** Drops the mode's views. */
    public void killMode() {
        // Empties the title views but keeps them, where the support library removes all child
        // views.
        setCustomView(null);
        setTitle(null);
        setSubtitle(null);
    }
}
