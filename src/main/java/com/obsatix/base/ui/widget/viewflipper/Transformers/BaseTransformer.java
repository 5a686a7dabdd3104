package com.obsatix.base.ui.widget.viewflipper.Transformers;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

/**
 * Moves one page of a pager for its position (0 shown, -1 one page to the left, 1 to the right):
 * the page is reset, the subclass applies its effect, then nothing more by default.
 */
public abstract class BaseTransformer {

	protected abstract void onTransform(View view, float position);

	public void transformPage(View view, float position) {
		onPreTransform(view, position);
		onTransform(view, position);
		onPostTransform(view, position);
	}

	/** Pages more than one page away are hidden. */
	protected boolean hideOffscreenPages() {
		return true;
	}

	/** Whether pages keep the pager's own sliding; else each is held in place for the effect. */
	protected boolean isPagingEnabled() {
		return false;
	}

	protected void onPreTransform(View view, float position) {
		ViewHelper.setRotationX(view, 0);
		ViewHelper.setRotationY(view, 0);
		ViewHelper.setRotation(view, 0);
		ViewHelper.setScaleX(view, 1);
		ViewHelper.setScaleY(view, 1);
		ViewHelper.setPivotX(view, 0);
		ViewHelper.setPivotY(view, 0);
		ViewHelper.setTranslationY(view, 0);
		ViewHelper.setTranslationX(view, isPagingEnabled() ? 0f : -view.getWidth() * position);
		ViewHelper.setAlpha(view, hideOffscreenPages() && (position <= -1f || position >= 1f) ? 0f : 1f);
	}

	protected void onPostTransform(View view, float position) {
	}
}
