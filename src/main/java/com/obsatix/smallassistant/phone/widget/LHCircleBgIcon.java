/*
 * Shows a network-loaded icon centered on a circular colored background. The icon is a
 * NetWorkImageView fixed at 40 density-scaled pixels square. The background is an oval
 * ShapeDrawable whose paint color is the last value given to setBgColor. The drawable is dropped
 * on detach, then rebuilt and repainted on the next layout, so the stored color survives a detach.
 */
package com.obsatix.smallassistant.phone.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obsatix.base.function.cacheimage.NetWorkImageView;
import com.obsatix.base.function.util.PhoneUtil;
import com.obsatix.smallassistant.R;

/**
 * A circle view which width is equals height, and show you
 * a pattern image. it can change circle's color
 *
 */
public class LHCircleBgIcon extends RelativeLayout {

	private Context mContext;
	private NetWorkImageView mIcon;
	private int mBgColor = 0;
	ShapeDrawable mShapeDrawable;

	public LHCircleBgIcon(Context context) {
		super(context);
		init(context);
	}

	public LHCircleBgIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LHCircleBgIcon(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		mShapeDrawable = new ShapeDrawable(new OvalShape());
		// The context must be an Activity or this cast throws; if PhoneUtil.getDip gives 1.5, the
		// icon is 60 pixels wide and high.
		float uiRate = PhoneUtil.getDip((Activity) context);
		int w = (int) (40 * uiRate);
		LayoutParams rllp = new LayoutParams(w, w);
		mIcon = new NetWorkImageView(context);
		rllp.addRule(RelativeLayout.CENTER_IN_PARENT);
		mIcon.setScaleType(ImageView.ScaleType.FIT_XY);
		mIcon.setLayoutParams(rllp);

		addView(mIcon);
	}

	public void setImageUrl(String imgUrl) {
		if (mIcon != null) {
			// The tran_null_bg drawable is passed to the loader along with the URL.
			mIcon.loadBitmap(imgUrl, R.drawable.tran_null_bg);
		}
	}

	public void setImageResource(int resId) {
		if (mIcon != null) {
			mIcon.setImageResource(resId);
		}
	}

	public void setBgColor(int color) {
		// The color is stored even when the drawable is null after a detach; onLayout applies it
		// once the view is laid out again.
		mBgColor = color;
		if(mShapeDrawable != null){
					mShapeDrawable.getPaint().setColor(color);
					setBackgroundDrawable(mShapeDrawable);
					invalidate();
					
		}
	}
	
	public ImageView getIcon(){
		return mIcon;
	}

	public void setIconPadding(int left, int top, int right, int bottom){
		mIcon.setPadding(left, top, right, bottom);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// made again after a detach let it go
		if (mShapeDrawable == null) {
			mShapeDrawable = new ShapeDrawable(new OvalShape());
		}
		// Repainting on each layout keeps the background matching mBgColor; with no color set, it
		// is 0, which is fully transparent.
		mShapeDrawable.getPaint().setColor(mBgColor);
		setBackgroundDrawable(mShapeDrawable);
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	protected void onDetachedFromWindow() {
		mShapeDrawable = null;
		super.onDetachedFromWindow();
	}

}
