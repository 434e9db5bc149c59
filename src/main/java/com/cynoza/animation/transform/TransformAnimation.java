package com.cynoza.animation.transform;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * Emulates view transformations through a zero-length animation on platforms
 * before API level 11.
 */
public final class TransformAnimation extends Animation
{
  /**
   * `SDK` is the version string, parsed to compare against Honeycomb (API level 11).
   */
  public static final boolean legacy = Integer.valueOf(Build.VERSION.SDK).intValue() < Build.VERSION_CODES.HONEYCOMB;
  private boolean pivotSet;
  private final Camera camera = new Camera();
  private float alpha = 1.0F;
  public float translationX;
  public float translationY;
  private float pivotX;
  private float pivotY;
  private float rotationX;
  private float rotationY;
  private float rotationZ;
  private float scaleX = 1.0F;
  private float scaleY = 1.0F;
  private final RectF bounds = new RectF();
  private final RectF tempBounds = new RectF();
  private final Matrix tempMatrix = new Matrix();
  public final WeakReference<View> target;
  private static final WeakHashMap<View, TransformAnimation> animations = new WeakHashMap<View, TransformAnimation>();

  private TransformAnimation(View view)
  {
    // Zero duration plus fill-after keeps the transform applied after the animation ends.
    setDuration(0L);
    setFillAfter(true);
    view.setAnimation(this);
    this.target = new WeakReference<View>(view);
  }

  public static TransformAnimation getOrCreate(View view)
  {
    TransformAnimation animation = animations.get(view);
    // The entry is replaced when the view's animation has changed since it was stored. Map keys
    // are weak, so views can still be collected.
    if ((animation == null) || (animation != view.getAnimation()))
    {
      animation = new TransformAnimation(view);
      animations.put(view, animation);
    }
    return animation;
  }

  /**
   * Saves the current bounds so `invalidateParent` can also redraw the old area.
   */
  public final void refreshBounds()
  {
    View view = this.target.get();
    if (view != null)
      computeBounds(this.bounds, view);
  }

  public final void invalidateParent()
  {
    View view = this.target.get();
    if ((view != null) && (view.getParent() != null))
    {
      RectF rect = this.tempBounds;
      computeBounds(rect, view);
      // The union covers both the old and new positions. Floor and ceil round outward to whole
      // pixels, for example 10.4 to 10 and 20.2 to 21.
      rect.union(this.bounds);
      ((View)view.getParent()).invalidate((int)Math.floor(rect.left), (int)Math.floor(rect.top), (int)Math.ceil(rect.right), (int)Math.ceil(rect.bottom));
    }
  }

  private void computeBounds(RectF rect, View view)
  {
    rect.set(0.0F, 0.0F, view.getWidth(), view.getHeight());
    Matrix matrix = this.tempMatrix;
    matrix.reset();
    applyMatrix(matrix, view);
    this.tempMatrix.mapRect(rect);
    rect.offset(view.getLeft(), view.getTop());
    float f;
    // A negative scale can flip the rect. The swaps restore left <= right and top <= bottom.
    if (rect.right < rect.left)
    {
      f = rect.right;
      rect.right = rect.left;
      rect.left = f;
    }
    if (rect.bottom < rect.top)
    {
      f = rect.top;
      rect.top = rect.bottom;
      rect.bottom = f;
    }
  }

  /**
   * Expects an identity matrix. The pivot defaults to the view's center.
   */
  private void applyMatrix(Matrix matrix, View view)
  {
    float width = view.getWidth();
    float height = view.getHeight();
    boolean hasPivot = this.pivotSet;
    float px;
    if (hasPivot)
      px = this.pivotX;
    else
      px = width / 2.0F;
    float py;
    if (hasPivot)
      py = this.pivotY;
    else
      py = height / 2.0F;
    float rx = this.rotationX;
    float ry = this.rotationY;
    float rz = this.rotationZ;
    if ((rx != 0.0F) || (ry != 0.0F) || (rz != 0.0F))
    {
      Camera camera = this.camera;
      camera.save();
      camera.rotateX(rx);
      camera.rotateY(ry);
      camera.rotateZ(-rz);
      // `getMatrix` overwrites the matrix. The translations around it make the rotation turn about
      // the pivot.
      camera.getMatrix(matrix);
      camera.restore();
      matrix.preTranslate(-px, -py);
      matrix.postTranslate(px, py);
    }
    float sx = this.scaleX;
    float sy = this.scaleY;
    if ((sx != 1.0F) || (sy != 1.0F))
    {
      matrix.postScale(sx, sy);
      // Keeps the pivot fixed. With width 100, px 50 and sx 2, the shift is -(0.5)(200-100) = -50,
      // so x 50 maps to 100-50 = 50.
      matrix.postTranslate(-(px / width) * (sx * width - width), -(py / height) * (sy * height - height));
    }
    matrix.postTranslate(this.translationX, this.translationY);
  }

  @Override
  protected final void applyTransformation(float interpolatedTime, Transformation transformation)
  {
    View view = this.target.get();
    if (view != null)
    {
      transformation.setAlpha(this.alpha);
      Matrix matrix = transformation.getMatrix();
      applyMatrix(matrix, view);
    }
  }
}
