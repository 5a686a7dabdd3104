/*
 * Extends ScrollView to classify each over-scroll callback as near the top, exactly at the bottom
 * or in between, and report it to the single registered OnScrollToEdgeListener. Without a listener
 * the position is still checked but nothing is reported.
 */
package com.obsatix.smallassistant.phone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class LHScrollView extends ScrollView {

	private OnScrollToEdgeListener mEdgeListener;
	public LHScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LHScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LHScrollView(Context context) {
		super(context);
	}

	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX,
			boolean clampedY) {
		int height = getHeight(); // ScrollView的高度
		// The first child is the scrolled content, so the largest scrollY is its measured height
		// minus the view's height; a ScrollView with no child fails here.
		int scrollViewMeasuredHeight = getChildAt(0).getMeasuredHeight();
		// With an 800-pixel view over 2000 pixels of content, scrollY 300 reports top, 1200
		// reports bottom and 301 to 1199 report unknown.
		if(scrollY<=300)
		{
			if(mEdgeListener!=null)
			{
				mEdgeListener.onScrollToEdgeTop();
			}
		}else if(scrollY==(scrollViewMeasuredHeight-height))
		{
			if(mEdgeListener!=null)
			{
				mEdgeListener.onScrollToEdgeBottom();
			}
		}else {
			if(mEdgeListener!=null)
			{
				mEdgeListener.onScrollUnknown();
			}
		}
		/**
		 *  << 判断到了顶部或底部
		 *  height -> 当前界面的高度，这里面是指ScrollView的高度
		 *  scrollViewMeasuredHeight -> ScrollView中嵌套的子View的高度
		 *  scrollY -> 当前滚动到的y轴距离顶部距离
		 */
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
	}
	
	/**
     * Set the listener that will receive notifications every time the scroll position of the scrollview changes.
     * 
     * @param l
     *            The scroll listener.
     */
    public void setOnScrollToEdgeListener(OnScrollToEdgeListener l) {
    	mEdgeListener = l;
    }
    
    public interface OnScrollToEdgeListener
    {
    	public void onScrollToEdgeBottom();
    	
    	public void onScrollToEdgeTop();
    	
    	public void onScrollUnknown();
    }

}
