package android.support.v7.internal.app;

import android.content.Context;
import android.support.v7.internal.view.SupportMenuInflater;
import android.support.v7.internal.view.menu.MenuBuilder;
import android.support.v7.internal.widget.ActionBarContextView;
import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import java.lang.ref.WeakReference;

/**
 * Action mode bound to its owner. It only acts while the owner's `mActionMode` points to it, and
 * its callback is cleared on finish.
 */
public final class ActionModeImpl
  extends ActionMode
  implements MenuBuilder.Callback
{
  final WindowDecorActionBar owner;
  private final Context mActionModeContext;
  private final MenuBuilder mMenu;
  private WeakReference<View> mCustomView;
  private ActionMode.Callback mCallback;

  public ActionModeImpl(WindowDecorActionBar owner, Context context, ActionMode.Callback callback)
  {
    this.owner = owner;
    this.mActionModeContext = context;
    this.mCallback = callback;
    // The menu shows its items in the bar if there is room, and reports item events back to this
    // mode.
    this.mMenu = new MenuBuilder(context);
    this.mMenu.mDefaultShowAsAction = MenuItem.SHOW_AS_ACTION_IF_ROOM;
    this.mMenu.setCallback(this);
  }

  @Override
  public final MenuInflater getMenuInflater()
  {
    return new SupportMenuInflater(this.mActionModeContext);
  }

  @Override
  public final Menu getMenu()
  {
    return this.mMenu;
  }

  @Override
  public final void finish()
  {
    // Only the owner's current mode may finish. Clearing `mActionMode` at the end makes a second
    // call do nothing.
    if (this.owner.mActionMode == this)
    {
      // Either defer the callback to the owner or notify it right away.
      if (!WindowDecorActionBar.checkShowingFlags(this.owner.mHiddenByApp, this.owner.mHiddenBySystem))
      {
        this.owner.mDeferredDestroyActionMode = this;
        this.owner.mDeferredModeDestroyCallback = this.mCallback;
      }
      else
      {
        this.mCallback.onDestroyActionMode(this);
      }
      // With the callback gone, later menu events return false or are ignored.
      this.mCallback = null;
      this.owner.animateToMode(false);
      ActionBarContextView contextView = this.owner.mContextView;
      if (contextView.mClose == null)
        contextView.killMode();
      this.owner.mDecorToolbar.getViewGroup().sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
      this.owner.frameworkBar.setHideOnContentScrollEnabled(this.owner.mHideOnContentScroll);
      this.owner.mActionMode = null;
    }
  }

  @Override
  public final void invalidate()
  {
    if (this.owner.mActionMode == this)
    {
      // Stopping and starting the menu's item change events are paired in finally, so the second
      // runs even if the callback throws.
      this.mMenu.stopDispatchingItemsChanged();
      try
      {
        this.mCallback.onPrepareActionMode(this, this.mMenu);
      }
      finally
      {
        this.mMenu.startDispatchingItemsChanged();
      }
    }
  }

  public final boolean dispatchOnCreate()
  {
    this.mMenu.stopDispatchingItemsChanged();
    try
    {
      // Returns the callback's result after the menu's paired start has run.
      return this.mCallback.onCreateActionMode(this, this.mMenu);
    }
    finally
    {
      this.mMenu.startDispatchingItemsChanged();
    }
  }

  @Override
  public final CharSequence getTitle()
  {
    return this.owner.mContextView.getTitle();
  }

  @Override
  public final CharSequence getSubtitle()
  {
    return this.owner.mContextView.getSubtitle();
  }

  @Override
  public final void setSubtitle(int resId)
  {
    setSubtitle(this.owner.mContext.getResources().getString(resId));
  }

  @Override
  public final void setSubtitle(CharSequence subtitle)
  {
    this.owner.mContextView.setSubtitle(subtitle);
  }

  @Override
  public final void setTitle(int resId)
  {
    setTitle(this.owner.mContext.getResources().getString(resId));
  }

  @Override
  public final void setTitle(CharSequence title)
  {
    this.owner.mContextView.setTitle(title);
  }

  @Override
  public final void setCustomView(View view)
  {
    this.owner.mContextView.setCustomView(view);
    // Held weakly, so `getCustomView()` returns null once the view is collected.
    this.mCustomView = new WeakReference<View>(view);
  }

  @Override
  public final void setTitleOptionalHint(boolean optional)
  {
    super.setTitleOptionalHint(optional);
    this.owner.mContextView.setTitleOptional(optional);
  }

  @Override
  public final boolean isTitleOptional()
  {
    return this.owner.mContextView.mTitleOptional;
  }

  @Override
  public final View getCustomView()
  {
    return this.mCustomView != null ? this.mCustomView.get() : null;
  }

  @Override
  public final boolean onMenuItemSelected(MenuBuilder menu, MenuItem item)
  {
    return this.mCallback != null ? this.mCallback.onActionItemClicked(this, item) : false;
  }

  @Override
  public final void onMenuModeChange(MenuBuilder menu)
  {
    // Menu changes are ignored after finish.
    if (this.mCallback != null)
    {
      invalidate();
      this.owner.mContextView.showOverflowMenu();
    }
  }
}
