/*
 * Hosts a bar chart with two range handles and sums the values of the bars between them. The
 * constructor reads styled attributes, builds the paints, and adds the child views in stacking
 * order: bars, mask, left handle, right handle, then the optional total label. onSizeChanged
 * positions every child itself, which is why onLayout does nothing. sumSelectedValues compares the
 * handle positions with the bar rects cached by BarsView, stores the total and the min/max hours,
 * and then redraws the label and mask.
 */
package com.rensafen.matpulsa.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.cynoza.animation.ViewCompat;
import com.rensafen.matpulsa.R;

import java.util.ArrayList;
import java.util.List;

public class CustomColumnChart extends FrameLayout
{
	ChartMask chartMask;
	RangeHandle leftHandle;
	RangeHandle rightHandle;
	
	/**
	 * BarsView divides each bar's value by this to scale the bar.
	 */
	public float maxValue;
	public float scale;
	/**
	 * Written by sumSelectedValues; they stay at 24 and 0 when no bar is selected.
	 */
	public int minHour;
	public int maxHour;
	
	Paint barPaint;
	Paint selectedPaint;
	Paint highlightPaint;
	Paint titlePaint;
	Paint labelPaint;
	Paint valuePaint;
	Paint maskPaint;
	Paint axisPaint;
	private Paint tickPaint;
	// The end handle's paints and the total label's are ones above.
	Paint endAxisPaint;
	Paint endLabelPaint;
	Paint totalLabelPaint;
	float textHeight;
	float minWidth;
	int orientation = 0;
	// Repainted while a handle is dragged.
	View chartView;

	float labelSize;
	float strokeWidth;
	/**
	 * This is the default tick length; the styled attribute overrides it when present.
	 */
	float tickLength = 10;
	
	private float titleTextSize;
	float labelTextSize;
	private int highlightColor;
	private int selectedColor;
	private int barColor;
	private int maskColor;
	private int maskAlpha;
	private int labelColor;
	private int labelTextColor;
	private int valueTextColor;
	
	private boolean helpEnabled;
	private boolean showValues;
	int barMode;
	/**
	 * Turns on hour numbers, ticks and the x label; when it is off, onSizeChanged zeroes
	 * labelSize.
	 */
	boolean hourMode;
	String xLabel;
	
	/**
	 * Each entry's rect stays null until BarsView draws it, and sumSelectedValues reads those
	 * rects.
	 */
	public List<ColumnEntry> bars = new ArrayList<ColumnEntry>();
	
	private TotalUsageLabel totalLabel;
	private BarsView barsView;
	RectF chartBounds;
	RectF contentBounds;
	
	float chartWidth = 0;
	/**
	 * Holds the last total computed by sumSelectedValues.
	 */
	public float selectedTotal = 0;
	
