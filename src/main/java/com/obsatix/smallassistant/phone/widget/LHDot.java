/*
 * Draws one indicator dot by inflating dot_layout and keeping its two images, one for the focused
 * state and one for the unfocused state. setSelected shows one image and hides the other, which is
 * how a caller marks the current dot.
 */
package com.obsatix.smallassistant.phone.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obsatix.smallassistant.R;

/**
 * A dot that shows a focused or an unfocused image.
 *
 */
public class LHDot extends RelativeLayout {

	private ImageView mImageFocus;
	private ImageView mImageNoFocus;

	public LHDot(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public LHDot(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public LHDot(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, so the layout's own root parameters are dropped and replaced
		// by the centered wrap-content ones below.
		View root = inflater.inflate(R.layout.dot_layout, null);
		mImageFocus = (ImageView) root.findViewById(R.id.dot_focus);
		mImageNoFocus = (ImageView) root.findViewById(R.id.dot_nofocus);
		LayoutParams rllp = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rllp.addRule(CENTER_IN_PARENT);

		root.setLayoutParams(rllp);
		addView(root);
	}

	@Override
	public void setSelected(boolean selected) {
		// GONE rather than INVISIBLE takes the hidden image out of layout, so the dot is sized by
		// the visible one.
		if (selected) {
			mImageFocus.setVisibility(View.VISIBLE);
			mImageNoFocus.setVisibility(View.GONE);
		} else {
			mImageNoFocus.setVisibility(View.VISIBLE);
			mImageFocus.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

}
