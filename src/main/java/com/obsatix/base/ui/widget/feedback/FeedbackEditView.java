/*
 * An EditText that, while enabled, asks its parent on each down and move touch not to intercept
 * the gesture, so an enclosing scrolling container leaves the drag to the text field; a disabled
 * field lets the parent intercept as usual.
 */
package com.obsatix.base.ui.widget.feedback;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

public class FeedbackEditView extends EditText {
    public FeedbackEditView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FeedbackEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedbackEditView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isEnabled()) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isEnabled()) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        // The text field's own touch handling still runs, and its result is what this returns.
        return super.onTouchEvent(event);
    }
}