	public CustomColumnChart(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        
        // The indices below are positions within R.styleable.ChartAttr, so they must match that
        // array's attribute order.
        TypedArray a = context.getTheme().obtainStyledAttributes(
        	    attrs,
        	    R.styleable.ChartAttr,
        	    0, 0);
        
        try
        {
            helpEnabled = a.getBoolean(0, true);
            hourMode = a.getBoolean(1, false);
            if (hourMode) {
            	xLabel = context.getString(R.string.x_label_hour);
            }
            labelColor = a.getColor(3, Color.BLACK);
            labelSize = a.getDimension(2, 8.f);
            tickLength = a.getDimension(4, tickLength);
            showValues = a.getBoolean(5, false);
            barMode = a.getInt(7, 0);
            barColor = a.getColor(6, 0);
            selectedColor = a.getColor(8, Color.GREEN);
            highlightColor = a.getColor(10, Color.RED);
            strokeWidth = a.getDimension(12, 2f);
            labelTextColor = a.getColor(9, Color.WHITE);
            valueTextColor = a.getColor(11, Color.WHITE);
            titleTextSize = a.getDimension(13, 0.f);
            labelTextSize = a.getDimension(14, 0.f);
            maskColor = a.getColor(15, Color.GRAY);
            maskAlpha = a.getInt(16, 255);
        }
        finally
        {
            // Calling recycle in finally releases the TypedArray even if one of the reads throws.
            a.recycle();
        }
        
    	barPaint = new Paint();
    	barPaint.setStyle(Paint.Style.FILL);
    	barPaint.setColor(barColor);
    	
    	selectedPaint = new Paint();
    	selectedPaint.setStrokeWidth(strokeWidth);
    	selectedPaint.setStyle(Paint.Style.FILL);
    	selectedPaint.setColor(selectedColor);
    	
    	highlightPaint = new Paint();
    	highlightPaint.setStrokeWidth(strokeWidth);
    	highlightPaint.setStyle(Paint.Style.FILL);
    	highlightPaint.setColor(highlightColor);
    	
    	titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    	titlePaint.setColor(Color.BLACK);
    	titlePaint.setTextAlign(Paint.Align.CENTER);
    	// A zero size means no attribute was given, so the paint keeps its default size and that
    	// size is recorded.
    	if (titleTextSize == 0) {
    		titleTextSize = titlePaint.getTextSize();
    	}
    	else {
    		titlePaint.setTextSize(titleTextSize);
    	}
    	
    	labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    	labelPaint.setColor(labelTextColor);
    	labelPaint.setTextAlign(Paint.Align.CENTER);
    	if (labelTextSize == 0) {
    		labelTextSize = labelPaint.getTextSize();
    	}
    	else {
    		labelPaint.setTextSize(labelTextSize);
    	}
    	
    	valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    	valuePaint.setColor(valueTextColor);
    	valuePaint.setTextAlign(Paint.Align.CENTER);
    	// labelTextSize is non-zero by this point (it was filled from labelPaint if it was zero),
    	// so the value paint always takes the label size.
    	if (labelTextSize == 0) {
    		labelTextSize = valuePaint.getTextSize();
    	}
    	else {
    		valuePaint.setTextSize(labelTextSize);
    	}
    	
    	maskPaint = new Paint();
    	maskPaint.setStyle(Paint.Style.FILL);
    	maskPaint.setColor(maskColor);
    	maskPaint.setAlpha(maskAlpha);

    	endAxisPaint = highlightPaint;
    	endLabelPaint = valuePaint;
    	totalLabelPaint = titlePaint;
    	// ascent is negative, so this gives the full line height; for example, ascent -9 and
    	// descent 3 give 12.
    	textHeight = labelPaint.descent() - labelPaint.ascent();
    	minWidth = strokeWidth * 3;

    	if (hourMode) {
	    	axisPaint = new Paint();
	    	axisPaint.setTextSize(labelSize);
	    	axisPaint.setColor(labelColor);
	    	// tickPaint is the same object as axisPaint, so the 5px stroke also applies to
	    	// axisPaint, which BarsView uses for labels and tick lines.
	    	this.tickPaint = axisPaint;
	    	this.tickPaint.setStrokeWidth(5f);
    	}
    	
        // Child order sets drawing order: later views paint on top, so the handles sit above the
        // mask and the bars.
        barsView = new BarsView(this, getContext());
        addView(barsView);

    	chartMask = new ChartMask(this, getContext());
        addView(chartMask);
        chartView = chartMask;
        
        leftHandle = new RangeHandle(this, getContext());
        addView(leftHandle);
        
        rightHandle = new RangeHandle(this, getContext());
        // Only the right handle gets mode 1.
        rightHandle.mode = 1;
        addView(rightHandle);
        
    	if (helpEnabled) {
	        totalLabel = new TotalUsageLabel(this, getContext());
	        addView(totalLabel);
    	}
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        // The children are positioned in onSizeChanged, so this layout pass does nothing.
        return;
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec , int heightMeasureSpec)
    {
        
        // The desired width is the padding plus the minimum width. The resolved width is then
        // offered as the desired height, so a height that is not fixed follows the width.
        int desiredWidth = getPaddingLeft() + getPaddingRight() + getSuggestedMinimumWidth();
        int desiredHeight = getPaddingBottom() + getPaddingTop();
        
        int width = resolveSize(desiredWidth, widthMeasureSpec);
        int height = resolveSize(MeasureSpec.getSize(width), heightMeasureSpec);
        
        setMeasuredDimension(width, height);
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        
        int contentWidth = w - (getPaddingLeft() + getPaddingRight());
        int contentHeight = h - (getPaddingTop() + getPaddingBottom());
    	
        // 10% of the content height is kept above the bars; for example, a content height of 400
        // gives 40.
        float markGapSize = (float) (contentHeight * 0.10);
        
        if (helpEnabled) {
	        chartBounds = new RectF(0, 0, contentWidth, contentHeight);
	        chartBounds.offsetTo(getPaddingLeft(), getPaddingTop());
	        totalLabel.layout((int) chartBounds.left, (int) chartBounds.top, (int) chartBounds.right, (int) chartBounds.bottom);
        }
        else {
        	// Without the total label, no room is kept for the title.
        	titleTextSize = 0;
        }
        
        if (!hourMode) {
        	labelSize = 0;
        }
        
        // Bars sit below the gap and above the title space, inset by strokeWidth; for example,
        // height 400, gap 40 and title 30 give a 330px area starting at 40.
        contentBounds = new RectF(0, 0, contentWidth - (2 * strokeWidth), contentHeight - markGapSize - titleTextSize);
        contentBounds.offsetTo(strokeWidth, markGapSize + getPaddingTop());
        chartWidth = contentWidth;
        barsView.layout((int) contentBounds.left, (int) contentBounds.top, (int) contentBounds.right, (int) contentBounds.bottom);
       
        // Handles are three strokes wide, for example 6px for a 2px stroke. Their height stops
        // above the title and the two label rows that BarsView reserves.
        int handleWidth = ((int) strokeWidth * 3);
        int handleHeight = (int) (contentHeight - titleTextSize - (labelSize * 2));
        
        chartMask.layout(0, 0, contentWidth, handleHeight);
        leftHandle.layout(0, 0, handleWidth, handleHeight);
        // The handles start at the left and right edges, so the range first spans the whole width.
        rightHandle.layout(contentWidth - handleWidth, 0, contentWidth, handleHeight);
    }
    
