/*
 * Keeps mMatrix and mScale in step. Pinches reported by ScaleGestureDetector reach onScale, which
 * clamps the total scale to between 1 and MAX_SCALE and scales the matrix about the focus point by
 * the factor actually allowed. One-finger moves while zoomed become onDrag translations. apply
 * shows FIT_CENTER at scale 1 and the matrix at any other scale.
 */
package com.obsatix.base.ui.widget.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.obsatix.base.ui.widget.photoview.gestures.OnGestureListener;

/**
 * An ImageView that pinches to zoom (1x to 3x) and drags the zoomed image.
 */
public class PhotoView extends ImageView implements OnGestureListener {

	private static final float MAX_SCALE = 3f;

	private final Matrix mMatrix = new Matrix();
	private ScaleGestureDetector mScaleDetector;
	private float mScale = 1f;
	private float mLastX, mLastY;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PhotoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				PhotoView.this.onScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		mScaleDetector.onTouchEvent(ev);
		// Drags count only outside a pinch and above 1x, so an unzoomed image never moves.
		if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mScaleDetector.isInProgress() && mScale > 1f) {
			onDrag(ev.getX() - mLastX, ev.getY() - mLastY);
		}
		// The last point is stored on every event, including down, so the first move's delta is
		// measured from the finger's down point.
		mLastX = ev.getX();
		mLastY = ev.getY();
		return true;
	}

	@Override
	public void onDrag(float dx, float dy) {
		mMatrix.postTranslate(dx, dy);
		apply();
	}

	@Override
	public void onFling(float startX, float startY, float velocityX, float velocityY) {
	}

	@Override
	public void onScale(float scaleFactor, float focusX, float focusY) {
		// For example, at a scale of 2.5 a factor of 1.5 would reach 3.75. It is clamped to 3, so
		// the matrix scales by 3 / 2.5 = 1.2.
		float target = Math.max(1f, Math.min(MAX_SCALE, mScale * scaleFactor));
		mMatrix.postScale(target / mScale, target / mScale, focusX, focusY);
		mScale = target;
		if (mScale == 1f) {
			// Back at 1x, the drags built up while zoomed are dropped, so the next zoom starts
			// from an identity matrix.
			mMatrix.reset();
		}
		apply();
	}

	private void apply() {
		if (mScale == 1f) {
			setScaleType(ScaleType.FIT_CENTER);
		} else {
			setScaleType(ScaleType.MATRIX);
			setImageMatrix(mMatrix);
		}
	}
}
