/*
 * Adds a single flag that, while set, makes the pager ignore every touch, both intercepted and
 * direct. Code can still change pages.
 */
package com.obsatix.base.ui.widget.ListView;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be turned off, so only setCurrentItem turns its pages.
 */
public class XRestrictViewPager extends ViewPager {

	private boolean mNoScroll;

	public XRestrictViewPager(Context context) {
		super(context);
	}

	public XRestrictViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNoScroll(boolean noScroll) {
		mNoScroll = noScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Declining to intercept leaves touches to the pages' own children, so their taps and
		// scrolls keep working while swiping is off.
		return !mNoScroll && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return !mNoScroll && super.onTouchEvent(ev);
	}
}
