package android.support.v7.internal.a;

import android.graphics.drawable.Drawable;
import android.support.v7.internal.widget.ao;
import android.view.View;

/**
 * Tab owned by `e`. `b` stays -1 until the tab has a position.
 */
public final class j extends android.support.v7.app.a
{
  final e c;
  android.support.v7.app.b a;
  int b = -1;
  private View g;
  private CharSequence e_2;
  private CharSequence f;
  private Drawable d;

  public j(e owner)
  {
    this.c = owner;
  }

  @Override
  public final View d()
  {
    return this.g;
  }

  @Override
  public final Drawable b()
  {
    return this.d;
  }

  @Override
  public final CharSequence c()
  {
    return this.e_2;
  }

  @Override
  public final android.support.v7.app.a a(android.support.v7.app.b listener)
  {
    this.a = listener;
    return this;
  }

  @Override
  public final android.support.v7.app.a a(int resId)
  {
    e owner = this.c;
    // The owner's `f` is created lazily on first use and then shared by all tabs.
    if (owner.f == null)
      owner.f = ao.a(owner.a_3);
    this.d = owner.f.a(resId, false);
    // A placed tab (`b` >= 0) asks the owner's `v` to refresh that position.
    if (this.b >= 0)
      this.c.v.b(this.b);
    return this;
  }

  @Override
  public final android.support.v7.app.a b(int resId)
  {
    this.f = this.c.a_3.getResources().getText(resId);
    if (this.b >= 0)
      this.c.v.b(this.b);
    return this;
  }

  @Override
  public final void e()
  {
    // Selection is handled by the owner.
    this.c.b(this);
  }

  @Override
  public final CharSequence f()
  {
    return this.f;
  }

  @Override
  public final int a()
  {
    return this.b;
  }
}
