/*
 * A ViewPager whose touch interception can be switched off by a styled attribute that is read once
 * at construction.
 */
package com.rensafen.matpulsa.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.rensafen.matpulsa.R;

public class CustomViewPager extends ViewPager {
    boolean swipeEnabled;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArr = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.ViewPager_Swipeable, 0, 0);
        try {
            // This is index 0 of R.styleable.ViewPager_Swipeable; swiping stays on when the
            // attribute is absent.
            swipeEnabled = typedArr.getBoolean(0, true);
        } finally {
            typedArr.recycle();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When swiping is off, the pager never intercepts, so touches reach the child views;
        // onTouchEvent is not overridden.
        boolean result = false;
        if (swipeEnabled) {
            result = super.onInterceptTouchEvent(ev);
        }
        return result;
    }
}
