/*
 * Contract for a touch recognizer: takes MotionEvents, reports to an OnGestureListener, exposes
 * scaling and dragging state.
 */
package com.obsatix.base.ui.widget.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

    void setOnGestureListener(OnGestureListener listener);

    boolean onTouchEvent(MotionEvent ev);

    boolean isScaling();

    boolean isDragging();

}
