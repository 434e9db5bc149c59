/*
 * A draggable marker for the begin or end edge of the chart's selected range, chosen by mode.
 * Touch-down records the view's position and the raw touch point. Each move adds the finger's
 * travel to that position, moves the view and invalidates the chart so the mask redraws. Lifting
 * or cancelling ends the drag and asks the chart to re-sum the selected values. Drawing needs
 * chartRect, which is set only once the view has been sized.
 */
package com.rensafen.matpulsa.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.cynoza.animation.ViewCompat;
import com.cynoza.animation.transform.TransformAnimation;

final class RangeHandle extends View implements View.OnTouchListener {
	final CustomColumnChart chart;
	/**
	 * Raw screen coordinates of the finger at touch-down, so the drag delta does not depend on the
	 * view's own movement.
	 */
	float touchStartX, touchStartY;
	float targetX, targetY;
	RectF chartRect;
	RectF layoutRect;
	
	public RangeHandle(CustomColumnChart chart, Context context) {
		super(context);
		this.chart = chart;
		setOnTouchListener(this);
	}
	
	@Override
	protected final void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		layoutRect = new RectF(l, t, r, b);
	}
	@Override
	protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		chartRect = new RectF(0.0f, 0.0f, w, h);
	}
	
	/**
	 * 0 draws the begin marker with its line on the left edge; any other value draws the end
	 * marker with its line on the right edge.
	 */
	int mode = 0;
	/**
	 * The view's own position at touch-down, to which the drag delta is added.
	 */
	float startOffsetX = 0.0f;
	float startOffsetY = 0.0f;
	
	@Override
	protected final void onDraw(Canvas canvas) {
		if (mode == 0) {
			canvas.drawLine(chartRect.left, chartRect.bottom, chartRect.left, chartRect.top, chart.axisPaint);
			// The label box spans the handle's width and two text heights. The text baseline sits
			// one text height down, at half the width.
			canvas.drawRect(chartRect.left, chartRect.top, chartRect.right, chartRect.top + chart.textHeight * 2.0f, chart.axisPaint);
			canvas.drawText("Begin", chartRect.right / 2.0f, chartRect.top + chart.textHeight, chart.labelPaint);
		}
		else {
			canvas.drawLine(chartRect.right, chartRect.bottom, chartRect.right, chartRect.top, chart.endAxisPaint);
			canvas.drawRect(chartRect.left, chartRect.top, chartRect.right, chartRect.top + chart.textHeight * 2.0f, chart.endAxisPaint);
			canvas.drawText("End", chartRect.right / 2.0f, chartRect.top + chart.textHeight, chart.endLabelPaint);
		}
	}
	
	@Override
	protected final int getSuggestedMinimumWidth() {
		return (int)chart.minWidth;
	}
	@Override
	protected final int getSuggestedMinimumHeight() {
		return (int)(chart.contentBounds.bottom - chart.contentBounds.top);
	}
	
	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    setMeasuredDimension(
	    		resolveSize(getSuggestedMinimumWidth() + this.getPaddingLeft() + this.getPaddingRight(), widthMeasureSpec),
				resolveSize(getSuggestedMinimumHeight() + this.getPaddingBottom() + this.getPaddingTop(), heightMeasureSpec));
	}
	
	boolean dragging = false;
	@SuppressLint("NewApi")
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		// Stops the parent from taking over the gesture, so the drag stays with this handle.
		getParent().requestDisallowInterceptTouchEvent(true);
		
		switch (event.getAction()) {
			case MotionEvent.ACTION_CANCEL:
				dragging = false;
				chart.sumSelectedValues();
				break;
			case MotionEvent.ACTION_DOWN:
				// A second down while a drag is still in progress is refused.
				if (dragging)
					return false;
				dragging = true;
				
				if (CustomColumnChart.isHoneycombOrLater()) {
					startOffsetX = v.getX();
					startOffsetY = v.getY();
				}
				else {
					startOffsetX = ViewCompat.getViewX(v);
					if (TransformAnimation.legacy) {
						final TransformAnimation ta = TransformAnimation.getOrCreate(v);
						final View target = ta.target.get();
						// With the legacy transform, the position is the layout top plus the
						// translation; a target that is gone counts as 0.
						startOffsetY = target == null ? 0.0f : target.getTop() + ta.translationY;
					}
					else
						startOffsetY = v.getY();
				}
				touchStartX = event.getRawX();
				touchStartY = event.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				// Example: handle at 50, touch-down at raw 200 and a move to raw 230 give targetX
				// 80.
				targetX = startOffsetX + event.getRawX() - touchStartX;
				targetY = startOffsetY + event.getRawY() - touchStartY;

				// orientation 0 moves the handle along x, 1 along y
				if (chart.orientation == 0 && targetX > 0.0f && targetX + this.getWidth() < chart.chartWidth) {
					if (CustomColumnChart.isHoneycombOrLater()) {
						if (chart.orientation == 0)
							v.setX(targetX);
						else if (chart.orientation == 1)
							v.setY(targetY);
					}
					else {
						if (chart.orientation == 0) {
							final float offsetX = targetX;
							if (TransformAnimation.legacy) {
								final TransformAnimation ta = TransformAnimation.getOrCreate(v);
								final View target = ta.target.get();
								if (target != null) {
									// The legacy transform holds an offset from the layout left,
									// so the layout position is subtracted. The transform is
									// updated and redrawn only when that offset changes.
									final float newOffsetX = offsetX - target.getLeft();
									if (ta.translationX != newOffsetX)
									{
										ta.refreshBounds();
								        ta.translationX = newOffsetX;
								        ta.invalidateParent();
									}
						      }
							}
							else
								v.setX(offsetX);
						}
						else if (chart.orientation == 1) {
							final float offsetY = targetY;
							if (TransformAnimation.legacy) {
								final TransformAnimation ta = TransformAnimation.getOrCreate(v);
								final View target = ta.target.get();
								if (target != null) {
									final float newOffsetY = offsetY - target.getTop();
									if (ta.translationY != newOffsetY) {
										ta.refreshBounds();
								        ta.translationY = newOffsetY;
								        ta.invalidateParent();
									}
						      }
							}
							else
								v.setY(offsetY);
						}
					}
				}
				
				chart.chartView.invalidate();
				break;
			case MotionEvent.ACTION_UP:
				dragging = false;
				// The selected total is recomputed only when the drag ends, not on each move.
				chart.sumSelectedValues();
				break;
		}
		// Returning true keeps this listener receiving the rest of the gesture.
		return true;
	}
}
