/*
 * While enabled, this edit field asks its parent not to intercept touches, so a scrolling parent
 * does not take its gestures.
 */
package com.obsatix.smallassistant.phone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import com.obsatix.base.ui.widget.feedback.FeedbackEditView;

/**
 * Keeps the parent from intercepting touch events while enabled,
 * so the input itself receives them.
 *
 */
public class LHEditView extends FeedbackEditView {

	public LHEditView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LHEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LHEditView(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		switch (event.getAction()) {
		// ACTION_DOWN falls through to ACTION_MOVE, so both request no interception; every event
		// still reaches the superclass.
		case MotionEvent.ACTION_DOWN:
			
		case MotionEvent.ACTION_MOVE:
			if(isEnabled()){
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;

		}
		return super.onTouchEvent(event);

	}

}
