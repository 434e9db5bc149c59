package android.support.v7.internal.a;

import android.content.Context;
import android.support.v7.internal.widget.ActionBarContextView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Action mode bound to its owner `e`. It only acts while the owner's `b_3` points to it, and its
 * callback `f` is cleared on finish.
 */
public final class i
  extends android.support.v7.g.a
  implements android.support.v7.internal.view.menu.j
{
  final e a;
  private final Context d;
  private final android.support.v7.internal.view.menu.i e_2;
  private WeakReference<View> g;
  private android.support.v7.g.b f;

  public i(e owner, Context context, android.support.v7.g.b callback)
  {
    this.a = owner;
    this.d = context;
    this.f = callback;
    // The menu gets `e` set to 1 and reports item events back to this mode.
    this.e_2 = new android.support.v7.internal.view.menu.i(context);
    this.e_2.e = 1;
    this.e_2.a(this);
  }

  @Override
  public final MenuInflater a()
  {
    return new android.support.v7.internal.view.f(this.d);
  }

  @Override
  public final Menu b()
  {
    return this.e_2;
  }

  @Override
  public final void c()
  {
    // Only the owner's current mode may finish. Clearing `b_3` at the end makes a second call do
    // nothing.
    if (this.a.b_3 == this)
    {
      // Either defer the callback to the owner or notify it right away.
      if (!e.access$300(this.a.F, this.a.G))
      {
        this.a.c = this;
        this.a.d = this.f;
      }
      else
      {
        this.f.a(this);
      }
      // With the callback gone, later menu events return false or are ignored.
      this.f = null;
      this.a.e(false);
      ActionBarContextView contextView = this.a.t;
      if (contextView.g_3 == null)
        contextView.b();
      this.a.s.a().sendAccessibilityEvent(32);
      this.a.q.setHideOnContentScrollEnabled(this.a.e);
      this.a.b_3 = null;
    }
  }

  @Override
  public final void d()
  {
    if (this.a.b_3 == this)
    {
      // `d()` and `e()` on the menu are paired in finally, so the second runs even if the callback
      // throws.
      this.e_2.d();
      try
      {
        this.f.b(this, this.e_2);
      }
      finally
      {
        this.e_2.e();
      }
    }
  }

  public final boolean e()
  {
    this.e_2.d();
    try
    {
      // Returns the callback's result after the menu's paired `e()` has run.
      boolean result = this.f.a(this, this.e_2);
      return result;
    }
    finally
    {
      this.e_2.e();
    }
  }

  @Override
  public final CharSequence f()
  {
    return this.a.t.getTitle();
  }

  @Override
  public final CharSequence g()
  {
    return this.a.t.getSubtitle();
  }

  /**
   * The int overload named `b` sets the subtitle; `a(int)` below sets the title.
   */
  @Override
  public final void b(int resId)
  {
    a(this.a.a_3.getResources().getString(resId));
  }

  @Override
  public final void a(CharSequence subtitle)
  {
    this.a.t.setSubtitle(subtitle);
  }

  @Override
  public final void a(int resId)
  {
    b(this.a.a_3.getResources().getString(resId));
  }

  @Override
  public final void b(CharSequence title)
  {
    this.a.t.setTitle(title);
  }

  @Override
  public final void a(View view)
  {
    this.a.t.setCustomView(view);
    // Held weakly, so `i()` returns null once the view is collected.
    this.g = new WeakReference(view);
  }

  @Override
  public final void a(boolean optional)
  {
    super.a(optional);
    this.a.t.setTitleOptional(optional);
  }

  @Override
  public final boolean h()
  {
    return this.a.t.h;
  }

  @Override
  public final View i()
  {
    return this.g != null ? (View)this.g.get() : null;
  }

  @Override
  public final boolean a(android.support.v7.internal.view.menu.i menu, MenuItem item)
  {
    return this.f != null ? this.f.a(this, item) : false;
  }

  @Override
  public final void a(android.support.v7.internal.view.menu.i menu)
  {
    // Menu changes are ignored after finish.
    if (this.f != null)
    {
      d();
      this.a.t.a();
    }
  }
}
