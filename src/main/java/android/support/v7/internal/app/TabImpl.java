package android.support.v7.internal.app;

import android.graphics.drawable.Drawable;
import android.support.v7.app.ActionBar;
import android.support.v7.internal.widget.TintManager;
import android.view.View;

/**
 * Tab owned by a WindowDecorActionBar. `mPosition` stays -1 until the tab has a position.
 */
public final class TabImpl extends ActionBar.Tab
{
  final WindowDecorActionBar owner;
  ActionBar.TabListener mCallback;
  int mPosition = -1;
  private View mCustomView;
  private CharSequence mContentDesc;
  private CharSequence mText;
  private Drawable mIcon;

  public TabImpl(WindowDecorActionBar owner)
  {
    this.owner = owner;
  }

  @Override
  public final View getCustomView()
  {
    return this.mCustomView;
  }

  @Override
  public final Drawable getIcon()
  {
    return this.mIcon;
  }

  @Override
  public final CharSequence getContentDescription()
  {
    return this.mContentDesc;
  }

  @Override
  public final ActionBar.Tab setTabListener(ActionBar.TabListener listener)
  {
    this.mCallback = listener;
    return this;
  }

  @Override
  public final ActionBar.Tab setIcon(int resId)
  {
    WindowDecorActionBar owner = this.owner;
    // The owner's tint manager is created lazily on first use and then shared by all tabs.
    if (owner.mTintManager == null)
      owner.mTintManager = TintManager.get(owner.mContext);
    this.mIcon = owner.mTintManager.getDrawable(resId, false);
    // A placed tab (`mPosition` >= 0) asks the owner's tab view to refresh that position.
    if (this.mPosition >= 0)
      this.owner.mTabScrollView.updateTab(this.mPosition);
    return this;
  }

  @Override
  public final ActionBar.Tab setText(int resId)
  {
    this.mText = this.owner.mContext.getResources().getText(resId);
    if (this.mPosition >= 0)
      this.owner.mTabScrollView.updateTab(this.mPosition);
    return this;
  }

  @Override
  public final void select()
  {
    // Selection is handled by the owner.
    this.owner.selectTab(this);
  }

  @Override
  public final CharSequence getText()
  {
    return this.mText;
  }

  @Override
  public final int getPosition()
  {
    return this.mPosition;
  }
}
