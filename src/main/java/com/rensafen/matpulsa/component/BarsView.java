/*
 * Draws the chart's bars inside the area CustomColumnChart gives it, reading the bars, paints and
 * mode from that parent. Each bar's rectangle is computed on its first draw and cached on its
 * ColumnEntry. CustomColumnChart.sumSelectedValues later reads these rectangles to test bars
 * against the range handles.
 */
package com.rensafen.matpulsa.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.View;

final class BarsView extends View {

    final CustomColumnChart chart;
    /**
     * Set in onSizeChanged, in this view's own coordinates with the origin at 0,0.
     */
    RectF bounds;

    public BarsView(CustomColumnChart parentChart, Context context) {
        super(context);

        chart = parentChart;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int totalBars = chart.bars.size();
        // any mode other than 0 draws horizontal bars
        if (chart.barMode != 0) {
            // The height is split with integer division; for example, 100px over 3 bars gives 33,
            // so each bar is 32px tall with a 1px gap.
            int barHeight = (int) ((bounds.bottom - bounds.top) / totalBars);

            for (int i = 0; i < totalBars; i++) {
                RectF barRect;
                // Only a null rect is computed, so new bounds reach only entries whose rect has
                // been cleared.
                if (chart.bars.get(i).rect == null) {
                    barRect = new RectF();
                    barRect.left = bounds.left;
                    barRect.top = bounds.top + (i * barHeight);
                    barRect.bottom = barRect.top + barHeight - 1;
                    // Bar length scales the value against maxValue across the full width, with a
                    // minimum of 1px; for example, value 5, max 20 and width 400 give 100.
                    barRect.right = barRect.left + Math.max(chart.bars.get(i).value / chart.maxValue * bounds.right, 1);
                    chart.bars.get(i).rect = barRect;
                } else {
                    barRect = chart.bars.get(i).rect;
                }
                canvas.drawRect(barRect, chart.barPaint);
            }
        } else {
            int barWidth = (int) ((bounds.right - bounds.left) / totalBars);

            for (int i = 0; i < totalBars; i++) {
                RectF barRect;
                if (chart.bars.get(i).rect == null) {
                    barRect = new RectF();
                    // Two label rows are kept below the columns: hour numbers at bottom minus
                    // labelSize, and the x label at bottom.
                    barRect.bottom = bounds.bottom - (chart.labelSize * 2);
                    // For example, bottom 284, value 10 and max 40 give a height of 71; very small
                    // values still get 1px.
                    barRect.top = barRect.bottom - Math.max(1, (chart.bars.get(i).value / chart.maxValue) * (barRect.bottom));
                    barRect.left = bounds.left + (i * barWidth);
                    // This leaves a 5px gap between columns.
                    barRect.right = barRect.left + barWidth - 5;
                    chart.bars.get(i).rect = barRect;
                } else {
                    barRect = chart.bars.get(i).rect;
                }
                canvas.drawRect(barRect, chart.barPaint);

                if (chart.hourMode) {
                    // Only even indices (0, 2, 4 and so on) get a number, centred under the bar,
                    // but every bar gets a tick.
                    if (i % 2 == 0) {
                        canvas.drawText(String.valueOf(i), barRect.left + ((barRect.right - barRect.left) - chart.axisPaint.measureText(String.valueOf(i))) / 2, bounds.bottom - chart.labelSize, chart.axisPaint);
                    }
                    canvas.drawLine(barRect.left + ((barRect.right - barRect.left) / 2), barRect.bottom, barRect.left + ((barRect.right - barRect.left) / 2), barRect.bottom + chart.tickLength, chart.axisPaint);
                }
            }
        }
        canvas.drawText(chart.xLabel, ((bounds.right - bounds.left) - chart.axisPaint.measureText(chart.xLabel)) / 2, bounds.bottom, chart.axisPaint);
    }

    @Override
    protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
        bounds = new RectF(0, 0, w, h);
    }

}
