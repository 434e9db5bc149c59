/*
 * Draws one line giving the selected hour range and its byte total as formatted by SizeFormatter,
 * at half the chart bounds' right edge on their bottom line.
 */
package com.rensafen.matpulsa.component;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import com.rensafen.matpulsa.utils.SizeFormatter;

final class TotalUsageLabel extends View  {
	final CustomColumnChart chart;
	public TotalUsageLabel(CustomColumnChart chart, Context context) {
		super(context);
		this.chart = chart;
	}
	
	@Override
	protected final void onDraw(Canvas canvas) {
		canvas.drawText(String.format("TOTAL USAGE (%d - %d): %s", chart.minHour, chart.maxHour, SizeFormatter.formatBytes(chart.selectedTotal)), chart.chartBounds.right / 2.0f, chart.chartBounds.bottom, chart.totalLabelPaint);
	}
}
