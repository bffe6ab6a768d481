/*
 * ViewPager whose paging can be switched off: while locked, both touch hooks return false without
 * reaching ViewPager, so swipes do not change pages.
 */
package com.minotec.docbao.basemore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class HackyViewPager extends ViewPager {

	/**
	 * Starts false in both constructors; setLocked and toggleLocked change it.
	 */
	private boolean locked;

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		locked = false;
	}

	public HackyViewPager(Context context) {
		super(context);
		locked = false;
	}

	public boolean isLocked() {
		return locked;
	}

	public void toggleLocked() {
		locked = !locked;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!locked) {
			// An IllegalArgumentException from ViewPager's intercept is printed and treated as not
			// intercepting.
			try {
				return super.onInterceptTouchEvent(ev);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!locked) {
			return super.onTouchEvent(event);
		}
		return false;
	}

	public void setLocked(boolean isLocked) {
		this.locked = isLocked;
	}

}
