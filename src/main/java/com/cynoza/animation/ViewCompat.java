package com.cynoza.animation;

import android.view.View;

import com.cynoza.animation.transform.TransformAnimation;

public final class ViewCompat
{
  public static float getViewX(View view)
  {
    float x;
    // `getOrCreate` attaches an animation to the view as a side effect. A collected target gives
    // 0.
    if (TransformAnimation.legacy)
    {
      // Older platforms keep the translation in the emulating animation.
      TransformAnimation animation = TransformAnimation.getOrCreate(view);
      View target = animation.target.get();
      x = target == null ? 0.0F : target.getLeft() + animation.translationX;
    }
    else
    {
      x = view.getX();
    }
    return x;
  }
}
