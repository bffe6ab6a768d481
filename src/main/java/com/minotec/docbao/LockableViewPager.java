/*
 * A ViewPager whose swiping can be switched off through setSwipeable. When swiping is off, both
 * touch handlers return false, so the pager neither intercepts nor consumes touches.
 */
package com.minotec.docbao;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class LockableViewPager extends ViewPager {

    /**
     * Only the XML constructor sets this to true; the one-argument constructor leaves it false
     * until setSwipeable is called.
     */
    private boolean swipeEnabled;

    public LockableViewPager(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return swipeEnabled ? super.onInterceptTouchEvent(event) : false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return swipeEnabled ? super.onTouchEvent(event) : false;

    }

    public void setSwipeable(boolean enabled) {
        swipeEnabled = enabled;
    }

    public LockableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipeEnabled = true;
    }
}