    @SuppressLint("NewApi")
	protected final float sumSelectedValues() {
    	float total = 0;
    	float leftHandleX = 0;
    	float rightHandleX = 0;
    	
    	// getX exists from API 11; older versions read the position through ViewCompat.
    	if (isHoneycombOrLater()) {
    		// Subtracting strokeWidth maps a handle's x into BarsView coordinates, since BarsView
    		// is offset by strokeWidth; the right handle uses its right edge. For example, stroke
    		// 2, left handle at 50 and right handle at 200 with width 6 give 48 and 204.
    		leftHandleX = leftHandle.getX() - strokeWidth;
    		rightHandleX = rightHandle.getX() + rightHandle.getWidth() - strokeWidth;
    	}
    	else {
    		leftHandleX = ViewCompat.getViewX(leftHandle) - strokeWidth;
    		rightHandleX = ViewCompat.getViewX(rightHandle) + rightHandle.getWidth() - strokeWidth;
    	}
    	
		// Crossed handles select in reverse: the bars wholly right of the start handle or
		// wholly left of the end handle.
		if (leftHandleX + strokeWidth > rightHandleX) {
			// reverse selection
			minHour = 24;
			maxHour = 0;
			// For example, with the left handle mapped to 298 and the right edge to 104, bars
			// starting at or past 298, or ending at or before 104, are counted.
			for (int i = 0; i < bars.size(); i++) {
    			RectF bar = bars.get(i).rect;
    			if (bar.left >= leftHandleX || bar.right <= rightHandleX) {
    				total += bars.get(i).value;
    				minHour = Math.min(minHour, bars.get(i).hour);
    				maxHour = Math.max(maxHour, bars.get(i).hour);
    			}
			}
		}
		else {
			// Because of this reset, an empty selection leaves minHour at 24 and maxHour at 0.
			minHour = 24;
			maxHour = 0;
			for (int i = 0; i < bars.size(); i++) {
    			RectF bar = bars.get(i).rect;
    			// A bar counts only when it lies wholly between the handles; a bar cut by a handle
    			// edge is left out.
    			if (bar.left >= leftHandleX && bar.right <= rightHandleX) {
    				total += bars.get(i).value;
    				minHour = Math.min(minHour, bars.get(i).hour);
    				maxHour = Math.max(maxHour, bars.get(i).hour);
    			}
			}
    	}

		// The total goes into the public field before the label and mask are invalidated, so their
		// next draw can use it.
		selectedTotal = total;
    	
        // The label exists only when help is enabled.
        if (helpEnabled) {
        	totalLabel.invalidate();
        }
    	chartMask.invalidate();
    	
    	return total;
	}
	
	static boolean isHoneycombOrLater() {
		// HONEYCOMB is API 11.
		return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB;
	}

}
