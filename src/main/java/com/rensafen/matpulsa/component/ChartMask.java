/*
 * Shades the part of the chart between the begin and end range handles, using the chart's mask
 * paint. Each draw reads both handles' current horizontal positions, so the mask follows a handle
 * whenever the chart view is invalidated during a drag.
 */
package com.rensafen.matpulsa.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

final class ChartMask extends View {
	final CustomColumnChart chart;
	public ChartMask(CustomColumnChart chart, Context context) {
		super(context);
		this.chart = chart;
	}
	
	@SuppressLint("NewApi")
	@Override
	protected final void onDraw(Canvas canvas) {
		float startOffsetX, endOffsetX;
		
		// On newer platforms getX includes any translation applied while dragging. Older ones fall
		// back to the layout bounds.
		if (CustomColumnChart.isHoneycombOrLater()) {
			startOffsetX = chart.leftHandle.getX();
			@SuppressWarnings("unused")
			final float startOffsetY = chart.leftHandle.getY();
			endOffsetX = chart.rightHandle.getX() + chart.rightHandle.getWidth();
			@SuppressWarnings("unused")
			final float endOffsetY = chart.rightHandle.getY();
		}
		else {
			startOffsetX = chart.leftHandle.getLeft();
			@SuppressWarnings("unused")
			final float startOffsetY = chart.leftHandle.getTop();
			endOffsetX = chart.rightHandle.getRight();
			@SuppressWarnings("unused")
			final float endOffsetY = chart.rightHandle.getBottom();
		}

		// Start handle lies right of the end handle: draw two ranges
		if (startOffsetX > endOffsetX) {
			// Example: start 300 and end 100 on a 400-wide view shade 300 to 400 here and 0 to 100
			// below.
			canvas.drawRect(startOffsetX, 0.0f, this.getRight(), this.getHeight(), chart.maskPaint);
			canvas.drawRect(this.getLeft(), 0.0f, endOffsetX, this.getHeight(), chart.maskPaint);
		}
		else
			canvas.drawRect(startOffsetX, 0.0f, endOffsetX, this.getHeight(), chart.maskPaint);
	}
}
